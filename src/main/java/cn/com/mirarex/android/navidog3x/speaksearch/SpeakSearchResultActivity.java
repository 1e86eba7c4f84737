/*
 * Shows the results of a spoken search and, when there are none or the user asks for more, runs a
 * keyword search through a POI service and pages its results. Speak results arrive as a parcelable
 * list in the launching intent and are shown by ListAdapter. The keyword path lists city results
 * ten per page through CityListAdapter, fed by callbacks from CityListAdapterFn, and offers a
 * country tab of recommended points and per-city groups through CountryListAdapter and
 * CountryPOIServiceFn. Fields shared by these callbacks hold the request state: dialogIndex picks
 * the dialog, the fn's request type decides which callbacks are acted on, and pageIndex with
 * isFirstThirdPage decides whether a page comes from the cached first batch or needs a new
 * request. Choosing a result sends it to NaviDogActivity or PoiDetailActivity and records it in
 * the POI history.
 */
package cn.com.mirarex.android.navidog3x.speaksearch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.poidetails.PoiDetailActivity;
import cn.com.mirarex.android.navidog3x.poiservice.CityListAdapterFn;
import cn.com.mirarex.android.navidog3x.poiservice.CityListSearchFn;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.StringUtil;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.history.HistoryPoiData;
import cn.com.mirarex.poiservice.POICityList;
import cn.com.mirarex.poiservice.POIService;
import cn.com.mirarex.poiservice.POIServiceBasicData;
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
 * Implements OnCheckedChangeListener for the city and country tabs and CityListSearchFn to receive
 * city search results and failures from CityListAdapterFn.
 */
