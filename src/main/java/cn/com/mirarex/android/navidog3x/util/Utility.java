package cn.com.mirarex.android.navidog3x.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.navidogbrowse.NavidogBrowseActivity;
import cn.com.mirarex.aroundcondition.RCondition;
import cn.com.mirarex.citylistsearch.CLSearch;
import cn.com.mirarex.citylistsearch.CityList;
import cn.com.mirarex.citylistsearch.CityNode;
import cn.com.mirarex.citypredata.CityPreDataClass;
import cn.com.mirarex.gps.locationkit.ELocationInfo;
import cn.com.mirarex.gps.locationkit.LocKit;
import cn.com.mirarex.history.HistoryPOI;
import cn.com.mirarex.memberservice.MemberServiceClass;
import cn.com.mirarex.microbloginfo.MicroBlogInfo;
import cn.com.mirarex.naviconfig.NAVIFIG;
import cn.com.mirarex.navivoice.PNaviVoice;
import cn.com.mirarex.publiccommon.PublicCommonJni;
import cn.com.mirarex.recordpoi.RPOI;
import cn.com.mirarex.recordpoisync.RecordPoi_Sync;
import cn.com.mirarex.reportevent.ReventPlan;
import cn.com.mirarex.stat.Sstat;
import cn.com.mirarex.uidmanage.UIDMAN;
import cn.com.mirarex.versionmanage.VERMAN;

import java.io.File;

/**
 * 工具类：引擎各模块的单例、程序保存的设置以及常用的辅助方法
 * 
 * Every engine wrapper is created on its first use and kept in a static field for the life of the
 * process, so all screens share one native object per module. init must run first (MyApplication
 * does it in onCreate), because the settings and the helpers that need a context use the
 * application context kept there.
 */
public class Utility {

	/**
	 * The file the engine reads the program version from. Every wrapper that asks for a product
	 * version is created with the version it holds.
	 */
	private static final String VERSION_FILE = "androidversion.txt";

	/**
	 * The background service that runs while the user is outside the app. It is started by name,
	 * and the screens stop it with the same component when they come back.
	 */
	private static final String NAVIDOG_SERVICE = "cn.com.mirarex.android.navidog3x.service.NaviDogService";

	// 浏览器页面读取的参数名
	private static final String BROWSE_TITLE = "TITLE";
	private static final String BROWSE_URL = "URL";

	// 设置的存储文件及键值
	/**
	 * A file of its own, apart from the default preferences that the settings screens write. The
	 * settings screen flips the location prompt flag instead of reading its own check box, so the
	 * two must not share a key.
	 */
	private static final String PREFERENCES_NAME = "navidog_setting";
	private static final String KEY_IS_SHOW_OLD = "isShowOld";
	private static final String KEY_IS_SHOW_HELP = "isShowHelp";
	private static final String KEY_IS_SHOW_NAVI_MENGBAN = "isShowNaviMengban";
	private static final String KEY_IS_SHOW_ROUTE_SUMMARY = "isShowRouteSummary";
	private static final String KEY_IS_LOCATION_PROMPT = "isLocationPrompt";
	private static final String KEY_IS_BATTERY_LOWER_PROMPT = "isBatteryLowerPrompt";
	private static final String KEY_IS_THEME_CURRENT_ROUTE = "isThemeCurrentRoute";
	private static final String KEY_IS_THEME_EVENT = "isThemeEvent";
	private static final String KEY_IS_THEME_HUDONG = "isThemeHuDong";
	private static final String KEY_IS_THEME_DEFAULT_INSERT = "isThemeDefaultInsert";
	private static final String KEY_SCALE_NUM = "scaleNum";
	private static final String KEY_CURRENT_SCALE_ID = "currentScaleId";
	private static final String KEY_ROAD_CONDITION_INDEX = "roadConditionValueIndex";

	/**
	 * The same count of zoom levels the scale widgets start with before the map reports its own.
	 */
	private static final int DEFAULT_SCALE_NUM = 20;

	/**
	 * Map meshes are 130 pixels square; the map screens pass the same size to the engine.
	 */
	private static final int MAP_MESH_SIZE = 130;

