/*
 * Presents the navigation settings screen from a preference XML and keeps it in step with the
 * native navigation config returned by Utility.getNaviFigInstance(). onCreate reads each current
 * value from that config into the preferences and their "当前选择：" summaries.
 * onSharedPreferenceChanged writes each user change back and refreshes the summary; it only hears
 * changes while the listener is registered, between onResume and onPause. Joining or leaving the
 * road-condition sharing plan goes through ReventPlan: a progress dialog is shown, the request is
 * sent, and the plan answers through one of the two Get_ReportEventData callbacks. The car-logo
 * and recorder-folder entries open other activities, and the car-logo entry first requires a
 * successful login.
 */
package cn.com.mirarex.android.navidog3x.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.account.AccLoginActivity;
import cn.com.mirarex.android.navidog3x.drivingrecorder.DRFileManagerActivity;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.navivoice.PNaviVoice;
import cn.com.mirarex.publiccommon.PublicCommonJni;
import cn.com.mirarex.reportevent.ReporteventPlanNotify;
import cn.com.mirarex.reportevent.ReventPlan;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NaviKindSettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
		ReporteventPlanNotify, DialogInterface.OnClickListener {
	/**
	 * Preference keys; each must match a key in R.xml.navi_kind_setting, because findPreference
	 * casts the result and onSharedPreferenceChanged dispatches on these strings.
	 */
	private final String KEY_FOE_CHANGE_PRIORITYSETTING = "priorityLevelSetting";
	private final String KEY_FOR_CHANGE_VOICE = "voiceSetting";

	private final String KEY_FOR_CHANGE_MISSTOLLROAD = "missTollRoad";
	private final String KEY_FOR_SIMPLE_SOUND = "simpleVoicePrompt";
	private final String KEY_FOR_TRAFFIC_PLANROUTE = "TrafficPlanRouteSetting";
	private final String KEY_FOR_LOCATION_PROMPT = "locationP";
	private final String KEY_FOR_MYCARLOGOSETTING = "MyCarLogoSetting";
	private final String SELECTED = "当前选择：";
	private final String KEY_FOR_ROUNDCONDITION_BG = "roadconditionbggray";
	private final String KEY_FOR_BACKLIGHTSETTING = "backlightSetting";
	private final String KEY_FOR_ROUNDCONDITION_PLAN = "roadconditionplan";

	/**
	 * voiceId and priorityId hold list values as decimal strings, which are parsed back to ints to
	 * index the summary arrays and to call the native setters.
	 */
	private String voiceId, priorityId;

	private String mPlanRouteListId;

	private SharedPreferences defaultpref;

	private String eventListId;

	/**
	 * The only prompt id dialogLoginFailed distinguishes.
	 */
	private final int PROMPTLOGIN = 1;


	private RoundConditionPlanDialog roundConditionPlanDialog;


	/**
	 * Whether the user is currently in the road-condition sharing plan; it picks the dialog labels
	 * and whether a confirm click joins or leaves.
	 */
	public boolean isAddRoundConditionPlan;

	private String mRoadConditionListId;

	/**
	 * Return codes of Uidm_islogin(): 0 means logged in, 1 means login in progress, and 2 means
	 * login failed.
	 */
	public static final int LOGIN_ING = 1;
	public static final int LOGIN_SUCESS = 0;

	public static final int LOGIN_FAILED = 2;

	/**
	 * Parallel lists, so index i of voice is the label for value_voice[i]; both are filled in
	 * onCreate and cleared in onDestroy.
	 */
	private List<String> voice = new ArrayList<String>();
	private List<String> value_voice = new ArrayList<String>();

	Preference MycarLogoList = null;

	private final String KEY_FOR_DRIVING_RECORDER_FOLDER = "MyDrivingRecorderFolder";

	private Preference drivingRecorderFolder = null;
	
	private final String KEY_FOR_ROAD_CONDITION = "TrafficRoadConditionSetting";

	static {
		// Loads the native library when the class is initialised, before onCreate runs any of the
		// native-backed calls.
		System.loadLibrary("GFnavidog");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.navi_kind_setting);
		setTitle(R.string.navi_kind_setting);

		ListPreference priorityList = (ListPreference) getPreferenceScreen().findPreference(KEY_FOE_CHANGE_PRIORITYSETTING);
		ListPreference voiceList = (ListPreference) getPreferenceScreen().findPreference(KEY_FOR_CHANGE_VOICE);
		voiceList.setNegativeButtonText(R.string.no);
		// Value strings are the voice codes "0" to "6", not list positions. The summary below
		// therefore indexes R.array.voice_setting by code: if the child voice is absent, the first
		// entry is the female voice with value "1", and its summary is still voice_setting[1].
		voiceId = String.valueOf(Utility.getNaviFigInstance().GetVoice());
		// 判断语音版本情况
		if (Utility.getPNaviVoice().NaviVoiceIsExist(PNaviVoice.MANDARIN_CHILD, PNaviVoice.VOICEDIALECT_BEIJING) == 1) {
			voice.add("童声版");
			value_voice.add("0");
		}
		// The female voice is added unconditionally, so the list always has at least one entry.
		voice.add("女声版");
		value_voice.add("1");

		if (Utility.getPNaviVoice().NaviVoiceIsExist(PNaviVoice.MANDARIN_MAN, PNaviVoice.VOICEDIALECT_BEIJING) == 1) {
			voice.add("男声版");
			value_voice.add("2");
		}

		if (Utility.getPNaviVoice().NaviVoiceIsExist(PNaviVoice.MANDARIN_WOMAN, PNaviVoice.VOICEDIALECT_DONGBEI) == 1) {
			voice.add("东北话");
			value_voice.add("3");
		}

		if (Utility.getPNaviVoice().NaviVoiceIsExist(PNaviVoice.MANDARIN_WOMAN, PNaviVoice.VOICEDIALECT_GUANGDONG) == 1) {
			voice.add("广东话");
			value_voice.add("4");
		}

		if (Utility.getPNaviVoice().NaviVoiceIsExist(PNaviVoice.MANDARIN_WOMAN, PNaviVoice.VOICEDIALECT_SHANGHAI) == 1) {
			voice.add("上海话");
			value_voice.add("5");
		}

		if (Utility.getPNaviVoice().NaviVoiceIsExist(PNaviVoice.MANDARIN_WOMAN, PNaviVoice.VOICEDIALECT_SICHUAN) == 1) {
			voice.add("四川话");
			value_voice.add("6");
		}

		voiceList.setEntries(voice.toArray(new String[0]));
		voiceList.setEntryValues(value_voice.toArray(new String[0]));

		voiceList.setValue(voiceId);
		voiceList.setSummary("当前选择：" + getResources().getStringArray(R.array.voice_setting)[Integer.parseInt(voiceId)]);
		CheckBoxPreference locationPrompt = (CheckBoxPreference) getPreferenceScreen().findPreference(KEY_FOR_LOCATION_PROMPT);
		// Set before the change listener is registered. This key's listener branch flips the
		// stored flag instead of reading it, so a persisted change caught here would invert the
		// setting.
		locationPrompt.setChecked(Utility.getIsLocationPrompt());
		defaultpref = PreferenceManager.getDefaultSharedPreferences(this);
		defaultpref.registerOnSharedPreferenceChangeListener(this);
		priorityList.setNegativeButtonText(R.string.no);

		// The value read from preferences is replaced on the next line by the native priority, so
		// the native config decides the shown level.
		priorityId = defaultpref.getString(KEY_FOE_CHANGE_PRIORITYSETTING, "0");
		priorityId = String.valueOf(Utility.getNaviFigInstance().GetNaviPriority());
		priorityList.setSummary("当前选择：" + getResources().getStringArray(R.array.priority_levelsetting)[Integer.parseInt(priorityId)]);

		// Assumes the priority code equals the entry position, since it is used both as an array
		// index and as the value index.
		priorityList.setValueIndex(Integer.parseInt(priorityId));

		CheckBoxPreference missTollRoadPrompt = (CheckBoxPreference) getPreferenceScreen().findPreference(KEY_FOR_CHANGE_MISSTOLLROAD);
		// The checkbox means "avoid toll roads", the inverse of the native consider-toll flag. If
		// this changes the stored value, the already-registered listener writes the same value
		// back.
		missTollRoadPrompt.setChecked(!Utility.getNaviFigInstance().GetNaviConsidertoll());

		CheckBoxPreference simplePrompt = (CheckBoxPreference) getPreferenceScreen().findPreference(KEY_FOR_SIMPLE_SOUND);
		// The checkbox means simple prompts, the inverse of the native voice-cue flag.
		simplePrompt.setChecked(!Utility.getNaviFigInstance().GetVoicecue());

		// 路况地图文字灰色背景
		CheckBoxPreference roadConditionBgGrayPrompt = (CheckBoxPreference) getPreferenceScreen().findPreference(KEY_FOR_ROUNDCONDITION_BG);
		roadConditionBgGrayPrompt.setChecked(Utility.getNaviFigInstance().getmaproadconditionstyle());

		// 选择第三种优先级时，关闭并禁用避开收费开关
		if (getResources().getStringArray(R.array.value_priority_levelsetting)[2].equals(priorityId)) {
			((CheckBoxPreference) getPreferenceScreen().findPreference(KEY_FOR_CHANGE_MISSTOLLROAD)).setChecked(false);
			((CheckBoxPreference) getPreferenceScreen().findPreference(KEY_FOR_CHANGE_MISSTOLLROAD)).setEnabled(false);
		}

		// 背光选择
		ListPreference setbacklight = (ListPreference) getPreferenceScreen().findPreference(KEY_FOR_BACKLIGHTSETTING);
		// The native backlight level is 1-based and the list is 0-based. A native 2 gives value
		// "1" and summary backlightset[1], and the listener adds 1 back when saving.
		int eventListIndex = Utility.getNaviFigInstance().GetNaviBacklight();
		eventListId = String.valueOf(eventListIndex - 1);
		setbacklight.setValue(eventListId);
		setbacklight.setSummary("当前选择：" + getResources().getStringArray(R.array.backlightset)[eventListIndex - 1]);
		setbacklight.setNegativeButtonText(R.string.no);

		// 行程规划是否考虑实时路况
		ListPreference trafficplanroutelist = (ListPreference) getPreferenceScreen().findPreference(KEY_FOR_TRAFFIC_PLANROUTE);
		// The native value is used directly as both the list value and the summary index.
		int planroutelistindex = Utility.getNaviFigInstance().getntrecroute();
		mPlanRouteListId = String.valueOf(planroutelistindex);
		trafficplanroutelist.setValue(mPlanRouteListId);
		trafficplanroutelist.setSummary("当前选择：" + getResources().getStringArray(R.array.traffic_planroute_settingarray)[planroutelistindex]);
		trafficplanroutelist.setNegativeButtonText(R.string.no);
		// 共享路况设置
		int temp_state = Utility.getUidManInstance().Uidm_islogin();
		// 登录成功或登录中的情况下
		if (temp_state == LOGIN_SUCESS || temp_state == LOGIN_ING) {
			// 互动路况状态为2表示已加入共享
			if (Utility.getUidManInstance().uidm_gettrafficinfo(false, Utility.getUidManInstance().uidm_getautologinuid()) == 2) {
				isAddRoundConditionPlan = true;
			} else {
				isAddRoundConditionPlan = false;
			}
		} else {
			isAddRoundConditionPlan = false;
		}
		// 初始化定制化控件
		roundConditionPlanDialog = (RoundConditionPlanDialog) findPreference(KEY_FOR_ROUNDCONDITION_PLAN);
		// Login state is read again; only a completed login (0) enables the sharing dialog, so a
		// user who is still logging in may be marked joined but cannot change it here.
		int isLoginSuccess = Utility.getUidManInstance().Uidm_islogin();
		// 只有登录成功才能使用该设置
		if (isLoginSuccess == LOGIN_SUCESS) {
			roundConditionPlanDialog.setOnClickListener(this);
			// Labels are set only for the joined case; otherwise the dialog keeps its labels from
			// the XML.
			if (isAddRoundConditionPlan) {
				roundConditionPlanDialog.setNegativeButtonText("取消");
				roundConditionPlanDialog.setPositiveButtonText("确定");
				roundConditionPlanDialog.setSummary("当前状态:" + "已加入");
			}
			
			roundConditionPlanDialog.setEnabled(true);
		} else {
			roundConditionPlanDialog.setEnabled(false);
		}
		

		MycarLogoList = getPreferenceScreen().findPreference(
				KEY_FOR_MYCARLOGOSETTING);
		// Car-logo clicks are handled here and not by the preference listener, whose branch for
		// this key does nothing.
		MycarLogoList.setOnPreferenceClickListener(preclick);
		
		// 根据上次记录的设置值，显示当前选择
		ListPreference trafficRoadConditionlist = (ListPreference) getPreferenceScreen().findPreference(
				KEY_FOR_ROAD_CONDITION);
		// The value index comes from Utility's own storage, and only the summary is set from it;
		// the list's selected value is left as persisted.
		int index = Utility.getRoadConditionValueIndex(this);
		
		trafficRoadConditionlist.setSummary("当前选择："
				+ getResources().getStringArray(
						R.array.traffic_road_condition_settingarray)[index]);

		drivingRecorderFolder = getPreferenceScreen().findPreference(KEY_FOR_DRIVING_RECORDER_FOLDER);
		drivingRecorderFolder.setOnPreferenceClickListener(drivingFolderClick);
	}
	/**
	 * Opens the car-logo list only after toMyCar checks login; returning true marks the click as
	 * handled.
	 */
	Preference.OnPreferenceClickListener preclick = new Preference.OnPreferenceClickListener() {

		@Override
		public boolean onPreferenceClick(Preference preference) {
			if (preference == MycarLogoList) {
				toMyCar();
				return true;
			}
			return false;
		}

	};
	
	/**
	 * Opens the driving-recorder file manager for the folder entry and marks the click handled;
	 * other preferences fall through with false.
	 */
	Preference.OnPreferenceClickListener drivingFolderClick = new Preference.OnPreferenceClickListener() {
		
		@Override
		public boolean onPreferenceClick(Preference preference) {
			if(preference == drivingRecorderFolder) {
			                Intent i =new Intent(NaviKindSettingActivity.this, DRFileManagerActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(i);
				return true;
			} else {
				return false;
				
			} 
		}
	};
	
	/**
	 * A completed login (0) is required; the logging-in and failed states both show the login
	 * prompt.
	 */
	private void toMyCar() {
		if (Utility.getUidManInstance().Uidm_islogin() == LOGIN_SUCESS) {
			Intent intent = new Intent(this, CarLogoListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
		} else {
			dialogLoginFailed(PROMPTLOGIN);
		}
	}

	/**
	 * Shows the shared dialog field as a yes/no prompt. Yes opens the login screen and finishes
	 * this activity; no or back only dismisses. Any earlier dialog is dismissed first, so at most
	 * one is shown.
	 */
	private void dialogLoginFailed(int promptid) {
		destroyDialog();

		int stateId = R.drawable.dog_face_laugh;
		int button1Id = R.string.dialog_ok;
		int button2Id = R.string.dialog_cancel;
		String promptStr = getResources().getString(R.string.login_prompt);

		if (promptid == PROMPTLOGIN) {
			promptStr = getResources().getString(R.string.login_prompt);
		}

		View.OnClickListener clearCacheListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yesandno_button1) {
					skipActivity(AccLoginActivity.class, -1);
					destroyDialog();
					finish();
				} else if (v.getId() == R.id.dialog_self_yesandno_button2) {
					destroyDialog();
				}
			}
		};

		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				destroyDialog();
			}
		};
		dialog = DialogUtils.showYesOrNoSelfDialog(this, promptStr, clearCacheListener, cancelListener, stateId, button1Id, button2Id);
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target if one is in the task,
	 * clearing the activities above it.
	 */
	private void skipActivity(Class<?> skipCls, int indexId) {
		Intent curIntent = new Intent();
		curIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		curIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		curIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		curIntent.setClass(NaviKindSettingActivity.this, skipCls);
		
		startActivity(curIntent);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Each branch reads the new value from the preference store, pushes it to the native
		// config or Utility, and refreshes the matching summary.
		if (key.equals(KEY_FOR_CHANGE_VOICE)) {
			voiceId = sharedPreferences.getString(key, "0");

			ListPreference voiceList = (ListPreference) getPreferenceScreen().findPreference(key);
			voiceList.setSummary("当前选择："
					+ getResources().getStringArray(R.array.voice_setting)[Integer.parseInt(voiceId)]);
			Utility.getNaviFigInstance().SetVoice(Integer.parseInt(voiceId));
		} else if (key.equals(KEY_FOE_CHANGE_PRIORITYSETTING)) {
			priorityId = sharedPreferences.getString(key, "0");
			Utility.getNaviFigInstance().SetNaviPriority(Integer.parseInt(priorityId));
			ListPreference priorityList = (ListPreference) getPreferenceScreen().findPreference(key);
			priorityList.setSummary("当前选择："
					+ getResources().getStringArray(R.array.priority_levelsetting)[Integer.parseInt(priorityId)]);

			// The third priority value forces "avoid toll" off and disables it; any other value
			// only re-enables the checkbox and leaves its state unchanged.
			if (getResources().getStringArray(R.array.value_priority_levelsetting)[2].equals(priorityId)) {
				((CheckBoxPreference) getPreferenceScreen().findPreference(KEY_FOR_CHANGE_MISSTOLLROAD)).setChecked(false);
				((CheckBoxPreference) getPreferenceScreen().findPreference(KEY_FOR_CHANGE_MISSTOLLROAD)).setEnabled(false);
			} else {
				((CheckBoxPreference) getPreferenceScreen().findPreference(KEY_FOR_CHANGE_MISSTOLLROAD)).setEnabled(true);
			}


		} else if (key.equals(KEY_FOR_SIMPLE_SOUND)) {

			// Stored as the inverse, matching how onCreate loaded it.
			Utility.getNaviFigInstance().SetVoicecue(!sharedPreferences.getBoolean(key, false));
		} else if (key.equals(KEY_FOR_CHANGE_MISSTOLLROAD)) {
			Utility.getNaviFigInstance().SetNaviCnsidertoll(!sharedPreferences.getBoolean(key, false));
		} else if (key.equals(KEY_FOR_TRAFFIC_PLANROUTE)) {
			mPlanRouteListId = sharedPreferences.getString(key, "0");
			ListPreference trafficplanroutelist = (ListPreference) getPreferenceScreen().findPreference(key);
			int index = Integer.parseInt(mPlanRouteListId);
			trafficplanroutelist.setSummary("当前选择："
					+ getResources().getStringArray(R.array.traffic_planroute_settingarray)[index]);
			Utility.getNaviFigInstance().setntrecroute(index);
		} else if (key.equals(KEY_FOR_ROUNDCONDITION_BG)) {
			Utility.getNaviFigInstance().setmaproadconditionstyle(sharedPreferences.getBoolean(key, false));
		} else if (key.equals(KEY_FOR_BACKLIGHTSETTING)) {
			eventListId = sharedPreferences.getString(key, "0");
			ListPreference seteventList = (ListPreference) getPreferenceScreen().findPreference(key);

			int eventListIndex = Integer.parseInt(eventListId);
			seteventList.setSummary("当前选择："
					+ getResources().getStringArray(R.array.backlightset)[eventListIndex]);
			// Converts the 0-based list value back to the native 1-based level; value "0" is saved
			// as 1.
			Utility.getNaviFigInstance().SetNaviBacklight(eventListIndex + 1);
		} else if (key.equals(KEY_FOR_LOCATION_PROMPT)) {
			// Toggles instead of reading the new value, so it depends on each change event
			// matching exactly one flip of the checkbox.
			Utility.setIsLocationPrompt(!Utility.getIsLocationPrompt());
		}else if(key.equals(KEY_FOR_MYCARLOGOSETTING)){
			// 车标设置由点击事件处理
		}else if(key.equals(KEY_FOR_ROAD_CONDITION)){
			mRoadConditionListId = sharedPreferences.getString(key, "0");
			ListPreference roadConditionList = (ListPreference) getPreferenceScreen().findPreference(key);
			int index = Integer.parseInt(mRoadConditionListId);
			roadConditionList.setSummary("当前选择："
					+ getResources().getStringArray(R.array.traffic_road_condition_settingarray)[index]);
			// This list's selection is kept by Utility, which onCreate reads back through
			// getRoadConditionValueIndex.
			Utility.setRoadConditionValueIndex(this, index);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// The background service is stopped while this screen is shown and is restarted from
		// onUserLeaveHint.
		getApplicationContext().stopService(new Intent(this, NaviDogService.class));
		if (defaultpref != null) {
			// Registers again after onPause removed the listener; without this, changes made after
			// returning would not reach the native config.
			defaultpref.registerOnSharedPreferenceChangeListener(this);
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		// Runs when the user leaves with something like the home key, starting the service that
		// onResume stopped.
		Utility.startService(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		defaultpref.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismisses any open dialog so it does not outlive the activity.
		destroyDialog();
		voice.clear();
		value_voice.clear();
	}

	/**
	 * @param isApplyForAdd true 申请加入共享计划，false 申请退出
	 */
	private void applyForReportPlan(boolean isApplyForAdd) {
		// Does nothing if there is no plan instance or it reports busy. Request type 2 joins and 3
		// leaves. The vid is the temporary one while logging in and the account vid once logged
		// in; in any other state no request is sent.
		ReventPlan revenPlan = Utility.getReventPlanInstance();
		if (revenPlan != null) {
			// Registers this activity for the result callbacks before the request is made.
			revenPlan.eventplannotify(this, this);
			if (revenPlan.eventplanisbusy() == false) {
				if (isApplyForAdd) {
					if (Utility.getUidManInstance().Uidm_islogin() == LOGIN_ING) {
						revenPlan.eventplanrequest(2, Utility.getUidManInstance().uidm_getautologinuid(), PublicCommonJni.GetTemporaryVid());
					} else if (Utility.getUidManInstance().Uidm_islogin() == LOGIN_SUCESS) {
						revenPlan.eventplanrequest(2, Utility.getUidManInstance().uidm_getautologinuid(), Utility.getUidManInstance().Uidm_Getvid());
					}
				} else {
					if (Utility.getUidManInstance().Uidm_islogin() == LOGIN_ING) {
						revenPlan.eventplanrequest(3, Utility.getUidManInstance().uidm_getautologinuid(), PublicCommonJni.GetTemporaryVid());
					} else if (Utility.getUidManInstance().Uidm_islogin() == LOGIN_SUCESS) {
						revenPlan.eventplanrequest(3, Utility.getUidManInstance().uidm_getautologinuid(), Utility.getUidManInstance().Uidm_Getvid());
					}
				}
			}
		}
	}


	@Override
	public void Get_ReportEventData(int eventplansetstate, int errorcode) {
		// Failure callback: it closes the progress dialog, shows the error code, and restores the
		// labels for the unchanged membership flag.
		destroyDialog();
		Toast.makeText(this, "错误码为：" + errorcode, Toast.LENGTH_SHORT).show();
		 if(isAddRoundConditionPlan){
			 roundConditionPlanDialog.setNegativeButtonText("取消");
			 roundConditionPlanDialog.setPositiveButtonText("确定");
			 roundConditionPlanDialog.setSummary("当前状态:" + "已加入");
		 }else{
			 roundConditionPlanDialog.setNegativeButtonText("拒绝");
			 roundConditionPlanDialog.setPositiveButtonText("接受并加入");
			 roundConditionPlanDialog.setSummary("当前状态:" + "未加入");
		 }
	}

	@Override
	public void Get_ReportEventData(int eventplansetstate, String veninfo) {
		destroyDialog();
		// State 0 moves the labels to the state after the request. Leaving (flag was true) shows
		// not-joined and sets road style 3; joining shows joined. The flag is flipped only for
		// state 0.
		if (eventplansetstate == 0) {
			if(isAddRoundConditionPlan ) {
				roundConditionPlanDialog.setNegativeButtonText("拒绝");
				roundConditionPlanDialog.setPositiveButtonText("接受并加入");
				roundConditionPlanDialog.setSummary("当前状态:" + "未加入");
				Utility.getNaviFigInstance().setroundrobinstyle(3);
			}else{
				roundConditionPlanDialog.setNegativeButtonText("取消");
				roundConditionPlanDialog.setPositiveButtonText("确定");
				roundConditionPlanDialog.setSummary("当前状态:" + "已加入");
			}
			isAddRoundConditionPlan = !isAddRoundConditionPlan;
		}
		
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reacts only to the positive button of the sharing dialog; other dialogs and buttons are
		// ignored.
		if (dialog.equals(roundConditionPlanDialog.getDialog())) {// 如果是路况回报加入共享是确定按钮
			if (which == DialogInterface.BUTTON_POSITIVE) {// 判断是确定
				if (isAddRoundConditionPlan) {// 已经加入了。则退出
					dialogAidog(false);
					// The negated flag makes the request the opposite of the current state:
					// leaving when joined, joining when not. The flag itself changes only on a
					// success callback.
					applyForReportPlan(!isAddRoundConditionPlan);
				} else {// 未加入
					dialogAidog(true);
					applyForReportPlan(!isAddRoundConditionPlan);
				}
			}
		}
	}
	
	
	/**
	 * Dismisses and clears the single shared dialog; a null field is skipped, so repeated calls
	 * are harmless.
	 */
	private final void destroyDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Holds whichever dialog is showing, either the login prompt or the progress dialog; each show
	 * method replaces it through destroyDialog.
	 */
	Dialog dialog = null;
	/**
	 * Shows a wait dialog with a single cancel button, using a laughing face for joining and a
	 * crying face for leaving.
	 */
	private void dialogAidog(final boolean isAdd) {
		destroyDialog();

		int button1Id = R.string.dialog_cancel;
		String prompt = "";
		if (isAdd) {
			prompt = "正在加入互动路况共享计划，请耐心等待....";
		} else {
			prompt = "正在退出互动路况共享计划，请耐心等待....";
		}

		int stateId = R.drawable.dog_face_laugh;
		if (isAdd) {
			stateId = R.drawable.dog_face_laugh;
		} else {
			stateId = R.drawable.dog_face_cry;
		}
		View.OnClickListener clearCacheListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					destroyDialog();
					// Cancelling the wait, by button or by back, dismisses it and calls
					// setReventPlanNull on the shared plan.
					Utility.setReventPlanNull();
				}

			}
		};

		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				destroyDialog();
				Utility.setReventPlanNull();
			}
		};

		dialog = DialogUtils.showYesSelfDialog(this, prompt, clearCacheListener, cancelListener, stateId, button1Id);
	}
}
