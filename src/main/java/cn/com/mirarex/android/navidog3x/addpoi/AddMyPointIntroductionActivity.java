/*
 * Shows an introduction step before a point is added. It reads the point's latitude, longitude,
 * address, accuracy and nickname from the launching Intent. Continue closes this screen and passes
 * the same extras to PhotographActivity, and cancel just closes it.
 */
package cn.com.mirarex.android.navidog3x.addpoi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.map.Position;

import com.umeng.analytics.MobclickAgent;

public class AddMyPointIntroductionActivity extends FrameActivity {
	private  Position myPosition = new Position();
    private String currentAddress;
    private String nickName = null;
    private int accuracy = 0;// 精确度

    private Button mbtnContiue;
    private Button mbtnCancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmypointintroduction);
		getDataFromIntent();
		InitView();
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
        
	}
	/**
	 * Missing latitude, longitude or accuracy extras default to -1. Missing address or nickname
	 * stay null and are forwarded as null.
	 */
	final void getDataFromIntent(){
		Intent intent = getIntent();
		int currentLat = intent.getIntExtra("point_lat", -1);
		int currentLon = intent.getIntExtra("point_lon", -1);
		currentAddress = intent.getStringExtra("point_address");
		accuracy = intent.getIntExtra("point_accuracy", -1);
		nickName = intent.getStringExtra("point_nickname");
		myPosition.lat = currentLat;
		myPosition.lon = currentLon;
	}
	
	private void InitView(){
		mbtnContiue = (Button) findViewById(R.id.introduction_bt_continue);
		mbtnContiue.setOnClickListener(clickDeal);
		mbtnCancel = (Button) findViewById(R.id.introduction_bt_cancel);
		mbtnCancel.setOnClickListener(clickDeal);
	}
	
    View.OnClickListener clickDeal = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.introduction_bt_cancel:
				finish();
				break;
			case R.id.introduction_bt_continue:
				Intent continueItent = new Intent(AddMyPointIntroductionActivity.this, PhotographActivity.class);
				// NO_USER_ACTION stops this hand-off from triggering onUserLeaveHint and the
				// service start there.
				continueItent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				continueItent.putExtra("point_lon", myPosition.lon);
				continueItent.putExtra("point_lat", myPosition.lat);
				continueItent.putExtra("point_address", currentAddress);
				continueItent.putExtra("point_accuracy", accuracy);
				continueItent.putExtra("point_nickname", nickName);
				// REORDER_TO_FRONT brings an existing PhotographActivity forward instead of
				// stacking a new one.
				continueItent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// finish only schedules the close, so startActivity on the next line still runs
				// from this activity.
				finish();
				startActivity(continueItent);
				break;
			}
		}
    };
    
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Unlike the registration screen, resuming here does not stop any service.
		MobclickAgent.onResume(this);
	}
	
}