	/**
	 * How long the screen stays lit after a voice prompt in backlight mode 4.
	 */
	private static final long BRIGHT_PROMPT_TIMEOUT = 15 * 1000;
	private static final int BACKLIGHT_PROMPT = 4;

	/**
	 * NaviConfig voice values 0 to 6 as the settings screen lists them: child, woman and man in
	 * Mandarin, then the Dongbei, Guangdong, Shanghai and Sichuan dialects. The woman's Mandarin
	 * voice (1) is always installed.
	 */
	private static final int DEFAULT_VOICE = 1;
	private static final int[][] VOICE_PACKS = {
			{ PNaviVoice.MANDARIN_CHILD, PNaviVoice.VOICEDIALECT_BEIJING },
			{ PNaviVoice.MANDARIN_WOMAN, PNaviVoice.VOICEDIALECT_BEIJING },
			{ PNaviVoice.MANDARIN_MAN, PNaviVoice.VOICEDIALECT_BEIJING },
			{ PNaviVoice.MANDARIN_WOMAN, PNaviVoice.VOICEDIALECT_DONGBEI },
			{ PNaviVoice.MANDARIN_WOMAN, PNaviVoice.VOICEDIALECT_GUANGDONG },
			{ PNaviVoice.MANDARIN_WOMAN, PNaviVoice.VOICEDIALECT_SHANGHAI },
			{ PNaviVoice.MANDARIN_WOMAN, PNaviVoice.VOICEDIALECT_SICHUAN } };

	/**
	 * Uidm_islogin answers 0 when the user is logged in.
	 */
	private static final int LOGIN_SUCESS = 0;

	private static Context appContext = null;
	private static SharedPreferences preferences = null;

	// 引擎模块单例
	private static UIDMAN uidMan = null;
	private static LocKit locKit = null;
	private static Sstat stat = null;
	private static VERMAN verMan = null;
	private static NAVIFIG naviFig = null;
	private static PNaviVoice pNaviVoice = null;
	private static MemberServiceClass memberService = null;
	private static RPOI recordPoi = null;
	private static RecordPoi_Sync recordPoiSync = null;
	private static String recordPoiSyncUid = null;
	private static HistoryPOI historyPoi = null;
	private static MicroBlogInfo microBlogInfo = null;
	private static CityPreDataClass cityPreData = null;
	private static RCondition rCondition = null;
	private static ReventPlan reventPlan = null;

	private static PowerManager.WakeLock brightLock = null;

	private Utility() {
	}

