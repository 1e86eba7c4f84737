/*
 * Runs the keyword POI search screen: a search form above a stored history list, and a result view
 * with a paged city tab and an expandable nationwide tab. A city search goes through the
 * POIService taken from CityListAdapterFn, and its results or failures come back through
 * searchIfSuccess and getCityListResultFail. The nationwide tab uses its own POIService, whose
 * callbacks arrive in countryListAdapterFn and fill recommended points, city groups and per-city
 * results fetched one at a time from a queue. A picked result goes back to NaviDogActivity, or,
 * when entered with ACTION_TYPE_AIDOG, is confirmed in a dialog and handed to AIDogSetActivity.
 * Static fields such as mInstance, LIST_SHOW_FROM, isShowList and ONCLICK_TYPE are shared with
 * other screens and decide how the back key and a re-delivered intent restore the view.
 */
package cn.com.mirarex.android.navidog3x.poiservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.aidog.AIDogSetActivity;
import cn.com.mirarex.android.navidog3x.poidetails.PoiDetailActivity;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.StringUtil;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.history.HistoryPoiData;
import cn.com.mirarex.poiservice.POICityList;
import cn.com.mirarex.poiservice.POIMapCityList;
import cn.com.mirarex.poiservice.POIService;
import cn.com.mirarex.poiservice.POIServiceNotifyFn;
import cn.com.mirarex.poiservice.POIServicePoint;
import cn.com.mirarex.stat.Sstat;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Implements CompoundButton.OnCheckedChangeListener to switch between the city and nationwide
 * result tabs, and CityListSearchFn so CityListAdapterFn can deliver city search results and
 * failures to getCityListResultSuccess and getCityListResultFail.
 */
public class KeywordSearchActivity extends FrameActivity implements
		CompoundButton.OnCheckedChangeListener, CityListSearchFn

