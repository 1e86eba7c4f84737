/*
 * Full-screen help slide screen. Leaving it by the button or the back key starts NaviDogActivity
 * and finishes this screen. Only the button also switches the help display off, and a launching
 * extra can hide the button entirely.
 */
package cn.com.mirarex.android.navidog3x;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.mirarex.android.navidog3x.util.Utility;

import com.umeng.analytics.MobclickAgent;

public class HelpSlideActivity extends FrameActivity{
    public static final String ISEXITTOAPPLICATIONBUTTON = "isexittoapplicationbutton";
    
    Button btn_toapplication = null;
    View.OnClickListener clickDeal = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view == btn_toapplication){
                Utility.setIsShowHelp(false);
                Utility.getNaviFigInstance().Naviconfig_HelpInterface(false);
				startApp();
				HelpSlideActivity.this.finish();
			}
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.helpslideactivity);
        
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// The starting intent must carry an extras bundle. A missing key reads as false, which
		// leaves the button active.
		boolean isexittoapplicationbutton = b.getBoolean(ISEXITTOAPPLICATIONBUTTON);
        
        btn_toapplication = (Button) findViewById(R.id.toapplication);
		if(isexittoapplicationbutton)
		{
            // INVISIBLE keeps the button's layout space, and the button gets no click listener in
            // this case.
            btn_toapplication.setVisibility(View.INVISIBLE);
		}
		else
		{
			btn_toapplication.setOnClickListener(clickDeal);
		}
    }
  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back starts the main screen without clearing the help flag, then still passes the key on
      // to default handling.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
		        	startApp();
		        	finish();
	        }
        return super.onKeyDown(keyCode, event);
    }
	public void startApp() {
		
		// CLEAR_TOP together with SINGLE_TOP reuses an existing NaviDogActivity in the task
		// instead of stacking a new one. NO_USER_ACTION keeps this hand-off from counting as a
		// user leave hint.
		Intent intent = new Intent(this, NaviDogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.startActivity(intent);
		
	}
	
    @Override
    protected void onUserLeaveHint() {
    	super.onUserLeaveHint();
    }

    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}  
}
