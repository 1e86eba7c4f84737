/*
 * Runs the main map screen. Each time it resumes, it takes over the shared map tool, and on every
 * redraw callback it repositions the my-position icon and the point bubble. Touches, location
 * fixes and reverse-geocode answers all feed that drawing state. Other screens return points
 * through intents, and dealIntent turns each one into a bubble, a route start or end, or a
 * steppable list of around results kept in the static tmpList. Scheduler events arrive only while
 * the screen is resumed and the theme panel is closed; otherwise GSchedulerImplement queues them
 * and registerScheduler replays them. The background service is started on the user-leave hint and
 * stopped on resume.
 */
package cn.com.mirarex.android.navidog3x;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.advert.Advert;
import cn.com.mirarex.advert.Pic_Web_AT;
import cn.com.mirarex.aidog.AidogPoiInfo;
import cn.com.mirarex.android.navidog3x.account.AccLoginActivity;
import cn.com.mirarex.android.navidog3x.account.ChangePasswordActivity;
import cn.com.mirarex.android.navidog3x.account.RegisterFastActivity;
import cn.com.mirarex.android.navidog3x.account.RegisterTelActivity;
import cn.com.mirarex.android.navidog3x.addpoi.AddMyPointIntroductionActivity;
import cn.com.mirarex.android.navidog3x.adsdk.RemoveAdv;
import cn.com.mirarex.android.navidog3x.adsdk.RemoveAnimImp;
import cn.com.mirarex.android.navidog3x.aidog.AIDogSetActivity;
import cn.com.mirarex.android.navidog3x.ar.ARCameraNavigationActivity;
import cn.com.mirarex.android.navidog3x.buschange.BusChangeChoiceActivity;
import cn.com.mirarex.android.navidog3x.citylist.CityDownLoadCommon;
import cn.com.mirarex.android.navidog3x.citylist.CityMapDownloadActivity;
import cn.com.mirarex.android.navidog3x.drivingrecorder.DRDrivingRecorder;
import cn.com.mirarex.android.navidog3x.eventdetail.EventdetailActivity;
import cn.com.mirarex.android.navidog3x.navi.ShowRouteSummaryActivity;
import cn.com.mirarex.android.navidog3x.poi.AroundSearchCategoryActivity;
import cn.com.mirarex.android.navidog3x.poi.AroundSearchResultActivity;
import cn.com.mirarex.android.navidog3x.poi.FavoritesActivity;
import cn.com.mirarex.android.navidog3x.poi.ListAroundSearchCategoryActivity;
import cn.com.mirarex.android.navidog3x.poidetails.PoiDetailActivity;
import cn.com.mirarex.android.navidog3x.poiservice.CityListAdapterFn;
import cn.com.mirarex.android.navidog3x.poiservice.CityListSearchFn;
import cn.com.mirarex.android.navidog3x.poiservice.KeywordSearchActivity;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.setting.AboutActivity;
import cn.com.mirarex.android.navidog3x.setting.CarLogoListActivity;
import cn.com.mirarex.android.navidog3x.setting.DownNaviVoiceListActivity;
import cn.com.mirarex.android.navidog3x.setting.NaviKindSettingActivity;
import cn.com.mirarex.android.navidog3x.setting.ThemeShow;
import cn.com.mirarex.android.navidog3x.setting.UpdateListActivity;
import cn.com.mirarex.android.navidog3x.setting.XiaoBaiIntroduce;
import cn.com.mirarex.android.navidog3x.speaksearch.SpeakSearchResultActivity;
import cn.com.mirarex.android.navidog3x.util.Blog;
import cn.com.mirarex.android.navidog3x.util.DBUtils;
import cn.com.mirarex.android.navidog3x.util.DeviceInfo;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.MyDialogCallBack;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.android.navidog3x.util.WebUtil;
import cn.com.mirarex.android.navidog3x.widget.CSDegreeScale;
import cn.com.mirarex.android.navidog3x.widget.MapEventListener;
import cn.com.mirarex.android.navidog3x.widget.MapView;
import cn.com.mirarex.android.navidog3x.widget.MyMenu;
import cn.com.mirarex.api.Image;
import cn.com.mirarex.carflag.CarFlagInfo;
import cn.com.mirarex.carflag.CarFlagNotifyFn;
import cn.com.mirarex.carflag.CarFlagclass;
import cn.com.mirarex.gps.locationkit.ELocationInfo;
import cn.com.mirarex.map.BrowseVMapNotifyFn;
import cn.com.mirarex.map.InteractRoadCondition;
import cn.com.mirarex.map.MapScale;
import cn.com.mirarex.map.MapThemeArray;
import cn.com.mirarex.map.MapThemeData;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.map.QMap;
import cn.com.mirarex.map.Rectangle;
import cn.com.mirarex.map.RoadConditionEvent;
import cn.com.mirarex.memberservice.MSFunTable;
import cn.com.mirarex.memberservice.MSRubBannerInfo;
import cn.com.mirarex.memberservice.MSValidity;
import cn.com.mirarex.poiservice.POICityList;
import cn.com.mirarex.poiservice.POIServicePoint;
import cn.com.mirarex.publiccommon.PublicCommonJni;
import cn.com.mirarex.pstdescription.PSTD;
import cn.com.mirarex.pstdescription.PSTDManager;
import cn.com.mirarex.pstdescription.PSTDescriptionInfo;
import cn.com.mirarex.pstdescription.PSTDescriptionNotifyFn;
import cn.com.mirarex.stat.Sstat;
import cn.com.mirarex.uidmanage.LoginUserInf;
import cn.com.mirarex.violationquery.VioLPNInfo;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 标题：NaviDogActivity
 * 描述：主地图界面，程序的中枢。显示我的位置处的地图 (MapView)、比例尺与缩放、菜单 (MyMenu)；
 * 搜索、周边、路线、图层(主题)、行车记录仪、标注我的点等入口都在这里；各搜索、收藏、点选、详情界面
 * 选好的点回到这里显示或设为起终点。它接收调度器 (GSchedulerImplement) 的事件：自动登录、广告、
 * 版本更新、违章查询、未读消息、AI狗提示、广告条状态和AR信息。用户离开程序时启动后台服务，回到前台时停止。
 */
