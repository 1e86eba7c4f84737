/*
 * Splash screen that runs only once per MyApplication run flag, logs the start time and the phone
 * model and release, then after 3 seconds opens HelpSlideActivity or NaviDogActivity, depending on
 * GetHelpInterface, and finishes itself.
 */
package cn.com.mirarex.android.navidog3x;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.stat.Sstat;

import com.umeng.analytics.MobclickAgent;

public class CnComTirosNavidogActivity extends FrameActivity {
	private Handler handler;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main);
        super.onCreate(savedInstanceState);
        MyApplication myApp = (MyApplication) getApplication();
        // A second launch finishes at once; no handler is created, so no delayed start is posted.
        if (myApp.isRunning()) { 
            this.finish();
        }else{
        	myApp.setRunning(true);
        	handler = new Handler();
        	Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_OPERTIME, Sstat.S_START);
        	loadPhoneStatus();
        	MyApplication.stateLoginLog = MyApplication.normalLoginLog;
        	this.handler.postDelayed(startLaunchActivity, 3000);
        }
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		switch (event.getKeyCode()) {
			// Back is consumed so the splash can't be dismissed before the delayed launch.
			case KeyEvent.KEYCODE_BACK:
				handled = true;
		        break;
			default: 
				handled = super.dispatchKeyEvent(event);
				break;
		}
	    return handled;
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(CnComTirosNavidogActivity.this);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(CnComTirosNavidogActivity.this);
    }
    /*
     * Runnable, 负责延迟启动下一个界面
     */
    Runnable startLaunchActivity = new Runnable() {
    	
    	public void run() {
    		Intent intent;
    		if(Utility.getNaviFigInstance().GetHelpInterface()) {
    			intent = new Intent(CnComTirosNavidogActivity.this, HelpSlideActivity.class);
    			intent.putExtra("isexittoapplicationbutton", false);
    		} else {
    			intent = new Intent(CnComTirosNavidogActivity.this, NaviDogActivity.class);
    		}
    		// CLEAR_TOP with SINGLE_TOP reuses an existing target on top of the stack instead of
    		// creating a new one.
    		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION); 
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		startActivity(intent);
    		// Finishing keeps the splash out of the back stack.
    		finish();
    	}
    };
    private void loadPhoneStatus(){
     	// Any failure while logging is printed and swallowed so startup goes on.
     	try{
    	 String model = android.os.Build.MODEL;
    	 String release = android.os.Build.VERSION.RELEASE;
    	 Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_IPHONEINFO, model, release);
     	}catch (Exception e) {
     		e.printStackTrace();
		}
    }
}
