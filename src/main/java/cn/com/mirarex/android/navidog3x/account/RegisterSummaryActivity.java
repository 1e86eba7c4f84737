/*
 * Offers three registration choices and leaves this screen after any of them. The phone and fast
 * options open their own registration activities, and the e-mail option is handed to
 * WebUtil.findPassFromEmail. Calling finish keeps this menu off the back stack. Like the account
 * screens, it stops NaviDogService on resume and calls Utility.startService when the user leaves,
 * but it extends Activity directly.
 */
package cn.com.mirarex.android.navidog3x.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.android.navidog3x.util.WebUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * <p>
 * title:RegisterSummaryActivity
 * </p>
 * 
 */
public class RegisterSummaryActivity extends Activity {

	RelativeLayout reg_summary_tel_layout;
	RelativeLayout reg_summary_speed_layout;
	RelativeLayout reg_summary_email_layout;

	/**
	 * One listener serves all three rows and chooses the action by the id of the tapped view.
	 */
	View.OnClickListener clickDeal = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.reg_summary_tel_layout:
				intent = new Intent(RegisterSummaryActivity.this,
						RegisterTelActivity.class);
				// NO_USER_ACTION keeps onUserLeaveHint from firing here, so moving to the next
				// registration screen does not start the service.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				finish();
				break;
			case R.id.reg_summary_speed_layout:
				intent = new Intent(RegisterSummaryActivity.this,
						RegisterFastActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				finish();
				break;
			case R.id.reg_summary_email_layout:
				WebUtil.findPassFromEmail(RegisterSummaryActivity.this);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registersummary);
		initView();
	}

	/**
	 * Must run after setContentView, since findViewById looks up the rows in the layout it loads.
	 */
	void initView() {
		reg_summary_tel_layout = (RelativeLayout) findViewById(R.id.reg_summary_tel_layout);
		reg_summary_tel_layout.setOnClickListener(clickDeal);
		reg_summary_speed_layout = (RelativeLayout) findViewById(R.id.reg_summary_speed_layout);
		reg_summary_speed_layout.setOnClickListener(clickDeal);
		reg_summary_email_layout = (RelativeLayout) findViewById(R.id.reg_summary_email_layout);
		reg_summary_email_layout.setOnClickListener(clickDeal);
	}

	@Override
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
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Stopped while in front; onUserLeaveHint starts it again when the user leaves.
		getApplicationContext().stopService(
				new Intent(RegisterSummaryActivity.this, NaviDogService.class));
	}
}
