/*
 * Runs the screen where the user registers by sending an SMS to one of three carrier numbers
 * (mobile, unicom, telecom). onCreate disables the three send buttons, starts the SmsSec library
 * with a status request, and starts a 5-second fallback timer. The numbers are loaded either by a
 * library notification (events 0, 1 or 2) or by the timer's message on the main-thread handler.
 * Loading labels each button that got a number, and enables it if the agreement box is checked. A
 * send button opens the messaging app addressed to its number and closes the screen, and back
 * returns to RegisterSummaryActivity; both first release the timer and library through free().
 */
package cn.com.mirarex.android.navidog3x.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.publiccommon.PublicCommonJni;
import cn.com.mirarex.smssection.ISnsSectionNotifyFn;
import cn.com.mirarex.smssection.SmsSec;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/** 手机注册界面 */
public class RegisterTelActivity extends Activity implements ISnsSectionNotifyFn{
	/*中国移动,中国联通,中国电信 发送短信控件*/
	Button reg_tel_yidong_send = null;
	Button reg_tel_liantong_send = null;
	Button reg_tel_dianxin_send = null;
	/*中国移动,中国联通,中国电信 发送短信号码*/
	String yidong_tel_send =  null;
	String liangtong_tel_send = null; 
	String dianxin_tel_send = null;
	CheckBox reg_tel_agreement_checkbox = null;
	TextView reg_tel_agreement_click = null;
	/*标记是否获取到短信号码*/
	boolean isGetDataSucess = false;
	SmsSec smsSection = null;
	final String SEND_STR = "点击发送";
	int TextColor = 0;
	/**
	 * Holds the single pending fallback. showTimer replaces it and cancelTimer clears it to null.
	 */
	Timer timer = null;
	TimerTask task = null;
	final int TIMER_OUT = 5000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.registertel);
		TextColor = getResources().getColor(R.color.reg_tel_color);
		initView();
		initLib();
		showTimer();
	}
	
	/**
	 * Cancels any earlier timer first, so only one fallback is pending. After TIMER_OUT ms the
	 * timer thread only posts message 0, because the views must be changed on the thread that owns
	 * handler.
	 */
	private final void showTimer() {
		cancelTimer();
		timer = new Timer(); 
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		} , TIMER_OUT);
	}
	
	private final void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Created with the activity, so it runs on the main thread. Message 0 loads the numbers even
	 * if the library never answered.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				requestDataSucess();
			}
		}
	};
	
	private final void initView() {
		reg_tel_yidong_send = (Button)findViewById(R.id.reg_tel_yidong_send);
		reg_tel_yidong_send.setOnClickListener(clickDeal);
		/*获取到短信号码之前设置成不能点击*/
		reg_tel_yidong_send.setEnabled(false);
		reg_tel_liantong_send = (Button)findViewById(R.id.reg_tel_liantong_send);
		reg_tel_liantong_send.setOnClickListener(clickDeal);
		/*获取到短信号码之前设置成不能点击*/
		reg_tel_liantong_send.setEnabled(false);
		reg_tel_dianxin_send = (Button)findViewById(R.id.reg_tel_dianxin_send);
		reg_tel_dianxin_send.setOnClickListener(clickDeal);
		/*获取到短信号码之前设置成不能点击*/
		reg_tel_dianxin_send.setEnabled(false);
		reg_tel_agreement_checkbox = (CheckBox)findViewById(R.id.reg_tel_agreement_checkbox);
		reg_tel_agreement_checkbox.setOnCheckedChangeListener(checkDeal);
		reg_tel_agreement_click = (TextView)findViewById(R.id.reg_tel_agreement_click);
		reg_tel_agreement_click.setOnClickListener(clickDeal);
	}
	
	/**
	 * The activity registers itself as the notify target before sending the status request, so the
	 * reply's notification has a receiver.
	 */
	private final void initLib(){
		/*短信验证库初始化*/
		smsSection = new SmsSec(PublicCommonJni.publicgetversion("androidversion.txt"));
		smsSection.SmsST_Notify(this);
		/*发送验证状态请求*/
		smsSection.SmsSTQuest(0, null, 0, 0);
	}
	
	CompoundButton.OnCheckedChangeListener checkDeal = new CompoundButton.OnCheckedChangeListener() {  
        @Override  
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
        	// Before the numbers arrive, toggling the agreement changes nothing. Afterwards the
        	// box decides whether the buttons that have a number are enabled.
        	if(reg_tel_agreement_checkbox == buttonView && isGetDataSucess){
        		if(isChecked){
        			reg_tel_yidong_send.setEnabled(yidong_tel_send != null);
        			reg_tel_liantong_send.setEnabled(liangtong_tel_send != null);
        			reg_tel_dianxin_send.setEnabled(dianxin_tel_send != null);
        		}else{
        			reg_tel_yidong_send.setEnabled(false);
        			reg_tel_liantong_send.setEnabled(false);
        			reg_tel_dianxin_send.setEnabled(false);
        		}
        	}
        }  
    };
	
    View.OnClickListener clickDeal = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.reg_tel_yidong_send:
				    sendMessage(yidong_tel_send);
					break;
				case R.id.reg_tel_liantong_send:
					sendMessage(liangtong_tel_send);
					break;
				case R.id.reg_tel_dianxin_send:
					sendMessage(dianxin_tel_send);
					break;
				case R.id.reg_tel_agreement_click:
					// The URL is the protocol string resource, then "?version=" and the version,
					// followed directly by the text that getLastLocationInfo returns.
					String getProtrolUrl = getResources().getString(R.string.userregisterprotocol)
					              +"?version="+Utility.getVerManInstance().VmgetProver()+Utility.getLastLocationInfo();
					Utility.startNavidogBrowse(RegisterTelActivity.this, null, getProtrolUrl);
					break;
			}
		}
	};
	/**
	 * Builds an smsto: URI (for example "12345" becomes "smsto:12345") and hands it to the
	 * messaging app. It then releases the timer and library and closes this screen.
	 */
	public void sendMessage (String tel) {
		Uri uri = Uri.parse("smsto:"+tel);   
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);   
		startActivity(it); 
		free();
		finish();
	}
	
	/**
	 * Pairs with onResume, which stops NaviDogService whenever this screen comes back.
	 */
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	@Override
	protected void onDestroy() {
		free();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		this.getApplicationContext().stopService(new Intent(this, NaviDogService.class));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back releases resources and opens the summary screen. NO_USER_ACTION keeps this hand-off
		// from triggering onUserLeaveHint. The key event still goes to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			free();
			Intent gintent = new Intent();
			gintent.setClass(this, RegisterSummaryActivity.class);
			gintent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(gintent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Can run more than once (for example after a send or back, then again in onDestroy), because
	 * both steps check for null.
	 */
	private final void free() {
		cancelTimer();
		destroySmsSec();
	}
	/**
	 * Does nothing once the library has been released. Otherwise it marks the data as fetched even
	 * if every number is empty, which lets later checkbox toggles take effect. Indexes 0, 1 and 2
	 * map to the three carriers.
	 */
	private final void requestDataSucess() {
		if(smsSection != null){
			isGetDataSucess = true;
			String yidong_tel = smsSection.SmsSTGetST(0); //中国移动
			String liangtong_tel = smsSection.SmsSTGetST(1); //中国联通
			String dianxin_tel = smsSection.SmsSTGetST(2); //中国电信
			// A number counts only if it is non-null and non-empty. Otherwise the button stays
			// disabled and its field stays null, and the checkbox listener then keeps it off.
			if(reg_tel_yidong_send != null && yidong_tel != null && yidong_tel.length() > 0){
				// If the box is unchecked now, checkDeal enables the button once it is checked.
				if(reg_tel_agreement_checkbox.isChecked()){
					reg_tel_yidong_send.setEnabled(true);
				}
				reg_tel_yidong_send.setTextColor(TextColor);
				reg_tel_yidong_send.setText(SEND_STR);
				yidong_tel_send = yidong_tel;
			}
			if(reg_tel_liantong_send != null && liangtong_tel != null && liangtong_tel.length() > 0){
				if(reg_tel_agreement_checkbox.isChecked()){
					reg_tel_liantong_send.setEnabled(true);
				}
				reg_tel_liantong_send.setTextColor(TextColor);
				reg_tel_liantong_send.setText(SEND_STR);
				liangtong_tel_send = liangtong_tel;
			}
			if(reg_tel_dianxin_send != null && dianxin_tel != null && dianxin_tel.length() > 0){
				if(reg_tel_agreement_checkbox.isChecked()){
					reg_tel_dianxin_send.setEnabled(true);
				}
				reg_tel_dianxin_send.setTextColor(TextColor);
				reg_tel_dianxin_send.setText(SEND_STR);
				dianxin_tel_send = dianxin_tel;
			}
		}
	}
	
	/**
	 * Clears the notify target first, so no callback reaches the activity during stop and destroy.
	 * Nulling the field then turns later calls and requestDataSucess into no-ops.
	 */
	private final void destroySmsSec () {
		if (smsSection != null) {
			smsSection.SmsST_Notify(null);
			smsSection.SmsSTStop();
			smsSection.SmsSTDestory();
			smsSection = null;
		}
	}

	@Override
	public void snsSectionNotify(int nSSReType, int nSSEvent) {
		// Local data updated, success and server error all stop the fallback and load whatever
		// numbers exist. Any other event is ignored.
		switch(nSSEvent){
			case 0: // 更新本地数据
			case 1: //成功
			case 2: //服务器异常
				cancelTimer();
				requestDataSucess();
				break;
		}
	}
}
