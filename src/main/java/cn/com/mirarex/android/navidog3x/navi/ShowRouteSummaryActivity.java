/*
 * Shows a planned driving route before navigation starts. Start and end coordinates come from the
 * launch bundle, and a missing end is filled from the device's position. The native route library
 * is then asked for the route, and its image is drawn with start and end markers. Results come
 * back through the route-browse callbacks, which drive the progress dialog, the distance and time
 * labels, and the choice between line one and line two. Zoom buttons and gestures send codes to
 * the route tool and refresh the scale bar. Leaving by either navigation button or by back
 * releases the native objects, listeners and location monitors through FinishThisActivity before
 * the next screen starts.
 */
package cn.com.mirarex.android.navidog3x.navi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.NetWorkLocation;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.onclicklistener.OneClickListener;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.DeviceInfo;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.android.navidog3x.widget.CSDegreeScale;
import cn.com.mirarex.android.navidog3x.widget.MapEventListener;
import cn.com.mirarex.android.navidog3x.widget.RouteView;
import cn.com.mirarex.api.Image;
import cn.com.mirarex.gps.locationkit.ELocationInfo;
import cn.com.mirarex.gps.locationkit.LocationKitPosiInfo;
import cn.com.mirarex.map.MapScale;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.map.QMap;
import cn.com.mirarex.maproute.BrowseQMapRouteNotifyFn;
import cn.com.mirarex.maproute.QMapRoute;
import cn.com.mirarex.maproute.QMapRouteTool;
import cn.com.mirarex.publiccommon.PublicCommonJni;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to four sources: route-browse notifications from the native tool, gestures from
 * RouteView, fixes from the location kit, and network location results; each of these
 * registrations is removed again in FinishThisActivity or destroyRouteMap.
 */
public class ShowRouteSummaryActivity extends FrameActivity implements BrowseQMapRouteNotifyFn, MapEventListener, LocationKitPosiInfo, NetWorkLocation.SendLocation {
	public static final String TAG = "ShowRouteSummaryActivity";
	// 用于传递的key常量
	public static final String ROUTESUMMARY_POIGID = "poigid";
	/**
	 * Keys read from the launch bundle in onCreate; the coordinate, poigid and my-location keys
	 * are also written into the bundle handed to SimulateNaviActivity.
	 */
	public static final String ROUTESUMMARY_NICKNAME = "nickname";
	public static final String ROUTESUMMARY_USE_MY_LOCATION = "usemylocation";
	public static final String ROUTESUMMARY_IS_FROM_SIMULATE_NAVI = "is_from_sumulate_navi"; // 从模拟导航跳转过来
	public static final String ROUTESUMMARY_IS_REAL_NAVI = "is_Real_Navi"; // 是否为实时导航
	public static final String ROUTESUMMARY_USE_EVENT_REPORT = "user_event_report";
	public static final String ROUTESUMMARY_STARTPOS_LON = "_startpos_lon";
	public static final String ROUTESUMMARY_STARTPOS_LAT = "_startpos_lat";
	public static final String ROUTESUMMARY_ENDPOS_LON = "_endpos_lon";
	public static final String ROUTESUMMARY_ENDPOS_LAT = "_endpos_lat";
	public static final String ROUTESUMMARY_SHOWDIALOG = "isshowgetdatadialog";

	// 规划路线时标示定位点为哪，起点还是终点。
	private static final int USE_MY_LOCATION_NONE  = 0;
	/**
	 * Values of mUseMyLocation; Get_LocationInfo compares against the literals 1 and 2, so these
	 * numbers must stay as they are.
	 */
	private static final int USE_MY_LOCATION_START = 1;
	private static final int USE_MY_LOCATION_END   = 2;

	private RouteView routeview = null;
	private Button simulateNavi = null;
	private Button realNavi = null;       // 实时导航
	private RadioButton lineTwoRadio = null;
	private RadioButton lineOneRadio = null;
	private TextView commonTextview = null;
	private TextView referTextview = null;
	private ImageView testRouteImage1 = null;
	private RelativeLayout linePreviewNavi = null;
	/**
	 * Natural height of the bottom panel plus 5 pixels, measured in initLibray; RequestRouteData
	 * subtracts it so the browse centre sits in the area above the panel.
	 */
	private int bottomLayoutHeight = 0;
	private ImageView route_start = null;
	private ImageView route_end = null;
	/** 表示起始点,经纬度信息 */
	private Position _startpos = new Position();
	/** 表示终点，经纬度信息 */
	private Position _endpos = new Position();
	// 请求路线图时使用的poiid
	private long poigid          = 0L;

	private QMapRoute 		  qmaproute = null;
	private QMapRouteTool 	  qmaproutetool = null;

	/**
	 * Screen point handed to the route tool as the browse centre; recomputed on every request.
	 */
	private Point mapcenterpoint = new Point();
	private OnClick onClick      = null;

	private RelativeLayout mengbanLayout;

	// 请求路线数据失败时的错误状态值
	protected final int DIALOG_ERROR = 3;
	/**
	 * dialogIndex values switched on in dialogDeal; they must stay distinct from DIALOG_TEST_ROUTE
	 * and GET_STARTPOS_PRESSDIALOG below, since all share dialogIndex.
	 */
	protected final int DIALOG_OPENGPS = 4;
	private final String TIME_STR = "";
	private final String SPACE = " - ";

	// 当前是否支持实时路况
	private boolean issupportTraffic = false;
	// 是否为实时导航使用的线路图
	private boolean isTrafficRoute = false;
	private String  nickname = null;

	private NetWorkLocation networklocation = null;

	// 以后使用的 mySelfDialog
	Dialog selfDialog = null;

	// view 相关信息
	// 缩小按钮控件
	private ImageButton routesummary_zoomOutButton = null;
	// 放大按钮控件
	private ImageButton routesummary_zoomInButton = null;
	// 比例尺控件
	private CSDegreeScale routesummary_degreescale = null;

	// 是否站在途路线上
	private boolean isCheckTwo = false;
	private LinearLayout convertView = null;
	private Dialog  progressDialog = null;
	ProgressBar routeDataProgressBar = null;
	/**
	 * Total count reported by event 6; getPre divides by it to turn each event 7 progress value
	 * into a share of 40 percent.
	 */
	private int routeDataCount = 0; // 路线数据总条数

	// 标示是否显示真实导航按钮
	boolean isRealNavi = true;
	boolean isFromSimulateNavi = false;

	/**
	 * Heading actually passed to QMapRoute_Route, kept so RealNaviActivity gets the same value in
	 * its bundle.
	 */
	private int direction = -1;
	private RelativeLayout relative_one;
	private RelativeLayout relative_two;

