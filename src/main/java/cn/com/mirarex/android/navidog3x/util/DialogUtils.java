/*
 * Builds the app's custom-styled dialogs. The three show…SelfDialog methods follow one sequence:
 * create and show an AlertDialog for the activity, replace its content with an inflated layout,
 * and fill in the icon, prompt and button labels only where a nonzero resource id or non-null text
 * is given. They then wire every clickable view to the one listener passed in, make the dialog
 * cancelable only when a cancel listener is supplied, and size the window to 90% of the screen's
 * shorter side. showStateDialog instead returns an unshown dialog whose callbacks receive a
 * checkbox state.
 */
package cn.com.mirarex.android.navidog3x.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.R;

/**
 * AlertDialog的几种自定义样式
 * Activity与Dialog共用一个activity
 * */
public class DialogUtils {
	/**
	 * 提示有且仅有一个按钮--> "   [确定]     "
	 * */
	public static Dialog showYesSelfDialog(Activity _activity,String _promptStr,View.OnClickListener button1Listener ,DialogInterface.OnCancelListener dialogCancelListener,int stateId,int buttontextId)
	{
		// The display is read first because its size sets the dialog width at the end.
		Display d = _activity.getWindowManager().getDefaultDisplay();
		Dialog showDialog = new AlertDialog.Builder(_activity).create();
		// The dialog is shown before setContentView so the custom layout replaces the
		// AlertDialog's own content, which is installed when the dialog is first shown.
		showDialog.show();
		RelativeLayout convertView = (RelativeLayout) LayoutInflater.from(_activity).inflate(R.layout.dialog_self_yes, null);
       	showDialog.setContentView(convertView);
       	ImageView dialog_state = (ImageView) convertView.findViewById(R.id.dialog_self_yes_state);
       	TextView promptView = (TextView) convertView.findViewById(R.id.dialog_self_yes_text);
       	Button dialogButton1 = (Button) convertView.findViewById(R.id.dialog_self_yes_spear_button1);
       	
		// A zero resource id keeps the icon defined in the layout; the button label follows the
		// same rule.
		if(0!= stateId)
			dialog_state.setImageResource(stateId);
		
		if(0!=buttontextId)
			dialogButton1.setText(buttontextId);
       	
        // A null prompt leaves the layout's own text in place.
        if(null !=_promptStr)
        	promptView.setText(_promptStr);
        
        dialogButton1.setOnClickListener(button1Listener);
        
        // Back or outside-touch cancelling works only with a listener; without one, the dialog
        // closes only when code dismisses it, for example from the button listener.
        if(null!=dialogCancelListener){
        	showDialog.setCancelable(true);
        	showDialog.setOnCancelListener(dialogCancelListener);
        }
		else{
			showDialog.setCancelable(false);
		}
		
			
        int i;
		// Taking the shorter side keeps the same width in both orientations: on a 1080x1920
		// display i is 1080 and the width becomes 972.
		if(d.getWidth()>d.getHeight())
			i=d.getHeight();
		else
			i=d.getWidth();
        // The window attributes are taken after show(), so the new width overrides the size the
        // dialog was shown with.
        WindowManager.LayoutParams p = showDialog.getWindow().getAttributes();  //获取对话框当前的参数值  
		p.x = 0;
		p.y = 0;
		final int ppropriateWidth = (int) (i*0.9);
		p.width = (int) (ppropriateWidth);
		showDialog.getWindow().setAttributes(p);
	
		return showDialog;
	}
	/**
	 * 提示 “【是】 或者【否】按钮”
	 * */
	
	public static Dialog showYesOrNoSelfDialog(Activity _activity,String _promptStr,View.OnClickListener button1Listener ,DialogInterface.OnCancelListener dialogCancelListener,int state,int buttontext1,int buttontext2)
	{
		Display d = _activity.getWindowManager().getDefaultDisplay();
		Dialog showDialog = new AlertDialog.Builder(_activity).create();
		showDialog.show();
		RelativeLayout convertView = (RelativeLayout) LayoutInflater.from(_activity).inflate(R.layout.dialog_self_yesorno, null);
       	showDialog.setContentView(convertView);
       	ImageView dialog_state = (ImageView) convertView.findViewById(R.id.dialog_self_yesandno_state);
       	TextView promptView = (TextView) convertView.findViewById(R.id.dialog_self_yesandno_text);
       	Button dialogButton1 = (Button) convertView.findViewById(R.id.dialog_self_yesandno_button1);
       	Button dialogButton2 = (Button) convertView.findViewById(R.id.dialog_self_yesandno_button2);
       	
		if(0!= state)
			dialog_state.setImageResource(state);
		
		if(0!=buttontext1)
			dialogButton1.setText(buttontext1);
		
		if(0!=buttontext2)
			dialogButton2.setText(buttontext2);
       	
        if(null !=_promptStr)
        	promptView.setText(_promptStr);
        
        // Both buttons share one listener, so it must tell them apart by view id; neither click
        // dismisses the dialog by itself.
        dialogButton1.setOnClickListener(button1Listener);
        dialogButton2.setOnClickListener(button1Listener);
        
        if(null!=dialogCancelListener){
        	showDialog.setCancelable(true);
        	showDialog.setOnCancelListener(dialogCancelListener);
        }
		else{
			showDialog.setCancelable(false);
		}
		
			
        int i;
		if(d.getWidth()>d.getHeight())
			i=d.getHeight();
		else
			i=d.getWidth();
        WindowManager.LayoutParams p = showDialog.getWindow().getAttributes();  //获取对话框当前的参数值  
		p.x = 0;
		p.y = 0;
		final int ppropriateWidth = (int) (i*0.9);
		p.width = (int) (ppropriateWidth);
		showDialog.getWindow().setAttributes(p);
	
		return showDialog;
	}
	/**
	 * 提示 “【是】 或者【否】按钮”
	 * */
	
