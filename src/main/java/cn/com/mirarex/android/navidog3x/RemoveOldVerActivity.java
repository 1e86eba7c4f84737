/*
 * Blocks startup while either of two older packages is installed. checkApp looks up each package
 * name and shows a non-cancelable dialog whose OK button opens the system uninstall screen for the
 * package it found; the check runs again when that screen returns. isFirst records which package
 * the dialog targets, so unloadApplication picks the matching URI. With neither installed, toNext
 * creates the scheduler and opens the splash advert page if a start resource exists, otherwise the
 * main activity.
 */
package cn.com.mirarex.android.navidog3x;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.com.mirarex.advert.AdvertJni;

import com.umeng.analytics.MobclickAgent;

public class RemoveOldVerActivity extends FrameActivity {

	private final int DIALOG_APP_EXIT = 0x00;// 程序初始化对话框

	private String message = "请卸载旧版导航狗!";

	private String app = "package:cn.com.mirarex.navidog.app";

	private String app2 = "package:cn.com.mirarex.navidog";

	/** 判读是检测的哪个app */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		checkApp();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK: // 返回键
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The first package is tested before the second, so if both are installed the first is removed
	 * first and the second is caught on the next check.
	 */
	final void checkApp() {
		// app/app2 为 "package:" URI，检测时只取包名部分
		if (checkAppIsExist(Uri.parse(app).getSchemeSpecificPart())) {
			isFirst = true;
			showDialog(DIALOG_APP_EXIT);
		} else if (checkAppIsExist(Uri.parse(app2).getSchemeSpecificPart())) {// 判断另一旧版本是否存在
			isFirst = false;
			showDialog(DIALOG_APP_EXIT);
		} else {
			toNext();// 去开屏页
		}
	}

	public void toNext() {// 去开屏页
		Intent intent = null;
		if (AdvertJni.AdvertGetStartResource() == null) {// 判断开屏页是否存在
			intent = new Intent(this, CnComTirosNavidogActivity.class);
		} else {
			intent = new Intent(this, OpenScreenAdvertActivity.class);
		}
		GSchedulerImplement.GetGSchedulerImplements().CreateGScheduler(false);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The check reruns whatever the uninstall result, so a cancelled uninstall shows the
		// dialog again; toNext is reached only once both packages are gone.
		checkApp();
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void unloadApplication() {
		Uri packageURI = null;
		if (isFirst) {
			packageURI = Uri.parse(app);
		} else {
			packageURI = Uri.parse(app2);
		}
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		startActivityForResult(uninstallIntent, 0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_APP_EXIT:
			dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dismissDialog(DIALOG_APP_EXIT);
							unloadApplication();
						}
					}).setCancelable(false).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/** 检测app是否存在 */
	public final boolean checkAppIsExist(String str) {
		if (str == null || "".equals(str))
			return false;
		PackageManager pm = getPackageManager();
		boolean flag = false;
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so such
			// a package still counts as present; an unknown name throws NameNotFoundException and
			// the method returns false.
			pm.getApplicationInfo(str, PackageManager.GET_UNINSTALLED_PACKAGES);// 系统应用信息
			flag = true;
		} catch (PackageManager.NameNotFoundException e) {
			flag = false;
		}
		return flag;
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