	// 从Bundle中传过来的mUseMyLocation标识，表明是在定位真实位置还是从outside跳转而来。
	private int mUseMyLocation ;
	// 初始化View
	private void initView() {
		// Every view is found and wired here; onCreate calls initLibray and the route request only
		// afterwards, because both use linePreviewNavi, the scale bar and the marker views.
		onClick = new OnClick();
		routeview = (RouteView) findViewById(R.id.routeview);
		routeview.setActivity(this);
		simulateNavi = (Button) findViewById(R.id.simulateNavi);
		realNavi = (Button) findViewById(R.id.realNavi);
		lineTwoRadio = (RadioButton) findViewById(R.id.lineTwo);
		lineTwoRadio.setOnCheckedChangeListener(radiolistener);
		lineOneRadio = (RadioButton) findViewById(R.id.lineOne);
		lineOneRadio.setOnCheckedChangeListener(radiolistener);

		relative_one = (RelativeLayout) findViewById(R.id.relative_one);
		relative_two = (RelativeLayout) findViewById(R.id.relative_two);
		// Touching a line's panel does the same work as checking its radio: both radios, both
		// backgrounds and both selection flags are set, and returning true consumes the touch.
		relative_one.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// isCheckTwo still holds the previous choice here, so switchRote runs only when
				// the choice really changes from line two to line one.
				if (isCheckTwo) {
					switchRote(true);
				}
				isCheckTwo = false;
				lineTwoRadio.setChecked(false);
				lineOneRadio.setChecked(true);
				relative_two.setBackgroundDrawable(null);
				relative_one.setBackgroundResource(R.drawable.roadselect_bk);
				ischeckOne = true;
				return true;
			}
		});
		relative_two.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isCheckTwo) {
					switchRote(false);
				}
				isCheckTwo = true;
				lineOneRadio.setChecked(false);
				lineTwoRadio.setChecked(true);
				relative_one.setBackgroundDrawable(null);
				relative_two.setBackgroundResource(R.drawable.roadselect_bk);
				ischeckOne = false;
				return true;
			}
		});
		commonTextview = (TextView) findViewById(R.id.commontextview);
		referTextview = (TextView) findViewById(R.id.refertextview);
		testRouteImage1 = (ImageView) findViewById(R.id.test_route_image1);
		linePreviewNavi = (RelativeLayout) findViewById(R.id.linePreviewNavi);
		route_start = (ImageView) findViewById(R.id.routestart);
		route_end   = (ImageView) findViewById(R.id.routeend);
		routeview.setMapEventListener(this);
		simulateNavi.setOnClickListener(onClick);
		realNavi.setOnClickListener(onClick);
		testRouteImage1.setOnClickListener(imglistener);

		routesummary_degreescale = (CSDegreeScale) findViewById(R.id.routesummary_degreescale);
		routesummary_zoomOutButton = (ImageButton) findViewById(R.id.routesummary_zoomOutButton);
		routesummary_zoomOutButton.setOnClickListener(zoomoutbtnlistener);
		routesummary_zoomInButton = (ImageButton) findViewById(R.id.routesummary_zoomInButton);
		routesummary_zoomInButton.setOnClickListener(zoominbtnlistener);


		// 罩层
		mengbanLayout = (RelativeLayout) findViewById(R.id.routesummaryview_mengban);
		// The overlay is shown after a completed route when Utility asks for it; any touch hides
		// it and is swallowed, so the map below is not dragged.
		mengbanLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mengbanLayout.setVisibility(View.INVISIBLE);
				return true;
			}
		});
	}

	private void switchRote(boolean isNormal){
		// Browse type 0 goes with line one and 1 with line two; qmaproute, created in initLibray,
		// must exist.
		if (isNormal) {
			qmaproute.SetQMapRoute_BrowRouteType(0);
		}else{
			qmaproute.SetQMapRoute_BrowRouteType(1);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume to bound the analytics session of this screen.
		MobclickAgent.onPause(this);
	};


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// NaviDogService is stopped while this screen is in front; onUserLeaveHint starts it again
		// through Utility when the user leaves by choice, such as with the home key.
		getApplicationContext().stopService(new Intent(ShowRouteSummaryActivity.this,NaviDogService.class));
	};

	@Override
	protected void onStop() {
		super.onStop();
	};


	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(ShowRouteSummaryActivity.this);
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.routesummaryview);
		// getExtras is used without a check, so the screen must be started with a bundle; absent
		// keys read as 0 or false.
		Bundle bundle = this.getIntent().getExtras();

		// 原规划路线的起、终点定位
		_startpos.lon = bundle.getInt(ROUTESUMMARY_STARTPOS_LON);
		_startpos.lat = bundle.getInt(ROUTESUMMARY_STARTPOS_LAT);
		_endpos.lon   = bundle.getInt(ROUTESUMMARY_ENDPOS_LON);
		_endpos.lat   = bundle.getInt(ROUTESUMMARY_ENDPOS_LAT);

		poigid   = bundle.getLong(ROUTESUMMARY_POIGID);
		nickname = bundle.getString(ROUTESUMMARY_NICKNAME);
		// 是否显示“正在获取数据”的dialog
		boolean IsShowGetDataDialog = bundle.getBoolean(ROUTESUMMARY_SHOWDIALOG);
		// 是否使用"我的位置"
		mUseMyLocation 				= bundle.getInt(ROUTESUMMARY_USE_MY_LOCATION,USE_MY_LOCATION_NONE);

		boolean isFromSimulateNavi  = bundle.getBoolean(ROUTESUMMARY_IS_FROM_SIMULATE_NAVI, false);		
		// The same isshowrealbutton key is written back when handing over to SimulateNaviActivity.
		isRealNavi = bundle.getBoolean("isshowrealbutton", true);

		// The passed my-location value is replaced by one derived from the coordinates. All four
		// non-zero gives NONE, and a zero start lon or lat gives START. Otherwise the end has a
		// zero and gives END. For example, start (0, 0) with a real end picks START, so the start
		// is later filled from the device position.
		if (_startpos.lon != 0 && _startpos.lat != 0 && _endpos.lon != 0 && _endpos.lat != 0) {
			mUseMyLocation = USE_MY_LOCATION_NONE;
		} else if (_startpos.lon == 0 || _startpos.lat == 0) {
			mUseMyLocation = USE_MY_LOCATION_START;
		} else {
			mUseMyLocation = USE_MY_LOCATION_END;
		}

		// 初始化View控件
		initView();
		// 设置实时导航按钮是否可用
		if (isFromSimulateNavi) { // 从模拟导航跳转过来
			// Coming from simulation, the earlier button state travels in isshowrealbutton;
			// otherwise real navigation stays enabled only when the start is the device's own
			// position.
			if (isRealNavi) {
				realNavi.setEnabled(true);            
				isRealNavi = true;
			} else {
				realNavi.setEnabled(false);
				isRealNavi = false;
			}
		} else if (mUseMyLocation != USE_MY_LOCATION_START) { // 不是从模拟导航跳转过来的
			// 起点不是我的位置时，实时导航按钮不可用。
			realNavi.setEnabled(false);
			isRealNavi = false;
		}
		// 创建QMap,QMapTool对象
		createQmapAndQmaptoolLib();
		// 初始化底层库
		initLibray();

		// 起点是我的位置时或者终点是我的位置，就需要进行定位了！
		if (mUseMyLocation == USE_MY_LOCATION_START || mUseMyLocation == USE_MY_LOCATION_END) {
			int t_lat = 0;
			int t_lon = 0;
			// With no stored location-kit fix and NaviDogActivity.GOOGLE_LAT still 0, a waiting
			// dialog is shown and this activity registers as a location monitor; Get_LocationInfo
			// continues the request once a fix arrives. Otherwise a stored fix is used at once,
			// preferring the location kit over the GOOGLE values.
			if (Utility.getLocationKit().getlastloc() == null && NaviDogActivity.GOOGLE_LAT == 0) { // 新的上次的位置信息已经没有了
				dialogRequestRouteData(false);//进行定位时提示dailog
				// Created before lkstart, so Get_LocationInfo, which uses it for messages 3 and 4,
				// finds it set.
				networklocation = new NetWorkLocation(this);
				// 需要先开启定位,并设置定位回调函数
				Utility.getLocationKit().lkaddmonitor(this);
				Utility.getLocationKit().lkstart();
			} else { // 还存在上一次的位置信息
				if (Utility.getLocationKit().getlastloc() != null) {
					t_lat = Utility.getLocationKit().getlastloc().lat;
					t_lon = Utility.getLocationKit().getlastloc().lon;
				} else {
					t_lat = NaviDogActivity.GOOGLE_LAT;
					t_lon = NaviDogActivity.GOOGLE_LON;
				}
				if (mUseMyLocation == USE_MY_LOCATION_START) { // 我的位置在起点
					_startpos.lat = t_lat;
					_startpos.lon = t_lon;
				} else if (mUseMyLocation == USE_MY_LOCATION_END) { // 我的位置在终点
					_endpos.lat   = t_lat;
					_endpos.lon   = t_lon;
				}
				// 显示请求数据的progressDialog
				if (IsShowGetDataDialog)
					dialogRequestRouteData(true);
				// 继续进行路线请求的功能
				RequestRouteData(_startpos, _endpos);
			}
		} else { // 起点和终点都确定
			// Both ends are known from the bundle, so the request goes out directly; the progress
			// dialog appears only when the caller asked for it.
			if (IsShowGetDataDialog)
				dialogRequestRouteData(true);// 显示数据取得进度条
			RequestRouteData(_startpos, _endpos);// 继续规划路线
		}
		
	};

	/**************************************************************
	 *             创 建 QMapTool  与 QMap 对 象
	 * *******************************************************************/

	private void initLibray() {
		// The panel has not been laid out yet in onCreate, so UNSPECIFIED specs are used to get
		// the height it wants.
		linePreviewNavi.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		bottomLayoutHeight = linePreviewNavi.getMeasuredHeight() + 5;
		// 停止电子地图
		getQmap().QMapStop();
		// 创建QMapRoute对象
		qmaproute = new QMapRoute(QMap.pqm, QMapRoute.NaviTypeDrv);
		// QMapRoute_Memory is called only when the mesh setting is on.
		if(Utility.isSettingMapMesh())
			qmaproute.QMapRoute_Memory(130, 130, Utility.getMapMeshCount(), 100);
		//界面上显示起点终点等POI文本
		qmaproute.QMapRoute_ShowPOIName(true);
		qmaproute.QMapRoute_RoadConditionType(QMapRoute.ONLY_RT);

		// 初始化缩放控件的选项
		routesummary_degreescale.setScaleNum(qmaproute.QMapRouteGetScaleNum());
	}

	/**
	 * 向底层请求线路相关数据。
	 */
	public void RequestRouteData(Position _startpos,Position _endpos) {
		
		int _typepos = 0;
		// Traffic availability for these two points decides the request type and the navigation
		// type, and in event 3 whether line two is offered at all.
		issupportTraffic = qmaproute.QMapRouteHasRealtimeTraffic(_startpos,	_endpos);

		// 设置标签默认点选
		qmaproute.QMapRouteSetViewType(true);
		if (issupportTraffic) {
			qmaproute.QMapRouteSetRequestType(true);
		} else {
			qmaproute.QMapRouteSetRequestType(false);
		}
		
		// Combines the saved priority, toll choice and traffic availability; the voice-cue setting
		// is passed inverted.
		_typepos = qmaproute.QMapRouteGetNavigationType(
				Utility.getNaviFigInstance().GetNaviPriority(),
				!Utility.getNaviFigInstance().GetVoicecue(),
				Utility.getNaviFigInstance().GetNaviConsidertoll(),
				issupportTraffic);

		// AddInfo ：向底层请求路线时，用于和路线相关的其它信息，比如POIGID,GSID,电话号码等。如果没有，可以赋值Null。
		String[] routeInfo = getAddInfo();
		// routeInfo holds user id, vid and version in that order, as built by getAddInfo.
		String pAddedInfo = qmaproute.QMapRouteGetAddedInfo(routeInfo[0],routeInfo[1], routeInfo[2], poigid);

		// A NaviDogActivity.direction of -1 makes LocDirection the heading instead; either way,
		// the value used is stored in direction.
		if (NaviDogActivity.direction != -1) {
			qmaproute.QMapRoute_Route(_startpos, _endpos,
					NaviDogActivity.direction, DeviceInfo.pMobileID, pAddedInfo, _typepos);
			direction = NaviDogActivity.direction;
		} else {
			qmaproute.QMapRoute_Route(_startpos, _endpos,
					NaviDogActivity.LocDirection, DeviceInfo.pMobileID, pAddedInfo,
					_typepos);
			direction = NaviDogActivity.LocDirection;
		}

		// Centre of the area above the panel: with a 480x800 drawable area and bottomLayoutHeight
		// 150 it is (240, 325).
		mapcenterpoint.x = DeviceInfo.drawableWidth / 2;
		mapcenterpoint.y = (DeviceInfo.drawableHeight - bottomLayoutHeight) / 2;
		// The tool is built once and reused on retries; passing this for both notify targets
		// routes the int and Image callbacks here.
		if (qmaproutetool == null) {
			qmaproutetool = new QMapRouteTool(qmaproute);
			qmaproutetool.BrowseQMapRouteTool_Notify(this, this);
		}
		qmaproutetool.BrowseQMapRouteToolStart(32767, null, mapcenterpoint, 32767);

		// 计算当前scale占用的总宽度和米
		setMapWidth();
		// Markers are placed from the current projection now, and again in event 2 once the route
		// image exists.
		setStartAndEndPoint();
	}

	@SuppressWarnings("deprecation")
	private String[] getAddInfo() {
		// Login states 1 and 2 send the fixed id "-10000" with a temporary vid; any other state
		// sends the user's id and vid. The third slot is always the product version.
		int isLoginSuccess = Utility.getUidManInstance().Uidm_islogin();
		String[] s = new String[3];
		if (isLoginSuccess == 2	|| isLoginSuccess == 1) {
			s[0] = "-10000";
			s[1] = PublicCommonJni.GetTemporaryVid();
		} else {
			s[0] = Utility.getUidManInstance().Uidm_getuserid(0);
			s[1] = Utility.getUidManInstance().Uidm_Getvid();
		}

		s[2] = Utility.getVerManInstance().VmgetProver();
		return s;
	}

	// 设置按钮的点击状态
	private void setRouteZoomState() {

		if (qmaproute == null) {
			return;
		}

		// When zooming out is impossible only the zoom-out button changes, and zoom-in keeps its
		// previous state; otherwise zoom-out is enabled and zoom-in follows isZoomIn.
		if (!routesummary_degreescale.isZoomOut(qmaproute.QMapRouteGetScaleID())) {
			routesummary_zoomOutButton.setEnabled(false);
		} else {
			routesummary_zoomOutButton.setEnabled(true);
			if (!routesummary_degreescale.isZoomIn(qmaproute.QMapRouteGetScaleID())) {
				routesummary_zoomInButton.setEnabled(false);
			} else {
				routesummary_zoomInButton.setEnabled(true);
			}
		}
	}

	/** 全图缩小事件 */
	private final void RouteMapReduceEvent() {

		// Code 513 is the one sent to reduce. The scale bar is refreshed before the new scale ID
		// is checked, and the static RouteView flags record which directions remain.
		qmaproutetool.BrowseQMapRouteToolHandle(513, 0, 0);

		// 设置新的比例尺宽度
		setMapWidth();
		if (!routesummary_degreescale.isZoomOut(qmaproute.QMapRouteGetScaleID())) {
			RouteView.isCanSmaller = false;
			routesummary_zoomOutButton.setEnabled(false);
		} else {
			routesummary_zoomInButton.setEnabled(true);
			routesummary_zoomOutButton.setEnabled(true);
		}
		// After any reduce the map can be enlarged again, so zoom-in is re-allowed even when
		// zoom-out just hit its limit.
		RouteView.isCanBigger = true;
	}

	/** 比例尺变化时，设置宽度 */
	private void setMapWidth() {
		// The scale bar gets the pixel length and metre count of the current scale entry, e.g. 100
		// pixels standing for 500 metres.
		MapScale mapScale = qmaproute.QMapRouteGetScale(qmaproute.QMapRouteGetScaleID());
		routesummary_degreescale.setScaleWidthAndMeters(mapScale.scalePixels, mapScale.scaleMeters);
	}

	/*
	 * 全图放大事件
	 */
	private final void RouteMapEnlargeEvent() {
		// Mirrors RouteMapReduceEvent with code 512: at the last scale zoom-in is blocked, and
		// zooming out is always re-allowed afterwards.
		qmaproutetool.BrowseQMapRouteToolHandle(512, 0, 0);
		// 设置新的比例尺宽度及距离
		setMapWidth();

		if (!routesummary_degreescale.isZoomIn(qmaproute.QMapRouteGetScaleID())) {
			RouteView.isCanBigger = false;
			routesummary_zoomInButton.setEnabled(false);
		} else {
			routesummary_zoomInButton.setEnabled(true);
			routesummary_zoomOutButton.setEnabled(true);
		}
		RouteView.isCanSmaller = true;
	}

	@Override
	public void Get_BrowseQMapRouteData(int event, int data) { // 路线图请求请求回调函数
		if (event == 3) { // 路线图请求 完成
			destroyDialog();
			// The overlay flag is cleared once used, so the overlay appears only for the first
			// completed route while Utility's flag is set.
			if (Utility.getIsShowRouteSummary()) {
				mengbanLayout.setVisibility(View.VISIBLE);
				Utility.setIsShowRouteSummary(false);
			}
			setRouteZoomState(); // 设置放大 缩小按钮状态
			if (issupportTraffic) {
				int isTrafficTime = qmaproute.QMapRouteGetPlanDuration(true);
				// A traffic duration of 1800 seconds (30 minutes) or more reveals the image that
				// opens the test-route dialog.
				if (isTrafficTime >= 1800) {
					testRouteImage1.setVisibility(View.VISIBLE);
				}
				// For 12345 m and 3725 s the label reads " 12.3km - 01:02:05".
				String trafficPromptMessage = getDistance(
						qmaproute.QMapRouteGetPlanDistance(true),
						true)
						+ SPACE + getTime(isTrafficTime);

				referTextview.setText(trafficPromptMessage);
				// When isback is true, the earlier choice in ischeckOne is restored once and the
				// flag cleared. isCheckTwo is set before setChecked, so radiolistener sees no
				// change and switchRote is not called from here.
				if (isback) {
					isback = false;
					if (!ischeckOne) {
						isCheckTwo = true;
						lineOneRadio.setChecked(false);
						lineTwoRadio.setChecked(true);
						relative_one.setBackgroundDrawable(null);
						relative_two.setBackgroundResource(R.drawable.roadselect_bk);
						ischeckOne = false;
					} else {
						isCheckTwo = false;
						lineTwoRadio.setChecked(false);
						lineOneRadio.setChecked(true);
						relative_two.setBackgroundDrawable(null);
						relative_one.setBackgroundResource(R.drawable.roadselect_bk);
						ischeckOne = true;
					}

				} else {
					// 设置标签默认点选
					isCheckTwo = false;
					lineTwoRadio.setChecked(false);
					lineOneRadio.setChecked(true);
					relative_two.setBackgroundDrawable(null);
					relative_one.setBackgroundResource(R.drawable.roadselect_bk);
					ischeckOne = true;
				}
			} else {
				// Without traffic data only line one is usable: line two's radio and panel are
				// disabled and the refer label explains why.
				isCheckTwo = false;
				// 设置标签默认点选
				lineTwoRadio.setChecked(false);
				lineOneRadio.setChecked(true);
				relative_two.setBackgroundDrawable(null);
				relative_one.setBackgroundResource(R.drawable.roadselect_bk);
				lineTwoRadio.setEnabled(false);
				relative_two.setEnabled(false);
				referTextview.setText("[此城市暂无实时路况参考数据]");
			}
			// The non-traffic plan fills the common label whatever the traffic support.
			int notTrafficTime = qmaproute.QMapRouteGetPlanDuration(false);
			String notTrafficPromptMessage = getDistance(qmaproute.QMapRouteGetPlanDistance(false), false) + SPACE + getTime(notTrafficTime);
			commonTextview.setText(notTrafficPromptMessage);
		} else if (event == 4) {// 路径图请求返回错误
			cancelTimer(false);
			destroyDialog();
			// Data 1202 selects the short-distance message and any other code the general one; the
			// code is shown in brackets either way.
			if (data == 1202) {
				onRouteviewError(R.string.shortdistance,data);
			}else {
				onRouteviewError(R.string.detailedrouteview_eroor,data);
			}
		}else if (event == 5) {// 路径图请求 取消
			; // don't care
		} else if (event == 6) {// 返回当前路线数据 总条数
			// Only the count is stored; the bar max stays 100 because progress is shown as a
			// percentage.
			routeDataCount = data;

			if (progressDialog != null && convertView != null && routeDataProgressBar != null){
				routeDataProgressBar.setMax(100);
			}

		} else if (event == 7) {// 路线请求中，当前进度获得
			if (progressDialog != null && routeDataProgressBar != null){
				// Real progress replaces the timer's: with routeDataCount 10 and data 5 the bar
				// shows 60 + 20 = 80. The message makes handleMessage update the percentage text
				// too.
				cancelTimer(true);
				routeDataProgressBar.setProgress(getPre(data)+60);
				Message message = new Message();
				message.what = 1;
				message.arg1 = data;
				message.arg2 = getPre(data)+60;
				handler.sendMessage(message);
				
				// The last item, where data equals the total, closes the progress dialog; if real
				// navigation is disabled, a toast says the start is not the current position.
				if (routeDataCount == data) {
					dismissDataProgress();
					if (!realNavi.isEnabled()) {
						Toast.makeText(this, "起点不是当前位置! 实时导航不可用", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	
	@Override
	public void Get_BrowseQMapRouteData(int event, Image img) {
		if (event == 2) { // 路线图请求请求回调函数—路线图生成
			// Ignored once destroyRouteMap has cleared the native objects, so a late image is not
			// drawn on a closing screen.
			if(qmaproute != null&&qmaproutetool!=null){
				routeview.image = img;
				routeview.invalidate();
				// Markers are repositioned for each new image so they stay on the route's ends.
				setStartAndEndPoint();
			}
		}
	}
	
	/*-----------------------------计时器  --- start--------------------*/
	int reDrawCount = 0;
	/**
	 * Timer progress shown until real progress arrives: after 1 s, then every 500 ms, it adds 10
	 * percent, and handleMessage stops it at reDrawCount 6, i.e. 60 percent, where event 7
	 * continues.
	 */
	Timer dataTimer = null;
	TimerTask timerTask = null;
	private void startTimer(){
		// Cancelling first keeps a single Timer thread when the progress dialog is rebuilt on
		// retry.
		cancelTimer(true);
		
		dataTimer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's thread, so it only posts a message; the views are changed in
				// handleMessage.
				reDrawCount ++;
				Message message = new Message();
				message.what = 1;
				message.arg1 = 0;
				message.arg2 = reDrawCount*10;
				handler.sendMessage(message);
			}
		};
		
		dataTimer.schedule(timerTask, 1000, 500);
	}
	
	private void cancelTimer(boolean isAllDestroy){
		// Resetting the count makes the next startTimer start again from 10 percent.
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
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * dialog views. Messages arriving after the dialog is closed fail the isShowing check and
	 * change nothing.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1){
				if (progressDialog != null && progressDialog.isShowing()){
					t2.setTextColor(0xFF00AACC);
					t2.setText(msg.arg2 + "%");
					routeDataProgressBar.setProgress(msg.arg2);
					
					// Messages from event 7 follow cancelTimer, which reset reDrawCount to 0, so
					// only timer messages can reach this stop.
					if (reDrawCount >= 6){
						cancelTimer(true);
					}
				}
			}
		}
	};
	
	public int getPre(int curentData){
		// Truncated share of 40 points: 3 of 7 gives 40 × 0.4286 = 17.1, so 17.
		int returnNum = (int)(40.0 * ((double)curentData/(double)routeDataCount));
		return returnNum;
	}
	
	/** 设置起点和终点 */
	private void setStartAndEndPoint() {

		// Margins put each marker's bottom centre on the projected point: a 40x60 marker at image
		// point (200, 300) gets left 180 and top 240.
		Point _s = qmaproute.QMapRouteEarthToImage(_startpos);
		RelativeLayout.LayoutParams s_params = (RelativeLayout.LayoutParams) route_start
				.getLayoutParams();
		s_params.setMargins((int) _s.x - route_start.getWidth() / 2,
				(int) _s.y - route_start.getHeight(), -100, -100);
		route_start.setLayoutParams(s_params);

		Point _e = qmaproute.QMapRouteEarthToImage(_endpos);
		RelativeLayout.LayoutParams e_params = (RelativeLayout.LayoutParams) route_end
				.getLayoutParams();
		e_params.setMargins((int) _e.x - route_end.getWidth() / 2,
				(int) _e.y - route_end.getHeight(), -100, -100);
		route_end.setLayoutParams(e_params);

		route_end.setVisibility(View.VISIBLE);
		route_start.setVisibility(View.VISIBLE);
	}

	/**
	 * 路线请求错误时调用此函数 ，弹出错误提示对话框
	 * 
	 * @param promptId
	 *            具体错误信息的字符串Id
	 */
	public void onRouteviewError(int promptId, int data) {
		// dialogIndex is set before dialogDeal so it builds the two-button error dialog, e.g. the
		// short-distance text followed by "(1202)".
		dismissDataProgress();
		dialogIndex = DIALOG_ERROR;
		dialogDeal(getResources().getString(promptId) + "(" + data + ")");
	}

	/** 关闭进度条 */
	private void dismissDataProgress() {
		// Nulling the field lets the handler and event 7 see that no progress dialog is open.
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 由距离转换成要显示的字符串函数
	 * 
	 * @param _distance
	 *            距离 单位：米
	 * @param _isSupport
	 *            是否支持实时路况
	 * @return 显示在界面上的字符串信息
	 */
	public String getDistance(int _distance, boolean _isSupport) {
		String t_promptMessage = " ";
		// Below 1000, metres stay whole: 999 gives " 999m". From 1000 up, kilometres round to one
		// decimal: 12345 gives 12.345, Math.round(123.45) = 123, and 123 / 10 = 12.3, so "
		// 12.3km". Every result starts with a space.
		if (_distance >= 1000) {
			float tempDistance = _distance / 1000.0f;
			tempDistance = (float) Math.round(10 * tempDistance) / 10;
			t_promptMessage += tempDistance + "km";
		} else {
			t_promptMessage += _distance + "m";
		}
		return t_promptMessage;
	}

	/**
	 * 将秒数转换成要显示的字符串函数
	 * 
	 * @param _time
	 *            时间 单位：秒
	 * @return 显示在界面上的字符串时间
	 */
	private String getTime(int _time) {
		String t_hour;
		String t_minutes;
		String t_second;

		// For 3725 s: hours 1, minutes (3725 - 3600) / 60 = 2, seconds 5, padded to "01:02:05"; 59
		// s gives "00:00:59". Hours are not capped, so 360000 s gives "100:00:00".
		if (_time >= 3600) { // 1小时 = 60分钟
			t_hour = String.valueOf(_time / 3600);
		} else { // 不足60分钟 显示00
			t_hour = "00";
		}

		if (t_hour.equals("00")) {
			t_minutes = String.valueOf(_time / 60);
		} else {
			t_minutes = String.valueOf((_time - (Integer.parseInt(t_hour) * 3600)) / 60);
		}

		t_second = String.valueOf(_time % 60);

		if (t_hour.length() < 2) {
			t_hour = "0" + t_hour;
		}
		if (t_minutes.length() < 2) {
			t_minutes = "0" + t_minutes;
		}
		if (t_second.length() < 2) {
			t_second = "0" + t_second;
		}

		return t_hour + ":" + t_minutes + ":" + t_second;
	}

	// 路线图拖动
	@Override
	public void onTouchDown(int x, int y) {
		// Drags are forwarded with code 256 for down, 257 for move and 258 for up.
		qmaproutetool.BrowseQMapRouteToolHandle(256, x, y);
	}

	@Override
	public void onTouchUp(int x, int y) {
		qmaproutetool.BrowseQMapRouteToolHandle(258, x, y);
	}

	@Override
	public void onTouchMove(int x, int y) {
		qmaproutetool.BrowseQMapRouteToolHandle(257, x, y);
	}

	/** 定位相关 监听 */
	@Override
	public void Get_LocationInfo(int message, ELocationInfo elc, int arg1,	int arg2) {
		// Message 3 starts network location and 4 stops it; any other message is taken as a fix
		// carried in elc.
		if (message == 3) {
			networklocation.setSendLocationListener(this);
			networklocation.startNetWorkLocation();
		} else if (message == 4) {
			networklocation.stopNetWorkLocation();
			networklocation.setSendLocationListener(null);
		} else {
			// The monitor is removed first, so only this first fix plans the route; the location
			// wait dialog is then replaced by the data progress dialog.
			Utility.getLocationKit().lkdelmonitor(this);
			destroyDialog();
			dialogRequestRouteData(true);// 显示数据取得进度条
			
			// 1 and 2 are USE_MY_LOCATION_START and USE_MY_LOCATION_END.
			if (mUseMyLocation == 1) {
				_startpos.lon = elc.lon;
				_startpos.lat = elc.lat;
			} else if (mUseMyLocation == 2) {
				_endpos.lon   = elc.lon;
				_endpos.lat   = elc.lat;
			}
			RequestRouteData(_startpos, _endpos);// 继续规划路线
		}
	}

	/** 关闭当前页面 */
	private void FinishThisActivity() {

		// The timer and native route objects are released first; then the listeners that could
		// call back here are detached and location monitoring is stopped. destroyRouteMap checks
		// for cleared objects, so a repeated call skips them.
		cancelTimer(true);
		destroyRouteMap();
		
		routeview.setMapEventListener(null);
		simulateNavi.setOnClickListener(null);
		realNavi.setOnClickListener(null);// 实时导航
		testRouteImage1.setOnClickListener(null);
		if (networklocation != null) {
			networklocation.stopNetWorkLocation();
			networklocation.setSendLocationListener(null);
		}

		Utility.getLocationKit().lkdelmonitor(this);
		
		

		NaviDogActivity.isFromCatgActivity = false;
		finish();
	}

	/** 释放线路图占用的资源 */
	private void destroyRouteMap() {
		// Browsing stops before the notify targets are cleared and the tool destroyed, and the
		// tool goes before the route it was built on. The nulled fields are what the checks in the
		// image callback, retryRequestData and setRouteZoomState rely on.
		if (qmaproutetool != null) {
			qmaproutetool.BrowseQMapRouteToolStop();
			qmaproutetool.BrowseQMapRouteTool_Notify(null, null);
			qmaproutetool.BrowseQMapRouteToolDestroy();
			qmaproutetool = null;
		}

		if (qmaproute != null) {
			qmaproute.QMapRouteStop();
			qmaproute.QMapRouteDestroyINFODir();
			qmaproute.QMapRoute_Notify(null, null);
			qmaproute.QMapRouteDestroy();
			qmaproute = null;
		}

	}

	@Override
	public void onLongPress(int x, int y) {
		;
	}

	@Override
	public void onSingleClick(int x, int y) {
		;
	}

	@Override
	public void onMultitouchDown() {
		;
	}

	@Override
	public void onMultitouchUp() {
		;
	}

	@Override
	public void onMultitouchZoomIn() {
		// Pinch and double-tap zoom reuse the button paths, so the buttons and RouteView flags
		// stay in step.
		RouteMapEnlargeEvent();
	}

	@Override
	public void onMultitouchZoomOut() {
		RouteMapReduceEvent();
	}

	@Override
	public void onDoubleclickZoomIn() {
		RouteMapEnlargeEvent();
	}

	/**
	 * 判断GPS是否打开
	 * 
	 * @return 是否打开
	 */
	private boolean isGPSOpen() {
		// Only the GPS provider counts; network location being on does not allow real navigation.
		boolean isGpsOpen  = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
		return isGpsOpen;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first just hides a shown overlay and consumes the key; otherwise the selection
			// flags reset to line one and the screen finishes before the default handling runs.
			if (mengbanLayout.getVisibility() == View.VISIBLE) {
				mengbanLayout.setVisibility(View.INVISIBLE);
				return true;
			}
			isback = false;
			ischeckOne = true;
			FinishThisActivity();
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onClickDRSmallMap() {
		;
	}

	/** 网络定位结果回调 */
	@Override
	public void sendloc(double lon, double lat, float accuracy) {
		// The network fix is handed to the location kit, and network location stops after this one
		// result.
		Utility.getLocationKit().Set_OwnLocationInfo(lon, lat, accuracy);
		networklocation.stopNetWorkLocation();
	}
	/**************************************************************
	 *            各 种 Dialog 提 示 对 话 框
	 * *******************************************************************/

	/** 销毁 自定义 提示对 话 框 */
	private final void destroyDialog() {
		// Only selfDialog is closed here; the progress dialog is closed by dismissDataProgress.
		if (selfDialog != null) {
			selfDialog.dismiss();
			selfDialog = null;
		}
	}

	// 控制 dialog的变量值
	protected final int DIALOG_TEST_ROUTE = 1;
	protected final int GET_STARTPOS_PRESSDIALOG = 2;
	int dialogIndex = 0;

	/**
	 * 点击不同的按钮 创建不同的dialog
	 * 
	 * @param errorStr  错误信息提示
	 */
	private void dialogDeal(String errorStr) {
		destroyDialog();
		String promptStr = "";
		int stateId = R.drawable.dog_face_cry;
		int button1Id = R.string.dialog_ok;
		int btuuon2Id = R.string.dialog_cancel;

		// Text, face and buttons follow dialogIndex; error and open-GPS use the two-button dialog,
		// and any other index the one-button one.
		switch (dialogIndex) {
		case DIALOG_TEST_ROUTE:
			promptStr = getResources().getString(R.string.test_route_str);
			stateId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_ok;
			break;
		case DIALOG_ERROR:
			promptStr = errorStr;
			stateId = R.drawable.dog_face_cry;
			button1Id = R.string.dialog_retry;
			btuuon2Id = R.string.dialog_exit;
			break;
		case DIALOG_OPENGPS:
			promptStr = getString(R.string.error_no_gps);
			stateId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_opengps;
			btuuon2Id = R.string.dialog_cancel;
			break;
		}

		// 点击 “是”  的 回 调 函数
		View.OnClickListener twoClickListener = new View.OnClickListener() {
			Intent myIntent = null;

			@Override
			public void onClick(View v) {
				// Button 1 retries after an error or opens the system location settings; button 2
				// exits after an error or just closes the GPS prompt.
				if (v.getId() == R.id.dialog_self_yesandno_button1) { // 按钮1 : 是or 重试
					destroyDialog();
					switch (dialogIndex) {
					case DIALOG_ERROR:// 重试
						retryRequestData();
						break;
					case DIALOG_OPENGPS:// 打开GPS
						; // 跳到系统设置界面
						myIntent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(myIntent);
						break;
					}
				} else if (v.getId() == R.id.dialog_self_yesandno_button2) { // 按钮2 : 否or 退出
					switch (dialogIndex) {
					case DIALOG_ERROR:
						dialogError();
						break;
					case DIALOG_OPENGPS:
						destroyDialog();
						break;
					}
				}
			}
		};
		

		// 点击取消时的回调函数
		DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling goes through dialogError, which finishes the screen only for
				// DIALOG_ERROR and otherwise just closes the dialog.
				dialogError();
			}

		};
		View.OnClickListener clearCacheListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The test-route dialog's single button also goes through dialogError, which for
				// that index only closes it.
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					dialogError();
				}
			}
		};
		if (dialogIndex == DIALOG_OPENGPS || dialogIndex == DIALOG_ERROR) {
			selfDialog = DialogUtils.showYesOrNoSelfDialog(this,
					promptStr, twoClickListener, onCancelListener, stateId,
					button1Id, btuuon2Id);
		} else {
			selfDialog = DialogUtils.showYesSelfDialog(this, promptStr,
					clearCacheListener, onCancelListener, stateId, button1Id);
		}
	}

	/** 重新请求路线数据 */
	private void retryRequestData() { // 路线图请求
		// qmaproutetool is null after destroyRouteMap, so a retry after teardown does nothing.
		if (qmaproutetool != null) {
			dialogRequestRouteData(true);
			RequestRouteData(_startpos, _endpos);
		}
	}

	/** 操作线路失败时根据DialogIndex执行不同的操作 */
	private void dialogError() {
		destroyDialog();
		switch (dialogIndex) {
		case DIALOG_ERROR:
			if (qmaproute != null) {
				// Route buffers are freed while qmaproute is still set, before FinishThisActivity
				// releases the rest.
				qmaproute.QMapRouteDestroyINFODir(); // 释放buf资源
			}
			FinishThisActivity();
			break;
		}
	}

	/** 获取路线数据时显示的进度条对话框（自定义dialog） */
	private void dialogRequestRouteData(boolean isRequestData) {
		// True builds the percentage progress dialog and starts timer progress; false shows the
		// location wait dialog in selfDialog. Any cancel or button press finishes the screen.
		destroyDialog();
		String promptStr = null;
		int buttonId = R.string.dialog_cancel;
		if (isRequestData) {
			promptStr = "正在获取线路规划数据,请稍候...";
		} else {
			promptStr = "正在获取位置信息，请稍候...";
		}
		// 点击取消按钮调用的回调函数
		DialogInterface.OnCancelListener oneCancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) { // 点击取消
				FinishThisActivity();
			}
		};
		
		View.OnClickListener clearCacheListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FinishThisActivity();
				dismissDataProgress();
			}
		};
		
		DialogInterface.OnCancelListener buttonListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				FinishThisActivity();
				dismissDataProgress();
			}
			
		}; 
		
		if (isRequestData) {
			convertView = showProgressDialog(this, promptStr,clearCacheListener,buttonListener);
			// t2 and routeDataProgressBar are read by the handler and route callbacks, so they are
			// set before startTimer posts its first message.
			t2 = (TextView)convertView.findViewById(R.id.textPre);
			routeDataProgressBar = (ProgressBar)convertView.findViewById(R.id.progressBar1);
			routeDataProgressBar.setMax(100);
			startTimer();
		} else {
			selfDialog = DialogUtils.showYesSelfDialog(this, promptStr,
					clearCacheListener, oneCancelListener, R.drawable.dog_face_laugh, buttonId);
		}
	}

	private View.OnClickListener imglistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the one-button test-route explanation; no error text is needed for this index.
			dialogIndex = DIALOG_TEST_ROUTE;
			dialogDeal(null);
		}
	};

	// 缩小按钮回调函数。控制地图的缩小。
	private View.OnClickListener zoomoutbtnlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RouteMapReduceEvent();
		}
	};
	// 放大按钮回调函数。控制地图的放大
	private View.OnClickListener zoominbtnlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RouteMapEnlargeEvent();
		}
	};

	private CompoundButton.OnCheckedChangeListener radiolistener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The nested setChecked(false) on the other radio calls back here with isChecked false
			// and is ignored; switchRote runs only when isCheckTwo shows a real change.
			switch (buttonView.getId()) {
			case R.id.lineOne:
				if (isChecked) {
					if (isCheckTwo) {
						switchRote(true);
					}
					isCheckTwo = false;
					lineTwoRadio.setChecked(false);
					lineOneRadio.setChecked(true);
					relative_two.setBackgroundDrawable(null);
					relative_one.setBackgroundResource(R.drawable.roadselect_bk);
					ischeckOne = true;
				}
				break;
			case R.id.lineTwo:
				if (isChecked) {
					if (!isCheckTwo) {
						switchRote(false);
					}
					isCheckTwo = true;
					lineOneRadio.setChecked(false);
					lineTwoRadio.setChecked(true);
					relative_one.setBackgroundDrawable(null);
					relative_two.setBackgroundResource(R.drawable.roadselect_bk);
					ischeckOne = false;
				}
				break;

			default:
				break;
			}
		}
	};

	/** 是否还可以缩小 */
	public boolean isZoomOut() {
		// Reflects the zoom-out button state that the zoom methods keep current.
		return routesummary_zoomOutButton.isEnabled();
	}

	/**
	 * 自定义 progressDialog
	 */
	TextView t2 = null;
	
	public LinearLayout showProgressDialog(Activity _activity,
			String _promptStr, View.OnClickListener buttonListener, DialogInterface.OnCancelListener cancelListener) {

		WindowManager m = _activity.getWindowManager();
		Display d = m.getDefaultDisplay();

		// The dialog is shown before setContentView, so the custom layout replaces the one
		// AlertDialog installs when shown; cancelling it calls cancelListener.
		progressDialog = new AlertDialog.Builder(_activity).create();
		progressDialog.setOnCancelListener(cancelListener);
		progressDialog.show();

		LinearLayout convertView = (LinearLayout) LayoutInflater.from(_activity).inflate(R.layout.mydialog, null);
		progressDialog.setContentView(convertView);

		TextView textTitle = (TextView) convertView.findViewById(R.id.textTitle);
		Button dialogButton1 = (Button) convertView.findViewById(R.id.button1);
		if (null != _promptStr)
			textTitle.setText(_promptStr);

		dialogButton1.setOnClickListener(buttonListener);
		
		int i = 0;
		// Width is 95 percent of the shorter screen side in either orientation, e.g. 456 px on a
		// 480x800 display.
		if (d.getWidth() > d.getHeight()) {
			i = d.getHeight();
		} else {
			i = d.getWidth();
		}

		WindowManager.LayoutParams p = progressDialog.getWindow().getAttributes();
		p.x = 0;
		p.y = 0;
		p.width = (int) (i * 0.95);
		progressDialog.getWindow().setAttributes(p);
		
		return convertView;
	}

	/** 弹出提示信息---TOAST */
	private final void showToast(String _text) {
		Toast.makeText(this, _text, Toast.LENGTH_LONG).show();
	}

	private class OnClick extends OneClickListener {
		@Override
		protected void doClick(View v) {
			switch (v.getId()) {
			case R.id.simulateNavi: { // 模拟导航
				// FinishThisActivity releases only native objects and listeners, so _startpos,
				// _endpos and the flags are still valid for the bundle built below.
				FinishThisActivity();
				destroyQapAndQmaptoolLib();
				// The selected line decides whether the next screen uses the traffic route.
				if (isCheckTwo) {
					isTrafficRoute = true;
				} else {
					isTrafficRoute = false;
				}
				Bundle bundle = new Bundle();
				bundle.putInt(ROUTESUMMARY_STARTPOS_LON, _startpos.lon);
				bundle.putInt(ROUTESUMMARY_STARTPOS_LAT, _startpos.lat);
				bundle.putInt(ROUTESUMMARY_ENDPOS_LON, _endpos.lon);
				bundle.putInt(ROUTESUMMARY_ENDPOS_LAT, _endpos.lat);
				bundle.putLong(ROUTESUMMARY_POIGID, poigid);
				bundle.putInt(ROUTESUMMARY_USE_MY_LOCATION, mUseMyLocation);
				bundle.putBoolean("usetarffic", isTrafficRoute);
				// isRealNavi is passed under isshowrealbutton, the key onCreate reads.
				bundle.putBoolean("isshowrealbutton", isRealNavi);
				Intent intent = new Intent(ShowRouteSummaryActivity.this,
						SimulateNaviActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
			case R.id.realNavi: // 实时导航
				// Real navigation needs the GPS provider on; otherwise the open-GPS dialog is
				// shown and the screen stays.
				if (isGPSOpen()) {
					isback = false;
					ischeckOne = true;
					// Called while qmaproute is still set, since FinishThisActivity nulls it.
					qmaproute.QMapRouteDestroyINFODir();
					FinishThisActivity();
					destroyQapAndQmaptoolLib();
					if (isCheckTwo) {
						isTrafficRoute = true;
					} else {
						isTrafficRoute = false;
					}
					Bundle bundle = new Bundle();
					bundle.putBoolean("usetarffic", isTrafficRoute);
					bundle.putInt(ROUTESUMMARY_STARTPOS_LON, _startpos.lon);
					bundle.putInt(ROUTESUMMARY_STARTPOS_LAT, _startpos.lat);
					bundle.putInt(ROUTESUMMARY_ENDPOS_LON, _endpos.lon);
					bundle.putInt(ROUTESUMMARY_ENDPOS_LAT, _endpos.lat);
					// The literal keys "poigid" and "nickname" match ROUTESUMMARY_POIGID and
					// ROUTESUMMARY_NICKNAME.
					bundle.putInt("direction", direction);
					bundle.putLong("poigid", poigid);
					bundle.putString("nickname", nickname);

					Intent intent = new Intent(
							ShowRouteSummaryActivity.this,
							RealNaviActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					dialogIndex = DIALOG_OPENGPS;
					dialogDeal(null);
				}
				break;

			}
		}
	}
	
	
 
}