	public static Dialog showYesAndNoSelfDialog(Activity _activity,String _promptStr,View.OnClickListener button1Listener ,DialogInterface.OnCancelListener dialogCancelListener,int state,int buttontext1Id,int buttontext2Id,int closebuttonid)
	{
		Display d = _activity.getWindowManager().getDefaultDisplay();
		Dialog showDialog = new AlertDialog.Builder(_activity).create();
		showDialog.show();
		RelativeLayout convertView = (RelativeLayout) LayoutInflater.from(_activity).inflate(R.layout.dialog_self_yesandno, null);
       	showDialog.setContentView(convertView);
       	ImageView dialog_close = (ImageView) convertView.findViewById(R.id.dialog_close);
       	ImageView dialog_state = (ImageView) convertView.findViewById(R.id.dialog_state);
       	TextView promptView = (TextView) convertView.findViewById(R.id.dialog_text);
       	Button dialogButton1 = (Button) convertView.findViewById(R.id.dialog_button1);
       	Button dialogButton2 = (Button) convertView.findViewById(R.id.dialog_button2);
       	
		if(0!= state)
			dialog_state.setImageResource(state);
		
		if(0!=buttontext1Id)
			dialogButton1.setText(buttontext1Id);
		
		if(0!=buttontext2Id) {
			dialogButton2.setText(buttontext2Id);
			//“绕行”按钮使用单独的背景样式
			if(buttontext2Id == R.string.dialog_raoxing){
				dialogButton2.setBackgroundResource(R.drawable.dialog_btn_raoxing);
				// Padding (in pixels) is set after the background, because assigning a background
				// drawable can replace the view's padding.
				dialogButton2.setPadding(33, 11, 33, 11);
			}
		}
       	
		// A nonzero id replaces the close icon's background drawable.
		if(0!=closebuttonid) {
			dialog_close.setBackgroundResource(closebuttonid);
		}
		if(null !=_promptStr)
        	promptView.setText(_promptStr);
        
		// The close icon and both buttons report to the same listener, which has to dismiss the
		// dialog itself.
		dialog_close.setOnClickListener(button1Listener);
        dialogButton1.setOnClickListener(button1Listener);
        dialogButton2.setOnClickListener(button1Listener);
        
        if(null!=dialogCancelListener){
        	showDialog.setCancelable(true);
        	showDialog.setOnCancelListener(dialogCancelListener);
        }
		else{
			showDialog.setCancelable(false);
		}
		
			
        int i;
		if(d.getWidth()>d.getHeight())
			i=d.getHeight();
		else
			i=d.getWidth();
        WindowManager.LayoutParams p = showDialog.getWindow().getAttributes();  //获取对话框当前的参数值  
		p.x = 0;
		p.y = 0;
		final int ppropriateWidth = (int) (i*0.9);
		p.width = (int) (ppropriateWidth);
		showDialog.getWindow().setAttributes(p);
	
		return showDialog;
	}
	
	/**
	 * 显示带复选框的提示对话框，各按钮回调时传入复选框的选中状态
	 * */
	public static AlertDialog showStateDialog(Context _context,String title,String content,String checkContent,String PositiveStr,String NegativeStr,MyDialogCallBack _callback) {
		LayoutInflater inflate = LayoutInflater.from(_context);				
		final RelativeLayout myAddFavoriteDialogLayout = (RelativeLayout) inflate.inflate(R.layout.mypoint_addfavorites, null).findViewById(R.id.mypoint_addfavoritesdialoglayout);
		final CheckBox editpoi_issetfavorite = (CheckBox) myAddFavoriteDialogLayout.findViewById(R.id.mypoint_addfavoritesdialog_issetfavorite);
		// The checkbox starts unchecked on every call.
		editpoi_issetfavorite.setChecked(false);
		if(null!=checkContent)
			editpoi_issetfavorite.setText(checkContent);
		else
			editpoi_issetfavorite.setText("不再提醒");
		
		TextView tView = (TextView) myAddFavoriteDialogLayout.findViewById(R.id.mypoint_addfavoritesdialog_text);
		tView.setText(content);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(_context);
		builder.setTitle(title);
		// Each exit reports the checkbox state: cancel goes to backDeal, the negative button to
		// cancelDeal, the positive button to okDeal.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				_callback.backDeal(editpoi_issetfavorite.isChecked());
			}
		});
		builder.setNegativeButton(NegativeStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				_callback.cancelDeal(editpoi_issetfavorite.isChecked());
			}
		});
		builder.setPositiveButton(PositiveStr, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_callback.okDeal(editpoi_issetfavorite.isChecked());
				
			}
		});
		
		builder.setView(myAddFavoriteDialogLayout);
		
		// The dialog is created but not shown; the caller must call show().
		AlertDialog misAddFavoritesDialog = builder.create();

		return misAddFavoritesDialog;
		
	}
}