	/**
	 * 初始化：保存程序上下文及设置存储
	 */
	public static synchronized void init(Context context) {
		appContext = context.getApplicationContext();
		preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences getPreferences() {
		if (preferences == null) {
			throw new IllegalStateException("Utility.init has not run");
		}
		return preferences;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private static void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	private static void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}

	private static String getProVersion() {
		return PublicCommonJni.publicgetversion(VERSION_FILE);
	}

	/*********************************************************************
	 * 引擎模块
	 *********************************************************************/

	/**
	 * 用户帐号管理
	 */
	public static synchronized UIDMAN getUidManInstance() {
		if (uidMan == null) {
			uidMan = new UIDMAN(getProVersion());
		}
		return uidMan;
	}

	/**
	 * 定位模块
	 */
	public static synchronized LocKit getLocationKit() {
		// lkclear (the main map calls it when it stops locating) drops the kit's monitor adapter,
		// and from then on lkdelmonitor answers false. Deleting the null listener changes nothing
		// else, so it tells whether the kit has to be initialized again.
		if (locKit == null) {
			locKit = new LocKit();
			locKit.lkinitialize(VERSION_FILE);
		} else if (!locKit.lkdelmonitor(null)) {
			locKit.lkinitialize(VERSION_FILE);
		}
		return locKit;
	}

	/**
	 * 统计模块
	 */
	public static synchronized Sstat getStatInstance() {
		if (stat == null) {
			stat = new Sstat(getProVersion());
		}
		return stat;
	}

	/**
	 * 版本管理
	 */
	public static synchronized VERMAN getVerManInstance() {
		if (verMan == null) {
			verMan = new VERMAN(getProVersion());
		}
		return verMan;
	}

	/**
	 * 释放版本管理，下次获取时重新创建
	 */
	public static synchronized void setVerManInstanceNull() {
		if (verMan != null) {
			verMan.VersionManageDestroy();
			verMan = null;
		}
	}

	/**
	 * 导航设置
	 */
	public static synchronized NAVIFIG getNaviFigInstance() {
		if (naviFig == null) {
			naviFig = new NAVIFIG();
		}
		return naviFig;
	}

	/**
	 * 语音包下载
	 */
	public static synchronized PNaviVoice getPNaviVoice() {
		if (pNaviVoice == null) {
			pNaviVoice = new PNaviVoice(PNaviVoice.CACHESIZE_DEFAULT);
		}
		return pNaviVoice;
	}

	/**
	 * 释放语音包下载，下次获取时重新创建
	 */
	public static synchronized void setPNaviVoiceIntanceNull() {
		if (pNaviVoice != null) {
			pNaviVoice.NaviVoiceDestroy();
			pNaviVoice = null;
		}
	}

	/**
	 * 会员服务
	 */
	public static synchronized MemberServiceClass getMemberServiceInstance() {
		if (memberService == null) {
			memberService = new MemberServiceClass(getProVersion());
		}
		return memberService;
	}

	/**
	 * 本地收藏夹
	 */
	public static synchronized RPOI getRecordPoi() {
		if (recordPoi == null) {
			recordPoi = new RPOI();
		}
		return recordPoi;
	}

	/**
	 * 与服务器同步的收藏夹，属于当前登录的帐号
	 * 
	 * The context is not needed here; the account comes from the UID manager.
	 */
	public static synchronized RecordPoi_Sync getRecordPoi_Sync(Context context) {
		// The sync store is made with the account's id and password, so another account gets a
		// new one. After a password change destroyRecordPoi_Sync drops the old one.
		String uid = getUidManInstance().uidm_getautologinuid();
		if (recordPoiSync != null && !isSameUid(uid, recordPoiSyncUid)) {
			destroyRecordPoi_Sync();
		}
		if (recordPoiSync == null) {
			recordPoiSync = new RecordPoi_Sync(uid, getUidManInstance().uidm_getautologinpwd());
			recordPoiSyncUid = uid;
		}
		return recordPoiSync;
	}

	private static boolean isSameUid(String uid1, String uid2) {
		return uid1 == null ? uid2 == null : uid1.equals(uid2);
	}

	/**
	 * 释放同步收藏夹（修改密码或注销前调用）
	 */
	public static synchronized void destroyRecordPoi_Sync() {
		if (recordPoiSync != null) {
			recordPoiSync.recordpoidestroy_sync();
			recordPoiSync = null;
			recordPoiSyncUid = null;
		}
	}

	/**
	 * 搜索历史
	 */
	public static synchronized HistoryPOI getHistoryPoi() {
		if (historyPoi == null) {
			historyPoi = new HistoryPOI();
		}
		return historyPoi;
	}

	/**
	 * 微博绑定信息
	 */
	public static synchronized MicroBlogInfo GetMicroBlogInfoInstance() {
		if (microBlogInfo == null) {
			microBlogInfo = new MicroBlogInfo(getProVersion());
		}
		return microBlogInfo;
	}

	/**
	 * 城市优惠数据
	 */
	public static synchronized CityPreDataClass GetCityPreDataInstance() {
		if (cityPreData == null) {
			cityPreData = new CityPreDataClass(getProVersion());
		}
		return cityPreData;
	}

	/**
	 * 周边条件及路况事件分类
	 */
	public static synchronized RCondition getRCondition() {
		if (rCondition == null) {
			rCondition = new RCondition();
		}
		return rCondition;
	}

	/**
	 * 互动路况共享计划
	 */
	public static synchronized ReventPlan getReventPlanInstance() {
		if (reventPlan == null) {
			reventPlan = new ReventPlan();
		}
		return reventPlan;
	}

	/**
	 * 取消并释放共享计划请求，下次获取时重新创建
	 */
	public static synchronized void setReventPlanNull() {
		if (reventPlan != null) {
			// Called when the user cancels the waiting dialog, so a request may still be running.
			reventPlan.eventplanstop();
			reventPlan.eventplandestroy();
			reventPlan = null;
		}
	}

	/*********************************************************************
	 * 帐号与位置
	 *********************************************************************/

	/**
	 * 登录用户的id，未登录时为null
	 */
	public static String GetUid() {
		// States 1 (logging in) and 2 (failed) have no user id yet.
		int state = getUidManInstance().Uidm_islogin();
		if (state != 1 && state != 2) {
			return getUidManInstance().Uidm_GetLoginuid();
		}
		return null;
	}

	/**
	 * 最后定位点，作为网页地址的参数，如 "&lon=418946000&lat=143967000"
	 */
	public static String getLastLocationInfo() {
		// Without a fix both values are sent as 0, the same as the pages that add them
		// themselves.
		return "&lon=" + getLongitude() + "&lat=" + getLatitude();
	}

	/**
	 * 最后定位点的纬度，没有定位时为0
	 */
	public static int getLatitude() {
		ELocationInfo location = getLocationKit().getlastloc();
		return location != null ? location.lat : 0;
	}

	/**
	 * 最后定位点的经度，没有定位时为0
	 */
	public static int getLongitude() {
		ELocationInfo location = getLocationKit().getlastloc();
		return location != null ? location.lon : 0;
	}

	/**
	 * 当前所在城市的代码，没有定位或没有城市列表时为0
	 */
	public static int GetCityCode() {
		// The city whose centre lies nearest to the last fix. A city's nID is its city code.
		int lon = getLongitude();
		int lat = getLatitude();
		if (lon == 0 && lat == 0) {
			return 0;
		}
		CLSearch search = new CLSearch();
		CityNode nearest = null;
		long nearestDistance = Long.MAX_VALUE;
		int count = search.CLGetCount();
		for (int i = 0; i < count; i++) {
			CityNode node = nearestCity(search.CLGetAt(i), lon, lat);
			if (node != null) {
				long distance = squareDistance(node, lon, lat);
				if (distance < nearestDistance) {
					nearest = node;
					nearestDistance = distance;
				}
			}
		}
		search.CLDestory();
		return nearest != null ? nearest.nID : 0;
	}

	/**
	 * The node itself or, for a province, the nearest of the cities below it.
	 */
	private static CityNode nearestCity(CityNode node, int lon, int lat) {
		if (node == null) {
			return null;
		}
		CityList children = node.pCityList;
		if (!node.bList || children == null || children.pNode == null) {
			return node.pCity != null ? node : null;
		}
		CityNode nearest = null;
		long nearestDistance = Long.MAX_VALUE;
		for (int i = 0; i < children.nNodeNumber && i < children.pNode.length; i++) {
			CityNode child = nearestCity(children.pNode[i], lon, lat);
			if (child != null) {
				long distance = squareDistance(child, lon, lat);
				if (distance < nearestDistance) {
					nearest = child;
					nearestDistance = distance;
				}
			}
		}
		return nearest;
	}

	private static long squareDistance(CityNode node, int lon, int lat) {
		long dLon = (long) node.pCity.lon - lon;
		long dLat = (long) node.pCity.lat - lat;
		return dLon * dLon + dLat * dLat;
	}

	/**
	 * 彩票页面地址的参数，接在 R.string.ticket_url 与来源编号之后
	 * 
	 * The context is not needed here; the values come from the engine.
	 */
	public static String GetTicketURL(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append("&version=");
		sb.append(getVerManInstance().VmgetProver());
		sb.append("&mobileid=");
		sb.append(DeviceInfo.pMobileID);
		sb.append("&uid=");
		// 未登录时uid为0
		if (getUidManInstance().Uidm_islogin() == LOGIN_SUCESS) {
			sb.append(getUidManInstance().Uidm_GetLoginuid());
		} else {
			sb.append("0");
		}
		sb.append(getLastLocationInfo());
		return sb.toString();
	}

	/**
	 * 导航使用的语音，所选语音包已不存在时使用女声
	 */
	public static String getVoice() {
		int voice = getNaviFigInstance().GetVoice();
		if (voice < 0 || voice >= VOICE_PACKS.length) {
			voice = DEFAULT_VOICE;
		} else if (voice != DEFAULT_VOICE
				&& getPNaviVoice().NaviVoiceIsExist(VOICE_PACKS[voice][0], VOICE_PACKS[voice][1]) != 1) {
			voice = DEFAULT_VOICE;
		}
		return String.valueOf(voice);
	}

	/*********************************************************************
	 * 设置
	 *********************************************************************/

	/**
	 * 导航中方向的显示方式：true 转动方向指针（默认），false 转动车标
	 */
	public static boolean getIsShowOld(Context context) {
		return getPreferences(context).getBoolean(KEY_IS_SHOW_OLD, true);
	}

	public static void setIsShowOld(Context context, boolean isShowOld) {
		getPreferences(context).edit().putBoolean(KEY_IS_SHOW_OLD, isShowOld).apply();
	}

	/**
	 * 新手引导是否还要显示
	 */
	public static void setIsShowHelp(boolean isShowHelp) {
		putBoolean(KEY_IS_SHOW_HELP, isShowHelp);
	}

	/**
	 * 实时导航的使用说明蒙版，第一次导航时显示
	 */
	public static boolean getIsShowNaviMengban() {
		return getPreferences().getBoolean(KEY_IS_SHOW_NAVI_MENGBAN, true);
	}

	public static void setIsShowNaviMengban(boolean isShow) {
		putBoolean(KEY_IS_SHOW_NAVI_MENGBAN, isShow);
	}

	/**
	 * 路线概览的使用说明蒙版，第一次显示路线时显示
	 */
	public static boolean getIsShowRouteSummary() {
		return getPreferences().getBoolean(KEY_IS_SHOW_ROUTE_SUMMARY, true);
	}

	public static void setIsShowRouteSummary(boolean isShow) {
		putBoolean(KEY_IS_SHOW_ROUTE_SUMMARY, isShow);
	}

	/**
	 * 定位提示（默认开启）
	 */
	public static boolean getIsLocationPrompt() {
		return getPreferences().getBoolean(KEY_IS_LOCATION_PROMPT, true);
	}

	public static void setIsLocationPrompt(boolean isPrompt) {
		putBoolean(KEY_IS_LOCATION_PROMPT, isPrompt);
	}

	/**
	 * 导航中电量低时的节能提示，选择“不再提示”后关闭
	 */
	public static boolean getIsBatteryLowerPrompt() {
		return getPreferences().getBoolean(KEY_IS_BATTERY_LOWER_PROMPT, true);
	}

	public static void setIsBatteryLowerPrompt(boolean isPrompt) {
		putBoolean(KEY_IS_BATTERY_LOWER_PROMPT, isPrompt);
	}

	/**
	 * 主题：当前路线（默认开启，与互动路况互斥）
	 */
	public static boolean getIsThemeCurrentRoute() {
		return getPreferences().getBoolean(KEY_IS_THEME_CURRENT_ROUTE, true);
	}

	public static void setIsThemeCurrentRoute(boolean isCheck) {
		putBoolean(KEY_IS_THEME_CURRENT_ROUTE, isCheck);
	}

	/**
	 * 主题：事件（默认开启）
	 */
	public static boolean getIsThemeEvent() {
		return getPreferences().getBoolean(KEY_IS_THEME_EVENT, true);
	}

	public static void setIsThemeEvent(boolean isCheck) {
		putBoolean(KEY_IS_THEME_EVENT, isCheck);
	}

	/**
	 * 主题：互动路况（需要登录，默认关闭）
	 */
	public static boolean getIsThemeHuDong() {
		return getPreferences().getBoolean(KEY_IS_THEME_HUDONG, false);
	}

	public static void setIsThemeHuDong(boolean isCheck) {
		putBoolean(KEY_IS_THEME_HUDONG, isCheck);
	}

	/**
	 * 默认主题是否已经写入主题表
	 */
	public static boolean getIsThemeDefaultInsert() {
		return getPreferences().getBoolean(KEY_IS_THEME_DEFAULT_INSERT, false);
	}

	public static void setIsThemeDefaultInsert(boolean isInsert) {
		putBoolean(KEY_IS_THEME_DEFAULT_INSERT, isInsert);
	}

	/**
	 * 地图缩放级别的个数
	 */
	public static int getScaleNum() {
		return getPreferences().getInt(KEY_SCALE_NUM, DEFAULT_SCALE_NUM);
	}

	public static void setScaleNum(int scaleNum) {
		putInt(KEY_SCALE_NUM, scaleNum);
	}

	/**
	 * 退出地图时的缩放级别
	 */
	public static void setCurrentScaleId(int scaleId) {
		putInt(KEY_CURRENT_SCALE_ID, scaleId);
	}

	/**
	 * 导航中路况播报范围的选择：R.array.traffic_road_condition_settingarray 的序号（默认第一项）
	 */
	public static int getRoadConditionValueIndex(Context context) {
		return getPreferences(context).getInt(KEY_ROAD_CONDITION_INDEX, 0);
	}

	public static void setRoadConditionValueIndex(Context context, int index) {
		getPreferences(context).edit().putInt(KEY_ROAD_CONDITION_INDEX, index).apply();
	}

	/**
	 * 是否按屏幕大小设置地图网格缓存
	 */
	public static boolean isSettingMapMesh() {
		// The screen size is known once DeviceInfo.init has run.
		return DeviceInfo.widthPixels > 0 && DeviceInfo.heightPixels > 0;
	}

	/**
	 * 地图网格缓存个数
	 */
	public static int getMapMeshCount() {
		// The meshes that cover the screen and one more on each side for dragging. 480x800 gives
		// (4 + 2) * (7 + 2) = 54, in either orientation.
		int columns = (DeviceInfo.widthPixels + MAP_MESH_SIZE - 1) / MAP_MESH_SIZE + 2;
		int rows = (DeviceInfo.heightPixels + MAP_MESH_SIZE - 1) / MAP_MESH_SIZE + 2;
		return columns * rows;
	}

	/*********************************************************************
	 * 辅助方法
	 *********************************************************************/

	/**
	 * 用户离开程序时启动后台服务；各页面回到前台时自行停止
	 */
	public static void startService(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, NAVIDOG_SERVICE);
		context.getApplicationContext().startService(intent);
	}

