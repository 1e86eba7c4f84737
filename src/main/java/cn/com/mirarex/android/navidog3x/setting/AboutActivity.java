package cn.com.mirarex.android.navidog3x.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.account.AccLoginActivity;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.Utility;

import com.umeng.analytics.MobclickAgent;

/**
 * 关于页面
 * <p>
 * Shows the product version (from the version manager), the package version and the fixed about
 * texts of the layout. The caller may pass the page title in the extra "title". AccLoginActivity
 * finishes itself when it opens this page and marks that with the extra "accountlogin", so back
 * returns to the login screen in that case.
 */
public class AboutActivity extends FrameActivity {

	public static final String KEY_TITLE = "title";
	public static final String KEY_ACCOUNTLOGIN = "accountlogin";

	/** 是否从登录页面进入 */
	private boolean isFromAccountLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		Intent intent = getIntent();
		isFromAccountLogin = intent.getStringExtra(KEY_ACCOUNTLOGIN) != null;

		// 标题，未传入时用“关于”
		String title = intent.getStringExtra(KEY_TITLE);
		if (title == null) {
			title = getResources().getString(R.string.about);
		}
		TextView titleText = (TextView) findViewById(R.id.about_title);
		titleText.setText(title);

		// 产品版本号
		TextView versionText = (TextView) findViewById(R.id.version);
		String proVersion = Utility.getVerManInstance().VmgetProver();
		versionText.setText(proVersion != null ? proVersion : "");

		// 安装包版本号
		TextView packageVersionText = (TextView) findViewById(R.id.package_version);
		String packageVersion = "";
		try {
			packageVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 自身包总能找到，此处保持空串
		}
		packageVersionText.setText(packageVersion != null ? packageVersion : "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The login screen finished itself when it opened this page, so back brings it up again.
		if (keyCode == KeyEvent.KEYCODE_BACK && isFromAccountLogin) {
			Intent intent = new Intent(this, AccLoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
