/*
 * Sends a password-recovery request for a typed e-mail address through the uid manager and shows
 * the result. A failure reported at once by the request is mapped to an ERROR_MESSAGE entry. A
 * request that goes out opens a waiting dialog held in questDialog, and cancelling it stops the
 * interaction. The later reply arrives in Get_UidData2, which closes the waiting dialog and shows
 * the result in selfDialog. onDestroy stops a request still pending and closes both dialogs.
 */
package cn.com.mirarex.android.navidog3x.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.api.Image;
import cn.com.mirarex.uidmanage.UidManageNotifyFn;

import com.umeng.analytics.MobclickAgent;

/**
 * Recovers a forgotten password by e-mail.
 */
public class ForgetPassWord extends FrameActivity implements UidManageNotifyFn {
	private EditText emailAdd;
	private Button btnOK;
	private final String[] ERROR_MESSAGE = { "您已经找回三次", "您的邮箱格式不正确！", "未知错误",
			"请求错误", "请输入邮箱地址" };
	/**
	 * Indices into ERROR_MESSAGE; the click handler uses the literal 4 for the empty-address
	 * prompt, which equals DIALOG_INPUT.
	 */
	private final int FINDTHREETIMES = 0, MAILERROR = 1, UNKNOWERROR = 2,
			REQUESTERROR = 3, DIALOG_INPUT = 4;
	Dialog selfDialog = null;
	Dialog questDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword);
		emailAdd = (EditText) findViewById(R.id.edmailadd);
		btnOK = (Button) findViewById(R.id.btsure);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int errorCode = 0;
				// The address is trimmed, so input made only of spaces counts as empty and sends
				// no request.
				String emailAddStr = emailAdd.getText().toString().trim();
				if ("".equals(emailAddStr)) {
					dialogRequestRouteData(4, null);
				} else {
					// Registers for callbacks just before each request so the reply comes to this
					// screen.
					Utility.getUidManInstance().UidManage_Notify(
							ForgetPassWord.this, this);
					errorCode = Utility.getUidManInstance()
							.Uidm_RegainpswBymail(emailAddStr);
					// Code mapping: 0 opens the waiting dialog, 1 gives message 0, 2 gives message
					// 1, 255 gives message 2, and any other code gives message 3.
					if (errorCode == 0) {
						dialogRequestData("请稍候...");
					} else {
						if (errorCode == 1) {
							dialogRequestRouteData(FINDTHREETIMES, null);
						} else if (errorCode == 2) {
							dialogRequestRouteData(MAILERROR, null);
						} else if (errorCode == 255) {
							dialogRequestRouteData(UNKNOWERROR, null);
						} else {
							dialogRequestRouteData(REQUESTERROR, null);
						}

					}
				}
			}

		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		// Back finishes the screen and returns true, so the key is not passed on; a pending
		// request is stopped later in onDestroy.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	public void Get_UidData1(int event, int nStatus, String pvData1, Image pvData2) {

	}

	@Override
	public void Get_UidData2(int event, int nStatus, String pvData1, String pvData2) {
		// The waiting dialog is closed first for every event, including events the switch ignores.
		destroyQuestDialog();
		String msg = null;
		switch (event) {
		// The message text is always passed, so ERROR_MESSAGE[0] is not used here: status 0 shows
		// a string resource, any other status shows the server text in pvData1.
		case 5: // result of the password mail request
			if (nStatus == 0) {
				msg = getResources().getString(R.string.findpwdtext);
				dialogRequestRouteData(0, msg);
			} else {
				msg = pvData1;
				dialogRequestRouteData(0, msg);
			}
			break;

		case 7: { // network failure
			String errorMsg = "邮箱发送失败，请检查网络设置是否正确！";
			dialogRequestRouteData(0, errorMsg);
		}
			break;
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
		getApplicationContext().stopService(
				new Intent(ForgetPassWord.this, NaviDogService.class));
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A reply after the screen has gone would open its dialog on a finished screen, so a
		// pending request is stopped as its cancel does, and both dialogs are closed.
		if (questDialog != null) {
			Utility.getUidManInstance().Uidm_StopInteraction();
		}
		destroyQuestDialog();
		destroyDialog();
	}

	private final void destroyDialog() {
		if (selfDialog != null) {
			selfDialog.dismiss();
			selfDialog = null;
		}
	}

	/**
	 * A null _promptStr selects ERROR_MESSAGE[promptid], for example promptid 1 gives the
	 * bad-format message. Only the previous result dialog is closed; the waiting dialog is left
	 * alone.
	 */
	private void dialogRequestRouteData(int promptid, String _promptStr) {
		destroyDialog();
		String s;
		if (_promptStr == null) {
			s = ERROR_MESSAGE[promptid];
		} else {
			s = _promptStr;
		}
		int buttonId = R.string.dialog_ok;
		DialogInterface.OnCancelListener cancelLiserner = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				destroyQuestDialog();
			}
		};

		View.OnClickListener clearCacheListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					ForgetPassWord.this.destroyDialog();
				}
			}
		};

		selfDialog = DialogUtils.showYesSelfDialog(this, s,
				clearCacheListener, cancelLiserner, R.drawable.dog_face_cry,
				buttonId);
	}

	private final void destroyQuestDialog() {
		if (questDialog != null) {
			questDialog.dismiss();
			questDialog = null;
		}
	}

	/**
	 * Cancelling the dialog and pressing its button both close it and stop the pending request.
	 */
	private void dialogRequestData(String _promptStr) {
		destroyDialog();
		String s = _promptStr;
		int buttonId = R.string.dialog_cancel;
		DialogInterface.OnCancelListener cancelLiserner = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				destroyQuestDialog();
				Utility.getUidManInstance().Uidm_StopInteraction();
			}
		};

		View.OnClickListener clearCacheListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					ForgetPassWord.this.destroyQuestDialog();
					Utility.getUidManInstance().Uidm_StopInteraction();

				}
			}
		};

		questDialog = DialogUtils.showYesSelfDialog(this, s,
				clearCacheListener, cancelLiserner, R.drawable.dog_face_laugh,
				buttonId);
	}
}
