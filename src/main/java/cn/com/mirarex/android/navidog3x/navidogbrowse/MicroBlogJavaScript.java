/*
 * Connects page scripts in the built-in browser to login and microblog binding. getWeiboData
 * stores the credentials and posts message 1; its handler shows a progress dialog, registers this
 * object for login events and logs in. A successful login event leads to getBindInfo, which
 * requests binding data. MBINFONOTIFYFUNCallBack then sets the FrameActivity binding flags and
 * starts sharing, shows an error or returns. Both progress dialogs share one dialog field, and the
 * context must be a NavidogBrowseActivity because it is cast to one to show dialogs and finish.
 */
package cn.com.mirarex.android.navidog3x.navidogbrowse;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.GSchedulerImplement;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.account.AccLoginActivity;
import cn.com.mirarex.android.navidog3x.util.Blog;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.api.Image;
import cn.com.mirarex.microbloginfo.MBINFONOTIFYFUN;
import cn.com.mirarex.microbloginfo.MBInfor;
import cn.com.mirarex.scheduler.Scheduler;
import cn.com.mirarex.uidmanage.UidManageNotifyFn;

/** 微博内置浏览器 */
public class MicroBlogJavaScript implements UidManageNotifyFn,MBINFONOTIFYFUN
{
    private Context  context;
    //创建Handler 
    private Handler handler = null;
    /**
     * Whether the browser closes after login, as passed in by the page.
     */
    private boolean biscloseweb = false;
    private Dialog dialog = null;
    /**
     * Whether MBINFONOTIFYFUNCallBack finishes the browser when it is done.
     */
    private boolean bisclose = false;
    /**
     * True while the login dialog is up; getBindInfo then reuses that dialog instead of opening
     * its own.
     */
    private boolean isshowdialog = false;
    private String strID;
    private String Password;
    