public class NaviDogActivity extends FrameActivity implements BrowseVMapNotifyFn, MapEventListener,
		MapView.PlaceChangeListener, GSchedulerInterface, PSTDescriptionNotifyFn, CityListSearchFn,
		CarFlagNotifyFn, ThemeListCallBack, ThemeShow.ThemeSelectCallBack, RemoveAnimImp,
		CityDownLoadCommon.CityDownLoadCommonInterface {

	/** 当前的主界面实例，没有时为null */
	public static NaviDogActivity naviDogInstance = null;
	/** 我的位置 (最后一次定位) */
	public static Position mypos = new Position();
	/** 保留给地图的搜索结果列表界面 (关键字、周边、语音)，"结果列表"按钮回到它 */
	public static Activity mCurResultListActivity = null;
	/** 周边搜索结果，地图上逐个查看，也交给实景(AR)界面 */
	public static ArrayList<POIServicePoint> tmpList = null;
	/** GPS行驶方向，-1表示没有 (路线规划时改用LocDirection) */
	public static int direction = -1;
	/** 手机朝向 (度)，由MapView的方向传感器写入 */
	public static int LocDirection = 0;
	/** 登录用户的车标，CSStartingPoint画导航起点时使用 */
	public static CarFlagInfo carFlag = null;
	/** 其他界面改了地图上的内容 (添加了点、设置了家和公司)，回来时刷新地图 */
	public static boolean isRefreshMap = false;
	/** 从周边分类界面返回，地图上显示周边结果 */
	public static boolean isFromCatgActivity = false;
	/** 最后一次有效定位，定位库没有位置时路线规划用它 */
	public static int GOOGLE_LAT = 0;
	/**
	 * Written together with GOOGLE_LAT: from the library's last position in initMap and from every
	 * accepted fix in placeChanged. Both stay 0 until one of those runs.
	 */
	public static int GOOGLE_LON = 0;
	/** 从周边结果列表返回地图 */
	public static boolean toAroundResult = false;
	/** 我的位置图标的宽高，由MapView写入 */
	public static int myPlacrWidth = 0;
	public static int myPlaceHeight = 0;
	/** 修改密码后重新登录，回来时清除与登录有关的状态 */
	public static boolean isEditPassword = false;
	/** 最近一次触摸是点击地图 (不是拖动) */
	public static boolean isClickMap = false;
	/** 行车记录仪为会员功能：会员时为true */
	public static boolean isCanDrivingRecorder = false;

	/** 行车记录仪界面时不能显示菜单 */
	public boolean isCanShowMenu = true;
	/** 地图区，行车记录仪把地图移出再放回 */
	public RelativeLayout mapviewrelativelayout = null;
	/**
	 * The map surface. Get_BrowseVMapDta hands it each redrawn image; it reports touches to the
	 * MapEventListener methods below and position changes to placeChanged.
	 */
	public MapView mapview = null;

	/** 地图比例尺的默认级别 (越大越详细) */
	private static final int DEFAULT_SCALE_ID = 12;
	/** 点击地图时查找事件、主题的范围 (像素) */
	private static final int CLICK_RANGE = 20;
	/**
	 * Request code for the speech recognizer. onActivityResult ignores any result that comes back
	 * with another code.
	 */
	private static final int REQUEST_SPEAK_SEARCH = 1;

	/** 消息条显示的内容类型 */
	private static final int MESSAGE_TYPE_NONE = 0;
	/**
	 * messageType records which of these the message bar is showing, so clickMessage knows where a
	 * tap leads. AR and NONE lead nowhere.
	 */
	private static final int MESSAGE_TYPE_UNREAD = 1;
	private static final int MESSAGE_TYPE_AIDOG = 2;
	private static final int MESSAGE_TYPE_AR = 3;

	/** 结果条的来源：无、周边结果、保留的结果列表界面 */
	private static final int RESULT_MODE_NONE = 0;
	/**
	 * In AROUND mode the bar steps through tmpList. In LIST mode it only leads back to
	 * mCurResultListActivity. updateResultBar hides the bar when the chosen source is empty or
	 * finishing.
	 */
	private static final int RESULT_MODE_AROUND = 1;
	private static final int RESULT_MODE_LIST = 2;

	/**
	 * Views are looked up in initView. Every clickable one shares the clickDeal listener, which
	 * chooses what to do by switching on the view id.
	 */
	private TextView searchedit;
	private ImageButton speaksearchstar;
	private ImageButton mapSearchAround;
	/**
	 * Shows the around-result total. It is only visible while the result bar is in AROUND mode.
	 */
	private TextView mapSearchAroundNum;
	private ImageButton mapLine;
	private ImageButton mapLayer;
	private ImageButton enterDrBtn;
	private ImageButton remarkpos;
	private LinearLayout topLeftLayout;
	private LinearLayout messagelayout;
	private TextView messagetext;
	private ImageButton messageClose;
	private CSDegreeScale degreescale;
	private ImageButton maplocatebtn;
	private ImageButton mapMenu;
	private LinearLayout zoomLayout;
	private ImageButton mapzoominbtn;
	private ImageButton mapzoomoutbtn;
	private LinearLayout aroundLayout;
	private ImageButton lastPoiBtn;
	private ImageButton nextPoiBtn;
	private Button resultListBtn;
	private Button reallyModeBtn;
	/**
	 * Holds the advert banner built in GseAdvertSuccess. Hidden for good once the user closes
	 * adverts temporarily and the hide animation ends.
	 */
	private LinearLayout adLayout;
	/**
	 * Strip offering membership or a temporary close. RemoveAdv animations slide it in and out
	 * above the banner.
	 */
	private LinearLayout removeAdvLayout;

	/** 路线设置层 */
	private LinearLayout setNaviLayout;
	private TextView setNaviStartText;
	private TextView setNaviEndText;
	/**
	 * When checked, startRoute plans a driving route through ShowRouteSummaryActivity; otherwise
	 * it opens bus transfer choices.
	 */
	private RadioButton setNaviTypeCar;

	/** 主题热点列表 */
	private RelativeLayout themeListLayout;
	private ListView themeListView;
	/**
	 * Created for the first tapped hotspot and refilled with setNewData afterwards, so the
	 * ListView keeps a single adapter.
	 */
	private ThemeListView themeListAdapter = null;
	/**
	 * Hotspots last shown in the list. The three theme callbacks index into it by list position.
	 */
	private MapThemeData[] themeDatas = null;
	private ThemeShow themeShow = null;

	/** 地图上的点气泡 */
	private LinearLayout mappointlayout;
	private TextView tvMyPosition;
	private TextView tvTitle;
	private TextView tvAddress;
	private ImageButton imgBtnLeft;
	private ImageButton imgBtnRight;
	private ImageButton imgBtnShare;
	/**
	 * Half the measured bubble width, cached by measurePointLayout together with the bubble
	 * height, so that updatePointLayout can place the bubble's bottom centre on the point.
	 */
	private int mLayoutOffX = 0;
	private int mLayoutHeight = 0;
	/** 气泡所在的点，没有气泡时为null */
	private MapPoint curPoint = null;

	private MyMenu myMenu = null;
	/**
	 * A fresh recorder is created on each entry and nulled in releaseLib. It stays null until the
	 * recorder is first entered.
	 */
	private DRDrivingRecorder drivingRecorder = null;

	/** 地图中心与比例尺，离开时保存，回来时从这里继续 */
	private Position mapcenterpst = new Position();
	/**
	 * Screen point where the map centre is drawn. The portrait and landscape configs set it to
	 * half the drawable size.
	 */
	private Point mappoint = new Point();
	/**
	 * Saved scale id. It starts at DEFAULT_SCALE_ID and is overwritten by saveMapState and
	 * showCityMap, and startMapTool restarts from it.
	 */
	private int scaleId = DEFAULT_SCALE_ID;
	/** 只在前台时接收地图数据，地图工具在别的界面时不处理 */
	private boolean isAcceptMapData = false;
	/** 点了定位后地图跟随我的位置，拖动地图后取消 */
	private boolean isFollowMyPos = false;
	/**
	 * Set once any position is known, either the library's last position in initMap or a fix in
	 * placeChanged. It guards every action that needs mypos.
	 */
	private boolean isHaveLocation = false;
	/** 本次运行已收到定位 (不只是上次的位置) */
	private boolean isHaveFix = false;
	/**
	 * Accuracy of the last fix. updateMyPlace converts it to a screen radius, and it is passed to
	 * the add-point screen.
	 */
	private int myRadius = 0;
	/**
	 * Reverse-geocoded address of my position. Null until myLocationPstdFn gets a successful
	 * answer.
	 */
	private String myAddress = null;

	/** 路线的起点、终点；起点为null时使用我的位置 */
	private MapPoint routeStart = null;
	/**
	 * A null end means none has been chosen, and startRoute refuses to plan until one is set.
	 */
	private MapPoint routeEnd = null;

	/** 周边结果 */
	private int resultMode = RESULT_MODE_NONE;
	/**
	 * Index into tmpList of the result in the bubble. showAroundResult clamps it into range before
	 * storing it.
	 */
	private int aroundIndex = 0;
	/**
	 * Total reported by the search. A value of 0 falls back to tmpList.size() wherever the total
	 * is shown or passed on.
	 */
	private int aroundTotal = 0;
	/**
	 * Search type, group id, keyword and page of the last around search. toResultList hands them
	 * to the result list so it matches; -1 and null mean not known.
	 */
	private int aroundSearchType = -1;
	private int aroundGroupId = -1;
	private String aroundKeyword = null;
	private int aroundPageId = 1;

	private int messageType = MESSAGE_TYPE_NONE;
	/** 本次运行中用户暂时关闭了广告条 */
	private boolean isAdvertClosed = false;
	/**
	 * Animator for the remove-advert strip. It is created when the strip slides in, or on hide
	 * from the laid-out height if none exists yet.
	 */
	private RemoveAdv removeAdv = null;

	/** 逆地址解析：地图点选的点 (本类) 与我的位置 (myLocationPstdFn) 各用一个 */
	private PSTD mapPointPstd = null;
	private PSTD myLocationPstd = null;
	/**
	 * City code last checked by checkCityMap. Repeated address answers for the same city then
	 * cause no second prompt.
	 */
	private int lastPromptCityCode = 0;
	/**
	 * Opened in initLib and closed in releaseLib. It stores the per-city choice of whether to be
	 * asked about downloading the map.
	 */
	private DBUtils dbUtils = null;
	private CityListAdapterFn cityFn = null;
	/**
	 * Created by the first requestCarFlag. releaseLib cancels any busy request and destroys it.
	 */
	private CarFlagclass carFlagClass = null;
	/**
	 * Keeps at most one self-made dialog. Every new one is preceded by destroyNormalDialog, so the
	 * older dialog is dismissed first.
	 */
	private Dialog normalDialog = null;
	/** 退出程序时已释放，onDestroy不再重复释放 */
	private boolean isReleased = false;

	/**
	 * 地图上的一个点：名称、地址、电话、位置，以及它是我的位置、点选的地图点还是POI。
	 */
	private static class MapPoint {
		String name;
		String address;
		String phone;
		Position pos = new Position();
		/**
		 * 0 when the point is not a POI, as for long-pressed map points and my position.
		 */
		long poigid;
		/**
		 * Source type passed on to PoiDetailActivity. 0 when unknown.
		 */
		int source;
		/**
		 * getMyPositionPoint sets isMyPosition and onLongPress sets isMapPoint. POI conversions
		 * set neither, so a plain POI has both false.
		 */
		boolean isMyPosition;
		boolean isMapPoint;
	}

	/**
	 * Order matters: initMap needs the views from initView, initLib reads the mypos and
	 * isHaveLocation that initMap set, and dealIntent may show the bubble built in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);
		naviDogInstance = this;
		setMediaMode();
		initView();
		initMap();
		initLib();
		dealIntent(getIntent());
		checkLocationPrompt();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that later getIntent calls see the newest extras. The intent is then handled
		// exactly like the launch intent.
		setIntent(intent);
		dealIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 后台服务只在用户离开时运行：回到前台停止，onUserLeaveHint再启动
		getApplicationContext().stopService(new Intent(this, NaviDogService.class));
		naviDogInstance = this;
		// 地图工具是共用的，别的界面会把回调指向自己，所以每次回来重新接管
		startMapTool();
		// Other screens set this flag. It is cleared before the restart, so one change causes one
		// reload.
		if (isRefreshMap) {
			isRefreshMap = false;
			getQmapTool().QMapBrowseToolReStart();
		}
		if (isEditPassword) {
			// 改了密码后已退出登录，车标和会员状态都不再有效
			isEditPassword = false;
			carFlag = null;
		}
		// Recomputed on every return, so isCanDrivingRecorder follows the current login and member
		// table.
		refreshMemberState();
		// 主题面板打开时调度事件继续排队，关闭面板时 (themeAndScheduler) 再处理
		if (themeShow == null || !themeShow.firstCategoryIsVisible()) {
			registerScheduler();
		}
		// Set by the around result list when it returns. The result at the saved aroundIndex is
		// shown, not the first one.
		if (toAroundResult) {
			toAroundResult = false;
			if (tmpList != null && !tmpList.isEmpty()) {
				resultMode = RESULT_MODE_AROUND;
				showAroundResult(aroundIndex);
			}
		}
		// Refreshes the bar even when nothing changed above, because a kept result list may have
		// finished while away.
		updateResultBar();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// 离开时调度事件排队，回来时再处理
		GSchedulerImplement.GetGSchedulerImplements().SetGSchedulerInterface(null);
		// Centre and scale are saved before another screen can take over the shared tool, so
		// startMapTool resumes with the same view.
		saveMapState();
		// Makes Get_BrowseVMapDta drop redraws while another screen owns the map tool.
		isAcceptMapData = false;
		if (drivingRecorder != null && DRDrivingRecorder.isEnterDrivingRecorderUI) {
			drivingRecorder.drOnPause();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Android calls this only when the user leaves, for example with the home key. startInApp
		// adds FLAG_ACTIVITY_NO_USER_ACTION, which suppresses this hint for launches made inside
		// the app.
		Utility.startService(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// releaseLib returns at once if exitApp has already run it.
		releaseLib();
		// Clears the static reference only if no newer instance has replaced it.
		if (naviDogInstance == this) {
			naviDogInstance = null;
		}
	}

	/*********************************************************************
	 * 初始化
	 *********************************************************************/

	private void initView() {
		mapviewrelativelayout = (RelativeLayout) findViewById(R.id.mapviewlayout);
		mapview = (MapView) findViewById(R.id.mapview);

		topLeftLayout = (LinearLayout) findViewById(R.id.top_left_layout);
		searchedit = (TextView) findViewById(R.id.searchedit);
		speaksearchstar = (ImageButton) findViewById(R.id.speaksearchstar);
		mapSearchAround = (ImageButton) findViewById(R.id.map_search_around_id);
		mapSearchAroundNum = (TextView) findViewById(R.id.map_search_around_num);
		mapLine = (ImageButton) findViewById(R.id.map_line_id);
		mapLayer = (ImageButton) findViewById(R.id.map_layer_id);
		enterDrBtn = (ImageButton) findViewById(R.id.enter_dr_btn);
		remarkpos = (ImageButton) findViewById(R.id.remarkpos);
		messagelayout = (LinearLayout) findViewById(R.id.messagelayout);
		messagetext = (TextView) findViewById(R.id.messagetext);
		messageClose = (ImageButton) findViewById(R.id.messagelayout_id);
		degreescale = (CSDegreeScale) findViewById(R.id.degreescale);
		maplocatebtn = (ImageButton) findViewById(R.id.maplocatebtn);
		mapMenu = (ImageButton) findViewById(R.id.map_menu);
		zoomLayout = (LinearLayout) findViewById(R.id.zoom_layout);
		mapzoominbtn = (ImageButton) findViewById(R.id.mapzoominbtn);
		mapzoomoutbtn = (ImageButton) findViewById(R.id.mapzoomoutbtn);
		aroundLayout = (LinearLayout) findViewById(R.id.around_layout);
		lastPoiBtn = (ImageButton) findViewById(R.id.poiadd_btn_last_m_zql);
		nextPoiBtn = (ImageButton) findViewById(R.id.poiadd_btn_next_m_zql);
		resultListBtn = (Button) findViewById(R.id.result_list);
		reallyModeBtn = (Button) findViewById(R.id.reallyMode);
		adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		removeAdvLayout = (LinearLayout) findViewById(R.id.remove_adv_layout);

		setNaviLayout = (LinearLayout) findViewById(R.id.set_navi_layout);
		setNaviStartText = (TextView) findViewById(R.id.set_navi_start_text);
		setNaviEndText = (TextView) findViewById(R.id.set_navi_end_text);
		setNaviTypeCar = (RadioButton) findViewById(R.id.set_navi_type_car);

		themeListLayout = (RelativeLayout) findViewById(R.id.theme_list_layout);
		themeListView = (ListView) findViewById(R.id.theme_listview);

		// Every view in this array must exist in the layout, because the loop sets the listener
		// without checking for null.
		View[] clickViews = { searchedit, speaksearchstar, mapSearchAround, mapLine, mapLayer,
				enterDrBtn, remarkpos, messagelayout, messageClose, maplocatebtn, mapMenu,
				mapzoominbtn, mapzoomoutbtn, lastPoiBtn, nextPoiBtn, resultListBtn, reallyModeBtn,
				findViewById(R.id.yongjiu_remove_adv_layout),
				findViewById(R.id.linshi_remove_adv_layoout),
				findViewById(R.id.set_navi_exchange_start_end),
				findViewById(R.id.set_navi_start_choose), setNaviStartText,
				findViewById(R.id.set_navi_end_choose), setNaviEndText,
				findViewById(R.id.set_navi_start_navi), findViewById(R.id.login_menu) };
		for (View v : clickViews) {
			v.setOnClickListener(clickDeal);
		}
		addMapPointLayout();
	}

	/**
	 * 点气泡加在地图区里，位置随地图刷新。
	 */
	private void addMapPointLayout() {
		// Inflated without a parent and then added to the map area, so it sits above the map and
		// updatePointLayout positions it by margins.
		mappointlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup, null)
				.findViewById(R.id.mappointlayout);
		tvMyPosition = (TextView) mappointlayout.findViewById(R.id.tv_myposition);
		tvTitle = (TextView) mappointlayout.findViewById(R.id.tv_title);
		tvAddress = (TextView) mappointlayout.findViewById(R.id.tv_address);
		imgBtnLeft = (ImageButton) mappointlayout.findViewById(R.id.imagebuttonleft);
		imgBtnRight = (ImageButton) mappointlayout.findViewById(R.id.imagebuttonright);
		imgBtnShare = (ImageButton) mappointlayout.findViewById(R.id.img_btn_myposition);
		imgBtnLeft.setOnClickListener(clickDeal);
		imgBtnRight.setOnClickListener(clickDeal);
		imgBtnShare.setOnClickListener(clickDeal);
		mappointlayout.setOnClickListener(clickDeal);
		mapviewrelativelayout.addView(mappointlayout, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Stays hidden until showPointLayout fills it in. updatePointLayout does nothing while it
		// is not VISIBLE.
		mappointlayout.setVisibility(View.INVISIBLE);
	}

	private void initMap() {
		// 从最后一次定位处开始；没有定位时由地图决定中心
		mapcenterpst.lat = Utility.getLatitude();
		mapcenterpst.lon = Utility.getLongitude();
		// Throughout this class, 0,0 means no position.
		if (mapcenterpst.lat != 0 || mapcenterpst.lon != 0) {
			// 定位库的上次位置就是我的位置，新的定位到来前先用它
			mypos.lat = mapcenterpst.lat;
			mypos.lon = mapcenterpst.lon;
			GOOGLE_LAT = mypos.lat;
			GOOGLE_LON = mypos.lon;
			isHaveLocation = true;
			isFollowMyPos = true;
		}
		mapview.setMapEventListener(this);
		// Gives the scale bar the number of scale levels. refreshScale then asks the bar whether
		// zooming in or out is still possible.
		degreescale.setScaleNum(getQmap().QMapGetScaleNum());
		// Road-condition layers follow the saved switches from the first frame on.
		applyRoadConditionType();
		// 开始定位：MapView的我的位置图标作为定位库的监听，位置变化回到placeChanged
		mapview.setPlaceChangeListener(this);
	}

	private void initLib() {
		// Two separate lookups let a long-press query and a my-position query be pending together.
		// Each new request cancels only its own earlier one.
		mapPointPstd = new PSTD(DeviceInfo.pMobileID);
		mapPointPstd.PSTDescription_Notify(this, this);
		// Registered under a separate sign for each lookup, so the map-point and my-location
		// answers reach different handlers.
		PSTDManager.getPstdManagerInstance().addListener(this,
				PSTDManager.PSTD_REQUEST_SIGN_MAPPOINT);
		myLocationPstd = new PSTD(DeviceInfo.pMobileID);
		myLocationPstd.PSTDescription_Notify(myLocationPstdFn, myLocationPstdFn);
		PSTDManager.getPstdManagerInstance().addListener(myLocationPstdFn,
				PSTDManager.PSTD_REQUEST_SIGN_MYLOCATION);

		dbUtils = new DBUtils(this);
		// Must stay open while checkCityMap can run, because it reads and writes the per-city
		// prompt records.
		dbUtils.openDb();

		// 周边分类检索的结果 (请求类型9) 由这里收下，地图上逐个显示
		cityFn = CityListAdapterFn.getCityListAdapterFnI8nstance();
		// This activity registers as the listener for search results. getCityListResultSuccess
		// keeps only the category-to-map request type.
		cityFn.setCityListListener(this);

		themeShow = new ThemeShow(this, this);
		themeShow.setThemeSelectCallBack(this);
		// Default themes are inserted before the first fetch, so the background request has a set
		// to apply.
		themeShow.insertDefaultShowTheme();
		// 不显示面板，只在后台取主题数据，取到后加到地图上
		themeShow.requestData(getUidForRequest(), mypos.lon, mypos.lat, false);
		// Sends a request only when initMap found a last position. Otherwise the first fix in
		// placeChanged sends it.
		requestMyLocationName();
	}

	private void releaseLib() {
		// exitApp calls this before finish, and onDestroy calls it again. The flag makes the
		// second call a no-op.
		if (isReleased) {
			return;
		}
		isReleased = true;
		// A recorder still on screen is exited before the reference is dropped.
		if (drivingRecorder != null && DRDrivingRecorder.isEnterDrivingRecorderUI) {
			drivingRecorder.exitDrivingRecorder();
		}
		drivingRecorder = null;
		if (mapview != null) {
			// Detaches from position updates so placeChanged no longer runs on a released
			// activity.
			mapview.setPlaceChangeListener(null);
		}
		if (mapPointPstd != null) {
			// Each lookup unregisters its listener, cancels, is destroyed and is nulled.
			// Null-checking users such as requestMyLocationName then skip it.
			PSTDManager.getPstdManagerInstance().deleteListener(this,
					PSTDManager.PSTD_REQUEST_SIGN_MAPPOINT);
			mapPointPstd.PSTDescriptionCancel();
			mapPointPstd.PSTDescriptionDestroy();
			mapPointPstd = null;
		}
		if (myLocationPstd != null) {
			PSTDManager.getPstdManagerInstance().deleteListener(myLocationPstdFn,
					PSTDManager.PSTD_REQUEST_SIGN_MYLOCATION);
			myLocationPstd.PSTDescriptionCancel();
			myLocationPstd.PSTDescriptionDestroy();
			myLocationPstd = null;
		}
		if (cityFn != null) {
			cityFn.removeListener(this);
		}
		if (themeShow != null) {
			themeShow.destroyTheme();
		}
		if (carFlagClass != null) {
			// A running car-flag request is cancelled before the object is destroyed.
			if (carFlagClass.CarFlagIsBusy()) {
				carFlagClass.CarFlagCancle();
			}
			carFlagClass.CarFlagDestroy();
			carFlagClass = null;
		}
		if (dbUtils != null) {
			dbUtils.closeDb();
		}
		// Any open self-made dialog is dismissed with the rest.
		destroyNormalDialog();
	}

	/**
	 * 定位提示打开且GPS没有开启时，提示去打开GPS；选了"不再提示"就关闭定位提示。
	 */
	private void checkLocationPrompt() {
		// The prompt preference is turned off through the dialog's no-longer-prompt box.
		if (!Utility.getIsLocationPrompt()) {
			return;
		}
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Nothing to ask when there is no location service or GPS is already on.
		if (lm == null || lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return;
		}
		DialogUtils.showStateDialog(this, getString(R.string.prompt), getString(R.string.error_no_gps),
				"不再提示", getString(R.string.dialog_ok), getString(R.string.dialog_cancel),
				new MyDialogCallBack() {
					@Override
					public void okDeal(boolean isChecked) {
						// The checkbox is stored inverted: checked means stop prompting. All three
						// exits therefore write !isChecked.
						Utility.setIsLocationPrompt(!isChecked);
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// Marks the settings launch as app-driven, so onUserLeaveHint does not
						// start the background service.
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// On a device without the location settings screen, the dialog simply
							// closes.
							e.printStackTrace();
						}
					}

					@Override
					public void cancelDeal(boolean isChecked) {
						Utility.setIsLocationPrompt(!isChecked);
					}

					@Override
					public void backDeal(boolean isChecked) {
						Utility.setIsLocationPrompt(!isChecked);
					}
				}).show();
	}

	/*********************************************************************
	 * 地图
	 *********************************************************************/

	/**
	 * 接管共用的地图工具：回调指向本界面，从保存的中心和比例尺开始绘图。
	 */
	private void startMapTool() {
		// Set before the restart, so the first redraw of the new session is drawn.
		isAcceptMapData = true;
		// Stopping first ends the previous owner's session. The notify callback is then pointed
		// here, and the tool restarts from the saved scale and centre.
		getQmapTool().QMapToolStop();
		getQmapTool().QMapTool_Notify(this, this);
		getQmapTool().QMapToolStart(scaleId, mapcenterpst, mappoint, 100);
		// Sets the map size for the current orientation, since width and height swap between
		// portrait and landscape.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setLandscapeConfig();
		} else {
			setPortraitConfig();
		}
		refreshScale();
	}

	private void saveMapState() {
		// With no map there is nothing to read, and the previous centre and scale are kept.
		if (qmapISNull()) {
			return;
		}
		Position center = getQmap().QMapGetEarthCenter();
		// A 0,0 centre is not saved, so the previous good centre survives a map that has not yet
		// drawn.
		if (center != null && (center.lat != 0 || center.lon != 0)) {
			mapcenterpst = center;
		}
		// Saving the scale id lets a later startMapTool resume at this zoom.
		scaleId = getQmap().QMapGetScaleID();
	}

	private void setPortraitConfig() {
		// Example: a 480x800 drawable area puts the centre point at 240,400.
		mappoint.x = DeviceInfo.drawableWidth / 2;
		mappoint.y = DeviceInfo.drawableHeight / 2;
		getQmapTool().QMapTool_MapSize(DeviceInfo.drawableWidth, DeviceInfo.drawableHeight, mappoint);
	}

	private void setLandscapeConfig() {
		// 屏幕尺寸按竖屏保存，横屏时宽高互换
		mappoint.x = DeviceInfo.drawableHeight / 2;
		mappoint.y = DeviceInfo.drawableWidth / 2;
		// The landscape width adds the status bar height to the stored height. Stored 480x762 with
		// a 38 status bar gives an 800x480 map with its centre at 381,240.
		getQmapTool().QMapTool_MapSize(DeviceInfo.drawableHeight + DeviceInfo.statusBarHeight,
				DeviceInfo.drawableWidth, mappoint);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 行车记录仪切换横竖屏时地图大小跟着变
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setLandscapeConfig();
		} else {
			setPortraitConfig();
		}
	}

	/**
	 * 按当前比例尺更新标尺与缩放按钮。
	 */
	private void refreshScale() {
		// The scale id is read back from the map rather than tracked here, so pinch, double-tap
		// and button zooms all end in the same state.
		int scaleid = getQmap().QMapGetScaleID();
		MapScale mapScale = getQmap().QMapGetScale(scaleid);
		// A null scale leaves the bar unchanged, but the zoom buttons are still updated below.
		if (mapScale != null) {
			degreescale.setScaleWidthAndMeters(mapScale.scalePixels, mapScale.scaleMeters);
			degreescale.invalidate();
		}
		boolean canZoomIn = degreescale.isZoomIn(scaleid);
		boolean canZoomOut = degreescale.isZoomOut(scaleid);
		mapzoominbtn.setEnabled(canZoomIn);
		mapzoomoutbtn.setEnabled(canZoomOut);
		// Mirrored into the static MapView flags, so they always equal the enabled state of the
		// buttons.
		MapView.isCanBigger = canZoomIn;
		MapView.isCanSmaller = canZoomOut;
	}

	private void zoomIn() {
		// The zoom goes through the tool's event handler with coordinates 0,0, and then the bar
		// and buttons follow the new scale.
		if (!qmapToolIsNull()) {
			getQmapTool().QMapToolHandle(BrowseVMapNotifyFn.EEventType_Enlarge, 0, 0);
			refreshScale();
		}
	}

	private void zoomOut() {
		if (!qmapToolIsNull()) {
			getQmapTool().QMapToolHandle(BrowseVMapNotifyFn.EEventType_Reduce, 0, 0);
			refreshScale();
		}
	}

	/** MapView双击放大后询问：还能缩小时预览保留一会儿 */
	public boolean zoomIsOut() {
		return mapzoomoutbtn.isEnabled();
	}

	private void moveMapTo(Position pos) {
		// Ignores null and 0,0, so an unknown position never drags the map to the origin.
		if (pos != null && (pos.lat != 0 || pos.lon != 0)) {
			getQmapTool().QMapBrowseToolMoveMap(pos);
		}
	}

	@Override
	public void Get_BrowseVMapDta(int event, Image img) {
		// Redraws that arrive while another screen owns the tool are dropped.
		if (!isAcceptMapData) {
			return;
		}
		if (event == BrowseVMapNotifyFn.BMN_REDRAW) {
			// Overlays are reprojected after each new image, because the map may have moved or
			// zoomed since the last one.
			mapview.image = img;
			updateMyPlace();
			updatePointLayout();
			mapview.invalidate();
		}
	}

	@Override
	public void Get_BrowseVMapData(int event, int pvData) {
		// Errors raise a toast only while this screen is in front.
		if (event == BrowseVMapNotifyFn.BMN_ERROR && isAcceptMapData) {
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 我的位置图标与精度圈跟着地图换算到屏幕上。
	 */
	private void updateMyPlace() {
		// No icon until a position is known. A missing map also skips the update.
		if (!isHaveLocation || qmapISNull()) {
			return;
		}
		Point p = getQmap().QMapEarthToImage(mypos);
		if (p != null) {
			// Converts myRadius to a screen distance at mypos for the accuracy circle.
			int radius = getQmap().QMapMatchScreenDistance(mypos, myRadius);
			mapview.setMyPlacePointAndRadius(p.x, p.y, radius);
		}
	}

	@Override
	public void placeChanged(ELocationInfo elc, int usedSatCount, int siftSatCount) {
		// A null fix or one at exactly 0,0 is dropped as no fix.
		if (elc == null || (elc.lat == 0 && elc.lon == 0)) {
			return;
		}
		// Captured before isHaveFix is set, so the once-per-run work below runs only on the first
		// real fix, even when initMap already had a cached position.
		boolean isFirstLocation = !isHaveFix;
		isHaveFix = true;
		isHaveLocation = true;
		mypos.lat = elc.lat;
		mypos.lon = elc.lon;
		GOOGLE_LAT = elc.lat;
		GOOGLE_LON = elc.lon;
		myRadius = (int) elc.radius;
		// 行驶中用GPS方向画图标，停下时用手机朝向
		if (elc.speed > 0) {
			direction = (int) elc.course;
			mapview.setGpsSpeed(elc.course);
		} else {
			direction = -1;
			mapview.setGpsSpeed(0);
		}
		// Every accepted fix switches the locate button to its located image.
		maplocatebtn.setBackgroundResource(R.drawable.haslocate);
		if (drivingRecorder != null && DRDrivingRecorder.isEnterDrivingRecorderUI) {
			drivingRecorder.updateCurSpeed(elc.speed);
		}
		if (isFirstLocation) {
			Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_PERSONLOCATION, mypos.lon, mypos.lat);
			// The first fix forces following, then requests the address and the car flag. Both
			// depend on isHaveLocation, which was just set.
			isFollowMyPos = true;
			requestMyLocationName();
			requestCarFlag();
		}
		// While following, the map is moved to mypos and the icon is placed on the following
		// redraw. Otherwise only the icon and the view are refreshed.
		if (isFollowMyPos) {
			moveMapTo(mypos);
		} else {
			updateMyPlace();
			mapview.invalidate();
		}
	}

	@Override
	public void sensorChanged() {
		// An orientation change only repaints the view; no map data is requested.
		mapview.invalidate();
	}

	/*********************************************************************
	 * 地图触摸 (MapEventListener)
	 *********************************************************************/

	@Override
	public void onTouchDown(int x, int y) {
		// Clears isClickMap on every touch-down, so onSingleClick acts only if the flag is set
		// again before the tap is reported.
		isClickMap = false;
		getQmapTool().QMapToolHandle(BrowseVMapNotifyFn.EEventType_Touch_Down, x, y);
	}

	@Override
	public void onTouchMove(int x, int y) {
		// 拖动地图后不再跟随我的位置
		isFollowMyPos = false;
		getQmapTool().QMapToolHandle(BrowseVMapNotifyFn.EEventType_Touch_Drag, x, y);
	}

	@Override
	public void onTouchUp(int x, int y) {
		// Touch-up is always passed to the tool, ending the drag it began on touch-down.
		getQmapTool().QMapToolHandle(BrowseVMapNotifyFn.EEventType_Touch_Up, x, y);
	}

	@Override
	public void onMultitouchDown() {
	}

	@Override
	public void onMultitouchUp() {
	}

	@Override
	public void onMultitouchZoomIn() {
		zoomIn();
	}

	@Override
	public void onMultitouchZoomOut() {
		zoomOut();
	}

	@Override
	public void onDoubleclickZoomIn() {
		zoomIn();
	}

	/**
	 * 长按地图：在长按处显示气泡，并查询该点的地址。
	 */
	@Override
	public void onLongPress(int x, int y) {
		// The long-press point is turned into earth coordinates. A null result ends the handling
		// with no bubble.
		Point p = new Point();
		p.x = x;
		p.y = y;
		Position pos = getQmap().QMapImageToEarth(p);
		if (pos == null) {
			return;
		}
		MapPoint point = new MapPoint();
		point.isMapPoint = true;
		// Only isMapPoint is set, so the address answer handled in Get_PSTDescirptionData applies
		// to this bubble.
		point.pos = pos;
		// 地址查到前名称为空，气泡显示"正在获取地址"
		showPointLayout(point, false);
		// Cancelling first means only the newest long-press is answered. The result handler also
		// checks that curPoint is still a map point.
		mapPointPstd.PSTDescriptionCancel();
		mapPointPstd.PSTDescriptionRequest(pos, PSTDManager.PSTD_REQUEST_SIGN_MAPPOINT);
	}

	/**
	 * 点击地图：依次查找点中的路况事件、互动路况、主题热点；都没有时收起气泡和热点列表。
	 */
	@Override
	public void onSingleClick(int x, int y) {
		// The flag is reset here, so one tap is handled at most once.
		if (!isClickMap) {
			return;
		}
		isClickMap = false;
		// An open hotspot list is closed by the tap, and nothing else happens.
		if (themeListLayout.getVisibility() == View.VISIBLE) {
			themeListLayout.setVisibility(View.GONE);
			return;
		}
		Rectangle rect = new Rectangle();
		// A 40x40 pixel box centred on the tap. With CLICK_RANGE 20, a tap at 100,200 searches x
		// 80 to 120 and y 180 to 220.
		rect.x = x - CLICK_RANGE;
		rect.y = y - CLICK_RANGE;
		rect.width = CLICK_RANGE * 2;
		rect.height = CLICK_RANGE * 2;
		// Checked in order with short-circuit: a road event wins over interactive road conditions,
		// which win over theme hotspots.
		if (clickRoadEvent(rect, x, y) || clickInteractRoadCondition(rect) || clickTheme(rect)) {
			return;
		}
		// A tap that hits nothing closes the bubble.
		hidePointLayout();
	}

	private boolean clickRoadEvent(Rectangle rect, int x, int y) {
		// Only the first enumerated event is used. The enumeration is ended whether or not
		// anything matched.
		RoadConditionEvent event = null;
		getQmap().QMapEnumEventStart(rect);
		if (getQmap().QMapEnumEventCount() > 0) {
			event = getQmap().QMapGetEnumEvent(0);
		}
		getQmap().QMapEventEnumEnd();
		if (event == null) {
			return false;
		}
		// If the event has no screen point, the tap point is used instead.
		Point p = event.eventPoint;
		if (p == null) {
			p = new Point();
			p.x = x;
			p.y = y;
		}
		Position pos = getQmap().QMapImageToEarth(p);
		Intent intent = new Intent(this, EventdetailActivity.class);
		// If the conversion fails, 0,0 is sent as the position.
		intent.putExtra(EventdetailActivity.KEY_LON, pos == null ? 0 : pos.lon);
		intent.putExtra(EventdetailActivity.KEY_LAT, pos == null ? 0 : pos.lat);
		intent.putExtra(EventdetailActivity.KEY_EVENT_ID, event.eventID);
		startInApp(intent);
		return true;
	}

	private boolean clickInteractRoadCondition(Rectangle rect) {
		InteractRoadCondition rc = null;
		getQmap().QuickBrowseVMapEnumInteractRCStart(rect);
		if (getQmap().QuickBrowseVMapEnumInteractRCCount() > 0) {
			rc = getQmap().QuickBrowseVMapGetEnumInteractRC(0);
		}
		getQmap().QuickBrowseVMapEnumInteractRCEnd();
		if (rc == null) {
			return false;
		}
		// 互动路况：打开路况友友圈
		WebUtil.lookUpRouteFriend(this, rc.InteractRCID, getQmap().QMapGetScaleID());
		// The interactive page is opened with the current scale id.
		return true;
	}

	private boolean clickTheme(Rectangle rect) {
		MapThemeArray themeArray = null;
		// A hit whose array holds no theme entries counts as a miss, so the tap falls through to
		// hiding the bubble.
		getQmap().QuickBrowseVMapEnumThemeStart(rect);
		if (getQmap().QuickBrowseVMapEnumThemeCount() > 0) {
			themeArray = getQmap().QuickBrowseVMapGetEnumTheme(0);
		}
		getQmap().QuickBrowseVMapEnumThemeEnd();
		if (themeArray == null || themeArray.mapThemeData == null
				|| themeArray.mapThemeData.length == 0) {
			return false;
		}
		showThemeList(themeArray.mapThemeData);
		return true;
	}

	@Override
	public void onClickDRSmallMap() {
		// 行车记录仪界面点小地图：退出行车记录仪
		if (drivingRecorder != null) {
			drivingRecorder.exitDrivingRecorder();
		}
	}

	/*********************************************************************
	 * 点气泡
	 *********************************************************************/

	private void showPointLayout(MapPoint point, boolean isMoveMap) {
		// The point becomes current before it is shown. The geocode callbacks later update this
		// same object and call back here.
		curPoint = point;
		if (point.isMyPosition) {
			tvMyPosition.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.GONE);
			imgBtnShare.setVisibility(View.VISIBLE);
		} else {
			tvMyPosition.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);
			// A point with no name yet, such as a fresh long-press, shows the placeholder text.
			tvTitle.setText(point.name != null ? point.name : getString(R.string.tv_mapselectedinit));
			imgBtnShare.setVisibility(View.GONE);
		}
		if (point.address != null && point.address.length() > 0) {
			tvAddress.setVisibility(View.VISIBLE);
			tvAddress.setText(point.address);
		} else {
			tvAddress.setVisibility(View.GONE);
		}
		// Measured after the texts are set, because the bubble's size depends on its content.
		measurePointLayout();
		mappointlayout.setVisibility(View.VISIBLE);
		if (isMoveMap) {
			// Following stays on only when the shown point is my position. Showing any other point
			// stops the map tracking new fixes.
			isFollowMyPos = point.isMyPosition;
			// While another screen owns the tool, a non-zero point becomes the saved centre, and
			// startMapTool opens on it.
			if (isAcceptMapData) {
				moveMapTo(point.pos);
			} else if (point.pos.lat != 0 || point.pos.lon != 0) {
				// 地图工具还不在本界面：回来时 (startMapTool) 从这个点开始
				mapcenterpst = point.pos;
			}
		}
		// Positions the bubble at once instead of waiting for the next redraw.
		updatePointLayout();
	}

	private void measurePointLayout() {
		// Measured with no limits, because the bubble may not be laid out yet. A 200x90 result
		// gives an offset of 100 and a height of 90.
		mappointlayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		mLayoutOffX = mappointlayout.getMeasuredWidth() / 2;
		mLayoutHeight = mappointlayout.getMeasuredHeight();
	}

	/**
	 * 气泡的下边中点放在点上，地图每次刷新后重新换算。
	 */
	private void updatePointLayout() {
		// Nothing to place without a current point, a visible bubble and a map.
		if (curPoint == null || mappointlayout.getVisibility() != View.VISIBLE || qmapISNull()) {
			return;
		}
		Point p = getQmap().QMapEarthToImage(curPoint.pos);
		if (p == null) {
			return;
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mappointlayout
				.getLayoutParams();
		// The left and top margins put the bubble's bottom centre on the point. A point at 300,500
		// with offset 100 and height 90 gives margins 200,410.
		layoutParams.setMargins((int) p.x - mLayoutOffX, (int) p.y - mLayoutHeight,
				-mappointlayout.getMeasuredWidth(), -200);
		mappointlayout.setLayoutParams(layoutParams);
	}

	private void hidePointLayout() {
		// Clearing curPoint also stops the geocode callbacks from refreshing a hidden bubble.
		curPoint = null;
		mappointlayout.setVisibility(View.INVISIBLE);
	}

	private MapPoint getMyPositionPoint() {
		// Copies mypos by value, so later fixes do not move a route point that has already been
		// chosen.
		MapPoint point = new MapPoint();
		point.isMyPosition = true;
		point.name = getString(R.string.my_position);
		point.address = myAddress;
		point.pos.lat = mypos.lat;
		point.pos.lon = mypos.lon;
		return point;
	}

	/**
	 * A null point, or one without base data, gives an empty point at 0,0, which setRoutePoint
	 * rejects.
	 */
	private static MapPoint toMapPoint(POIServicePoint servicePoint) {
		MapPoint point = new MapPoint();
		if (servicePoint != null && servicePoint.poiServiceBaseData != null) {
			point.name = servicePoint.poiServiceBaseData.pName;
			point.address = servicePoint.poiServiceBaseData.pAddress;
			point.phone = servicePoint.poiServiceBaseData.pPhoneNumber;
			point.pos.lon = servicePoint.poiServiceBaseData.lon;
			point.pos.lat = servicePoint.poiServiceBaseData.lat;
			point.poigid = servicePoint.poiServiceBaseData.poigid;
			point.source = servicePoint.poiServiceBaseData.nSource;
		}
		return point;
	}

	private static MapPoint toMapPoint(String name, String address, String phone, int lon, int lat,
			long poigid, int source) {
		MapPoint point = new MapPoint();
		point.name = name;
		point.address = address;
		point.phone = phone;
		point.pos.lon = lon;
		point.pos.lat = lat;
		point.poigid = poigid;
		point.source = source;
		return point;
	}

	/** 我的位置与点选的点：查询地址 */
	@Override
	public void Get_PSTDescirptionData(int event, int pvData, int type) {
	}

	@Override
	public void Get_PSTDescirptionData(int event, PSTDescriptionInfo pvData, int type) {
		// Ignores answers once the bubble shows something other than a long-pressed point.
		if (curPoint == null || !curPoint.isMapPoint) {
			return;
		}
		if (event == PSTDescriptionNotifyFn.PSTDescriptionNotify_Done && pvData != null) {
			curPoint.name = pvData.pDescription != null ? pvData.pDescription
					: getString(R.string.unknown_position);
			showPointLayout(curPoint, false);
		} else if (event == PSTDescriptionNotifyFn.PSTDescriptionNotify_Error) {
			// On error the name shows the network error text in place of the waiting placeholder.
			curPoint.name = getString(R.string.net_error);
			showPointLayout(curPoint, false);
		}
	}

	private void requestMyLocationName() {
		// Sends a copy of mypos and cancels any earlier my-position lookup first. Without a known
		// location nothing is sent.
		if (myLocationPstd != null && isHaveLocation) {
			Position pos = new Position();
			pos.lat = mypos.lat;
			pos.lon = mypos.lon;
			myLocationPstd.PSTDescriptionCancel();
			myLocationPstd.PSTDescriptionRequest(pos, PSTDManager.PSTD_REQUEST_SIGN_MYLOCATION);
		}
	}

	/**
	 * 我的位置的地址：显示在我的位置气泡里；所在城市的地图没有下载时提示下载。
	 */
	private PSTDescriptionNotifyFn myLocationPstdFn = new PSTDescriptionNotifyFn() {
		@Override
		public void Get_PSTDescirptionData(int event, int pvData, int type) {
		}

		@Override
		public void Get_PSTDescirptionData(int event, PSTDescriptionInfo pvData, int type) {
			// Errors and empty answers are ignored, leaving the previous address in place.
			if (event != PSTDescriptionNotifyFn.PSTDescriptionNotify_Done || pvData == null) {
				return;
			}
			myAddress = pvData.pDescription;
			// A my-position bubble that is open gets the new address at once.
			if (curPoint != null && curPoint.isMyPosition) {
				curPoint.address = myAddress;
				showPointLayout(curPoint, false);
			}
			// Every successful lookup passes its city code on; checkCityMap skips repeats itself.
			checkCityMap(pvData.nCityCode);
		}
	};

	/*********************************************************************
	 * 当前城市地图
	 *********************************************************************/

	/**
	 * 每个城市只问一次；地图不存在且没有选过"不再提示"时提示下载当前城市地图。
	 */
	private void checkCityMap(final int cityCode) {
		// Skips non-positive codes and the city just checked. Only the last code is remembered, so
		// going from A to B and back to A considers A again.
		if (cityCode <= 0 || cityCode == lastPromptCityCode) {
			return;
		}
		lastPromptCityCode = cityCode;
		final String code = String.valueOf(cityCode);
		// A nonzero result from isExitCityMap means the map is present, and a false isPrompt means
		// the user chose not to be asked about this city. Either case ends here.
		if (CityDownLoadCommon.getInstance(this).isExitCityMap(cityCode) != 0 || !dbUtils.isPrompt(code)) {
			return;
		}
		DialogUtils.showStateDialog(this, getString(R.string.prompt), "当前城市的地图还没有下载，现在下载吗？",
				"不再提示", getString(R.string.dialog_ok), getString(R.string.dialog_later_download),
				new MyDialogCallBack() {
					@Override
					public void okDeal(boolean isChecked) {
						// The checkbox choice is saved before the download starts.
						saveCityPrompt(code, isChecked);
						CityDownLoadCommon common = CityDownLoadCommon.getInstance(NaviDogActivity.this);
						// The download reports back to Get_CityMapData in this activity.
						common.setIsNavidog(true);
						common.setCityDownCallBack(NaviDogActivity.this);
						common.startDownLoad(NaviDogActivity.this, null, cityCode);
					}

					@Override
					public void cancelDeal(boolean isChecked) {
						saveCityPrompt(code, isChecked);
					}

					@Override
					public void backDeal(boolean isChecked) {
						saveCityPrompt(code, isChecked);
					}
				}).show();
	}

	private void saveCityPrompt(String cityCode, boolean isNotPrompt) {
		// Records the choice under the city code whichever button closed the dialog: checked
		// stores not-prompt, unchecked stores prompt.
		dbUtils.insertRecord(cityCode, isNotPrompt ? DBUtils.CITY_STATUS_NOT_PROMPT
				: DBUtils.CITY_STATUS_PROMPT);
	}

	@Override
	public void Get_CityMapData(int index) {
		// 当前城市地图下载完成后刷新地图
		if (index == CityDownLoadCommon.CityDownLoadCommonInterface.CITY_DOWNLOAD_STATE_DOWNLOAD_FINISH) {
			getQmapTool().QMapBrowseToolReStart();
		}
	}

	/*********************************************************************
	 * 点击处理
	 *********************************************************************/

	private View.OnClickListener clickDeal = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ids shared by two views, such as the choose icon and its text, fall through to the
			// same action.
			switch (v.getId()) {
			case R.id.searchedit:
				startKeywordSearch(KeywordSearchActivity.POI_TYPE_END, KeywordSearchActivity.ENTER_TYPE_NORMAL);
				break;
			case R.id.speaksearchstar:
				startSpeakSearch();
				break;
			case R.id.map_search_around_id:
				// The around search centres on the bubble's point when a bubble is shown, and on
				// my position otherwise.
				if (curPoint != null) {
					startAroundSearch(curPoint);
				} else {
					startAroundSearch(getMyPositionPoint());
				}
				break;
			case R.id.map_line_id:
				// The route button toggles the panel; opening it also refreshes the start and end
				// texts.
				if (setNaviLayout.getVisibility() == View.VISIBLE) {
					setNaviLayout.setVisibility(View.GONE);
				} else {
					showSetNaviLayout();
				}
				break;
			case R.id.map_layer_id:
				showThemeLayer();
				break;
			case R.id.enter_dr_btn:
				enterDrivingRecorder();
				break;
			case R.id.remarkpos:
				startAddMyPoint();
				break;
			case R.id.messagelayout:
				clickMessage();
				break;
			case R.id.messagelayout_id:
				hideMessage();
				break;
			case R.id.maplocatebtn:
				locateMyPosition();
				break;
			case R.id.map_menu:
				showMenu();
				break;
			case R.id.login_menu:
				showAccountMenu();
				break;
			case R.id.mapzoominbtn:
				zoomIn();
				break;
			case R.id.mapzoomoutbtn:
				zoomOut();
				break;
			case R.id.poiadd_btn_last_m_zql:
				showAroundResult(aroundIndex - 1);
				break;
			case R.id.poiadd_btn_next_m_zql:
				showAroundResult(aroundIndex + 1);
				break;
			case R.id.result_list:
				toResultList();
				break;
			case R.id.reallyMode:
				startAR();
				break;
			case R.id.yongjiu_remove_adv_layout:
				// 成为会员可永久去除广告
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_CLICK_POINT, Utility.GetUid(),
						Sstat.CP_BANNER_CLOSE_MEMBER);
				WebUtil.openMemberUrl(NaviDogActivity.this);
				break;
			case R.id.linshi_remove_adv_layoout:
				// 暂时关闭：本次运行不再显示广告条
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_CLICK_POINT, Utility.GetUid(),
						Sstat.CP_BANNER_CLOSE_temporary);
				isAdvertClosed = true;
				hideRemoveAdv();
				break;
			case R.id.set_navi_exchange_start_end:
				// A null start stands for my position. Swapping can move that null into the end,
				// and startRoute then asks for an end again.
				MapPoint t_point = routeStart;
				routeStart = routeEnd;
				routeEnd = t_point;
				updateSetNaviLayout();
				break;
			case R.id.set_navi_start_choose:
			case R.id.set_navi_start_text:
				showChoosePositionDialog(KeywordSearchActivity.POI_TYPE_START);
				break;
			case R.id.set_navi_end_choose:
			case R.id.set_navi_end_text:
				showChoosePositionDialog(KeywordSearchActivity.POI_TYPE_END);
				break;
			case R.id.set_navi_start_navi:
				startRoute();
				break;
			// The left button only acts while a bubble point exists. The click is logged only for
			// my position.
			case R.id.imagebuttonleft:
				if (curPoint != null) {
					if (curPoint.isMyPosition) {
						Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_CLICK_POINT,
								Utility.GetUid(), Sstat.CP_MYPOS_AROUND_POISERVER);
					}
					startAroundSearch(curPoint);
				}
				break;
			case R.id.imagebuttonright:
			// Tapping the bubble itself and tapping its right button both open the detail page.
			case R.id.mappointlayout:
				startPoiDetail();
				break;
			case R.id.img_btn_myposition:
				shareMyPosition();
				break;
			default:
				break;
			}
		}
	};

	/*********************************************************************
	 * 入口：搜索、周边、详情、标注、分享
	 *********************************************************************/

	/** 程序内跳转不算用户离开，不启动后台服务 */
	private void startInApp(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		// Starts the screen as a normal in-app launch; the flag added above keeps onUserLeaveHint
		// from firing.
		startActivity(intent);
	}

	/**
	 * Uses the live map centre when there is one, else the saved centre. In the shown code it
	 * never returns null.
	 */
	private Position getMapCenter() {
		Position center = qmapISNull() ? null : getQmap().QMapGetEarthCenter();
		return center != null ? center : mapcenterpst;
	}

	/**
	 * 关键字搜索；从路线设置进入 (ENTER_TYPE_NAVI) 时选中的点设为起点或终点。
	 */
	private void startKeywordSearch(int poiType, int enterPosition) {
		// Both the map centre and my position are passed, so the search screen has either as a
		// reference.
		Position center = getMapCenter();
		Intent intent = new Intent(this, KeywordSearchActivity.class);
		if (enterPosition == KeywordSearchActivity.ENTER_TYPE_NORMAL) {
			// 保留着的搜索页回到前台；从路线设置进入时要带上新的起终点类型，另开一页
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		intent.putExtra(KeywordSearchActivity.KEY_ACTION_TYPE, KeywordSearchActivity.ACTION_TYPE_POI);
		intent.putExtra(KeywordSearchActivity.KEY_POI_TYPE, poiType);
		intent.putExtra(KeywordSearchActivity.KEY_ENTER_POSITION, enterPosition);
		// Map-centre coordinates go under the MAP keys, and my position under the plain keys.
		intent.putExtra(KeywordSearchActivity.KEY_MAP_LON, center.lon);
		intent.putExtra(KeywordSearchActivity.KEY_MAP_LAT, center.lat);
		intent.putExtra(KeywordSearchActivity.KEY_LON, mypos.lon);
		intent.putExtra(KeywordSearchActivity.KEY_LAT, mypos.lat);
		// 保留着的搜索页回到前台时显示空的搜索框
		KeywordSearchActivity.NAVIDOG_TYPE_FROM = KeywordSearchActivity.NAVIDOG_EDIT_FROM;
		startInApp(intent);
	}

	/**
	 * 语音搜索：识别出的文字交给语音搜索结果界面在地图中心附近搜索；没有语音识别时改用关键字搜索。
	 */
	private void startSpeakSearch() {
		// A free-form recognizer request. The result returns to onActivityResult under
		// REQUEST_SPEAK_SEARCH.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出要找的地点");
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		try {
			startActivityForResult(intent, REQUEST_SPEAK_SEARCH);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有找到语音识别程序，请输入关键字", Toast.LENGTH_SHORT).show();
			startKeywordSearch(KeywordSearchActivity.POI_TYPE_END, KeywordSearchActivity.ENTER_TYPE_NORMAL);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the speech request with OK and data continues; a cancelled recognition does
		// nothing.
		if (requestCode != REQUEST_SPEAK_SEARCH || resultCode != RESULT_OK || data == null) {
			return;
		}
		ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		if (results == null || results.isEmpty()) {
			return;
		}
		Position center = getMapCenter();
		Intent intent = new Intent(this, SpeakSearchResultActivity.class);
		// Only the top recognition candidate is used as the keyword.
		intent.putExtra(KeywordSearchActivity.KEY_KEYWORD, results.get(0));
		intent.putExtra(KeywordSearchActivity.KEY_ACTION_TYPE, KeywordSearchActivity.ACTION_TYPE_POI);
		intent.putExtra(KeywordSearchActivity.KEY_POI_TYPE, KeywordSearchActivity.POI_TYPE_END);
		intent.putExtra(KeywordSearchActivity.KEY_ENTER_POSITION, KeywordSearchActivity.ENTER_TYPE_NORMAL);
		intent.putExtra(KeywordSearchActivity.KEY_MAP_LON, center.lon);
		intent.putExtra(KeywordSearchActivity.KEY_MAP_LAT, center.lat);
		intent.putExtra(KeywordSearchActivity.KEY_LON, mypos.lon);
		intent.putExtra(KeywordSearchActivity.KEY_LAT, mypos.lat);
		startInApp(intent);
	}

	/** 周边分类检索，以该点为中心 */
	private void startAroundSearch(MapPoint point) {
		// My position cannot be a centre before any location is known.
		if (point.isMyPosition && !isHaveLocation) {
			Toast.makeText(this, R.string.get_gps, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, ListAroundSearchCategoryActivity.class);
		intent.putExtra(ListAroundSearchCategoryActivity.KEY_LON, point.pos.lon);
		intent.putExtra(ListAroundSearchCategoryActivity.KEY_LAT, point.pos.lat);
		// The title is the fixed my-position text for my position, else the point name. That name
		// is null for a map point still waiting for its address.
		intent.putExtra(ListAroundSearchCategoryActivity.KEY_AROUND_SEARCH_TITLE_NAME,
				point.isMyPosition ? getString(R.string.my_position) : point.name);
		intent.putExtra(ListAroundSearchCategoryActivity.KEY_AROUND_SEARCH_IS_MYPLACE, point.isMyPosition);
		startInApp(intent);
	}

	/** 气泡的详情：POI、点选的地图点或我的位置 */
	private void startPoiDetail() {
		// Without a bubble point there is nothing to show.
		if (curPoint == null) {
			return;
		}
		if (curPoint.isMyPosition) {
			Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_CLICK_POINT, Utility.GetUid(),
					Sstat.CP_MYPOS_DETAILS);
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean(PoiDetailActivity.POI_IS_MAPPOING, curPoint.isMapPoint);
		bundle.putBoolean(PoiDetailActivity.POI_IS_MY_LOCATION, curPoint.isMyPosition);
		bundle.putLong(PoiDetailActivity.POI_ID, curPoint.poigid);
		bundle.putInt(PoiDetailActivity.POI_LON, curPoint.pos.lon);
		bundle.putInt(PoiDetailActivity.POI_LAT, curPoint.pos.lat);
		bundle.putInt(PoiDetailActivity.POI_SOURCE_TYPE, curPoint.source);
		bundle.putString(PoiDetailActivity.POI_NAME, curPoint.name);
		bundle.putString(PoiDetailActivity.POI_ADDRESS, curPoint.address);
		bundle.putString(PoiDetailActivity.POI_TEL, curPoint.phone);
		// No reporter is sent from the map screen.
		bundle.putString(PoiDetailActivity.POI_REPORTER, null);
		Intent intent = new Intent(this, PoiDetailActivity.class);
		intent.putExtras(bundle);
		startInApp(intent);
	}

	/** 标注：把我的位置添加为新地点 */
	private void startAddMyPoint() {
		// Adding a point needs a known location, because it is placed at mypos.
		if (!isHaveLocation) {
			Toast.makeText(this, R.string.get_gps, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, AddMyPointIntroductionActivity.class);
		// The add-point screen reads these plain keys, so the names must match on both sides.
		intent.putExtra("point_lat", mypos.lat);
		intent.putExtra("point_lon", mypos.lon);
		intent.putExtra("point_address", myAddress);
		intent.putExtra("point_accuracy", myRadius);
		intent.putExtra("point_nickname", getNickName());
		startInApp(intent);
	}

	/** 分享我的位置 (短信、新浪微博、QQ空间) */
	private void shareMyPosition() {
		Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_CLICK_POINT, Utility.GetUid(),
				Sstat.CP_MYPOS_SHARE_TOOL);
		// Falls back to the unknown-position text while the address is still missing.
		String place = myAddress != null ? myAddress : getString(R.string.unknown_position);
		String content = "我现在在" + place + "，来自" + getString(R.string.app_name);
		Blog.showSharDialog(this, getString(R.string.my_position), "", content, content, content,
				null, mypos.lon, mypos.lat).show();
	}

	/** 定位：地图回到我的位置并跟随，显示我的位置气泡 */
	private void locateMyPosition() {
		Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_CLICK_POINT, Utility.GetUid(), Sstat.CP_MYPOS);
		if (!isHaveLocation) {
			Toast.makeText(this, R.string.get_gps, Toast.LENGTH_SHORT).show();
			return;
		}
		// Because the point is my position, showing it with isMoveMap true turns following on.
		showPointLayout(getMyPositionPoint(), true);
		// Asks for the address again only while none is known.
		if (myAddress == null) {
			requestMyLocationName();
		}
	}

	private String getNickName() {
		// Throughout this class, Uidm_islogin returning 0 means logged in.
		if (Utility.getUidManInstance().Uidm_islogin() == 0) {
			LoginUserInf info = Utility.getUidManInstance().uidm_getLoginUserInf();
			if (info != null) {
				return info.pNName;
			}
		}
		return null;
	}

	private String getUidForRequest() {
		String uid = Utility.GetUid();
		// A missing uid is sent as "0" in theme requests.
		return uid != null ? uid : "0";
	}

	/*********************************************************************
	 * 其他界面返回的数据
	 *********************************************************************/

	/**
	 * 按其他界面带回的参数处理：显示一个点、设为路线起终点、显示周边结果或城市地图。
	 */
	private void dealIntent(Intent intent) {
		// Branches are checked in a fixed order, and each one returns: end of navigation, then
		// detail page, then category results, then the return-type switch.
		Bundle bundle = intent == null ? null : intent.getExtras();
		if (bundle == null) {
			return;
		}
		if (bundle.getBoolean("callbackfromrealnavi", false)) {
			// 导航结束：回到我的位置
			if (isHaveLocation) {
				isFollowMyPos = true;
				// Only the saved centre changes here. startMapTool in onResume then opens the map
				// on my position.
				mapcenterpst.lat = mypos.lat;
				mapcenterpst.lon = mypos.lon;
			}
			return;
		}
		// A point returned from a detail page is shown in the bubble and centred.
		if (bundle.getBoolean(PoiDetailActivity.POI_FROM_DETAIL, false)) {
			MapPoint point = toMapPoint(bundle.getString(PoiDetailActivity.POI_NAME),
					bundle.getString(PoiDetailActivity.POI_ADDRESS),
					bundle.getString(PoiDetailActivity.POI_TEL), bundle.getInt(PoiDetailActivity.POI_LON),
					bundle.getInt(PoiDetailActivity.POI_LAT), bundle.getLong(PoiDetailActivity.POI_ID),
					bundle.getInt(PoiDetailActivity.POI_SOURCE_TYPE));
			showPointLayout(point, true);
			return;
		}
		// Category results take priority over any return type carried by the same intent.
		if (intent.getIntExtra("catgReturntype", -1) == KeywordSearchActivity.RETURN_TYPE_CATEGORYTONAVIDOG) {
			dealCategoryResult(intent);
			return;
		}
		// When these extras are missing, the defaults show the point on the map instead of setting
		// a route point.
		int poiType = intent.getIntExtra(KeywordSearchActivity.KEY_POI_TYPE, KeywordSearchActivity.POI_TYPE_END);
		int enterPosition = intent.getIntExtra(KeywordSearchActivity.KEY_ENTER_POSITION,
				KeywordSearchActivity.ENTER_TYPE_NORMAL);
		switch (intent.getIntExtra(KeywordSearchActivity.KEY_RETURN_TYPE, -1)) {
		case KeywordSearchActivity.RETURN_TYPE_MAP_POINT:
			// 地图点选的起点或终点
			setRoutePoint(poiType, toMapPoint(intent.getStringExtra(KeywordSearchActivity.KEY_NAME), null,
					null, intent.getIntExtra(KeywordSearchActivity.KEY_LON, 0),
					intent.getIntExtra(KeywordSearchActivity.KEY_LAT, 0), 0, 0));
			break;
		case KeywordSearchActivity.RETURN_TYPE_COLLECT:
			// Favourites arrive under plain keys and carry no source.
			dealPoint(poiType, enterPosition, toMapPoint(intent.getStringExtra("poi"),
					intent.getStringExtra("address"), intent.getStringExtra("telephone"),
					intent.getIntExtra("lon", 0), intent.getIntExtra("lat", 0),
					intent.getLongExtra("poigid", 0), 0));
			break;
		case KeywordSearchActivity.RETURN_TYPE_HISTORY:
			// History sends coordinates and id as strings. parseLong turns missing or malformed
			// text into 0, and a resulting 0,0 is rejected if it is used as a route point.
			dealPoint(poiType, enterPosition, toMapPoint(
					intent.getStringExtra(KeywordSearchActivity.HISTORY_RECORD_LOOKUP_POI),
					intent.getStringExtra(KeywordSearchActivity.HISTORY_RECORD_LOOKUP_ADDRESS),
					intent.getStringExtra(KeywordSearchActivity.HISTORY_RECORD_LOOKUP_TELEPHONE),
					(int) parseLong(intent.getStringExtra(KeywordSearchActivity.HISTORY_RECORD_LOOKUP_LON)),
					(int) parseLong(intent.getStringExtra(KeywordSearchActivity.HISTORY_RECORD_LOOKUP_LAT)),
					parseLong(intent.getStringExtra(KeywordSearchActivity.HISTORY_RECORD_LOOKUP_POIGID)), 0));
			break;
		case KeywordSearchActivity.RETURN_TYPE_SEARCH_KEYWORDSEARCH_CITYLIST:
		case KeywordSearchActivity.RETURN_TYPE_SEARCH_KEYWORDSEARCH_COUNTRYLIST:
		case KeywordSearchActivity.RETURN_TYPE_SEARCH_SPEAKSEARCH_COUNTRYLIST:
		case KeywordSearchActivity.RETURN_TYPE_SEARCH_SPEAKSEARCH_CITYLIST:
		case KeywordSearchActivity.RETURN_TYPE_AROUND:
			// All search-list returns carry a serialized service point, converted the same way.
			dealPoint(poiType, enterPosition, toMapPoint((POIServicePoint) intent
					.getSerializableExtra(KeywordSearchActivity.KEY_POISERVICE_POINT)));
			break;
		case KeywordSearchActivity.RETURN_TYPE_DETAIL:
			// 详情页的"设为起点/终点"
			setRoutePoint(poiType, toMapPoint(intent.getStringExtra(KeywordSearchActivity.KEY_NAME),
					intent.getStringExtra(KeywordSearchActivity.KEY_ADDRESS),
					intent.getStringExtra(KeywordSearchActivity.KEY_PHONE),
					intent.getIntExtra(KeywordSearchActivity.KEY_LON, 0),
					intent.getIntExtra(KeywordSearchActivity.KEY_LAT, 0),
					intent.getLongExtra(KeywordSearchActivity.KEY_POIGID, 0),
					intent.getIntExtra(KeywordSearchActivity.KEY_SOURCE, 0)));
			break;
		case KeywordSearchActivity.RETURN_TYPE_CITYMAP:
			showCityMap(intent);
			break;
		case KeywordSearchActivity.RETURN_TYPE_FROM_AROUNDLIST:
			dealAroundListResult(intent);
			break;
		case KeywordSearchActivity.RETURN_TYPE_FROM_AR:
			// An id not found in tmpList gives -1, which showAroundResult clamps to the first
			// result.
			showAroundResult(findAroundIndex(intent.getLongExtra("attention_id", 0)));
			break;
		default:
			break;
		}
	}

	/**
	 * Trims first: " 116 " gives 116, while null, empty or "abc" give 0.
	 */
	private static long parseLong(String value) {
		try {
			return value == null ? 0 : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 从路线设置进入的选点设为起点或终点，其他的在地图上显示；来自保留的结果列表时显示结果条。
	 */
	private void dealPoint(int poiType, int enterPosition, MapPoint point) {
		// A point chosen from the route panel goes straight to the route and shows no bubble.
		if (enterPosition == KeywordSearchActivity.ENTER_TYPE_NAVI) {
			setRoutePoint(poiType, point);
			return;
		}
		// A live kept result list switches the bar to LIST mode, and a stale LIST mode is cleared.
		// AROUND mode is left as it was.
		if (mCurResultListActivity != null && !mCurResultListActivity.isFinishing()) {
			resultMode = RESULT_MODE_LIST;
		} else if (resultMode == RESULT_MODE_LIST) {
			resultMode = RESULT_MODE_NONE;
		}
		// The point is shown and centred before the bar is refreshed.
		showPointLayout(point, true);
		updateResultBar();
	}

	/** 城市地图：移到该城市并按给出的级别显示 */
	private void showCityMap(Intent intent) {
		// Coordinates, name and level come from the city-map extras.
		Position pos = new Position();
		pos.lon = intent.getIntExtra(KeywordSearchActivity.CITY_MAP_LON, 0);
		pos.lat = intent.getIntExtra(KeywordSearchActivity.CITY_MAP_LAT, 0);
		String name = intent.getStringExtra(KeywordSearchActivity.CITY_MAP_AREANAME);
		// The level defaults to the current saved scale when none is given.
		int level = intent.getIntExtra(KeywordSearchActivity.CITY_MAP_LEVEL, scaleId);
		if (pos.lon == 0 && pos.lat == 0) {
			return;
		}
		// Jumping to a city drops following and any bubble, so the next fix does not pull the map
		// back.
		isFollowMyPos = false;
		hidePointLayout();
		mapcenterpst = pos;
		scaleId = level;
		// If the screen is resumed, the tool restarts now. Otherwise onResume's startMapTool uses
		// the new centre and scale.
		if (isAcceptMapData) {
			startMapTool();
		}
		if (name != null) {
			Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
		}
	}

	/*********************************************************************
	 * 周边结果
	 *********************************************************************/

	/**
	 * 周边分类界面返回：结果由界面带回，或在检索回调 (请求类型9) 时已存入tmpList。
	 */
	private void dealCategoryResult(Intent intent) {
		// The array may be missing when the results came through the search callback instead.
		Object[] data = (Object[]) intent.getSerializableExtra(
				KeywordSearchActivity.KEY_POISERVICE_CATEGORYTONAVIDOGDATA);
		if (data != null) {
			// Without data, tmpList keeps what getCityListResultSuccess stored.
			tmpList = toPointList(data);
		}
		// The total defaults to the list size, or 0 when there is no list.
		aroundTotal = intent.getIntExtra("total", tmpList == null ? 0 : tmpList.size());
		aroundSearchType = intent.getIntExtra("searchType", -1);
		aroundGroupId = intent.getIntExtra("cateGrounpId", -1);
		if (data != null && aroundGroupId >= 0) {
			// 带回结果的是首页的周边分类界面，分类号从热门 (0) 起；结果列表和实景按详情页周边分类界面的分类号 (优惠为0)
			aroundGroupId += AroundSearchCategoryActivity.CATEGORY_HOT - ListAroundSearchCategoryActivity.CATEGORY_HOT;
		}
		aroundKeyword = null;
		// A non-string value leaves the keyword null.
		Object catgNameOrKeyWord = intent.getExtras().get("catgNameOrKeyWord");
		if (catgNameOrKeyWord instanceof String) {
			aroundKeyword = (String) catgNameOrKeyWord;
		}
		// A new search starts again at page 1.
		aroundPageId = 1;
		if (tmpList == null || tmpList.isEmpty()) {
			Toast.makeText(this, R.string.poi_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// 新的结果取代之前保留的周边结果列表 (同AroundSearchCategoryActivity)
		if (AroundSearchResultActivity.mInstance != null) {
			AroundSearchResultActivity.mInstance.finish();
			AroundSearchResultActivity.mInstance = null;
		}
		resultMode = RESULT_MODE_AROUND;
		// The first result is shown, and the bar starts from it.
		showAroundResult(0);
	}

	/** 周边结果列表返回：选中的结果 (1) 或直接返回 (2) */
	private void dealAroundListResult(Intent intent) {
		// pageId keeps its old value when the list omits it.
		aroundPageId = intent.getIntExtra("pageId", aroundPageId);
		resultMode = RESULT_MODE_AROUND;
		if (intent.getIntExtra(KeywordSearchActivity.AROUNDLIST_TO_NAVIDOG_TYPE, 0)
				== KeywordSearchActivity.AROUNDLIST_NAVIDOG_TYPE_ITEM) {
			POIServicePoint servicePoint = (POIServicePoint) intent
					.getSerializableExtra(KeywordSearchActivity.KEY_POISERVICE_POINT);
			if (servicePoint == null) {
				return;
			}
			// The chosen item is found in tmpList by poigid, so the bar can step on from it.
			int index = findAroundIndex(servicePoint.poiServiceBaseData.poigid);
			if (index >= 0) {
				showAroundResult(index);
			} else {
				// 翻页后的结果不在地图的结果里：只显示这一个点
				showPointLayout(toMapPoint(servicePoint), true);
				updateResultBar();
			}
		} else {
			showAroundResult(aroundIndex);
		}
	}

	/**
	 * Entries that are not POIServicePoint, nulls included, are skipped, so the list can be
	 * shorter than the array.
	 */
	private static ArrayList<POIServicePoint> toPointList(Object[] data) {
		ArrayList<POIServicePoint> list = new ArrayList<POIServicePoint>();
		for (Object o : data) {
			if (o instanceof POIServicePoint) {
				list.add((POIServicePoint) o);
			}
		}
		return list;
	}

	/**
	 * Returns the first index with a matching poigid, or -1 when there is none or no list.
	 */
	private int findAroundIndex(long poigid) {
		if (tmpList != null) {
			for (int i = 0; i < tmpList.size(); i++) {
				POIServicePoint p = tmpList.get(i);
				if (p.poiServiceBaseData != null && p.poiServiceBaseData.poigid == poigid) {
					return i;
				}
			}
		}
		return -1;
	}

	/** 在地图上显示第index个周边结果 */
	private void showAroundResult(int index) {
		// With no results the bar is cleared instead.
		if (tmpList == null || tmpList.isEmpty()) {
			resultMode = RESULT_MODE_NONE;
			updateResultBar();
			return;
		}
		// Clamped into range: with 5 results, index -1 shows 0 and index 7 shows 4.
		if (index < 0) {
			index = 0;
		} else if (index >= tmpList.size()) {
			index = tmpList.size() - 1;
		}
		aroundIndex = index;
		resultMode = RESULT_MODE_AROUND;
		showPointLayout(toMapPoint(tmpList.get(index)), true);
		updateResultBar();
	}

	/**
	 * 结果条：有周边结果时可前后翻看、看列表、进实景；有保留的结果列表时只能回列表。
	 */
	private void updateResultBar() {
		// LIST mode only counts while the kept activity is alive, so a finished list hides the bar
		// without resetting resultMode.
		boolean isAround = resultMode == RESULT_MODE_AROUND && tmpList != null && !tmpList.isEmpty();
		boolean isList = resultMode == RESULT_MODE_LIST && mCurResultListActivity != null
				&& !mCurResultListActivity.isFinishing();
		if (!isAround && !isList) {
			aroundLayout.setVisibility(View.GONE);
			mapSearchAroundNum.setVisibility(View.GONE);
			return;
		}
		aroundLayout.setVisibility(View.VISIBLE);
		// Previous and next are enabled only inside the range. With 5 results, index 0 allows only
		// next and index 4 allows only previous.
		lastPoiBtn.setEnabled(isAround && aroundIndex > 0);
		nextPoiBtn.setEnabled(isAround && aroundIndex < tmpList.size() - 1);
		reallyModeBtn.setEnabled(isAround);
		if (isAround) {
			// Shows the reported total when positive, else the list size.
			mapSearchAroundNum.setText(String.valueOf(aroundTotal > 0 ? aroundTotal : tmpList.size()));
			mapSearchAroundNum.setVisibility(View.VISIBLE);
		} else {
			mapSearchAroundNum.setVisibility(View.GONE);
		}
	}

	/**
	 * resultMode goes to NONE but tmpList is kept, so toAroundResult can bring the results back
	 * later.
	 */
	private void clearResult() {
		resultMode = RESULT_MODE_NONE;
		hidePointLayout();
		updateResultBar();
	}

	/**
	 * 结果列表：保留的列表界面回到前台；周边结果打开周边结果列表。
	 */
	private void toResultList() {
		Activity keep = mCurResultListActivity;
		boolean isKeepAlive = keep != null && !keep.isFinishing();
		// In AROUND mode a new result list is opened, unless the kept activity is the around list
		// itself; that one is brought back further down.
		if (resultMode == RESULT_MODE_AROUND && !(isKeepAlive && keep == AroundSearchResultActivity.mInstance)) {
			if (tmpList == null || tmpList.isEmpty()) {
				return;
			}
			Intent intent = new Intent(this, AroundSearchResultActivity.class);
			// Results are passed as an array copy of tmpList, together with the total and page.
			intent.putExtra("listData", tmpList.toArray());
			intent.putExtra("total", aroundTotal > 0 ? aroundTotal : tmpList.size());
			// 分类名按分类号取 (0到12)，其他情况显示为"周边搜索"
			if (aroundSearchType == ListAroundSearchCategoryActivity.AROUND_SEARCH_CATEGORY
					&& aroundGroupId >= 0 && aroundGroupId <= 12) {
				intent.putExtra("searchType", aroundSearchType);
				intent.putExtra("grounpID", aroundGroupId);
			} else if (aroundSearchType == ListAroundSearchCategoryActivity.AROUND_SEARCH_KRY) {
				intent.putExtra("searchType", aroundSearchType);
				intent.putExtra("keyNameToResultList", aroundKeyword);
			} else {
				intent.putExtra("searchType", -1);
			}
			intent.putExtra("pageId", aroundPageId);
			startInApp(intent);
			return;
		}
		// With no live list the bar is stale, so it is cleared.
		if (!isKeepAlive) {
			clearResult();
			return;
		}
		if (keep == KeywordSearchActivity.mInstance) {
			// 关键字搜索页回到结果列表
			KeywordSearchActivity.NAVIDOG_TYPE_FROM = KeywordSearchActivity.NAVIDOG_BUTTON_FROM;
		}
		// Reorders the kept activity to the front instead of creating a new instance of its class.
		Intent intent = new Intent(this, keep.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(KeywordSearchActivity.KEY_IS_FROM_RESULT_LIST_BUTTON, true);
		startInApp(intent);
	}

	/** 实景 (AR)：周边结果交给摄像头界面；AR为会员功能 */
	private void startAR() {
		if (tmpList == null || tmpList.isEmpty()) {
			return;
		}
		// Member data must have been downloaded before the member check below means anything.
		if (!GSchedulerImplement.iscanuseAr) {
			Toast.makeText(this, "正在下载会员信息，请稍等...", Toast.LENGTH_SHORT).show();
			return;
		}
		// 与行车记录仪一样，每次都查登录与会员表
		refreshMemberState();
		// Needs both the AR switch and membership; refreshMemberState has just recomputed the
		// latter.
		if (!GSchedulerImplement.isARUse || !isCanDrivingRecorder) {
			Toast.makeText(this, "实景为会员功能，请开通会员功能！", Toast.LENGTH_SHORT).show();
			return;
		}
		Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_CLICK_POINT, Utility.GetUid(), Sstat.CP_AR_OPEN);
		Intent intent = new Intent(this, ARCameraNavigationActivity.class);
		intent.putExtra("listData", tmpList.toArray());
		intent.putExtra("grounpID", aroundGroupId);
		startInApp(intent);
	}

	/**
	 * 检索回调：周边分类检索 (请求类型9) 的结果存入tmpList，其他界面的请求不在这里处理。
	 */
	@Override
	public void getCityListResultSuccess(int nTypeEvent, POICityList[] cityList, int cityCnt,
			Object[] dataList, int dataCnt) {
		// Only category-to-map requests are stored. dealCategoryResult later reads this same
		// tmpList when the intent carries no array.
		if (cityFn != null && cityFn.getRequestType() == KeywordSearchActivity.RETURN_TYPE_CATEGORYTONAVIDOG
				&& dataList != null) {
			tmpList = toPointList(dataList);
			// Resets the index, so the new list starts at its first entry.
			aroundIndex = 0;
		}
	}

	@Override
	public void getCityListResultFail(int nTypeEvent, int errorCode) {
	}

	/*********************************************************************
	 * 路线设置
	 *********************************************************************/

	private void setRoutePoint(int poiType, MapPoint point) {
		// Rejects 0,0 points unless they are my position. Every accepted point opens the route
		// panel.
		if (point.pos.lon == 0 && point.pos.lat == 0 && !point.isMyPosition) {
			return;
		}
		// Any type other than POI_TYPE_START sets the end.
		if (poiType == KeywordSearchActivity.POI_TYPE_START) {
			routeStart = point;
		} else {
			routeEnd = point;
		}
		showSetNaviLayout();
	}

	private void showSetNaviLayout() {
		setNaviLayout.setVisibility(View.VISIBLE);
		updateSetNaviLayout();
	}

	private void updateSetNaviLayout() {
		setNaviStartText.setText(getRoutePointName(routeStart, true));
		setNaviEndText.setText(getRoutePointName(routeEnd, false));
	}

	/** 起点为空时是我的位置，终点为空时不显示 (提示请选择终点) */
	private String getRoutePointName(MapPoint point, boolean isStart) {
		if (point == null) {
			return isStart ? getString(R.string.my_position) : null;
		}
		if (point.isMyPosition) {
			return getString(R.string.my_position);
		}
		return point.name != null ? point.name : getString(R.string.unknown_position);
	}

	/**
	 * 选择起点或终点：关键字搜索、地图点选、我的位置、收藏夹。
	 */
	private void showChoosePositionDialog(final int poiType) {
		// Names, icons and the which switch share one order: 0 keyword search, 1 map click, 2 my
		// position, 3 favourites.
		final String[] names = { "关键字搜索", "在地图上点选", "使用我的位置", "从收藏夹选取" };
		final int[] icons = { R.drawable.choose_type_search, R.drawable.choose_type_click,
				R.drawable.choose_type_pos, R.drawable.choose_type_favorites };
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return names.length;
			}

			@Override
			public Object getItem(int position) {
				// Items are identified only by position.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the row view when the list offers one.
				if (convertView == null) {
					convertView = LayoutInflater.from(NaviDogActivity.this).inflate(
							R.layout.choose_position_dialog_item, null);
				}
				((ImageView) convertView.findViewById(R.id.choose_position_item_icon))
						.setBackgroundResource(icons[position]);
				((TextView) convertView.findViewById(R.id.choose_position_item_name)).setText(names[position]);
				return convertView;
			}
		};
		new AlertDialog.Builder(this)
				.setTitle(poiType == KeywordSearchActivity.POI_TYPE_START ? R.string.select_start_position
						: R.string.select_end_position)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Keyword search is entered in route mode, so dealPoint sends the
							// chosen point to setRoutePoint.
							startKeywordSearch(poiType, KeywordSearchActivity.ENTER_TYPE_NAVI);
							break;
						case 1:
							Intent clickIntent = new Intent(NaviDogActivity.this, ClickMapChoseActivity.class);
							clickIntent.putExtra(ClickMapChoseActivity.KEY_MAPSELECT_TYPE,
									poiType == KeywordSearchActivity.POI_TYPE_START
											? ClickMapChoseActivity.MAPSELECT_SET_STARTPOS
											: ClickMapChoseActivity.MAPSELECT_SET_ENDPOS);
							// Passes the live scale when the map exists, else the saved one.
							clickIntent.putExtra("sacleid", qmapISNull() ? scaleId : getQmap().QMapGetScaleID());
							startInApp(clickIntent);
							break;
						case 2:
							if (isHaveLocation) {
								setRoutePoint(poiType, getMyPositionPoint());
							} else {
								Toast.makeText(NaviDogActivity.this, R.string.get_gps, Toast.LENGTH_SHORT).show();
							}
							break;
						case 3:
							Intent favIntent = new Intent(NaviDogActivity.this, FavoritesActivity.class);
							favIntent.putExtra(KeywordSearchActivity.KEY_ACTION_TYPE,
									KeywordSearchActivity.ACTION_TYPE_POI);
							favIntent.putExtra(KeywordSearchActivity.KEY_POI_TYPE, poiType);
							favIntent.putExtra(KeywordSearchActivity.KEY_ENTER_POSITION,
									KeywordSearchActivity.ENTER_TYPE_NAVI);
							startInApp(favIntent);
							break;
						default:
							break;
						}
					}
				}).setNegativeButton(R.string.dialog_cancel, null).create().show();
	}

	/**
	 * 开始规划：驾车进路线概览，公交进换乘方案。
	 */
	private void startRoute() {
		// Planning needs an end; the start may be left as my position.
		if (routeEnd == null) {
			Toast.makeText(this, R.string.select_end_position, Toast.LENGTH_SHORT).show();
			return;
		}
		// A null start counts as my position.
		boolean isStartMine = routeStart == null || routeStart.isMyPosition;
		boolean isEndMine = routeEnd.isMyPosition;
		// Refuses a start and end that are the same: both my position, or two real points with
		// equal coordinates.
		if (isStartMine && isEndMine || (!isStartMine && !isEndMine
				&& routeStart.pos.lon == routeEnd.pos.lon && routeStart.pos.lat == routeEnd.pos.lat)) {
			Toast.makeText(this, R.string.start_same_end, Toast.LENGTH_SHORT).show();
			return;
		}
		if (setNaviTypeCar.isChecked()) {
			// An end that stands for my position is passed as null.
			startCarRoute(isStartMine ? null : routeStart, isEndMine ? null : routeEnd);
		} else {
			// Bus planning needs real coordinates, so an end at my position requires a known
			// location.
			if ((isStartMine || isEndMine) && !isHaveLocation) {
				Toast.makeText(this, R.string.get_gps, Toast.LENGTH_SHORT).show();
				return;
			}
			// My-position ends are replaced by a copy of the current mypos.
			MapPoint start = isStartMine ? getMyPositionPoint() : routeStart;
			MapPoint end = isEndMine ? getMyPositionPoint() : routeEnd;
			Intent intent = new Intent(this, BusChangeChoiceActivity.class);
			intent.putExtra(BusChangeChoiceActivity.KEY_START_LON, start.pos.lon);
			intent.putExtra(BusChangeChoiceActivity.KEY_START_LAT, start.pos.lat);
			intent.putExtra(BusChangeChoiceActivity.KEY_END_LON, end.pos.lon);
			intent.putExtra(BusChangeChoiceActivity.KEY_END_LAT, end.pos.lat);
			intent.putExtra(BusChangeChoiceActivity.KEY_START_NAME, getRoutePointName(start, true));
			intent.putExtra(BusChangeChoiceActivity.KEY_END_NAME, getRoutePointName(end, false));
			intent.putExtra(BusChangeChoiceActivity.KEY_START_GID, start.poigid);
			intent.putExtra(BusChangeChoiceActivity.KEY_END_GID, end.poigid);
			startInApp(intent);
		}
	}

	/**
	 * 驾车路线：起点或终点为null时使用我的位置 (坐标传0，由路线概览界面定位)。
	 */
	private void startCarRoute(MapPoint start, MapPoint end) {
		// A null end is sent as 0,0, and the summary screen fills in that end.
		Bundle bundle = new Bundle();
		bundle.putInt(ShowRouteSummaryActivity.ROUTESUMMARY_STARTPOS_LON, start == null ? 0 : start.pos.lon);
		bundle.putInt(ShowRouteSummaryActivity.ROUTESUMMARY_STARTPOS_LAT, start == null ? 0 : start.pos.lat);
		bundle.putInt(ShowRouteSummaryActivity.ROUTESUMMARY_ENDPOS_LON, end == null ? 0 : end.pos.lon);
		bundle.putInt(ShowRouteSummaryActivity.ROUTESUMMARY_ENDPOS_LAT, end == null ? 0 : end.pos.lat);
		// Only the end's poigid is sent; it is 0 when the end is my position.
		bundle.putLong(ShowRouteSummaryActivity.ROUTESUMMARY_POIGID, end == null ? 0 : end.poigid);
		bundle.putString(ShowRouteSummaryActivity.ROUTESUMMARY_NICKNAME, getNickName());
		// Asks the summary screen to show its dialog on entry.
		bundle.putBoolean(ShowRouteSummaryActivity.ROUTESUMMARY_SHOWDIALOG, true);
		Intent intent = new Intent(this, ShowRouteSummaryActivity.class);
		intent.putExtras(bundle);
		startInApp(intent);
	}

	/*********************************************************************
	 * 主题 (图层)
	 *********************************************************************/

	/** 打开主题面板；面板打开期间调度事件排队 */
	private void showThemeLayer() {
		Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_CLICK_POINT, Utility.GetUid(), Sstat.CP_THEME);
		// Unregistering makes scheduler events queue while the panel is open; themeAndScheduler
		// registers again and replays them.
		GSchedulerImplement.GetGSchedulerImplements().SetGSchedulerInterface(null);
		setLayer2Visible(false);
		hideMessage();
		// true asks ThemeShow to show the panel, unlike initLib's fetch, which runs in the
		// background.
		themeShow.requestData(getUidForRequest(), mypos.lon, mypos.lat, true);
	}

	/**
	 * 关闭主题面板后：把基础开关用到地图上，并处理面板打开期间排队的调度事件。
	 */
	public void themeAndScheduler() {
		// The mask is rebuilt and the map restarted, so the switches take effect before queued
		// events are replayed.
		applyRoadConditionType();
		getQmapTool().QMapBrowseToolReStart();
		registerScheduler();
	}

	/** 地图上的控件层 (主题面板打开时隐藏) 重新显示 */
	public void setShowLayer2() {
		setLayer2Visible(true);
	}

	private void setLayer2Visible(boolean isVisible) {
		// Hiding also drops the result bar and the route panel. Showing restores only the result
		// bar, through updateResultBar, and leaves the route panel closed.
		int visibility = isVisible ? View.VISIBLE : View.GONE;
		topLeftLayout.setVisibility(visibility);
		mapLayer.setVisibility(visibility);
		enterDrBtn.setVisibility(visibility);
		remarkpos.setVisibility(visibility);
		maplocatebtn.setVisibility(visibility);
		mapMenu.setVisibility(visibility);
		zoomLayout.setVisibility(visibility);
		degreescale.setVisibility(visibility);
		if (isVisible) {
			updateResultBar();
		} else {
			aroundLayout.setVisibility(View.GONE);
			setNaviLayout.setVisibility(View.GONE);
		}
	}

	/** 当前路线路况、路况事件、互动三个开关合成地图的路况请求 */
	private void applyRoadConditionType() {
		// Starts from NO_REQUEST and ORs in one flag per active switch. Event and current-route
		// on, interactive off, gives NO_REQUEST | ONLY_RE | ONLY_RT.
		int type = QMap.NO_REQUEST;
		if (Utility.getIsThemeEvent()) {
			type |= QMap.ONLY_RE;
		}
		if (Utility.getIsThemeCurrentRoute()) {
			type |= QMap.ONLY_RT;
		}
		if (Utility.getIsThemeHuDong()) {
			type |= QMap.ONLY_IRC;
		}
		getQmap().QMap_RoadConditionType(type);
	}

	@Override
	public void setBaseThemeChecked(int _them_state_type, boolean _isCheck) {
		// Any base switch change rebuilds the whole mask from the stored switches.
		applyRoadConditionType();
	}

	/** 选中的专题加到地图上 */
	@Override
	public void setSpecialTheme(String[] allCord, boolean isTheme) {
		// A null list is sent as an empty array with count 0.
		String[] select = allCord != null ? allCord : new String[0];
		getQmap().QuickBrowseVMapAddThemeType(select, select.length);
		// The restart happens only while this screen owns the tool; otherwise startMapTool draws
		// with the new themes.
		if (isAcceptMapData) {
			getQmapTool().QMapBrowseToolReStart();
		}
	}

	/** 地图上点中的主题热点 */
	private void showThemeList(MapThemeData[] datas) {
		// Stored so that the callbacks can look up the tapped row by position.
		themeDatas = datas;
		if (themeListAdapter == null) {
			themeListAdapter = new ThemeListView(this, datas);
			themeListAdapter.setThemeCallBackFn(this);
			themeListView.setAdapter(themeListAdapter);
		} else {
			themeListAdapter.setNewData(datas);
			themeListAdapter.notifyDataSetChanged();
		}
		themeListLayout.setVisibility(View.VISIBLE);
	}

	private Position getThemePosition(MapThemeData data) {
		// Prefers the stored earth position, then ImagePoint, then nPoint converted from the
		// screen. Returns null when none exists.
		if (data.nPosition != null) {
			return data.nPosition;
		}
		Point p = data.ImagePoint != null ? data.ImagePoint : data.nPoint;
		return p == null ? null : getQmap().QMapImageToEarth(p);
	}

	/** 热点的电话或周边 */
	@Override
	public void themeAroundCallBack(int position) {
		MapThemeData data = themeDatas[position];
		// Hotspots whose cooperate value is not 2 and that have a phone number are dialled. All
		// others start an around search at their position.
		if (data.cooperate != 2 && data.pPhone != null) {
			Utility.tel(data.pPhone, this);
			return;
		}
		Position pos = getThemePosition(data);
		if (pos != null) {
			MapPoint point = toMapPoint(data.poicontent1, data.poicontent2, data.pPhone, pos.lon, pos.lat, 0, 0);
			startAroundSearch(point);
		}
	}

	/** 去这里：设为终点 */
	@Override
	public void themeGoWhereCallBack(int position) {
		MapThemeData data = themeDatas[position];
		Position pos = getThemePosition(data);
		if (pos != null) {
			// The list closes, and the hotspot becomes the route end with the panel open.
			themeListLayout.setVisibility(View.GONE);
			setRoutePoint(KeywordSearchActivity.POI_TYPE_END,
					toMapPoint(data.poicontent1, data.poicontent2, data.pPhone, pos.lon, pos.lat, 0, 0));
		}
	}

	/** 热点详情页 */
	@Override
	public void themeLayoutCallBack(int position) {
		MapThemeData data = themeDatas[position];
		// Only a non-empty URL opens a page.
		if (data.pUrl != null && data.pUrl.length() > 0) {
			WebUtil.openThemeGuanWangUrl(this, data.pUrl);
		}
	}

	/*********************************************************************
	 * 行车记录仪
	 *********************************************************************/

	/**
	 * 行车记录仪为会员功能：需要登录、会员信息已下载且是会员；第一次进入先显示介绍。
	 */
	private void enterDrivingRecorder() {
		// Checked in order, each with its own message: logged in, member data downloaded, member.
		if (Utility.getUidManInstance().Uidm_islogin() != 0) {
			Toast.makeText(this, "行车记录仪为会员功能，登录之后再来试试吧！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!GSchedulerImplement.iscanuseAr) {
			Toast.makeText(this, "正在下载会员信息，请稍等...", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!isCanDrivingRecorder) {
			Toast.makeText(this, "行车记录仪为会员功能，请开通会员功能！", Toast.LENGTH_SHORT).show();
			return;
		}
		Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_DRIV_RECORDER, Sstat.S_START, Sstat.S_ET_MAP,
				Utility.GetUid(), mypos.lon, mypos.lat);
		hidePointLayout();
		// 每次进入用新的记录仪：它的定时器退出后不能再启动
		drivingRecorder = new DRDrivingRecorder(this);
		// The first-open flag comes from the default shared preferences and defaults to true.
		drivingRecorder.isFirstOpenRecorder = android.preference.PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean("isFirstOpenRecorder", true);
		// A first opening shows the intro dialog. After that, a failed SD card folder shows its
		// error, and only then is the recorder UI entered.
		if (drivingRecorder.isFirstOpenRecorder) {
			drivingRecorder.myCreateDialog(drivingRecorder.FIRST_OPEN_RECORDER_DIALOG_ID).show();
		} else if (!drivingRecorder.isCreateSDCardDir) {
			drivingRecorder.myCreateDialog(drivingRecorder.CREATE_SDDIR_FAIL_DIALOG_ID).show();
		} else {
			drivingRecorder.enterDrivingRecorderUI();
		}
	}

	/**
	 * 会员表中第一个为0或1的项决定是否会员；没有会员信息时不是会员。
	 */
	private void refreshMemberState() {
		// Scans the member table in order and stops at the first entry numbered 0 or 1: [2,1,0]
		// means member, [2,0,1] does not. Logged out or no table means not a member.
		boolean isMember = false;
		if (Utility.getUidManInstance().Uidm_islogin() == 0) {
			MSValidity[] memberValue = Utility.getMemberServiceInstance().MSGetMemberTable();
			if (memberValue != null) {
				for (int i = 0; i < memberValue.length; i++) {
					if (memberValue[i].number == 0) {
						break;
					}
					if (memberValue[i].number == 1) {
						isMember = true;
						break;
					}
				}
			}
		}
		isCanDrivingRecorder = isMember;
	}

	/*********************************************************************
	 * 菜单
	 *********************************************************************/

	private void showMenu() {
		// Blocked while the driving recorder is showing.
		if (!isCanShowMenu) {
			return;
		}
		Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_CLICK_POINT, Utility.GetUid(), Sstat.CP_MORE_MENU);
		// The menu is built once and reused. Calling showMenu again while it is open closes it.
		if (myMenu == null) {
			myMenu = new MyMenu(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			myMenu.setFocusable(true);
			((GridView) myMenu.getOption(R.id.grid_1)).setOnItemClickListener(menuItemClick);
			((GridView) myMenu.getOption(R.id.grid_2)).setOnItemClickListener(menuItemClick);
		}
		if (myMenu.isShowing()) {
			myMenu.dismiss();
		} else {
			myMenu.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 菜单项：第一页 设置、一键回家、导航语音下载、城市地图下载、我的车标；
	 * 第二页 用户留言、推荐给朋友、新版本特性、帮助关于。
	 */
	private AdapterView.OnItemClickListener menuItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			myMenu.dismiss();
			// grid_1 is the first page; any other grid is treated as the second.
			if (parent.getId() == R.id.grid_1) {
				switch (position) {
				case 0:
					menuStat(Sstat.CP_MORE_MENU_NACIGATION_SET);
					startInApp(new Intent(NaviDogActivity.this, NaviKindSettingActivity.class));
					break;
				case 1:
					menuStat(Sstat.CP_MORE_MENU_A_KEY_HOME);
					goHome();
					break;
				case 2:
					menuStat(Sstat.CP_MORE_MENU_SPEECH_DOWNLOAD);
					startInApp(new Intent(NaviDogActivity.this, DownNaviVoiceListActivity.class));
					break;
				case 3:
					menuStat(Sstat.CP_MORE_MENU_MAP_DOWNLOAD);
					startInApp(new Intent(NaviDogActivity.this, CityMapDownloadActivity.class));
					break;
				case 4:
					// The car logo list needs a login; otherwise the user is asked to log in.
					if (Utility.getUidManInstance().Uidm_islogin() == 0) {
						startInApp(new Intent(NaviDogActivity.this, CarLogoListActivity.class));
					} else {
						askLogin();
					}
					break;
				default:
					break;
				}
			} else {
				switch (position) {
				case 0:
					menuStat(Sstat.CP_MORE_MENU_MESSAGE_BOARD);
					WebUtil.GuestBook(NaviDogActivity.this);
					break;
				case 1:
					menuStat(Sstat.CP_MORE_MENU_RECOMMEND_TO_FRIEND);
					String content = "我在用" + getString(R.string.app_name) + "，导航、路况、周边一手掌握，推荐你也试试！";
					Blog.showSharDialog(NaviDogActivity.this, getString(R.string.friend_recommend), "", content,
							content, content, null, mypos.lon, mypos.lat).show();
					break;
				case 2:
					startInApp(new Intent(NaviDogActivity.this, NewProject_4X.class));
					break;
				case 3:
					menuStat(Sstat.CP_MORE_MENU_HEIP_ABOUT);
					showHelpAbout();
					break;
				default:
					break;
				}
			}
		}
	};

	private void menuStat(int clickPointId) {
		Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_CLICK_POINT, Utility.GetUid(), clickPointId);
	}

	/**
	 * 帐号：未登录时登录、快速注册、手机注册；已登录时修改密码、注销登录。
	 */
	private void showAccountMenu() {
		// Here login is judged by a non-null uid rather than by Uidm_islogin.
		final boolean isLogin = Utility.GetUid() != null;
		new AlertDialog.Builder(this).setItems(isLogin ? R.array.loginsuccess : R.array.loginfail,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logged-in items: 0 changes the password, and any other index clears the
						// recorded POI sync and then logs out.
						if (isLogin && which == 0) {
							startInApp(new Intent(NaviDogActivity.this, ChangePasswordActivity.class));
						} else if (isLogin) {
							Utility.destroyRecordPoi_Sync();
							Utility.getUidManInstance().Uidm_Logout();
							Toast.makeText(NaviDogActivity.this, "已注销登录", Toast.LENGTH_SHORT).show();
						} else {
							// For a logged-out user, the item index picks login, fast registration
							// or phone registration, so this order must match R.array.loginfail.
							Class<?>[] screens = { AccLoginActivity.class, RegisterFastActivity.class,
									RegisterTelActivity.class };
							startInApp(new Intent(NaviDogActivity.this, screens[which]));
						}
					}
				}).create().show();
	}

	private void showHelpAbout() {
		new AlertDialog.Builder(this).setItems(new String[] { "使用帮助", getString(R.string.about), "小白介绍" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Help opens a web page, and the other two open screens.
						if (which == 0) {
							WebUtil.toHelpWeb(NaviDogActivity.this);
						} else if (which == 1) {
							startInApp(new Intent(NaviDogActivity.this, AboutActivity.class));
						} else {
							startInApp(new Intent(NaviDogActivity.this, XiaoBaiIntroduce.class));
						}
					}
				}).create().show();
	}

	/**
	 * 一键回家：设置过家的位置时从我的位置规划回家的路线，没有设置时去设置。
	 */
	private void goHome() {
		AidogPoiInfo home = GSchedulerImplement.mAIDogHomePoiInfo;
		// A home at 0,0 counts as not set.
		if (home != null && (home.nLon != 0 || home.nLat != 0)) {
			startCarRoute(null, toMapPoint(home.pPoiName, home.pAddress, home.pPhone, home.nLon, home.nLat,
					home.poigid, 0));
			return;
		}
		// Any earlier self-made dialog is dismissed before this one replaces it.
		destroyNormalDialog();
		normalDialog = DialogUtils.showYesOrNoSelfDialog(this, "您还没有设置家的位置，现在去设置吗？",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						destroyNormalDialog();
						if (v.getId() == R.id.dialog_self_yesandno_button1) {
							startAIDogSet();
						}
					}
				}, null, R.drawable.dog_face_laugh, R.string.dialog_ok, R.string.dialog_cancel);
	}

	/** 需要登录的功能：先问是否去登录 */
	private void askLogin() {
		// Replaces any open self-made dialog with the login question.
		destroyNormalDialog();
		normalDialog = DialogUtils.showYesOrNoSelfDialog(this, getString(R.string.login_prompt),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						destroyNormalDialog();
						if (v.getId() == R.id.dialog_self_yesandno_button1) {
							startInApp(new Intent(NaviDogActivity.this, AccLoginActivity.class));
						}
					}
				}, null, R.drawable.dog_face_laugh, R.string.dialog_ok, R.string.dialog_cancel);
	}

	private void startAIDogSet() {
		// Passes the map centre, my position and scale under plain keys.
		Position center = getMapCenter();
		Intent intent = new Intent(this, AIDogSetActivity.class);
		intent.putExtra("maplon", center.lon);
		intent.putExtra("maplat", center.lat);
		intent.putExtra("lon", mypos.lon);
		intent.putExtra("lat", mypos.lat);
		intent.putExtra("sacleid", qmapISNull() ? scaleId : getQmap().QMapGetScaleID());
		startInApp(intent);
	}

	/*********************************************************************
	 * 消息条
	 *********************************************************************/

	private void showMessage(int type, String text) {
		// Empty text shows nothing and keeps the previous type.
		if (text == null || text.length() == 0) {
			return;
		}
		messageType = type;
		messagetext.setText(text);
		messagelayout.setVisibility(View.VISIBLE);
	}

	private void hideMessage() {
		messageType = MESSAGE_TYPE_NONE;
		messagelayout.setVisibility(View.GONE);
	}

	/** 未读消息进留言信箱；AI狗提示进AI狗设置 (未开通时先看介绍) */
	private void clickMessage() {
		int type = messageType;
		// The type is read before hideMessage resets it to NONE.
		hideMessage();
		if (type == MESSAGE_TYPE_UNREAD) {
			WebUtil.messageBoxWeb(this, mypos);
		} else if (type == MESSAGE_TYPE_AIDOG) {
			if (GSchedulerImplement.mAIDogActivation) {
				startAIDogSet();
			} else {
				startInApp(new Intent(this, XiaoBaiIntroduce.class));
			}
		}
	}

	/*********************************************************************
	 * 调度器事件 (GSchedulerInterface)
	 *********************************************************************/

	/**
	 * 注册为调度器的接收者，并按顺序处理没有接收者时排队的事件 (数据在GSchedulerImplement的静态字段里)。
	 */
	private void registerScheduler() {
		// Registering here ends queuing: later events arrive directly through the Gse methods.
		GSchedulerImplement gs = GSchedulerImplement.GetGSchedulerImplements();
		gs.SetGSchedulerInterface(this);
		// The queue is copied and then cleared, so the loop runs over a fixed snapshot while the
		// static list can take new entries.
		ArrayList<Integer> events = new ArrayList<Integer>(GSchedulerImplement.vdispatchevent);
		GSchedulerImplement.vdispatchevent.clear();
		for (Integer event : events) {
			// Each queued code is replayed through the handler in its case, in arrival order;
			// unlisted codes are dropped.
			switch (event.intValue()) {
			case 1:
				GseAutologinOk(GSchedulerImplement.savedogid);
				break;
			case 4:
				GseAdvertSuccess();
				break;
			case 8:
				GseVmUpdateMandatory();
				break;
			case 11:
				GseVmDownloadNormal();
				break;
			case 12:
				GseVmError(GSchedulerImplement.error);
				break;
			case 13:
				GseVioqueryRegisterOk(GSchedulerImplement.limitlineinfo, GSchedulerImplement.violpninfo);
				break;
			case 14:
				GseVioqueryNoRegisterOk(GSchedulerImplement.urlinfo, GSchedulerImplement.noregistlimitlineinfo);
				break;
			case 18:
				GseMessageExist(GSchedulerImplement.msgnum);
				break;
			case 19:
				GseAidogNoRemind();
				break;
			case 20:
				GseAidogToHome();
				break;
			case 21:
				GseAidogToCompany();
				break;
			case 22:
				GseAidogPerinfo();
				break;
			case 23:
			case 24:
				// 排队时没有刷新广告开关，这里补上
				GSchedulerImplement.VPonISUse = Utility.getMemberServiceInstance().MSGetVPIsOpen();
				// One of the two codes means the banner is on and the other off.
				ndfBannerState(event.intValue() == 23);
				break;
			case 26:
				GseArMsgStack();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void GseAutologinError() {
		// Only a toast; the login state is left as the scheduler set it.
		Toast.makeText(this, "自动登录失败，请重新登录", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void GseAutologinOk(String Dogid) {
		// After an automatic login, the membership and car flag are refreshed.
		refreshMemberState();
		requestCarFlag();
	}

	@Override
	public void GseAdvertSuccess() {
		// Skipped for the rest of the run after a temporary close.
		if (isAdvertClosed) {
			return;
		}
		Object res = Advert.CreateInstance().advertgetresource(Advert.Type_Web_AT);
		// Any other resource type, or a missing bitmap, leaves the banner unchanged.
		if (!(res instanceof Pic_Web_AT)) {
			return;
		}
		final Pic_Web_AT advert = (Pic_Web_AT) res;
		if (advert.pPIC == null || advert.pPIC.bitmap == null) {
			return;
		}
		ImageView banner = new ImageView(this);
		banner.setImageBitmap(advert.pPIC.bitmap);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (advert.pLinkUrl != null && advert.pLinkUrl.length() > 0) {
					Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_CLICK_POINT, Utility.GetUid(),
							Sstat.FS_OPEN_ADV);
					// 标题"Display"：浏览器显示"进入"，点了以后不再显示这条广告
					Utility.startNavidogBrowse(NaviDogActivity.this, "Display", advert.pLinkUrl);
				}
			}
		});
		// Replaces any earlier banner.
		adLayout.removeAllViews();
		adLayout.addView(banner);
		adLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void GseVmUpdateMandatory() {
		// Declining a mandatory update exits the app.
		destroyNormalDialog();
		normalDialog = DialogUtils.showYesOrNoSelfDialog(this, "发现新版本，需要更新后才能继续使用。",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						destroyNormalDialog();
						if (v.getId() == R.id.dialog_self_yesandno_button1) {
							startInApp(new Intent(NaviDogActivity.this, UpdateListActivity.class));
						} else {
							exitApp();
						}
					}
				}, null, R.drawable.dog_face_surprise, R.string.update, R.string.dialog_exit);
	}

	@Override
	public void GseVmDownloadNormal() {
		// The optional update can be dismissed; cancelling clears normalDialog.
		destroyNormalDialog();
		normalDialog = DialogUtils.showYesOrNoSelfDialog(this, "发现新版本，现在更新吗？",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						destroyNormalDialog();
						if (v.getId() == R.id.dialog_self_yesandno_button1) {
							startInApp(new Intent(NaviDogActivity.this, UpdateListActivity.class));
						}
					}
				}, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						normalDialog = null;
					}
				}, R.drawable.dog_face_laugh, R.string.update, R.string.dialog_later_download);
	}

	@Override
	public void GseVmError(String versionInfo) {
		if (versionInfo != null && versionInfo.length() > 0) {
			Toast.makeText(this, versionInfo, Toast.LENGTH_SHORT).show();
		}
	}

	/** 违章查询 (有车辆信息)：每辆车一行，"查看"打开违章页面 */
	@Override
	public void GseVioqueryRegisterOk(String limitlineinfo, VioLPNInfo violpninfo) {
		// Without vehicle data, the limit-line dialog is shown instead.
		if (violpninfo == null || violpninfo.pVioLPNList == null || violpninfo.dwCount <= 0) {
			GseVioqueryNoRegisterOk(GSchedulerImplement.urlinfo, limitlineinfo);
			return;
		}
		// At most three vehicles are shown: a count of 5 with a list of 2 gives 2, and
		// layouts[count - 1] picks the layout with that many rows.
		int count = Math.min(Math.min(violpninfo.dwCount, violpninfo.pVioLPNList.length), 3);
		int[] layouts = { R.layout.violationdialog, R.layout.violationdialog1, R.layout.violationdialog2 };
		int[] plateIds = { R.id.numberplate0, R.id.numberplate1, R.id.numberplate2 };
		int[] numberIds = { R.id.violationnumber0, R.id.violationnumber1, R.id.violationnumber2 };
		int[] lookupIds = { R.id.nowlookup0, R.id.nowlookup1, R.id.nowlookup2 };
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(layouts[count - 1], null);
		// Every look-up button closes the dialog and opens the same violation URL, when one is
		// known.
		View.OnClickListener lookup = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (GSchedulerImplement.urlinfo != null) {
					Utility.startNavidogBrowse(NaviDogActivity.this, null, GSchedulerImplement.urlinfo);
				}
			}
		};
		for (int i = 0; i < count; i++) {
			((TextView) view.findViewById(plateIds[i])).setText(violpninfo.pVioLPNList[i].pLPNString);
			((TextView) view.findViewById(numberIds[i])).setText("违章" + violpninfo.pVioLPNList[i].uVioInfoCount + "条");
			view.findViewById(lookupIds[i]).setOnClickListener(lookup);
		}
		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/** 违章查询 (无车辆信息)：显示限行信息 */
	@Override
	public void GseVioqueryNoRegisterOk(final String urlinfo, String limitlineinfo) {
		// Nothing is shown without limit-line text.
		if (limitlineinfo == null || limitlineinfo.length() == 0) {
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.restriction_dialog, null);
		((TextView) view.findViewById(R.id.limitLineInfo)).setText(limitlineinfo);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(view)
				.setNegativeButton(R.string.dialog_close, null);
		// The look-up button is added only when there is a URL.
		if (urlinfo != null && urlinfo.length() > 0) {
			builder.setPositiveButton(R.string.dialog_lookup, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Utility.startNavidogBrowse(NaviDogActivity.this, null, urlinfo);
				}
			});
		}
		builder.create().show();
	}

	@Override
	public void GseMessageExist(int messagenum) {
		// A count of 0 or less shows nothing.
		if (messagenum > 0) {
			showMessage(MESSAGE_TYPE_UNREAD, "您有" + messagenum + "条未读消息");
		}
	}

	/** AI狗：未到提示条件，不提示 */
	@Override
	public void GseAidogNoRemind() {
	}

	@Override
	public void GseAidogToHome() {
	}

	@Override
	public void GseAidogToCompany() {
	}

	/** AI狗：到了预设的出行时间，显示提示 */
	@Override
	public void GseAidogPerinfo() {
		showMessage(MESSAGE_TYPE_AIDOG, GSchedulerImplement.mAIDogTipInfo);
	}

	/**
	 * 广告条状态：开通了去广告条功能时，在广告条上方滑出"成为会员/暂时关闭"；失败时收起。
	 */
	@Override
	public void ndfBannerState(boolean isbanner) {
		// A failed banner state or a temporary close slides the strip away.
		if (!isbanner || isAdvertClosed) {
			hideRemoveAdv();
			return;
		}
		MSRubBannerInfo info = Utility.getMemberServiceInstance().MSGetFunIDInfo(MSFunTable.MSFT_RUB_AD_BANNER);
		// Not shown when the function is off or the strip is already visible, so repeated events
		// do not restart the animation.
		if (info == null || info.nIsShowAD == 0 || removeAdvLayout.getVisibility() == View.VISIBLE) {
			return;
		}
		removeAdvLayout.setVisibility(View.VISIBLE);
		removeAdvLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Passes the measured height to RemoveAdv before animating in.
		removeAdv = new RemoveAdv(removeAdvLayout.getMeasuredHeight());
		removeAdv.setInterface(this);
		removeAdvLayout.startAnimation(removeAdv.startAnim(true, true));
	}

	private void hideRemoveAdv() {
		// A strip that is not shown needs no animation; after a temporary close the banner hides
		// at once.
		if (removeAdvLayout.getVisibility() != View.VISIBLE) {
			if (isAdvertClosed) {
				adLayout.setVisibility(View.GONE);
			}
			return;
		}
		// Built from the laid-out height when no animator exists yet.
		if (removeAdv == null) {
			removeAdv = new RemoveAdv(removeAdvLayout.getHeight());
			removeAdv.setInterface(this);
		}
		removeAdvLayout.startAnimation(removeAdv.startAnim(false, true));
	}

	/** 去广告条滑出后收起；暂时关闭时广告条一起收起 */
	@Override
	public void OnAnimEnd(Animation animation, boolean isAppear) {
		// Only the end of the hide animation acts: the strip goes GONE, and after a temporary
		// close the banner goes too.
		if (!isAppear) {
			removeAdvLayout.clearAnimation();
			removeAdvLayout.setVisibility(View.GONE);
			if (isAdvertClosed) {
				adLayout.setVisibility(View.GONE);
			}
		}
	}

	/** AR信息 */
	@Override
	public void GseArMsgStack() {
		showMessage(MESSAGE_TYPE_AR, GSchedulerImplement.mAIDogTipInfo);
	}

	/*********************************************************************
	 * 车标
	 *********************************************************************/

	/** 登录后取用户的车标 */
	private void requestCarFlag() {
		// Needs a login and a known position, because both are sent with the request.
		if (Utility.getUidManInstance().Uidm_islogin() != 0 || !isHaveLocation) {
			return;
		}
		if (carFlagClass == null) {
			// Created once, with this activity as its notify target.
			carFlagClass = new CarFlagclass(PublicCommonJni.publicgetversion("androidversion.txt"), 5);
			carFlagClass.CarFlag_Notify(this);
		}
		// A busy request is cancelled, so only the newest one answers.
		if (carFlagClass.CarFlagIsBusy()) {
			carFlagClass.CarFlagCancle();
		}
		carFlagClass.CarFlagGetQuest(Utility.getUidManInstance().Uidm_GetLoginuid(), mypos.lon, mypos.lat);
	}

	@Override
	public void CarFlagNotifyfnCallBack(int nNotify) {
		// Only the get event updates the static carFlag, and a null image keeps the old one.
		if (nNotify == CarFlagNotifyFn.CFE_GET && carFlagClass != null) {
			CarFlagInfo info = carFlagClass.CarFlagGeImage();
			if (info != null) {
				carFlag = info;
			}
		}
	}

	/*********************************************************************
	 * 按键与退出
	 *********************************************************************/

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and back are consumed here; all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMenu();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backDeal();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回键逐层收起：行车记录仪、主题二级与一级、热点列表、路线设置、气泡与结果；最后询问是否退出。
	 */
	private void backDeal() {
		// Closes one layer per press, innermost first; only when every layer is closed is exit
		// offered.
		if (drivingRecorder != null && DRDrivingRecorder.isEnterDrivingRecorderUI) {
			drivingRecorder.exitDrivingRecorder();
		} else if (themeShow.secondCategoryIsVisible()) {
			themeShow.secondBackSaveState();
		} else if (themeShow.firstCategoryIsVisible()) {
			themeShow.toMap();
		} else if (themeListLayout.getVisibility() == View.VISIBLE) {
			themeListLayout.setVisibility(View.GONE);
		} else if (setNaviLayout.getVisibility() == View.VISIBLE) {
			setNaviLayout.setVisibility(View.GONE);
		} else if (mappointlayout.getVisibility() == View.VISIBLE || resultMode != RESULT_MODE_NONE) {
			clearResult();
		} else {
			// Any open self-made dialog is replaced by the exit question.
			destroyNormalDialog();
			normalDialog = DialogUtils.showYesOrNoSelfDialog(this, getString(R.string.quit_sure),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							destroyNormalDialog();
							if (v.getId() == R.id.dialog_self_yesandno_button1) {
								exitApp();
							}
						}
					}, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							normalDialog = null;
						}
					}, R.drawable.dog_face_surprise, R.string.dialog_exit, R.string.dialog_cancel);
		}
	}

	private void destroyNormalDialog() {
		// Dismisses the dialog and clears the field, so a second call does nothing.
		if (normalDialog != null) {
			normalDialog.dismiss();
			normalDialog = null;
		}
	}

	/**
	 * 退出程序：关闭保留的结果列表，释放地图，下次从闪屏重新开始。
	 */
	private void exitApp() {
		// Order: finish the kept list and drop the results, release the libraries, detach the
		// scheduler and map callbacks, destroy the map, mark the app not running, stop the
		// service, then finish.
		Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_OPERTIME, Sstat.S_END);
		if (mCurResultListActivity != null) {
			mCurResultListActivity.finish();
			mCurResultListActivity = null;
		}
		if (tmpList != null) {
			tmpList.clear();
			tmpList = null;
		}
		releaseLib();
		GSchedulerImplement.GetGSchedulerImplements().SetGSchedulerInterface(null);
		getQmapTool().QMapTool_Notify(null, null);
		destroyQapAndQmaptoolLib();
		((MyApplication) getApplication()).setRunning(false);
		// Stops the service here as well, because finishing does not go through onResume.
		getApplicationContext().stopService(new Intent(this, NaviDogService.class));
		finish();
	}
}
