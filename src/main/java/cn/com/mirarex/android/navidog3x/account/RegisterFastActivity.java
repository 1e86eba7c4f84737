package cn.com.mirarex.android.navidog3x.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.GSchedulerImplement;
import cn.com.mirarex.android.navidog3x.MyApplication;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.DeviceInfo;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.api.Image;
import cn.com.mirarex.publiccommon.PublicCommonJni;
import cn.com.mirarex.scheduler.Scheduler;
import cn.com.mirarex.uidmanage.LoginUserInf;
import cn.com.mirarex.uidmanage.UIDMAN;
import cn.com.mirarex.uidmanage.UidManageNotifyFn;
import cn.com.mirarex.userinfo.IuiNotifyFn;
import cn.com.mirarex.userinfo.NickName;
import cn.com.mirarex.userinfo.UserInfo;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName: RegisterFastActivity
 * @Description: 快速注册功能
 */
public class RegisterFastActivity extends Activity implements
		UidManageNotifyFn, IuiNotifyFn {

	// 昵称输入框
	EditText reg_fast_nickname_input = null;
	// 昵称输入框提示图标
	ImageView reg_fast_nickname_img = null;
	// 检测昵称提示
	TextView reg_fast_checking_nickname = null;
	// 昵称规则提示
	TextView reg_fast_nickname_prompt = null;
	// 昵称推荐布局
	LinearLayout reg_fast_commend_nickname;
	// 推荐昵称名称1
	TextView reg_fast_commend_nickname1;
	// 推荐昵称名称2
	TextView reg_fast_commend_nickname2;
	// 推荐昵称名称3
	TextView reg_fast_commend_nickname3;
	// 密码输入框
	EditText reg_fast_secret_input = null;
	// 密码输入提示图标
	ImageView reg_fast_secret_img = null;
	// 重复密码输入框
	EditText reg_fast_resecret_input = null;
	// 重复密码输入提示图标
	ImageView reg_fast_resecret_img = null;
	// 密保问题类型选择
	Spinner reg_fast_secretprotect_type = null;
	// 密保答案输入
	EditText reg_fast_secretprotect_answer = null;
	// 验证码显示
	ImageView reg_fast_checkcode_image = null;
	// 验证码刷新点击
	TextView reg_fast_checkcode_click = null;
	// 验证码输入框
	EditText reg_fast_checkcode_input = null;
	// 用户协议确认按钮
	CheckBox reg_fast_agreement_checkbox = null;
	// 用户协议点击查看
	TextView reg_fast_agreement_click = null;
	// 注册按钮
	Button reg_fast_commit;
	// 密保标题
	TextView reg_fast_secretprotect_prompt = null;
	// 选择的问题索引
	private int mTypeIndex;
	// 进度条
	private ProgressBar progressBar;
	// 全局Dialog
	private Dialog showDialog;

	// 对话框识别索引
	private int dialogIndex;

	// 要配置问题
	private String[] mSecretQuestion = { "您出生的省市是？", "您小学的校名是？",
			"您初中的校名是？", "您最喜欢的成语是？" };
	// 输入错误提示内容
	private final String[] ERROR_MESSAGE = { "密码格式错误，请重新输入！",
			"两次输入的密码不相同，请重新输入！", "请输入校验码！", "校验码输入错误，请重新输入！", "请同意《导航犬服务协议》！",
			"", "昵称格式错误！", "输入密码不能超过32位！", "获取校验码错误", "密保答案格式错误！" };

	/**
	 * 密码或昵称错误。
	 */
	private final int PASSWORD_NULL = 0;
	private final int PASSWORD_NOTSAME = 1;
	private final int CHECKCODE_NULL = 2;
	private final int AGREEMNT_NOT = 4;

	private final int DIALOG_NICKNAME_INVALID = 6;
	private final int DIALOG_GETTING = 8;
	private final int DIALOG_PASSWORDPROTECTED_INVALID = 9;
	private final int DIALOG_NICK_CHECKING = 10;

	// 当前提示的错误索引。
	private int currentDialogId;

	// 是否为重新获取课题验证码并显示。isReGetCheckImg=true时，
	// 表示因为错误回调的是重新获取而非第一次获取。
	boolean isReGetCheckImg = false;

	// 犬号
	String DOGID = "";
	Bitmap checkCodeBitmap = null;

	// 获取校验码失败
	private final int DIALOG_CHECKCODEGET_FAIL = 53;
	// 注册成功
	private final int DIALOG_REGISTER_SUCCESS = 50;
	// 注册失败
	private final int DIALOG_REGISTER_FAIL = 52;
	// 正在注册中，并且可以退出。
	private final int DIALOG_BEGIN_REGISTER = 5;

	// 成功提示语
	private String registerSuccessStr = "";
	private String REGISTER_FAIL_STR = "注册失败！";
	// 获取用户新昵称关系类。
	private UserInfo userNickName_UserInfo = null;
	// 记录的昵称是否可用
	private boolean nickIsValid = true;
	// 设置是否正在进行昵称检查
	private boolean isCheckingNickName = false;
	// 重要：储存之前检测的昵称，如果两次输入相同昵称，
	// 结果相同可直接提示无效，不需要网络检测。
	private String previousNickName = "";
	String systemCheckCode;
	private final String ERROR_NICKNAME_INVALID_LENGTH = "昵称位数错误，请控制在6-32字符内！";
	private final String ERROR_NICKNAME_INVALID_ALLNUMBER = "昵称不能为纯数字。";
	// 注册错误对话框
	private Dialog dialogPrompt = null;

	// 设置点击事件监听器
	OnClickListener clickDeal = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reg_fast_checkcode_click:
				// 重新或者刷新验证码，图片类型为UIDMAN.IMGTYPE_PNG。
				if (reg_fast_checkcode_image.getVisibility() == View.VISIBLE) {
					// 销毁之前的图片
					DestoryCheckCodeBitmap();
					if(isReGetCheckImg){
					Utility.getUidManInstance().Uidm_Reget_Crcode(
							UIDMAN.IMGTYPE_PNG);
					}else{
						Utility.getUidManInstance().Uidm_Register_Getid(
								UIDMAN.IMGTYPE_PNG);
					}
					reg_fast_checkcode_image.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.reg_fast_agreement_click:
				String url = getResources()
						.getString(R.string.userregisterprotocol)
						+ "?version=" + Utility.getVerManInstance().VmgetProver()
						+ Utility.getLastLocationInfo();
				Utility.startNavidogBrowse(RegisterFastActivity.this, null, url);
				break;
			case R.id.reg_fast_commit:
				commitRegisterData();
				break;
			default:
				break;
			}
		}
	};

	// 创建输入框焦点监听
	OnFocusChangeListener focusChange = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// 昵称输入框
			if (reg_fast_nickname_input == v) {
				// 失去焦点
				if (!hasFocus) {// true为获得焦点
					String t_nickName = reg_fast_nickname_input.getText()
							.toString().trim();
					// 记录当前检测的昵称
					previousNickName = t_nickName;
					if (t_nickName == null || t_nickName.equals("")) {
						// 请先设置一个好听的昵称
						nickNameChecking("请先设置一个好听的昵称哦！");
						reg_fast_commend_nickname.setVisibility(View.GONE);
					} else {
						if (getWordCount(t_nickName) >= 6
								&& getWordCount(t_nickName) <= 32) {
							// 昵称不能为纯数字
							if (isNumeric(t_nickName)) {
								nickNameChecking(ERROR_NICKNAME_INVALID_ALLNUMBER);
								reg_fast_commend_nickname
										.setVisibility(View.GONE);
							} else {
								if (userNickName_UserInfo != null
										&& t_nickName != null
										&& !t_nickName.equals("")
										&& t_nickName.length() > 0) {
									int result = userNickName_UserInfo
											.iui_nnamecbquest(null, t_nickName,
													1, 0, 0);
									if (result == 0) {
										isCheckingNickName = true;// 正在检测昵称
										nickNameChecking("正在检测...");
									} else {
										showToast("检测昵称失败！");
									}
								}
							}
						} else {
							nickNameChecking(ERROR_NICKNAME_INVALID_LENGTH);
							reg_fast_commend_nickname.setVisibility(View.GONE);
						}
					}
				}
			}
		}

	};
	// 获取验证码失败的提示信息
	private String registerErrorMessage = "糟糕了！未能获取到验证码，请稍候重试。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerfast);
		initView();
	}

	/**
	 * 初始化布局
	 */
	final void initView() {
		// 定义并初始化昵称输入框
		reg_fast_nickname_input = (EditText) findViewById(R.id.reg_fast_nickname_input);
		// 增加失去焦点监听
		reg_fast_nickname_input.setOnFocusChangeListener(focusChange);

		reg_fast_nickname_img = (ImageView) findViewById(R.id.reg_fast_nickname_img);
		reg_fast_checking_nickname = (TextView) findViewById(R.id.reg_fast_checking_nickname);
		reg_fast_nickname_prompt = (TextView) findViewById(R.id.reg_fast_nickname_prompt);
		// 推荐昵称布局。
		reg_fast_commend_nickname = (LinearLayout) findViewById(R.id.reg_fast_commend_nickname);
		reg_fast_commend_nickname1 = (TextView) findViewById(R.id.reg_fast_commend_nickname1);
		reg_fast_commend_nickname2 = (TextView) findViewById(R.id.reg_fast_commend_nickname2);
		reg_fast_commend_nickname3 = (TextView) findViewById(R.id.reg_fast_commend_nickname3);
		// 定义并初始化密码输入框
		reg_fast_secret_input = (EditText) findViewById(R.id.reg_fast_secret_input);
		reg_fast_secret_img = (ImageView) findViewById(R.id.reg_fast_secret_img);
		// 定义并初始化重复密码输入框
		reg_fast_resecret_input = (EditText) findViewById(R.id.reg_fast_resecret_input);
		reg_fast_resecret_img = (ImageView) findViewById(R.id.reg_fast_resecret_img);

		// 初始化密保问题下拉框
		reg_fast_secretprotect_type = (Spinner) findViewById(R.id.reg_fast_secretprotect_type);
		ArrayAdapter<String> mTypeAdapter = new ArrayAdapter<String>(
				RegisterFastActivity.this, R.layout.register_around_search_spinner,
				mSecretQuestion);
		reg_fast_secretprotect_type.setAdapter(mTypeAdapter);
		reg_fast_secretprotect_type.setPrompt("选择分类");
		reg_fast_secretprotect_type
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						mTypeIndex = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// 初始化验证码图片
		reg_fast_checkcode_image = (ImageView) findViewById(R.id.reg_fast_checkcode_image);
		reg_fast_checkcode_image.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.progress_small);
		progressBar.setVisibility(View.VISIBLE);
		// 验证码点击获取绑定
		reg_fast_checkcode_click = (TextView) findViewById(R.id.reg_fast_checkcode_click);
		reg_fast_checkcode_click.setOnClickListener(clickDeal);
		// 初始化并定义验证码输入框
		reg_fast_checkcode_input = (EditText) findViewById(R.id.reg_fast_checkcode_input);

		// 初始化并定义密保答案
		reg_fast_secretprotect_answer = (EditText) findViewById(R.id.reg_fast_secretprotect_answer);

		// 初始化并定义协议确认按钮
		reg_fast_agreement_checkbox = (CheckBox) findViewById(R.id.reg_fast_agreement_checkbox);
		// 定义并绑定用户协议点击查看
		reg_fast_agreement_click = (TextView) findViewById(R.id.reg_fast_agreement_click);
		reg_fast_agreement_click.setOnClickListener(clickDeal);
		// 定义并绑定Button注册
		reg_fast_commit = (Button) findViewById(R.id.reg_fast_commit);
		reg_fast_commit.setOnClickListener(clickDeal);

		reg_fast_secretprotect_prompt = (TextView) findViewById(R.id.reg_fast_secretprotect_prompt1);
		// =====================初始化库=======================//
		initLib();

	}

	/**
	 * 初始化库。
	 */
	private void initLib() {
		Utility.getUidManInstance().UidManage_Notify(this, this);
		Utility.getUidManInstance().Uidm_Register_Getid(UIDMAN.IMGTYPE_PNG);
		// ========================检测昵称==============================//
		userNickName_UserInfo = new UserInfo(
				PublicCommonJni.publicgetversion("androidversion.txt"), null);
		userNickName_UserInfo.iui_notify(this);
		// ========================检测昵称==============================//
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog showDialog = null;
		dialogIndex = id;
		if (id == DIALOG_CHECKCODEGET_FAIL) {
			this.showDialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.prompt))
					.setMessage(registerErrorMessage)
					.setPositiveButton(
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return this.showDialog;
		} else if (id == DIALOG_REGISTER_SUCCESS) {
			this.showDialog = new AlertDialog.Builder(this)
					.setCancelable(false)// 覆内部的onKeyDown函数
					.setOnKeyListener(dialogKeyListener)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(
							getResources().getString(R.string.register_sccess))
					.setView(successView())
					.setPositiveButton(
							getResources().getString(R.string.personaldata),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									StringBuffer sb = new StringBuffer();
									String address = RegisterFastActivity.this.getResources().getString(R.string.personaldataurl);
									sb.append(address);
									sb.append("?uid=");
									sb.append(Utility.getUidManInstance()
											.Uidm_GetLoginuid());
									sb.append("&version=");
									sb.append(Utility.getVerManInstance().VmgetProver());
									sb.append(Utility.getLastLocationInfo());
									sb.append("&mobileid=");
									sb.append(DeviceInfo.pMobileID);
									Utility.startNavidogBrowse(
											RegisterFastActivity.this, null,
											sb.toString());
									if(AccLoginActivity.loginActivity != null){
										AccLoginActivity.loginActivity.finish();
										AccLoginActivity.loginActivity = null;
									}
									RegisterFastActivity.this.finish();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.start_app),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if(AccLoginActivity.loginActivity != null){
										AccLoginActivity.loginActivity.finish();
										AccLoginActivity.loginActivity = null;
									}
									RegisterFastActivity.this.finish();
								}
							}).create();
			return this.showDialog;
		} else if (id == DIALOG_REGISTER_FAIL) {
			this.showDialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.prompt))
					.setMessage(REGISTER_FAIL_STR)
					.setPositiveButton(
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return this.showDialog;
		} else if (id == DIALOG_BEGIN_REGISTER) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("注册中，请稍候...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// 停止交互。
					Utility.getUidManInstance()
							.Uidm_StopInteraction();
					dismissDialog(DIALOG_BEGIN_REGISTER);
				}
			});
			showDialog = dialog;
		}
		// 密码或昵称错误。
		else if (id == PASSWORD_NULL || id == PASSWORD_NOTSAME
				|| id == CHECKCODE_NULL || id == AGREEMNT_NOT || id == 8
				|| id == DIALOG_PASSWORDPROTECTED_INVALID
				|| id == DIALOG_NICKNAME_INVALID) {
			this.showDialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.prompt))
					.setMessage(ERROR_MESSAGE[id])
					.setPositiveButton(
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (id == 0 || id == 1) {
										// 点击清空密码
										clearPassword();
									} else if (id == 2) {
										clearCheckCode();
									} else if (id == 8) {

									}
								}
							}).create();
			return this.showDialog;
		} else if (id == DIALOG_NICK_CHECKING) {
			this.showDialog = new AlertDialog.Builder(this)
					.setTitle("检测昵称")
					.setMessage("正在检测昵称，请稍候")
					.setPositiveButton(
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			return this.showDialog;
		} else {
			showDialog = super.onCreateDialog(id);
		}
		return showDialog;
	}

	/**
	 * 获取正确的字数
	 */
	public int getWordCount(String s) {

		int length = 0;
		char _c1 = '\u0000';
		char _c2 = '\u00ff';
		for (int i = 0; i < s.length(); i++) {
			if (s.codePointAt(i) >= _c1 && s.codePointAt(i) <= _c2) {
				length++;
			} else
				length += 2;
		}
		return length;

	}

	/**
	 * 提交注册资料。
	 */
	private final void commitRegisterData() {
		String t_nickName = reg_fast_nickname_input.getText().toString().trim();
		String t_password = reg_fast_secret_input.getText().toString().trim();
		String t_re_password = reg_fast_resecret_input.getText().toString()
				.trim();
		String t_password_protected = reg_fast_secretprotect_answer.getText()
				.toString().trim();
		String t_check_code = reg_fast_checkcode_input.getText().toString()
				.trim();

		// 如果正在检测昵称，就提示。
		if (isCheckingNickName) {
			currentDialogId = DIALOG_NICK_CHECKING;
			dialogSearchError();
		} else if (t_nickName == null || t_nickName.equals("")
				|| getWordCount(t_nickName) < 6
				|| getWordCount(t_nickName) > 32
				|| isNumeric(t_nickName) || !nickIsValid()) {
			currentDialogId = DIALOG_NICKNAME_INVALID;
			dialogSearchError();
		} else if (t_password == null || t_password.equals("")
				|| t_password.length() < 6
				|| t_password.length() > 32) {
			currentDialogId = PASSWORD_NULL;
			dialogSearchError();
		} else if (t_re_password == null || !t_re_password.equals(t_password)) {
			currentDialogId = PASSWORD_NOTSAME;
			dialogSearchError();
		} else if (t_check_code == null || t_check_code.equals("")
				|| t_check_code.length() <= 0) {
			currentDialogId = CHECKCODE_NULL;
			dialogSearchError();
		} else {
			if (reg_fast_agreement_checkbox.isChecked()) {

				// 启动注册流程
				boolean result = Utility.getUidManInstance().Uidm_Register(
						t_password, t_check_code,
						1, t_nickName,
						mTypeIndex, t_password_protected);
				if (result) {
					// 正在注册中
					currentDialogId = DIALOG_BEGIN_REGISTER;
					dialogSearchError();
				} else {
					showToast("注册失败！");
				}
			} else {
				// 用户不同意用户协议
				currentDialogId = AGREEMNT_NOT;
				dialogSearchError();
			}
		}
	}

	/**
	 * 检测昵称是否有效。
	 */
	public boolean nickIsValid() {
		boolean result = true;

		if (nickIsValid) {
			result = true;
		} else {
			// 如果当前输入的昵称与检测的昵称一致，则无法使用。
			if (reg_fast_nickname_input.getText().toString().trim()
					.equals(previousNickName)) {
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 与昵称注册状态相对应的界面显示。
	 * 
	 * @param _promptText
	 */
	private final void nickNameChecking(String _promptText) {
		reg_fast_checking_nickname.setTextColor(Color.RED);
		reg_fast_checking_nickname.setText(_promptText);
		reg_fast_checking_nickname.setVisibility(View.VISIBLE);
		reg_fast_commend_nickname.setVisibility(View.GONE);
		reg_fast_nickname_prompt.setVisibility(View.INVISIBLE);
	}

	/**
	 * 昵称有效。
	 */
	private final void nickNameValid() {
		reg_fast_checking_nickname.setTextColor(Color.GREEN);
		reg_fast_checking_nickname.setText("恭喜您，该昵称可用！");
		reg_fast_checking_nickname.setVisibility(View.VISIBLE);
		reg_fast_commend_nickname.setVisibility(View.GONE);
		reg_fast_nickname_prompt.setVisibility(View.INVISIBLE);
	}

	/**
	 * 昵称无效，界面显示推荐的3个昵称。
	 * 
	 * @param nickArray
	 */
	private final void nickNameNotValid(Object[] nickArray) {
		reg_fast_nickname_prompt.setVisibility(View.INVISIBLE);
		reg_fast_checking_nickname.setTextColor(Color.RED);
		reg_fast_checking_nickname.setText("该昵称已经被使用，您可以使用下面的昵称：");
		reg_fast_checking_nickname.setVisibility(View.VISIBLE);
		// 显示推荐的昵称文本框布局
		reg_fast_commend_nickname.setVisibility(View.VISIBLE);
		if (nickArray.length > 0) {
			// 显示第一个推荐昵称
			reg_fast_commend_nickname1.setText(((NickName) nickArray[0]).nickName);
			if (nickArray.length > 1) {
				// 显示第二个推荐昵称
				reg_fast_commend_nickname2.setText(((NickName) nickArray[1]).nickName);
				if (nickArray.length > 2) {
					// 显示第三个推荐昵称
					reg_fast_commend_nickname3.setText(((NickName) nickArray[2]).nickName);
				}
			}
		}
	}

	/**
	 * Toast 显示提示信息
	 * 
	 * @param _toastTxt
	 */
	public void showToast(String _toastTxt) {
		Toast.makeText(RegisterFastActivity.this, _toastTxt, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * 获取验证码成功
	 */
	public void getCheckCodeSucess(Image checkCodeImage) {
		checkCodeBitmap = Bitmap.createBitmap(checkCodeImage.bitmap);
		reg_fast_checkcode_image.setImageBitmap(checkCodeBitmap);
		reg_fast_checkcode_image.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		clearCheckCode();
	}

	/**
	 * 清除验证码
	 */
	private void clearCheckCode() {
		reg_fast_checkcode_input.setText("");
	}

	/**
	 * 获取验证码失败。
	 */
	public void getCheckCodeFailed(String errorMessage) {
		checkCodeBitmap = null;
		registerErrorMessage = errorMessage;
		if(registerErrorMessage == null){
			registerErrorMessage = "糟糕了！未能获取到验证码，请稍候重试。";
		}
		getImageError();
		currentDialogId = DIALOG_CHECKCODEGET_FAIL;
		dialogSearchError();
	}

	/**
	 * 获取图片错误。
	 */
	public void getImageError() {
		clearCheckCode();
		reg_fast_checkcode_image.setImageResource(R.drawable.checkcodefail);
		progressBar.setVisibility(View.GONE);
		reg_fast_checkcode_image.setVisibility(View.VISIBLE);
	}

	/**
	 * 销毁显示验证码图片。资源回收。
	 */
	private void DestoryCheckCodeBitmap() {
		if (checkCodeBitmap != null && !checkCodeBitmap.isRecycled()) {
			checkCodeBitmap.recycle();
			checkCodeBitmap = null;
		}
	}

	/**
	 * 获取校验码回调。
	 */
	@Override
	public void Get_UidData1(final int event, final int nStatus,
			final String pvData1, final Image checkImg) {
		if (event == 0) {
			isReGetCheckImg = true;
			switch (nStatus) {
			case 0:
				DOGID = pvData1;
				getCheckCodeSucess(checkImg);
				break;
			case 1:
				getCheckCodeFailed(pvData1);
				break;
			case 2:
			case 65535:
				isReGetCheckImg = false;
				getCheckCodeFailed(pvData1);
				break;
			default:
				getCheckCodeFailed(pvData1);
				break;
			}
		} else if (event == 1) {
			isReGetCheckImg = true;
			switch (nStatus) {
			case 0:
				DOGID = pvData1;
				getCheckCodeSucess(checkImg);
				break;
			case 1:
			case 2:
			case 65535:
				isReGetCheckImg = false;
				getCheckCodeFailed(pvData1);
				break;
			default:
				getCheckCodeFailed(pvData1);
				break;
			}
		}
	}

	/**
	 * 帐号相关
	 */
	LoginUserInf loginUserInfo = null;

	@Override
	public void Get_UidData2(final int event, final int nStatus,
			final String pvData1, final String pvData2) {

		destroyDialog();
		switch (event) {
		case 2:
			// 注册请求回调。
			isReGetCheckImg = true;
			if (nStatus == 2 || nStatus == 3
					|| nStatus == 4
					) { // 网络不可用也需要重新获取验证码。
				isReGetCheckImg = false;
				getImageError();
			}
			clearCheckCode();
			if (pvData1 != null) {
				REGISTER_FAIL_STR = pvData1;
			}
			// 显示注册失败的界面
			currentDialogId = DIALOG_REGISTER_FAIL;
			dialogSearchError();
			break;
		case 3:
			if (pvData2 != null) {
				registerSuccessStr = pvData2;
			}
			if (MyApplication.stateLoginLog == MyApplication.normalLoginLog
					|| MyApplication.stateLoginLog == MyApplication.naviLoginLog
					|| MyApplication.stateLoginLog == MyApplication.leavewordsLoginLog
					|| MyApplication.stateLoginLog != MyApplication.normalLoginLog) {
			}
			GSchedulerImplement.GetGSchedulerImplements().CreateGScheduler(
					true);
			Scheduler.getInstance().GSchedulerSetLogin();
			// ===================获取帐号信息===================
			loginUserInfo = Utility.getUidManInstance().uidm_getLoginUserInf();
			showDialog(DIALOG_REGISTER_SUCCESS);
			break;
		case 7:
			REGISTER_FAIL_STR = "网络出现异常";
			isReGetCheckImg = false;
			if (pvData1 != null) {
				REGISTER_FAIL_STR = pvData1;
			}
			// 显示注册失败的界面
			getImageError();
			currentDialogId = DIALOG_REGISTER_FAIL;
			dialogSearchError();
			break;
		}
	}

	/**
	 * 删除保存在EditText中的密码
	 */
	private void clearPassword() {
		reg_fast_secret_input.setText("");
		reg_fast_resecret_input.setText("");
	}

	// 注册成功
	private View successView() {
		// 创建注册成功布局
		TextView welcomeView = new TextView(this);
		welcomeView.setTextColor(Color.WHITE);
		welcomeView.setTextSize(16);
		// 设置留白
		welcomeView.setPadding(10, 5, 10, 5);
		welcomeView.append(registerSuccessStr + "\n\n");
		welcomeView.append("请牢记您的犬号或昵称，用于登录。" + "\n\n");
		welcomeView.append(Html.fromHtml("<font color='#FF9900'><big>犬号："
				+ DOGID + "</big></font>"));
		welcomeView.append("\n\n");
		if (loginUserInfo != null) {
			welcomeView.append(Html.fromHtml("<font color='#FF9900'><big>昵称："
					+ loginUserInfo.pNName + "</big></font>"));
			welcomeView.append("\n\n");
		}
		welcomeView
				.append("为了您的帐户安全，请你绑定邮箱或手机。密码如有遗失，可以通过邮箱或手机找回，也可使用邮箱或手机号进行登录。");
		// 刷新注册成功布局
		welcomeView.invalidate();
		return welcomeView;
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// 切换到后台时启动服务。
		Utility.startService(RegisterFastActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//统计分析软件
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//统计分析软件
		MobclickAgent.onResume(this);
		if (dialogPrompt != null && dialogPrompt.isShowing()) {
			try {
				dialogSearchError();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 关闭后台运行服务
		RegisterFastActivity.this.getApplicationContext().stopService(
				new Intent(RegisterFastActivity.this,
						cn.com.mirarex.android.navidog3x.service.NaviDogService.class));
	}

	/**
	 * 判断是否为数字。
	 */
	public static boolean isNumeric(String str) {
		boolean result = true;
		if (str.length() == 0) {
			result = false;
		} else {
			for (int i = str.length(); --i >= 0;) {
				if (!Character.isDigit(str.charAt(i))) {
					result = false;
				}
			}
		}
		return result;
	}

	@Override
	public void IuiNotifyFn_CallBack(int nIUIEvent, int nStatus, Object pvData,
			int nNNameNumber) {
		isCheckingNickName = false;
		switch (nIUIEvent) {
		// 检测nickname是否重复
		case 4:
			if (nStatus == 16) {
				// 成功
				nickNameValid();
				nickIsValid = true;// 设置该昵称有效
			} else {
				// 失败
				// 判断是否是该昵称已经被使用
				if (nStatus == 15) {// 昵称重复。
					nickIsValid = false;
					Object pvData1 = (Object[]) pvData;
					Object[] nameArray = (Object[]) pvData1;
					nickNameNotValid(nameArray);
				}

				// 判断是否格式错误
				else if (nStatus == 3) {
					nickIsValid = false;// 设置该昵称无效
					nickNameChecking("昵称格式错误，换一个试试吧。");
					reg_fast_commend_nickname.setVisibility(View.GONE);
				} else {// 其它错误
					nickIsValid = false;// 设置该昵称无效
					nickNameChecking("网络错误！");
					reg_fast_commend_nickname.setVisibility(View.GONE);
				}
			}
			break;
		case 8:
			nickIsValid = false;// 设置该昵称无效
			nickNameChecking("网络错误！");
			reg_fast_commend_nickname.setVisibility(View.GONE);
			break;
		default:
			nickIsValid = false;// 设置该昵称无效
			nickNameChecking("网络错误！");
			reg_fast_commend_nickname.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(RegisterFastActivity.this,
					RegisterSummaryActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// for UIDMAN
		Utility.getUidManInstance().Uidm_StopInteraction(); // 停止交互。

		showDialog = null;
		DestoryCheckCodeBitmap();
		super.onDestroy();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_CHECKCODEGET_FAIL:
			((AlertDialog) dialog).setMessage(registerErrorMessage);
			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	private DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return true;
		}
	};

	private void dialogSearchError() {
		String errorPrompt = "";
		int stateId = R.drawable.dog_face_cry;
		int buttonId = R.string.dialog_ok;
		destroyDialog();
		switch (currentDialogId) {
		case PASSWORD_NULL:
		case PASSWORD_NOTSAME:
		case CHECKCODE_NULL:
		case AGREEMNT_NOT:
		case 8:
		case DIALOG_PASSWORDPROTECTED_INVALID:
		case DIALOG_NICKNAME_INVALID:
			errorPrompt = ERROR_MESSAGE[currentDialogId];
			break;
		case DIALOG_BEGIN_REGISTER:
			errorPrompt = "注册中，请稍候...";
			buttonId = R.string.dialog_cancel;
			stateId = R.drawable.dog_face_laugh;
			break;
		case DIALOG_NICK_CHECKING:
			stateId = R.drawable.dog_face_laugh;
			errorPrompt = "正在检测昵称，请稍候";
			break;
		case DIALOG_REGISTER_FAIL:
			stateId = R.drawable.dog_face_cry;
			errorPrompt = REGISTER_FAIL_STR;
			break;
		case DIALOG_CHECKCODEGET_FAIL:
			stateId = R.drawable.dog_face_cry;
			errorPrompt = registerErrorMessage;
			break;
		}
		OnClickListener clearCacheListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_self_yes_spear_button1:
					dialogBackAndCancel();
					break;
				}
			}
		};
		DialogInterface.OnCancelListener dialogCancelListener = new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogBackAndCancel();
			}
		};
		dialogPrompt = DialogUtils.showYesSelfDialog(this, errorPrompt,
				clearCacheListener, dialogCancelListener, stateId, buttonId);
	}

	private final void destroyDialog() {
		if (dialogPrompt != null) {
			dialogPrompt.dismiss();
			dialogPrompt = null;
		}
	}

	private void dialogBackAndCancel() {
		destroyDialog();
		switch (currentDialogId) {
		case PASSWORD_NULL:
		case PASSWORD_NOTSAME:
			clearPassword();
			break;
		case CHECKCODE_NULL:
			clearCheckCode();
			break;
		case DIALOG_BEGIN_REGISTER:
			Utility.getUidManInstance().Uidm_StopInteraction();
			break;
		}
	}
}