	/**
	 * 在程序内置浏览器中打开网页
	 * 
	 * @param title
	 *            "Display" 时显示进入按钮（广告页），null 为普通页面
	 */
	public static void startNavidogBrowse(Context context, String title, String url) {
		Intent intent = new Intent(context, NavidogBrowseActivity.class);
		// The browser compares the title with "Display" and needs it non-null.
		intent.putExtra(BROWSE_TITLE, title != null ? title : "");
		intent.putExtra(BROWSE_URL, url);
		// Opening the browser is not the user leaving the app, so no service start on the way.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 短提示
	 */
	public static Toast getToast(int resId) {
		return Toast.makeText(appContext, resId, Toast.LENGTH_SHORT);
	}

	/**
	 * 打电话：在拨号界面填入号码，由用户拨出
	 */
	public static void tel(String number, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number.trim(), null));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static WifiManager getWifiManager() {
		return (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * WIFI是否打开
	 */
	public static boolean wifiIsEnable() {
		return getWifiManager().isWifiEnabled();
	}

	/**
	 * 打开或关闭WIFI
	 */
	public static void setWifiState(boolean isEnable) {
		getWifiManager().setWifiEnabled(isEnable);
	}

	/**
	 * 外卡剩余空间（字节），没有外卡时为0
	 */
	public static long getSDSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		File path = Environment.getExternalStorageDirectory();
		return path.getUsableSpace();
	}

	/**
	 * 保持屏幕常亮
	 * 
	 * @param backlight
	 *            导航设置的背光值；4 为播报时点亮，屏幕亮一会儿后恢复，其余一直亮到 destroyBrightSceen
	 */
	public static synchronized void setBrightScreen(Context context, int backlight) {
		if (brightLock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			brightLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
					"navidog:brightscreen");
			// Not counted, so one release ends it however often it was acquired, and each
			// prompt in mode 4 restarts the timeout.
			brightLock.setReferenceCounted(false);
		}
		if (backlight == BACKLIGHT_PROMPT) {
			brightLock.acquire(BRIGHT_PROMPT_TIMEOUT);
		} else {
			brightLock.acquire();
		}
	}

	/**
	 * 取消屏幕常亮
	 */
	public static synchronized void destroyBrightSceen() {
		if (brightLock != null) {
			if (brightLock.isHeld()) {
				brightLock.release();
			}
			brightLock = null;
		}
	}
}