{
	/** 回调时记录的请求类型 **/
	private int currentCallBackType = 0;

	/** 进入界面的类型，navi进入和normal进入 */
	public final static int ENTER_TYPE_NORMAL = 0;
	public final static int ENTER_TYPE_NAVI = 1;

	/** 动作类型，查询，设置家和公司的位置 */
	public final static String KEY_ACTION_TYPE = "actionType";

	/** 动作类型取值 */
	public final static int ACTION_TYPE_POI = 0;
	public final static int ACTION_TYPE_AIDOG = 1;

	/** 返回内容，从哪里返回(navi界面和Aidog界面返回) */
	public final static String KEY_RETURN_TYPE = "returnType";
	/** 回到地图，标记，通过此值来判断，该从哪里返回，用哪种方式返回 */
	public static final int RETURN_TYPE_BACK = 0;
	/**
	 * RETURN_TYPE_* values travel under KEY_RETURN_TYPE; this activity itself sends
	 * RETURN_TYPE_HISTORY, RETURN_TYPE_CITYMAP, RETURN_TYPE_SEARCH_KEYWORDSEARCH_CITYLIST and
	 * RETURN_TYPE_SEARCH_KEYWORDSEARCH_COUNTRYLIST. The numbers are not in declaration order (the
	 * search list types are 5, 13, 12 and 14), so a new value must be checked against all of them
	 * rather than chosen as the next in sequence.
	 */
	public static final int RETURN_TYPE_CUR_POS = 1;
	public static final int RETURN_TYPE_MAP_POINT = 2;
	public static final int RETURN_TYPE_COLLECT = 3;
	public static final int RETURN_TYPE_HISTORY = 4;
	public static final int RETURN_TYPE_SEARCH_KEYWORDSEARCH_CITYLIST = 5;
	public static final int RETURN_TYPE_SEARCH_KEYWORDSEARCH_COUNTRYLIST = 13;
	public static final int RETURN_TYPE_SEARCH_SPEAKSEARCH_COUNTRYLIST = 12;
	public static final int RETURN_TYPE_SEARCH_SPEAKSEARCH_CITYLIST = 14;
	public static final int RETURN_TYPE_AROUND = 6;
	public static final int RETURN_TYPE_DETAIL = 7;
	public static final int RETURN_TYPE_CITYMAP = 8;
	public static final int RETURN_TYPE_CATEGORYTONAVIDOG = 9;
	public static final int RETURN_TYPE_FROM_AROUNDLIST = 10;
	public static final int RETURN_TYPE_FROM_AR = 11;

	public static final String AROUNDLIST_TO_NAVIDOG_TYPE = "aroundlist_to_navidog_type";
	public static final int AROUNDLIST_NAVIDOG_TYPE_ITEM = 1;
	public static final int AROUNDLIST_NAVIDOG_TYPE_BACK = 2;

	public static final String KEY_ISFROM_SPEAKSEARCH = "isfromspeaksearch";
	public static final String KEY_SPEACK_SEARCH_RESULT = "speaksearchresult";

	/** 地图（周边）搜索，地图中心点的lon和lat */
	public static final String KEY_MAP_LON = "maplon";
	public static final String KEY_MAP_LAT = "maplat";

	/** 当前位置的lon和lat */
	public static final String KEY_LON = "lon";
	public static final String KEY_LAT = "lat";

	/** 从搜索页面到navi页面，选中项POI类型 */
	public static final String KEY_POI_TYPE = "poiType";
	/** 记录页面入口 */
	public static final String KEY_ENTER_POSITION = "enterPosition";
	/** 选择poi点数据内存地址数据 */
	public static final String KEY_POISERVICE_POINT = "poiServicePoint";

	/** 城市地图跳转参数，地图位置名称、经度、纬度、城市级别 */
	public static final String CITY_MAP_AREANAME = "city_map_name";
	public static final String CITY_MAP_LON = "city_map_lon";
	public static final String CITY_MAP_LAT = "city_map_lat";
	public static final String CITY_MAP_LEVEL = "city_map_level";

	/** 历史记录查询界面不同参数名称 */
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_SOURCE = "source";
	public static final String KEY_NAME = "name";
	/** 历史记录查询界面不同参数值 */
	public static final String HISTORY_RECORD_LOOKUP_POI = "poi";
	/**
	 * Keys of every history map built by loadHistoryRecord and refeshRecord. The same strings
	 * double as intent extra names in historyItemClick and in the AIDog branch of
	 * dialogRequestRouteData, so a history point is read on the other side under these keys.
	 */
	public static final String HISTORY_RECORD_LOOKUP_ADDRESS = "address";
	public static final String HISTORY_RECORD_LOOKUP_TELEPHONE = "telephone";
	public static final String HISTORY_RECORD_LOOKUP_LON = "lon";
	public static final String HISTORY_RECORD_LOOKUP_LAT = "lat";
	public static final String HISTORY_RECORD_LOOKUP_POIGID = "poigid";

	/** 页面跳转参数，关键字查询 */
	public final static String KEY_KEYWORD = "keyword";

	/** AIDOG设置列表点击类型 */
	public static final int POI_TYPE_START = 0;
	/**
	 * mPoiType falls back to POI_TYPE_END when the launching intent lacks KEY_POI_TYPE; only
	 * POI_TYPE_HOME and POI_TYPE_COMPANY give the AIDog confirmation dialogs a prompt text, any
	 * other value leaves the prompt empty.
	 */
	public static final int POI_TYPE_END = 1;
	public static final int POI_TYPE_HOME = 2;
	public static final int POI_TYPE_COMPANY = 3;

	public static final String KEY_POIGID = "poigid";

	public static final String KEY_IS_FROM_RESULT_LIST_BUTTON = "isFromResultListButton";
	public static final String KEY_IS_NO_SPEAK_RESULT = "isNoSpeakResult";

	public static final String RETURN_COLLECTION_ID = "return_collection_id";
	public static final String RETURN_PAGEID_FROM_RESULTLIST = "return_pageid";

	/** poi服务库中用到的自有sdk主题分类 */
	public static final int PTHEME_NONE = 0;
	/**
	 * Of these theme codes only PTHEME_AT_TICKETS is tested, against pPThemeTypeArray, to decide
	 * whether a result row shows its marker image.
	 */
	public static final int PTHEME_COM_ACTIVITIES = 2;
	public static final int PTHEME_AT_TICKETS = 5;
	public static final int PTHEME_CAR_OFFER = 45;

	/** poi服务库中用到的自有sdk重第三方分类 */
	public static final int PSTT_NONE = 0;
	/**
	 * PSTT_JIMI is searched for in pPSThirdTypeArray; a match shows the marker image and skips the
	 * ticket-theme check for that row.
	 */
	public static final int PSTT_JIMI = 1;
	public static final String KEY_POISERVICE_CATEGORYTONAVIDOGDATA = "key_poiservice_categorytonavidogdata";
	/** 结果列表的显示来源标记 **/
	public static int LIST_SHOW_FROM = 0;
	/**
	 * LIST_SHOW_FROM is static and records how the result list came to be shown; onKeyDown reads
	 * it to choose between finishing and returning to the search form, and destroymInstance and a
	 * city-list pick reset it to 0.
	 */
	public static int LIST_SHOW_LISTBUTTON = 1;
	/** 搜索进入该页 **/
	public static int LIST_SHOW_SEARCH = 2;
	/** 返回的从上一级页面 的类型 **/
	public static int NAVIDOG_TYPE_FROM = 0;
	/**
	 * NAVIDOG_TYPE_FROM is static and read only in onNewIntent: NAVIDOG_EDIT_FROM brings back an
	 * empty search form, NAVIDOG_BUTTON_FROM shows the kept result list, and any other value
	 * leaves the layouts unchanged.
	 */
	public static final int NAVIDOG_EDIT_FROM = 1;
	public static final int NAVIDOG_BUTTON_FROM = 2;
	/** 当前搜索页实例，aidog进入时不赋值 **/
	public static KeywordSearchActivity mInstance = null;
	/** 是否存在列表 **/
	public static boolean isShowList = false;
	/** 定义了点击的是pre还是next按钮 **/
	public static int ONCLICK_TYPE = -1;
	/**
	 * ONCLICK_TYPE is -1 after every new search, which makes pageSetting leave pageIndex alone
	 * until a pager button sets ONCLICK_P or ONCLICK_NEXT.
	 */
	public static final int ONCLICK_P = 0;
	public static final int ONCLICK_NEXT = 1;
	// 请求城市结果列表，每页显示10条
	public static final int REQUEST_CITY_RESULT_COUNT = 20;
	/**
	 * The first city request asks for REQUEST_CITY_RESULT_COUNT results while rows are shown
	 * REQUEST_CITY_RESULT_COUNT_SHOW per page, so page 2 is drawn from the first response without
	 * a new request. The literal 10 used in getTotalPage, CityListAdapter and the click offset
	 * matches this page size and the ten imageViewPois icons.
	 */
	public static final int REQUEST_CITY_RESULT_COUNT_SHOW = 10;
	// 请求全国数据列表的条数
	public static final int REQUEST_COUNTRY_REQUEST_COUNT = 5;

	/** 城市搜索 */
	private POIService t_POIService;
	/**
	 * Point last picked from the city list or a nationwide row; toaidog sends it to
	 * AIDogSetActivity, so it must be set before the AIDog confirmation dialog is opened.
	 */
	private POIServicePoint mCityChooseData;
	/** 关键字 */
	private EditText mKeywordText;
	/** 本地搜索按钮 */
	private Button mSearch;
	/** 清空历史记录按钮 */
	private Button mClean;
	/** 结果列表标题 */
	private TextView mTitle;

	/** 历史记录数据 */
	private List<Map<String, String>> mHistoryRecord;
	/** 历史记录列表 */
	private ListView mHistoryList;
	/** 当前选择的历史记录 */
	private Map<String, String> mCurChooseData;
	/** 无结果提示 */
	private TextView mNoResult;
	/** 全国结果无结果提示 */
	private TextView mCountryNoResult;
	/** 历史记录列表适配器 */
	private SimpleAdapter mAdapter;

	/** 城市map数据 */
	private ArrayList<POIMapCityList> mappointResultList = new ArrayList<POIMapCityList>();

	/**
	 * Selects both the TXT_MSG entry and the dialog type; dialogAidog switches on this field
	 * rather than on its parameter, so every caller assigns it first.
	 */
	private int dialogIndex = 0;
	/**
	 * Decides what the yes button of the two-button dialog in dialogRequestRouteData does: true
	 * wipes all history, false sends the chosen history point to AIDogSetActivity.
	 */
	private boolean isClearDialog = false;

	/** 传入的类型参数 */
	private int mPoiType;
	/**
	 * Copied from the launching intent in onCreate and echoed unchanged in the history, city and
	 * nationwide result intents sent back to NaviDogActivity.
	 */
	private int mEnterPosition;
	/**
	 * ACTION_TYPE_POI returns picks to NaviDogActivity; ACTION_TYPE_AIDOG turns picks into a
	 * confirmation dialog, hides the detail buttons and keeps mInstance unset.
	 */
	private int mActionType;

	/** 表示主界面显示 **/
	private LinearLayout keyword_search_layout = null;
	/** 表示结果列表界面 **/
	private RelativeLayout keyword_result_layout = null;
	/** 表示国家&&&城市的结果列表界面 **/
	private LinearLayout country_result_layout = null;
	/** 表示国家&&&城市Tab **/
	private RadioButton mCityTab, mCountryTab;
	/** 存放城市结果列表数据 **/
	List<POIServicePoint> mCityResultList = new ArrayList<POIServicePoint>();
	/** 城市结果列表 **/
	ListView mCityListView = null;
	/** 记录请求返回的keyword,用于数据的显示 **/
	private String t_keyWordString = "";
	/** 键盘的隐藏与显示 **/
	InputMethodManager imm = null;

	/** 定义全国请求的结果列表对象和响应的结果以及适配器 **/
	private POIService mcountryPOIService;
	/**
	 * Nationwide data: recommended points come first as childless groups, followed by one group
	 * per mCityList entry, and mAllResult maps a city's pAreaName to its fetched points. All four
	 * are created in initCountryData, so they stay null until the nationwide tab is first opened.
	 */
	private List<POIServicePoint> mRecommendList;
	private List<POICityList> mCityList;
	private Map<String, List<POIServicePoint>> mAllResult;
	private CountryListAdapter countrymAdapter;
	/** 全国结果列表 **/
	private ExpandableListView mExpandableListView;

	/** 防止重复请求 **/
	private boolean mIsRequesting;
	/**
	 * Cities waiting for their own request: expanding an empty city group puts it at the head,
	 * collapsing removes it, and mCurRequestCity holds the city in flight until a country callback
	 * clears it.
	 */
	private Vector<POICityList> mRequestQueue;
	private POICityList mCurRequestCity;
	private POIService mCityPoiService = null;
	/**结果列表每项的序号图标**/
	int[] imageViewPois = { R.drawable.poi_a, R.drawable.poi_b, R.drawable.poi_c, R.drawable.poi_d, R.drawable.poi_e,
			R.drawable.poi_f, R.drawable.poi_g, R.drawable.poi_h, R.drawable.poi_i, R.drawable.poi_j };
	/**国家定点服务列表是否需要初始化,默认复位*/
	public boolean countryButtonisNeedInit = false;
	/**城市定点服务列表是否需要初始化,默认复位*/
	public boolean cityButtonisNeedInit = false;
	/** 票务入口 **/
	private RelativeLayout keyword_search_ticketlayout;
	private ImageView keyword_search_deleteimg;
	/**存在国家数据的adapter**/
	private boolean hasCountryAdapter = false;
	private CityListAdapter mcityListAdapter = null;
	/**存放自定义page部分，其中在setAdapter时，addfooter使用**/
	private View pageFooter = null;
	/**
	 * Footer views added under the city list; CityListAdapter.getView compares currentPage's text
	 * with "1" and with the page count to enable or disable the pager buttons.
	 */
	private TextView currentPage = null;
	private TextView totalPage = null;
	private ImageButton pButton = null;
	private ImageButton nButton = null;
	/**
	 * Holds the total result count reported by the service, not a page count; getTotalPage turns
	 * it into pages, e.g. 25 results give 3 pages.
	 */
	private int totalPageNum = 0;
	/**当前页索引**/
	int pageIndex = 1;
	/**第二页首次从第一页跳转的标记，此时第二页的数据取自第一次请求的结果**/
	private boolean isFirstThirdPage = true;

	/** 对话框提示文字 **/
	private static final String[] TXT_MSG = {
			"正在请求数据，请等待……",// 0
			"网络错误",// 1
			"客户端错误 ",// 2
			"无匹配结果",// 3
			"客户端请求参数出现错误",// 4
			"读取索引数据时出现异常", // 5
			"解析查询字符时出现异常", // 6
			"未知错误" // 7
	};

	/** 对话框类型 */
	private static final int DIALOG_LOADING = 0;
	/**
	 * Values 0 to 7 double as indexes into TXT_MSG; DIALOG_AIDOG_SETTING lies past its end and is
	 * handled only by dialogAidog, which builds its own prompt for it.
	 */
	private static final int DIALOG_NET_ERR = 1;
	private static final int DIALOG_CLIENT_ERR = 2;
	private static final int DIALOG_NOCOUNT_ERR = 3;
	private static final int DIALOG_CLIENT_PARAM_ERR = 4;
	private static final int DIALOG_READ_INDEX_ERR = 5;
	private static final int DIALOG_ANALYSIS_ERR = 6;
	private static final int DIALOG_OTHER_ERR = 7;
	private static final int DIALOG_AIDOG_SETTING = 8;

	/**
	 * dialog
	 */
	Dialog dialog = null;

	/** 监听点击事件处理 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.keyword_search_local:
				// A keyword made only of spaces counts as empty, so the button does nothing
				// instead of starting a request.
				if (mKeywordText.getText() != null
						&& mKeywordText.getText().toString().trim().length() > 0) {
					requestCityPOI();
				}
				break;
			case R.id.keyword_search_ticketlayout:// 点击票务入口打开网页
				// The ticket address is the ticket_url resource followed by the literal "6" and
				// the suffix returned by Utility.GetTicketURL.
				Utility.startNavidogBrowse(KeywordSearchActivity.this, null, getResources().getString(
						R.string.ticket_url)
						+ "6" + Utility.GetTicketURL(KeywordSearchActivity.this));
				break;
			case R.id.keyword_search_deleteimg:// 点击imageview进行关闭
				  // Clearing isShowTicket as well as hiding the banner makes onCreate start with
				  // the banner hidden while the flag stays false.
				  isShowTicket = false;
				  keyword_search_ticketlayout.setVisibility(View.GONE);
				break;
			case R.id.keyword_search_clean:
				// Set before the dialog so its yes button wipes history; the -1 prompt id is never
				// used as an index because isClear is true.
				isClearDialog = true;
				dialogRequestRouteData(-1, true, "真的确定要清空历史记录吗?");
				break;
			}
		}
	};

	/** 监听ListView单击事件处理 */
	private AdapterView.OnItemClickListener mOnHisToryItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			// position indexes mHistoryRecord directly because the SimpleAdapter wraps that same
			// list and the history ListView has no header.
			mCurChooseData = mHistoryRecord.get(position);
			historyItemClick();
		}
	};

	/** 监听详情事件 */
	private View.OnClickListener mDetailListener = new View.OnClickListener() {
		public void onClick(View view) {
			// The tag is the row's POIServicePoint, put on the detail image by the city and
			// nationwide adapters' getView methods.
			POIServicePoint t_POIServicePoint = (POIServicePoint) view.getTag();
			// 启动查询poi详情页面
			Intent intent = new Intent(KeywordSearchActivity.this,
					PoiDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			Bundle bundle = new Bundle();
			bundle.putLong("poi_id", t_POIServicePoint.poiServiceBaseData.poigid);
			bundle.putInt("poi_sourcetype",	t_POIServicePoint.poiServiceBaseData.nSource);
			bundle.putInt("poi_lon", t_POIServicePoint.poiServiceBaseData.lon);
			bundle.putInt("poi_lat", t_POIServicePoint.poiServiceBaseData.lat);
			bundle.putString("poi_name", t_POIServicePoint.poiServiceBaseData.pName);
			bundle.putString("poi_address",	t_POIServicePoint.poiServiceBaseData.pAddress);
			bundle.putString("poi_tel", t_POIServicePoint.poiServiceBaseData.pPhoneNumber);
			// 添加标记为poi详情到关键字搜索页面
			bundle.putBoolean("poidetail_from_where", true);
			intent.putExtras(bundle);

			// The point is stored before the detail screen opens; the on-screen history list is
			// not reloaded here.
			addToHistory(t_POIServicePoint);
			startActivity(intent);
		}
	};

	/**
	 * 城市初始化
	 * 
	 */
	public void initmCityPOIService() {
		// Wires this screen to the shared CityListAdapterFn and prepares the city list; the
		// adapter is not attached here, searchIfSuccess attaches it once results arrive.
		cityListFn = CityListAdapterFn.getCityListAdapterFnI8nstance();
		/** 非aidog进入时注册普通监听 **/
		if (mActionType!=1) {
			if (cityListFn != null
					&& cityListFn.getAiDogCityListSearchFn() != null) {
				cityListFn.setAiDogCityListSearchFnNull();
			}
			cityListFn.setCityListListener(this);
		}else{
			/** 从aidog进入时注册aidog监听 **/
			cityListFn.setAiDogCityListSearchFn(this);
		}
		// The city POIService is obtained from cityListFn rather than created, yet onDestroy still
		// destroys it and nulls the field.
		t_POIService = cityListFn.getPOIServicetmp();

		t_POIService.POIServiceSetStartEndIndex(REQUEST_CITY_RESULT_COUNT);

		mcityListAdapter = new CityListAdapter();
		mCityListView = (ListView) findViewById(R.id.keyword_search_result_list_city);
		initPageFooter();
		// The footer is added while the list has no adapter, before searchIfSuccess sets one.
		mCityListView.addFooterView(pageFooter);
		mCityListView.setOnItemClickListener(mCityItemClickListener);
	}

	private int mCityLat;
	private int mCityLon;
	private int mLat;
	private int mLon;

	private countryListAdapterFn countryListFn = null;
	private CityListAdapterFn cityListFn = null;

	/**
	 * 国家初始化
	 */
	public void initCountryPOIService() {
		// An existing nationwide service is destroyed before a new one replaces it, so reopening
		// the tab after initSome does not leave the old one running.
		if (mcountryPOIService != null) {
			mcountryPOIService.POIServiceDestroy();
		}
		mcountryPOIService = new POIService(Utility.getVerManInstance().VmgetProver());
		// Five results per request for the nationwide overview; requestCityListData raises this to
		// 100 for per-city requests.
		mcountryPOIService.POIServiceSetStartEndIndex(REQUEST_COUNTRY_REQUEST_COUNT);
		countryListFn = new countryListAdapterFn();
		countrymAdapter = new CountryListAdapter();
	}

	/**
	 * 取消正在进行的请求并清空缓存
	 */
	public void cacleAndcanche() {
		// Each service is cancelled only while busy, then has its cache cleaned; a null service,
		// such as the nationwide one before its tab is opened, is skipped.
		if (t_POIService != null ) {
			if (t_POIService.POIServiceIsBusy()) {
				t_POIService.POIServiceCancel();
			}
			t_POIService.POIServiceCleanCache();
		}
		if (mcountryPOIService != null ) {
			if (mcountryPOIService.POIServiceIsBusy()) {
				mcountryPOIService.POIServiceCancel();
			}
			mcountryPOIService.POIServiceCleanCache();
		}
		
	}

	public void adapter() {
	}

	/**
	 * 国家和城市初始化
	 */
	private void initLib() {
		// Layouts and the title are looked up before initRadios and initmCityPOIService, which
		// attach listeners to views in them.
		keyword_search_layout = (LinearLayout) findViewById(R.id.linear11);
		keyword_result_layout = (RelativeLayout) findViewById(R.id.r2);
		country_result_layout = (LinearLayout) findViewById(R.id.country_list_layout);
		mTitle = (TextView) findViewById(R.id.keyword_search_result_title);

		initRadios();
		initmCityPOIService();
	}

	/** 初始化城市和全国Tab */
	private void initRadios() {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.keyword_search_result_radiogroup);
		// Both tabs are found by the tag strings from resources, not by id, so the layout's tags
		// must match keyword_search_result_tag_city and keyword_search_result_tag_country.
		mCityTab = (RadioButton) radioGroup.findViewWithTag(getResources().getString(
				R.string.keyword_search_result_tag_city));
		mCityTab.setOnCheckedChangeListener(this);
		mCountryTab = (RadioButton) radioGroup.findViewWithTag(getResources().getString(
				R.string.keyword_search_result_tag_country));
		mCountryTab.setOnCheckedChangeListener(this);
	}

	/** tab切换监听处理 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The listener also fires for the tab being unchecked; only the newly checked tab acts.
		// Selecting the city tab points the city service's callbacks back at cityListFn.
		if (buttonView == mCityTab && isChecked) {
			if (t_POIService != null && cityListFn != null) {
				t_POIService.POIServiceNotify(cityListFn);
			}
			if (mExpandableListView != null) {
				mExpandableListView.setVisibility(ListView.GONE);
			}
			if (mCityListView != null) {
				mCityListView.setVisibility(ListView.VISIBLE);
			}
		} else if (buttonView == mCountryTab && isChecked) {
			// countryButtonisNeedInit is false until a country callback arrives, and initSome
			// resets it, so the first open after each reset builds a fresh service and fresh
			// containers.
			if (!countryButtonisNeedInit) {
				initCountryPOIService();
				initCountryData();
			}
			if (mcountryPOIService != null && countryListFn!=null) {
				mcountryPOIService.POIServiceNotify(countryListFn);
			}
			// hasCountryAdapter false means nothing has been shown for this keyword yet, so the
			// overview is requested again with the page size put back to 5; otherwise the existing
			// list is simply shown.
			if (!hasCountryAdapter){
				mcountryPOIService.POIServiceSetStartEndIndex(REQUEST_COUNTRY_REQUEST_COUNT);
				requestCountryData();
			}else {
				mExpandableListView.setVisibility(ExpandableListView.VISIBLE);
			}
			mCityListView.setVisibility(ListView.GONE);
		}
	}

	public void requestCountryData() {
		// State 0 or 1 sends the auto-login uid, other states send null. User info is attached
		// only when a last location exists, and the keyword request is sent either way.
		int temp_state = Utility.getUidManInstance().Uidm_islogin();
		/**
		 * 已登录时带上用户id
		 */
		if (temp_state == 0 || temp_state == 1) {
			if (Utility.getLocationKit().getlastloc() != null) {
				mcountryPOIService.POIService_UserInfor(Utility.getUidManInstance()
						.uidm_getautologinuid(), Utility.getLocationKit().getlastloc().lat,
						Utility.getLocationKit().getlastloc().lon);
			}
		} else {// 未登录进行的定制代码
			if (Utility.getLocationKit().getlastloc() != null) {
				mcountryPOIService.POIService_UserInfor(null, Utility.getLocationKit().getlastloc().lat,
						Utility.getLocationKit().getlastloc().lon);
			}
		}
		// Uses t_keyWordString from the last city search, not whatever is now typed, so both tabs
		// show results for the same keyword.
		mcountryPOIService.POIServiceKeyWordRequest(t_keyWordString, true);
		dialogIndex = 0;
		// dialogIndex is set first because dialogAidog reads the field, not its argument.
		dialogAidog(0);
	}

	/** 发起城市关键字搜索 */
	public void requestCityPOI() {
		// Starts a fresh city search: stale requests and caches are dropped, the city tab is
		// checked, list data and paging state are reset, and only then is the request sent.
		cacleAndcanche();
		if (t_POIService == null) {
			t_POIService = new POIService(Utility.getVerManInstance().VmgetProver());
		}
		imm.hideSoftInputFromWindow(mKeywordText.getWindowToken(), 0);
		// Checking the city tab runs onCheckedChanged when the nationwide tab was showing, which
		// hides the expandable list and shows the city list.
		resetRadio();
		hasCountryAdapter = false;
		cacheListData();
		t_POIService.POIServiceNotify(cityListFn);
		t_POIService.POIServiceSetStartEndIndex(REQUEST_CITY_RESULT_COUNT);
		pageIndex = 1;
		currentPage.setText("" + pageIndex);
		ONCLICK_TYPE = -1;
		isFirstThirdPage = true;
		t_keyWordString = mKeywordText.getText().toString();
		// The request type held before this search is kept so the loading dialog's button and
		// doSearchIfError can restore it.
		currentCallBackType = cityListFn.getRequestType();
		boolean isSucess;
		// The two calls differ only in the final flag, which is true for an AIDog entry.
		if (mActionType == ACTION_TYPE_AIDOG) {
			isSucess = t_POIService.POIServiceKeyWordRequestByPos(t_keyWordString, mCityLon, mCityLat, mLon, mLat,
					true);
		} else {
			isSucess = t_POIService.POIServiceKeyWordRequestByPos(t_keyWordString, mCityLon, mCityLat, mLon, mLat,
					false);
		}
		if (isSucess) {
			// 标记当前请求类型
			cityListFn.setRequestType(74565);
			dialogIndex = DIALOG_LOADING;
			dialogAidog(dialogIndex);
		} else {
			// When the request cannot be sent no loading dialog is shown and the screen stays as
			// it was.
			showToast("请求失败！");
		}
	}

	/** 历史记录点击处理 */
	public void historyItemClick() {
		if (mActionType == ACTION_TYPE_POI) {
			// Logs a statistics click with the auto-login uid before returning the history point
			// to the map.
			Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_CLICK_POINT,
					Utility.getUidManInstance().uidm_getautologinuid(), Sstat.CP_POILIST_MAP);
			// 返回到navi地图并搜寻设置该点
			Intent intent = new Intent(this, NaviDogActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra(KEY_RETURN_TYPE, RETURN_TYPE_HISTORY);
			intent.putExtra(KEY_POI_TYPE, mPoiType);
			intent.putExtra(KEY_ENTER_POSITION, mEnterPosition);
			intent.putExtra(HISTORY_RECORD_LOOKUP_POI,
					mCurChooseData.get(HISTORY_RECORD_LOOKUP_POI));
			intent.putExtra(HISTORY_RECORD_LOOKUP_ADDRESS,
					mCurChooseData.get(HISTORY_RECORD_LOOKUP_ADDRESS));
			intent.putExtra(HISTORY_RECORD_LOOKUP_TELEPHONE,
					mCurChooseData.get(HISTORY_RECORD_LOOKUP_TELEPHONE));
			intent.putExtra(HISTORY_RECORD_LOOKUP_LON,
					mCurChooseData.get(HISTORY_RECORD_LOOKUP_LON));
			intent.putExtra(HISTORY_RECORD_LOOKUP_LAT,
					mCurChooseData.get(HISTORY_RECORD_LOOKUP_LAT));
			intent.putExtra(HISTORY_RECORD_LOOKUP_POIGID, mCurChooseData
					.get(HISTORY_RECORD_LOOKUP_POIGID));
			// Every history field is passed as the string stored in the map; lon, lat and poigid
			// stay decimal strings.
			startActivity(intent);
			// 保存当前history记录
			updateHistoryPoiData(mCurChooseData);
			// This screen finishes unless it is the instance NaviDogActivity keeps for returning
			// to the result list.
			if (NaviDogActivity.mCurResultListActivity == null
					|| NaviDogActivity.mCurResultListActivity != mInstance) {
				cacleAndcanche();
				destroymInstance();
			}
		} else if (mActionType == ACTION_TYPE_AIDOG) {
			/** 从aidog进来询问是否设置为家和公司的位置 */
			isClearDialog = false;
			String clearstr = "";
			if (mPoiType == POI_TYPE_HOME) {
				clearstr = "您确定选定该点为家的位置吗？";
			} else if (mPoiType == POI_TYPE_COMPANY) {
				clearstr = "您确定选定该点为公司的位置吗？";
			}
			dialogRequestRouteData(-1, true, clearstr);
		}

	}

	/**
	 * Sends one city-map area back to NaviDogActivity as RETURN_TYPE_CITYMAP with its name,
	 * coordinates and map level, then dismisses the dialog and finishes through destroymInstance.
	 */
	public void backToMap(POIMapCityList _mapList) {

		Intent cityMapIntent = new Intent(this, NaviDogActivity.class);
		cityMapIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		cityMapIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		cityMapIntent.putExtra(KEY_RETURN_TYPE, RETURN_TYPE_CITYMAP);

		cityMapIntent.putExtra(CITY_MAP_AREANAME, _mapList.pAreaName);
		cityMapIntent.putExtra(CITY_MAP_LON, _mapList.nLon);
		cityMapIntent.putExtra(CITY_MAP_LAT, _mapList.nLat);
		cityMapIntent.putExtra(CITY_MAP_LEVEL, _mapList.dwMapLevel--);

		startActivity(cityMapIntent);
		destroyDialog();
		destroymInstance();
	}

	/** 展开监听处理 */
	private ExpandableListView.OnGroupExpandListener mExpandListener = new ExpandableListView.OnGroupExpandListener() {

		public void onGroupExpand(int groupPosition) {
			// Group positions cover recommended points first, so subtracting mRecommendList.size()
			// gives the city index; with 2 recommended points, group 3 is city 1. Recommended
			// groups fall outside the range and are ignored.
			if (groupPosition - mRecommendList.size() >= 0
					&& groupPosition - mRecommendList.size() < mCityList.size()) {
				if (mAllResult.get(mCityList.get(
						groupPosition - mRecommendList.size()).pAreaName) == null
						|| mAllResult.get(
								mCityList.get(groupPosition
										- mRecommendList.size()).pAreaName)
								.size() == 0) {
					// 如果存在，则移除该向量中的城市
					if (mRequestQueue.contains(mCityList.get(groupPosition
							- mRecommendList.size()))) {
						mRequestQueue.remove(mCityList.get(groupPosition
								- mRecommendList.size()));
					}

					POICityList city = (POICityList) mCityList
							.get(groupPosition - mRecommendList.size());
					// A city already being requested is not queued again; any other empty city
					// moves to the head of the queue so the one the user just opened is fetched
					// next.
					if (mCurRequestCity == null
							|| mCurRequestCity.nAreaCode != city.nAreaCode) {
						mRequestQueue.add(0, city);
					}
					// Does nothing if a request is already running; the running request's callback
					// calls it again and picks up this city.
					requestCityListData();
				}
			}
		}
	};

	/** 收起监听处理 */
	private ExpandableListView.OnGroupCollapseListener mCollapseListener = new ExpandableListView.OnGroupCollapseListener() {

		public void onGroupCollapse(int groupPosition) {
			// Collapsing an empty city group withdraws its pending request; a request already in
			// flight is not cancelled.
			if (groupPosition - mRecommendList.size() >= 0
					&& groupPosition - mRecommendList.size() < mCityList.size()) {
				if (mAllResult.get(mCityList.get(
						groupPosition - mRecommendList.size()).pAreaName) == null
						|| mAllResult.get(
								mCityList.get(groupPosition
										- mRecommendList.size()).pAreaName)
								.size() == 0) {
					// 如果存在，则移除该向量中的城市
					if (mRequestQueue.contains(mCityList.get(groupPosition
							- mRecommendList.size()))) {
						mRequestQueue.remove(mCityList.get(groupPosition
								- mRecommendList.size()));
					}
				}
			}
		}
	};

	/** 父列表单击事件处理 */
	private ExpandableListView.OnGroupClickListener mGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		public boolean onGroupClick(ExpandableListView parent, View view,
				int groupPosition, long id) {
			// City headers carry a POICityHolder tag and are skipped here, so only
			// recommended-point groups are treated as picks.
			if (view.getTag() != null
					&& view.getTag() instanceof POIServicePointHolder) {

				// The point comes from the detail image's tag, set to the row's POIServicePoint
				// when the row was bound.
				mCityChooseData = (POIServicePoint) ((POIServicePointHolder) view
						.getTag()).detail.getTag();
				if (mActionType == ACTION_TYPE_POI) {
					// 返回定点服务
					Intent intent = new Intent(KeywordSearchActivity.this,
							NaviDogActivity.class);

					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra(KEY_POI_TYPE, mPoiType);
					intent.putExtra(KEY_ENTER_POSITION, mEnterPosition);
					intent.putExtra(KEY_RETURN_TYPE,
							RETURN_TYPE_SEARCH_KEYWORDSEARCH_COUNTRYLIST);
					intent.putExtra(KEY_POISERVICE_POINT, mCityChooseData);
					startActivity(intent);
					if (mActionType != ACTION_TYPE_AIDOG) {
						NaviDogActivity.mCurResultListActivity = mInstance;
					}

					addToHistory(mCityChooseData);
					// The in-memory list is rebuilt from the history store so it includes the
					// point just added.
					if (mHistoryRecord != null) {
						mHistoryRecord.clear();
						loadHistoryRecord();
					}
					if (NaviDogActivity.mCurResultListActivity != null
							&& NaviDogActivity.mCurResultListActivity == mInstance) {
						mAdapter.notifyDataSetChanged();
					}
				} else if (mActionType == ACTION_TYPE_AIDOG) {
					// In AIDog mode the confirmation opens only when no other dialog is showing.
					if (dialog == null) {
						dialogIndex = 8;
						dialogAidog(dialogIndex);
					}
				}
			}
			// Returning false lets ExpandableListView carry on with its normal expand and collapse
			// handling.
			return false;
		}
	};

	/** 子列表单击事件处理 */
	private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {

		public boolean onChildClick(ExpandableListView parent, View view,
				int groupPosition, int childPosition, long id) {
			// The loading placeholder row has no tag, so tapping it does nothing.
			if (view.getTag() != null
					&& view.getTag() instanceof POIServicePointHolder) {
				mCityChooseData = (POIServicePoint) ((POIServicePointHolder) view
						.getTag()).detail.getTag();

				if (mActionType == ACTION_TYPE_POI) {
					// 返回定点服务
					Intent intent = new Intent(KeywordSearchActivity.this,
							NaviDogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra(KEY_POI_TYPE, mPoiType);
					intent.putExtra(KEY_ENTER_POSITION, mEnterPosition);
					intent.putExtra(KEY_RETURN_TYPE,
							RETURN_TYPE_SEARCH_KEYWORDSEARCH_COUNTRYLIST);
					intent.putExtra(KEY_POISERVICE_POINT, mCityChooseData);
					startActivity(intent);
					if (mActionType != ACTION_TYPE_AIDOG) {
						NaviDogActivity.mCurResultListActivity = mInstance;
					}
					addToHistory(mCityChooseData);
					if (mHistoryRecord != null) {
						mHistoryRecord.clear();
						loadHistoryRecord();
					}
					if (NaviDogActivity.mCurResultListActivity != null
							&& NaviDogActivity.mCurResultListActivity == mInstance) {
						mAdapter.notifyDataSetChanged();
					}
				} else if (mActionType == ACTION_TYPE_AIDOG) {
					// Unlike a group click, a child click opens the confirmation even when another
					// dialog is up; dialogAidog dismisses that one first.
					dialogIndex = 8;
					dialogAidog(dialogIndex);
				}
			}
			return false;
		}
	};

	/** 添加一条到历史记录 */
	private void addToHistory(POIServicePoint point) {
		// Null name, address or phone are stored as empty strings so the history entry never holds
		// nulls for them.
		HistoryPoiData poiData = new HistoryPoiData();
		poiData.poi = point.poiServiceBaseData.pName == null ? ""
				: point.poiServiceBaseData.pName;
		poiData.address = point.poiServiceBaseData.pAddress == null ? ""
				: point.poiServiceBaseData.pAddress;
		poiData.telephone = point.poiServiceBaseData.pPhoneNumber == null ? ""
				: point.poiServiceBaseData.pPhoneNumber;
		poiData.lon = point.poiServiceBaseData.lon;
		poiData.lat = point.poiServiceBaseData.lat;
		poiData.poigid = point.poiServiceBaseData.poigid;
		Utility.getHistoryPoi().HistoryPoiadddata(poiData);
	}

	public void refeshRecord(POIServicePoint mCountryCurChooseData) {
		// Overwrites the first entry of the in-memory history list; the list must not be empty,
		// and nothing is written to the history store. Null fields are kept as null, unlike in
		// addToHistory.
		HistoryPoiData poiData = new HistoryPoiData();
		poiData.poi = mCountryCurChooseData.poiServiceBaseData.pName;
		poiData.address = mCountryCurChooseData.poiServiceBaseData.pAddress;
		poiData.telephone = mCountryCurChooseData.poiServiceBaseData.pPhoneNumber;
		poiData.lon = mCountryCurChooseData.poiServiceBaseData.lon;
		poiData.lat = mCountryCurChooseData.poiServiceBaseData.lat;
		poiData.poigid = mCountryCurChooseData.poiServiceBaseData.poigid;
		Map<String, String> map = new HashMap<String, String>();
		map.put(HISTORY_RECORD_LOOKUP_POI, poiData.poi);
		map.put(HISTORY_RECORD_LOOKUP_ADDRESS, poiData.address);
		map.put(HISTORY_RECORD_LOOKUP_TELEPHONE, poiData.telephone);
		map.put(HISTORY_RECORD_LOOKUP_LON, "" + poiData.lon);
		map.put(HISTORY_RECORD_LOOKUP_LAT, "" + poiData.lat);
		map.put(HISTORY_RECORD_LOOKUP_POIGID, "" + poiData.poigid);
		mHistoryRecord.set(0, map);
	}

	/**
	 * 加入分页的布局
	 */
	public void initPageFooter() {
		// The footer is inflated without a parent and shown or hidden by searchIfSuccess depending
		// on whether there is more than one page.
		pageFooter = LayoutInflater.from(this).inflate(
				R.layout.aroundresultlistviewfoot, null);
		currentPage = (TextView) pageFooter.findViewById(R.id.currentPage);
		totalPage = (TextView) pageFooter.findViewById(R.id.totalPage);
		pButton = (ImageButton) pageFooter.findViewById(R.id.pButton);
		nButton = (ImageButton) pageFooter.findViewById(R.id.nextButton);
		nButton.setOnClickListener(nButtonListener);
		pButton.setOnClickListener(pButtonListener);
	}

	/**
	 * On page 2 that still shows the second half of the first response, going back needs no
	 * request: pageSetting moves pageIndex from 2 to 1 and the adapter is reattached. Returns
	 * false in that case and true when a request for the previous group is sent.
	 */
	public boolean lastPage() {
		ONCLICK_TYPE = ONCLICK_P;
		if (pageIndex == 2 && isFirstThirdPage) {
			pageSetting();
			t_POIService.POIServiceSetStartEndIndex(REQUEST_CITY_RESULT_COUNT_SHOW);
			mCityListView.setAdapter(mcityListAdapter);
			pageIndex = 1;
			return false;
		} else {
			requestPageData(false);
			return true;
		}
	}

	/**
	 * From page 1 of a fresh search, pageSetting moves pageIndex to 2 and the reattached adapter
	 * offsets rows by 10 to show results 10 to 19 of the first response. Later pages are
	 * requested, and the method then returns true.
	 */
	public boolean nextPage() {
		ONCLICK_TYPE = ONCLICK_NEXT;
		if (pageIndex == 1 && isFirstThirdPage) {
			pageSetting();
			t_POIService.POIServiceSetStartEndIndex(REQUEST_CITY_RESULT_COUNT_SHOW);
			mCityListView.setAdapter(mcityListAdapter);
			pageIndex = 2;
			return false;
		} else {
			requestPageData(true);
			return true;
		}
	}

	/**
	 * Ceiling division by the page size of 10: 20 results give 2 pages, 21 give 3, and 0 gives 0.
	 */
	public int getTotalPage(int total) {
		int yushu = total % 10;
		return yushu == 0 ? (total / 10) : (total / 10 + 1);
	}

	private View.OnClickListener pButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			lastPage();
		}
	};
	private View.OnClickListener nButtonListener = new View.OnClickListener() {

		public void onClick(View v) {
			nextPage();
		}
	};

	public void requestPageData(boolean nextOrLast) {

		// cityListFn is made the callback target again before asking for a group, since the tab
		// handler may have set a different one.
		t_POIService.POIServiceNotify(cityListFn);
		destroyDialog();
		dialogIndex = 0;
		dialogAidog(dialogIndex);
		// The page number is not changed here; pageSetting advances it when the requested group
		// arrives in searchIfSuccess.
		if (nextOrLast) {
			// nextPage
			t_POIService.POIServiceGetNextGroupData();
		} else {
			// lastPage
			t_POIService.POIServiceGetFrontGroupData();
		}
	}

	public void initSome() {
		// Returns to the search form: requests are cancelled, list data cleared, the nationwide
		// tab marked for rebuilding and the paging state reset to page 1 of a fresh search.
		keyword_search_layout.setVisibility(View.VISIBLE);
		cacheListData();
		isShowList = false;
		cacleAndcanche();
		countryButtonisNeedInit=false;
		hasCountryAdapter = false;
		resetRadio();
		pageIndex = 1;
		currentPage.setText("" + pageIndex);
		ONCLICK_TYPE = -1;
		isFirstThirdPage = true;
		keyword_result_layout.setVisibility(View.GONE);
	}
	
	/**
	 * Clears the result containers but keeps them for reuse. mCurChooseData is only dropped, not
	 * cleared, because it may be a map held inside mHistoryRecord.
	 */
	public void cacheListData() {
		if (mCityResultList!=null&&mCityResultList.size()>0) {
			mCityResultList.clear();
		}
		if (mRecommendList!=null) {
			mRecommendList.clear();
		}
		if (mCityList!=null) {
			mCityList.clear();
		}
		if (mAllResult!=null) {
			mAllResult.clear();
		}
		if (mRequestQueue!=null) {
			mRequestQueue.clear();
		}
		if (mCurChooseData!=null) {
			mCurChooseData = null;
		}
	}
	
	/**
	 * Clears and nulls the result containers; once this has run, none of the adapters may be asked
	 * to bind rows again.
	 */
	public void destroyListData(){
		if (mCityResultList!=null&&mCityResultList.size()>0) {
			mCityResultList.clear();
			mCityResultList = null;
		}
		if (mRecommendList!=null) {
			mRecommendList.clear();
			mRecommendList = null;
		}
		if (mCityList!=null) {
			mCityList.clear();
			mCityList = null;
		}
		if (mAllResult!=null) {
			mAllResult.clear();
			mAllResult = null;
		}
		if (mRequestQueue!=null) {
			mRequestQueue.clear();
			mRequestQueue = null;
		}
		if (mCurChooseData!=null) {
			mCurChooseData.clear();
			mCurChooseData = null;
		}
	}
	
	public void destroymInstance() {
		// The static links are cleared only when this is the instance NaviDogActivity keeps; imm,
		// LIST_SHOW_FROM and NAVIDOG_TYPE_FROM are reset and the activity finishes in every case.
		if (NaviDogActivity.mCurResultListActivity != null
				&& NaviDogActivity.mCurResultListActivity == mInstance) {
			NaviDogActivity.mCurResultListActivity = null;
			mInstance = null;
		}
		imm = null;
		LIST_SHOW_FROM = 0;
		NAVIDOG_TYPE_FROM = 0;
		finish();
	}

	public void resetRadio() {
		// Checking the city tab fires onCheckedChanged only if it was not already checked.
		mCityTab.setChecked(true);
		mCountryTab.setChecked(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyword_search);
		// 获得navi界面传入的参数
		Intent intent = getIntent();
		// Missing extras fall back to POI_TYPE_END, position 0, ACTION_TYPE_POI and zero
		// coordinates.
		mPoiType = intent.getIntExtra(KEY_POI_TYPE, POI_TYPE_END);
		mEnterPosition = intent.getIntExtra(KEY_ENTER_POSITION, 0);
		mActionType = intent.getIntExtra(KEY_ACTION_TYPE, ACTION_TYPE_POI);
		// mInstance stays unset for an AIDog entry, so the back key and history picks from there
		// never treat it as the kept result list.
		if (mActionType != ACTION_TYPE_AIDOG) {
			/** 保存当前实例，aidog进入时不保存 **/
			mInstance = this;
		}
		mCityLon = intent.getIntExtra(KEY_MAP_LON, 0);
		mCityLat = intent.getIntExtra(KEY_MAP_LAT, 0);
		mLon = intent.getIntExtra(KEY_LON, 0);
		mLat = intent.getIntExtra(KEY_LAT, 0);
		String defaultKeyword = intent.getStringExtra(KEY_KEYWORD);
		/** ------------------------获得关键字并显示start*********** */
		mKeywordText = (EditText) findViewById(R.id.keyword_search_edit);
		// A missing KEY_KEYWORD extra leaves the field empty.
		mKeywordText.setText(defaultKeyword);
		mKeywordText.requestFocus();
		mSearch = (Button) findViewById(R.id.keyword_search_local);
		mSearch.setOnClickListener(mClickListener);
		mClean = (Button) findViewById(R.id.keyword_search_clean);
		mClean.setOnClickListener(mClickListener);

		/** ------------------------获得关键字并显示end*********** */
		keyword_search_ticketlayout = (RelativeLayout) findViewById(R.id.keyword_search_ticketlayout);
		keyword_search_ticketlayout.setOnClickListener(mClickListener);
		keyword_search_deleteimg = (ImageView) findViewById(R.id.keyword_search_deleteimg);
		keyword_search_deleteimg.setOnClickListener(mClickListener);
		// The ticket banner starts hidden whenever isShowTicket is false.
		if (!isShowTicket) {
			keyword_search_ticketlayout.setVisibility(View.GONE);
		}
		mHistoryList = (ListView) findViewById(R.id.keyword_search_list);
		mHistoryList.setOnItemClickListener(mOnHisToryItemClickListener);
		mHistoryRecord = new ArrayList<Map<String, String>>();
		mNoResult = (TextView) findViewById(R.id.keyword_search_history_noresult);
		// mClean and mNoResult are found before this call because loadHistoryRecord changes both.
		loadHistoryRecord();
		// The adapter wraps mHistoryRecord itself, so clearing and reloading that list followed by
		// notifyDataSetChanged refreshes the history view.
		mAdapter = new SimpleAdapter(this, mHistoryRecord,
				R.layout.keyword_search_list_item, new String[] { HISTORY_RECORD_LOOKUP_POI // 项目文本变量
				}, new int[] { R.id.keyword_search_list_item // 项目文本资源ID数组
				});
		mHistoryList.setAdapter(mAdapter);
		initLib();
		// imm is set last; it is used only after user actions such as starting a search.
		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

	}

	/** 加载历史记录 */
	private void loadHistoryRecord() {
		// Appends one map per stored entry without clearing the list first, so callers clear
		// mHistoryRecord before calling again; an empty store disables the clear button and shows
		// the empty text.
		int count = Utility.getHistoryPoi().HistoryPoigetcount();
		if (count <= 0) {
			mClean.setEnabled(false);
			mNoResult.setVisibility(View.VISIBLE);
		} else {
			mClean.setEnabled(true);
			HistoryPoiData poiData;
			for (int i = 0; i < count; ++i) {
				Map<String, String> map = new HashMap<String, String>();
				poiData = Utility.getHistoryPoi().HistoryPoigetdata(i);
				map.put(HISTORY_RECORD_LOOKUP_POI, poiData.poi);
				map.put(HISTORY_RECORD_LOOKUP_ADDRESS, poiData.address);
				map.put(HISTORY_RECORD_LOOKUP_TELEPHONE, poiData.telephone);
				map.put(HISTORY_RECORD_LOOKUP_LON, poiData.lon + "");
				map.put(HISTORY_RECORD_LOOKUP_LAT, poiData.lat + "");
				map.put(HISTORY_RECORD_LOOKUP_POIGID,
						String.valueOf(poiData.poigid));
				mHistoryRecord.add(map);
			}
			mNoResult.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static instance only if it still points at this activity, so a newer instance
		// keeps its link.
		if (mInstance == this) {
			mInstance = null;
		}
		if (mHistoryList != null) {
			mHistoryRecord.clear();
			mHistoryRecord = null;
		}
		destroyListData();
		if (cityListFn != null) {
			// The listener is removed before the services are destroyed so no callback reaches a
			// torn-down screen through cityListFn.
			cityListFn.removeListener(this);
		}
		if (t_POIService != null) {
			t_POIService.POIServiceDestroy();
			t_POIService = null;
		}
		if (mcountryPOIService != null) {
			mcountryPOIService.POIServiceDestroy();
			mcountryPOIService = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses and resumes the analytics session together with the activity.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// NaviDogService is stopped while this screen is in front; onUserLeaveHint starts it again
		// through Utility.startService when the user leaves by their own choice.
		getApplicationContext().stopService(
				new Intent(this, NaviDogService.class));
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);

	}

	/**
	 * 保存当前点为最新历史记录
	 * 
	 * @param historyPoi
	 */
	private void updateHistoryPoiData(Map<String, String> historyPoi) {
		// The lon, lat and poigid strings are parsed back to numbers; maps built by
		// loadHistoryRecord or refeshRecord hold decimal strings, and a missing key makes parseInt
		// or parseLong throw NumberFormatException.
		HistoryPoiData poiData = new HistoryPoiData();
		poiData.poi = historyPoi.get(HISTORY_RECORD_LOOKUP_POI);
		poiData.address = historyPoi
				.get(HISTORY_RECORD_LOOKUP_ADDRESS);
		poiData.telephone = historyPoi
				.get(HISTORY_RECORD_LOOKUP_TELEPHONE);
		poiData.lon = Integer.parseInt(historyPoi
				.get(HISTORY_RECORD_LOOKUP_LON));
		poiData.lat = Integer.parseInt(historyPoi
				.get(HISTORY_RECORD_LOOKUP_LAT));
		poiData.poigid = Long.parseLong(historyPoi
				.get(HISTORY_RECORD_LOOKUP_POIGID));
		Utility.getHistoryPoi().HistoryPoiadddata(poiData);
	}

	/** 弹出窗口 */
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void toMap1(Object[] dataList) {
		// Several areas open a list dialog to choose one; a single area goes straight back to the
		// map. The array needs at least one entry, since index 0 is read otherwise.
		if (dataList.length > 1) {
			mappointResultList.clear();
			for (int i = 0; i < dataList.length; i++) {
				mappointResultList.add((POIMapCityList) dataList[i]);
			}
			createHavePOIDialog();
		} else {
			POIMapCityList tempMapcity;
			tempMapcity = (POIMapCityList) dataList[0];
			backToMap(tempMapcity);
		}
	}

	/**
	 * 该方法作为对话框可选列表方法.
	 */
	private void createHavePOIDialog() {
		// This dialog is not kept in the dialog field, so destroyDialog does not dismiss it; its
		// back button has no listener and only closes it.
		BaseAdapter listAdapter = new POIShowAdapter();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择您想去的地方");
		builder.setPositiveButton("返回", null);
		builder.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				POIMapCityList poiPoint = mappointResultList.get(item);
				backToMap(poiPoint);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/** 对话框返回或取消时恢复搜索界面 */
	private void dialogBackAndCancel() {
		// Shared by every dialog's cancel path: hides the keyboard, returns to the search form
		// through initSome and dismisses the dialog.
		imm.hideSoftInputFromWindow(mKeywordText.getWindowToken(), 0);
		initSome();
		destroyDialog();
	}

	/** 监听返回键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is Android's back key code. With no list shown, the kept instance either finishes
		// after a search or brings NaviDogActivity forward without finishing. With a list shown, a
		// list-button entry finishes and a search entry returns to the search form; with
		// LIST_SHOW_FROM 0 the key goes to the default handling.
		if (keyCode == 4) {
			if (!isShowList) {
				if (NaviDogActivity.mCurResultListActivity != null
						&& NaviDogActivity.mCurResultListActivity == mInstance) {
					if (LIST_SHOW_FROM == LIST_SHOW_SEARCH) {
						cacleAndcanche();
						destroymInstance();
					} else {
						// 直接进行回退一层操作
						Intent intent = new Intent(this, NaviDogActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}

				} else {
					cacleAndcanche();
					destroymInstance();
				}
				return true;
			} else {
				if (LIST_SHOW_FROM == LIST_SHOW_LISTBUTTON) {
					cacleAndcanche();
					destroymInstance();
					return true;
				} else if (LIST_SHOW_FROM == LIST_SHOW_SEARCH) {
					initSome();
					imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
							InputMethodManager.HIDE_NOT_ALWAYS);
					return true;

				}

			}
		}

		return super.onKeyDown(keyCode, event);

	}

	/** 城市列表监听处理 */
	private AdapterView.OnItemClickListener mCityItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View view, int return_collention_id,
				long arg3) {
			// The pager footer has no ViewHolder tag, so taps on it are ignored here.
			if (view.getTag() != null
					&& view.getTag() instanceof ViewHolder) {
				mCityChooseData = (POIServicePoint) ((ViewHolder) view
						.getTag()).detail.getTag();
				if (mActionType == ACTION_TYPE_POI) {
					// 返回定点服务
					Intent intent = new Intent(KeywordSearchActivity.this,
							NaviDogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra(KEY_POI_TYPE, mPoiType);
					intent.putExtra(KEY_ENTER_POSITION, mEnterPosition);
					intent.putExtra(KEY_RETURN_TYPE,
							RETURN_TYPE_SEARCH_KEYWORDSEARCH_CITYLIST);
					intent.putExtra(KEY_POISERVICE_POINT, mCityChooseData);
					// On page 2 drawn from the first response the rows are offset by 10, so the
					// sent index is position plus 10; tapping the third row there sends 12.
					if (pageIndex == 2 && isFirstThirdPage) {
						/** 第二页首次进入，位置加10 **/
						intent.putExtra(RETURN_COLLECTION_ID,
								return_collention_id+10);
					}else {
						intent.putExtra(RETURN_COLLECTION_ID,
								return_collention_id);
						
					}
					intent.putExtra(RETURN_PAGEID_FROM_RESULTLIST ,
							pageIndex);
					// "total" carries the total result count, not the number of pages.
					intent.putExtra("total" ,
							totalPageNum);
					LIST_SHOW_FROM = 0;
					/** 非aidog进入且位于搜索结果，予以保留环境 **/
					if (mActionType != ACTION_TYPE_AIDOG) {
						// Keeps this screen and its city service in place so NaviDogActivity can
						// come back to the same result list.
						NaviDogActivity.mCurResultListActivity = mInstance;
						cityListFn.setIntance(t_POIService);
					}

					addToHistory(mCityChooseData);
					if (mHistoryRecord != null) {
						mHistoryRecord.clear();
						loadHistoryRecord();
					}
					if (NaviDogActivity.mCurResultListActivity != null
							&& NaviDogActivity.mCurResultListActivity == mInstance) {
						mAdapter.notifyDataSetChanged();
					}
					// The history list is refreshed before the map screen starts.
					startActivity(intent);
				} else if (mActionType == ACTION_TYPE_AIDOG) {
					dialogIndex = 8;
					dialogAidog(dialogIndex);
				}
			}
		}
	};

	/**
	 * 城市列表适配器
	 */
	private class CityListAdapter extends BaseAdapter {
		private LayoutInflater mInflater; // 为了获得View的布局器
		{
			mInflater = LayoutInflater.from(KeywordSearchActivity.this);
		}

		public int getCount() {
			// With more than 10 loaded results a page shows 10 rows, except the last page, which
			// shows the remainder: 25 results on page 3 show 25 % 10 = 5 rows, while 20 results on
			// page 2 show 10.
			if (mCityResultList.size() > REQUEST_CITY_RESULT_COUNT_SHOW) {
				return pageIndex==getTotalPage(totalPageNum)?totalPageNum%10==0?
						10:(totalPageNum%10):10;
			}else{
				return mCityResultList.size();
			}
		}

		public Object getItem(int position) {
			// Item and id carry the same offset as getView, so on page 2 drawn from the first
			// response row 0 reports 10.
			if (pageIndex==2&&ONCLICK_TYPE==ONCLICK_NEXT&&isFirstThirdPage) {
				return position+10;
			}else{
				return  position;
			}
		}

		public long getItemId(int position) {
			if (pageIndex==2&&ONCLICK_TYPE==ONCLICK_NEXT&&isFirstThirdPage) {
				return position+10;
			}else{
				return  position;
			}
		}

		public View getView(int position, View convertView,
				ViewGroup group) {
			// Rows 0 to 9 of page 2 are read from results 10 to 19 of the first response until a
			// newer group arrives.
			if (pageIndex==2&&ONCLICK_TYPE==ONCLICK_NEXT&&isFirstThirdPage) {
				position+=REQUEST_CITY_RESULT_COUNT_SHOW;
			}
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.keyword_search_result_list_item, null);

				holder = new ViewHolder();
				holder.userAdd = (ImageView) convertView
						.findViewById(R.id.keyword_search_result_item_user_add);
				holder.itemName = (TextView) convertView
						.findViewById(R.id.keyword_search_result_item_name);
				holder.itemAddress = (TextView) convertView
						.findViewById(R.id.keyword_search_result_item_address);
				holder.itemDistance = (TextView) convertView
						.findViewById(R.id.keyword_search_result_item_distance);
				holder.detail = (ImageView) convertView
						.findViewById(R.id.keyword_search_result_item_detail);
				holder.type = (TextView) convertView
						.findViewById(R.id.keyword_search_result_item_type);
				holder.itemJiMi = (ImageView) convertView
						.findViewById(R.id.keyword_search_result_item_jimi);

				// 将视图置入缓存
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 名字去掉头尾空格
			if (mCityResultList.get(position).poiServiceBaseData.pName == null) {
				holder.itemName
						.setText(mCityResultList.get(position).poiServiceBaseData.pName);
			} else {
				holder.itemName.setText(mCityResultList.get(position).poiServiceBaseData.pName
						.trim());
			}
			// 地址去掉头尾空格
			if (mCityResultList.get(position).poiServiceBaseData.pAddress == null) {
				holder.itemAddress
						.setText(mCityResultList.get(position).poiServiceBaseData.pAddress);
			} else {
				holder.itemAddress.setText(mCityResultList.get(position).poiServiceBaseData.pAddress
						.trim());
			}

			// A distance of 0 or below shows nothing; larger values use kilometres with one
			// decimal when the division by 1000 is positive, so 1500 shows "1.5km", and otherwise
			// the raw value with "m".
			if (mCityResultList.get(position).poiServiceBaseData.distance <= 0) {
				holder.itemDistance.setText(null);
			} else {
				if (mCityResultList.get(position).poiServiceBaseData.distance / 1000 > 0) {
					holder.itemDistance.setText(String.format(
							"%.1f",
							mCityResultList.get(position).poiServiceBaseData.distance
									/ 1000f)
							+ "km");
				} else {
					holder.itemDistance.setText(mCityResultList
							.get(position).poiServiceBaseData.distance
							+ "m");
				}
			}
			// 类别
			if (mCityResultList.get(position).poiServiceCodeData.pCodeString != null) {
				holder.type.setVisibility(View.VISIBLE);
				holder.type.setText("类别："
						+ StringUtil
								.SkipResultStringType(mCityResultList.get(position).poiServiceCodeData.pCodeString));
			} else {
				holder.type.setVisibility(View.GONE);
			}
			// The offset is undone so the row icons still run from poi_a to poi_j on every page.
			if (pageIndex==2&&ONCLICK_TYPE==ONCLICK_NEXT&&isFirstThirdPage) {
				holder.userAdd.setBackgroundResource(imageViewPois[position-10]);
			}else{
				holder.userAdd.setBackgroundResource(imageViewPois[position]);
			}
			// The pager buttons are re-enabled here on every bind, undoing the setClickable(false)
			// from pageSetting when the page changes.
			if (currentPage.getText().equals("1")) {
				pButton.setEnabled(false);
			} else {
				pButton.setEnabled(true);
				pButton.setClickable(true);
			}
			if (currentPage.getText().equals(
					"" + getTotalPage(totalPageNum))) {
				nButton.setEnabled(false);
			} else {
				nButton.setEnabled(true);
				nButton.setClickable(true);
			}
			// 如果有第三方分类则判断
			boolean itemishave = false;
			// The marker image shows if the third-party types contain PSTT_JIMI; failing that, it
			// shows if the theme types contain PTHEME_AT_TICKETS, and otherwise it is hidden.
			if (mCityResultList.get(position).poiServiceBaseData.pPSThirdTypeArray != null
					&& mCityResultList.get(position).poiServiceBaseData.pPSThirdTypeArray.length > 0) {
				boolean isJIMI = false;
				for (int index = 0; index < mCityResultList.get(position).poiServiceBaseData.pPSThirdTypeArray.length; index++) {
					if (mCityResultList.get(position).poiServiceBaseData.pPSThirdTypeArray[index] == PSTT_JIMI) {
						isJIMI = true;
						itemishave = true;
						break;
					}
				}
				if (isJIMI) {
					holder.itemJiMi.setVisibility(View.VISIBLE);
				} else {
					holder.itemJiMi.setVisibility(View.INVISIBLE);
				}
			}

			if (!itemishave) {
				if (mCityResultList.get(position).poiServiceBaseData.pPThemeTypeArray != null
						&& mCityResultList.get(position).poiServiceBaseData.pPThemeTypeArray.length > 0) {
					boolean isTicket = false;
					for (int index = 0; index < mCityResultList.get(position).poiServiceBaseData.pPThemeTypeArray.length; index++) {
						if (mCityResultList.get(position).poiServiceBaseData.pPThemeTypeArray[index] == PTHEME_AT_TICKETS) {
							isTicket = true;
							break;
						}
					}
					if (isTicket) {
						holder.itemJiMi.setVisibility(View.VISIBLE);
					} else {
						holder.itemJiMi.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.itemJiMi.setVisibility(View.INVISIBLE);
				}
			}
			// The detail image carries the point so mDetailListener and the click listeners can
			// read it back; in AIDog mode the detail button is hidden.
			holder.detail.setTag(mCityResultList.get(position));
			if (mActionType != ACTION_TYPE_AIDOG) {
				holder.detail.setOnClickListener(mDetailListener);
			} else {
				holder.detail.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * 展示POI对话框适配器
	 */
	class POIShowAdapter extends BaseAdapter {
		private LayoutInflater mInflater; // 为了获得View的布局器
		{
			mInflater = LayoutInflater.from(KeywordSearchActivity.this);
		}

		/**
		 * Lists the area names of city-map results in the choice dialog; a null name shows as
		 * empty text.
		 */
		public int getCount() {
			return mappointResultList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup group) {
			ViewHolder holder;
			if (convertView == null) {
				// 根据自定义的Item布局加载布局
				convertView = mInflater.inflate(R.layout.poisearch_dialog_more,
						null);
				holder = new ViewHolder();
				// 此处为显示当前Item的内容
				holder.itemName = (TextView) convertView
						.findViewById(R.id.poisearch_dialog_poiaddress);

				// 将视图置入缓存

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mappointResultList.get(position).pAreaName != null) {
				holder.itemName.setText(mappointResultList.get(position).pAreaName);
			} else {
				holder.itemName.setText("");
			}
			return convertView;
		}

		/** Item各个部分的现实 */
		private class ViewHolder {
			/** 默认显示 */
			TextView itemName;
		}
	}

	/** Item各个部分的现实 */
	private class ViewHolder {
		/** 默认显示 */
		TextView itemName;
		TextView itemDistance;
		TextView itemAddress;
		TextView type;
		/** CityListAdapter额外显示 */
		ImageView detail;
		ImageView userAdd;
		/** 第三方分类标记 **/
		ImageView itemJiMi;
	}

	/** 全国结果中POI项的各个部分 */
	private class POIServicePointHolder {
		/**
		 * Used both for recommended groups and for city children; the click listeners tell a point
		 * row from a city header or a loading row by this tag type.
		 */
		ImageView detail;
		TextView itemAddress;
		TextView itemDistance;
		ImageView itemJiMi;
		TextView itemName;
		TextView itemtype;
		ImageView userAdd;
	}

	/** 全国结果中城市项的各个部分 */
	private class POICityHolder {
		/**
		 * Tag of city header rows, which the group click listener skips so the group simply
		 * expands or collapses.
		 */
		TextView cityName;
		ImageView indicator;
	}

	/**
	 * 全国结果列表适配器，推荐结果在前，城市分组在后
	 */
	class CountryListAdapter extends BaseExpandableListAdapter {
		/**
		 * Groups are the recommended points followed by the cities; only city groups have
		 * children, namely that city's fetched points or a single loading row.
		 */
		private LayoutInflater mInflater = LayoutInflater.from(KeywordSearchActivity.this);

		public CountryListAdapter() {
		}

		public Object getChild(int groupPosition, int childPosition) {
			// Returns null for recommended groups and for a city with no fetched points yet, which
			// getChildView turns into the loading row.
			if (groupPosition < mRecommendList.size()) {
				return null;
			}
			List<POIServicePoint> points = mAllResult.get(mCityList.get(groupPosition
					- mRecommendList.size()).pAreaName);
			if (points != null && childPosition < points.size()) {
				return points.get(childPosition);
			}
			return null;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View view;
			// Recommended groups report zero children, so this branch is not reached in normal
			// use.
			if (groupPosition < mRecommendList.size()) {
				view = null;
			} else {
				POIServicePoint point = (POIServicePoint) getChild(groupPosition, childPosition);
				// The loading row is inflated fresh each time and carries no tag, so the child
				// click listener ignores it.
				if (point == null) {
					// 城市数据尚未返回，显示加载项
					view = (LinearLayout) mInflater.inflate(R.layout.keyword_search_loading_item, null);
				} else {
					POIServicePointHolder holder;
					// A recycled view is reused only if it holds a POIServicePointHolder, since it
					// may be a loading row instead.
					if (convertView != null && convertView.getTag() != null
							&& convertView.getTag() instanceof POIServicePointHolder) {
						holder = (POIServicePointHolder) convertView.getTag();
					} else {
						convertView = mInflater.inflate(R.layout.keyword_search_result_list_item, null);
						holder = new POIServicePointHolder();
						holder.userAdd = (ImageView) convertView
								.findViewById(R.id.keyword_search_result_item_user_add);
						holder.itemName = (TextView) convertView
								.findViewById(R.id.keyword_search_result_item_name);
						holder.itemAddress = (TextView) convertView
								.findViewById(R.id.keyword_search_result_item_address);
						holder.itemDistance = (TextView) convertView
								.findViewById(R.id.keyword_search_result_item_distance);
						holder.detail = (ImageView) convertView
								.findViewById(R.id.keyword_search_result_item_detail);
						holder.itemtype = (TextView) convertView
								.findViewById(R.id.keyword_search_result_item_type);
						holder.itemJiMi = (ImageView) convertView
								.findViewById(R.id.keyword_search_result_item_jimi);
						convertView.setTag(holder);
					}
					if (point.poiServiceBaseData.pName == null) {
						holder.itemName.setText(point.poiServiceBaseData.pName);
					} else {
						holder.itemName.setText(point.poiServiceBaseData.pName.trim());
					}
					if (point.poiServiceBaseData.pAddress == null) {
						holder.itemAddress.setText(point.poiServiceBaseData.pAddress);
					} else {
						holder.itemAddress.setText(point.poiServiceBaseData.pAddress.trim());
					}
					if (point.poiServiceBaseData.distance <= 0) {
						holder.itemDistance.setText(null);
					} else if (point.poiServiceBaseData.distance / 1000 > 0) {
						holder.itemDistance.setText(String.format("%.1f",
								point.poiServiceBaseData.distance / 1000f) + "km");
					} else {
						holder.itemDistance.setText(point.poiServiceBaseData.distance + "m");
					}
					if (point.poiServiceCodeData.pCodeString != null) {
						holder.itemtype.setVisibility(View.VISIBLE);
						holder.itemtype.setText("类别："
								+ StringUtil.SkipResultStringType(point.poiServiceCodeData.pCodeString));
					} else {
						holder.itemtype.setVisibility(View.GONE);
					}
					boolean itemishave = false;
					if (point.poiServiceBaseData.pPSThirdTypeArray != null
							&& point.poiServiceBaseData.pPSThirdTypeArray.length > 0) {
						boolean isJIMI = false;
						for (int index = 0; index < point.poiServiceBaseData.pPSThirdTypeArray.length; index++) {
							if (point.poiServiceBaseData.pPSThirdTypeArray[index] == PSTT_JIMI) {
								itemishave = true;
								isJIMI = true;
								break;
							}
						}
						if (isJIMI) {
							holder.itemJiMi.setVisibility(View.VISIBLE);
						} else {
							holder.itemJiMi.setVisibility(View.INVISIBLE);
						}
					}
					if (!itemishave) {
						if (point.poiServiceBaseData.pPThemeTypeArray != null
								&& point.poiServiceBaseData.pPThemeTypeArray.length > 0) {
							boolean isTicket = false;
							for (int index = 0; index < point.poiServiceBaseData.pPThemeTypeArray.length; index++) {
								if (point.poiServiceBaseData.pPThemeTypeArray[index] == PTHEME_AT_TICKETS) {
									isTicket = true;
									break;
								}
							}
							if (isTicket) {
								holder.itemJiMi.setVisibility(View.VISIBLE);
							} else {
								holder.itemJiMi.setVisibility(View.INVISIBLE);
							}
						} else {
							holder.itemJiMi.setVisibility(View.INVISIBLE);
						}
					}
					holder.detail.setTag(point);
					if (mActionType != ACTION_TYPE_AIDOG) {
						holder.detail.setOnClickListener(mDetailListener);
					} else {
						holder.detail.setVisibility(View.INVISIBLE);
					}
					view = convertView;
				}
			}
			return view;
		}

		public int getChildrenCount(int groupPosition) {
			// A city without fetched points reports one child so the loading row can be shown;
			// with 7 fetched points it reports 7.
			if (groupPosition < mRecommendList.size()) {
				return 0;
			}
			List<POIServicePoint> points = mAllResult.get(mCityList.get(groupPosition
					- mRecommendList.size()).pAreaName);
			// 没有数据时保留一个加载项
			return points != null && points.size() != 0 ? points.size() : 1;
		}

		public Object getGroup(int groupPosition) {
			// Groups are drawn straight from the lists by position, so no group object is
			// returned.
			return null;
		}

		public int getGroupCount() {
			// Null lists count as zero, so before initCountryData or after destroyListData the
			// count is 0 instead of throwing.
			int cnt = 0;
			if (mRecommendList != null) {
				cnt += mRecommendList.size();
			}
			if (mCityList != null) {
				cnt += mCityList.size();
			}
			return cnt;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Recommended groups reuse the city result row layout; city groups use the header
			// layout with an expand indicator.
			if (groupPosition < mRecommendList.size()) {
				POIServicePointHolder holder;
				if (convertView != null && convertView.getTag() != null
						&& convertView.getTag() instanceof POIServicePointHolder) {
					holder = (POIServicePointHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(R.layout.keyword_search_result_list_item, null);
					holder = new POIServicePointHolder();
					holder.userAdd = (ImageView) convertView
							.findViewById(R.id.keyword_search_result_item_user_add);
					holder.itemName = (TextView) convertView
							.findViewById(R.id.keyword_search_result_item_name);
					holder.itemAddress = (TextView) convertView
							.findViewById(R.id.keyword_search_result_item_address);
					holder.itemDistance = (TextView) convertView
							.findViewById(R.id.keyword_search_result_item_distance);
					holder.detail = (ImageView) convertView
							.findViewById(R.id.keyword_search_result_item_detail);
					holder.itemtype = (TextView) convertView
							.findViewById(R.id.keyword_search_result_item_type);
					holder.itemJiMi = (ImageView) convertView
							.findViewById(R.id.keyword_search_result_item_jimi);
					convertView.setTag(holder);
				}
				POIServicePoint point = mRecommendList.get(groupPosition);
				if (point.poiServiceBaseData.pName == null) {
					holder.itemName.setText(point.poiServiceBaseData.pName);
				} else {
					holder.itemName.setText(point.poiServiceBaseData.pName.trim());
				}
				if (point.poiServiceBaseData.pAddress == null) {
					holder.itemAddress.setText(point.poiServiceBaseData.pAddress);
				} else {
					holder.itemAddress.setText(point.poiServiceBaseData.pAddress.trim());
				}
				if (point.poiServiceBaseData.distance <= 0) {
					holder.itemDistance.setText(null);
				} else if (point.poiServiceBaseData.distance / 1000 > 0) {
					holder.itemDistance.setText(String.format("%.1f",
							point.poiServiceBaseData.distance / 1000f) + "km");
				} else {
					holder.itemDistance.setText(point.poiServiceBaseData.distance + "m");
				}
				if (point.poiServiceCodeData.pCodeString != null) {
					holder.itemtype.setVisibility(View.VISIBLE);
					holder.itemtype.setText("类别："
							+ StringUtil.SkipResultStringType(point.poiServiceCodeData.pCodeString));
				} else {
					holder.itemtype.setVisibility(View.GONE);
				}
				boolean itemishave = false;
				if (point.poiServiceBaseData.pPSThirdTypeArray != null
						&& point.poiServiceBaseData.pPSThirdTypeArray.length > 0) {
					boolean isJIMI = false;
					for (int index = 0; index < point.poiServiceBaseData.pPSThirdTypeArray.length; index++) {
						if (point.poiServiceBaseData.pPSThirdTypeArray[index] == PSTT_JIMI) {
							itemishave = true;
							isJIMI = true;
							break;
						}
					}
					if (isJIMI) {
						holder.itemJiMi.setVisibility(View.VISIBLE);
					} else {
						holder.itemJiMi.setVisibility(View.INVISIBLE);
					}
				}
				if (!itemishave) {
					if (point.poiServiceBaseData.pPThemeTypeArray != null
							&& point.poiServiceBaseData.pPThemeTypeArray.length > 0) {
						boolean isTicket = false;
						for (int index = 0; index < point.poiServiceBaseData.pPThemeTypeArray.length; index++) {
							if (point.poiServiceBaseData.pPThemeTypeArray[index] == PTHEME_AT_TICKETS) {
								isTicket = true;
								break;
							}
						}
						if (isTicket) {
							holder.itemJiMi.setVisibility(View.VISIBLE);
						} else {
							holder.itemJiMi.setVisibility(View.INVISIBLE);
						}
					} else {
						holder.itemJiMi.setVisibility(View.INVISIBLE);
					}
				}
				holder.detail.setTag(point);
				if (mActionType != ACTION_TYPE_AIDOG) {
					holder.detail.setOnClickListener(mDetailListener);
				} else {
					holder.detail.setVisibility(View.INVISIBLE);
				}
			} else {
				POICityHolder holder;
				if (convertView != null && convertView.getTag() != null
						&& convertView.getTag() instanceof POICityHolder) {
					holder = (POICityHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(R.layout.keyword_search_result_city_item, null);
					holder = new POICityHolder();
					holder.cityName = (TextView) convertView.findViewById(R.id.keyword_search_result_city_name);
					holder.indicator = (ImageView) convertView.findViewById(R.id.keyword_search_result_indicator);
					convertView.setTag(holder);
				}
				// If the city index is no longer valid the exception is printed and the adapter is
				// told to refresh, leaving the header text as it was.
				try {
					if (groupPosition - mRecommendList.size() >= 0) {
						holder.cityName.setText(mCityList.get(groupPosition
								- mRecommendList.size()).pAreaName.trim());
					}
				} catch (Exception e) {
					e.printStackTrace();
					countrymAdapter.notifyDataSetChanged();
				}
				// The indicator image follows the expanded state passed in by ExpandableListView.
				if (isExpanded) {
					holder.indicator.setBackgroundResource(R.drawable.expander_max);
				} else {
					holder.indicator.setBackgroundResource(R.drawable.expander_min);
				}
			}
			return convertView;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * isClear true builds a two-button dialog with clearStr as prompt; false builds a one-button
	 * error dialog whose text is TXT_MSG[promptid]. Any dialog already shown is dismissed first.
	 */
	private void dialogRequestRouteData(int promptid, boolean isClear,
			String clearStr) {
		destroyDialog();
		String promptStr = "";
		int stateId = R.drawable.dog_face_cry;
		int button1Str = R.string.dialog_ok;
		int button2Str = R.string.dialog_cancel;
		int oneButtonStr = R.string.dialog_ok;
		if (isClear) {
			promptStr = clearStr;
			if (isClearDialog) {
				stateId = R.drawable.dog_face_surprise;
				button1Str = R.string.dialog_ok;
				button2Str = R.string.dialog_cancel;
			} else {
				stateId = R.drawable.dog_face_laugh;
				button1Str = R.string.dialog_yes;
				button2Str = R.string.dialog_no;
			}
		} else {
			// promptid indexes TXT_MSG only on this path, so it must be between 0 and 7 here.
			promptStr = TXT_MSG[promptid];
		}
		// The loading case switches to a cancel button and the laughing face.
		if (promptid == DIALOG_LOADING) {
			oneButtonStr = R.string.dialog_cancel;
			stateId = R.drawable.dog_face_laugh;
		}
		View.OnClickListener clearcache = new View.OnClickListener() {
			public void onClick(View v) {
				// The single button returns to the search form; the back key does the same through
				// cancellistener.
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					dialogBackAndCancel();
				}
			}
		};
		View.OnClickListener clearhistory = new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yesandno_button1) {
					// For history wiping, the store, the in-memory list, the clear button and the
					// empty text are updated together so the screen matches the store.
					if (isClearDialog) {
						Utility.getHistoryPoi().HistoryPoidataclear();
						mHistoryRecord.clear();
						mAdapter.notifyDataSetChanged();
						mClean.setEnabled(false);
						mNoResult.setVisibility(View.VISIBLE);
						destroyDialog();
					} else {
						Intent intent = new Intent(KeywordSearchActivity.this,
								AIDogSetActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra(HISTORY_RECORD_LOOKUP_POI,
								mCurChooseData.get(HISTORY_RECORD_LOOKUP_POI));
						intent.putExtra(HISTORY_RECORD_LOOKUP_ADDRESS,
								mCurChooseData
										.get(HISTORY_RECORD_LOOKUP_ADDRESS));
						intent
								.putExtra(HISTORY_RECORD_LOOKUP_TELEPHONE,
										mCurChooseData
												.get(HISTORY_RECORD_LOOKUP_TELEPHONE));
						intent
								.putExtra(HISTORY_RECORD_LOOKUP_LON,
										mCurChooseData
												.get(HISTORY_RECORD_LOOKUP_LON));
						intent.putExtra(HISTORY_RECORD_LOOKUP_LAT,
								mCurChooseData
										.get(HISTORY_RECORD_LOOKUP_LAT));
						intent
								.putExtra(HISTORY_RECORD_LOOKUP_POIGID,
										mCurChooseData
												.get(HISTORY_RECORD_LOOKUP_POIGID));
						intent.putExtra(KEY_POI_TYPE, mPoiType);
						intent.putExtra(KEY_RETURN_TYPE,
								RETURN_TYPE_HISTORY);
						startActivity(intent);
						// The point is saved to history again and this screen finishes once
						// AIDogSetActivity has been started.
						updateHistoryPoiData(mCurChooseData);
						finish();
					}

				} else if (v.getId() == R.id.dialog_self_yesandno_button2) {
					destroyDialog();
				}
			}
		};
		// Cancelling with the back key also resets the screen to the search form.
		DialogInterface.OnCancelListener cancellistener = new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				dialogBackAndCancel();
			}
		};

		if (isClear) {
			dialog = DialogUtils.showYesOrNoSelfDialog(this, promptStr,
					clearhistory, cancellistener, stateId, button1Str,
					button2Str);
		} else {
			dialog = DialogUtils.showYesSelfDialog(this, promptStr, clearcache,
					cancellistener, stateId, oneButtonStr);
		}
	}

	private void dialogAidog(int _promptId) {
		destroyDialog();
		String prompt = "";
		int stateId = R.drawable.dog_face_cry;
		int button1Id = R.string.dialog_back;
		int button2Id = R.string.dialog_no;
		// Switches on the dialogIndex field; DIALOG_AIDOG_SETTING gets a yes and no pair, every
		// other value a single button.
		switch (dialogIndex) {
		case DIALOG_LOADING:
			prompt = TXT_MSG[dialogIndex];
			stateId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_cancel;
			break;
		case DIALOG_NET_ERR:
		case DIALOG_CLIENT_ERR:
		case DIALOG_NOCOUNT_ERR:
		case DIALOG_CLIENT_PARAM_ERR:
		case DIALOG_READ_INDEX_ERR:
		case DIALOG_ANALYSIS_ERR:
		case DIALOG_OTHER_ERR:
			prompt = TXT_MSG[dialogIndex];
			stateId = R.drawable.dog_face_cry;
			button1Id = R.string.dialog_back;
			break;
		case DIALOG_AIDOG_SETTING:
			if (mPoiType == POI_TYPE_HOME) {
				prompt = "您确定选定该点为家的位置吗？";
			} else if (mPoiType == POI_TYPE_COMPANY) {
				prompt = "您确定选定该点为公司的位置吗？";
			}
			stateId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_yes;
			button2Id = R.string.dialog_no;
			break;
		}
		DialogInterface.OnCancelListener cancellistener = new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				dialogBackAndCancel();
			}
		};
		View.OnClickListener oneButtonListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Besides resetting the screen, the single button puts back the request type saved
				// in currentCallBackType; cancelling with the back key does not restore it.
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					/** 此处confirm和取消均能进行，不需要对区分 **/
					cityListFn.setRequestType(currentCallBackType);
					dialogBackAndCancel();
				}
			}
		};
		View.OnClickListener twoButtonListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yesandno_button1) {
					toaidog();
				} else if (v.getId() == R.id.dialog_self_yesandno_button2) {
					dialogBackAndCancel();
				}
			}
		};
		// Only the AIDog setting case uses the two-button dialog, whose yes button calls toaidog.
		if (dialogIndex == DIALOG_AIDOG_SETTING) {
			dialog = DialogUtils.showYesOrNoSelfDialog(this, prompt,
					twoButtonListener, cancellistener, stateId, button1Id,
					button2Id);
		} else {
			dialog = DialogUtils.showYesSelfDialog(this, prompt,
					oneButtonListener, cancellistener, stateId, button1Id);
		}
	}

	/**
	 * Sends the chosen point to AIDogSetActivity as a city-list result, stores it in history,
	 * finishes, and then removes the AIDog listener from cityListFn.
	 */
	public void toaidog() {
		Intent intent = new Intent(this, AIDogSetActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(KEY_POI_TYPE, mPoiType);
		intent.putExtra(KEY_POISERVICE_POINT, mCityChooseData);
		intent.putExtra(KEY_RETURN_TYPE, RETURN_TYPE_SEARCH_KEYWORDSEARCH_CITYLIST);
		startActivity(intent);
		addToHistory(mCityChooseData);
		finish();
		if (cityListFn != null) {
			cityListFn.setAiDogCityListSearchFnNull();
		}
	}

	/**
	 * Keeps at most one dialog built through this class's dialog helpers on screen and leaves the
	 * field null when nothing is shown.
	 */
	private final void destroyDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Marks the list as shown from a search and restores the saved request type, then maps the
	 * error code to a dialog: 1, 2 and 4 to network, client and no-result, and 5 to 8 to
	 * DIALOG_CLIENT_PARAM_ERR through DIALOG_OTHER_ERR. Code 3 and unknown codes only close the
	 * loading dialog.
	 */
	public void doSearchIfError(int errorCode) {
		destroyDialog();
		LIST_SHOW_FROM = LIST_SHOW_SEARCH;
		isShowList = true;
		if (cityListFn != null) {
			cityListFn.setRequestType(currentCallBackType);
		}
		// 错误码对应的提示
		switch (errorCode) {
		case 1: // 网络错误
			dialogIndex = DIALOG_NET_ERR;
			dialogRequestRouteData(dialogIndex, false, null);
			break;
		case 2:
			dialogIndex = DIALOG_CLIENT_ERR;
			dialogRequestRouteData(dialogIndex, false, null);
			break;
		case 4:
			dialogIndex = DIALOG_NOCOUNT_ERR;
			dialogRequestRouteData(dialogIndex, false, null);
			break;
		case 5: // 客户端请求参数出现错误
			dialogIndex = DIALOG_CLIENT_PARAM_ERR;
			dialogRequestRouteData(dialogIndex, false, null);
			break;
		case 6:
			dialogIndex = DIALOG_READ_INDEX_ERR;
			dialogRequestRouteData(dialogIndex, false, null);
			break;
		case 7:
			dialogIndex = DIALOG_ANALYSIS_ERR;
			dialogRequestRouteData(dialogIndex, false, null);
			break;
		case 8:
			dialogIndex = DIALOG_OTHER_ERR;
			dialogRequestRouteData(dialogIndex, false, null);
			break;
		}
	}

	public void searchIfSuccess(int nTypeEvent, Object[] datalists) {
		// 其他请求类型的回调不在此处理
		if (cityListFn.getRequestType() == 9
				|| cityListFn.getRequestType() == 4627) {
			return;
		}
		// Event 1007 carries city-map areas instead of points; the city service is destroyed and
		// nulled, and requestCityPOI creates a new one on the next search.
		if (nTypeEvent == 1007) {
			// 返回城市地图结果
			if (t_POIService!=null) {
				t_POIService.POIServiceDestroy();
				t_POIService = null;
			}
			toMap1(datalists);
		}else{
			// The total count comes from the service rather than from datalists, which holds only
			// the current group; the footer shows only when that total spans more than one page.
			totalPageNum = t_POIService.POIServiceGetTotal();
			if (getTotalPage(totalPageNum)>1) {
				totalPage.setText("" + getTotalPage(totalPageNum));
				pageFooter.setVisibility(View.VISIBLE);
			}else{
				pageFooter.setVisibility(View.GONE);
			}
			if (mCityResultList != null && mCityResultList.size() > 0) {
				mCityResultList.clear();
			}
			for (int i = 0; i < datalists.length; i++) {
				mCityResultList.add((POIServicePoint) datalists[i]);
			}
			mCityListView.setAdapter(mcityListAdapter);
			mTitle.setText("\u201c" + t_keyWordString+ "\u201d的搜索结果");
			keyword_search_layout.setVisibility(View.GONE);
			
			keyword_result_layout.setVisibility(View.VISIBLE);
			LIST_SHOW_FROM = LIST_SHOW_SEARCH;
			isShowList = true;
			if (mExpandableListView != null) {
				mExpandableListView.setVisibility(View.GONE);
			}
			if (mCityListView != null) {
				mCityListView.setVisibility(View.VISIBLE);
			}
			// The first response arriving for page 2 means page 2 is now requested data, so later
			// rows are no longer offset into the first response.
			if (pageIndex==2) {
				isFirstThirdPage=false;
			}
			// Must run after the page flags above, since it advances pageIndex and sets the pager
			// buttons from the new value.
			pageSetting();
		}
		destroyDialog();
	}

	/** 根据翻页方向更新页码和翻页按钮 */
	public void pageSetting() {
		// Moves pageIndex one step in the direction of the last pager button and stops the button
		// at the matching end; with ONCLICK_TYPE -1 the page stays the same.
		if (ONCLICK_TYPE == ONCLICK_NEXT) {
			pageIndex++;
			currentPage.setText("" + pageIndex);
		} else if (ONCLICK_TYPE == ONCLICK_P) {
			pageIndex--;
			currentPage.setText("" + pageIndex);
		}
		if (pageIndex == getTotalPage(totalPageNum)) {
			nButton.setClickable(false);
		}
		if (pageIndex == 1) {
			pButton.setClickable(false);
		}
	}

	/**
	 * Receives the nationwide service's callbacks: event 1004 carries the overview of recommended
	 * points and cities, events 1003 and 1002 carry one city's points, and each callback ends the
	 * request in flight.
	 */
	class countryListAdapterFn implements POIServiceNotifyFn {

		public void POIServiceNotifyCallBack(int nTypeEvent) {
		}

		/**
		 * Failure callback: closes the loading dialog and clears the in-flight request;
		 * hasCountryAdapter becomes true here too, so a later switch to the nationwide tab shows
		 * the list instead of requesting again.
		 */
		public void POIServiceNotifyCallBack(int nTypeEvent, int errorCode) {
			destroyDialog();
			countryButtonisNeedInit=true;
			mIsRequesting = false;
			mCurRequestCity = null;
			hasCountryAdapter = true;
			// An overview failure shows an error dialog; unknown error codes show nothing.
			if (nTypeEvent == 1004) {
				destroyDialog();
				switch (errorCode) {
				case 1:
					dialogIndex = DIALOG_NET_ERR;
					dialogAidog(dialogIndex);
					break;
				case 2:
					dialogIndex = DIALOG_CLIENT_ERR;
					dialogAidog(dialogIndex);
					break;
				case 4:
					dialogIndex = DIALOG_NOCOUNT_ERR;
					dialogAidog(dialogIndex);
					break;
				case 5: // 客户端请求参数出现错误
					dialogIndex = DIALOG_CLIENT_PARAM_ERR;
					dialogAidog(dialogIndex);
					break;
				case 6:
					dialogIndex = DIALOG_READ_INDEX_ERR;
					dialogAidog(dialogIndex);
					break;
				case 7:
					dialogIndex = DIALOG_ANALYSIS_ERR;
					dialogAidog(dialogIndex);
					break;
				case 8: // 未知错误
					dialogIndex = DIALOG_OTHER_ERR;
					dialogAidog(dialogIndex);
					break;
				}
			}else if (nTypeEvent == 1003 || nTypeEvent == 1002) {
				// 继续请求队列中的下一个城市
				requestCityListData();
			}
			// mCountryNoResult points at the country list's empty view once initCountryData has run.
			if (countrymAdapter.getGroupCount() > 0) {
				mCountryNoResult.setVisibility(View.GONE);
			} else {
				mCountryNoResult.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Success callback: the overview fills the recommended and city lists, a per-city result
		 * fills mAllResult, and the list is then attached or refreshed and made visible.
		 */
		public void POIServiceNotifyCallBack(int nTypeEvent,
				POICityList[] cityData, int nCityCnt, Object[] datalists,
				int dataCnt) {
			destroyDialog();
			countryButtonisNeedInit=true;
			countryButtonisNeedInit=true;
			mIsRequesting = false;
			mCurRequestCity = null;
			if (nTypeEvent == 1004) {
				destroyDialog();
				// Overview data is appended to the existing lists, which cacheListData empties
				// before each new search.
				if (datalists != null) {
					for (int i = 0; i < datalists.length; i++) {
						mRecommendList.add((POIServicePoint) datalists[i]);
					}
				}
				if (cityData != null) {
					for (int i = 0; i < cityData.length; i++) {
						mCityList.add(cityData[i]);
					}
				}
			} else if ((nTypeEvent == 1003 || nTypeEvent == 1002) && datalists != null && cityData != null) {
				// 单个城市的结果
				try {
					// The points are stored under the pAreaName of the first returned city, the
					// key the adapter and expand listener look up; any exception while storing is
					// dropped so the queue keeps moving.
					String key = cityData[0].pAreaName;
					List<POIServicePoint> value = new ArrayList<POIServicePoint>();
					for (int i = 0; i < datalists.length; i++) {
						value.add((POIServicePoint) datalists[i]);
					}
					mAllResult.put(key, value);
				} catch (Exception e) {
				}
				// 继续请求队列中的下一个城市
				requestCityListData();
			}
			// The adapter is attached on the first callback and only refreshed afterwards.
			if (!hasCountryAdapter) {
				mExpandableListView.setAdapter(countrymAdapter);
				hasCountryAdapter = true;
			} else {
				countrymAdapter.notifyDataSetChanged();
			}
			country_result_layout.setVisibility(View.VISIBLE);
			mExpandableListView.setVisibility(View.VISIBLE);
			destroyDialog();
		}
	}

	private void requestCityListData() {
		// Synchronized so the check of mIsRequesting and the queue and the start of a request
		// happen together; only one per-city request runs until a country callback resets
		// mIsRequesting.
		synchronized (this) {
			if (!mIsRequesting && mRequestQueue.size() > 0) {
				mIsRequesting = true;
				mCurRequestCity = mRequestQueue.firstElement();
				mcountryPOIService.POIServiceNotify(countryListFn);
				// Up to 100 points are asked for a single city.
				mcountryPOIService.POIServiceSetStartEndIndex(100);
				mcountryPOIService.POIServiceKeyWordRequestByCityCode(t_keyWordString, mCurRequestCity.nAreaCode,
						mLon, mLat, true);
				// The city leaves the queue once its request has been sent; mCurRequestCity keeps
				// it so an expand during the request does not queue it again.
				mRequestQueue.remove(mCurRequestCity);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// When the activity is brought back, NAVIDOG_TYPE_FROM chooses between an empty search
		// form and the kept result list.
		if (NAVIDOG_TYPE_FROM == NAVIDOG_EDIT_FROM) {
			isShowList = false;
			LIST_SHOW_FROM = 0;
			keyword_search_layout.setVisibility(View.VISIBLE);
			keyword_result_layout.setVisibility(View.INVISIBLE);
			mKeywordText.setText("");
			mKeywordText.setHint(getResources().getString(
					R.string.kyeword_search_hint));
			mKeywordText.setFocusable(true);
		} else if (NAVIDOG_TYPE_FROM == NAVIDOG_BUTTON_FROM) {			
			isShowList = true;
			keyword_search_layout.setVisibility(View.GONE);
			keyword_result_layout.setVisibility(View.VISIBLE);
		}
		super.onNewIntent(intent);

	}

	/**
	 * Forwards city search results to searchIfSuccess; the city list and counts are not used.
	 */
	public void getCityListResultSuccess(int nTypeEvent,
			POICityList[] cityList, int cityCnt, Object[] dataList, int dataCnt) {
		searchIfSuccess(nTypeEvent, dataList);
	}

	public void getCityListResultFail(int nTypeEvent, int errorCode) {
		// 其他请求类型的回调不在此处理，同searchIfSuccess
		if (cityListFn.getRequestType() == 9 || cityListFn.getRequestType() == 4627) {
			return;
		}
		doSearchIfError(errorCode);
	}

	/**
	 * Creates the nationwide containers and wires the expandable list's listeners;
	 * onCheckedChanged calls it after initCountryPOIService on the tab's first use.
	 */
	public void initCountryData() {
		mIsRequesting = false;
		mRecommendList = new ArrayList<POIServicePoint>();
		mCityList = new ArrayList<POICityList>();
		mAllResult = new HashMap<String, List<POIServicePoint>>();
		mRequestQueue = new Vector<POICityList>();
		// The country list's empty view is kept in its own field.
		mCountryNoResult = (TextView) findViewById(R.id.keyword_search_country_noresult);
		mExpandableListView = (ExpandableListView) findViewById(R.id.keyword_search_result_country_list);
		mExpandableListView.setOnGroupExpandListener(mExpandListener);
		mExpandableListView.setOnGroupCollapseListener(mCollapseListener);
		mExpandableListView.setOnGroupClickListener(mGroupClickListener);
		mExpandableListView.setOnChildClickListener(mChildClickListener);
	}

	
}