public class SpeakSearchResultActivity extends FrameActivity implements
		OnCheckedChangeListener, CityListSearchFn {

	public static final String TAG = "dev01--SpeakSearchResultActivity";
	/**
	 * Static reference to the most recently created instance; onDestroy clears it only when it
	 * still points at the instance being destroyed.
	 */
	public static SpeakSearchResultActivity mInstance;
	// ----------dialog-------------//
	private static final int DIALOG_LOADING = 0;
	/**
	 * Dialog kinds; the values 0 to 7 double as indexes into TXT_MSG, while DIALOG_AIDOG_SETTING
	 * (8) builds its own prompt in dialogAidog and never reads TXT_MSG.
	 */
	private static final int DIALOG_NET_ERR = 1;
	private static final int DIALOG_CLIENT_ERR = 2;
	private static final int DIALOG_NOCOUNT_ERR = 3;
	private static final int DIALOG_CLIENT_PARAM_ERR = 4;
	private static final int DIALOG_READ_INDEX_ERR = 5;
	private static final int DIALOG_ANALYSIS_ERR = 6;
	private static final int DIALOG_OTHER_ERR = 7;
	private static final int DIALOG_AIDOG_SETTING = 8;
	// ---------------------------//

	private static final String[] TXT_MSG = { "正在请求数据，请等待……", "网络错误", "客户端错误 ",
			"无匹配结果", "客户端请求参数出现错误", "读取索引数据时出现异常", "解析查询字符时出现异常", "未知错误" };

	/**
	 * ONCLICK_P and ONCLICK_NEXT record which paging button was pressed last; ONCLICK_TYPE is
	 * static and -1 means neither, so pageSetting leaves pageIndex unchanged after a fresh search.
	 */
	public static final int ONCLICK_P = 0;
	public static final int ONCLICK_NEXT = 1;
	public static int ONCLICK_TYPE = -1;

	// --------搜索结果-----------
	private RelativeLayout speakResult_layout = null;
	private LinearLayout mcountry_layout = null;
	/**
	 * Footer button of the speak result list that starts a keyword search for the same keyword.
	 */
	private Button speak_search_more = null;
	private ListView mSpeakResultListView;
	private TextView mNoResult;
	private ListAdapter mSpeakResultListAdapter;
	private View mFooter;

	// ----------------关键词搜索----------------//
	private LinearLayout keywordResult_layout = null;
	// 城市搜索结果ListView
	private ListView mCityListView = null;
	/**
	 * Points of the current city batch; the first batch holds up to 20 items that make up pages 1
	 * and 2, and later batches replace it entirely.
	 */
	private List<POIServicePoint> mCityResultList = null;
	private POIService mCityPoiservice = null;
	private Dialog mDialog = null;
	private CityListAdapterFn mcityPOIServiceFn = null;
	private CityListAdapter mcityListAdapter = null;
	private TextView resultTitle = null;
	/**
	 * Selects the dialog built by dialogAidog and the action taken in dialogBackAndCancel_country,
	 * so callers assign it before calling either.
	 */
	private int dialogIndex = 0;
	/**
	 * Becomes true after the first successful city search; until then the footer button builds the
	 * city service instead of only resetting its request count.
	 */
	private boolean moreButtonisNeedInit = false;
	/**
	 * Set by the first country success callback; until then each selection of the country tab
	 * builds a new country service.
	 */
	private boolean countryButtonisNeedInit = false;
	/**
	 * Also set by the country success callback; while false, selecting the country tab issues a
	 * new country request, and initPOIService resets it.
	 */
	private boolean hasRequestCountry = false;
	// -----关键词搜索-----//
	// ---------国家---------//
	private POIService mCountryPOIService = null;
	/**
	 * City whose results are being fetched right now, or null when no per-city request is running;
	 * the country callbacks clear it.
	 */
	private POICityList mCurRequestCity;
	/**
	 * Guard that keeps requestCityListData to one per-city request at a time; the country
	 * callbacks reset it.
	 */
	boolean mIsRequesting = false;
	private CountryListAdapter mCountryAdapter;
	private CountryPOIServiceFn countryListFn = null;
	// 国家推荐结果
	private List<POIServicePoint> mRecommendList;
	// 国家城市列表
	private List<POICityList> mCityList;
	// 国家结果列表
	private Map<String, List<POIServicePoint>> mAllResult;
	// 国家请求队列
	private Vector<POICityList> mRequestQueue;
	/**
	 * Lets the country callback attach mCountryAdapter to the expandable list only once;
	 * initPOIService resets it.
	 */
	private boolean hasCountryListAdapter = false;
	/**
	 * Number of country results asked for in the first country request.
	 */
	private static final int mCountrySugsNum = 5;
	// 使用ExpandableListView实现组和子
	private ExpandableListView mExpandableListView = null;
	/**
	 * Last city result picked from the city list; handed to NaviDogActivity.
	 */
	private POIServicePoint mCityChooseData;
	private POIServicePoint mCountryCurChooseData = null;
	private View pageFooter = null;
	private TextView currentPage = null;
	private TextView totalPage = null;
	private ImageButton pButton = null;
	private ImageButton nButton = null;
	/**
	 * Total number of results reported by the city service, used to derive the page count.
	 */
	private int totalPageNum = 0;
	private int dialogIndex_pButton = 0;
	private Dialog pageDialog = null;
	/**
	 * One-based number of the city result page on screen.
	 */
	int pageIndex = 1;
	/**
	 * Ten row markers, one per row of a ten-item page, chosen by row index in CityListAdapter.
	 */
	int[] imageViewPois = { R.drawable.poi_a, R.drawable.poi_b,
			R.drawable.poi_c, R.drawable.poi_d, R.drawable.poi_e,
			R.drawable.poi_f, R.drawable.poi_g, R.drawable.poi_h,
			R.drawable.poi_i, R.drawable.poi_j };
	/**
	 * True when the intent carried speak results; decides whether back returns to that list or
	 * finishes the activity.
	 */
	private boolean isSpeakResult = true;
	/**
	 * True while pages 1 and 2 are both served from the first 20-item batch; cleared once a later
	 * batch arrives while on page 2.
	 */
	private boolean isFirstThirdPage = true;

	/**
	 * Ten results per request after the first, which asks for twenty so pages 1 and 2 need a
	 * single request.
	 */
	private static final int DEFAULT_REQUEST_COUNT = 10;
	private static final int DEFAULT_REQUEST_COUNT_FIRST = 20;

	private String mKeyWord;
	private int mLon;
	private int mLat;
	/**
	 * mCityLon and mCityLat come from the maplon and maplat extras and are passed to the keyword
	 * request together with mLon and mLat from lon and lat; each defaults to 0.
	 */
	private int mCityLat;
	private int mCityLon;
	/**
	 * Replaced in getDataFromIntent; ListAdapter reads this field on every call, so it always
	 * shows the current list.
	 */
	private ArrayList<SpeakSearchServicePoint> mSpeakResultList;

	private RadioButton mCityTab;
	private RadioButton mCountryTab;
	private int mActionType;
	private int mPoiType;
	private int mEnterPosition;
	/**
	 * Request type of the shared city fn saved before requeCityData marks a request as 4627, and
	 * restored on failure or when the loading dialog button is pressed.
	 */
	private int currentCallBack = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speak_search_result_list);
		// Finishes the result list activity registered earlier, then registers this one, so a
		// single such list stays open.
		if (null != NaviDogActivity.mCurResultListActivity) {
			NaviDogActivity.mCurResultListActivity.finish();
			NaviDogActivity.mCurResultListActivity = null;
		}
		mInstance = this;
		NaviDogActivity.mCurResultListActivity = mInstance;
		// initView runs first because getDataFromIntent uses mNoResult and the layout views it
		// finds.
		initView();
		getDataFromIntent();
	}

	private final void getDataFromIntent() {
		Intent retIntent = getIntent();
		mKeyWord = retIntent.getStringExtra("keyword");
		mActionType = retIntent.getIntExtra("actionType", 0);
		// poiType defaults to 1 and the other integer extras to 0 when missing.
		mPoiType = retIntent.getIntExtra("poiType", 1);
		mEnterPosition = retIntent.getIntExtra("enterPosition", 0);
		mCityLon = retIntent.getIntExtra("maplon", 0);
		mCityLat = retIntent.getIntExtra("maplat", 0);
		mLon = retIntent.getIntExtra("lon", 0);
		mLat = retIntent.getIntExtra("lat", 0);

		mSpeakResultList = retIntent
				.getParcelableArrayListExtra("speaksearchresult");
		// With speak results the list is shown as is; without them the activity goes straight to a
		// keyword search and marks isSpeakResult false, so back later finishes it.
		if (mSpeakResultList != null && mSpeakResultList.size() > 0) {
			mNoResult.setVisibility(View.GONE);
		} else {
			isSpeakResult = false;
			initCityPOIService();
			initResultObjet();
			requeCityData();
		}
	}

	private final void initView() {
		mSpeakResultListView = (ListView) findViewById(R.id.speak_search_city_list);
		mNoResult = (TextView) findViewById(R.id.speak_search_city_noresult);
		this.setTitle(R.string.poi_list_activity_title);

		mFooter = LayoutInflater.from(this).inflate(
				R.layout.speaksearch_bottom_item, null);
		// The footer is added before setAdapter and marked not selectable, so it holds only the
		// more button.
		mSpeakResultListView.addFooterView(mFooter, null, false);
		mSpeakResultListView.setFooterDividersEnabled(true);
		speak_search_more = (Button) mFooter
				.findViewById(R.id.speak_search_more1);
		speak_search_more.setOnClickListener(clickDeal);
		// Empty placeholder so the adapter has a list before getDataFromIntent supplies the real
		// one.
		mSpeakResultList = new ArrayList<SpeakSearchServicePoint>();
		mSpeakResultListAdapter = new ListAdapter();
		mSpeakResultListView.setAdapter(mSpeakResultListAdapter);
		mSpeakResultListView
				.setOnItemClickListener(mSpeakResultItemClickListener);

		initRadioData();

		// 周边和城市搜索结果
		speakResult_layout = (RelativeLayout) findViewById(R.id.speakresult_layout);
		keywordResult_layout = (LinearLayout) findViewById(R.id.resultLayout);
		mcountry_layout = (LinearLayout) findViewById(R.id.country_list_layout);
	}

	View.OnClickListener clickDeal = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.speak_search_more1:

				// The first press builds the city service; later presses, after a successful
				// search, only reset the paging mode and ask again for 20 results.
				if (false == moreButtonisNeedInit) {
					initCityPOIService();
				} else {
					ONCLICK_TYPE = -1;
					mCityPoiservice
							.POIServiceSetStartEndIndex(DEFAULT_REQUEST_COUNT_FIRST);
				}
				// initResultObjet needs mCityPoiservice and mcityPOIServiceFn, which
				// initCityPOIService creates, so it must run after the branch above.
				initResultObjet();
				requeCityData();
				break;
			default:
				break;
			}
		}

	};
	private View.OnClickListener mSpeakResultDetailListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The detail icon carries its speak result as tag, set in ListAdapter.getView.
			SpeakSearchServicePoint data = (SpeakSearchServicePoint) view
					.getTag();
			Intent intent = new Intent(SpeakSearchResultActivity.this,
					PoiDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			Bundle bData = new Bundle();
			bData.putLong("poi_id", data.poigid);
			bData.putInt("poi_sourcetype", data.nSource);
			bData.putInt("poi_lon", data.lon);
			bData.putInt("poi_lat", data.lat);
			bData.putString("poi_name", data.pName);
			bData.putString("poi_address", data.pDepName);
			bData.putString("poi_tel", data.pPhoneNumber);
			intent.putExtras(bData);
			startActivity(intent);
			// Stores the point in history after the detail screen is started.
			addToHistory(data);
		}
	};
	private OnItemClickListener mSpeakResultItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			// Rows without a tag are ignored; only rows built by ListAdapter carry a ViewHolder.
			if (view.getTag() == null) {
				return;
			}
			if (view.getTag() instanceof ViewHolder) {
				Utility.getStatInstance().statlog(
						Sstat.LOGTYPE_STAT_CLICK_POINT,
						Utility.getUidManInstance().uidm_getautologinuid(),
						Sstat.CP_POILIST_MAP);
				ViewHolder holder = (ViewHolder) view.getTag();
				// This local shadows the field of the same name; the field is not changed here.
				SpeakSearchServicePoint mCityChooseData = (SpeakSearchServicePoint) holder.detail
						.getTag();
				POIServicePoint mResultChooseData = new POIServicePoint();
				// Copies the speak result into a new POIServicePoint, the type NaviDogActivity
				// receives under poiServicePoint; only the fields set below are filled.
				POIServiceBasicData basedata = new POIServiceBasicData();
				
				mResultChooseData.poiServiceBaseData = basedata;
				mResultChooseData.poiServiceBaseData.lon = mCityChooseData.lon;
				mResultChooseData.poiServiceBaseData.lat = mCityChooseData.lat;
				mResultChooseData.poiServiceBaseData.direction = mCityChooseData.direction;
				mResultChooseData.poiServiceBaseData.distance = mCityChooseData.distance;
				mResultChooseData.poiServiceBaseData.pAddress = mCityChooseData.pDepName;
				mResultChooseData.poiServiceBaseData.pAreaName = mCityChooseData.pAreaName;
				mResultChooseData.poiServiceBaseData.pName = mCityChooseData.pName;
				mResultChooseData.poiServiceBaseData.poigid = mCityChooseData.poigid;
				mResultChooseData.poiServiceBaseData.nSource = mCityChooseData.nSource;

				// 导航页，设置终点之前,添加至历史POI数据库
				Intent intent = new Intent(SpeakSearchResultActivity.this,
						NaviDogActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// Return type 6 marks a pick from the speak list; the city and country lists send
				// 14 and 12.
				intent.putExtra("returnType", 6);
				intent.putExtra("poiServicePoint", mResultChooseData);
				startActivity(intent);
				addToHistory(mCityChooseData);
				// Registers this activity again as the open result list, so the next result list
				// finishes it.
				NaviDogActivity.mCurResultListActivity = SpeakSearchResultActivity.this;
			}
		}
	};

	/**
	 * Holds the row views of a speak result item so reused rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView userAdd;
		TextView itemName;
		TextView addressName;
		ImageView detail;
	}

	/**
	 * Adapter of the speak result list; count and rows come straight from mSpeakResultList.
	 */
	public class ListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ListAdapter() {
			mInflater = LayoutInflater.from(SpeakSearchResultActivity.this);
		}

		@Override
		public int getCount() {
			return mSpeakResultList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the point; click handlers read the point from the detail
			// icon's tag.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.speak_search_result_list_item, null);
				holder = new ViewHolder();
				holder.userAdd = (ImageView) convertView
						.findViewById(R.id.speak_search_result_item_user_add);
				holder.itemName = (TextView) convertView
						.findViewById(R.id.speak_search_result_item_name);
				holder.addressName = (TextView) convertView
						.findViewById(R.id.speak_search_result_item_address);
				holder.detail = (ImageView) convertView
						.findViewById(R.id.speak_search_result_item_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Null names are shown as given; non-null names are trimmed first, and the address
			// below is handled the same way.
			if (mSpeakResultList.get(position).pName == null) {
				holder.itemName.setText(mSpeakResultList.get(position).pName);
			} else {
				holder.itemName.setText(mSpeakResultList.get(position).pName
						.trim());
			}
			if (mSpeakResultList.get(position).pDepName == null) {
				holder.addressName
						.setText(mSpeakResultList.get(position).pDepName);
			} else {
				holder.addressName
						.setText(mSpeakResultList.get(position).pDepName.trim());
			}

			// The point is stored on the detail icon so both the detail listener and the row click
			// listener can get it back.
			holder.detail.setTag(mSpeakResultList.get(position));
			holder.detail.setOnClickListener(mSpeakResultDetailListener);
			return convertView;
		}

	}

	/**
	 * Copies a speak result into the POI history, with null name, address and phone stored as
	 * empty strings.
	 */
	private void addToHistory(SpeakSearchServicePoint data) {
		HistoryPoiData newData = new HistoryPoiData();
		newData.poi = data.pName == null ? "" : data.pName;
		newData.address = data.pDepName == null ? "" : data.pDepName;
		newData.telephone = data.pPhoneNumber == null ? ""
				: data.pPhoneNumber;
		newData.lon = data.lon;
		newData.lat = data.lat;

		Utility.getHistoryPoi().HistoryPoiadddata(newData);

	}

	/**
	 * Switches from the speak list to the keyword result layout, empties the city service cache
	 * and attaches the city fn again before a new request.
	 */
	public void initResultObjet() {
		speakResult_layout.setVisibility(View.GONE);
		keywordResult_layout.setVisibility(View.VISIBLE);
		// 显示结果列表
		mCityListView.setVisibility(View.VISIBLE);
		mCityPoiservice.POIServiceCleanCache();
		mCityPoiservice.POIServiceNotify(mcityPOIServiceFn);
		// Checking the city tab fires onCheckedChanged when it was not checked, which shows the
		// city list and hides the country list.
		mCityTab.setChecked(true);
		// A new search starts with pages 1 and 2 served from its first batch.
		isFirstThirdPage = true;
	}

	public void requeCityData() {
		// Saves the fn's current request type so doSearchIfError or the loading dialog button can
		// put it back.
		currentCallBack = mcityPOIServiceFn.getRequestType();
		// 发起数据请求
		boolean is_request = mCityPoiservice.POIServiceKeyWordRequestByPos(
				mKeyWord, mCityLon, mCityLat, mLon, mLat, true);
		if (is_request) {
			dialogIndex = 0;
			dialogAidog(dialogIndex);
			// Marks the request in flight as type 4627 only when the service accepted it; a
			// refused request leaves the type unchanged and shows a toast.
			mcityPOIServiceFn.setRequestType(4627);
		} else {
			Toast.makeText(SpeakSearchResultActivity.this, "请求失败！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dismisses and drops mDialog; calling it with no dialog does nothing.
	 */
	private final void destroyDialog() {
		if (null != this.mDialog) {
			this.mDialog.dismiss();
			this.mDialog = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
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
		// Stops NaviDogService while this screen is in front; onUserLeaveHint starts it again when
		// the user leaves.
		getApplicationContext()
				.stopService(new Intent(this, NaviDogService.class));
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the speak list, destroys both POI services and detaches this listener from the
		// city fn, which may outlive the activity.
		if (mSpeakResultList != null) {
			mSpeakResultList.clear();
			mSpeakResultList = null;
		}
		if (mCountryPOIService != null) {
			mCountryPOIService.POIServiceDestroy();
			mCountryPOIService = null;
		}
		if (mCityPoiservice != null) {
			mCityPoiservice.POIServiceDestroy();
			mCityPoiservice = null;
		}
		if (mcityPOIServiceFn != null) {
			mcityPOIServiceFn.removeListener(this);
		}
		if (mInstance == this) {
			mInstance = null;
		}
	}

	/**
	 * Cancels a running city request, then empties the city service cache in any case; does
	 * nothing before the service exists.
	 */
	public void cacleAndcancheCityPoi() {
		if (mCityPoiservice != null) {
			if (mCityPoiservice.POIServiceIsBusy()) {
				mCityPoiservice.POIServiceCancel();
			}
			mCityPoiservice.POIServiceCleanCache();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyConsume = false;
		// Back on the keyword layout goes through initPOIService, which returns to the speak list
		// or finishes; back on the speak list finishes the registered result list and this
		// instance.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keywordResult_layout.isShown()) {
				initPOIService();
				isKeyConsume = true;
			} else {
				if (null != NaviDogActivity.mCurResultListActivity) {
					NaviDogActivity.mCurResultListActivity.finish();
					NaviDogActivity.mCurResultListActivity = null;
				}
				destroyInstance();
				this.finish();
				isKeyConsume = true;
			}
		} else {
			isKeyConsume = super.onKeyDown(keyCode, event);
		}
		return isKeyConsume;
	}

	/**
	 * Finishes the instance held in the static mInstance, which may be this one, and clears the
	 * reference.
	 */
	private final void destroyInstance() {
		if (this.mInstance != null) {
			this.mInstance.finish();
			this.mInstance = null;
		}
	}

	/**
	 * Copies a city or country point into history with null strings as empty; unlike the
	 * speak-result overload it also stores poigid.
	 */
	private void addToHistory(POIServicePoint data) {
		HistoryPoiData newData = new HistoryPoiData();
		newData.poi = data.poiServiceBaseData.pName == null ? ""
				: data.poiServiceBaseData.pName;
		newData.address = data.poiServiceBaseData.pAddress == null ? ""
				: data.poiServiceBaseData.pAddress;
		newData.telephone = data.poiServiceBaseData.pPhoneNumber == null ? ""
				: data.poiServiceBaseData.pPhoneNumber;
		newData.lon = data.poiServiceBaseData.lon;
		newData.lat = data.poiServiceBaseData.lat;
		newData.poigid = data.poiServiceBaseData.poigid;

		Utility.getHistoryPoi().HistoryPoiadddata(newData);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The city tab attaches the city fn to its service again so its callbacks reach this
		// activity, then shows the city list.
		if (buttonView == mCityTab && isChecked) {
			if (null != mCityPoiservice && null != mcityPOIServiceFn) {
				mCityPoiservice.POIServiceNotify(mcityPOIServiceFn);
			}
			if (mExpandableListView != null) {
				mExpandableListView.setVisibility(View.GONE);
			}
			if (mCityListView != null) {
				mCityListView.setVisibility(View.VISIBLE);
			}

		} else if (buttonView == mCountryTab && isChecked) {
			// The country service is built lazily on the first selection of the country tab.
			if (!countryButtonisNeedInit) {
				initCountryPOIService();
			}
			if (null != mCountryPOIService && null != countryListFn) {
				mCountryPOIService.POIServiceNotify(countryListFn);
			}
			// The first selection requests 5 suggestions and shows a loading dialog; later
			// selections only show the list already filled.
			if (!hasRequestCountry) {
				// 先设置返回结果的索引和数量
				mCountryPOIService
						.POIServiceSetStartEndIndex(mCountrySugsNum);
				requestCountry();
			} else {
				mExpandableListView.setVisibility(View.VISIBLE);
			}
			// Both branches of the country case hide the city list; the expandable list appears
			// here or when the country callback arrives.
			mCityListView.setVisibility(View.GONE);
		}

	}

	public void initRadioData() {
		RadioGroup rGroup = (RadioGroup) findViewById(R.id.keyword_search_result_radiogroup);
		// The two tabs are found by tag strings from resources, not by id.
		mCityTab = (RadioButton) rGroup.findViewWithTag(getResources()
				.getString(R.string.keyword_search_result_tag_city));
		mCityTab.setOnCheckedChangeListener(this);
		mCountryTab = (RadioButton) rGroup.findViewWithTag(getResources()
				.getString(R.string.keyword_search_result_tag_country));
		mCountryTab.setOnCheckedChangeListener(this);

	}

	/**
	 * Builds the city search path: gets the city fn and its POI service, registers this activity
	 * as listener, prepares the city list with its paging footer and asks for a first batch of 20.
	 */
	public void initCityPOIService() {
		ONCLICK_TYPE = -1;
		// 注册listener
		mcityPOIServiceFn = CityListAdapterFn.getCityListAdapterFnI8nstance();
		mcityPOIServiceFn.setCityListListener(this);
		// The city service comes from the fn, so both share request state such as the request type
		// read by the callbacks.
		mCityPoiservice = mcityPOIServiceFn.getPOIServicetmp();
		mCityPoiservice.POIServiceNotify(mcityPOIServiceFn);

		// 获取城市搜索结果更新相关内容
		mCityListView = (ListView) findViewById(R.id.keyword_search_result_list_city);
		mCityResultList = new ArrayList<POIServicePoint>();
		initPageFooter();
		mCityListView.setOnItemClickListener(mCityItemClickListener);
		resultTitle = (TextView) findViewById(R.id.keyword_search_result_title);
		// The paging footer is added before any adapter is set on the city list; searchIfSuccess
		// sets the adapter.
		mCityListView.addFooterView(pageFooter);
		mcityListAdapter = new CityListAdapter();
		// 设置索引和数量
		mCityPoiservice
				.POIServiceSetStartEndIndex(DEFAULT_REQUEST_COUNT_FIRST);
	}

	/**
	 * Builds a separate country POI service with its own fn, the lists behind CountryListAdapter
	 * and the expandable list's listeners.
	 */
	public void initCountryPOIService() {
		countryListFn = new CountryPOIServiceFn();
		mCountryPOIService = new POIService(Utility.getVerManInstance()
				.VmgetProver());
		mCountryPOIService.POIServiceSetStartEndIndex(mCountrySugsNum);
		mCountryPOIService.POIServiceNotify(countryListFn);
		mIsRequesting = false;
		mRecommendList = new ArrayList<POIServicePoint>();
		mCityList = new ArrayList<POICityList>();
		mAllResult = new HashMap<String, List<POIServicePoint>>();
		mRequestQueue = new Vector<POICityList>();
		mCountryAdapter = new CountryListAdapter();
		// From here on mNoResult refers to the country no-result view, so doSearchIfError also
		// toggles this view.
		mNoResult = (TextView) findViewById(R.id.keyword_search_country_noresult);
		mExpandableListView = (ExpandableListView) findViewById(R.id.keyword_search_result_country_list);
		mExpandableListView.setOnGroupExpandListener(mExpandListener);
		mExpandableListView.setOnGroupCollapseListener(mCollapseListener);
		mExpandableListView.setOnGroupClickListener(mGroupClickListener);
		mExpandableListView.setOnChildClickListener(mChildClickListener);

	}

	public void requestCountry() {
		// Login states 0 and 1 send the auto-login uid with the last known location; other states
		// send null as uid; without a last location no user info is sent.
		int temp_state = Utility.getUidManInstance().Uidm_islogin();
		if (0 == temp_state || 1 == temp_state) {
			if (null != Utility.getLocationKit().getlastloc()) {
				mCountryPOIService.POIService_UserInfor(Utility
						.getUidManInstance().uidm_getautologinuid(),
						Utility.getLocationKit().getlastloc().lat, Utility
								.getLocationKit().getlastloc().lon);
			}
		} else {
			if (null != Utility.getLocationKit().getlastloc()) {
				mCountryPOIService.POIService_UserInfor(null, Utility
						.getLocationKit().getlastloc().lat, Utility
						.getLocationKit().getlastloc().lon);
			}
		}
		// The keyword request runs whether or not user info was sent; its result comes back to
		// CountryPOIServiceFn as event 1004.
		mCountryPOIService.POIServiceKeyWordRequest(mKeyWord, true);
		dialogIndex = 0;
		dialogAidog(dialogIndex);

	}

	/**
	 * 请求子节点数据
	 */
	private synchronized void requestCityListData() {
		// Starts at most one per-city request: takes the head of mRequestQueue, asks for up to 100
		// results in that area code and drops the city from the queue; the callbacks clear
		// mIsRequesting and call this again for the next city.
		if (!mIsRequesting && mRequestQueue.size() > 0) {
			mIsRequesting = true;
			mCurRequestCity = mRequestQueue.firstElement();
			mCountryPOIService.POIServiceNotify(countryListFn);
			mCountryPOIService.POIServiceSetStartEndIndex(100);
			// 发起数据请求
			mCountryPOIService.POIServiceKeyWordRequestByCityCode(mKeyWord,
					mCurRequestCity.nAreaCode, mLon, mLat, true);
			// The city stays in mCurRequestCity until a callback arrives, so the expand listener
			// does not queue it again.
			mRequestQueue.remove(mCurRequestCity);
		}
	}

	private ExpandableListView.OnGroupExpandListener mExpandListener = new ExpandableListView.OnGroupExpandListener() {

		@Override
		public void onGroupExpand(int groupPosition) {
			// The first mRecommendList.size() groups are recommended points and the rest are
			// cities; with 5 recommended, group 7 maps to city 2, while recommended groups fall
			// outside the range and are skipped.
			if (groupPosition - mRecommendList.size() >= 0
					&& groupPosition - mRecommendList.size() < mCityList.size()) {
				// Only a city with no stored results is fetched; a city with results just expands.
				if (mAllResult.get(mCityList.get(
						groupPosition - mRecommendList.size()).pAreaName) == null
						|| mAllResult
								.get(mCityList.get(groupPosition
										- mRecommendList.size()).pAreaName)
								.size() == 0) {
					// Moves the city to the front of the queue so the expanded group is fetched
					// next, unless it is already being fetched.
					if (mRequestQueue.contains(mCityList.get(groupPosition
							- mRecommendList.size()))) {
						mRequestQueue.remove(mCityList.get(groupPosition
								- mRecommendList.size()));
					}
					POICityList city = mCityList.get(groupPosition
							- mRecommendList.size());
					if (mCurRequestCity == null
							|| mCurRequestCity.nAreaCode != city.nAreaCode) {
						mRequestQueue.add(0, city);
					}
					requestCityListData();
				}
			}
		}

	};

	private ExpandableListView.OnGroupCollapseListener mCollapseListener = new ExpandableListView.OnGroupCollapseListener() {

		@Override
		public void onGroupCollapse(int groupPosition) {
			// Collapsing a city whose results have not arrived drops it from the queue; a request
			// already running for it is not cancelled.
			if (groupPosition - mRecommendList.size() >= 0
					&& groupPosition - mRecommendList.size() < mCityList.size()) {
				if ((mAllResult.get(mCityList.get(
						groupPosition - mRecommendList.size()).pAreaName) == null || mAllResult
						.get(mCityList.get(groupPosition
								- mRecommendList.size()).pAreaName).size() == 0)
						&& mRequestQueue.contains(mCityList.get(groupPosition
								- mRecommendList.size()))) {
					mRequestQueue.remove(mCityList.get(groupPosition
							- mRecommendList.size()));
				}
			}
		}

	};

	/**
	 * 国家搜索结果组按钮点击事件
	 */
	private ExpandableListView.OnGroupClickListener mGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View view,
				int groupPosition, long id) {
			// Only recommended groups carry a POIServicePointHolder; city groups carry a
			// POICityHolder and fall through to the default expand and collapse.
			if (view.getTag() == null) {
				return false;
			}
			if (view.getTag() instanceof POIServicePointHolder) {
				POIServicePointHolder holder = (POIServicePointHolder) view
						.getTag();
				mCountryCurChooseData = (POIServicePoint) holder.detail
						.getTag();

				// Action type 0 sends the point to NaviDogActivity with return type 12; unlike the
				// child handler, action type 1 has no branch here.
				if (mActionType == 0) {
					Intent intent = new Intent(SpeakSearchResultActivity.this,
							NaviDogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("poiType", mPoiType);
					intent.putExtra("enterPosition", mEnterPosition);
					intent.putExtra("returnType", 12);
					intent.putExtra("poiServicePoint", mCountryCurChooseData);

					startActivity(intent);
					addCountryToHistory(mCountryCurChooseData);
				}
			}
			// Returning false lets the list expand or collapse the group as usual.
			return false;
		}
	};

	private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View view,
				int groupPosition, int childPosition, long id) {
			// The loading row shown while a city is fetched has no tag, so clicks on it are
			// ignored.
			if (view.getTag() == null) {
				return false;
			}
			if (view.getTag() instanceof POIServicePointHolder) {
				POIServicePointHolder holder = (POIServicePointHolder) view
						.getTag();
				mCountryCurChooseData = (POIServicePoint) holder.detail
						.getTag();
				if (mActionType == 0) {
					Intent intent = new Intent(SpeakSearchResultActivity.this,
							NaviDogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("poiType", mPoiType);
					intent.putExtra("enterPosition", mEnterPosition);
					intent.putExtra("returnType", 12);
					intent.putExtra("poiServicePoint", mCountryCurChooseData);
					startActivity(intent);
					addCountryToHistory(mCountryCurChooseData);
				} else if (mActionType == 1) {
					dialogIndex = 8;
					dialogAidog(dialogIndex);
				}
			}
			return false;
		}

	};

	/**
	 * Replaces any open dialog with one for the kind in dialogIndex; the switch reads that field,
	 * not _promptId, so each caller assigns dialogIndex first.
	 */
	private void dialogAidog(int _promptId) {

		destroyDialog();
		String prompt = "";
		int stateId = R.drawable.dog_face_cry;
		int button1Id = R.string.dialog_back;
		int button2Id = R.string.dialog_no;
		switch (dialogIndex) {
		// The loading dialog uses TXT_MSG[0], a laughing face and a cancel label; error kinds use
		// their own text and a crying face.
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
			// The confirmation text depends on mPoiType 2 or 3; any other type leaves the prompt
			// empty.
			if (mPoiType == 2)
				prompt = "您确定选定该点为家的位置吗？";
			else if (mPoiType == 3)
				prompt = "您确定选定该点为公司的位置吗？";
			stateId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_yes;
			button2Id = R.string.dialog_no;
			break;
		default:
			break;

		}

		// Cancelling any of these dialogs runs dialogBackAndCancel_country, which for loading and
		// error kinds leaves the keyword results.
		DialogInterface.OnCancelListener oneCancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				dialogBackAndCancel_country();
			}
		};

		OnClickListener oneButtonListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_self_yes_spear_button1:
					// Puts back the request type saved in requeCityData before leaving, so the fn
					// no longer reports 4627.
					mcityPOIServiceFn.setRequestType(currentCallBack);
					dialogBackAndCancel_country();
					break;

				default:
					break;
				}
			}
		};

		OnClickListener twoButtonListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// The first button of the yes/no dialog has no action; the second runs
				// dialogBackAndCancel_country, which for kind 8 only closes the dialog.
				case R.id.dialog_self_yesandno_button1:
					break;
				case R.id.dialog_self_yesandno_button2:
					dialogBackAndCancel_country();
					break;
				default:
					break;
				}
			}
		};

		// Kind 8 gets the two-button dialog; every other kind gets the single-button dialog.
		if (dialogIndex == DIALOG_AIDOG_SETTING) {
			mDialog = DialogUtils.showYesOrNoSelfDialog(this, prompt,
					twoButtonListener, oneCancelListener, stateId, button1Id,
					button2Id);
		} else {
			mDialog = DialogUtils.showYesSelfDialog(this, prompt,
					oneButtonListener, oneCancelListener, stateId, button1Id);
		}
	}

	/**
	 * Stores a country point in history like addToHistory(POIServicePoint) but without poigid.
	 */
	private void addCountryToHistory(POIServicePoint data) {
		HistoryPoiData newData = new HistoryPoiData();
		newData.poi = data.poiServiceBaseData.pName == null ? ""
				: data.poiServiceBaseData.pName;
		newData.address = data.poiServiceBaseData.pAddress == null ? ""
				: data.poiServiceBaseData.pAddress;
		newData.telephone = data.poiServiceBaseData.pPhoneNumber == null ? ""
				: data.poiServiceBaseData.pPhoneNumber;
		newData.lon = data.poiServiceBaseData.lon;
		newData.lat = data.poiServiceBaseData.lat;
		Utility.getHistoryPoi().HistoryPoiadddata(newData);
	}

	/**
	 * Closes the dialog and, for loading and error kinds, cancels a busy country request and
	 * leaves through initPOIService; other kinds only close the dialog.
	 */
	private void dialogBackAndCancel_country() {

		destroyDialog();
		switch (dialogIndex) {
		case DIALOG_LOADING:
			if ((mCountryPOIService != null)
					&& mCountryPOIService.POIServiceIsBusy()) {
				mCountryPOIService.POIServiceCancel();
			}
			// When isSpeakResult is true initPOIService also cancels the city request, so
			// cancelling the loading dialog stops either search; otherwise it finishes the
			// activity.
			initPOIService();
			destroyDialog();
			break;
		case DIALOG_NET_ERR:
		case DIALOG_CLIENT_ERR:
		case DIALOG_CLIENT_PARAM_ERR:
		case DIALOG_READ_INDEX_ERR:
		case DIALOG_ANALYSIS_ERR:
		case DIALOG_OTHER_ERR:
		case DIALOG_NOCOUNT_ERR:
			initPOIService();
			destroyDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns from the keyword results to the speak list when one exists: empties every result
	 * list and the queue, cancels and clears both services and resets paging to page 1. Relies on
	 * initCityPOIService having run, since mcityListAdapter, pageFooter and currentPage are
	 * created there.
	 */
	public void initPOIService() {
		if (isSpeakResult) {
			keywordResult_layout.setVisibility(View.GONE);
			speakResult_layout.setVisibility(View.VISIBLE);
			if (mCityResultList != null && mCityResultList.size() > 0) {
				mCityResultList.clear();
			}
			if (mRecommendList != null && mRecommendList.size() > 0) {
				mRecommendList.clear();
			}
			if (mCityList != null && mCityList.size() > 0) {
				mCityList.clear();
			}
			if (mAllResult != null && mAllResult.size() > 0) {
				mAllResult.clear();
			}
			if (mRequestQueue != null && mRequestQueue.size() > 0) {
				mRequestQueue.clear();
			}
			cacleAndcancheCityPoi();
			if (mCountryPOIService != null) {
				if (mCountryPOIService.POIServiceIsBusy()) {
					mCountryPOIService.POIServiceCancel();
				}
				mCountryPOIService.POIServiceCleanCache();
			}

			// Resetting these flags makes the next selection of the country tab request and attach
			// the adapter again.
			hasCountryListAdapter = false;
			hasRequestCountry = false;

			mcityListAdapter.notifyDataSetChanged();
			pageFooter.setVisibility(View.GONE);
			pageIndex = 1;
			currentPage.setText("" + pageIndex);
		}else
		{
			// Without a speak list there is nothing to return to, so the registered result list
			// and this instance are finished.
			if (null != NaviDogActivity.mCurResultListActivity) {
				NaviDogActivity.mCurResultListActivity.finish();
				NaviDogActivity.mCurResultListActivity = null;
			}
			destroyInstance();
			this.finish();
		}
	}

	/**
	 * 城市Item点击事件
	 */
	private OnItemClickListener mCityItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view,
				final int return_collention_id, long arg3) {
			// Only rows built by CityListAdapter carry a CityViewHolder; footer clicks have no
			// such tag.
			if (view.getTag() == null) {
				return;
			}
			if (view.getTag() instanceof CityViewHolder) {
				CityViewHolder holder = (CityViewHolder) view.getTag();
				mCityChooseData = (POIServicePoint) holder.detail.getTag();
				if (mActionType == 0) {
					Intent intent = new Intent(SpeakSearchResultActivity.this,
							NaviDogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("poiType", mPoiType);
					intent.putExtra("enterPosition", mEnterPosition);
					intent.putExtra("returnType", 14);
					intent.putExtra("poiServicePoint", mCityChooseData);
					// On page 2 served from the first batch the rows sit at 10 to 19 of
					// mCityResultList, so the clicked position is shifted by 10, e.g. row 3 is
					// sent as 13.
					if (pageIndex == 2 && isFirstThirdPage) {
						intent.putExtra("return_collection_id",
								return_collention_id + 10);
					} else {
						intent.putExtra("return_collection_id",
								return_collention_id);
					}
					intent.putExtra("return_pageid", pageIndex);
					intent.putExtra("total", totalPageNum);
					// Hands the city service to the fn before switching screens.
					mcityPOIServiceFn.setIntance(mCityPoiservice);
					startActivity(intent);
					addToHistory(mCityChooseData);
				}
			}
		}
	};
	private View.OnClickListener mResultDetailListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The detail icon's tag is set by CityListAdapter or CountryListAdapter to the point
			// shown in that row.
			POIServicePoint data = (POIServicePoint) view.getTag();
			Intent intent = new Intent(SpeakSearchResultActivity.this,
					PoiDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			Bundle bData = new Bundle();
			bData.putLong("poi_id", data.poiServiceBaseData.poigid);
			bData.putInt("poi_sourcetype", data.poiServiceBaseData.nSource);
			bData.putInt("poi_lon", data.poiServiceBaseData.lon);
			bData.putInt("poi_lat", data.poiServiceBaseData.lat);
			bData.putString("poi_name", data.poiServiceBaseData.pName);
			bData.putString("poi_address", data.poiServiceBaseData.pAddress);
			bData.putString("poi_tel", data.poiServiceBaseData.pPhoneNumber);
			intent.putExtras(bData);
			// History is written before the detail screen is started here.
			addToHistory(data);
			startActivity(intent);
		}
	};

	/**
	 * Row views of a point item, used for recommended groups and city children in the country
	 * list.
	 */
	private class POIServicePointHolder {
		ImageView userAdd;
		TextView itemName;
		TextView itemAddress;
		TextView itemDistance;
		TextView itemtype;
		ImageView itemJiMi;
		ImageView detail;
	}

	/**
	 * Row views of a city group: its name and the expand indicator.
	 */
	private class POICityHolder {
		TextView cityName;
		ImageView indicator;
	}

	/**
	 * Exposes recommended points as childless groups followed by one group per city whose children
	 * are that city's results from mAllResult, keyed by area name.
	 */
	private class CountryListAdapter extends BaseExpandableListAdapter {

		private LayoutInflater mInflater;

		public CountryListAdapter() {
			mInflater = LayoutInflater.from(SpeakSearchResultActivity.this);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Recommended groups have no children; for a city a missing list or an index past its
			// end yields null.
			if (groupPosition < mRecommendList.size()) {
				return null;
			} else {
				if (mAllResult
						.get(mCityList.get(groupPosition - mRecommendList.size()).pAreaName) != null
						&& childPosition < mAllResult.get(mCityList
								.get(groupPosition - mRecommendList.size()).pAreaName)
								.size()) {
					return mAllResult
							.get(mCityList.get(groupPosition
									- mRecommendList.size()).pAreaName)
							.get(childPosition);
				}
				return null;
			}
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A null child means the city's results are not stored yet, so a fresh loading row is
			// inflated without a tag.
			if (groupPosition < mRecommendList.size()) {
				return null;
			} else {
				POIServicePoint child = (POIServicePoint) getChild(
						groupPosition, childPosition);
				if (child == null) {
					return (LinearLayout) mInflater.inflate(
							R.layout.keyword_search_loading_item, null);
				}
				POIServicePointHolder holder;
				// A recycled view is reused only if it carries this holder; loading rows and city
				// rows are replaced by a new item view.
				if (convertView != null && convertView.getTag() != null
						&& convertView.getTag() instanceof POIServicePointHolder) {
					holder = (POIServicePointHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(
							R.layout.keyword_search_result_list_item, null);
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
				if (child.poiServiceBaseData.pName == null) {
					holder.itemName
							.setText(child.poiServiceBaseData.pName);
				} else {

					holder.itemName
							.setText(child.poiServiceBaseData.pName
									.trim());
				}
				if (child.poiServiceBaseData.pAddress == null) {
					holder.itemAddress
							.setText(child.poiServiceBaseData.pAddress);
				} else {
					holder.itemAddress
							.setText(child.poiServiceBaseData.pAddress
									.trim());
				}
				// Distances of 0 or less show nothing; 1000 or more show kilometres with one
				// decimal, e.g. 1234 gives 1.2km; smaller values show metres, e.g. 850m.
				if (child.poiServiceBaseData.distance <= 0) {
					holder.itemDistance.setText(null);
				} else if ((child.poiServiceBaseData.distance / 1000) > 0) {
					holder.itemDistance
							.setText(String.format(
									"%.1f",
									(float) child.poiServiceBaseData.distance / 1000)
									+ "km");
				} else {
					holder.itemDistance
							.setText(child.poiServiceBaseData.distance + "m");
				}
				// The type line is hidden when the point has no code string.
				if (child.poiServiceCodeData.pCodeString != null) {
					holder.itemtype.setVisibility(View.VISIBLE);
					holder.itemtype
							.setText("类别："
									+ StringUtil.SkipResultStringType(child.poiServiceCodeData.pCodeString));
				} else {
					holder.itemtype.setVisibility(View.GONE);
				}
				// The itemJiMi icon shows when the third-type array contains 1; failing that it
				// shows when the theme-type array contains 5, and otherwise it is hidden.
				boolean itemishave = false;
				if (child.poiServiceBaseData.pPSThirdTypeArray != null
						&& child.poiServiceBaseData.pPSThirdTypeArray.length > 0) {
					boolean isJIMI = false;
					for (int i = 0; i < child.poiServiceBaseData.pPSThirdTypeArray.length; i++) {
						if (child.poiServiceBaseData.pPSThirdTypeArray[i] == 1) {
							itemishave = true;
							isJIMI = true;
							break;
						}
					}
					if (isJIMI == true) {
						holder.itemJiMi.setVisibility(View.VISIBLE);
					} else {
						holder.itemJiMi.setVisibility(View.INVISIBLE);
					}
				}
				if (!itemishave) {
					if (child.poiServiceBaseData.pPThemeTypeArray != null
							&& child.poiServiceBaseData.pPThemeTypeArray.length > 0) {
						boolean isTicket = false;
						for (int i = 0; i < child.poiServiceBaseData.pPThemeTypeArray.length; i++) {
							if (child.poiServiceBaseData.pPThemeTypeArray[i] == 5) {
								isTicket = true;
								break;
							}
						}
						if (isTicket == true) {
							holder.itemJiMi.setVisibility(View.VISIBLE);
						} else {
							holder.itemJiMi.setVisibility(View.INVISIBLE);
						}
					} else {
						holder.itemJiMi.setVisibility(View.INVISIBLE);
					}
				}
				holder.detail.setTag(child);
				holder.detail.setOnClickListener(mResultDetailListener);
				return convertView;
			}
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A city with no stored results reports one child, the loading row, so it can be
			// expanded and trigger a fetch.
			if (groupPosition < mRecommendList.size()) {
				return 0;
			} else {
				return (mAllResult
						.get(mCityList.get(groupPosition - mRecommendList.size()).pAreaName) == null || mAllResult
						.get(mCityList.get(groupPosition - mRecommendList.size()).pAreaName)
						.size() == 0) ? 1 : mAllResult
						.get(mCityList.get(groupPosition - mRecommendList.size()).pAreaName)
						.size();
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			// Sums recommended points and cities; either list may still be null before
			// initCountryPOIService.
			int cnt = 0;
			if (mRecommendList != null) {
				cnt += mRecommendList.size();
			}
			if (mCityList != null) {
				cnt += mCityList.size();
			}
			return cnt;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Groups below mRecommendList.size() are drawn as full point rows; the rest are city
			// rows with an expand indicator.
			if (groupPosition < mRecommendList.size()) {
				POIServicePointHolder holder;
				if (convertView != null && convertView.getTag() != null
						&& convertView.getTag() instanceof POIServicePointHolder) {
					holder = (POIServicePointHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(
							R.layout.keyword_search_result_list_item, null);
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
				if (mRecommendList.get(groupPosition).poiServiceBaseData.pName == null) {
					holder.itemName
							.setText(mRecommendList.get(groupPosition).poiServiceBaseData.pName);
				} else {

					holder.itemName
							.setText(mRecommendList.get(groupPosition).poiServiceBaseData.pName
									.trim());
				}
				if (mRecommendList.get(groupPosition).poiServiceBaseData.pAddress == null) {
					holder.itemAddress
							.setText(mRecommendList.get(groupPosition).poiServiceBaseData.pAddress);
				} else {
					holder.itemAddress
							.setText(mRecommendList.get(groupPosition).poiServiceBaseData.pAddress
									.trim());
				}
				if (mRecommendList.get(groupPosition).poiServiceBaseData.distance <= 0) {
					holder.itemDistance.setText(null);
				} else if ((mRecommendList.get(groupPosition).poiServiceBaseData.distance / 1000) > 0) {
					holder.itemDistance
							.setText(String
									.format("%.1f",
											(float) mRecommendList
													.get(groupPosition).poiServiceBaseData.distance
													/ 1000)
									+ "km");
				} else {
					holder.itemDistance
							.setText(mRecommendList.get(groupPosition).poiServiceBaseData.distance
									+ "m");
				}
				if (mRecommendList.get(groupPosition).poiServiceCodeData.pCodeString != null) {
					holder.itemtype.setVisibility(View.VISIBLE);
					holder.itemtype
							.setText("类别："
									+ StringUtil.SkipResultStringType(mRecommendList.get(groupPosition).poiServiceCodeData.pCodeString));
				} else {
					holder.itemtype.setVisibility(View.GONE);
				}
				boolean itemishave = false;
				if (mRecommendList.get(groupPosition).poiServiceBaseData.pPSThirdTypeArray != null
						&& mRecommendList.get(groupPosition).poiServiceBaseData.pPSThirdTypeArray.length > 0) {
					boolean isJIMI = false;
					for (int i = 0; i < mRecommendList.get(groupPosition).poiServiceBaseData.pPSThirdTypeArray.length; i++) {
						if (mRecommendList.get(groupPosition).poiServiceBaseData.pPSThirdTypeArray[i] == 1) {
							itemishave = true;
							isJIMI = true;
							break;
						}
					}
					if (isJIMI == true) {
						holder.itemJiMi.setVisibility(View.VISIBLE);
					} else {
						holder.itemJiMi.setVisibility(View.INVISIBLE);
					}
				}
				if (!itemishave) {
					if (mRecommendList.get(groupPosition).poiServiceBaseData.pPThemeTypeArray != null
							&& mRecommendList.get(groupPosition).poiServiceBaseData.pPThemeTypeArray.length > 0) {
						boolean isTicket = false;
						for (int i = 0; i < mRecommendList.get(groupPosition).poiServiceBaseData.pPThemeTypeArray.length; i++) {
							if (mRecommendList.get(groupPosition).poiServiceBaseData.pPThemeTypeArray[i] == 5) {
								isTicket = true;
								break;
							}
						}
						if (isTicket == true) {
							holder.itemJiMi.setVisibility(View.VISIBLE);
						} else {
							holder.itemJiMi.setVisibility(View.INVISIBLE);
						}
					} else {
						holder.itemJiMi.setVisibility(View.INVISIBLE);
					}
				}
				// The tag makes the detail icon and the group click handler find the recommended
				// point.
				holder.detail.setTag(mRecommendList.get(groupPosition));
				holder.detail.setOnClickListener(mResultDetailListener);
			} else {
				// 地区列表项
				POICityHolder holder;
				if (convertView != null && convertView.getTag() != null
						&& convertView.getTag() instanceof POICityHolder) {
					holder = (POICityHolder) convertView.getTag();
				} else {
					convertView = mInflater.inflate(
							R.layout.keyword_search_result_city_item, null);
					holder = new POICityHolder();
					holder.cityName = (TextView) convertView
							.findViewById(R.id.keyword_search_result_city_name);
					holder.indicator = (ImageView) convertView
							.findViewById(R.id.keyword_search_result_indicator);
					convertView.setTag(holder);
				}
				// If reading the city name throws, the trace is printed and the adapter is
				// refreshed so the list is redrawn from the current data.
				try {
					if (groupPosition - mRecommendList.size() >= 0) {
						holder.cityName.setText(mCityList.get(
								groupPosition - mRecommendList.size()).pAreaName
								.trim());
					}

				} catch (Exception e) {
					e.printStackTrace();
					mCountryAdapter.notifyDataSetChanged();
				}
				// expander_max marks an expanded group, expander_min a collapsed one.
				if (isExpanded) {
					holder.indicator
							.setBackgroundResource(R.drawable.expander_max);
				} else {
					holder.indicator
							.setBackgroundResource(R.drawable.expander_min);
				}
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, which change when lists are refilled, so they are reported as not
			// stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Shows one page of mCityResultList; on page 2 of the first batch it shows items 10 to 19 of
	 * the 20 held.
	 */
	private class CityListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public CityListAdapter() {
			mInflater = LayoutInflater.from(SpeakSearchResultActivity.this);
		}

		@Override
		public int getCount() {
			// With 10 or fewer items the whole batch is one page; otherwise the last page shows
			// total % 10 rows, e.g. 23 results give 3 rows on page 3, and other pages show 10.
			if (mCityResultList.size() <= 10) {
				return mCityResultList.size();
			} else {
				if (pageIndex == getTotalPage(totalPageNum)) {
					if (totalPageNum % 10 == 0) {
						return 10;
					} else {
						return totalPageNum % 10;
					}
				} else
					return 10;

			}
		}

		@Override
		public Object getItem(int position) {
			// Item and id use the same shift of 10 as getView while page 2 of the first batch is
			// shown after a next click.
			if (pageIndex == 2 && ONCLICK_TYPE == ONCLICK_NEXT
					&& isFirstThirdPage) {
				return position + 10;
			}
			return position;
		}

		@Override
		public long getItemId(int position) {
			if (pageIndex == 2 && ONCLICK_TYPE == ONCLICK_NEXT
					&& isFirstThirdPage) {
				return position + 10;
			}
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CityViewHolder holder;
			// The shift applies only after a next click; after going back to page 1 ONCLICK_TYPE
			// is ONCLICK_P and rows start at 0.
			if (pageIndex == 2 && ONCLICK_TYPE == ONCLICK_NEXT
					&& isFirstThirdPage) {
				position = position + 10;
			}

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.keyword_search_result_list_item, null);
				holder = new CityViewHolder();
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
				convertView.setTag(holder);
			} else {
				holder = (CityViewHolder) convertView.getTag();
			}

			// 搜索结果Item
			POIServicePoint child = mCityResultList.get(position);

			if (mCityResultList.get(position).poiServiceBaseData.pName == null) {
				holder.itemName
						.setText(mCityResultList.get(position).poiServiceBaseData.pName);
			} else {

				holder.itemName
						.setText(mCityResultList.get(position).poiServiceBaseData.pName
								.trim());
			}
			if (mCityResultList.get(position).poiServiceBaseData.pAddress == null) {
				holder.itemAddress
						.setText(mCityResultList.get(position).poiServiceBaseData.pAddress);
			} else {
				holder.itemAddress
						.setText(mCityResultList.get(position).poiServiceBaseData.pAddress
								.trim());
			}
			if (mCityResultList.get(position).poiServiceBaseData.distance <= 0) {
				holder.itemDistance.setText(null);
			} else if ((mCityResultList.get(position).poiServiceBaseData.distance / 1000) > 0) {
				holder.itemDistance
						.setText(String
								.format("%.1f",
										(float) mCityResultList
												.get(position).poiServiceBaseData.distance
												/ 1000)
								+ "km");
			} else {
				holder.itemDistance
						.setText(mCityResultList.get(position).poiServiceBaseData.distance
								+ "m");
			}
			if (mCityResultList.get(position).poiServiceCodeData.pCodeString != null) {
				holder.type.setVisibility(View.VISIBLE);
				holder.type
						.setText("类别："
								+ StringUtil.SkipResultStringType(mCityResultList.get(position).poiServiceCodeData.pCodeString));
			} else {
				holder.type.setVisibility(View.GONE);
			}
			if (pageIndex == 2 && ONCLICK_TYPE == ONCLICK_NEXT
					&& isFirstThirdPage) {

				// The marker index is the row on screen, 0 to 9, so the shifted position is taken
				// back by 10.
				holder.userAdd.setBackgroundResource(imageViewPois[position - 10]);

			} else {
				holder.userAdd.setBackgroundResource(imageViewPois[position]);
			}
			// Previous is disabled on page 1 and next on the last page by comparing the footer
			// text with "1" and the page count.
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

			boolean itemishave = false;
			if (child.poiServiceBaseData.pPSThirdTypeArray != null
					&& child.poiServiceBaseData.pPSThirdTypeArray.length > 0) {
				boolean isJIMI = false;
				for (int i = 0; i < child.poiServiceBaseData.pPSThirdTypeArray.length; i++) {
					if (child.poiServiceBaseData.pPSThirdTypeArray[i] == 1) {
						itemishave = true;
						isJIMI = true;
						break;
					}
				}
				if (isJIMI == true) {
					holder.itemJiMi.setVisibility(View.VISIBLE);
				} else {
					holder.itemJiMi.setVisibility(View.INVISIBLE);
				}
			}
			if (!itemishave) {
				if (child.poiServiceBaseData.pPThemeTypeArray != null
						&& child.poiServiceBaseData.pPThemeTypeArray.length > 0) {
					boolean isTicket = false;
					for (int i = 0; i < child.poiServiceBaseData.pPThemeTypeArray.length; i++) {
						if (child.poiServiceBaseData.pPThemeTypeArray[i] == 5) {
							isTicket = true;
							break;
						}
					}
					if (isTicket == true) {
						holder.itemJiMi.setVisibility(View.VISIBLE);
					} else {
						holder.itemJiMi.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.itemJiMi.setVisibility(View.INVISIBLE);
				}
			}

			// Item标签数据细节
			holder.detail.setTag(mCityResultList.get(position));
			holder.detail.setOnClickListener(mResultDetailListener);
			return convertView;
		}
	}

	private class CityViewHolder {
		ImageView userAdd;
		TextView itemName;
		TextView itemAddress;
		TextView itemDistance;
		TextView type;
		ImageView itemJiMi;
		ImageView detail;
	}

	@Override
	public void getCityListResultSuccess(int nTypeEvent,
			POICityList[] cityList, int cityCnt, Object[] dataList, int dataCnt) {
		// Results that arrive while the fn's request type is 9 are not shown here.
		if (mcityPOIServiceFn.getRequestType() != 9) {
			searchIfSuccess(nTypeEvent, dataList);
		}
	}

	/**
	 * Builds the paging footer with page labels and previous and next buttons; it must run before
	 * searchIfSuccess and pageSetting use them.
	 */
	public void initPageFooter() {

		pageFooter = LayoutInflater.from(this).inflate(
				R.layout.aroundresultlistviewfoot, null);

		currentPage = (TextView) pageFooter.findViewById(R.id.currentPage);
		totalPage = (TextView) pageFooter.findViewById(R.id.totalPage);
		pButton = (ImageButton) pageFooter.findViewById(R.id.pButton);
		nButton = (ImageButton) pageFooter.findViewById(R.id.nextButton);

		nButton.setOnClickListener(nButtonListener);
		pButton.setOnClickListener(pButtonListener);
	}

	private View.OnClickListener pButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			lastPage();
		}
	};

	private View.OnClickListener nButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			nextPage();
		}
	};

	/**
	 * From page 2 of the first batch it goes back to page 1 locally and returns false; otherwise
	 * it requests the previous group and returns true.
	 */
	public boolean lastPage() {
		ONCLICK_TYPE = ONCLICK_P;
		// pageSetting already lowers pageIndex to 1 because ONCLICK_TYPE was just set to
		// ONCLICK_P; resetting the adapter redraws rows from 0.
		if (pageIndex == 2 && isFirstThirdPage) {
			pageSetting();
			mCityListView.setAdapter(mcityListAdapter);
			pageIndex = 1;
			return false;
		}
		requestPageData(false);
		return true;
	}

	public boolean nextPage() {
		ONCLICK_TYPE = ONCLICK_NEXT;
		// From page 1 of the first batch page 2 is served from the cached items 10 to 19, and the
		// request size drops to 10 so later groups hold ten results.
		if (pageIndex == 1 && isFirstThirdPage) {
			pageSetting();
			mCityPoiservice.POIServiceSetStartEndIndex(DEFAULT_REQUEST_COUNT);
			mCityListView.setAdapter(mcityListAdapter);
			pageIndex = 2;
			return false;
		}
		// Past the first batch a page needs a request; the result arrives in searchIfSuccess,
		// which moves pageIndex through pageSetting.
		requestPageData(true);
		return true;
	}

	/**
	 * Attaches the city fn again, shows the loading dialog, then asks the city service for the
	 * next or previous group depending on nextOrLast.
	 */
	public void requestPageData(boolean nextOrLast) {
		mCityPoiservice.POIServiceNotify(mcityPOIServiceFn);
		destroyDialog();
		dialogIndex = 0;
		dialogAidog(dialogIndex);
		if (nextOrLast) {
			mCityPoiservice.POIServiceGetNextGroupData();
		} else {
			mCityPoiservice.POIServiceGetFrontGroupData();
		}
	}

	/**
	 * Rounds up: 23 results give 3 pages, 20 give 2 and 0 give 0.
	 */
	public int getTotalPage(int total) {

		int pageTotal = 0;
		if (total % 10 == 0) {
			pageTotal = total / 10;
		} else {
			pageTotal = total / 10 + 1;
		}
		return pageTotal;
	}

	/**
	 * Shows a single-button dialog with TXT_MSG[errorPromptid] in pageDialog, separate from
	 * mDialog; while dialogIndex_pButton is 0 it uses the cancel label and laughing face.
	 */
	public void dialogSearchError(int errorPromptid) {
		String errorPrompt = TXT_MSG[errorPromptid];
		destroyDialog();
		int buttonId = R.string.dialog_ok;
		int stateId = R.drawable.dog_face_cry;
		if (dialogIndex_pButton == 0) {
			buttonId = R.string.dialog_cancel;
			stateId = R.drawable.dog_face_laugh;
		}

		DialogInterface.OnCancelListener oneCancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				pagedialogBackAndCancel();
			}
		};

		OnClickListener clearCacheListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_self_yes_spear_button1:
					pagedialogBackAndCancel();
					break;

				default:
					break;
				}
			}
		};

		pageDialog = DialogUtils.showYesSelfDialog(this, errorPrompt,
				clearCacheListener, oneCancelListener, stateId, buttonId);
	}

	public final void destoryPageDialog() {
		if (null != this.pageDialog) {
			this.pageDialog.dismiss();
			this.pageDialog = null;
		}
	}

	/**
	 * Cancels a busy city request and closes the page dialog.
	 */
	private void pagedialogBackAndCancel() {
		if ((mCityPoiservice != null) && mCityPoiservice.POIServiceIsBusy()) {
			mCityPoiservice.POIServiceCancel();
		}
		destoryPageDialog();
	}

	@Override
	public void getCityListResultFail(int nTypeEvent, int errorCode) {
		// Failures of other requests are ignored, as their results are in searchIfSuccess.
		if (mcityPOIServiceFn.getRequestType() == 9 || mcityPOIServiceFn.getRequestType() == 74565) {
			return;
		}
		doSearchIfError(errorCode);
	}

	public void doSearchIfError(int errorCode) {
		// Restores the request type saved before the request, so the fn no longer reports 4627.
		mcityPOIServiceFn.setRequestType(currentCallBack);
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
		// No matches (code 4) shows a toast instead of a dialog, so the current layout stays on
		// screen; unknown codes show nothing.
		case 4:
			Toast.makeText(this, TXT_MSG[DIALOG_NOCOUNT_ERR],
					Toast.LENGTH_LONG).show();
			break;
		case 5:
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
		case 8:
			dialogIndex = DIALOG_OTHER_ERR;
			dialogAidog(dialogIndex);
			break;
		default:
			break;
		}
		// After any error the list is refreshed and mNoResult shows when the adapter has no rows.
		mcityListAdapter.notifyDataSetChanged();
		if (mcityListAdapter.getCount() > 0) {
			mNoResult.setVisibility(View.GONE);
		} else {
			mNoResult.setVisibility(View.VISIBLE);
		}
	}

	public void searchIfSuccess(int nTypeEvent, Object[] dataList) {
		// Same request-type filter as getCityListResultFail: results while the type is 9 or 74565
		// are ignored.
		if (mcityPOIServiceFn.getRequestType() != 9
				&& mcityPOIServiceFn.getRequestType() != 74565) {
			destroyDialog();
			totalPageNum = mCityPoiservice.POIServiceGetTotal();

			// The paging footer shows only with more than one page, e.g. 23 results show 3 in the
			// total label.
			if (getTotalPage(totalPageNum) > 1) {
				totalPage.setText("" + getTotalPage(totalPageNum));
				pageFooter.setVisibility(View.VISIBLE);
			} else {
				pageFooter.setVisibility(View.GONE);
			}

			// From now on the speak list's more button only resets the request instead of building
			// the city service again.
			moreButtonisNeedInit = true;
			totalPageNum = mCityPoiservice.POIServiceGetTotal();
			// Each batch replaces the previous one rather than being appended.
			if (mCityResultList != null && mCityResultList.size() > 0) {
				mCityResultList.clear();
			}
			for (int i = 0; i < dataList.length; i++) {
				mCityResultList.add((POIServicePoint) dataList[i]);
			}
			mCityListView.setAdapter(mcityListAdapter);

			resultTitle.setText("\"" + mKeyWord + "\"" + " 的搜索结果");
			speakResult_layout.setVisibility(View.GONE);
			keywordResult_layout.setVisibility(View.VISIBLE);

			// Reaching a new batch from page 2 means the first batch is left behind, so later
			// pages skip the shift of 10.
			if (pageIndex == 2) {
				isFirstThirdPage = false;
			}
			// Advances or lowers pageIndex per ONCLICK_TYPE; for a fresh search ONCLICK_TYPE is -1
			// and the page stays 1.
			pageSetting();
			destoryPageDialog();
		}
	}

	public void pageSetting() {
		// Moves pageIndex by one in the direction of the last click and updates the label, e.g.
		// next on page 2 gives 3.
		if (ONCLICK_TYPE == ONCLICK_NEXT) {
			pageIndex = pageIndex + 1;
			currentPage.setText("" + pageIndex);
		} else if (ONCLICK_TYPE == ONCLICK_P) {
			pageIndex = pageIndex - 1;
			currentPage.setText("" + pageIndex);

		}
		// At the last page next is made unclickable, and at page 1 previous is;
		// CityListAdapter.getView sets both buttons again when rows are drawn.
		if (pageIndex == getTotalPage(totalPageNum)) {
			nButton.setClickable(false);
		}
		if (pageIndex == 1) {
			pButton.setClickable(false);
		}
	}

	/**
	 * Receives the country service callbacks for both the first keyword search (event 1004) and
	 * the per-city searches (events 1002 and 1003).
	 */
	class CountryPOIServiceFn implements POIServiceNotifyFn {

		@Override
		public void POIServiceNotifyCallBack(int nTypeEvent) {

		}

		@Override
		public void POIServiceNotifyCallBack(int nTypeEvent,
				POICityList[] cityList, int cityCnt, Object[] dataList,
				int dataCnt) {
			// Any success marks the country path as built and requested, and frees the queue guard
			// for the next city.
			countryButtonisNeedInit = true;
			hasRequestCountry = true;

			mIsRequesting = false;
			mCurRequestCity = null;
			// Event 1004 appends the recommended points and the cities to the lists behind the
			// groups.
			if (nTypeEvent == 1004) {// 首次搜索
				destroyDialog();
				if (dataList != null) {
					for (int i = 0; i < dataList.length; i++) {
						mRecommendList.add((POIServicePoint) dataList[i]);
					}
				}
				if (cityList != null) {
					for (int i = 0; i < cityList.length; i++) {
						mCityList.add(cityList[i]);
					}
				}
			} else if ((nTypeEvent == 1003)
					|| (nTypeEvent == 1002)) {
				if (dataList != null && cityList != null) {
					try {
						// Per-city results are stored under the first returned city's area name,
						// the key the expand listener and adapter look up; an empty cityList
						// throws here, is ignored and nothing is stored.
						String key = cityList[0].pAreaName;
						List<POIServicePoint> value = new ArrayList<POIServicePoint>();
						for (int i = 0; i < dataList.length; i++) {
							value.add((POIServicePoint) dataList[i]);
						}
						mAllResult.put(key, value);
					} catch (Exception e) {
					}
				}
				// Starts the next queued city, if any, now that this request is done.
				requestCityListData();
			}
			// The adapter is attached once; later callbacks only notify it.
			if (hasCountryListAdapter == false) {
				mExpandableListView.setAdapter(mCountryAdapter);
			}
			hasCountryListAdapter = true;
			mCountryAdapter.notifyDataSetChanged();
			// 显示国家结果列表
			mcountry_layout.setVisibility(View.VISIBLE);
			mExpandableListView.setVisibility(View.VISIBLE);
			destroyDialog();
		}

		@Override
		public void POIServiceNotifyCallBack(int nTypeEvent, int errorCode) {
			// A failure also frees the queue guard; a failed city keeps its loading row and is
			// fetched again when expanded.
			mIsRequesting = false;
			mCurRequestCity = null;
			mCountryAdapter.notifyDataSetChanged();
			// Only a failure of the first search shows a dialog; no matches (code 4) gets a dialog
			// here, unlike the toast in doSearchIfError.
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
				case 5:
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
				case 8:
					dialogIndex = DIALOG_OTHER_ERR;
					dialogAidog(dialogIndex);
					break;

				default:
					break;
				}
			} else if (nTypeEvent == 1003 || nTypeEvent == 1002) {
				requestCityListData();
			}
			// mNoResult here is the country no-result view set in initCountryPOIService.
			if (mCountryAdapter.getGroupCount() > 0) {
				mNoResult.setVisibility(View.GONE);
			} else {
				mNoResult.setVisibility(View.VISIBLE);
			}

		}
	}

}
