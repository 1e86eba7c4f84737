/*
 * Introduction screen that only inflates its layout. While it is in the foreground the background
 * NaviDogService is stopped, and when the user leaves through Home or a similar action the service
 * is restarted through Utility.startService.
 */
package cn.com.mirarex.android.navidog3x.setting;

import android.content.Intent;
import android.os.Bundle;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.Utility;

import com.umeng.analytics.MobclickAgent;

public class XiaoBaiIntroduce extends FrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaobaointroduce);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		getApplicationContext().stopService(
				new Intent(this, NaviDogService.class));
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// 后台保持住服务
		Utility.startService(this);
	}
}
