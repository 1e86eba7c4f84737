package cn.com.mirarex.android.navidog3x.poidetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.Utility;

import com.umeng.analytics.MobclickAgent;

/**
 * 商家详情页面
 * <p>
 * Shows the further information of a POI (the merchant details that PoiDetailActivity received
 * with the point's details) and passes in the extra "MOREINFO".
 */
public class MoreInfoActivity extends Activity {

	/** PoiDetailActivity传入的商家详情 */
	public static final String KEY_MOREINFO = "MOREINFO";

	private TextView mMoreInfoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreinfo);

		mMoreInfoText = (TextView) findViewById(R.id.tv_moreinfo);
		String moreinfo = getIntent().getStringExtra(KEY_MOREINFO);
		// PoiDetailActivity shows the entry only when details came back, but the extra is still
		// read defensively: without it the page stays empty instead of showing "null".
		if (moreinfo != null) {
			mMoreInfoText.setText(moreinfo);
		} else {
			mMoreInfoText.setText("");
		}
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
		// 停止后台服务，离开时由onUserLeaveHint再启动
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
