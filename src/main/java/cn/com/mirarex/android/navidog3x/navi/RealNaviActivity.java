/*
 * Runs live turn-by-turn navigation on one screen and hosts a camera driving recorder beside it.
 * Location fixes from the location kit arrive in Get_LocationInfo, which starts the VMapNavi
 * engine on the first fix and feeds it on later ones. The engine answers through
 * Get_BrowseVMapNaviData with numbered events that redraw the map, refresh speed, distance, time
 * and turn prompts, play voice clips and copy values to HUDActivity's static setters. Dialogs
 * follow route loading, rerouting, detour offers and errors, and destroyRescource tears everything
 * down and returns to NaviDogActivity. The recorder part shrinks the map into a corner, drives
 * Camera and MediaRecorder in repeating segments, and stores one record per second in a database
 * from a background thread.
 */
package cn.com.mirarex.android.navidog3x.navi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.GSchedulerImplement;
import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.drivingrecorder.DRDrivingRecorderDatabase;
import cn.com.mirarex.android.navidog3x.drivingrecorder.DRFileInfo;
import cn.com.mirarex.android.navidog3x.drivingrecorder.DRFileManagerActivity;
import cn.com.mirarex.android.navidog3x.drivingrecorder.DRRecorderUtils;
import cn.com.mirarex.android.navidog3x.drivingrecorder.DRSettingPreferencesActivity;
import cn.com.mirarex.android.navidog3x.eventreport.EventReportActivity;
import cn.com.mirarex.android.navidog3x.onclicklistener.OneClickListener;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.setting.NaviKindSettingActivity;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.MyDialogCallBack;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.android.navidog3x.vo.SpeedUtil;
import cn.com.mirarex.android.navidog3x.widget.CSDegreeScale;
import cn.com.mirarex.android.navidog3x.widget.CSDirectView;
import cn.com.mirarex.android.navidog3x.widget.CSStartingPoint;
import cn.com.mirarex.android.navidog3x.widget.MapEventListener;
import cn.com.mirarex.android.navidog3x.widget.RealTimeNaviMapView;
import cn.com.mirarex.gps.locationkit.ELocationInfo;
import cn.com.mirarex.gps.locationkit.LocationKitPosiInfo;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.mapnavi.BrowseVMapNaviCircumventPoint;
import cn.com.mirarex.mapnavi.BrowseVMapNaviNotifyFn;
import cn.com.mirarex.mapnavi.BrowseVMapNaviPlayPoint;
import cn.com.mirarex.mapnavi.BrowseVMapNaviPromptPoint;
import cn.com.mirarex.mapnavi.BrowseVMapNaviTrafficInfo;
import cn.com.mirarex.mapnavi.VMapNavi;
import cn.com.mirarex.publiccommon.PublicCommonJni;
import cn.com.mirarex.reportevent.ReporteventPlanNotify;
import cn.com.mirarex.reportevent.ReventPlan;
import cn.com.mirarex.roadcrecord.RCRecord;
import cn.com.mirarex.roadcrecord.RInfo;
import cn.com.mirarex.stat.Sstat;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 实时导航界面
 */
