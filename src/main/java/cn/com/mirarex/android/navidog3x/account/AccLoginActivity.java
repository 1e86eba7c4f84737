/*
 * Runs the account login screen: it reads an account and password, starts a login through the uid
 * manager, and turns the immediate return code and the later asynchronous result into dialogs.
 * onCreate wires the buttons, and the login button registers this activity as the uid-manager
 * callback before calling Uidm_Login. Get_UidData2 receives the result, sets up the scheduler and
 * closes the screen on success. Error, wait and network prompts all pass through dialogAidog,
 * which keeps at most one dialog in the shared dialog field. The static loginActivity reference is
 * set when registration opens and cleared on back or third-party login.
 */
package cn.com.mirarex.android.navidog3x.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.GSchedulerImplement;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.setting.AboutActivity;
import cn.com.mirarex.android.navidog3x.util.DeviceInfo;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.api.Image;
import cn.com.mirarex.scheduler.Scheduler;
import cn.com.mirarex.stat.Sstat;
import cn.com.mirarex.uidmanage.UidManageNotifyFn;

import com.umeng.analytics.MobclickAgent;

public class AccLoginActivity extends FrameActivity implements
		UidManageNotifyFn, DialogInterface.OnCancelListener {

	/**
	 * Menu item ids, offset from Menu.FIRST so they stay distinct and can be matched in
	 * onOptionsItemSelected.
	 */
	private static final int FORGOTPW = Menu.FIRST;
	private static final int ABOUT = Menu.FIRST + 1;
	// id of the "find password" dialog
	private static final int DIALOG_FINDPW = 10;
	private Button btnCancel;
	private Button btnLogin;
	private Button btnRegister;
	private EditText edtAccount;
	private EditText edtPW;
	private String account;
	private String password;
	TextView login_three_check = null;

	private RelativeLayout account_login_blogqq_layout;
	private RelativeLayout account_login_blogsina_layout;

	/**
	 * Static handle to the live instance, set only when the register screen is opened, so later
	 * screens can reach this login screen; cleared before finishing on back or third-party login.
	 */
	public static AccLoginActivity loginActivity = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login);

		btnCancel = (Button) findViewById(R.id.buttonCancel);
		btnLogin = (Button) findViewById(R.id.buttonLogin);
		btnRegister = (Button) findViewById(R.id.buttonRegister);
		edtAccount = (EditText) findViewById(R.id.account);
		edtPW = (EditText) findViewById(R.id.password);
		login_three_check = (TextView) findViewById(R.id.login_three_check);
		// Must run after the EditTexts are looked up, because it writes into them.
		setUserAndPassword();
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Both fields are trimmed and checked in order, so an empty account is reported even when
		// the password is empty too.
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				account = edtAccount.getText().toString().trim();
				if (account.length() == 0) {
					dialogIndex = NOTINPUTACC;
					dialogAidog(dialogIndex, null);
					return;
				}
				password = edtPW.getText().toString().trim();
				if (password.length() == 0) {
					dialogIndex = NOTINPUTPW;
					dialogAidog(dialogIndex, null);
					return;
				}
				// The callback is registered before Uidm_Login, so the asynchronous result reaches
				// Get_UidData2 on this activity.
				Utility.getUidManInstance().UidManage_Notify(
						AccLoginActivity.this, AccLoginActivity.this);
				int islogin = Utility.getUidManInstance().Uidm_Login(
						account, password, false);
				// Only return code 0 shows the cancellable wait dialog; codes 1, 2 and 255 have
				// their own prompts, and any other value (for example 3) falls to the
				// account-or-password error.
				if (islogin == 0) {
					dialogIndex = WAITDIALOG;
					dialogAidog(dialogIndex, null);				
				} else if (islogin == 1) {
					dialogIndex = HASLOGIN;
					dialogAidog(dialogIndex, null);
				} else if (islogin == 2) {
					dialogIndex = UIDERROR;
					dialogAidog(dialogIndex, null);
				} else if (islogin == 255) {
					dialogIndex = UNKONWNERROR;
					dialogAidog(dialogIndex, null);
				} else {
					dialogIndex = ACCOUNTORPWERROR;
					dialogAidog(dialogIndex, null);
				}
			}
		});
		btnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AccLoginActivity.this,
						RegisterSummaryActivity.class);
				// FLAG_ACTIVITY_NO_USER_ACTION stops Android from calling onUserLeaveHint here, so
				// opening registration does not trigger Utility.startService.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				AccLoginActivity.loginActivity = AccLoginActivity.this;
			}
		});
		BlogLayoutClickListener();
	}// End onCreate

	/**
	 * Prefers the stored auto-login uid and password; if either is null, only the uid from
	 * Uidm_getuserid(0) is filled in and focus moves to the password field.
	 */
	private void setUserAndPassword() {
		String getautologinpwd = Utility.getUidManInstance()
				.uidm_getautologinpwd();
		String getautologinuid = Utility.getUidManInstance()
				.uidm_getautologinuid();
		String loginoutuid = Utility.getUidManInstance()
				.Uidm_getuserid(0);
		if (edtAccount != null && edtPW != null && getautologinpwd != null
				&& getautologinuid != null) {
			edtAccount.setText(getautologinuid);
			edtPW.setText(getautologinpwd);
		} else if (loginoutuid != null) {
			edtAccount.setText(loginoutuid);
			edtPW.requestFocus();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking is paired with the onResume call below.
		MobclickAgent.onPause(this);
	}// End onPause

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Stops NaviDogService while this screen is in front; onUserLeaveHint calls
		// Utility.startService when the user leaves it.
		getApplicationContext().stopService(
				new Intent(this, NaviDogService.class));
	}// End onResume

	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}// End onUserLeaveHint

	/* 菜单专区 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, FORGOTPW, 0, "忘记密码");
		menu.add(0, ABOUT, 0, getResources().getString(R.string.about));// 关于
		return true;
	}// End onCreateOptionsMenu

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case FORGOTPW:
			// showDialog goes through onCreateDialog the first time this id is used and then
			// reuses the created dialog.
			showDialog(DIALOG_FINDPW);
			break;
		case ABOUT:
			Intent intent = new Intent(this, AboutActivity.class);
			// Extras tell AboutActivity it was opened from the login screen; this screen finishes
			// right after.
			intent.putExtra("accountlogin", "accountlogin");
			intent.putExtra("title",
					getResources().getString(R.string.about));
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}// End onOptionsItemSelected

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_FINDPW:
			dialog = new AlertDialog.Builder(this)
					.setTitle("密码找回")
					.setItems(R.array.find_email_array,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// which is the position in R.array.find_email_array: 0 opens
									// ForgetPassWord, 1 and 2 open web pages from two different
									// resource URLs.
									if (which == 0) {
										Intent intent = new Intent(
												AccLoginActivity.this,
												ForgetPassWord.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
										startActivity(intent);
									} else if (which == 1) {
										// The query always has the form
										// ?mobileid=M&version=V&uid=&lon=X&lat=Y; uid is left
										// empty, and lon and lat stay empty when no last location
										// exists.
										String url = getResources()
												.getString(
														R.string.findpassword_bynickname_url);
										StringBuffer sb = new StringBuffer();
										sb.append("?");
										sb.append("mobileid=");
										sb.append(DeviceInfo.pMobileID);
										sb.append("&");
										sb.append("version=");
										sb.append(Utility
												.getVerManInstance()
												.VmgetProver());
										sb.append("&");
										sb.append("uid=");
										sb.append("&");
										sb.append("lon=");
										if (Utility.getLocationKit()
												.getlastloc() != null) {
											sb.append(Utility
													.getLocationKit()
													.getlastloc().lon);
										}
										sb.append("&");
										sb.append("lat=");
										if (Utility.getLocationKit()
												.getlastloc() != null) {
											sb.append(Utility
													.getLocationKit()
													.getlastloc().lat);
										}
										url += sb.toString();
										Utility.startNavidogBrowse(
												AccLoginActivity.this,
												null, url);
									} else if (which == 2) {
										// Builds the same query as the branch above, only on the
										// phone-number recovery URL.
										String url = getResources()
												.getString(
														R.string.findpassword_bytel_url);
										StringBuffer sb = new StringBuffer();
										sb.append("?");
										sb.append("mobileid=");
										sb.append(DeviceInfo.pMobileID);
										sb.append("&");
										sb.append("version=");
										sb.append(Utility
												.getVerManInstance()
												.VmgetProver());
										sb.append("&");
										sb.append("uid=");
										sb.append("&");
										sb.append("lon=");
										if (Utility.getLocationKit()
												.getlastloc() != null) {
											sb.append(Utility
													.getLocationKit()
													.getlastloc().lon);
										}
										sb.append("&");
										sb.append("lat=");
										if (Utility.getLocationKit()
												.getlastloc() != null) {
											sb.append(Utility
													.getLocationKit()
													.getlastloc().lat);
										}
										url += sb.toString();
										Utility.startNavidogBrowse(
												AccLoginActivity.this,
												null, url);

									}
								}
							}).setNegativeButton(R.string.error_back, null)
					.create();
			break;
		default:
			return super.onCreateDialog(id);
		}
		return dialog;
	}// End onCreateDialog

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the static handle and finishes, then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			loginActivity = null;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}// End onKeyDown

	/**
	 * Events arriving with an image payload are ignored on this screen.
	 */
	@Override
	public void Get_UidData1(int event, int nStatus, String pvData1,
			Image pvData2) {
	}

	@Override
	public void Get_UidData2(int event, int nStatus, String pvData1,
			String pvData2) {
		// Dismisses whatever prompt is showing, normally the wait dialog, before reacting to any
		// event, including event numbers not handled below.
		destroyDialog();
		switch (event) {
		// Event 3 is the login result: status 0 starts the scheduler in login mode, closes the
		// screen and logs a start record for the uid in pvData1.
		case 3:
			if (nStatus == 0) {
				GSchedulerImplement.GetGSchedulerImplements().CreateGScheduler(true);
				Scheduler.getInstance().GSchedulerSetLogin();
				finish();
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_USERTIME,Sstat.S_START,pvData1,Sstat.S_LT_UID);
			} else {
				String info = "登录失败";

				// Statuses 1 to 5 map to loginerror[nStatus - 1], so status 2 shows the second
				// message; any other nonzero status keeps the generic failure text.
				if (nStatus >= 1 && nStatus <= 5) {
					info = loginerror[nStatus - 1];
				}

				dialogIndex = DIALOG_LOGIN_FAILED;
				dialogAidog(dialogIndex, info);
			}
			break;
		// Event 7 shows the network-error prompt.
		case 7:
			dialogIndex = DIALOG_NETERROR;
			dialogAidog(dialogIndex, null);
			break;
		}
	}

	/**
	 * Each prompt id is also its index into ERROR_MESSAGE, for example WAITDIALOG 7 selects the
	 * eighth entry; DIALOG_LOGIN_FAILED 8 is past the array and takes its text from the caller
	 * instead.
	 */
	private static final int NOTINPUTACC = 0;
	private static final int ACCOUNTORPWERROR = 1;
	private static final int HASLOGIN = 2;
	private static final int NOTINPUTPW = 3;
	private static final int UIDERROR = 4;
	private static final int UNKONWNERROR = 5;
	private static final int DIALOG_NETERROR = 6;
	private static final int WAITDIALOG = 7;
	private static final int DIALOG_LOGIN_FAILED = 8;
	final static int DIALOG_LOGIN_SUCESS = 10;
	private final static String[] ERROR_MESSAGE = { "请输入帐号",
		"请求错误！",
		"该帐号已经处于登录中！",
		"请输入密码", 
		"帐号输入不正确",
		"未知错误",
		"登录失败，请检查网络!", 
		"请稍候..."		
	};
	/**
	 * Texts for login statuses 1 to 5, in order.
	 */
	String loginerror[] = {"帐户不存在","密码不正确","登录失败，开启设备数已达最大值","登录失败，手机信息可能被盗","程序错误，请尝试重新登录"};
	/**
	 * The one custom dialog currently shown; destroyDialog dismisses it and sets it to null.
	 */
	Dialog dialog=null;
	/**
	 * Read later by the dialog listeners to tell whether the showing prompt is the wait dialog.
	 */
	private int dialogIndex;

	private ProgressDialog mProgressDialog;

	/**
	 * On cancel, the pending uid interaction is stopped before mProgressDialog is dismissed.
	 */
	public void onCancel(DialogInterface dialog) {
		Utility.getUidManInstance().Uidm_StopInteraction();
		mProgressDialog.dismiss();
	}

	/**
	 * Calling this when no dialog is showing does nothing, so it is called freely before showing a
	 * new one.
	 */
	private final void destroyDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Replaces any current prompt with a one-button dialog; the wait prompt gets a cancel button
	 * and a laughing face, all others an OK button and a crying face.
	 */
	private void dialogAidog(int promptId, String _loginError) {
		destroyDialog();
		String prompt = null;
		
		if(promptId==DIALOG_LOGIN_FAILED)
			prompt = _loginError;
		else
			prompt = ERROR_MESSAGE[promptId];
		int button1Id = 0;
		int stateId = 0;
		if (promptId == WAITDIALOG) {
			button1Id = R.string.dialog_cancel;
			stateId = R.drawable.dog_face_laugh;
		} else {
			button1Id = R.string.dialog_ok;
			stateId = R.drawable.dog_face_cry;
		}
		View.OnClickListener clearCacheListener = new View.OnClickListener() {
			public void onClick(final View v) {
				// Pressing the button on the wait dialog also stops the pending login, so a late
				// result does not arrive after the user gave up.
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					if (dialogIndex == WAITDIALOG)
						Utility.getUidManInstance().Uidm_StopInteraction();
					destroyDialog();
				}
			}
		};
		// Cancelling with back does the same as the button, so both ways stop a pending login.
		DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
			public void onCancel(final DialogInterface dialog) {
				if (dialogIndex == WAITDIALOG)
					Utility.getUidManInstance().Uidm_StopInteraction();
				destroyDialog();
			}
		};
		// The returned dialog is stored so destroyDialog and Get_UidData2 can dismiss it later.
		dialog = DialogUtils.showYesSelfDialog(this, prompt,
				clearCacheListener, dialogCancelListener, stateId, button1Id);
			
	}

	private void BlogLayoutClickListener() {
		account_login_blogsina_layout = (RelativeLayout) findViewById(R.id.account_login_blogsina_layout);
		// Each third-party login layout opens a resource URL in the in-app browser, sets
		// nLoginType (2 or 3), clears the static handle and closes this screen.
		account_login_blogsina_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String url = AccLoginActivity.this.getResources().getString(R.string.sinablog_loginfaild_url);
				Utility.startNavidogBrowse(AccLoginActivity.this, null,	url);
				nLoginType = 2;
				loginActivity = null;
				finish();
			}
		});
		
		account_login_blogqq_layout = (RelativeLayout) findViewById(R.id.account_login_blogqq_layout);
		account_login_blogqq_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String url = AccLoginActivity.this.getResources().getString(R.string.qqblog_loginfaild_url);
				Utility.startNavidogBrowse(AccLoginActivity.this, null,	url);
				nLoginType = 3;
				loginActivity = null;
				finish();
			}
		});
	}
	
	}// End AccLoginActivity
