/*
 * Shows one page of around-search POI results, ten rows at a time, with a footer for moving
 * between pages. The first batch of points, the total count, the page number and the search kind
 * arrive in the launching intent, and the ListAdapter draws rows from mResultList according to
 * pageIndex. A page change either reuses the first batch, which can hold the second page in
 * positions 10 to 19, or asks the POIService taken from CityListAdapterFn for another group. In
 * that case a loading dialog stays up until the CityListSearchFn callbacks deliver data or an
 * error code. A row tap returns to NaviDogActivity with the chosen point and the detail button
 * opens PoiDetailActivity, both adding the point to history; the back key also returns to
 * NaviDogActivity, carrying the current page.
 */
package cn.com.mirarex.android.navidog3x.poi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import cn.com.mirarex.poiservice.POIServicePoint;
import cn.com.mirarex.stat.Sstat;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AroundSearchResultActivity extends FrameActivity implements
		CityListSearchFn {

	/**
	 * Indexes into TXT_MSG. dialogSearchError looks up its text by these, and DIALOG_LOADING also
	 * selects the cancel button and the laughing icon.
	 */
	private static final int DIALOG_LOADING = 0;
	private static final int DIALOG_NET_ERR = 1;
	private static final int DIALOG_CLIENT_ERR = 2;
	private static final int DIALOG_NOCOUNT_ERR = 3;
	private static final int DIALOG_CLIENT_PARAM_ERR = 4;
	private static final int DIALOG_READ_INDEX_ERR = 5;
	private static final int DIALOG_ANALYSIS_ERR = 6;
	private static final int DIALOG_OTHER_ERR = 7;

	/**
	 * Prompt texts in the same order as the DIALOG_ constants, so each message must sit at the
	 * index its constant names.
	 */
	private static final String[] TXT_MSG = { "正在请求数据，请等待……", "网络错误",
			"客户端错误 ", "无匹配结果", "客户端请求参数出现错误", "读取索引数据时出现异常", "解析查询字符时出现异常"
			, "未知错误" };
	
	/**
	 * Set from the intent. 0 is a category search whose title comes from catgNames, 1 is a keyword
	 * search that also shows each row's category, and any other value gives a generic title.
	 */
	private int searchType = -1;
	/**
	 * Index of the prompt being shown. dialogSearchError reads this field, not its argument, to
	 * choose button and icon, so callers must set it first.
	 */
	private int dialogIndex = DIALOG_LOADING;

	private View mFooter;
	private  ListView mListView;

	/**
	 * Static handle set to this activity before it starts another screen or returns to
	 * NaviDogActivity, and cleared in onDestroy only if it still points here.
	 */
	public static AroundSearchResultActivity mInstance;
	String titleName = "";
	View mFoot = null;
	private TextView currentPageTextView = null;
	private TextView totalPageTextView = null;

	/**
	 * Total number of results across all pages, taken from the intent; every page count is derived
	 * from it through getTotalPage.
	 */
	private int total = 0;
	private ImageButton pButton = null;
	private ImageButton nextButton = null;
	
	/**
	 * Ten marker images, one per row of a page, indexed by the row's position within that page.
	 */
	int[] imageViewPois = { R.drawable.poi_a, R.drawable.poi_b, R.drawable.poi_c,
			R.drawable.poi_d, R.drawable.poi_e, R.drawable.poi_f,
			R.drawable.poi_g, R.drawable.poi_h, R.drawable.poi_i,
			R.drawable.poi_j, };
	
	/**
	 * Category titles indexed by grounpID when searchType is 0, so valid indexes run from 0 to 12.
	 */
	private String catgNames[] = new String[] { 
			"优惠",
			"热门分类",
			"餐饮",
			"娱乐休闲", 
			"交通",
			"汽车",
			"银行",
			"住宿",
			"购物",
			"医疗",
			"生活",
			"学校",
			"政府机构"};
	
	int grounpID = -1;
	private ArrayList<POIServicePoint> mResultList;
	private ListAdapter mListAdapter;
	private TextView titleTextView = null;
	private boolean mIsFromResultListButton;

	/**
	 * Intent key for the selected row's index within the loaded result list.
	 */
	public static final String RETURN_COLLECTION_ID = "return_collection_id";
    public static final int REQUEST_CITY_RESULT_COUNT_SHOW = 10;
	/**
	 * Static flag that is true while page 2 can be shown from the first batch without a request.
	 * searchIfSuccess clears it once fetched data arrives while page 2 is current, and after that
	 * every page change goes to the service. Because it is static, it keeps its value across
	 * instances of this activity.
	 */
	public static boolean isFirstThirdPage = true;

	POIService mPOIService = null;
	CityListAdapterFn cityFn = null;			// 搜索结果回调类，适配器
	/**
	 * Request type of cityFn saved before a page request, so that cancelling can put it back.
	 */
	private int currentCallBackType = 0;		// 当前回调targetType值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyword_search_myaround_list);

		// Intent data must be read before the adapter and footer texts are set up, because they
		// depend on mResultList, total and pageIndex.
		zql_getDataFromIntent();
		
		// Registers this activity as the search callback listener and takes the shared POIService
		// from the same CityListAdapterFn.
		cityFn = CityListAdapterFn.getCityListAdapterFnI8nstance();
		cityFn.setCityListListener(this);
		mPOIService = cityFn.getPOIService();

		mListView = (ListView) findViewById(R.id.keyword_search_result_city_list);

		setTitle(R.string.poi_list_activity_title);

		mFooter = LayoutInflater
				.from(AroundSearchResultActivity.this)
				.inflate(R.layout.aroundresultlistviewfoot, null);

		// The footer is added as not selectable, so it does not behave as a result row.
		mListView.addFooterView(mFooter, null, false);
		mListView.setFooterDividersEnabled(true);

		mListAdapter = new ListAdapter();
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(mItemClickListener);

		currentPageTextView = (TextView) mFooter.findViewById(R.id.currentPage);
		currentPageTextView.setText("" + pageIndex);
		totalPageTextView = (TextView) mFooter.findViewById(R.id.totalPage);
		// For example, a total of 23 shows 3 pages.
		totalPageTextView.setText("" + getTotalPage(total));

		pButton = (ImageButton) this.mFooter.findViewById(R.id.pButton);
		nextButton = (ImageButton) this.mFooter.findViewById(R.id.nextButton);

		pButton.setOnClickListener(pButtonListener);
		nextButton.setOnClickListener(nextButtonListener);

		titleTextView = (TextView) findViewById(R.id.editposition_address);

		if (searchType == 0) {
			titleTextView.setText(setTitleName(grounpID) + "  的周边搜索结果");
		} else if (searchType == 1) {
			titleTextView.setText(titleName + "  的周边搜索结果");
		} else {
			titleTextView.setText("周边搜索");
		}
	}

	/**
	 * 将搜索的POI点加入历史记录
	 * @param poiServicePoint 传入的POI点
	 */
	private void addToHistory(POIServicePoint poiServicePoint) {
		// Null name, address or phone values are stored as empty strings; coordinates are copied
		// unchanged.
		HistoryPoiData historyPoiData = new HistoryPoiData();
		historyPoiData.poi = (poiServicePoint.poiServiceBaseData.pName==null?"":poiServicePoint.poiServiceBaseData.pName);
		historyPoiData.address = (poiServicePoint
				.poiServiceBaseData.pAddress==null?"":poiServicePoint
				.poiServiceBaseData.pAddress);
		historyPoiData.telephone = (poiServicePoint
				.poiServiceBaseData.pPhoneNumber==null?"":poiServicePoint
				.poiServiceBaseData.pPhoneNumber);
		historyPoiData.lon = poiServicePoint.poiServiceBaseData.lon;
		historyPoiData.lat = poiServicePoint.poiServiceBaseData.lat;
		
		Utility.getHistoryPoi().HistoryPoiadddata(historyPoiData);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the flag is taken from the new intent. getIntent still returns the original intent
		// and the list is not reloaded.
		mIsFromResultListButton = intent.getBooleanExtra("isFromResultListButton", false);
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
		// NaviDogService is stopped while this screen is in front; onUserLeaveHint calls
		// Utility.startService when the user leaves.
		getApplicationContext().stopService(new Intent(this, NaviDogService.class));

		if (mPOIService != null) {
			// Re-notifies the service with cityFn on every return to this screen, as
			// requestPageData does before each request.
			mPOIService.POIServiceNotify(cityFn);
		}

	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static handle is cleared only if no other instance has taken it.
		if (mInstance == this) {
			mInstance = null;
		}

		if (mResultList != null) {
			mResultList.clear();
			mResultList = null;
		}
		
		if (cityFn != null) {
			cityFn.removeListener(this);
		}
	}

	// keyCode：返回键

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back does not finish this activity. It records itself as the current result list, sets
		// NaviDogActivity's static flags and brings that activity to the front with type 2 and the
		// current page. It then consumes the key by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mInstance = AroundSearchResultActivity.this;
			NaviDogActivity.mCurResultListActivity = mInstance;
            NaviDogActivity.isFromCatgActivity = true;
            NaviDogActivity.toAroundResult = true;
			Intent intent = new Intent(this, NaviDogActivity.class);
	         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	         intent.putExtra("aroundlist_to_navidog_type", 2);
	     	intent.putExtra("returnType", REQUEST_CITY_RESULT_COUNT_SHOW);
			intent.putExtra("pageId", pageIndex);
	         startActivity(intent);

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Does nothing when no dialog is shown; otherwise it dismisses the dialog and clears the
	 * field.
	 */
	private final void destroyDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Runs from both the dialog's button and its cancel event. If the service is still busy, the
	 * request type saved in requestPageData is put back on cityFn before the request is cancelled,
	 * which undoes the switch to type 10.
	 */
	private void dialogBackAndCancel() {
		if (mPOIService != null && mPOIService.POIServiceIsBusy()) {
			if (cityFn != null) {
				cityFn.setRequestType(currentCallBackType);
			}
			mPOIService.POIServiceCancel();
		}

		destroyDialog();
	}
	
	/**
	 * listData must hold POIServicePoint objects. When it holds more than ten, nextPage uses
	 * positions 10 to 19 as page 2. grounpID is read only for searchType 0 and titleName only for
	 * searchType 1, and pageId defaults to 1.
	 */
	public void zql_getDataFromIntent() {
		Intent intent = getIntent();
		total = intent.getIntExtra("total", 0);
		Object[] objc = (Object[]) intent.getSerializableExtra("listData");

		mResultList = new ArrayList<POIServicePoint>();
		for (int i = 0; i < objc.length; i++) {
			mResultList.add((POIServicePoint) objc[i]);
		}
		
		searchType = intent.getIntExtra("searchType", -1);
		if(searchType == 0){
			grounpID = intent.getIntExtra("grounpID", -1);
		}else if (searchType == 1){
			titleName = intent.getStringExtra("keyNameToResultList");
		}
		
		pageIndex = intent.getIntExtra("pageId", 1);
	}

	/**
	 * Rounds up to whole pages of ten: 23 gives 3, 20 gives 2 and 0 gives 0.
	 */
	public int getTotalPage(int total) {
		int page = 0;
		if (total % 10 == 0) {
			page = total / 10;
		} else {
			page = total / 10 + 1;
		}
		return page;
	}

	/**
	 * Static record of the last paging direction. pageSetting uses it to move pageIndex, and the
	 * adapter checks for ONCLICK_NEXT to decide whether page 2 is read from position 10 onward.
	 */
	public static int ONCLICK_TYPE = -1;
	public static int ONCLICK_P = 0;
	public static int ONCLICK_NEXT = 1;

	/**
	 * Returns false when the step is served locally and true when a request was sent. From page 1
	 * with isFirstThirdPage set, pageSetting moves to page 2 and the list is rebound, so getView
	 * adds 10 to each position and shows the second half of the first batch. Otherwise pageIndex
	 * stays where it is until searchIfSuccess calls pageSetting when the data arrives.
	 */
	public boolean nextPage() {
		ONCLICK_TYPE = ONCLICK_NEXT;
		boolean isNeedRequest = true;

		if (pageIndex == 1 && isFirstThirdPage) {
			pageSetting();

			mPOIService.POIServiceSetStartEndIndex(10);
			mListView.setAdapter(mListAdapter);
			pageIndex = 2;
			isNeedRequest = false;
		} else {
			requestPageData(true); // 下一页数据
		}

		return isNeedRequest;
	}

	/**
	 * Moves pageIndex one step in the direction held in ONCLICK_TYPE and shows the new number. It
	 * then makes the next button unclickable on the last page and the previous button unclickable
	 * on page 1; getView turns them back on for other pages.
	 */
	public void pageSetting() {
		if (ONCLICK_TYPE == ONCLICK_NEXT) {
			pageIndex++;
			currentPageTextView.setText("" + pageIndex);
		} else if (ONCLICK_TYPE == ONCLICK_P) {
			pageIndex--;
			currentPageTextView.setText("" + pageIndex);
		}

		if (pageIndex == getTotalPage(total)) {
			nextButton.setClickable(false);
		}
		if (pageIndex == 1) {
			pButton.setClickable(false);
		}

	}

	/**
	 * Mirror of nextPage. From page 2 with isFirstThirdPage set it returns to page 1 locally, and
	 * because ONCLICK_TYPE is now ONCLICK_P the adapter reads positions 0 to 9 again. Otherwise it
	 * requests the previous group.
	 */
	public boolean lastPage() {
		ONCLICK_TYPE = ONCLICK_P;
		boolean isNeedRequest = true;

		if (pageIndex == 2 && isFirstThirdPage) {
			pageSetting();

			mPOIService
					.POIServiceSetStartEndIndex(10);
			mListView.setAdapter(mListAdapter);
			pageIndex = 1;
			isNeedRequest = false;
		} else {
			requestPageData(false); // 上一页数据
		}

		return isNeedRequest;
	}
	
	/**
	 * 请求结果列表的数据
	 * @param isAdd 是否是向下走的下一页
	 */
	public void requestPageData(boolean isAdd) {
		// The order of steps matters: the current request type is saved before it is switched to
		// 10, the loading dialog is shown, and then the next or previous group is requested. Type
		// 10 is one of the two types the success and failure callbacks accept.
		mPOIService.POIServiceNotify(cityFn);
		currentCallBackType = cityFn.getRequestType();
		destroyDialog();
		dialogIndex = DIALOG_LOADING;
		dialogSearchError(dialogIndex);

		if (isAdd) {
			mPOIService.POIServiceGetNextGroupData();
		} else {
			mPOIService.POIServiceGetFrontGroupData();
		}

		if (cityFn != null) {
			cityFn.setRequestType(10);
		}
	}

	/**
	 * 生成提示Dialog，显示加载中或错误信息
	 * 
	 * @param errorPromptid
	 *            提示信息在TXT_MSG中的下标
	 */
	public void dialogSearchError(int errorPromptid) {
		// errorPromptid indexes TXT_MSG, while the button and icon come from the dialogIndex
		// field.
		String errorPrompt = TXT_MSG[errorPromptid];

		destroyDialog();

		int buttonId = R.string.dialog_ok;
		int stateId = R.drawable.dog_face_cry;
		if (dialogIndex == DIALOG_LOADING) {
			buttonId = R.string.dialog_cancel;
			stateId = R.drawable.dog_face_laugh;
		}

		DialogInterface.OnCancelListener oneCancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialogBackAndCancel();
			}
		};

		// Only the dialog's yes button leads to dialogBackAndCancel. For either kind of prompt it
		// cancels any busy request and closes the dialog.
		View.OnClickListener clearCacheListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					dialogBackAndCancel();
				}
			}
		};

		dialog = DialogUtils.showYesSelfDialog(AroundSearchResultActivity.this,
				errorPrompt, clearCacheListener, oneCancelListener, stateId,
				buttonId);
	}

	public String setTitleName(int grounpID){
		String titleName = catgNames[grounpID];
		return titleName;
	}

	/**
	 *  控制Footer是否显示
	 *  显示下一页等按钮
	 * @param nTypeEvent
	 * @param dataList 数据
	 */
	public void searchIfSuccess(int nTypeEvent, Object[] dataList) {
		// The footer is shown only when there is more than one page.
		destroyDialog();
		if (getTotalPage(total) > 1) {
			mFooter.setVisibility(View.VISIBLE);
		} else {
			mFooter.setVisibility(View.GONE);
		}

		// New data replaces the list rather than being appended, so positions start from 0 again.
		if (mResultList != null) {
			mResultList.clear();
		}

		
		if (mResultList != null) {
			for (int i = 0; i < dataList.length; i++) {
				mResultList.add((POIServicePoint) dataList[i]);
			}
		}
		
		mListView.setAdapter(mListAdapter);

		// This is checked before pageSetting moves pageIndex. A result that arrives while page 2
		// is current means the first batch no longer backs page 2, so the local shortcut in
		// nextPage and lastPage is switched off.
		if (pageIndex == 2) {
			isFirstThirdPage = false;
		}

		// pageIndex moves only now, after data has arrived, so a failed or cancelled request
		// leaves the page number unchanged.
		pageSetting();
	}

	/**
	 * Maps service error codes to prompts: 1 network, 2 client, 4 no match, 5 request parameters,
	 * 6 index reading, 7 parsing and 8 unknown. Any other code shows nothing and leaves the
	 * current dialog open.
	 */
	public void doSearchIfError(int errorCode) {
		switch (errorCode) {

		case 1:
			dialogIndex = DIALOG_NET_ERR;
			dialogSearchError(dialogIndex);

			break;
		case 2:
			dialogIndex = DIALOG_CLIENT_ERR;
			dialogSearchError(dialogIndex);
			break;
		case 5:
			dialogIndex = DIALOG_CLIENT_PARAM_ERR;
			dialogSearchError(dialogIndex);
			break;
		case 6:
			dialogIndex = DIALOG_READ_INDEX_ERR;
			dialogSearchError(dialogIndex);
			break;
		case 7:
			dialogIndex = DIALOG_ANALYSIS_ERR;
			dialogSearchError(dialogIndex);
			break;
		case 8:
			dialogIndex = DIALOG_OTHER_ERR;
			dialogSearchError(dialogIndex);
			break;
		case 4:
			dialogIndex = DIALOG_NOCOUNT_ERR;
			dialogSearchError(dialogIndex);
			break;
		default:
			break;
		}
	}

	@Override
	public void getCityListResultSuccess(int nTypeEvent, POICityList[] cityList,
			int cityCnt, Object[] dataList, int dataCnt) {
		// Results reach searchIfSuccess only for request type 10 or 624208, or for any type when
		// cityFn is null; all others are ignored.
		if (cityFn == null || cityFn.getRequestType() == 10 || cityFn.getRequestType() == 624208)  {
			searchIfSuccess(nTypeEvent, dataList);
		}
	}

	@Override
	public void getCityListResultFail(int nTypeEvent, int nError) {
		// Failures of other requests are ignored, as their results are above.
		if (cityFn != null && cityFn.getRequestType() != 10 && cityFn.getRequestType() != 624208) {
			return;
		}
		doSearchIfError(nError);
	}

	/**
	 * Row views cached on each inflated item so that recycled views skip the lookups;
	 * mItemClickListener also reads the point from its detail tag.
	 */
	private class ViewHolder {

		TextView itemName;
		TextView itemAddress;
		TextView itemDistance;
		TextView itemtype;

		ImageView detail;
		ImageView userAdd;
		ImageView itemJiMi;
	}

	public class ListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ListAdapter() {
			mInflater = LayoutInflater.from(AroundSearchResultActivity.this);
		}

		/**
		 * Shows at most ten rows. A list of ten or fewer is shown whole. A longer list shows 10
		 * rows, or on the last page total % 10 rows (10 when that remainder is zero). For example,
		 * with total 17 and all 17 items loaded, page 1 shows 10 rows and page 2 shows 7.
		 */
		@Override
		public int getCount() {
			int itemCurrentCount = 0;
			if (mResultList.size() <= 10) {
				itemCurrentCount = mResultList.size();
			} else if (pageIndex == getTotalPage(total)) {
				itemCurrentCount = total % 10 == 0 ? 10
						: total % 10;
			} else {
				itemCurrentCount = 10;
			}
			return itemCurrentCount;
		}

		@Override
		public Object getItem(int position) {
			// On page 2 served from the first batch, positions are shifted by 10 to reach the
			// second half of mResultList.
			if (pageIndex == 2 && ONCLICK_TYPE == ONCLICK_NEXT
					&& isFirstThirdPage) {
				position += 10;
			}

			return position;
		}

		@Override
		public long getItemId(int position) {
			// Same shift as getItem.
			if (pageIndex == 2 && ONCLICK_TYPE == ONCLICK_NEXT
					&& isFirstThirdPage) {
				position += 10;
			}

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The shift makes rows 0 to 9 of page 2 read items 10 to 19 of the first batch; for
			// example, the third row reads item 12.
			if (pageIndex == 2 && ONCLICK_TYPE == ONCLICK_NEXT
					&& isFirstThirdPage) {
				position += 10;
			}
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

				holder.itemtype = (TextView) convertView
						.findViewById(R.id.keyword_search_result_item_type);
				holder.itemJiMi = (ImageView) convertView
						.findViewById(R.id.keyword_search_result_item_jimi);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (mResultList.get(position).poiServiceBaseData.pName == null) {
				holder.itemName.setText(mResultList.get(position).poiServiceBaseData.pName);

			}else {
				holder.itemName.setText(mResultList.get(position).poiServiceBaseData.pName.trim());
			}
			
			if (mResultList.get(position).poiServiceBaseData.pAddress == null) {
				holder.itemAddress.setText(mResultList.get(position).poiServiceBaseData.pAddress);
			}else {
				holder.itemAddress.setText(mResultList.get(position).poiServiceBaseData.pAddress.trim());
			}
			
			
			// Zero or negative distances show nothing. When distance / 1000 is positive, the value
			// is shown in kilometres to one decimal place, so 1534 shows as 1.5km; otherwise it is
			// shown in metres with an m suffix.
			if (mResultList.get(position).poiServiceBaseData.distance <= 0) {
				holder.itemDistance.setText(null);
			} else {
				if (mResultList.get(position).poiServiceBaseData.distance / 1000 > 0) {
					holder
							.itemDistance
							.setText(String.format(
									"%.1f",
									mResultList.get(position).poiServiceBaseData.distance / 1000.0f)
									+ "km");
				} else {
					holder
							.itemDistance
							.setText(
									mResultList.get(position).poiServiceBaseData.distance
											+ "m");
				}
			}

			// The marker image uses the row's position within the page, so the shift of 10 is
			// undone here.
			if (pageIndex == 2 && ONCLICK_TYPE == ONCLICK_NEXT && isFirstThirdPage) {
				holder.userAdd.setBackgroundResource(imageViewPois[position - 10]);
			} else {
				holder.userAdd.setBackgroundResource(imageViewPois[position]);
			}

			// A category search hides the type label. A keyword search shows the category text
			// from pCodeString when it is present.
			if (searchType == 0) {
				holder.itemtype.setVisibility(View.GONE);;
			} else if (searchType == 1) {
				if (mResultList != null && mResultList.size() > 0) {
					if ((mResultList.get(position).poiServiceCodeData.pCodeString) != null) {
						holder.itemtype.setVisibility(View.VISIBLE);
						holder.itemtype
								.setText("类别："
										+ StringUtil
												.SkipResultStringType(mResultList
														.get(position).poiServiceCodeData.pCodeString));
					} else {
						holder.itemtype.setVisibility(View.GONE);
					}
				}
			}

			// The badge is shown when any pPSThirdTypeArray entry is 1. Failing that,
			// pPThemeTypeArray is checked for an entry of 5, and the badge is hidden when neither
			// array yields a match or both are null or empty.
			boolean isJiMi = false;

			boolean itemishave = false;
			if (mResultList.get(position).poiServiceBaseData.pPSThirdTypeArray != null
					&& mResultList.get(position).poiServiceBaseData.pPSThirdTypeArray.length > 0) {

				for (int i = 0; i < mResultList.get(position).poiServiceBaseData.pPSThirdTypeArray.length; i++) {
					if (mResultList.get(position).poiServiceBaseData.pPSThirdTypeArray[i] == 1) {
						itemishave = true;
						isJiMi = true;
						break;
					}
				}

				if (isJiMi) {
					holder.itemJiMi.setVisibility(View.VISIBLE);
				} else {
					holder.itemJiMi.setVisibility(View.INVISIBLE);
				}
			}

			if (!itemishave) {
				if (mResultList.get(position).poiServiceBaseData.pPThemeTypeArray != null
						&& mResultList.get(position).poiServiceBaseData.pPThemeTypeArray.length > 0) {
					for (int i = 0; i < mResultList.get(position).poiServiceBaseData.pPThemeTypeArray.length; i++) {
						if (mResultList.get(position).poiServiceBaseData.pPThemeTypeArray[i] == 5) {
							isJiMi = true;

							break;
						}
					}

					if (isJiMi) {
						holder.itemJiMi.setVisibility(View.VISIBLE);
					} else {
						holder.itemJiMi.setVisibility(View.INVISIBLE);
					}

				} else {
					holder.itemJiMi.setVisibility(View.INVISIBLE);

				}
			}

			// Button states are refreshed from the page number shown in the footer each time a row
			// is drawn, which re-enables each button away from the first or last page.
			if (currentPageTextView.getText().equals("1")) {
				pButton.setEnabled(false);
			} else {
				pButton.setEnabled(true);
				pButton.setClickable(true);
			}

			if (currentPageTextView.getText().equals(
					getTotalPage(total) + "")) {
				nextButton.setEnabled(false);
			} else {
				nextButton.setEnabled(true);
				nextButton.setClickable(true);
			}

			// The detail button carries the row's point, so both mDetailListener and
			// mItemClickListener can read it from the view.
			holder.detail.setTag(mResultList.get(position));
			holder.detail.setOnClickListener(mDetailListener);
			return convertView;
		}

	}

	// 详情按钮
	private  View.OnClickListener mDetailListener = new View.OnClickListener() {

		// 打开详情页并加入历史记录
		@Override
		public void onClick(View v) {
			
			// The point comes from the tag set in getView. The detail screen receives its id,
			// source, coordinates, name, address and phone. This activity is recorded as the
			// current result list before the start, and history is updated after it.
			POIServicePoint poiServicePoint = (POIServicePoint) v.getTag();
			Intent intent = new Intent(AroundSearchResultActivity.this,
					PoiDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			Bundle bundle = new Bundle();
			bundle.putLong("poi_id", poiServicePoint.poiServiceBaseData.poigid);
			bundle.putInt("poi_sourcetype",poiServicePoint.poiServiceBaseData.nSource);
			bundle.putInt("poi_lon", poiServicePoint.poiServiceBaseData.lon);
			bundle.putInt("poi_lat", poiServicePoint.poiServiceBaseData.lat);
			bundle.putString("poi_name", poiServicePoint.poiServiceBaseData.pName);
			bundle.putString("poi_address",poiServicePoint.poiServiceBaseData.pAddress);
			bundle.putString("poi_tel",poiServicePoint.poiServiceBaseData.pPhoneNumber);
			intent.putExtras(bundle);
			mInstance = AroundSearchResultActivity.this;
			NaviDogActivity.mCurResultListActivity = mInstance;
			startActivity(intent);
			addToHistory(poiServicePoint);
		}
	};

	// 点击列表项，跳转到地图界面显示该点
	private  AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int return_collection_id, long id) {
			// Views without a ViewHolder tag are not result rows and are skipped.
			if (view.getTag() == null
					|| !(view.getTag() instanceof ViewHolder)) {
				return;
			}
			Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_CLICK_POINT,
					Utility.getUidManInstance().uidm_getautologinuid(),
					Sstat.CP_POILIST_MAP);

			POIServicePoint poiServicePoint = (POIServicePoint) ((ViewHolder) view
					.getTag()).detail.getTag();

			Intent intent = new Intent(AroundSearchResultActivity.this,
					NaviDogActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra("returnType", REQUEST_CITY_RESULT_COUNT_SHOW);
			intent.putExtra("aroundlist_to_navidog_type", 1);
			intent.putExtra("poiServicePoint", poiServicePoint);
			intent.putExtra("pageId", pageIndex);
			// return_collection_id is the row within the page. While page 2 is served from the
			// first batch, 10 is added so the value indexes the full list; for example, the third
			// row becomes 12.
			if (pageIndex == 2 && isFirstThirdPage) {
				intent.putExtra(RETURN_COLLECTION_ID, return_collection_id + 10);
			} else {
				intent.putExtra(RETURN_COLLECTION_ID, return_collection_id);
			}
			mInstance = AroundSearchResultActivity.this;
			NaviDogActivity.mCurResultListActivity = mInstance;
			startActivity(intent);
			addToHistory(poiServicePoint);
		}
	};

	
	/**
	 * The single dialog shown at a time; destroyDialog dismisses it before a new one is created.
	 */
	Dialog dialog = null;
	private View.OnClickListener pButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			lastPage();

		}
	};
	
	private View.OnClickListener nextButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			nextPage();

		}
	};

	/**
	 * Current 1-based page, overwritten from the intent's pageId in onCreate.
	 */
	int pageIndex = 1;

	
}
