/*
 * Lets the logged-in account change its password. A tap on the confirm button reads the three
 * fields, checks the new password locally, and submits it through the uid manager singleton; the
 * outcome arrives later in Get_UidData2. Every prompt goes through dialogAidog, which records the
 * shown prompt in dialogIndex and keeps one dialog in the dialog field. When that dialog is
 * closed, dialogBackAndCancel reads dialogIndex to pick the follow-up: clear the fields, stop the
 * pending request, or log out and open the login screen. NaviDogService is stopped on resume and
 * handed to Utility.startService when the user leaves.
 */
package cn.com.mirarex.android.navidog3x.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.api.Image;
import cn.com.mirarex.uidmanage.UidManageNotifyFn;

import com.umeng.analytics.MobclickAgent;

public class ChangePasswordActivity extends FrameActivity implements
		UidManageNotifyFn, DialogInterface.OnCancelListener {

	/**
	 * Index into ERROR_MESSAGE of the prompt now on screen; dialogBackAndCancel switches on it, so
	 * it must be set before each dialogAidog call.
	 */
	private int dialogIndex;

	private EditText originalPassword = null;
	private String originalPass = null;

	private EditText newPassword = null;
	private String newPass = null;

	private EditText confirmNewPassword = null;
	private String confrimNewPass = null;

	private Button confirmButton = null;

	/**
	 * Indexed by dialogIndex: 0 too short, 1 mismatch, 2 empty, 3 over 32, 4 waiting, 5 success, 7
	 * new equals old; slot 6 stays empty because dialogAidog shows tempStr for that index.
	 */
	private final String[] ERROR_MESSAGE = { "密码不能少于六位，请重新输入！",
			"两次输入密码不同，请重新输入！", "密码不能为空！", "输入密码不能超过32位！", "正在提交数据,请稍候!",
			"修改密码成功!", "", "新密码不能和您输入的原密码相同！" };

	/* 确认修改密码按钮监听器 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			originalPass = originalPassword.getText().toString();
			newPass = newPassword.getText().toString();
			confrimNewPass = confirmNewPassword.getText().toString();

			if (!checkPassword()) {
				return;
			}

			// The call returns an immediate code: 0 means the request went out and its result
			// comes to Get_UidData2 as event 6, while 3 reports new equal to old. Any other code
			// shows nothing. confrimNewPass equals newPass once checkPassword passes.
			int modifyIndex = Utility.getUidManInstance().Uidm_modifypsw(
					accountID, originalPass, confrimNewPass);
			if (modifyIndex == 0) {
				// 请求数据中
				dialogIndex = 4;
				dialogAidog(dialogIndex);

			} else if (modifyIndex == 3) {
				// 您输入的 新密码和原密码相同请重新输入
				dialogIndex = 7;
				dialogAidog(dialogIndex);
			}
		}
	};

	private String accountID = null;
	private String tempStr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);

		originalPassword = (EditText) findViewById(R.id.original_password_edit);
		newPassword = (EditText) findViewById(R.id.new_password_edit);
		confirmNewPassword = (EditText) findViewById(R.id.confirm_new_password_edit);
		confirmButton = (Button) findViewById(R.id.confirm);

		// Account whose password is changed; it is read once here and passed to every modify
		// request.
		accountID = Utility.getUidManInstance().uidm_getautologinuid();

		// Registers this screen for the uid manager callbacks before any request can be sent from
		// the button.
		Utility.getUidManInstance().UidManage_Notify(this, this);

		confirmButton.setOnClickListener(confirmClickListener);
	}

	/**
	 * The one prompt currently shown; each new prompt first closes it through destroyDialog, so at
	 * most one is open.
	 */
	Dialog dialog = null;

	/**
	 * Shows the first failing rule and returns false. A length of more than 32 is rejected.
	 */
	private boolean checkPassword() {
		// Rules run in order and only the first failure is shown. Example: "abc" gives index 0;
		// "abcdef" against "abcdeg" gives index 1; two equal 33-character entries give index 3.
		// The original password field is not checked.
		boolean isCheck = true;

		int length = newPass.length();
		// EditText.length() counts the characters of the confirm field's text.
		int confirmPasswordLength = confirmNewPassword.length();
		if (length < 6) {
			dialogIndex = 0;
			dialogAidog(dialogIndex);
			isCheck = false;
		} else if (!newPass.equals(confrimNewPass)) {
			dialogIndex = 1;
			dialogAidog(dialogIndex);
			isCheck = false;
		} else if (length < 1 || confirmPasswordLength < 1) {
			dialogIndex = 2;
			dialogAidog(dialogIndex);
			isCheck = false;
		} else if (length > 32 || confirmPasswordLength > 32) {
			dialogIndex = 3;
			dialogAidog(dialogIndex);
			isCheck = false;
		}

		return isCheck;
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
		// Stops the background service while this screen is in front; onUserLeaveHint starts it
		// again when the user leaves.
		getApplicationContext().stopService(
				new Intent(ChangePasswordActivity.this, NaviDogService.class));
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}

	public void Get_UidData1(int event, int nStatus, String pvData1, Image pvData2) {

	}

	public void Get_UidData2(int event, int nStatus, String pvData1,
			String pvData2) {

		// Event 6 carries the modify result: status 0 shows the success prompt, any other status
		// shows the text in pvData1. Event 7 reports a network problem as a toast.
		if (event == 6) {

			if (nStatus == 0) {
				dialogIndex = 5;
				dialogAidog(dialogIndex);
			} else {
				tempStr = pvData1;
				dialogIndex = 6;
				dialogAidog(dialogIndex);
			}

		} else if (event == 7) {
			// 网络有问题时提示
			Toast.makeText(this, R.string.net_error,
					Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		// when the requesting is canceled
		dismissDialog(4);
	}

	/**
	 * 
	 * <p>
	 * title:startLoginActivity
	 * </p>
	 * <p>
	 * description:start login activity,together with destroy NaviDog service
	 * </p>
	 */
	private void startLoginActivity() {
		// Marks on NaviDogActivity that the password was edited, then logs out and stops the
		// service before the login screen opens.
		NaviDogActivity.isEditPassword = true;
		Utility.destroyRecordPoi_Sync();
		Utility.getUidManInstance().Uidm_Logout();
		getApplicationContext().stopService(
				new Intent(this, NaviDogService.class));
		Intent intent = new Intent();
		// NO_USER_ACTION keeps this screen's onUserLeaveHint from firing, so the service is not
		// restarted on the way to login.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(ChangePasswordActivity.this, AccLoginActivity.class);
		startActivity(intent);
		finish();
	}

	private final void destroyDialog() {

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Button and face follow the index: 4 shows a cancel button with a laughing face, 5 an OK
	 * button with a laughing face, and every other index an OK button with a crying face. Both
	 * cancelling the dialog and pressing its button run dialogBackAndCancel.
	 */
	private void dialogAidog(int _promptId) {

		destroyDialog();

		String prompt = null;

		if (_promptId != 6) {
			prompt = ERROR_MESSAGE[_promptId];
		} else {
			prompt = tempStr;
		}

		int button1Id;
		int stateId;

		if (_promptId == 4) {
			button1Id = R.string.dialog_cancel;
			stateId = R.drawable.dog_face_laugh;
		} else if (5 == _promptId) {
			button1Id = R.string.dialog_ok;
			stateId = R.drawable.dog_face_laugh;
		} else {
			button1Id = R.string.dialog_ok;
			stateId = R.drawable.dog_face_cry;
		}

		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogBackAndCancel();
			}
		};
		// button listener
		View.OnClickListener clearCacheListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					dialogBackAndCancel();

				}
			}
		};

		dialog = DialogUtils.showYesSelfDialog(this, prompt,
				clearCacheListener, cancelListener, stateId, button1Id);
	}

	/**
	 * 
	 * clear the entered new passwords.
	 */
	private void clearPassword() {
		// setText(null) empties the field; the original password is kept.
		if (newPassword != null) {
			newPassword.setText(null);
		}
		if (confirmNewPassword != null) {
			confirmNewPassword.setText(null);
		}

	}

	/**
	 * Index 0 or 1 clears the new-password fields, 4 stops the pending request, and 5 leads to
	 * logout and login. Every other index only closes the dialog.
	 */
	private void dialogBackAndCancel() {
		switch (dialogIndex) {
		case 0:
		case 1:
			clearPassword();
			break;
		case 4:
			Utility.getUidManInstance().Uidm_StopInteraction();
			break;
		case 5:
			startLoginActivity();
			break;
		default:
			break;
		}
		destroyDialog();
	}
}
