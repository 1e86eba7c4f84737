/*
 * Shows a two-level list of point-of-interest categories around a position given in the starting
 * intent, runs a category or keyword search near that position through a POIService, and hands the
 * found points to NaviDogActivity. onCreate reads the intent, prepares a service instance with
 * initLib, and fills datalist with loadCategory before the list adapter reads it. A child click or
 * the keyword button leads to zql_categorySearch, which shows a loading dialog, and the service
 * then answers through the POIServiceNotifyCallBack overloads. An error shows a message dialog and
 * rebuilds the list. A result is copied, the service instance is settled in the static field, and
 * a handler message triggers backToNaviDog.
 */
package cn.com.mirarex.android.navidog3x.poi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.ar.ARCameraNavigationActivity;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.android.navidog3x.util.WebUtil;
import cn.com.mirarex.poiservice.POICityList;
import cn.com.mirarex.poiservice.POIQRRsDataList;
import cn.com.mirarex.poiservice.POIService;
import cn.com.mirarex.poiservice.POIServiceNotifyFn;
import cn.com.mirarex.poiservice.POIServicePoint;
import cn.com.mirarex.poiservice.POIServiceQRRsData;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ListAroundSearchCategoryActivity extends FrameActivity implements
		POIServiceNotifyFn{



	public static final String KEY_KIND = "kind";
	public static final String KEY_LON = "lon";
	public static final String KEY_LAT = "lat";
	public static final String KEY_RADIUS = "radius";


	/**
	 * Extra names read by onCreate: the title name is shown in the header, and the my-place flag
	 * is stored and later forwarded unchanged to NaviDogActivity.
	 */
	public static final String KEY_AROUND_SEARCH_TYPE = "key_around_search_type";
	public static final String KEY_AROUND_SEARCH_KEY = "key_around_search_key";
	public static final String KEY_AROUND_SEARCH_IS_MYPLACE= "key_around_search_is_myplace";
	public static final String KEY_AROUND_SEARCH_TITLE_NAME = "key_around_search_title_name";


	/**
	 * Values for searchType. Category searches actually assign CATEGORY_HOT, which has the same
	 * value 0 as AROUND_SEARCH_CATEGORY, so both names select the category branch.
	 */
	public static final int AROUND_SEARCH_CATEGORY = 0;
	public static final int AROUND_SEARCH_KRY = 1;


	/**
	 * Category ids kept by saveCateGroupPosition. Each one equals a list group position minus one,
	 * because group 0 of the list is a placeholder row. No case in that switch matches
	 * CATEGORY_KEY (12).
	 */
	public static final int CATEGORY_HOT = 0; // 热门
	public static final int CATEGORY_RESTAURANT = 1;// 餐饮
	public static final int CATEGORY_ENTERTAINMENT = 2;// 娱乐
	public static final int CATEGORY_TRAFFIC = 3; // 交通
	public static final int CATEGORY_CAR = 4; // 爱车
	public static final int CATEGORY_BANK = 5; // 银行
	public static final int CATEGORY_STAY = 6; // 住宿
	public static final int CATEGORY_SHOPPING = 7; // 购物
	public static final int CATEGORY_MEDICAL = 8; // 医疗
	public static final int CATEGORY_LIFE = 9; // 生活
	public static final int CATEGORY_SCHOOL = 10; // 学校
	public static final int CATEGORY_GOVERNMENT = 11; // 政府机构
	public static final int CATEGORY_KEY = 12; // 关键字

	// 对话框
	public static final int DIALOG_LOADING = 0;
	public static final int DIALOG_NET_ERR = 1;
	public static final int DIALOG_CLIENT_ERR = 2;
	public static final int DIALOG_NOCOUNT_ERR = 3;
	public static final int DIALOG_CLIENT_PARAM_ERR = 4;
	public static final int DIALOG_READ_INDEX_ERR = 5;
	public static final int DIALOG_ANALYSIS_ERR = 6;
	public static final int DIALOG_OTHER_ERR = 7;

	/**
	 * Indexed by the DIALOG_ constants. Entry i is the message for the dialog id of value i, from
	 * DIALOG_LOADING (0) to DIALOG_OTHER_ERR (7), so a new dialog id needs a string at the same
	 * position.
	 */
	private static final String[] TXT_MSG = {
		"正在请求数据，请等待……", "网络错误", "客户端错误 ","无匹配结果",
			"客户端请求参数出现错误", "读取索引数据时出现异常","解析查询字符时出现异常","未知错误"
	};




	public static final int DEFAULT_REQUEST_COUNT = 10; // 默认每次搜索请求的数量

	/**
	 * Static, so it outlives this activity. Back and onDestroy only cancel its request and never
	 * destroy it, which lets the next instance find it. It is replaced by t_POIService once that
	 * instance returns results.
	 */
	public static POIService		mPOIService;
	/**
	 * Static and -1 until saveCateGroupPosition matches a category. It then keeps the last
	 * category across activity instances and is sent to NaviDogActivity as cateGrounpId.
	 */
	private static int cateGrounpId = -1;
	/**
	 * Filled from POIServiceGetTotal of whichever instance answered, then sent as the "total"
	 * extra.
	 */
	public static int totalResult = 0;
	private POIService t_POIService; // 储存新的实例
	/**
	 * Chosen once in initLib and never changed afterwards. Every service call in the class
	 * branches on it to pick between mPOIService and t_POIService.
	 */
	private boolean isUseTPOIService; // 是否使用t_POIService实例

	private ExpandableListView mListView;
	private CountryListAdapter mAdapter;
	EditText around_search_category_bottom_input = null;
	ImageView around_search_category_bottom_search = null;

	private TextView mNoResult;

	/**
	 * Passed unchanged as the radius argument of every POIServiceTypeRequest, together with mLon
	 * and mLat from the intent.
	 */
	private final int radius = 10000;
	private int mLat;
	private int mLon;

	private TextView around_search_category_title = null;
	String titleName = "";
	
	/**
	 * dialogSearchError reads this field rather than its own argument to choose the button and
	 * face images, so every caller sets it before the call.
	 */
	private int dialogIndex = 0;
	/**
	 * Also the group that the error callback reopens through loadListView, which resets it to 0
	 * afterwards.
	 */
	private int EListViewIndex = 0;  //一级目录的索引
	private int secondIndex = 0;  //点击二级目录的索引

	/**
	 * Slot 0 is always null and stands for the placeholder group. Slot i (i ≥ 1) holds category
	 * group i-1 as returned by the service.
	 */
	POIQRRsDataList[] datalist = null;
	/**
	 * Holds the second-level array of the clicked group. Together with secondIndex it picks the
	 * child whose third-level list POIShowAdapter shows.
	 */
	POIQRRsDataList[] thirdDataList = null;
	String thirdListName = "";

	/**
	 * Built fresh for each successful result callback and sent to NaviDogActivity as an Object
	 * array.
	 */
	public List<POIServicePoint> mResultList = null; //储存查询到的结果
	/**
	 * Set to true only in backToNaviDog, just before it is put into the outgoing intent.
	 */
	public boolean isFromCatgActivity = false;

	
	private int searchType = 0;//0表示查询类别 1表示查询关键字
	
	boolean isFromMySpace = false;
	
	/**
	 * The last typed keyword, sent as catgNameOrKeyWord for keyword searches. The dialog button
	 * resets it to an empty string.
	 */
	String searchKey = "";
	
	/**
	 * Only the search icon is handled. searchType switches to keyword before the text is checked,
	 * so a blank input changes the type but starts no request.
	 */
	View.OnClickListener clickDeal  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.around_search_category_bottom_search:
				
				searchType = AROUND_SEARCH_KRY;
				searchKey = around_search_category_bottom_input.getText().toString();
				
				// The trim is used only for the emptiness test, so the untrimmed text goes to the
				// search.
				if (searchKey != null && searchKey.trim().length() > 0) {
					zql_categorySearch(searchKey);
				}
				break;

			default:
				break;
			}
			
		}
	};	
	
	
	/**
	 * Both the expand and collapse listeners do nothing. They are attached so that the list always
	 * carries the same listener set.
	 */
	private ExpandableListView.OnGroupExpandListener mExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {

		}
	};

	private ExpandableListView.OnGroupCollapseListener mCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
		@Override
		public void onGroupCollapse(int groupPosition) {

		}
	};

	/**
	 * Clicking placeholder group 0 calls WebUtil.MyRegistration. Returning false lets the list
	 * also run its default expand and collapse handling.
	 */
	private ExpandableListView.OnGroupClickListener mGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
			if (groupPosition == 0) {
				WebUtil.MyRegistration(ListAroundSearchCategoryActivity.this);
			}
			return false;
		}
	};

	/**
	 * Handles only second-level rows. Group 0 has no children, so the null datalist[0] is never
	 * reached here.
	 */
	private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View view,
				int groupPosition, int childPosition, long id) {
			EListViewIndex = groupPosition;
			if ((datalist != null)) {   //显示二维表的某个类目
				// A child with its own poirrList has a third level, which is offered in a dialog.
				// Otherwise the child's pQRLevelVaule is searched at once.
				if (datalist[groupPosition].poiServiceQRRsNodeData.poirrList[childPosition].poiServiceQRRsNodeData.poirrList != null) {
					thirdDataList = datalist[groupPosition].poiServiceQRRsNodeData.poirrList;
					secondIndex = childPosition;
					thirdListName = datalist[groupPosition].poiServiceQRRsNodeData.poirrList[childPosition].poiServiceQRRsNodeData.pPOIQRRsData.pwQRLevelName;
					createHavePOIDialog();
				}
				else {
					POIServiceQRRsData t_rrsData = datalist[groupPosition].poiServiceQRRsNodeData.poirrList[childPosition].poiServiceQRRsNodeData.pPOIQRRsData;
					// Converts the group position to a category id. For example, group 2 gives 1,
					// which is CATEGORY_RESTAURANT.
					saveCateGroupPosition(groupPosition - 1);
					searchType = CATEGORY_HOT;
					zql_categorySearch(t_rrsData.pQRLevelVaule);
					// 点击二级目录直接返回

				}
			}
			// Returning true marks the click as consumed, so the list does no default selection
			// handling.
			return true;
		}
	};
	






	/**
	 * The service must exist and datalist must be loaded before the adapter is created, because
	 * CountryListAdapter reads datalist directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.around_search_category);
		
		Intent intent = getIntent();
		mLon = intent.getIntExtra(KEY_LON, 0);
		mLat = intent.getIntExtra(KEY_LAT, 0);
		
		titleName = intent.getStringExtra(KEY_AROUND_SEARCH_TITLE_NAME);
		
		isFromMySpace = intent.getBooleanExtra(KEY_AROUND_SEARCH_IS_MYPLACE, false);
		
		// 初始化搜索库,已有实例时另建临时实例,否则创建主实例
		initLib();

		// 加载分类
		boolean isSucess = loadCategory();
		
		around_search_category_bottom_input = (EditText)findViewById(R.id.around_search_category_bottom_input);
		around_search_category_bottom_search = (ImageView)findViewById(R.id.around_search_category_bottom_search);
		around_search_category_bottom_search.setOnClickListener(clickDeal);
		
		around_search_category_title = (TextView)findViewById(R.id.around_search_category_title);
		around_search_category_title.setText(titleName);
		
		mListView = (ExpandableListView) findViewById(R.id.around_search_category_list);
		mNoResult = (TextView) findViewById(R.id.around_search_category_noresult);
		// The adapter and listeners are attached only after a successful load. Otherwise only the
		// no-result text shows, and mListView gets no adapter at all.
		if ((datalist != null) && isSucess){
			mNoResult.setVisibility(View.GONE);
			mAdapter = new CountryListAdapter();
			mListView.setAdapter(mAdapter);
			mListView.setOnGroupExpandListener(mExpandListener);
			mListView.setOnGroupCollapseListener(mCollapseListener);
			mListView.setOnGroupClickListener(mGroupClickListener);
			mListView.setOnChildClickListener(mChildClickListener);

			// Opens group 1, the first real category, because group 0 is the childless
			// placeholder.
			mListView.expandGroup(1);
			mListView.requestFocus();
		}else{
			mNoResult.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * When a static instance already exists, a new one is built beside it so that the existing one
	 * keeps working until this activity has results.
	 */
	private void initLib() {
		// 已有实例时另建临时实例,否则创建主实例
		if (mPOIService == null) {
			isUseTPOIService = false;
			mPOIService = new POIService(Utility.getVerManInstance()
					.VmgetProver());
		} else {
			t_POIService = new POIService(Utility.getVerManInstance()
					.VmgetProver());
			isUseTPOIService = true;
		}
		// 创建后，首先注册回调接口
		if (isUseTPOIService) {
			// The callback is registered, and DEFAULT_REQUEST_COUNT is passed to
			// POIServiceSetStartEndIndex, before any request, so that the answers of later
			// requests reach this activity.
			t_POIService.POIServiceNotify(this);
			t_POIService.POIServiceSetStartEndIndex(DEFAULT_REQUEST_COUNT);
		} else {
			mPOIService.POIServiceNotify(this);
			mPOIService.POIServiceSetStartEndIndex(DEFAULT_REQUEST_COUNT);
		}
	}

	/**
	 * Asks the active instance for category data with argument 2 and shifts the result up by one
	 * slot. For example, 12 service groups give a datalist of length 13 with a null slot 0. If the
	 * service returns null, the method returns false and datalist stays null.
	 */
	private boolean loadCategory() {
		boolean isSucess = false;
		POIQRRsDataList[] datalist1;
		if (isUseTPOIService) {
			datalist1 = t_POIService.POIServiceGetQRRsData(2);
		} else {
			datalist1 = mPOIService.POIServiceGetQRRsData(2);
		}

		if (datalist1 == null) {
			return isSucess;
		}
		datalist = new POIQRRsDataList[datalist1.length + 1];
		datalist[0] = null;
		for (int i = 0; i < datalist1.length; i++) {
			datalist[i + 1] = datalist1[i];
		}

		isSucess = true;
		return isSucess;
	}

	/**
	 * The main static instance is only cancelled here, so a later activity can reuse it. After a
	 * result swap t_POIService is already null, so the second block is skipped.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消正在进行的请求
		if (!isUseTPOIService && mPOIService!=null) {
			if(mPOIService.POIServiceIsBusy()){
				mPOIService.POIServiceCancel();
			}
		}
		if (isUseTPOIService && t_POIService != null) {
			if (t_POIService.POIServiceIsBusy()) {
				t_POIService.POIServiceCancel();
			}
			t_POIService.POIServiceDestroy();
			t_POIService = null;
		}
	}

	/**
	 * Back runs the same cleanup as onDestroy, then finishes the activity. The event is still
	 * passed on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isUseTPOIService) {
				if (t_POIService!=null) {
					if (t_POIService.POIServiceIsBusy()) {
						t_POIService.POIServiceCancel();
					}
					t_POIService.POIServiceDestroy();
					t_POIService = null;
				}

			} else {
				if (mPOIService.POIServiceIsBusy()) {
					mPOIService.POIServiceCancel();
				}
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pause and resume are reported to the MobclickAgent analytics library.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * The category branch registers the value as a type with POIServiceAddQRType and passes a null
	 * key. The keyword branch passes the text itself as the key. The loading dialog appears only
	 * when the request call returns true. A false return shows nothing.
	 */
	private void zql_categorySearch(String _kind_or_string) {
		boolean isSuccess = false;
		if (searchType == CATEGORY_HOT) {
			if (isUseTPOIService) {
				if (t_POIService == null) {
					return;
				}
				t_POIService.POIServiceAddQRType(_kind_or_string, false);
				isSuccess = t_POIService.POIServiceTypeRequest(null, 0, mLon,
						mLat, radius, mLon, mLat, true);
			} else {
				if (mPOIService == null) {
					return;
				}
				mPOIService.POIServiceAddQRType(_kind_or_string, false);
				isSuccess = mPOIService.POIServiceTypeRequest(null, 0, mLon,
						mLat, radius, mLon, mLat, true);
			}
		}else if (searchType == AROUND_SEARCH_KRY) {
			if (isUseTPOIService) {
				isSuccess = t_POIService.POIServiceTypeRequest(_kind_or_string, 0, mLon,
						mLat, radius, mLon, mLat, true);
			} else {
				// Only the main instance clears its cache before a keyword request.
				mPOIService.POIServiceCleanCache();
				isSuccess = mPOIService.POIServiceTypeRequest(_kind_or_string, 0, mLon,
						mLat, radius, mLon, mLat, true);
			}
		}

		
		if (isSuccess) {
			dialogIndex = DIALOG_LOADING;
			dialogSearchError(dialogIndex);
		}
	}
	
	 /**
	  * Does nothing when no dialog is open, so every path can call it before showing or after
	  * finishing.
	  */
	 private final void destroyDialog() {
	        if (dialog != null) {
	            dialog.dismiss();
	            dialog = null;
	        }
	    }
	

	 
	 /**
	  * At most one dialog is tracked at a time. Each new one replaces the previous dialog after
	  * destroyDialog.
	  */
	 Dialog dialog = null;

		/**
		 * The loading case (dialogIndex 0) gets a cancel button and the laugh face. Every error id
		 * gets an OK button and the cry face.
		 */
		public void dialogSearchError(int errorPromptid) {
		    String errorPrompt = TXT_MSG[errorPromptid];
		    destroyDialog();
			int buttonId = R.string.dialog_ok;
			int stateId = R.drawable.dog_face_cry;
			if (dialogIndex == DIALOG_LOADING) {
				buttonId = R.string.dialog_cancel;
				stateId = R.drawable.dog_face_laugh;
			}
			// Back-cancelling the dialog clears the cache, stops any running request and dismisses
			// the dialog.
			DialogInterface.OnCancelListener oneCancelListener = new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogBackAndC();
					dialogBackAndCancel();
				}
			};
			
			// On the loading dialog the button cancels the search. On an error dialog it
			// acknowledges the error. Either way it reopens the list at group 0 and forgets the
			// typed keyword.
			View.OnClickListener clearCacheListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.dialog_self_yes_spear_button1:
						dialogBackAndCancel();
						dialogBackAndC();
						loadListView(0);
						searchKey = "";
						break;

					default:
						break;
					}
					
				}
			};
			dialog = DialogUtils.showYesSelfDialog(this, errorPrompt, clearCacheListener, oneCancelListener, stateId, buttonId);
			}
	 
	 
		/**
		 * Acts on whichever instance is active: it clears that instance's cache first and then
		 * cancels a busy request.
		 */
		private void dialogBackAndC() {
			if (isUseTPOIService) {
				if (t_POIService!=null) {
					t_POIService.POIServiceCleanCache();
					if (t_POIService.POIServiceIsBusy()) {
						t_POIService.POIServiceCancel();
					}
				}

			} else {
				if (mPOIService!=null) {
					mPOIService.POIServiceCleanCache();
					if (mPOIService.POIServiceIsBusy()) {
						mPOIService.POIServiceCancel();
					}
				}
			}

		}

		private void dialogBackAndCancel() {
			destroyDialog();
		}
	/**
	 * This overload receives no error code or data and is ignored.
	 */
	@Override
	public void POIServiceNotifyCallBack(int nTypeEvent) {
	}

	/**
	 * Maps service error codes to dialog ids. For example, code 4 gives DIALOG_NOCOUNT_ERR (3).
	 * Codes 3, 0 and any others fall to default, so the loading dialog stays open. Each handled
	 * case rebuilds the list at EListViewIndex.
	 */
	@Override
	public void POIServiceNotifyCallBack(int nTypeEvent, int errorCode) {
		switch (errorCode) {
		case 1:
			dialogIndex = DIALOG_NET_ERR;
			dialogSearchError(dialogIndex);
			loadListView(EListViewIndex);
			break;
		case 2:
			dialogIndex = DIALOG_CLIENT_ERR;
			dialogSearchError(dialogIndex);
			loadListView(EListViewIndex);
			break;
		case 4:
			dialogIndex = DIALOG_NOCOUNT_ERR;
			dialogSearchError(dialogIndex);
			loadListView(EListViewIndex);
			break;
		case 5:
			dialogIndex = DIALOG_CLIENT_PARAM_ERR;
			dialogSearchError(dialogIndex);
			loadListView(EListViewIndex);
			break;
		case 6://读取有效数据错误
			dialogIndex = DIALOG_READ_INDEX_ERR;
			dialogSearchError(dialogIndex);
			loadListView(EListViewIndex);
			break;
		case 7:
			dialogIndex = DIALOG_ANALYSIS_ERR;
			dialogSearchError(dialogIndex);
			loadListView(EListViewIndex);
			break;
		case 8:
			dialogIndex = DIALOG_OTHER_ERR;
			dialogSearchError(dialogIndex);
			loadListView(EListViewIndex);
			break;

		default:
			break;
		}
	}
	/**
	 * Message code that the result callback posts and the handler checks.
	 */
	private static final int RESULT_ID = 1;

	@Override
	public void POIServiceNotifyCallBack(int nTypeEvent,
			POICityList[] CityListArray, int CityListCnt, Object[] Array,
			int ArrayCnt) {
		// 如果要得到数据失败，不允许销毁！！

		destroyDialog();
		
		// An empty or null array returns after the loading dialog is gone, so nothing is navigated
		// and no message is shown.
		if (Array == null || Array.length <= 0) {
			return;
		}

		// 成功就销毁,将结果通知NaviDog
		mResultList = new ArrayList<POIServicePoint>();
		// Each element is cast to POIServicePoint, so the array must hold only that type.
		for (int i = 0; i < Array.length; i++) {
			mResultList.add((POIServicePoint) Array[i]);
		}
		// The temporary instance that produced results becomes the static main one, and the old
		// main instance is cancelled and destroyed first. t_POIService is then nulled, so
		// onDestroy and back do not destroy the instance now held in mPOIService.
		if (isUseTPOIService) {
			totalResult = t_POIService.POIServiceGetTotal();
			if (mPOIService!=null) {
				if(mPOIService.POIServiceIsBusy()){
					mPOIService.POIServiceCancel();
				}
				mPOIService.POIServiceDestroy();
				mPOIService = null;
			}
			mPOIService = t_POIService;
			t_POIService = null;
		} else {
			totalResult = mPOIService.POIServiceGetTotal();
		}

		// Navigation is posted to the handler instead of being done inside the callback.
		Message message = new Message();
		message.what = RESULT_ID;
		handler.sendMessage(message);
	}

	/**
	 * Created along with the activity, so its no-argument constructor binds it to the main
	 * thread's looper. It navigates only when mResultList has been built.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ((msg.what == RESULT_ID) && (mResultList != null)) {
				destroyDialog();
				backToNaviDog(); // 把返回到导狗
			}
		}
	};

	// 显示二维表列表
	public void loadListView(int index) {
		// Rebuilds the adapter and reattaches every listener, so the list redraws from the current
		// datalist.
		mAdapter = new CountryListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnGroupExpandListener(mExpandListener);
		mListView.setOnGroupCollapseListener(mCollapseListener);
		mListView.setOnGroupClickListener(mGroupClickListener);
		mListView.setOnChildClickListener(mChildClickListener);

		// Index 0 is the placeholder group, which has no children, so reopening group 0 expands
		// nothing visible.
		mListView.expandGroup(index);
		mListView.setSelectedGroup(index);
		mListView.requestFocus();
		// Reset so that a later error callback reopens group 0 unless a child click sets the index
		// again.
		EListViewIndex = 0;
	}

	/**
	 * Only acts when mResultList exists. Without results, no intent is sent and the activity stays
	 * open.
	 */
	public void backToNaviDog() {
		isFromCatgActivity = true;
		Intent intent = new Intent(this, cn.com.mirarex.android.navidog3x.NaviDogActivity.class);
		// REORDER_TO_FRONT brings an existing NaviDogActivity forward instead of stacking a new
		// one. NO_USER_ACTION keeps onUserLeaveHint, and with it Utility.startService, from
		// running for this switch.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		// 把数据传给NaviDogActivity
		intent.putExtra("catgReturntype", 9);// 9代表返回分类检索
		if (mResultList != null) {
			intent.putExtra("key_poiservice_categorytonavidogdata",	mResultList.toArray());
			//结果总数			
			intent.putExtra("total", totalResult);
			//哪个分类找的
			intent.putExtra("cateGrounpId", cateGrounpId);
			intent.putExtra("isFromCatgActivity", isFromCatgActivity);
			
			// The same key carries an int (cateGrounpId) for category searches and a String for
			// keyword searches, so the receiver has to read it according to searchType.
			if (searchType == CATEGORY_HOT ) {
				intent.putExtra("catgNameOrKeyWord", cateGrounpId);					
			}else if (searchType == AROUND_SEARCH_KRY ) {
				intent.putExtra("catgNameOrKeyWord", searchKey);
			}
			
			intent.putExtra("searchType", searchType);
			intent.putExtra(KEY_AROUND_SEARCH_IS_MYPLACE, isFromMySpace);
			
			intent.putExtra("lon", mLon);
			intent.putExtra("lat", mLat);
			startActivity(intent);
			finish();
			// When an AR camera screen is open, it is closed, and NaviDogActivity.tmpList is
			// cleared and dropped.
			if (ARCameraNavigationActivity.arCameraInstance != null) {
				ARCameraNavigationActivity.arCameraInstance.finishAR();
				if (NaviDogActivity.tmpList!=null) {
					NaviDogActivity.tmpList.clear();
					NaviDogActivity.tmpList = null;
				}
			}
		}
	}

	/**
	 * When the user leaves through the home key or a similar action, Utility.startService is
	 * called.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}
	

    /**
     * The group holder has views for the name, the icon and the expand arrow. The child holder has
     * a single name view.
     */
    private class POICityHolder {
        TextView firstCategoryName;
        ImageView firstCategorySign;
        ImageView firstCategoryState;
    }

    private class POIServicePointHolder {
        TextView secordCategoryName;
    }
	/**
	 * Group i maps to datalist[i]. Group 0 is drawn from fixed text and has no children, so the
	 * adapter never dereferences the null slot.
	 */
	private class CountryListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater mInflater;
		public CountryListAdapter() {
			mInflater = LayoutInflater.from(ListAroundSearchCategoryActivity.this);
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the second-level node. Views are built from datalist directly, so this value
			// is informational only.
			return datalist[groupPosition].poiServiceQRRsNodeData.poirrList[childPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			POIServicePointHolder holder;
			// The holder type is checked so that a recycled group view is never cast to the child
			// holder, and the same check is made for groups.
			if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof POIServicePointHolder) {
			    holder = (POIServicePointHolder)convertView.getTag();
            } else {
            	convertView = mInflater.inflate(R.layout.around_search_category_secondgroup, null);
                holder = new POIServicePointHolder();
                holder.secordCategoryName = (TextView)convertView.findViewById(R.id.around_search_category_secondgroup_middle);
                convertView.setTag(holder);
            }
			if (datalist!=null) {
				holder.secordCategoryName.setText(datalist[groupPosition].poiServiceQRRsNodeData.poirrList[childPosition].poiServiceQRRsNodeData.pPOIQRRsData.pwQRLevelName);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The placeholder group reports no children, which also keeps getChild and
			// getChildView away from its null slot.
			if (groupPosition==0) {  //我的周边目录下没有结果
				return 0;
			}
			if (datalist!=null) {
				return datalist[groupPosition].poiServiceQRRsNodeData.poirrList.length;
			}
			return 0;
		}

		/**
		 * Always null, because getGroupView reads datalist itself.
		 */
		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			// The count includes placeholder slot 0, so it is one more than the number of service
			// groups.
			if (datalist!=null) {
				return datalist.length;
			}
			return 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			POICityHolder holder;
			if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof POICityHolder) {
                holder = (POICityHolder)convertView.getTag();
            } else {
            	convertView = mInflater.inflate(R.layout.around_search_category_group, null);
                holder = new POICityHolder();
                holder.firstCategorySign = (ImageView)convertView.findViewById(R.id.around_search_category_group_left);
                holder.firstCategoryName = (TextView)convertView.findViewById(R.id.around_search_category_group_middle);
                holder.firstCategoryState = (ImageView)convertView.findViewById(R.id.around_search_category_group_right);
                convertView.setTag(holder);
            }
			
			// The placeholder row shows fixed text and icons, and its arrow never changes with
			// expansion.
			if (groupPosition == 0) {
				holder.firstCategoryName.setText("我周边的活动,赶快加入吧~");
				holder.firstCategorySign.setImageResource(R.drawable.poi_apply_info);
				holder.firstCategoryState.setImageResource(R.drawable.poi_more_right);
			} else {
				holder.firstCategoryName.setText(datalist[groupPosition].poiServiceQRRsNodeData.pPOIQRRsData.pwQRLevelName);
				 if (isExpanded) {
					 holder.firstCategoryState.setImageResource(R.drawable.group_expand);
				} else {
					holder.firstCategoryState.setImageResource(R.drawable.group_close);
				}
				// Uses the service-supplied image when one exists, and otherwise falls back to a
				// default drawable.
				if (datalist[groupPosition].poiServiceQRRsNodeData.pPOIQRRsData.pImage!=null) {
					Bitmap groupSign = Bitmap.createBitmap(datalist[groupPosition].poiServiceQRRsNodeData.pPOIQRRsData.pImage.bitmap);
					 	holder.firstCategorySign.setImageBitmap(groupSign);
				}else {
					holder.firstCategorySign.setImageResource(R.drawable.bg_result_list_btn_normal);
				}
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they are reported as not stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	/**
	 * Copies the value when it is 0 to 11. Anything else leaves cateGrounpId at its previous
	 * value. For example, group 13 gives 12, which matches no case.
	 */
	public void saveCateGroupPosition(int groupPosition) {
		switch (groupPosition) {
		case CATEGORY_HOT: // 热门
			cateGrounpId = CATEGORY_HOT;
			break;
		case CATEGORY_RESTAURANT:// 餐饮
			cateGrounpId = CATEGORY_RESTAURANT;
			break;
		case CATEGORY_ENTERTAINMENT:// 娱乐
			cateGrounpId = CATEGORY_ENTERTAINMENT;
			break;
		case CATEGORY_TRAFFIC: // 交通
			cateGrounpId = CATEGORY_TRAFFIC;
			break;
		case CATEGORY_CAR: // 爱车
			cateGrounpId = CATEGORY_CAR;
			break;
		case CATEGORY_BANK: // 银行
			cateGrounpId = CATEGORY_BANK;
			break;
		case CATEGORY_STAY: // 住宿
			cateGrounpId = CATEGORY_STAY;
			break;
		case CATEGORY_SHOPPING: // 购物
			cateGrounpId = CATEGORY_SHOPPING;
			break;
		case CATEGORY_MEDICAL: // 医疗
			cateGrounpId = CATEGORY_MEDICAL;
			break;
		case CATEGORY_LIFE: // 生活
			cateGrounpId = CATEGORY_LIFE;
			break;
		case CATEGORY_SCHOOL: // 学校
			cateGrounpId = CATEGORY_SCHOOL;
			break;
		case CATEGORY_GOVERNMENT: // 政府机构
			cateGrounpId = CATEGORY_GOVERNMENT;
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Lists the third-level entries of child secondIndex inside the dialog built by
	 * createHavePOIDialog.
	 */
	class POIShowAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		public POIShowAdapter(){
			mInflater = LayoutInflater.from(ListAroundSearchCategoryActivity.this);
		}			

		@Override
		public int getCount() {
			// Returns 0 when no third level has been chosen, so the dialog list is empty rather
			// than failing.
			return thirdDataList!=null?thirdDataList[secondIndex].poiServiceQRRsNodeData.poirrList.length:0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycling uses convertView alone, because this adapter inflates only one row type.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.around_search_category_secondgroup, null);
				holder = new ViewHolder();
				holder.itemName = (TextView)convertView.findViewById(R.id.around_search_category_secondgroup_middle);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			// A null name sets empty text, so a recycled row does not keep the text of an earlier
			// row.
			if (thirdDataList[secondIndex].poiServiceQRRsNodeData.poirrList[position].poiServiceQRRsNodeData.pPOIQRRsData.pwQRLevelName!=null) {
				holder.itemName.setText(thirdDataList[secondIndex].poiServiceQRRsNodeData.poirrList[position].poiServiceQRRsNodeData.pPOIQRRsData.pwQRLevelName);
			}else {
				holder.itemName.setText("");
			}
			return convertView;
		}
		
		private class ViewHolder {
			TextView itemName;
	    }
		
		
	}
	
	/**
	 * Shows the third-level names of the chosen child as a dialog list. The cancel button has no
	 * listener, so it only closes the dialog.
	 */
	private void createHavePOIDialog() {
        BaseAdapter adapter = new POIShowAdapter(); 
        // 生成Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);    
        builder.setTitle(thirdListName); 
        builder.setPositiveButton("取消", null);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int item) {
            	POIServiceQRRsData t_rrsData = thirdDataList[secondIndex].poiServiceQRRsNodeData.poirrList[item].poiServiceQRRsNodeData.pPOIQRRsData;
            	// Subtracting one turns the group position into the category index in the same
            	// way as the direct child search, and EListViewIndex itself is kept.
            	saveCateGroupPosition(EListViewIndex - 1);
            	// A third-level pick runs the same category search as a direct second-level click,
            	// using that entry's pQRLevelVaule as the type.
            	searchType = CATEGORY_HOT;
            	zql_categorySearch(t_rrsData.pQRLevelVaule);
            }
        });
        AlertDialog alert = builder.create();                                
        alert.show();

	}
}