public class RealNaviActivity extends FrameActivity implements
		LocationKitPosiInfo, BrowseVMapNaviNotifyFn,
		DialogInterface.OnCancelListener, MapEventListener,
		ReporteventPlanNotify {

	/**
	 * Ids handed to showDialog; onCreateDialog builds the matching recorder alert for each of
	 * these four values.
	 */
	private static final int CREATE_SDDIR_FAIL_DIALOG_ID = 0;
	private static final int RECORDER_CONFIG_FAIL_DIALOG_ID = 1;
	private static final int FIRST_OPEN_RECORDER_DIALOG_ID = 2;
	private static final int SDCARD_NO_SPACE_DIALOG_ID = 3;

	/**
	 * Extra keys for the launching intent; onCreate reads the same literal strings rather than
	 * these constants, so both must stay in step.
	 */
	public static final String REALNAVI_DIRECTION = "direction";
	public static final String REALNAVI_ENDPOS_LAT = "_endpos_lat";
	public static final String REALNAVI_ENDPOS_LON = "_endpos_lon";
	public static final String REALNAVI_EVENT_REPORT_TIME = "event_report_time";
	public static final String REALNAVI_ISUSETRAFFIC = "usetarffic";
	public static final String REALNAVI_NICKNAME = "nickname";
	public static final String REALNAVI_POIGID = "poigid";
	public static final String REALNAVI_STARTPOS_LAT = "_startpos_lat";
	public static final String REALNAVI_STARTPOS_LON = "_startpos_lon";

	/** 实时导航类 */
	public VMapNavi vMapRealNavi;
	/** 实时导航地图窗口宽 */
	private int nWidth;
	/** 实时导航地图窗口高 */
	private int nHeight;
	/** 导航提示类 */
	private BrowseVMapNaviPromptPoint direct;
	/**
	 * Last turn prompt from event 8; event 14 zeroes its distance on arrival so the panel and HUD
	 * show 0.
	 */
	private BrowseVMapNaviPromptPoint prompt;
	/** 放大,缩小按钮 **/
	private ImageButton zoomOutButton, zoomInButton;

	/** 导航起点标志 */
	private CSStartingPoint cSStartingPoint;
	/**
	 * x and y hold the computed top-left of this direction view, derived from the start marker's
	 * position in setOld and onNaviStartRedraw.
	 */
	private CSDirectView old; // 方向图
	private int x, y;
	private PlaySound playsound = null; // 播放器
	private Position _endpos = new Position();// 终点
	private Position _startpos = new Position();
	/**
	 * Destination POI id from the intent, folded into the added-info string sent with every route
	 * request.
	 */
	private long poigid = 0;
	/**
	 * Heading from the intent, used as the starting direction only when GetRequestMod succeeds on
	 * the first fix.
	 */
	private int direction = -1;
	/**
	 * Chooses a traffic-aware route: it feeds the navigation type and the flag passed to
	 * GetRequestMod.
	 */
	private boolean isTrafficRoute = false;
	private ImageView compass;// 罗盘
	private CSDegreeScale routedegreescale;
	private ImageButton shownaviroutebutton, hud_switch, locate_btn,
			switchroad_back;// 路线查看、HUD切换、定位、返回按钮
	private ImageView simulatenavi_end_img, electronic_eye;
    // 转向图标,方向指示
    private ImageView directpic, direction_indications;
	private ImageView eventReport;
	private RealTimeNaviMapView realTimeMapView;
	private TextView strSpeed;// 速度
	private ImageView speedView;// 时速
	private TextView distance;// 转向距离
	private TextView dangqianlu;// 当前道路名称
	private TextView xiayilukou;// 下一路口
	private TextView restDistanceTextView;// 剩余距离
	/**
	 * Cached text of the remaining distance so the left panel can switch back to it from the time
	 * view.
	 */
	private String restDistanceTextStr;// 剩余距离
	private String restTimeReach;// 剩余时间
	/**
	 * Remaining route length in meters from the last event 6; onNaviGetRestTime divides it by the
	 * average speed.
	 */
	private int restDistance;
	private TextView chaoText;// "-"
	private TextView directionText;// "|"
	private TextView distanceKM;
	private TextView distancetext;
	private RelativeLayout nextRoadLayout = null;
	private LinearLayout hudmirror; // HUD按钮
	private OnClick onClick;
	/**
	 * Current speed in whole km/h, truncated from the fix speed and copied into the HUD intent.
	 */
	private int speed = 0;
	private String speedStr;
	/**
	 * Selects which branch dialogNormal builds and which branch its button listener runs; event 2
	 * sets DIALOG_MAP_UPDATE and event 3 sets DIALOG_NAVI_ERROR.
	 */
	int dialogIndex = 0;
	private Dialog normalDialog = null, roundSelfDialog = null, routeDataProgressDialog = null,
			offerRouteProgressDialog = null, requestPlanDialog = null;

	/**
	 * Becomes true once an event 11 finds Wi-Fi on; destroyRescource turns Wi-Fi back on only in
	 * that case.
	 */
	boolean saveWifiState;

	/**
	 * Latest remaining distance received before the start statistic is logged; event 11 passes it
	 * as the planned trip length.
	 */
	private int ghdis = 0;

	private SpeedUtil speedUtil = new SpeedUtil();

	/** 导航路线切换布局 **/
	private RelativeLayout naviroute_top_layout = null;
	/** 改变路线提示布局 **/
	private Button naviroute_change_btn = null;
	/** 面包屑布局 **/
	private LinearLayout naviroute_marked_layout = null;
	/**
	 * True while the route-overview widgets replace the guidance widgets; cleared when returning
	 * to guidance.
	 */
	private boolean isHideRealNaviWidget = false;
	private LinearLayout leftLayout = null;
	/**
	 * True while the left panel shows remaining distance, false while it shows remaining time.
	 */
	private boolean isShowDistance = true;
	/** 实时导航进度条 **/
	private Dialog getMyPositionDialog;
	/** 实时导航是否启动 **/
	private boolean isStartNavi = false;
	/** 是否回到当前位置 **/
	private boolean isNaviFlagCenter;
	/**
	 * Set false by event 13 (off route) so the next fix is forwarded once to the engine even
	 * though guidance is paused.
	 */
	private boolean isOnStart = true;
	/** 导航界面首次进入 **/
	private boolean isFirstEnter = true;
	/** 是否显示导航输出错误 **/
	private boolean isshowerror = true;
	/** 绕行点击处理 **/
	private boolean record_roundway_operat = false;
	/**
	 * Set by the change-route button so NaviRouteViewToNavi accepts the detour when guidance is
	 * restored.
	 */
	private boolean isroadchangeview = false;
	/** 个人信息 **/
	private int loginState;
	/** 上传信息类 **/
	private RCRecord rcr = null;
	/**
	 * One reusable record filled from each fix and handed to the traffic reporter.
	 */
	private RInfo rinfo = new RInfo();
	private String nickname = null;

	/**
	 * First back press sets this and shows a toast; a second press within 5 seconds exits, after
	 * which handler message 6 clears it.
	 */
	private boolean isBack=false;
	/**
	 * allDistance is captured once from restDistance on the first distance event; isNaviSucess
	 * marks arrival so teardown skips a second end statistic.
	 */
	boolean isFirstGetRouteDistance = true;
	int allDistance = 0;
	boolean isNaviSucess = false;

	final int DIALOG_NAVI_ERROR = 0;
	final int DIALOG_MAP_UPDATE = 1;

	LinearLayout currentRouteLayout = null;

	/**
	 * Set while the phone rang during onPause, which blocks playstart until onResume clears it.
	 */
	private boolean isnotPlaySound = false;
	private TelephonyManager telephonyManager;
	/**
	 * Total route data chunks announced by event 19; getPre divides received chunks by it.
	 */
	private int routeDataCount = 0;
	private RelativeLayout realnavi_bottom = null;

	/**
	 * Set when the battery dialog sends the user to settings, so onResume reapplies the backlight
	 * choice once.
	 */
	private boolean isSettingBatteryLower = false;
	
	private RelativeLayout mengbanLayout;
	
	/** 重试算路时用到的位置、速度和方向 **/
	private Position reTryPosition = new Position();
	/**
	 * Last fix position, speed and heading, kept so a retry after a routing error restarts from
	 * where the car is.
	 */
	private double reTrySpeed = 0;
	private double reTryDierction = 0;
	
	/**路况*****/
	private TextView aheadDistanceText=null;
	private ImageView roadConditionFar=null,roadConditionNear=null,roadConditionCurrent=null,roadConditionDirection=null;
	private RelativeLayout roadConditionLayout;
	/**
	 * Traffic images for levels 1 to 3, picked with index level - 1; img642 serves the current and
	 * near segments, img531 the far one.
	 */
	private int[] img642 = { R.drawable.road_condition_06,
			R.drawable.road_condition_04, R.drawable.road_condition_02 };
	private int[] img531 = { R.drawable.road_condition_05,
			R.drawable.road_condition_03, R.drawable.road_condition_01 };
	/**
	 * Look-ahead distances for the traffic bar, chosen by roadSettingIndex and passed to the
	 * engine and the start statistic; index 3 (value 0) also hides the bar.
	 */
	private int[] roadSettingArray = {3000,6000,12000,0};
	private int roadSettingIndex = 0;

	/**
	 * Ensures the navigation start statistic is logged only once, on the first event 11 that
	 * carries voice data.
	 */
	private boolean isRecordNavi = false;
	private String routName = null;
	private String nextroad = null;
	private String dis_unit = null;
	private boolean isShowNaviroutebutton = false;
	int cancelbtn_lavetimes = 30;
	/**
	 * Formatted remaining time, passed to HUDActivity when it is opened.
	 */
	private String restTime = "--:--:--";
	
	/** 行车记录仪状态 */
	private Button enterDrivingRecorderBtn = null;
	/**
	 * True while the recorder layout is in front; marker and route button visibility checks read
	 * it.
	 */
	public boolean isEnterDrivingRecorderUI = false;
	/**
	 * isFirstLoad means the preview surface still has to be built; isCreateSDCardDir records
	 * whether the recorder folder could be made.
	 */
	private boolean isFirstLoad = true;
	private boolean isCreateSDCardDir = false;
	
	/** 行车记录仪视频显示相关状态 */
	private SurfaceView defaultSurfaceView = null;// 视频显示控件
	private SurfaceHolder defaultHolder = null;
	private Camera recorderCamera = null;// 照相机
	/**
	 * True once the camera preview runs; event reporting is refused while it is set.
	 */
	private Boolean isCameraPreview = false;	// 照相是否预览
	private RelativeLayout naviLayout = null;// 导航图层
	private LinearLayout naviTopLayout = null;// 导航图层右边按钮，指南针，文字搜索等
	private LinearLayout zoomLayout = null;	// 导航放大，缩小图层
	private RelativeLayout drivingRecorderLayout = null;// 行车记录仪图层
	private RelativeLayout.LayoutParams mapLayoutParams = null;
	public int screenWidth = 0;	// 屏幕宽
	public int screenHeight = 0;// 屏幕高
	/** 行车记录仪相关的Button */
	private Button fileManagerBtn = null;
	private Button settingBtn = null;
	private Button flashModeBtn = null;
	private Button takePictureBtn = null;
	private Button recordVideoBtn = null;
	
	/** 行车记录仪视频录像相关状态 */
	private MediaRecorder mMediaRecorder = null;
	/**
	 * isStartRecordExecuteFinished and isStopRecordExecuteFinished gate the record button so a
	 * start or stop is not issued while the other is still running.
	 */
	private boolean isStartRecordExecuteFinished = false;
	private boolean isStopRecordExecuteFinished = true;
	/**
	 * True between a successful prepare and the next stop; location fixes compute braking only
	 * while it is set.
	 */
	private boolean isOnRecording = false;
	private boolean isSdcardHasSpace = true;
	private int sdUnUsedSize = 0;	// SD卡存储剩余空间
	/**
	 * Set by the record button's stop path so onClickDRSmallMap tears the camera down and shows
	 * the stop toast.
	 */
	private boolean isOnClickStopBtn = false;
	/**
	 * Persisted flag: after one failed start, recording uses default encoders and no profile;
	 * isSuccessConfig turns false when the failure dialog is built.
	 */
	private boolean isNeedReConfig = false;
	private boolean isSuccessConfig = true;
	/**
	 * When set, startRecordVideo unlocks the camera even though isNeedReConfig skips the normal
	 * unlock.
	 */
	private boolean isAfterUnlock = false;
	
	/* 闪光灯开关 */
	private boolean isOnFlashLight = false;
	
	/* 行车记录仪设置 */
	private SharedPreferences recorderPreferences;
	/**
	 * Read from preferences; while true the record entry shows the intro dialog first.
	 */
	private boolean isFirstOpenRecorder = true;
	
	/** 行车记录仪数据库 */
	private DRDrivingRecorderDatabase recorderDatabase;
	
	/** 行车记录仪信息显示 */
	private TextView drTimerText = null;
	private TextView drSpeedText = null;
	private TextView drDistanceText = null;
	private TextView drPositionText = null;
	
	/** 录像计时 */
	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	private String videoDuration = null;
	
	private String videoRecordName = null;// 视频前缀
	private String videoSuffix = null;	// 视频后缀
	
	/**
	 * Seconds recorded in this segment; the timer stops counting once it equals videoMaxDuration.
	 */
	private int curVideoDuration = 0;	// 当前视频时间
	/**
	 * Segments stopped since the user last pressed record; segment deletion in stopRecordVideo
	 * needs it to be at least 1.
	 */
	private int videoRecordCount = 0;
	private File videoFile = null;
	/**
	 * Name and path of the last finished segment, kept so the next full-length segment can delete
	 * it.
	 */
	private String previousVideoName = null;
	private String previousVideoAbsolutePath = null;
	/**
	 * Per-second records of the current segment; stopRecordVideo hands the list to
	 * InsertDataThread and startRecordVideo makes a fresh one.
	 */
	private List<DRFileInfo> videoFileList;
	
	/**
	 * Only one timer thread runs at a time; stopRecordVideo joins and clears it.
	 */
	private RecorderThread recorderThread= null;
	private InsertDataThread insertDataThread = null;
	
	// 当前记录信息
	private String curSpeed = null;
	private String curDistance = null;
	/**
	 * Latest values written into each per-second record by saveCurInfo.
	 */
	private String curAcceleration = "0.88899";
	private String curPosition = null;
	/**
	 * Speed of the previous fix in the fix's own units; a drop of 10 or more between two fixes
	 * restarts recording.
	 */
	private double lastSpeed = 0.0;	// 上一个时刻速度旧值
	private double accelerationLimitValue = -10.0;
	
	// 行车记录仪适配初始参数
	private int photo_resolution_index = 0;
	private int photoWidth = 0;
	private int photoHeight = 0;
	private int focus_mode_index = 0;
	private int video_quality_index = 0;
	private int video_resolution_index = 0;
	private int videoWidth = 0;
	private int videoHeight = 0;
	private int vidoe_code_index = 0;
	private int video_format_index = 0;
	private int videoMaxDuration = 0;
	
	/**
	 * Shared by both zoom buttons; it compares the view with each button to pick the direction.
	 */
	private View.OnClickListener zoomtourch=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == zoomOutButton) {
				RouteMapReduceEvent();
			} else if (v == zoomInButton) {
				RouteMapEnlargeEvent();
			}
		}
	};

	/** 点击左侧区域切换显示剩余距离/剩余时间 */
	View.OnTouchListener ontouch = new View.OnTouchListener() {

		// Each touch event delivered to the left panel flips it between remaining distance and
		// remaining time and logs a statistic; returning false leaves the event to the view's own
		// handling.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.leftlayout:
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_NAVI, Sstat.S_ING, Utility.GetUid(), 2);
				if (isShowDistance) {
					isShowDistance = false;
					distanceKM.setVisibility(View.GONE);
					distancetext.setText("剩余时间");
					restDistanceTextView.setText(restTimeReach);
				} else {
					isShowDistance = true;
					distanceKM.setVisibility(View.VISIBLE);
					distancetext.setText("剩余距离");
					restDistanceTextView.setText(restDistanceTextStr);
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

    /**
	 * 创建实时导航地图界面
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the trip parameters from the intent, builds widgets, recorder views and
		// brightness, then either shows the first-run mask or starts location and routing.
		// initDrivingRecorder must run before any fix arrives because onNaviGetSpeed writes into
		// its labels.
		super.onCreate(savedInstanceState); // 调用父类
		setContentView(R.layout.realnavi); // 设定导航界面模板

		Utility.setIsShowOld(getApplicationContext(), true);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 获取起点、终点坐标等参数
		Bundle bundle = getIntent().getExtras();
		_startpos.lon = (int) bundle.getInt("_startpos_lon");
		_startpos.lat = (int) bundle.getInt("_startpos_lat");
		_endpos.lon = (int) bundle.getInt("_endpos_lon");
		_endpos.lat = (int) bundle.getInt("_endpos_lat");
		direction = bundle.getInt("direction");
		poigid = bundle.getLong("poigid");
		isTrafficRoute = bundle.getBoolean("usetarffic");
		nickname = bundle.getString("nickname");
		//获取当前路况选择配置值
		roadSettingIndex = Utility.getRoadConditionValueIndex(this);
		
		initWidget();
		isSetBrightScreen();
		//初始化行车记录仪
		initDrivingRecorder();
		
		// The mask is shown once; the later touch or back press on it starts location and routing
		// instead of this branch.
		if (Utility.getIsShowNaviMengban()) {
			mengbanLayout.setVisibility(View.VISIBLE);
			Utility.setIsShowNaviMengban(false);
		} else {
			setGPSMode();
			initRealNaviMap();
		}
		// Hardware volume keys then act on the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		statFunctionNavi(true);
	}
	
	
	
	/**
	 * 设置定位模式为GPS
	 * */
	private void setGPSMode() {
		// Sets mode 2, registers this activity as the fix listener and starts the kit; the
		// registration must happen before lkstart so Get_LocationInfo sees the first fix.
		Utility.getLocationKit()
				.lksetmode(2);
		Utility.getLocationKit().lkaddmonitor(this);
		Utility.getLocationKit().lkstart();
	}
	/**
	 * A ringing call mutes guidance until onResume clears isnotPlaySound; the recorder is released
	 * on every pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
			stopMedia();
			isnotPlaySound = true;
		}
		drOnPause();
	}
	/**
	 * Stops the background service that onUserLeaveHint started, reapplies backlight after a trip
	 * to the battery settings, and reloads recorder settings.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
			isnotPlaySound = false;
		getApplicationContext().stopService(
				new Intent(this, NaviDogService.class));
		if (isSettingBatteryLower) {
			editBrightScreenSate();
			isSettingBatteryLower = false;
		}		
		drResume();
	}

	/**
	 * Starts the background service when the user leaves the screen; onResume stops it again.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}

	/*
	 * 初始化控件
	 */
	private void initWidget() {
		// Looks up every guidance widget, reapplies any cached text already held in the fields,
		// wires listeners and sets up the traffic bar. The login state read here also decides
		// later whether fixes are reported.
		loginState = Utility.getUidManInstance().Uidm_islogin();

		realTimeMapView = (RealTimeNaviMapView) findViewById(R.id.navimapview);
		cSStartingPoint = ((CSStartingPoint) findViewById(R.id.navi_startpoint));
		eventReport = (ImageView) findViewById(R.id.realnavi_img_event);
		// States 0 and 1 show the event-report button.
		if (loginState == 0
				|| loginState == 1) {
			eventReport.setVisibility(View.VISIBLE);
		}

		hud_switch = (ImageButton) findViewById(R.id.hud_switch);

		// 转向图片
		directpic = (ImageView) findViewById(R.id.directpic); // 方向图标
		if (direct != null && direct.nTipType >= 0) {
			directpic.setImageResource(getDrawableID(direct.nTipType));
		}
		electronic_eye = (ImageView) findViewById(R.id.camera); // 电子眼图标
		distance = (TextView) findViewById(R.id.distance);
		if (dis_unit != null) {
			distance.setText(dis_unit);
		}
		nextRoadLayout = (RelativeLayout) findViewById(R.id.nextRoadLayout);
		chaoText = (TextView) findViewById(R.id.chaoText);
		directionText = (TextView) findViewById(R.id.directionText);
		xiayilukou = (TextView) findViewById(R.id.addText);
		if (nextroad != null) {
			if (nextroad.equals("当前道路") || nextroad.equals("沿当前道路行驶")
					|| nextroad.equals("目的地")) {
				chaoText.setVisibility(View.INVISIBLE);
				directionText.setVisibility(View.INVISIBLE);
			} else {
				chaoText.setVisibility(View.VISIBLE);
				directionText.setVisibility(View.VISIBLE);
			}
			xiayilukou.setText(nextroad);
		}
		dangqianlu = (TextView) findViewById(R.id.dangqianlu);
		if (routName != null) {
			dangqianlu.setText(routName);
		}

		restDistanceTextView = (TextView) findViewById(R.id.restDistance);
		if (restDistanceTextStr != null) {
			restDistanceTextView.setText(restDistanceTextStr);
		}
		strSpeed = (TextView) findViewById(R.id.curspeedText);
		if (speedStr != null) {
			strSpeed.setText(speedStr);
		}
		shownaviroutebutton = (ImageButton) findViewById(R.id.shownaviroutebutton);

		hudmirror = (LinearLayout) findViewById(R.id.hudmirror);
		zoomOutButton = (ImageButton) findViewById(R.id.zoomOutButton);
		zoomInButton = (ImageButton) findViewById(R.id.zoomInButton);
		locate_btn = (ImageButton) findViewById(R.id.locate_btn);
		naviroute_top_layout = (RelativeLayout) findViewById(R.id.navi_routeview_layoutid);
		naviroute_change_btn = (Button) findViewById(R.id.naviroute_change_btn);
		naviroute_marked_layout = (LinearLayout) findViewById(R.id.naviroute_marked_layoute);
		switchroad_back = (ImageButton) findViewById(R.id.switchroad_back);
		compass = (ImageView) findViewById(R.id.compass);
		routedegreescale = (CSDegreeScale) findViewById(R.id.routedegreescale);

		old = (CSDirectView) findViewById(R.id.directView);
		simulatenavi_end_img = (ImageView) findViewById(R.id.navi_end);
		if (isShowNaviroutebutton) {
			// Handler message 1 makes the route-overview button visible and remembers that it was
			// shown.
			mHandler.sendEmptyMessage(1);
		}
		realnavi_bottom = (RelativeLayout) findViewById(R.id.realnavi_bottom);
		distanceKM = (TextView) findViewById(R.id.DistanceKM);
		leftLayout = (LinearLayout) findViewById(R.id.leftlayout);
		leftLayout.setOnTouchListener(ontouch);
		distancetext = (TextView) findViewById(R.id.distancetext);
		//蒙版布局
		mengbanLayout = (RelativeLayout) findViewById(R.id.navilayout_mengban);
		// Tapping the mask hides it and starts location and routing; returning true consumes the
		// touch.
		mengbanLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mengbanLayout.setVisibility(View.INVISIBLE);
				setGPSMode();
				initRealNaviMap();
				return true;
			}
		});
		// Listeners can only be attached after all buttons above have been found.
		setWidgetListener();
		// 获取界面宽高
		getScreenInfo();
		refreshZoomButton();

		//路况
		roadConditionLayout = (RelativeLayout) findViewById(R.id.road_condition_layout);
		aheadDistanceText = (TextView) findViewById(R.id.ahead_distance);
		roadConditionFar = (ImageView) findViewById(R.id.road_condition_far);
		roadConditionNear = (ImageView) findViewById(R.id.road_condition_near);
		roadConditionCurrent = (ImageView) findViewById(R.id.road_condition_current);
		roadConditionDirection = (ImageView) findViewById(R.id.road_condition_direction);
				
    	// Indices 0 to 2 show the matching label from the string array; index 3 hides the whole
    	// traffic bar.
    	if(roadSettingIndex != 3){
    		aheadDistanceText.setText(getResources().getStringArray(R.array.traffic_road_condition_settingarray)[roadSettingIndex]);
    	}else{
    		roadConditionLayout.setVisibility(View.INVISIBLE);
    	}
	}

	/**
	 * Scale ids run from 0 to 15: at 15 zoom-in is disabled (zoom-out left as it was), at 0
	 * zoom-out is disabled, anything else enables both.
	 */
	private void refreshZoomButton() {
		if (vMapRealNavi != null) {
			if (vMapRealNavi.VMapNaviGetScaleID() == 15) {
				zoomInButton.setEnabled(false);
			} else {
				zoomInButton.setEnabled(true);
				if (vMapRealNavi.VMapNaviGetScaleID() == 0) {
					zoomOutButton.setEnabled(false);
				} else {
					zoomOutButton.setEnabled(true);
				}
			}
		}
	}

	/**
	 * 要显示的图片ID
	 * @param id
	 * @return
	 */
	private int getDrawableID(int id) {
		// Finds R.drawable.direct_<id> by reflection, e.g. id 3 reads field direct_3; an unknown
		// id prints the exception and returns 0.
		Field f;
		int drawableId = 0;
		try {
			f = R.drawable.class.getDeclaredField("direct_" + id);
			drawableId = f.getInt(R.drawable.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawableId;
	}

	/**
	 * All guidance buttons share one OnClick; the map view reports gestures back to this activity
	 * as MapEventListener.
	 */
	private void setWidgetListener() {
		onClick = new OnClick();
		shownaviroutebutton.setOnClickListener(onClick);
		eventReport.setOnClickListener(onClick);
		hud_switch.setOnClickListener(onClick);
		switchroad_back.setOnClickListener(onClick);
		locate_btn.setOnClickListener(onClick);
		realTimeMapView.setMapEventListener(this, this);
		zoomOutButton.setOnClickListener(zoomtourch);
		zoomInButton.setOnClickListener(zoomtourch);
		hudmirror.setOnClickListener(onClick);
	}

	
	
	/**
	 * Centres the direction view over the start marker: x = left + (bitmap width - view width) /
	 * 2, so left 100, bitmap 60 and view 40 give 110. Hidden while the recorder layout is in
	 * front.
	 */
	private void setOld() {
		x = cSStartingPoint.getLeftDidstance();
		y = cSStartingPoint.getTopDistance();
		x += (cSStartingPoint.getBmWidth() - old.getCSDirectViewWidth()) >> 1;
		y += (cSStartingPoint.getBmHeight() - old.getCSDirectViewHeight()) >> 1;
		cSStartingPoint.setOldNull();
		old.setPoint(x, y);
		if (isEnterDrivingRecorderUI) {
			old.setVisibility(View.INVISIBLE);
			shownaviroutebutton.setVisibility(View.INVISIBLE);
		} else {
			old.setVisibility(View.VISIBLE);
			shownaviroutebutton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The map size used by the engine is the display width and the display height less 18 pixels.
	 */
	private void getScreenInfo() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		nWidth = outMetrics.widthPixels;
		nHeight = outMetrics.heightPixels - 18;

	}

	/*
	 * 初始化实时导航地图
	 */
	private void initRealNaviMap() {
		// Resets start flags and, only when no engine exists yet, creates it with the screen size,
		// voice and look-ahead distance, then requests a route to the destination. The GPS wait
		// dialog opened here closes on the next accepted fix.
		isStartNavi = false;
		isOnStart = true;
		record_roundway_operat = false;
		if (vMapRealNavi == null) {
			showMyLocationProgressDialog();
			vMapRealNavi = new VMapNavi(nWidth, nHeight, null,
					Utility.getVoice(),roadSettingArray[roadSettingIndex]); // 启动实时导航,传入地图窗口宽高
			setMapMesh();
			vMapRealNavi.vMapViewBrowseRequestSwitch(true);
			// The engine takes the stored detour setting plus one; setting + 1 == 3 makes
			// dialogRoundPrompt accept detours without asking.
			vMapRealNavi
					.BrowseVMapNavi_NeedCircumvent(Utility.getNaviFigInstance()
							.getntrecroute() + 1);
			// Combines route priority, voice cue (inverted), toll choice and traffic flag into the
			// type byte sent with the route request.
			int type = vMapRealNavi.VMapNaviGetNavigationType(Utility
					.getNaviFigInstance().GetNaviPriority(), !Utility
					.getNaviFigInstance().GetVoicecue(), Utility
					.getNaviFigInstance().GetNaviConsidertoll(), isTrafficRoute);
			// Callbacks are registered before VMapNavi_Route so events from the request reach
			// Get_BrowseVMapNaviData.
			vMapRealNavi.VMapNavi_Notify(this, this);
			vMapRealNavi.BrowseVMapNavi_ShowPOIName(true);
			String[] routeInfo = getAddInfo();
			String pAddedInfo = vMapRealNavi.VMapNaviGetAddedInfo(routeInfo[0],
					routeInfo[1], routeInfo[2], poigid);
			vMapRealNavi.VMapNavi_Route(_endpos, getMobileId(), pAddedInfo,
					(byte) type);
		}
	}

    /**
     * Device id for the route request; when the platform returns null a fixed string of zeros is
     * sent.
     */
    private String getMobileId() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String pMobileID =  tm.getDeviceId();
		if (pMobileID == null)
			pMobileID = "000000000000000";
		return pMobileID;
    }

    /**
     * Sets the engine's map memory only when the mesh setting is on and an engine exists.
     */
    public void setMapMesh() {
		if(Utility.isSettingMapMesh()) {
			if (vMapRealNavi != null) {
				vMapRealNavi.BrowseVMapNaviViewMemory(130, 130, Utility.getMapMeshCount(), 100);
			}
		}
	}
    /**
     * Recomputes the map size and resizes the engine view after rotation, before the base class
     * handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		getScreenInfo();
		if(vMapRealNavi!=null){
			vMapRealNavi.BrowseVMapNavi_MapSize(nWidth, nHeight);
			vMapRealNavi.BrowseVMapNavi_ShowPOIName(true);
		}
		super.onConfigurationChanged(newConfig);
	}
    
	/**
	 * Builds user id, vid and product version for the route request; login states 1 and 2 use the
	 * user id "-10000" with the temporary vid, any other state uses the logged-in user id and vid.
	 */
	private String[] getAddInfo() {
		int isLoginSuccess = Utility.getUidManInstance().Uidm_islogin();
		String[] s = new String[3];

		if (isLoginSuccess == 2
				|| isLoginSuccess == 1) {
			s[0] = "-10000";
			s[1] = PublicCommonJni.GetTemporaryVid();
		} else {
			s[0] = Utility.getUidManInstance().Uidm_getuserid(0);
			s[1] = Utility.getUidManInstance().Uidm_Getvid();
		}
		s[2] = Utility.getVerManInstance().VmgetProver();

		return s;
	}

	/**
	 * Handles each fix except message 3 and 4, which are ignored. It saves retry values, updates
	 * the traffic arrow, checks braking while recording, starts navigation on the first fix or
	 * forwards later fixes, keeps the map centred when asked, and reports traffic data for
	 * logged-in users.
	 */
	@Override
	public void Get_LocationInfo(int message, ELocationInfo eloc,
			int countStar, int fixStar) {
		if (message != 3 && message != 4) {

			dismissMyLocationProgressDialog();
			if (vMapRealNavi != null && eloc != null) {

				reTryPosition.lat = (int)eloc.lat;
				reTryPosition.lon = (int)eloc.lon;
				// The heading counts only above speed 5; slower fixes send -1 so the engine does
				// not trust a jittery course.
				reTryDierction = (eloc.speed > 5 ? eloc.course : -1);
				reTrySpeed = eloc.speed;

				//车辆移动时点亮路况中的方向箭头
				if( eloc.speed >0 ) roadConditionDirection.setBackgroundResource(R.drawable.road_condition_direction_light);
				else roadConditionDirection.setBackgroundResource(R.drawable.road_condition_direction_unlight);

				// Braking check: lastSpeed 20 and curSpeed 8 give -12, which is at or below -10,
				// so the segment is closed and a new one starts to keep the moments around the
				// event.
				if (isOnRecording) {
					double curSpeed = eloc.speed;
					double curAcc = curSpeed - lastSpeed;
                    if (curAcc <= accelerationLimitValue) {// 如当前加速度小于设定阀值，则触发刹车停止当前摄像，重新摄像
                    	Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_DRIV_RECORDER, Sstat.S_ING, Sstat.S_DRP_MAP_BRAKE);
                    	showDRToast("已超出当前加速度值，录像停止");
                    	stopRecordVideo();
                    	startRecordVideo();
                    }
                    DecimalFormat df = new DecimalFormat("0.000");
					curAcceleration = df.format(curAcc);
                    lastSpeed = curSpeed;// 更新旧的速度值
                }
				// First fix: open the loading dialog, start its progress timer, show speed and
				// time, then start from the intent's start point and heading if GetRequestMod
				// succeeds, otherwise from this fix.
				if (isFirstEnter) {
					isFirstEnter = false;
					dialogRouteDataShow();
					startTimer();
					onNaviGetRestTime(getAverageSpeed(eloc.speed * 3.5999999046325684));
					onNaviGetSpeed(eloc.speed * 3.6);
					Position p = new Position();
					p.lat = (int)eloc.lat;
					p.lon = (int)eloc.lon;
					int trafficrout;
					if (isTrafficRoute) {
						trafficrout = 1;
					} else {
						trafficrout = 0;
					}
					double t_direction = eloc.speed > 5 ? eloc.course : -1;
					boolean isSucess = vMapRealNavi.GetRequestMod(
							trafficrout, p, (int) t_direction);
					if (isSucess) {
						vMapRealNavi.VMapNaviRealNaviStart(_startpos,
								eloc.speed, direction);// 实时导航起始
					} else {
						vMapRealNavi.VMapNaviRealNaviStart(p, eloc.speed,
								t_direction);// 实时导航起始
					}
				} else {
					// After rerouting, one fix is forwarded even while guidance is paused;
					// otherwise fixes reach the engine only while isStartNavi is true.
					if (!isOnStart) {
						isOnStart = true;
						showNaviData(eloc);
					} else {
						if (isStartNavi) {
							showNaviData(eloc);
						}
					}
				}
				// In route view with the locate button pressed, each fix recentres the map on the
				// car.
				if (isHideRealNaviWidget && isNaviFlagCenter) {
					vMapRealNavi.BrowseVMapViewMoveMap(null);
					locate_btn.setEnabled(false);
					locate_btn.setBackgroundResource(R.drawable.haslocate);
				}
				// loginState was read in initWidget. The reporter is created lazily on the first
				// fix where login state is 0 and traffic info returns 2, then every later fix is
				// reported.
				if (loginState == 0) {
					rinfo.iLon = (int)eloc.lon;
					rinfo.iLat = (int)eloc.lat;
					rinfo.dSpeed = eloc.speed;
					rinfo.dDirection = eloc.course;
					rinfo.dAltitude = eloc.altitude;
					if (rcr != null) {
						rcr.rcreportinfo(rinfo, RCRecord.RCR_COM);
					}
					if (rcr == null
							&& Utility.getUidManInstance().Uidm_islogin() == 0
							&& Utility.getUidManInstance()
									.uidm_gettrafficinfo(
											false,
											Utility.getUidManInstance()
													.uidm_getautologinuid()) == 2) {
						if (nickname == null) {
							nickname = Utility.getUidManInstance()
									.Uidm_GetLoginuid();
						}
						if (Utility.getUidManInstance().Uidm_islogin() == 0) {
							rcr = new RCRecord(Utility.getVerManInstance()
									.VmgetProver(), Utility.getUidManInstance()
									.Uidm_GetLoginuid(), Utility
									.getUidManInstance().Uidm_Getvid(),
									nickname);
						} else if (Utility.getUidManInstance().Uidm_islogin() == 1) {
							rcr = new RCRecord(Utility.getVerManInstance()
									.VmgetProver(), Utility.getUidManInstance()
									.Uidm_GetLoginuid(), PublicCommonJni
									.GetTemporaryVid(), nickname);
						}
						rcr.rcsetfunctionid(0);
						rcr.rcreportinfo(rinfo, RCRecord.RCR_START);
					}
				}
			}
		}
	}

	/**
	 * 实时导航时显示数据
	 * 
	 * @param _eloc
	 */
	private void showNaviData(ELocationInfo _eloc) {
		// Converts speed to km/h for the rest time and speed label and passes the fix, with the
		// same heading rule, to the engine.
		onNaviGetRestTime(getAverageSpeed(_eloc.speed * 3.5999999046325684));
		onNaviGetSpeed(_eloc.speed * 3.6);
		Position p = new Position();
		p.lat = (int)_eloc.lat;
		p.lon = (int)_eloc.lon;
		double d = _eloc.speed > 5 ? _eloc.course : -1;
		vMapRealNavi.VMapNaviRealNaviStart(p, _eloc.speed, d);
	}
	
	
	/**
	 * 重新请求数据
	 */
	private void reTryRequestData() {
		// Retry after a routing error: reopens the loading dialog and timer, repeats the route
		// setup on the existing engine and restarts from the last saved fix.
		dialogRouteDataShow();
		startTimer();
		setNaviParams();
		vMapRealNavi.VMapNaviRealNaviStart(reTryPosition, reTrySpeed,reTryDierction);
	}

	/**
	 * Same setup sequence as initRealNaviMap, run on an engine that already exists.
	 */
	private void setNaviParams() {
		setMapMesh();
		vMapRealNavi.vMapViewBrowseRequestSwitch(true);
		vMapRealNavi.BrowseVMapNavi_NeedCircumvent(Utility.getNaviFigInstance().getntrecroute() + 1);
		int type = vMapRealNavi.VMapNaviGetNavigationType(Utility.getNaviFigInstance().GetNaviPriority(), !Utility.getNaviFigInstance().GetVoicecue(),
						Utility.getNaviFigInstance().GetNaviConsidertoll(), isTrafficRoute);
		vMapRealNavi.VMapNavi_Notify(this, this);
		vMapRealNavi.BrowseVMapNavi_ShowPOIName(true);
		String[] routeInfo = getAddInfo();
		String pAddedInfo = vMapRealNavi.VMapNaviGetAddedInfo(routeInfo[0], routeInfo[1], routeInfo[2], poigid);
		vMapRealNavi.VMapNavi_Route(_endpos, getMobileId(), pAddedInfo, (byte) type);
	}

	/**
	 * Both callback forms go to one switch: the int form passes a null object, the object form
	 * passes int 0.
	 */
	@Override
	public void Get_BrowseVMapNaviData(int event, int pvData) {
		processGet_BrowseVMapNaviData(event, pvData, null);
	}

	@Override
	public void Get_BrowseVMapNaviData(int event, Object pvData) {
		processGet_BrowseVMapNaviData(event, 0, pvData);
	}

	/**
	 * Truncates to whole km/h, e.g. 57.9 becomes 57, and writes it to the guidance label, the
	 * recorder label, the per-second record and the HUD.
	 */
	public void onNaviGetSpeed(double speed_) {
		speed = (int) speed_;
		speedStr = Integer.toString(speed);
		strSpeed.setText(speedStr);

		curSpeed = speedStr + "km/h";
        drSpeedText.setText("当前速度：" + speedStr + "km/h");
		HUDActivity.setSpeed(speed_);
	}

	/**
	 * Speeds at or below 2.5 km/h are not added, so stops do not drag the average down; the result
	 * is SpeedUtil's running average.
	 */
	public double getAverageSpeed(double speed) {
		double currentSpeed = speed;
		if (currentSpeed > 2.5)
			speedUtil.insertSpeed(currentSpeed);
		return speedUtil.getAverageSpeed();
	}

	/**
	 * Dispatches every engine event by number. Cases 1, 2, 3, 4, 15 and 25 carry map, failure,
	 * road name and traffic data; 11 to 14 mark start, resume, off route and arrival; 19 and 20
	 * report route data loading.
	 */
	private void processGet_BrowseVMapNaviData(int event, int pvIntData,
			Object pvData) {
		switch (event) {
		case 1:// 地图数据
			// Takes the new frame and scale from the engine; the end marker is moved only after
			// guidance starts, the start marker only when a position comes with the event.
			realTimeMapView.image = vMapRealNavi.VMapNaviGetImage();
			byte scaleid = (byte) vMapRealNavi.VMapNaviGetScaleID();

			routedegreescale.setScaleWidthAndMeters(vMapRealNavi
					.VMapNaviGetScale(scaleid).scalePixels, vMapRealNavi
					.VMapNaviGetScale(scaleid).scaleMeters);
			realTimeMapView.invalidate();
			if (isStartNavi) {
				onNaviEndRedraw(_endpos);
			}
			if (pvData != null) {
				Position pvData1 = (Position) pvData;
				onNaviStartRedraw((Position) pvData1);
			}
			break;
		case 2:// 地图数据显示失败
			// The map-update dialog has a single button that tears the screen down.
			dialogIndex = DIALOG_MAP_UPDATE;
			dialogNormal(null, 2);
			break;
		// The error dialog appears once; isshowerror stays false until its retry or exit button
		// resets it. Code 1202 shows the short-distance text, 700 and 701 a network message,
		// anything else the failure text plus the code.
		case 3:// 算路失败
			destroyOfferRouteDialog();
			stopRecordVideo();
			if (isshowerror) {
				String promptMeg = null;
				if (pvIntData == 1202) {
					promptMeg = getResources().getString(R.string.shortdistance);
				} else if (pvIntData == 700 || pvIntData == 701) {
					promptMeg = "糟糕了，此刻网络不好，请重试吧！ ";
				} else {
					promptMeg = getResources().getString(R.string.navifail)
							+ pvIntData;
				}
				dismissGetRouteProgressDialog();
				cancelTimer();
				dialogIndex = 0;
				dialogNormal(promptMeg, pvIntData);
				isshowerror = false;
			}
			break;
		case 4:// 当前道路名称
			// The road name is applied and stored for the recorder only when it changes; the HUD
			// gets it every time.
			if (pvData != null) {
				if (!pvData.equals("")) {
					String routeName = (String) pvData;
					if (!routeName.equals(routName)) {
						onGetRouteName(routeName);
                        curPosition = routeName;
                        drPositionText.setText(routeName);
                    }
					HUDActivity.setHudRoute(routeName);
				}
			}
			break;
		case 5:
			onNaviGetDirection(pvIntData);
			break;
		// Before the start statistic is logged the distance is kept in ghdis as the trip length.
		case 6:
			if (!isRecordNavi) {
				ghdis = pvIntData;
			}
			onNaviGetRestDistance(pvIntData);
			HUDActivity.setRestDistance(pvIntData);
			break;
		case 7:
			if (pvData != null) {
				BrowseVMapNaviPlayPoint pvData1 = (BrowseVMapNaviPlayPoint) pvData;
				onNaviGetPlay((BrowseVMapNaviPlayPoint) pvData1);
			}
			// Backlight setting 4 lights the screen again on each voice prompt.
			if (Utility.getNaviFigInstance().GetNaviBacklight() == 4)
				Utility.setBrightScreen(this, 4);
			break;
		case 8:
			// A prompt updates the turn picture and HUD; a null prompt clears the HUD with -1.
			if (pvData != null) {
				BrowseVMapNaviPromptPoint pvData1 = (BrowseVMapNaviPromptPoint) pvData;
				prompt = (BrowseVMapNaviPromptPoint) pvData1;
				onNaviGetPrompt(prompt);
				HUDActivity.setPromptType(prompt.nTipType);
				HUDActivity.setPromptDistance(prompt.nTipDistance,
						prompt.nTipType);
			} else {
				onNaviGetPrompt(null);
				HUDActivity.setPromptType(-1);
				HUDActivity.setPromptDistance(-1, 0);
			}
			break;
		case 9:
			Toast.makeText(this, R.string.enter_service_zone, Toast.LENGTH_LONG)
					.show();
			break;
		// Shows the camera icon and hides it after 3 seconds through handler message 0.
		case 10:// 摄像头开
			onCamera_view();
			break;
		// Guidance start: battery check, Wi-Fi off, loading and reroute dialogs closed, direction
		// view placed, isStartNavi set and the route button shown.
		case 11:
             // The Wi-Fi state is saved before it is switched off, so destroyRescource turns Wi-Fi
             // back on only if an event 11 found it on.
             saveWifiState = saveWifiState || Utility.wifiIsEnable();
			  batteryPrompt();
             if(saveWifiState){
            	 Utility.setWifiState(false);
             }
              
			dismissGetRouteProgressDialog();
			cancelTimer();
			setOld();
			destroyOfferRouteDialog();
			setMediaMode();
			isStartNavi = true;
			if (pvData != null) {
				onNaviStart((BrowseVMapNaviPlayPoint) pvData);
			}
			mHandler.sendEmptyMessage(1);
			// isRecordNavi becomes true only on an event that carries voice data, so the start
			// statistic is logged once.
			if(!isRecordNavi){
				if(pvData!=null){
					isRecordNavi=true;
					statNaviStartAndEnd(true, ghdis);
				}else{
					isRecordNavi=false;
				}
			}
			break;
		// Guidance resumes without the start extras of event 11.
		case 12:
			dismissGetRouteProgressDialog();
			destroyOfferRouteDialog();
			isStartNavi = true;
			break;
		// Off route: plays the clip, pauses forwarding of fixes, leaves route view if open and
		// shows the reroute dialog whose cancel ends navigation.
		case 13:
			if (pvData != null) {
				onNaviGetPlay((BrowseVMapNaviPlayPoint) pvData);
			}
			isStartNavi = false;
			isOnStart = false;
			if (isHideRealNaviWidget) {
				Utility.setIsShowOld(getApplicationContext(), true);
				isHideRealNaviWidget = false;
				NaviRouteViewToNavi();
			}
			dialogOfferRouteShow();
			break;
		// Arrival: plays the clip, shows the welcome name, zeros prompt distance, remaining
		// distance and time on screen and HUD, then logs the end statistic.
		case 14:
			if (pvData != null) {
				byte[] pWavData = ((BrowseVMapNaviPlayPoint) pvData).pWavData;
				playstart(
						pWavData,
						((BrowseVMapNaviPlayPoint) pvData).nSizeWavData,
						true);
			}
			Toast.makeText(this, R.string.finish_navi, Toast.LENGTH_LONG)
					.show();
			onGetRouteName(getResources().getString(R.string.welcome));
			if (prompt != null) {// 到达目的地后剩余距离为0
				prompt.nTipDistance = 0;
				onNaviGetPrompt(prompt);
				HUDActivity.setPromptDistance(prompt.nTipDistance,
						prompt.nTipType);
			}
			onNaviGetRestDistance(0);
			onNaviGetRestTime(0);
			HUDActivity.setRestDistance(0);
			HUDActivity.setHudRoute(getResources().getString(R.string.welcome));
			isNaviSucess = true;
			statNaviStartAndEnd(false, 0);
			break;
		case 15:// 下一道路名称
			if (pvData != null) {
				String nextroad = (String) pvData;
				onGetNextName(nextroad);
				HUDActivity.setHudRoute(nextroad);
			}
			break;
		// Detour offer: shows the dialog and, unless detours are accepted automatically (setting +
		// 1 == 3), after 30 seconds message 5 closes any open dialog and answers for the user.
		case 17:
			BrowseVMapNaviCircumventPoint pvData1 = ((BrowseVMapNaviCircumventPoint) pvData);
			dialogRoundPrompt((BrowseVMapNaviCircumventPoint) pvData1);

			if (Utility.getNaviFigInstance().getntrecroute() + 1 != 3) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(5);
					}
				}, 30 * 1000);
			}
			break;
		// Total chunks; the bar max stays 100 because progress is a percentage.
		case 19:
			routeDataCount = pvIntData;
			if (routeDataProgressDialog != null && convertView != null
					&& routeDataProgressBar != null) {
				routeDataProgressBar.setMax(100);
			}
			break;
		// Chunk received: the fake timer stops and progress = 60 + 40 * received / total, so 4 of
		// 8 gives 80; the dialog closes when the last chunk arrives.
		case 20:
			if (routeDataProgressDialog != null) {
				cancelTimer();
				routeDataProgressBar.setProgress(getPre(pvIntData) + 60);
				Message message = new Message();
				message.what = 1;
				message.arg1 = (int) pvIntData;
				message.arg2 = (int) getPre(pvIntData) + 60;
				handler.sendMessage(message);
				if (routeDataCount == pvIntData) {
					dismissGetRouteProgressDialog();
				}
			}
			break;
		// Traffic levels: 0 shows a neutral image, 1 to 3 pick from the arrays, other values leave
		// the image unchanged.
		case 25:
			BrowseVMapNaviTrafficInfo trafficInfo = ((BrowseVMapNaviTrafficInfo) pvData);
			int uCurrent = trafficInfo.uCurrent;
			int uNear = trafficInfo.uNear;
			int ufar = trafficInfo.ufar;
			if (uCurrent == 0) {
				roadConditionCurrent
						.setBackgroundResource(R.drawable.road_condition_08);
			} else if (uCurrent == 1 || uCurrent == 2 || uCurrent == 3) {
				roadConditionCurrent.setBackgroundResource(img642[uCurrent - 1]);
			}

			if (uNear == 0) {
				roadConditionNear
						.setBackgroundResource(R.drawable.road_condition_08);
			} else if (uNear == 1 || uNear == 2 || uNear == 3) {
				roadConditionNear.setBackgroundResource(img642[uNear - 1]);
			}

			if (ufar == 0) {
				roadConditionFar
						.setBackgroundResource(R.drawable.road_condition_07);
			} else if (ufar == 1 || ufar == 2 || ufar == 3) {
				roadConditionFar.setBackgroundResource(img531[ufar - 1]);
			}
			break;
		default:
			break;
		}
	}

	
	/**
	 * 导航开始与结束统计
	 * 
	 * @param isStart
	 */
	public void statNaviStartAndEnd(boolean isStart, int distance) {
		// Logs only while guidance is running; the uid is null for login states 1 and 2. Start
		// logs the given distance and look-ahead, end logs the engine's mileage.
		if (isStartNavi) {
			int isLoginSuccess = Utility.getUidManInstance().Uidm_islogin();
			String t_uid = null;
			if (isLoginSuccess != 2
					&& isLoginSuccess != 1) {
				t_uid = Utility.getUidManInstance().Uidm_GetLoginuid();
			}
			if (isStart) {
				Utility.getStatInstance().statlog(
						Sstat.LOGTYPE_STAT_NAVI,
						Sstat.S_START,
						t_uid,
						distance,
						roadSettingArray[roadSettingIndex]);
			} else {
				int i = 0;
				if (vMapRealNavi != null) {
					i = vMapRealNavi.BrowseVMapNaviGetMileage();
				}
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_NAVI, Sstat.S_END, t_uid, i);
			}
		}
	}

	/**
	 * 实时导航功能点统计
	 * 
	 * @param isStart
	 */
	public void statFunctionNavi(boolean isStart) {
		// Logs entering or leaving the live navigation feature, with the same uid rule as
		// statNaviStartAndEnd.
		int isLoginSuccess = Utility.getUidManInstance().Uidm_islogin();
		String t_uid = null;
		if (isLoginSuccess != 2
				&& isLoginSuccess != 1) {
			t_uid = Utility.getUidManInstance().Uidm_GetLoginuid();
		}
		if (isStart) {
			Utility.getStatInstance().statlog(
					Sstat.LOGTYPE_STAT_FUNCTIONPOINT, t_uid, Sstat.RTNAVI,
					Sstat.S_START);
		} else {
			Utility.getStatInstance().statlog(
					Sstat.LOGTYPE_STAT_FUNCTIONPOINT, t_uid, Sstat.RTNAVI,
					Sstat.S_END);
		}
	}

	/**
	 * 重绘导航终点
	 * 
	 * @param end
	 */
	private void onNaviEndRedraw(Position end) {
		// Projects the destination to screen pixels and moves the end marker; nothing moves
		// without an engine.
		Point endPoint = getScreenPoint(end);
		if (endPoint != null) {
			setEndImageViewMargin(endPoint.x, endPoint.y);
		}
	}

	/**
	 * The marker image is padded 19 pixels left and 51 pixels up from the projected point.
	 */
	private void setEndImageViewMargin(long x, long y) {
		simulatenavi_end_img.setPadding((int) x - 19, (int) y - 51, 0, 0);
	}

	/**
	 * 重绘导航起点
	 * 
	 * @param start
	 */
	private void onNaviStartRedraw(Position start) {
		// Rotates the start marker toward the destination, recentres the direction view on it like
		// setOld, and moves the end marker. Markers stay hidden while the recorder layout is in
		// front.
		Point endPoint = getScreenPoint(_endpos);
		Point naviPoint = getScreenPoint(start);
		if (naviPoint != null) {
			if (isEnterDrivingRecorderUI) {
				cSStartingPoint.setVisibility(View.INVISIBLE);
			} else {
				cSStartingPoint.setVisibility(View.VISIBLE);
			}
			cSStartingPoint.setRotateDegree(naviPoint, endPoint);
			x = cSStartingPoint.getLeftDidstance();
			y = cSStartingPoint.getTopDistance();
			x += (cSStartingPoint.getBmWidth() - old.getCSDirectViewWidth()) >> 1;
			y += (cSStartingPoint.getBmHeight() - old.getCSDirectViewHeight()) >> 1;
			old.setPoint(x, y);
			if (endPoint != null) {
				setEndImageViewMargin(endPoint.x, endPoint.y);
				if (isEnterDrivingRecorderUI) {
					simulatenavi_end_img.setVisibility(View.INVISIBLE);
				} else {
					simulatenavi_end_img.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	// Map---->>>XY
	private Point getScreenPoint(Position position) {
		// Earth position to image pixels through the engine; null when no engine exists.
		return vMapRealNavi != null ? vMapRealNavi
				.VMapNaviEarthToImage(position) : null;
	}

	/**
	 * 道路名称
	 * 
	 * @param routName
	 */
	private void onGetRouteName(String routName) {
		// Stores the name so the HUD intent can carry it.
		dangqianlu.setText(routName);
		this.routName = routName;
	}

	/**
	 * The three fixed phrases mean there is no named next road, so the "-" and "|" separators are
	 * hidden.
	 */
	private void onGetNextName(String nextroad) {
		if (nextroad.equals("当前道路") || nextroad.equals("沿当前道路行驶")
				|| nextroad.equals("目的地")) {
			chaoText.setVisibility(View.INVISIBLE);
			directionText.setVisibility(View.INVISIBLE);
		} else {
			chaoText.setVisibility(View.VISIBLE);
			directionText.setVisibility(View.VISIBLE);
		}
		xiayilukou.setText(nextroad);
		this.nextroad = nextroad;
	}

	/**
	 * 导航转向显示方向图片
	 * 
	 * @param dir
	 */
	private void onNaviGetPrompt(BrowseVMapNaviPromptPoint dir) {
		// Picks the turn picture by resource name and formats distance: 0 with type 0 clears it,
		// 2345 m becomes 2.345 then round(23.45) = 23 then 2.3km, and 850 m stays 850m. The prompt
		// is kept in direct for the HUD.
		if (dir != null) {
			String pngName = getPackageName()
					+ ":drawable/direct_" + dir.nTipType;
			int id = getResources().getIdentifier(pngName, null, null);
			if (dir.nTipType >= 0) {
				directpic.setImageResource(id);
			}
			int dis = dir.nTipDistance;

			if (dis == 0 && dir.nTipType == 0) {
				dis_unit = null;
				distance.setText("");
			} else if (dis >= 1000) {
				float fdis = dis / 1000f;
				fdis = Math.round(fdis * 10) / 10f;
				dis_unit = fdis + "km";
				distance.setText(dis_unit);
			} else {
				dis_unit = dis + "m";
				distance.setText(dis_unit);
			}
			direct = dir;
		}
	}

	/**
	 * 方向
	 * 
	 * @param direction
	 */
	private void onNaviGetDirection(int direction) {
		// With the direction view shown it rotates and recentres it and sets the start marker's
		// angle; otherwise only the navigation flag turns.
		boolean isShowOld = Utility.getIsShowOld(getApplicationContext());
		if (isShowOld) {
			if (old != null) {
				old.setAngle(direction);
				setOld();
			}
			if(cSStartingPoint!=null){
				cSStartingPoint.setOldAngle(direction);	
			}			
		} else {
			if (cSStartingPoint != null)
				cSStartingPoint.setNaviFlagAngle(direction);
		}
	}

	/**
	 * 剩余距离
	 * 
	 * @param restDistance_
	 */
	private void onNaviGetRestDistance(int restDistance_) {
		// Rounds to one decimal km, e.g. 12345 m gives round(123.45) = 123 then 12.3; at 1000 km
		// or more whole km are shown. Labels and the recorder value update only while the distance
		// view is active.
		if (isFirstGetRouteDistance) {
			allDistance = restDistance;
			isFirstGetRouteDistance = false;
		}
		restDistance = restDistance_;
		float kilometer = restDistance / 1000f;
		kilometer = (float) Math.round(kilometer * 10) / 10;

		if (kilometer >= 1000) {
			int kio = Math.round(kilometer);
			restDistanceTextStr = kio + "";
			if (isShowDistance) {
				restDistanceTextView.setText(restDistanceTextStr);
                curDistance = restDistanceTextStr + "km";
	            drDistanceText.setText("剩余距离：" + restDistanceTextStr + "km");
	        }
		} else {
			restDistanceTextStr = kilometer + "";
			if (isShowDistance) {
				restDistanceTextView.setText(restDistanceTextStr);
				curDistance = restDistanceTextStr + "km";
				drDistanceText.setText("剩余距离：" + restDistanceTextStr + "km");
	        }
		}
	}

	/**
	 * 导航时播放语音
	 * 
	 * @param playInfo
	 */
	private void onNaviGetPlay(BrowseVMapNaviPlayPoint playInfo) {
		playstart(playInfo.pWavData, playInfo.nSizeWavData, true);
	}

	/**
	 * Stops any clip still playing, marks the engine's voice busy and plays the new clip; the
	 * completion listener clears the busy flag.
	 */
	private void playstart(byte[] audioData, int musicSize, boolean isNaviSound) {
		if(!isnotPlaySound){
			if (playsound != null) {
				playsound.stopAudioTrack();
				playsound = null;
			}
			vMapRealNavi.VMapNavi_VoiceBusy(true);
			playsound = new PlaySound();
			playsound.startAudioTrack(audioData, musicSize);
			playsound.setPlaySoundListener(new PlaySound.PlaySoundListener() {
				
				@Override
				public void onCompleteListener(PlaySound play) {
					play.stopAudioTrack();
					if (vMapRealNavi != null) {
						vMapRealNavi.VMapNavi_VoiceBusy(false);
					}
				}
			});
		}
	}

	/**
	 * Stops playback and clears the engine's busy flag so later prompts are not held back.
	 */
	private void stopMedia() {
		if (playsound != null) {
			playsound.stopAudioTrack();
			playsound = null;
		}
		if (vMapRealNavi != null) {
			vMapRealNavi.VMapNavi_VoiceBusy(false);
		}
	}

	/**
	 * 开始导航
	 * 
	 * @param pvData
	 */
	private void onNaviStart(BrowseVMapNaviPlayPoint pvData) {
		// Plays the voice clip that comes with guidance start.
		playstart(pvData.pWavData, pvData.nSizeWavData, true);
	}

	/**
	 * 摄像头开
	 */
	private void onCamera_view() {
		// Message 0 from mHandler hides the icon again.
		electronic_eye.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		}, 3000);

	}

	/**
	 * 剩余时间
	 * 
	 * @param averageSpeed
	 */
	private void onNaviGetRestTime(double averageSpeed) {
		// Remaining time = remaining km / average km/h * 3600 seconds; 30000 m at 60 km/h gives
		// 1800 s, shown as 00:30:00. An average below 1 shows the arrival text instead.
		if ((int) averageSpeed == 0) {
			restTimeReach = getResources().getString(R.string.restTime_reach);
			if (!isShowDistance) {
				restDistanceTextView.setText(restTimeReach);
            }
			HUDActivity.setRestTime(restTimeReach);
			this.restTime = restTimeReach;
		} else {
			double restTime = restDistance / 1000.0;
			restTime = (double) restTime / averageSpeed * 3600;
			restTimeReach = getRestTime(restTime);
			this.restTime = restTimeReach;
			if (!isShowDistance) {
				restDistanceTextView.setText(restTimeReach);
			}
			HUDActivity.setRestTime(restTimeReach);
		}
	}

	/**
	 * Formats seconds as hh:mm:ss with hours uncapped; 3725 gives 01:02:05.
	 */
	private String getRestTime(double second) {
		String sTime = "";
		int restTime = (int) second;
		int hour = restTime / 3600;
		if (hour < 10) {
			sTime += "0" + hour + ":";
		} else {
			sTime += hour + ":";
		}
		int min = restTime / 60;
		min = min % 60;
		if (min < 10) {
			sTime += "0" + min + ":";
		} else {
			sTime += min + ":";
		}
		int sec = restTime % 60;
		if (sec < 10) {
			sTime += "0" + sec;
		} else {
			sTime += sec;
		}
		return sTime;
	}
	
	/**
	 * Back closes, in order, the recorder layout, the route view, the first-run mask, then asks
	 * for a second press within 5 seconds; only that second press tears down and falls through to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (isEnterDrivingRecorderUI) {
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_DRIV_RECORDER, Sstat.S_END);
				onClickDRSmallMap();
				return true;
			} else if (realTimeMapView != null&&realTimeMapView.isCanMove) {
				Utility.setIsShowOld(getApplicationContext(), true);
				mHandler.sendEmptyMessage(3);
				return false;
			} else if(mengbanLayout.getVisibility() == View.VISIBLE){
				mengbanLayout.setVisibility(View.INVISIBLE);
				setGPSMode();
				initRealNaviMap();
				return true;
			} else if (!isBack) {
				isBack = true;
				Toast.makeText(this, R.string.navi_back, Toast.LENGTH_SHORT)
						.show();
				mHandler.sendEmptyMessageDelayed(6, 5000);
				return true;
			} else {
				mHandler.removeMessages(6);
				destroyRescource();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	

	/**
	 * Volume key-ups write the current music volume back while a clip exists and are consumed;
	 * every other key returns false.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isDeal = false;
		int volumeValue = 0;
	    switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_VOLUME_UP:
        	if (playsound != null) {
                if (playsound != null && audiomanager != null) {
                    volumeValue = audiomanager
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            volumeValue, 0);
                }
            }
            isDeal = true;
            break;

        default:
        	break;
        }
        return isDeal;
	}

	/**
	 * Cancelling any dialog that uses this activity as its listener ends navigation.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		destroyRescource();
	}

	/**
	 * Codes: 0 hide camera icon, 1 show route button, 2 enter route view, 3 return to guidance, 4
	 * enter change-route view, 5 detour timeout, 6 reset the back-press window.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				electronic_eye.setVisibility(View.INVISIBLE);
				break;
			case 1:
				if (shownaviroutebutton != null) {
					isShowNaviroutebutton = true;
					shownaviroutebutton.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				isHideRealNaviWidget = true;
				NaviToNaviRouteView();
				break;
			case 3:
				isHideRealNaviWidget = false;
				NaviRouteViewToNavi();
				break;
			case 4:
				NaviToNaviChangeRouteView();
				break;
			case 5:
				// The timeout acts only if the detour dialog is still open, sending the stored
				// record_roundway_operat as the answer.
				if (roundSelfDialog != null && roundSelfDialog.isShowing()) {
					destroyRoundSelfDialog();
					if (vMapRealNavi != null) {
						if (record_roundway_operat) {
							vMapRealNavi
									.BrowseVMapNavi_CircumventUpdateOrNot(true);
						} else {
							vMapRealNavi
									.BrowseVMapNavi_CircumventUpdateOrNot(false);
						}
					}
				}
				break;
            case 6:
				isBack=false;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * At start, backlight setting 3 is reset then applied and setting 4 is only reset; other
	 * settings leave the screen alone.
	 */
	private void isSetBrightScreen() {
		int backlightId = Utility.getNaviFigInstance().GetNaviBacklight();
		if (backlightId == 3) {
			Utility.destroyBrightSceen();
			Utility.setBrightScreen(this, backlightId);
		} else if (backlightId == 4) {
			Utility.destroyBrightSceen();
		}
	}

	/**
	 * After the settings screen, settings 1 and 3 are reset and reapplied, settings 2 and 4 only
	 * reset.
	 */
	private void editBrightScreenSate() {
		int backlightId = Utility.getNaviFigInstance().GetNaviBacklight();
		if (backlightId == 1) {
			Utility.destroyBrightSceen();
			Utility.setBrightScreen(this, backlightId);
		} else if (backlightId == 2) {
			Utility.destroyBrightSceen();
		} else if (backlightId == 3) {
			Utility.destroyBrightSceen();
			Utility.setBrightScreen(this, backlightId);
		} else if (backlightId == 4) {
			Utility.destroyBrightSceen();
		}
	}

	/**
	 * 销毁实时导航地图并返回主界面
	 */
	private void destroyRescource() {
		// Order matters: the recorder and camera go first, closeDB waits for pending inserts, then
		// timer, Wi-Fi, statistics, location listener, backlight and voice, then the engine is
		// stopped and destroyed before NaviDogActivity is brought back with the
		// callbackfromrealnavi flag and this screen finishes.
		releaseMediaRecorder();
		releaseCamera();

		closeDB();
		cancelTimer();
		if(saveWifiState){
			Utility.setWifiState(true);
		}
		if (!isNaviSucess) {
			statNaviStartAndEnd(false, 0);
		}
		statFunctionNavi(false);
		Utility.setIsShowOld(getApplicationContext(), true);
		Utility.getLocationKit().lkdelmonitor(this);
		isDestroyBrightScreen();
		stopMedia();
		VMapNavi.BrowseVMapNaviCleanRestartNavi();
		if (vMapRealNavi != null) {
			if (rcr != null) {
				rcr.rcrstop();
				rcr.rcrdestroy();
				rcr = null;
			}
			vMapRealNavi.VMapNaviStop();
			vMapRealNavi.VMapNaviDestroy();
			vMapRealNavi = null;
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("callbackfromrealnavi", true);
		Intent intent = new Intent(this, NaviDogActivity.class);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
		CSStartingPoint.angleOld = 0;
	}

	/**
	 * Only backlight settings 3 and 4 hold a screen lock that needs releasing here.
	 */
	private void isDestroyBrightScreen() {
		int backlightId = Utility.getNaviFigInstance().GetNaviBacklight();
		if (backlightId == 3 || backlightId == 4) {
			Utility.destroyBrightSceen();
		}
	}

	/**
	 * Route overview: hides guidance widgets, lets the map pan, starts the engine's browse view,
	 * shows zoom, locate, compass and scale, and gives the top bar a listener that swallows
	 * touches.
	 */
	private void NaviToNaviRouteView() {
		if (shownaviroutebutton != null)
			shownaviroutebutton.setVisibility(View.INVISIBLE);
		if (hud_switch != null)
			hud_switch.setVisibility(View.INVISIBLE);
		if (hudmirror != null)
			hudmirror.setVisibility(View.INVISIBLE);
		if (speedView != null)
			speedView.setVisibility(View.INVISIBLE);
		if (direction_indications != null)
			direction_indications.setVisibility(View.INVISIBLE);
		if (directpic != null)
			directpic.setVisibility(View.INVISIBLE);
		if (distance != null)
			distance.setVisibility(View.INVISIBLE);
		if (dangqianlu != null){
			dangqianlu.setVisibility(View.INVISIBLE);
			realnavi_bottom.setVisibility(View.INVISIBLE);
		}
		if (nextRoadLayout != null)
			nextRoadLayout.setVisibility(View.INVISIBLE);
		if (restDistanceTextView != null)
			restDistanceTextView.setVisibility(View.INVISIBLE);
		if (strSpeed != null)
			strSpeed.setVisibility(View.INVISIBLE);
		if (realTimeMapView != null)
			realTimeMapView.isCanMove = true;
		if (vMapRealNavi != null) {
			vMapRealNavi.VMapViewStart();
			vMapRealNavi.BrowseVMapNavi_ShowPOIName(true);
			vMapRealNavi.BrowseVMapNaviView_RoadConditionType(2);
		}
		if (old != null)
			old.setVisibility(View.INVISIBLE);
		if (eventReport != null)
			eventReport.setVisibility(View.INVISIBLE);
		if (roadConditionLayout != null)
			roadConditionLayout.setVisibility(View.INVISIBLE);
		// 行车记录仪
		if (enterDrivingRecorderBtn != null)
			enterDrivingRecorderBtn.setVisibility(View.INVISIBLE);
		// The recorder layout is hidden only when it is actually in front.
		if (drivingRecorderLayout != null && isEnterDrivingRecorderUI)
			drivingRecorderLayout.setVisibility(View.INVISIBLE);
		
		isNaviFlagCenter = false;
		locate_btn.setEnabled(true);
		locate_btn.setBackgroundResource(R.drawable.hasnolocate);

		if (zoomOutButton != null) {
			zoomOutButton.setVisibility(View.VISIBLE);
		}
		if (zoomInButton != null) {
			zoomInButton.setVisibility(View.VISIBLE);
		}
		refreshZoomButton();

		if (locate_btn != null) {
			locate_btn.setVisibility(View.VISIBLE);
		}

		if (naviroute_top_layout != null) {
			naviroute_top_layout.setVisibility(View.VISIBLE);
			naviroute_top_layout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			if (naviroute_change_btn != null) {
				naviroute_change_btn.setVisibility(View.INVISIBLE);
			}
		}
		if (compass != null) {
			compass.setVisibility(View.VISIBLE);
		}
		if (routedegreescale != null) {
			routedegreescale.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Detour review: like the overview but starts the engine's comparison view and shows the
	 * change-route button. If the recorder layout is in front, lookRoundWay moves the map back to
	 * full size.
	 */
	private void NaviToNaviChangeRouteView() {
		if (shownaviroutebutton != null)
			shownaviroutebutton.setVisibility(View.INVISIBLE);
		if (hud_switch != null)
			hud_switch.setVisibility(View.INVISIBLE);
		if (hudmirror != null)
			hudmirror.setVisibility(View.INVISIBLE);
		if (speedView != null)
			speedView.setVisibility(View.INVISIBLE);
		if (direction_indications != null)
			direction_indications.setVisibility(View.INVISIBLE);
		if (directpic != null)
			directpic.setVisibility(View.INVISIBLE);
		if (distance != null)
			distance.setVisibility(View.INVISIBLE);
		if (dangqianlu != null){
			dangqianlu.setVisibility(View.INVISIBLE);
			realnavi_bottom.setVisibility(View.INVISIBLE);
		}
		if (nextRoadLayout != null)
			nextRoadLayout.setVisibility(View.INVISIBLE);
		if (restDistanceTextView != null)
			restDistanceTextView.setVisibility(View.INVISIBLE);
		if (strSpeed != null)
			strSpeed.setVisibility(View.INVISIBLE);
		if (realTimeMapView != null)
			realTimeMapView.isCanMove = true;
		if (vMapRealNavi != null) {
			vMapRealNavi.BrowseVMapNaviCmpStart();
			vMapRealNavi.BrowseVMapNavi_ShowPOIName(true);
			vMapRealNavi.BrowseVMapNaviView_RoadConditionType(2);
		}
		if (old != null)
			old.setVisibility(View.INVISIBLE);
		if (eventReport != null)
			eventReport.setVisibility(View.INVISIBLE);
		isHideRealNaviWidget = true;
		isNaviFlagCenter = false;
		if (zoomOutButton != null) {
			zoomOutButton.setVisibility(View.VISIBLE);
		}
		if (zoomInButton != null) {
			zoomInButton.setVisibility(View.VISIBLE);
		}
		refreshZoomButton();
		
		if (locate_btn != null) {
			locate_btn.setEnabled(true);
			locate_btn.setBackgroundResource(R.drawable.hasnolocate);
			locate_btn.setVisibility(View.VISIBLE);
		}

		if (naviroute_top_layout != null) {
			naviroute_top_layout.setVisibility(View.VISIBLE);
			naviroute_top_layout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			if (naviroute_change_btn != null) {
				naviroute_change_btn.setVisibility(View.VISIBLE);
				naviroute_change_btn.setOnClickListener(onClick);
			}
		}
		if (naviroute_marked_layout != null) {
			naviroute_marked_layout.setVisibility(View.VISIBLE);
		}

		if (compass != null) {
			compass.setVisibility(View.VISIBLE);
		}
		if (routedegreescale != null) {
			routedegreescale.setVisibility(View.VISIBLE);
		}

		if (roadConditionLayout != null) {
			roadConditionLayout.setVisibility(View.INVISIBLE);
		}
		//行车记录仪
		if (enterDrivingRecorderBtn != null)
			enterDrivingRecorderBtn.setVisibility(View.INVISIBLE);
		if (drivingRecorderLayout != null && isEnterDrivingRecorderUI)
			lookRoundWay();
	}

	/**
	 * Returns to guidance: stops the browse view, accepts the detour if the change button was
	 * pressed, restores guidance widgets and hides the overview ones.
	 */
	private void NaviRouteViewToNavi() {
		if (realTimeMapView != null)
			realTimeMapView.isCanMove = false;
		if (shownaviroutebutton != null)
			shownaviroutebutton.setVisibility(View.VISIBLE);
		if (vMapRealNavi != null) {
			vMapRealNavi.VMapViewStop();
			if (isroadchangeview) {
				vMapRealNavi.BrowseVMapNavi_CircumventUpdateOrNot(true);
				isroadchangeview = false;
			}
			vMapRealNavi.BrowseVMapNavi_ShowPOIName(true);
		}
		if (shownaviroutebutton != null)
			shownaviroutebutton.setVisibility(View.VISIBLE);
		if (hud_switch != null)
			hud_switch.setVisibility(View.VISIBLE);
		if (hudmirror != null)
			hudmirror.setVisibility(View.VISIBLE);
		if (speedView != null)
			speedView.setVisibility(View.VISIBLE);
		if (direction_indications != null)
			direction_indications.setVisibility(View.VISIBLE);
		if (old != null)
			old.setVisibility(View.VISIBLE);
		if (directpic != null)
			directpic.setVisibility(View.VISIBLE);
		if (distance != null)
			distance.setVisibility(View.VISIBLE);
		if (dangqianlu != null){
			dangqianlu.setVisibility(View.VISIBLE);
			realnavi_bottom.setVisibility(View.VISIBLE);
		}
		if (nextRoadLayout != null)
			nextRoadLayout.setVisibility(View.VISIBLE);
		if (restDistanceTextView != null)
			restDistanceTextView.setVisibility(View.VISIBLE);
		if (strSpeed != null)
			strSpeed.setVisibility(View.VISIBLE);

		// Here the report button returns only for login state 0, unlike initWidget which also
		// allows state 1.
		if (eventReport != null
				&& Utility.getUidManInstance().Uidm_islogin() == 0) {
			eventReport.setVisibility(View.VISIBLE);
		}

		if (cSStartingPoint != null) {
			cSStartingPoint.setOldNull();
		}

		if (zoomOutButton != null) {
			zoomOutButton.setVisibility(View.INVISIBLE);
		}
		if (zoomInButton != null) {
			zoomInButton.setVisibility(View.INVISIBLE);
		}
		if (locate_btn != null) {
			locate_btn.setVisibility(View.INVISIBLE);
		}
		if (naviroute_top_layout != null) {
			naviroute_top_layout.setVisibility(View.INVISIBLE);
		}
		if (naviroute_marked_layout != null) {
			naviroute_marked_layout.setVisibility(View.INVISIBLE);
		}
		if (compass != null) {
			compass.setVisibility(View.INVISIBLE);
		}
		if (routedegreescale != null) {
			routedegreescale.setVisibility(View.INVISIBLE);
		}
		if (roadConditionLayout != null) {
			roadConditionLayout.setVisibility(View.VISIBLE);
		}
		//行车记录仪
		if (enterDrivingRecorderBtn != null)
			enterDrivingRecorderBtn.setVisibility(View.VISIBLE);
		if (drivingRecorderLayout != null && isEnterDrivingRecorderUI)
			drivingRecorderLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Double tap and pinch open both zoom one step in; pinch close zooms one step out.
	 */
	@Override
	public void onDoubleclickZoomIn() {
		RouteMapEnlargeEvent();
	}

	@Override
	public void onMultitouchZoomIn() {
		RouteMapEnlargeEvent();
	}

	@Override
	public void onMultitouchZoomOut() {
		RouteMapReduceEvent();
	}

	/**
	 * Raw touches are forwarded to the engine with one code each for down, move and up.
	 */
	@Override
	public void onTouchDown(int x, int y) {
		if (vMapRealNavi != null) {
			vMapRealNavi.VMapViewHandle(256, x, y);
		}
	}

	@Override
	public void onTouchMove(int x, int y) {
		if (vMapRealNavi != null) {
			vMapRealNavi.VMapViewHandle(257, x, y);
		}
		// Dragging the map stops following the car until the locate button is pressed again.
		locate_btn.setEnabled(true);
		locate_btn.setBackgroundResource(R.drawable.hasnolocate);
		isNaviFlagCenter = false;
	}

	@Override
	public void onTouchUp(int x, int y) {
		if (vMapRealNavi != null) {
			vMapRealNavi.VMapViewHandle(258, x, y);
		}
	}

	/**
	 * A failed plan request closes the progress dialog and shows the error code.
	 */
	@Override
	public void Get_ReportEventData(int event, int errorcode) {
		cancelRequestPlaindialog();
		Toast.makeText(this, "错误码为：" + errorcode, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void Get_ReportEventData(int event, String pInfo) {
		cancelRequestPlaindialog();
		// Event 0 means joining succeeded and opens event reporting; event 1 shows the returned
		// text.
		if (event == 0) {
			skipEventReportActivity();
		} else if (event == 1) {
			Toast.makeText(this, "" + pInfo, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Clears EventReportActivity's exit flag before bringing it to the front.
	 */
	private void skipEventReportActivity() {
		if (EventReportActivity.isExit) {
			EventReportActivity.isExit = false;
		}
		Intent curIntent = new Intent();
		curIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		curIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		curIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		curIntent.setClass(this, EventReportActivity.class);
		startActivity(curIntent);
	}

	/**
	 * Agreement dialog for the traffic sharing plan; Yes shows progress and sends the request.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(
				getResources().getString(R.string.roundshareplan));
		builder.setPositiveButton(getResources().getString(R.string.y),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showRequetPlanProgressDialog();
						applyForReportPlan();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.n), null);

		builder.setView(roundShareView());

		builder.create().show();
	}

	/**
	 * Registers callbacks and sends only when the shared plan object is idle; login state 0 uses
	 * the vid, state 1 the temporary vid, and any other state sends nothing.
	 */
	private void applyForReportPlan() {
		ReventPlan revenPlan = Utility.getReventPlanInstance();
		if (revenPlan != null) {
			revenPlan.eventplannotify(this, this);
			if (!revenPlan.eventplanisbusy()) {
				if (Utility.getUidManInstance().Uidm_islogin() == 0) {
					revenPlan.eventplanrequest(0, Utility.getUidManInstance()
							.uidm_getautologinuid(), Utility
							.getUidManInstance().Uidm_Getvid());
				} else if (Utility.getUidManInstance().Uidm_islogin() == 1) {
					revenPlan.eventplanrequest(0, Utility.getUidManInstance()
							.uidm_getautologinuid(), PublicCommonJni
							.GetTemporaryVid());
				}
			}
		}
	}

	/**
	 * The two links open the protocol pages with the product version and last location appended.
	 */
	private View roundShareView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.roundshareplanagreement, null);
		TextView naviserviceid = (TextView) view
				.findViewById(R.id.naviserviceid);
		naviserviceid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getResources().getString(R.string.userregisterprotocol)
						+ "?version="
						+ Utility.getVerManInstance().VmgetProver() + Utility.getLastLocationInfo();

				Utility.startNavidogBrowse(RealNaviActivity.this, null, url);
			}
		});
		TextView naviprivacyid = (TextView) view
				.findViewById(R.id.naviprivacyid);
		naviprivacyid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getResources().getString(R.string.privateextendsprotocol)
						+ "?version="
						+ Utility.getVerManInstance().VmgetProver() + Utility.getLastLocationInfo();

				Utility.startNavidogBrowse(RealNaviActivity.this, null, url);
			}
		});
		return view;
	}

	/**
	 * Long press and single tap are not used on this screen.
	 */
	@Override
	public void onLongPress(int x, int y) {
	}

	@Override
	public void onSingleClick(int x, int y) {
	}

	/**
	 * Zooms one step in; reaching scale 15 disables zoom-in, otherwise both buttons are enabled.
	 */
	private void RouteMapEnlargeEvent() {
		if (vMapRealNavi != null) {
			vMapRealNavi.VMapViewHandle(512, 0, 0);
			if (vMapRealNavi.VMapNaviGetScaleID() == 15) {
				zoomInButton.setEnabled(false);
			} else {
				zoomOutButton.setEnabled(true);
				zoomInButton.setEnabled(true);
			}
		}
	}

	/**
	 * Zooms one step out; reaching scale 0 disables zoom-out, otherwise both buttons are enabled.
	 */
	private void RouteMapReduceEvent() {
		if (vMapRealNavi != null) {
			vMapRealNavi.VMapViewHandle(513, 0, 0);
			if (vMapRealNavi.VMapNaviGetScaleID() == 0) {
				zoomOutButton.setEnabled(false);
			} else {
				zoomOutButton.setEnabled(true);
				zoomInButton.setEnabled(true);
			}
		}
	}

	/**
	 * Reports whether zooming out is still possible; false before the button exists.
	 */
	public boolean zoomIsOut() {
		if (zoomOutButton != null) {
			return zoomOutButton.isEnabled();
		}
		return false;
	}

	@Override
	public void onMultitouchDown() {
	}

	@Override
	public void onMultitouchUp() {
	}

	/**
	 * Releases recorder and database again; each release checks for null, so running after
	 * destroyRescource does nothing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseMediaRecorder();
		releaseCamera();
		
		closeDB();
	}

	/*
	 * Area 地图数据,路线绘制,算路失败弹出dialog
	 */

	/**
	 * 销毁normalDialog
	 */
	private void destroyNormalDialog() {
		// Dismisses and forgets the error or update dialog so a new one can take its place.
		if (normalDialog != null) {
			normalDialog.dismiss();
			normalDialog = null;
		}
	}

	/**
	 * 普通的dialog 根据dialogIndex执行不同的命令
	 */
	private void dialogNormal(String naviError, int pvIntData) {
		// Builds either the routing error dialog (retry / exit, crying face, message plus
		// "(code)") or the map update dialog with one button; any previous one is dismissed first.
		destroyNormalDialog();
		String promptStr = "";
        int buttonId = R.string.dialog_cancel;
        int buttonid2 = R.string.dialog_retry;
		int stateId = R.drawable.dog_face_laugh;
        View.OnClickListener buttonListener2 = null;
		switch (dialogIndex) {
		case DIALOG_NAVI_ERROR:
			promptStr = naviError + "(" + pvIntData + ")";
			buttonId = R.string.dialog_retry;
			buttonid2 = R.string.dialog_exit;
			stateId = R.drawable.dog_face_cry;
			break;
		case DIALOG_MAP_UPDATE:
			promptStr = "地图数据更新";
			buttonId = R.string.dialog_yes;
			stateId = R.drawable.dog_face_laugh;
			break;
		default:
			break;
		}

		// Error dialog: the first button retries routing, the second exits; both reset isshowerror
		// so a later failure can show again.
		buttonListener2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yesandno_button1) {
					destroyNormalDialog();
					switch (dialogIndex) {
					case DIALOG_NAVI_ERROR:
						isshowerror = true;
						reTryRequestData();
						break;
					default:
						break;
					}
				} else if (v.getId() == R.id.dialog_self_yesandno_button2) {
					switch (dialogIndex) {
					case DIALOG_NAVI_ERROR:
						isshowerror = true;
						destroyNormalDialog();
						destroyRescource();
						break;
					default:
						break;
					}
				}
			}
		};

        // The single button of the update dialog ends navigation.
        View.OnClickListener clearCacheListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_self_yes_spear_button1) {
                    destroyNormalDialog();
                    destroyRescource();
                }
            }
        };
		
        if (dialogIndex == DIALOG_NAVI_ERROR) {
			normalDialog = DialogUtils.showYesOrNoSelfDialog(RealNaviActivity.this,
					promptStr, buttonListener2, null, stateId, buttonId,
					buttonid2);
		} else {
			normalDialog = DialogUtils.showYesSelfDialog(RealNaviActivity.this,
					promptStr, clearCacheListener, null, stateId,
                    buttonId);
		}
	}

	/*
	 * Area end
	 */
	private void destroyRoundSelfDialog() {
		// Dismisses and forgets the detour dialog; the timeout in mHandler checks this field.
		if (roundSelfDialog != null) {
			roundSelfDialog.dismiss();
			roundSelfDialog = null;
		}
	}

	/**
	 * 绕行提示框
	 * 
	 * @param bvcp
	 */
	private void dialogRoundPrompt(BrowseVMapNaviCircumventPoint bvcp) {
		// Plays the detour clip if one came with the event. With the automatic setting the detour
		// is accepted at once; otherwise the dialog offers look, accept or close.
		destroyRoundSelfDialog();
		String promptStr = bvcp.pBrowseVMapNaviCircumventInfo;
		int stateId = R.drawable.dog_face_laugh;
        int button1Id = R.string.dialog_lookup;
        int button2Id = R.string.dialog_raoxing;
		int closeId = R.drawable.delete_down;
		DialogInterface.OnCancelListener oneCancelListener = null;
		
		View.OnClickListener clearCacheListener = null;
		if (bvcp.pWavData != null && bvcp.nSizeWavData > 0) {
			playstart(bvcp.pWavData, bvcp.nSizeWavData, true);
		}
		if (Utility.getNaviFigInstance().getntrecroute() + 1 == 3) {
			vMapRealNavi.BrowseVMapNavi_CircumventUpdateOrNot(true);
		} else {
			oneCancelListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					destroyRoundSelfDialog();
					record_roundway_operat = false;
					vMapRealNavi.BrowseVMapNavi_CircumventUpdateOrNot(false);
				}
			};
			clearCacheListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Look opens the change-route view through message 4; accept and close answer
					// the engine directly.
					if (v.getId() == R.id.dialog_button1) {
						destroyRoundSelfDialog();
						record_roundway_operat = false;
						Utility.setIsShowOld(getApplicationContext(), false);
						mHandler.sendEmptyMessage(4);
					} else if (v.getId() == R.id.dialog_button2) {
						destroyRoundSelfDialog();
						record_roundway_operat = true;
						vMapRealNavi.BrowseVMapNavi_CircumventUpdateOrNot(true);
					} else if (v.getId() == R.id.dialog_close) {
						destroyRoundSelfDialog();
						record_roundway_operat = false;
						vMapRealNavi.BrowseVMapNavi_CircumventUpdateOrNot(false);
					}
				}
			};
			roundSelfDialog = DialogUtils.showYesAndNoSelfDialog(
					RealNaviActivity.this, promptStr,
					clearCacheListener, oneCancelListener, stateId,
                    button1Id, button2Id, closeId);
		}
	}

	/**
	 * 路况共享计划请求
	 */
	private void showRequetPlanProgressDialog() {
		// Cancelling the plan request clears the shared plan object through Utility.
		cancelRequestPlaindialog();
		String promptStr = "正在加入路况共享计划，请耐心等待....";
        int buttonId = R.string.dialog_cancel;
        DialogInterface.OnCancelListener oneCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setReventPlanNull();
                cancelRequestPlaindialog();
            }
        };

		View.OnClickListener clearCacheListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					Utility.setReventPlanNull();
					cancelRequestPlaindialog();
				}
			}
		};
		requestPlanDialog = DialogUtils.showYesSelfDialog(RealNaviActivity.this, promptStr,
				clearCacheListener, oneCancelListener,R.drawable.dog_face_laugh, buttonId);
	}

	/**
	 * 路况共享计划请求框 销毁
	 */
	private void cancelRequestPlaindialog() {
		// Also called from both report callbacks to close the progress dialog.
		if (requestPlanDialog != null) {
			requestPlanDialog.dismiss();
			requestPlanDialog = null;
		}
	}

	/**
	 * Waits for the first fix; cancelling or pressing its button ends navigation.
	 */
	private void showMyLocationProgressDialog() {
		dismissMyLocationProgressDialog();
        String promptStr = "";
        int buttonId = R.string.dialog_cancel;
		promptStr += getResources().getString(R.string.get_gps);

		DialogInterface.OnCancelListener oneCancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				destroyRescource();
				dismissMyLocationProgressDialog();
			}
		};

        View.OnClickListener clearCacheListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_self_yes_spear_button1) {
                    destroyRescource();
                    dismissMyLocationProgressDialog();
                }
            }
        };
		getMyPositionDialog = DialogUtils.showYesSelfDialog(RealNaviActivity.this, promptStr,
				clearCacheListener, oneCancelListener,R.drawable.dog_face_laugh, buttonId);
	}

	/**
	 * 我的位置定位对话框撤销
	 */
	private void dismissMyLocationProgressDialog() {
		// Called on every accepted fix, so the dialog closes as soon as one arrives.
		if (getMyPositionDialog != null) {
			getMyPositionDialog.dismiss();
			getMyPositionDialog = null;
		}
	}

	/**
	 * 显示算路数据加载
	 */
	private void dialogRouteDataShow() {
		// Created only when neither the loading nor the reroute dialog exists; showProgressDialog
		// assigns routeDataProgressDialog, so repeated calls do nothing.
		if (offerRouteProgressDialog == null && routeDataProgressDialog == null) {
			dismissGetRouteProgressDialog();
			String promptStr = "正在获取导航数据,请稍候...";

            View.OnClickListener buttonListener2 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    destroyRescource();
                    dismissGetRouteProgressDialog();
                }
            };

            DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog){
                    destroyRescource();
                    dismissGetRouteProgressDialog();
                }
            };

			convertView = showProgressDialog(RealNaviActivity.this, promptStr,
                    buttonListener2, onCancelListener);
			dataProgressTextView = (TextView) convertView
					.findViewById(R.id.textPre);
			routeDataProgressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			routeDataProgressBar.setMax(100);
		}
	}

	/**
	 * Reroute notice; cancelling or its button ends navigation. Events 3, 11 and 12 close it.
	 */
	private void dialogOfferRouteShow() {
		destroyOfferRouteDialog();
        int buttonId = R.string.dialog_cancel;
		String promptStr = "已偏离原来路线，系统正在为您规划新的路线";

        DialogInterface.OnCancelListener oneCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                destroyRescource();
                destroyOfferRouteDialog();
            }
        };

		View.OnClickListener clearCacheListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					destroyRescource();
					destroyOfferRouteDialog();
				}
			}
		};
		offerRouteProgressDialog = DialogUtils.showYesSelfDialog(RealNaviActivity.this, promptStr,
				clearCacheListener, oneCancelListener,R.drawable.dog_face_laugh, buttonId);
	}

	/**
	 * 取消算路数据加载
	 */
	private void dismissGetRouteProgressDialog() {
		// Closes the loading dialog; handler updates stop once the field is null.
		if (routeDataProgressDialog != null) {
			routeDataProgressDialog.dismiss();
			routeDataProgressDialog = null;
		}
	}

	/**
	 * 销毁偏航重新算路提示框
	 */
	private final void destroyOfferRouteDialog() {
		// Dismisses and forgets the reroute dialog.
		if (offerRouteProgressDialog != null) {
			offerRouteProgressDialog.dismiss();
			offerRouteProgressDialog = null;
		}
	}

	/**
	 * Area 算路数据加载Dialog
	 */
	    public LinearLayout showProgressDialog(Activity _activity,
	    		String _promptStr,
	            View.OnClickListener buttonListener,
				DialogInterface.OnCancelListener onCancelListener
	    ) {
	        // The dialog is shown before its content is replaced, because an AlertDialog installs
	        // its own layout when first shown. Width is 95% of the shorter display side, e.g. 456
	        // px on 480x800.
	        WindowManager m = _activity.getWindowManager();
	        Display d = m.getDefaultDisplay();
	        routeDataProgressDialog = new AlertDialog.Builder(_activity).create();

			routeDataProgressDialog.setOnCancelListener(onCancelListener);

			routeDataProgressDialog.show();

	        LinearLayout convertView = (LinearLayout) LayoutInflater.from(_activity)
	                .inflate(R.layout.mydialog, null);
	        routeDataProgressDialog.setContentView(convertView);

	        TextView textTitle = (TextView) convertView.findViewById(R.id.textTitle);
	        routeDataProgressBar = (ProgressBar) convertView
	                .findViewById(R.id.progressBar1);
	        Button dialogButton1 = (Button) convertView.findViewById(R.id.button1);

	        if (_promptStr != null) {
	            textTitle.setText(_promptStr);
	        }
	        dialogButton1.setOnClickListener(buttonListener);

	        int i = d.getWidth() > d.getHeight() ? d.getHeight() : d.getWidth();
	        WindowManager.LayoutParams p = routeDataProgressDialog.getWindow()
	                .getAttributes(); // 获取对话框当前的参数值
	        p.x = 0; // 新位置X坐标
	        p.y = 0; // 新位置Y坐标
	        p.width = (int) (i * 0.95); // 宽度
	        routeDataProgressDialog.getWindow().setAttributes(p); // 设置生效

	        return convertView;
	    }

	/*
	 * Area 算路数据进度条定义
	 */
	private LinearLayout convertView = null;
	/**
	 * Progress text and bar of the loading dialog, written by the fake timer and by chunk events.
	 */
	private TextView dataProgressTextView = null;
	private ProgressBar routeDataProgressBar = null;
	private Timer dataTimer = null;
	/**
	 * Fake progress ticks so far; cancelTimer sets it back to 0.
	 */
	private int reDrawCount = 0;// 定时器执行计数

	TimerTask timerTask = null;

	/**
	 * 按钮
	 */
	private class OnClick extends OneClickListener{
		/**
		 * Routes every button click; the same class handles guidance and recorder buttons.
		 */
		@Override
		protected void doClick(View v) {
			switch (v.getId()) {
			case R.id.hud_switch:
			case R.id.hudmirror:
				// The HUD gets the current road, prompt, remaining distance, speed and time as
				// extras.
				Intent hudIntent = new Intent();
				hudIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				Bundle documentBundle = new Bundle();
				documentBundle.putString("ROUTENAEM", routName);
				if (direct != null) {
					documentBundle.putInt("DIRECT_VIEW", direct.nTipType);
					documentBundle.putInt("DIRECT_DISTANCE",
							direct.nTipDistance);
				}
				documentBundle.putInt("RESTDISTANCE", restDistance);
				documentBundle.putBoolean("ISSIMULATENAVI", true);
				documentBundle.putDouble("SPEED", speed);
				documentBundle.putString("REST_TIME", restTime);
				hudIntent.putExtras(documentBundle);
				hudIntent.setClass(RealNaviActivity.this, HUDActivity.class);
				startActivity(hudIntent);
				break;
			case R.id.realnavi_img_event:
				// Event reporting is refused while the recorder holds the camera; state 1 shows
				// the agreement, 2 opens reporting.
				if (!isCameraPreview) {
					int state = Utility.getUidManInstance()
							.uidm_geteventinfo(
									Utility.getUidManInstance()
											.uidm_getautologinuid());
					if (state == 1) {
						showDialog();
					} else if (state == 2) {
						skipEventReportActivity();
					} else {
						Toast.makeText(RealNaviActivity.this, "未知错误",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					showDRToast("行车记录仪已占用照相机，请先关闭");
				}
				break;
			case R.id.switchroad_back:
				Utility.setIsShowOld(getApplicationContext(), true);
				mHandler.sendEmptyMessage(3);
				break;
			case R.id.naviroute_change_btn:
				// Marks the detour as chosen and returns to guidance, where isroadchangeview makes
				// the engine accept it.
				record_roundway_operat = true;
				Utility.setIsShowOld(getApplicationContext(), true);
				mHandler.sendEmptyMessage(3);
				isroadchangeview = true;
				break;
			case R.id.shownaviroutebutton:
				
	            Utility.getStatInstance().statlog(
	                    Sstat.LOGTYPE_STAT_NAVI,
	                    Sstat.S_ING,
	                    Utility.GetUid(),
	                    1);
				
				Utility.setIsShowOld(getApplicationContext(), false);
				mHandler.sendEmptyMessage(2);
				break;
			case R.id.enter_drivingrecorder_btn:
				// Recorder entry needs login state 0, loaded membership data and permission; the
				// first time the intro dialog appears, later the layout opens only if the SD
				// folder exists.
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_DRIV_RECORDER, Sstat.S_START, Sstat.S_ET_MAP_NAVI, Utility.GetUid(), _startpos.lon, _startpos.lat);
				int loginState = Utility.getUidManInstance().Uidm_islogin();
				if (loginState == 0) {
					if (GSchedulerImplement.iscanuseAr) {
						if (NaviDogActivity.isCanDrivingRecorder) {
							if (isFirstOpenRecorder) {
								showDialog(FIRST_OPEN_RECORDER_DIALOG_ID);
							} else {
								if (isCreateSDCardDir) {
					                enterDrivingRecorderUI();
								} else {
					                showDialog(CREATE_SDDIR_FAIL_DIALOG_ID);
								}
							}
						} else {
							Toast.makeText(RealNaviActivity.this, "行车记录仪为会员功能，请开通会员功能！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(RealNaviActivity.this, "正在下载会员信息，请稍等...", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RealNaviActivity.this, "行车记录仪为会员功能，登录之后再来试试吧！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.locate_btn:
                // Recentres on the car and greys the button until the map is dragged again.
                isNaviFlagCenter = true;
                vMapRealNavi.BrowseVMapViewMoveMap(null);
                locate_btn.setEnabled(false);
                locate_btn.setBackgroundResource(R.drawable.haslocate);
				break;
				/* 行车记录仪点击事件 */
			case R.id.btn_filemanager:
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_DRIV_RECORDER, Sstat.S_ING, Sstat.S_DRP_MAP_BROWSE);
				Intent fileManagerIntent = new Intent(RealNaviActivity.this,
						DRFileManagerActivity.class);
				startActivity(fileManagerIntent);
				break;
			case R.id.btn_dr_setting:
				settingPreferences();
				break;
			case R.id.btn_flashlight:
				// The flash cannot be changed while recording; otherwise the camera's flash mode
				// follows the toggle.
				if (isOnFlashLight) {
					if (isOnRecording) {
						showDRToast("正在录像中，无法关闭闪光灯");
					} else {
						isOnFlashLight = false;
						showDRToast("闪光灯已关闭");
						flashModeBtn.setBackgroundResource(R.drawable.dr_flashlight_normal);
						flashModeBtn.setId(R.id.btn_flashlight);
						if (recorderCamera != null) {
							Camera.Parameters parameters = recorderCamera
									.getParameters();
							parameters
									.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							recorderCamera.setParameters(parameters);
						}
					}
				} else {
					if (isOnRecording) {
						showDRToast("正在录像，无法开启闪光灯");
					} else {
						isOnFlashLight = true;
						showDRToast("闪光灯已开启");
						flashModeBtn.setBackgroundResource(R.drawable.dr_flashlight_pressed);
						if (recorderCamera != null) {
							Camera.Parameters parameters = recorderCamera
									.getParameters();
							parameters
									.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
							recorderCamera.setParameters(parameters);
						}
					}
				}
				break;
			// A photo needs free space and no recording; focus mode 0 focuses first, 1 shoots
			// directly. Recording stays disabled until the picture is saved.
			case R.id.btn_takepicture:
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_DRIV_RECORDER, Sstat.S_ING, Sstat.S_DRP_MAP_PHOTO);
				takePictureBtn
						.setBackgroundResource(R.drawable.dr_takepicture_pressed);
				if (isOnRecording) {
					takePictureBtn
							.setBackgroundResource(R.drawable.dr_takepicture_normal);
					showDRToast("正在录像中，无法拍照");
				} else {
					if (sdUnUsedSize > 0) {
						recordVideoBtn.setClickable(false);
						if (focus_mode_index == 0) {
							recorderCamera.autoFocus(mAutoFocusCallBack);
						} else if (focus_mode_index == 1) {
							recorderCamera.takePicture(null, null,
									pictureCallback);
						}
					} else {// 如果SD卡存储空间不够，提示用户清理出空间来进行拍照
						takePictureBtn
								.setBackgroundResource(R.drawable.dr_takepicture_normal);
						showDialog(SDCARD_NO_SPACE_DIALOG_ID);
					}
				}
				break;
			case R.id.btn_recordvideo:
				// While recording, stopping goes through onClickDRSmallMap, whose release stops
				// and saves the segment; when stopped, a new run begins with the segment count
				// reset.
				if (isSuccessConfig) {
					if (!isSdcardHasSpace) {
						showDialog(SDCARD_NO_SPACE_DIALOG_ID);
					} else {
						if (isOnRecording && isStartRecordExecuteFinished) {
							isOnClickStopBtn = true;
							Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_DRIV_RECORDER, Sstat.S_END);
							onClickDRSmallMap();
						} else if (!isOnRecording && isStopRecordExecuteFinished) {
							showDRToast("开始录像");
							videoRecordCount = 0;
							Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_DRIV_RECORDER, Sstat.S_ING, Sstat.S_DRP_MAP_VIDEO);
							if (recorderCamera != null) {
								startRecordVideo();
							}
						}
					}
				} else {
					showDialog(RECORDER_CONFIG_FAIL_DIALOG_ID);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 重新计算进度
	 */
	private void startTimer() {
		// Fake loading progress: first tick after 1 second, then every 500 ms, each adding 10
		// percent; the handler stops it after the sixth tick at 60, leaving 60 to 100 for chunk
		// events.
		cancelTimer();
		dataTimer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				reDrawCount++;
				Message message = new Message();
				message.what = 1;
				message.arg1 = 0;
				message.arg2 = reDrawCount * 10;
				handler.sendMessage(message);
			}
		};
		dataTimer.schedule(timerTask, 1000, 500);
	}

	/**
	 * 取消计时
	 */
	private void cancelTimer() {
		// Resets the tick count and stops both timer and task; safe to call when nothing runs.
		reDrawCount = 0;
		if (dataTimer != null) {
			dataTimer.cancel();
			dataTimer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/**
	 * Handler定时更新进度条
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread for timer ticks and chunk events; it draws only while the
		// loading dialog is showing.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (routeDataProgressDialog != null
						&& routeDataProgressDialog.isShowing()) {
					dataProgressTextView.setTextColor(0xff00AACC);
					dataProgressTextView.setText(msg.arg2 + "%");
					routeDataProgressBar.setProgress(msg.arg2);
					if (reDrawCount >= 6) {
						cancelTimer();
					}
				}
				break;
			}
		}
	};

	/**
	 * 计算进度条进度
	 * 
	 * @param currentNum
	 * @return
	 */
	public int getPre(int currentNum) {
		// Share of chunks received scaled to 40 and truncated, e.g. 3 of 7 gives 17.
		double f = currentNum;
		double t = routeDataCount;
		double tmp = f / t;
		int returnNum = (int) (tmp * 40);
		return returnNum;
	}
	
	AlertDialog batteryLowerDialog = null;
	/**
	 * With prompting enabled and backlight not setting 2, the last battery broadcast is read and a
	 * raw level of 20 or less shows the dialog.
	 */
	private void batteryPrompt(){
		if(Utility.getIsBatteryLowerPrompt()){
			if(Utility.getNaviFigInstance().GetNaviBacklight()!=2){
				IntentFilter intentFiler =new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
				int batteryLevel =registerReceiver(null,intentFiler).getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				if(batteryLevel<=20){
					showBatteryLowerDialog();
				}
			} 
		}
		
	}
	
	
	/**
	 * Closes the battery dialog automatically 10 seconds after it opens.
	 */
	Runnable batteryLowerRunnable = new Runnable() {
		
		@Override
		public void run() {
			batteryLowerDialog.dismiss();
		}
	};
	
	private void showBatteryLowerDialog(){
		String _content = "快没电了，如果路程还很长，请开启省电模式吧！";
		batteryLowerDialog = DialogUtils.showStateDialog(RealNaviActivity.this, "节能提示", _content,"不再提示", "现在开启", "取消", new BatteryDialogDeal());
		batteryLowerDialog.show();
		new Handler().postDelayed(batteryLowerRunnable, 10000);
	}

	
	/**
	 * The checkbox means do not remind again, so it is stored inverted; the first button opens
	 * settings and flags the backlight for onResume.
	 */
	class BatteryDialogDeal extends MyDialogCallBack {

		@Override
		public void okDeal(boolean isChecked) {
			Utility.setIsBatteryLowerPrompt(isChecked ? false : true);
			isSettingBatteryLower = true;
			Intent curIntent = new Intent(RealNaviActivity.this,
					NaviKindSettingActivity.class);
			curIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			curIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			curIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(curIntent);
		}

		@Override
		public void cancelDeal(boolean isChecked) {
			Utility.setIsBatteryLowerPrompt(isChecked ? false : true);
		}

		@Override
		public void backDeal(boolean isChecked) {
			Utility.setIsBatteryLowerPrompt(isChecked ? false : true);
		}
	}
	
	
	/** 初始化行车记录仪相关数据 */
	private void initDrivingRecorder() {
		// Finds recorder labels and buttons, checks the SD folder and opens the recorder database;
		// the OnClick made in initWidget must already exist.
		drTimerText = (TextView) findViewById(R.id.timer_info);
		drSpeedText = (TextView) findViewById(R.id.speed_info);
		drDistanceText = (TextView) findViewById(R.id.distance_info);
		drPositionText = (TextView) findViewById(R.id.address_info);
		
		enterDrivingRecorderBtn = (Button) findViewById(R.id.enter_drivingrecorder_btn);
		enterDrivingRecorderBtn.setOnClickListener(onClick);
		
		recordVideoBtn = (Button) findViewById(R.id.btn_recordvideo);
		recordVideoBtn.setOnClickListener(onClick);
		takePictureBtn = (Button) findViewById(R.id.btn_takepicture);
		takePictureBtn.setOnClickListener(onClick);
		fileManagerBtn = (Button) findViewById(R.id.btn_filemanager);
		fileManagerBtn.setOnClickListener(onClick);
		flashModeBtn = (Button) findViewById(R.id.btn_flashlight);
		flashModeBtn.setOnClickListener(onClick);
		settingBtn = (Button) findViewById(R.id.btn_dr_setting);
		settingBtn.setOnClickListener(onClick);
		
		naviLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		naviTopLayout = (LinearLayout) findViewById(R.id.navi_top_layout);
		zoomLayout = (LinearLayout) findViewById(R.id.zoom_layout);
		drivingRecorderLayout = (RelativeLayout) findViewById(R.id.drivingrecorder_layout);
		isCreateSDCardDir = DRRecorderUtils.isCreateFileDir(this);
		recorderPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		recorderDatabase = DRDrivingRecorderDatabase.getInstance(this);
	}
	
	/**
	 * Writes one segment's records inside one transaction, then clears the list; startRecordVideo
	 * makes a new list, so this thread owns the old one.
	 */
	class InsertDataThread extends Thread {
		private List<DRFileInfo> tempFileList = null;
		private boolean insertDone = false;

		public InsertDataThread(List<DRFileInfo> tempList) {
			tempFileList = tempList;
		}

		@Override
		public void run() {
			super.run();
			if (!insertDone) {
				recorderDatabase.mSQLiteDatabase.beginTransaction();
				for (int i = 0; i < tempFileList.size(); i++) {
					recorderDatabase.insertDataToVideoTable(tempFileList.get(i));
				}
				recorderDatabase.mSQLiteDatabase.setTransactionSuccessful();
				recorderDatabase.mSQLiteDatabase.endTransaction();

				insertDone = true;
				tempFileList.clear();
				tempFileList = null;
			}
		}
	}

	/**
	 * 选取与目标宽高比最接近的预览尺寸，找不到时只按高度选取
	 */
	public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
		// Compares each size with 18 pixels taken off its height. With a target of 800x462, a size
		// of 800x480 has ratio 800/462, a difference of 0, and matching height, so it wins. When
		// no size is within 0.1 of the ratio, the closest height wins; a null list returns null.
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) w / h;
		if (sizes == null)
			return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Try to find an size match aspect ratio and size
		int adjustHeight = 18; // 预留的高度偏移
		
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / (size.height - adjustHeight);
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - adjustHeight - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - adjustHeight - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - adjustHeight - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - adjustHeight - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * 初始化行车记录仪摄像头
	 */
	public final class SurfaceCallback implements SurfaceHolder.Callback {

		/**
		 * Opens the camera when the surface appears; on changes it sets preview, picture size,
		 * JPEG format and quality 90 for SDK 7 and up, then starts preview, releasing the camera
		 * if the display cannot be set.
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (recorderCamera == null) {
				recorderCamera = Camera.open();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			if (DRRecorderUtils.CURSDKVERSION >= 7) {
				Camera.Parameters parameters = recorderCamera.getParameters();
				List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
				Camera.Size optimalSize = getOptimalPreviewSize(sizes, screenWidth, screenHeight - 18);

				parameters.setPreviewSize(optimalSize.width, optimalSize.height);
				parameters.setPictureSize(photoWidth, photoHeight);// specify
																	// picture
																	// size
				parameters.setPictureFormat(ImageFormat.JPEG);
				parameters.set("jpeg-quality", 90);
				recorderCamera.setParameters(parameters);
			}
			try {
				recorderCamera.setPreviewDisplay(holder);
				recorderCamera.startPreview();
				isCameraPreview = true;
			} catch (IOException e) {
				if (recorderCamera != null) {
					recorderCamera.release();
					recorderCamera = null;
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			releaseMediaRecorder();
			releaseCamera();
		}
	}

	/* 进入行车记录仪UI */
	private void enterDrivingRecorderUI() {
		// First entry forces landscape, records the screen size, sets the pixel ratio to height /
		// 480 (720 gives 1.5), limits video size and inserts the preview surface at index 0 under
		// the map. Each entry then hides guidance widgets and moves the map into a 150x150 corner.
		isEnterDrivingRecorderUI = true;
		if (isFirstLoad) {
			showDRToast("您可点击右下角录像按钮开始录像");
			drTimerText.setText("00:00:00");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(outMetrics);
			screenWidth = outMetrics.widthPixels;
			screenHeight = outMetrics.heightPixels;
			DRRecorderUtils.pixel_ratio_value = screenHeight / 480.0f;
			// A configured video size falls back to 640x480 unless it is narrower and lower than
			// the screen.
			if (videoWidth >= screenWidth || videoHeight >= screenHeight) {
				videoWidth = 640;
				videoHeight = 480;
			}

			if (defaultSurfaceView == null) {
				defaultSurfaceView = new SurfaceView(this);
				defaultSurfaceView.setClickable(false);
				defaultSurfaceView.setFocusable(false);
			}
			defaultHolder = defaultSurfaceView.getHolder();
			defaultHolder.addCallback(new SurfaceCallback());
			defaultHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			defaultHolder.setFormat(PixelFormat.TRANSLUCENT); // 透明效果
			defaultHolder.setKeepScreenOn(true);
			naviLayout.addView(defaultSurfaceView, 0);
			isFirstLoad = false;
		}
		old.setVisibility(View.INVISIBLE);
		cSStartingPoint.setVisibility(View.INVISIBLE);
		simulatenavi_end_img.setVisibility(View.INVISIBLE);
		naviTopLayout.setVisibility(View.INVISIBLE);
		realnavi_bottom.setVisibility(View.INVISIBLE);
		shownaviroutebutton.setVisibility(View.INVISIBLE);
		zoomLayout.setVisibility(View.INVISIBLE);
		routedegreescale.setVisibility(View.INVISIBLE);

		naviLayout.removeView(realTimeMapView);
		mapLayoutParams = new RelativeLayout.LayoutParams(150, 150);
		mapLayoutParams.topMargin = 10;
		mapLayoutParams.rightMargin = 90;
		mapLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		realTimeMapView.setLayoutParams(mapLayoutParams);
		drivingRecorderLayout.addView(realTimeMapView);
		drivingRecorderLayout.setVisibility(View.VISIBLE);
	}

	/* 退出行车记录仪UI */
	@Override
	public void onClickDRSmallMap() {
		// Restores guidance and puts the map back full size at index 1 above the surface. The
		// camera is torn down only after the stop button or when not recording; otherwise
		// recording goes on behind the map.
		isEnterDrivingRecorderUI = false;
		old.setVisibility(View.VISIBLE);
		cSStartingPoint.setVisibility(View.VISIBLE);
		simulatenavi_end_img.setVisibility(View.VISIBLE);
		naviTopLayout.setVisibility(View.VISIBLE);
		realnavi_bottom.setVisibility(View.VISIBLE);
		shownaviroutebutton.setVisibility(View.VISIBLE);
		zoomLayout.setVisibility(View.VISIBLE);
		routedegreescale.setVisibility(View.INVISIBLE);

		drivingRecorderLayout.removeView(realTimeMapView);
		drivingRecorderLayout.setVisibility(View.GONE);
		mapLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		realTimeMapView.setLayoutParams(mapLayoutParams);
		naviLayout.addView(realTimeMapView, 1);

		if (isOnClickStopBtn || !isOnRecording) {
			if (isOnClickStopBtn) {
				showDRToast("停止录像，您可以到“导航设置”中查看录像");
			} else {
				showDRToast("已退出行车记录仪");
			}
			
			releaseMediaRecorder();
			releaseCamera();
			
			naviLayout.removeView(defaultSurfaceView);
			defaultSurfaceView = null;
			isFirstLoad = true;
			isOnClickStopBtn = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/* 行车记录仪查看全程轮廓 */
	private void lookRoundWay() {
		// Used when the detour view opens over the recorder: restores the full map but keeps
		// recording if it is running.
		isEnterDrivingRecorderUI = false;
		simulatenavi_end_img.setVisibility(View.VISIBLE);
		naviTopLayout.setVisibility(View.VISIBLE);

		drivingRecorderLayout.removeView(realTimeMapView);
		drivingRecorderLayout.setVisibility(View.GONE);
		mapLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		realTimeMapView.setLayoutParams(mapLayoutParams);
		naviLayout.addView(realTimeMapView, 1);

		zoomLayout.setVisibility(View.VISIBLE);

		if (!isOnRecording) {
			showDRToast("已退出行车记录仪");
			
			releaseMediaRecorder();
			releaseCamera();
			
			naviLayout.removeView(defaultSurfaceView);
			defaultSurfaceView = null;
			isFirstLoad = true;
			isOnClickStopBtn = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/**
	 * 对焦完成后拍照
	 */
	private Camera.AutoFocusCallback mAutoFocusCallBack = new Camera.AutoFocusCallback() {

		// The picture is taken whether or not focusing succeeded.
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			recorderCamera.takePicture(null, null, pictureCallback);
		}

	};

	/**
	 * 拍照后保存图片
	 */
	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

		// Decodes the data and saves it as JPEG quality 80 under a time-based name; preview
		// restarts and recording is re-enabled only after a successful save.
		@Override
		public void onPictureTaken(byte[] _data, Camera camera) {
			Bitmap srcBitmap = BitmapFactory.decodeByteArray(_data, 0, _data.length);
			String timeToken = DRRecorderUtils.getTimeMaskString();
			String fileName = timeToken + ".jpg";
			String filePath = DRRecorderUtils.SDCARDPATH_PHOTOFOLDER + fileName;
			File file = new File(filePath);
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(file));
				srcBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
				showDRToast("图片保存成功");
				takePictureBtn.setBackgroundResource(R.drawable.dr_takepicture_normal);
				recorderCamera.startPreview();// need add this line to start preview
				recordVideoBtn.setClickable(true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * The activity caches each dialog by id, so each case is built once; building the
	 * configuration-failure dialog also marks recording as unusable.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = null;
		switch (id) {
		case CREATE_SDDIR_FAIL_DIALOG_ID:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("无SD卡提示");
			builder.setMessage("手机无SD卡，创建目录失败，很抱歉，行车记录仪将无法使用！");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;
		case RECORDER_CONFIG_FAIL_DIALOG_ID:
			isSuccessConfig = false;
			builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("手机适配失败提示");
			builder.setMessage("您的手机性能较低，不能满足长时间的视频拍摄！");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					onClickDRSmallMap();
				}
			});
			break;
		case FIRST_OPEN_RECORDER_DIALOG_ID:
			// Entering stores the flag, so the intro appears only once.
			String promptStr = "小白推荐您日常出行使用行车记录仪功能，在记录沿途风光的同时还可以作为视频证据、图片证据，为交警划分事故责任提供依据；所拍摄的历史文件可在“导航设置”中查看。\n"
					+ "注意：推荐手机系统2.2以上版本使用，行车记录仪功能由于要使用到手机摄像头，所以对性能要求较高。请确保您的手机摄像头能够长时间正常开启，并且电量和内存充足，确保有SD卡。";
			builder = new AlertDialog.Builder(this);
			builder.setTitle("行车记录仪");
			builder.setMessage(promptStr);
			builder.setPositiveButton("进入", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					isFirstOpenRecorder = false;
					recorderPreferences.edit().putBoolean("isFirstOpenRecorder", isFirstOpenRecorder).commit();
					if (isCreateSDCardDir) {// SD卡存储目录已创建
						enterDrivingRecorderUI();
					} else {
						showDialog(CREATE_SDDIR_FAIL_DIALOG_ID);
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;
		case SDCARD_NO_SPACE_DIALOG_ID:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("SD卡存储空间已不足10M");
			builder.setMessage("请清理SDCard存储空间后再使用！");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;
		}
		return builder.create();
	}

	/* 定时器任务：更新界面控件 */
	private Handler timerHandler = new Handler() {
		// Shows the segment clock on the main thread for each tick of the timer thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				drTimerText.setText(videoDuration);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Rolls seconds into minutes and minutes into hours: 00:59:59 plus one second gives 01:00:00.
	 */
	private void recordTimer() {
		second = second + 1;
		curVideoDuration = curVideoDuration + 1;
		if (second >= 60) {
			minute = minute + 1;
			second = second % 60;
		}
		if (minute >= 60) {
			hour = hour + 1;
			minute = minute % 60;
		}
		videoDuration = format(hour) + ":" + format(minute) + ":"
				+ format(second);
	}

	/**
	 * Pads single digits, e.g. 7 becomes 07.
	 */
	private String format(int t) {
		String s = "" + t;
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

	/**
	 * Once a second advances the clock and stores a record until the segment reaches
	 * videoMaxDuration; requestExitThread waits for the loop to finish, which can take up to a
	 * second.
	 */
	class RecorderThread extends Thread {
		private boolean done = false;

		public RecorderThread() {
		}

		@Override
		public void run() {
			super.run();
			while (!done) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (curVideoDuration != videoMaxDuration) {
					recordTimer();
					saveCurInfo();
					timerHandler.sendEmptyMessage(1);
				}
			}
		}

		public void requestExitThread() {
			done = true;
			try {
				join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存当前录像、GPS信息时间点，方便跳到对应时间段重放视频
	 */
	private void saveCurInfo() {

		// Runs on the timer thread; each record joins the segment name with the elapsed time and
		// the latest speed, distance, road and acceleration.
		DRFileInfo fileInfo = new DRFileInfo();
		fileInfo.setVideoRecordDate(videoRecordName);
		fileInfo.setVideoDuration(videoDuration);
		fileInfo.setVideoSpeed(curSpeed);
		fileInfo.setVideoDistance(curDistance);
		fileInfo.setCurPosition(curPosition);
		fileInfo.setVideoAcceleration(curAcceleration);
		
		videoFileList.add(fileInfo);
	}

	/** 录满一段后重新开始录像 */
	private Runnable videoRun = new Runnable() {
		
		// Posted for every segment; when it fires during recording, the full segment is closed and
		// the next one starts.
		@Override
		public void run() {
			if (isOnRecording) {
				stopRecordVideo();
				startRecordVideo();
			}
		}
	};

	/**
	 * 开始拍摄视频，包括MediaRecorder输出视频等初始化
	 */
	private void startRecordVideo() {
		// Stops preview and hands the unlocked camera to MediaRecorder, then sets sources, format
		// or profile, encoders, size, output file and preview surface in the order MediaRecorder
		// requires before prepare and start.
		isStartRecordExecuteFinished = false;
		videoFileList = new ArrayList<DRFileInfo>();
		curVideoDuration = 0;
		recordVideoBtn.setBackgroundResource(R.drawable.dr_video_record_pressed);
		
		enterDrivingRecorderBtn.setBackgroundResource(R.drawable.dr_record_video_pressed);// 导航界面入口按钮显示录像中
		
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		} else {
			mMediaRecorder.reset();
		}

		recorderCamera.stopPreview();// 先停止相机预览
		if (!isNeedReConfig) {
			recorderCamera.unlock();
		}
		if (isAfterUnlock) {
			recorderCamera.unlock();
		}
		mMediaRecorder.setCamera(recorderCamera);

		// the following are sequential to use MediaRecorder
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// set video output format and encoder
		if (DRRecorderUtils.CURSDKVERSION >= 8 && !isNeedReConfig) {
			CamcorderProfile targetProfile = null;
			if (video_quality_index == 0) {
				targetProfile = CamcorderProfile
						.get(CamcorderProfile.QUALITY_HIGH);
			} else if (video_quality_index == 1) {
				targetProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
			}
			mMediaRecorder.setProfile(targetProfile);
		} else {
			if (isNeedReConfig) {// 重新适配时使用系统默认的视频拍摄配置
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
			} else {
				if (video_format_index == 0) {
					mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				} else if (video_format_index == 1) {
					mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				}
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				if (vidoe_code_index == 0) {
					mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
				} else if (vidoe_code_index == 1) {
					mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H263);
				} else if (vidoe_code_index == 2) {
					mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
				}
			}
		}

		// Quality 0 or format 1 gives .mp4; otherwise quality 1 or format 0 gives .3gp.
		if (video_quality_index == 0 || video_format_index == 1) {
			videoSuffix = ".mp4";
		} else if (video_quality_index == 1 || video_format_index == 0) {
			videoSuffix = ".3gp";
		}

		mMediaRecorder.setVideoSize(videoWidth, videoHeight);
		try {
			videoFile = null;
			videoRecordName = DRRecorderUtils.getTimeMaskString();
			videoFile = File.createTempFile(videoRecordName, videoSuffix, DRRecorderUtils.VIDEO_FILE_DIR);
			mMediaRecorder.setOutputFile(videoFile.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}

		mMediaRecorder.setPreviewDisplay(defaultHolder.getSurface());

		// After setting up the camera and output file format, the following
		// should be called
		try {
			mMediaRecorder.prepare();
			isOnRecording = true;
			// Rollover is scheduled one second after the segment length, e.g. 90 s gives 91000 ms.
			timerHandler.postDelayed(videoRun, videoMaxDuration * 1000 + 1000);
			
			if (recorderThread == null) {// 计时线程只启动一个
				recorderThread = new RecorderThread();
				recorderThread.start();
			}
			mMediaRecorder.start();
		} catch (IllegalStateException e) {
			isOnRecording = false;
			mMediaRecorder.reset();
			recorderCamera.lock();
			recorderCamera.startPreview();
			
			if (recorderThread != null) {
				recorderThread.requestExitThread();
				recorderThread = null;
			}
			timerHandler.removeCallbacks(videoRun);
			hour = 0;
			minute = 0;
			second = 0;
			drTimerText.setText("00:00:00");
			recordVideoBtn.setBackgroundResource(R.drawable.dr_video_record_normal);
			recordVideoBtn.setId(R.id.btn_recordvideo);
			
			// 删除本次录像文件及其记录
			if (videoRecordName != null && videoFile != null) {
				DRRecorderUtils.deleteLocalFile(videoFile.getAbsolutePath());
				recorderDatabase.deleteByVideoRecordDate(videoRecordName);
			}
			
			if (!isNeedReConfig) {// 如果出现异常则只进行一次重新配置，配置之后还是有异常则提示用户适配不成功
				isNeedReConfig = true;
				isAfterUnlock = true;
				startRecordVideo();
				recorderPreferences.edit().putBoolean("isNeedReConfig", true).commit();
			} else {
				showDialog(RECORDER_CONFIG_FAIL_DIALOG_ID);
			}
		} catch (IOException e) {
			recordVideoBtn.setBackgroundResource(R.drawable.dr_video_record_normal);
			if (videoRecordName != null && videoFile != null) {
				DRRecorderUtils.deleteLocalFile(videoFile.getAbsolutePath());
				recorderDatabase.deleteByVideoRecordDate(videoRecordName);
			}
			
			if (!isNeedReConfig) {// 如果出现异常则只进行一次重新配置，配置之后还是有异常则提示用户适配不成功
				isNeedReConfig = true;
				startRecordVideo();
				isAfterUnlock = true;
				recorderPreferences.edit().putBoolean("isNeedReConfig", true).commit();
			} else {
				showDialog(RECORDER_CONFIG_FAIL_DIALOG_ID);
			}
		}
		isStartRecordExecuteFinished = true;
	}

	/**
	 * 停止拍摄视频，并保存视频拍摄信息到数据库，包括：时间、GPS以及与视频文件相关的信息
	 */
	private void stopRecordVideo() {
		// Stops recording, takes the camera back and restarts preview, ends the timer thread and
		// clock, then keeps a rolling pair. With 90 s segments, when segment 2 runs full, segment
		// 1 is deleted; a short segment cut by braking or the button keeps the previous one. The
		// records go to the database on a new thread.
		if (isOnRecording && null != mMediaRecorder) {
			isStopRecordExecuteFinished = false;
			isOnRecording = false;

			mMediaRecorder.stop();// stop recording
			recorderCamera.lock();// take camera access back from MediaRecorder
			recorderCamera.startPreview();// need add this line to start preview
			
			if (recorderThread != null) {
				recorderThread.requestExitThread();
				recorderThread = null;
			}
			hour = 0;
			minute = 0;
			second = 0;
			
			drTimerText.setText("00:00:00");
			timerHandler.removeCallbacks(videoRun);
			recordVideoBtn.setBackgroundResource(R.drawable.dr_video_record_normal);
			enterDrivingRecorderBtn.setBackgroundResource(R.drawable.dr_record_video_normal);
			
			boolean flags = true;
			if (curVideoDuration < videoMaxDuration && videoRecordCount >= 1) {
				flags = false;
			}
			if (previousVideoName != null
					&& previousVideoAbsolutePath != null
					&& flags && videoRecordCount >= 1) {// 本段录满时删除上一段视频及其记录
				DRRecorderUtils.deleteLocalFile(previousVideoAbsolutePath);
				recorderDatabase.deleteByVideoRecordDate(previousVideoName);
			}
			previousVideoName = videoRecordName;
			previousVideoAbsolutePath = videoFile.getAbsolutePath();

			videoRecordCount++;
			insertDataThread = new InsertDataThread(videoFileList);
			insertDataThread.start();
			isStopRecordExecuteFinished = true;
		}
	}

	
	/**
	 * Short toast used by all recorder messages.
	 */
	private void showDRToast(String toastText) {
		Toast.makeText(RealNaviActivity.this, toastText, Toast.LENGTH_SHORT).show();
	}

	/** 释放行车记录仪录像相关对象 */
	private void releaseMediaRecorder() {
		// Stops and saves any running segment before releasing MediaRecorder, then resets the
		// recording flags.
		if (mMediaRecorder != null) {
			if (isOnRecording) {
				stopRecordVideo();
			}
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;

			isOnRecording = false;
			isStartRecordExecuteFinished = false;
			isStopRecordExecuteFinished = true;
		}
	}

	/**
	 * Stops preview and releases the camera so other apps and the next entry can open it.
	 */
	private void releaseCamera() {
		if (recorderCamera != null) {
			recorderCamera.stopPreview();
			recorderCamera.release();
			recorderCamera = null;
			isCameraPreview = false;
		}
	}

	/**
	 * Waits for the last insert thread so its transaction completes before the database closes.
	 */
	private void closeDB() {
		if (recorderDatabase != null) {
			if (insertDataThread != null) {
				try {
					insertDataThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				insertDataThread = null;
			}
			recorderDatabase.closeDB();
			recorderDatabase = null;
		}
	}

	/**
	 * Recorder and camera are always released on pause; the surface callback reopens the camera
	 * later.
	 */
	private void drOnPause() {
		releaseMediaRecorder();// if you are using MediaRecorder, release it
		releaseCamera();// release the camera immediately on pause event
	}

	private void drResume() {
		updateFromPreferences();
	}
	
	/* 打开行车记录仪设置界面 */
	private void settingPreferences() {
		// Opens the recorder settings; the new values are read again in onResume.
		Intent preferencesIntent = new Intent(this, DRSettingPreferencesActivity.class);
		startActivity(preferencesIntent);
	}
	
	/** 读取SharedPreferences中设置值，并进行相应适配 */
	private void updateFromPreferences() {
		// Reads recorder settings: 10 or less free space marks the card full; resolution entries
		// are split at "(" and "X", so an entry "1280X720 (...)" gives 1280 and 720. Once the
		// screen size is known, a video size not smaller than the screen drops to 640x480.
		sdUnUsedSize = (int) DRRecorderUtils.getSDCardUnUsedSize();
		if (sdUnUsedSize <= 10) {
			isSdcardHasSpace = false;
		}

		photo_resolution_index = Integer.parseInt(recorderPreferences.getString("photo_resolution_list_preference", "0"));

		String photoResolutionStr = getResources().getStringArray(R.array.entries_resolution_list_preference)[photo_resolution_index];
		int strIndex = photoResolutionStr.indexOf("(");
		String[] photoResolutionArray = photoResolutionStr.substring(0, strIndex).trim().split("X");
		photoWidth = Integer.parseInt(photoResolutionArray[0]);
		photoHeight = Integer.parseInt(photoResolutionArray[1]);

		focus_mode_index = Integer.parseInt(recorderPreferences.getString("photo_focus_mode_preference", "0"));

		video_quality_index = Integer.parseInt(recorderPreferences.getString("video_quality_list_preferences", "0"));

		video_resolution_index = Integer.parseInt(recorderPreferences.getString("video_resolution_list_preferences", "1"));
		String videoResolutionStr = getResources().getStringArray(R.array.entries_video_resolution_list_preference)[video_resolution_index];
		int index = videoResolutionStr.indexOf("(");
		String[] videoResolutionArray = videoResolutionStr.substring(0, index).trim().split("X");
		videoWidth = Integer.parseInt(videoResolutionArray[0]);
		videoHeight = Integer.parseInt(videoResolutionArray[1]);
		if (screenWidth > 0 && (videoWidth >= screenWidth || videoHeight >= screenHeight)) {
			videoWidth = 640;
			videoHeight = 480;
		}

		vidoe_code_index = Integer.parseInt(recorderPreferences.getString("video_code_list_preferences", "2"));
		video_format_index = Integer.parseInt(recorderPreferences.getString("video_format_list_preferences", "1"));

		videoMaxDuration = Integer.parseInt(recorderPreferences.getString("video_length_preference", "90"));
		
		isNeedReConfig = recorderPreferences.getBoolean("isNeedReConfig", false);
		if (isNeedReConfig) {
			isAfterUnlock = true;
		}
		
		isFirstOpenRecorder = recorderPreferences.getBoolean("isFirstOpenRecorder", true);

		if (drTimerText != null) {
			drTimerText.setText("00:00:00");
		}
	}
}