    /**
     * Script calls arrive off the UI thread, so they post here, and the dialog and login work run
     * on the thread that created this object.
     */
    public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
            case 1:
            	showLoginDialog();
            	isshowdialog = true;
        		// Registers for login results before logging in, so the event 3 result reaches
        		// Get_UidData2.
        		Utility.getUidManInstance().UidManage_Notify(MicroBlogJavaScript.this, this);
        		Utility.getUidManInstance().Uidm_Login(strID, Password , true);    	
                break;
            case 2:
            	getBindInfo(true);
                break;
            }
        }

    };
    public MicroBlogJavaScript(Context c, Handler handler)
    {
        this.context = c;
        this.handler = handler;
    }

    /**
     * 关闭微博授权位置
     * @param bok
     */
    @JavascriptInterface
    public void CloseWebView(boolean bok)
    {
        // When false, the browser is closed, and with share type 0 the login activity is first
        // brought back to the front. When true, binding state is requested through message 2, and
        // the browser closes once the result arrives.
        if(!bok)
        {
        	if(Blog.GetShareType() == 0){
        		Intent intent = new Intent(context, AccLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                context.startActivity(intent);
        	}
            ((NavidogBrowseActivity)context).finish();            
        }
        else
        {
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 1;
            mHandler.sendMessage(msg);            
        }
    }
    
    /**
     * 用户名密码
     * @param strName
     * @param strPassword
     * @param type
     */
    @JavascriptInterface
    public void getWeiboData(String strName, String strPassword, boolean type)
    {
        strID = strName;
        Password = strPassword;
        biscloseweb = type;
		// The stored credentials are used only when message 1 is handled on the handler's thread.
		mHandler.sendEmptyMessage(1);
    }

    @Override
	public void Get_UidData1(int event, int nStatus, String pvData1, Image pvData2) 
    {
	}

	@Override
	public void Get_UidData2(int event, int nStatus, String pvData1, String pvData2) 
	{
		switch(event)
		{
		case 3 ://登陆通知
			{
				// With share type 0, the login dialog is dismissed. The binding check shows its
				// own dialog unless the browser is set to close, and the browser may then close at
				// once. Other share types keep the login dialog, which the binding callback later
				// dismisses, and leave closing to that callback. Either way the scheduler is
				// created and marked as logged in.
				if (nStatus == 0) 		//登录成功
				{   
		        	if(Blog.GetShareType() == 0){
		        		destroyloginDialog();
		        		isshowdialog = biscloseweb;
						getBindInfo(false);
						finishBrowse(biscloseweb);
						GSchedulerImplement.GetGSchedulerImplements().CreateGScheduler(true);
						Scheduler.getInstance().GSchedulerSetLogin();
		        	}
		        	else{
		        		getBindInfo(biscloseweb);
		        		GSchedulerImplement.GetGSchedulerImplements().CreateGScheduler(true);
		        		Scheduler.getInstance().GSchedulerSetLogin();
		        	}
				} 
				else 		//登录失败
				{	
					// On failure the dialog is dismissed, a toast is shown and the browser closes
					// if the page asked for that.
					destroyloginDialog();
					showToast("登录失败，请重新登录");
					finishBrowse(biscloseweb);
				}
			}
		break;
		}
	}
	
	
	/**
	 * 获取绑定新浪微博状态
	 */
	public void getBindInfo(boolean isclose){
		bisclose = isclose;
		if(!isshowdialog)
		{
			showDialog();
		}
		// Registers for the result before the request is sent.
		Utility.GetMicroBlogInfoInstance().MBInfoNotify(this);
		String pUid = Utility.getUidManInstance().Uidm_GetLoginuid();
		Utility.GetMicroBlogInfoInstance().MBInfoGetQuest(pUid , 0 , 0);
	}
	
	@Override
	public void MBINFONOTIFYFUNCallBack(boolean nNotify) {
		if (nNotify) {
			destroyDialog();
			FrameActivity.bIsHaveBindInfo = true;
			MBInfor pMBInfo = Utility.GetMicroBlogInfoInstance().MBInfoGet(1);
			// A platform counts as bound only when its record has the matching platform type (1
			// for record 1, 2 for record 2), bind type 2 and switch state 2.
			if(pMBInfo.nPlatType == 1 && pMBInfo.nBindType == 2 && pMBInfo.nSwitchStat == 2){
				//判断新浪微博做了绑定并且授权成功
				FrameActivity.isBindSinaBlog = true;
			}else{
				FrameActivity.isBindSinaBlog = false;
			}
			
			pMBInfo = Utility.GetMicroBlogInfoInstance().MBInfoGet(2);
			if(pMBInfo.nPlatType == 2 && pMBInfo.nBindType == 2 && pMBInfo.nSwitchStat == 2){
				//判断QQ微博做了绑定并且授权成功
				FrameActivity.isBindQQBlog = true;
			}else{
				FrameActivity.isBindQQBlog = false;
			}
			
			if (!FrameActivity.isBindSinaBlog && !FrameActivity.isBindQQBlog) {
				//没有绑定微博
				showToast("绑定失败，请稍候重试。");
				Blog.SetBlogDataNULL();
			} else {
				// With share type 0, any bound platform ends the method here, so the browser is
				// not closed even when bisclose is set.
				if(Blog.GetShareType() == 0 && (FrameActivity.isBindQQBlog || FrameActivity.isBindSinaBlog)){
					//如果是从登录界进入，如果绑定了新浪或者QQ，则直接退出
					return;
				}
				// Share type 1 needs record 1 bound and share type 2 needs record 2 bound;
				// otherwise the shared data is cleared.
				if(Blog.GetShareType() == 2 && FrameActivity.isBindQQBlog 
						|| Blog.GetShareType() == 1 && FrameActivity.isBindSinaBlog){
					//所选微博已绑定并且授权成功
					Blog.StartShareActivity();
				}
				else{
					showToast("绑定微博失败，请确定此微博是否绑定其他账号！");
					Blog.SetBlogDataNULL();
				}
			}
		}
		else {
			//绑定失败
			showToast("绑定微博失败！");
			Blog.SetBlogDataNULL();
		}
		// Reached on every path except the early return above.
		if(bisclose){
			finishBrowse(true);
		}
	}
	
	
	public final void showToast(String _text) {
		Toast.makeText(context, _text, Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * 显示绑定微博进度条
	 */
	public void showDialog(){
		// Any earlier dialog is dismissed first, since only one is held at a time.
		destroyDialog();
		int buttonId = R.string.dialog_cancel;
		int stateId = R.drawable.dog_face_laugh;
		android.content.DialogInterface.OnCancelListener oneCancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				// Cancelling the dialog and pressing its button both cancel the pending request,
				// clear the share data and close the browser.
				Utility.GetMicroBlogInfoInstance().MBInfoCancle();
				destroyDialog();
				Blog.SetBlogDataNULL();
				finishBrowse(true);
			}
		};
		View.OnClickListener clearCacheListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(arg0.getId()==R.id.dialog_self_yes_spear_button1){
					Utility.GetMicroBlogInfoInstance().MBInfoCancle();
					destroyDialog();	
					Blog.SetBlogDataNULL();
					finishBrowse(true);
				}
			}
		};
		
		dialog = DialogUtils.showYesSelfDialog((NavidogBrowseActivity)context, "正在授权中，请稍候...", clearCacheListener,oneCancelListener, stateId,buttonId);
	}
	
	private final void destroyDialog() {
		if (null != dialog) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * 显示登录并授权的进度框
	 */
	public void showLoginDialog(){
		destroyloginDialog();
		int buttonId = R.string.dialog_cancel;
		int stateId = R.drawable.dog_face_laugh;
		android.content.DialogInterface.OnCancelListener oneCancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				Utility.GetMicroBlogInfoInstance().MBInfoCancle();
				destroyloginDialog();
				Blog.SetBlogDataNULL();
				finishBrowse(true);
			}
		};
		View.OnClickListener clearCacheListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(arg0.getId()==R.id.dialog_self_yes_spear_button1){
					Utility.GetMicroBlogInfoInstance().MBInfoCancle();
					destroyloginDialog();	
					Blog.SetBlogDataNULL();
					finishBrowse(true);
				}
			}
		};
		dialog = DialogUtils.showYesSelfDialog((NavidogBrowseActivity)context, "登录并授权中，请稍候...", clearCacheListener,oneCancelListener, stateId,buttonId);
	}
	
	private final void destroyloginDialog() {
		// Also resets isshowdialog, so a later getBindInfo shows its own dialog.
		isshowdialog = false;
		if (null != dialog) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * 关闭内置浏览器，退回上一级页面
	 * @param _iscloseweb
	 */
	private void finishBrowse(boolean _iscloseweb){ 
		if (_iscloseweb) {
			((NavidogBrowseActivity)context).finish();
		}
	} 
}
