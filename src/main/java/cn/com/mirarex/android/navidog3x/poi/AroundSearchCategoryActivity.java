/*
 * Runs a nearby-POI search screen built around a point passed in as integer lon/lat intent extras.
 * The category tree comes from the POI service and is shifted by one slot, so that group 0 of the
 * expandable list is a coupon row. A coupon-row click, a leaf-category click, a pick in the
 * third-level dialog or the bottom keyword button all lead to zql_categorySearch. That method
 * starts an asynchronous request within a 10 km radius and shows a loading dialog. The service
 * reports back through the CityListSearchFn callbacks. On success the service is handed to the
 * shared cityFn and NaviDogActivity is opened; on failure the request state is restored, an error
 * dialog is shown and the list is rebuilt.
 */
package cn.com.mirarex.android.navidog3x.poi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.ar.ARCameraNavigationActivity;
import cn.com.mirarex.android.navidog3x.poiservice.CityListAdapterFn;
import cn.com.mirarex.android.navidog3x.poiservice.CityListSearchFn;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.poiservice.POICityList;
import cn.com.mirarex.poiservice.POIQRRsDataList;
import cn.com.mirarex.poiservice.POIService;
import cn.com.mirarex.poiservice.POIServicePoint;
import cn.com.mirarex.poiservice.POIServiceQRRsData;
import cn.com.mirarex.stat.Sstat;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AroundSearchCategoryActivity extends FrameActivity implements CityListSearchFn
{
	/** category key words */
	public static final int		AROUND_SEARCH_CATEGORY								= 0;
	/**
	 * Values of searchType. With 0 the search text is added as a category type and the request is
	 * sent with no keyword; with 1 the text itself is sent as the keyword.
	 */
	public static final int		AROUND_SEARCH_KRY									= 1;
	/**
	 * saveCateGroupPosition stores these values in cateGrounpId, and each one equals the list
	 * group position it maps from. backToNaviDog then sends it as the "cateGrounpId" extra.
	 */
	public static final int		CATEGORY_COUPON										= 0x0;	// 优惠
	public static final int		CATEGORY_HOT										= 0x1;	// 热点
	public static final int		CATEGORY_RESTAURANT									= 0x2;	// 美食
	public static final int		CATEGORY_ENTERTAINMENT								= 0x3;	// 娱乐
	public static final int		CATEGORY_TRAFFIC									= 0x4;	// 交通
	public static final int		CATEGORY_CAR										= 0x5;	// 汽车
	public static final int		CATEGORY_BANK										= 0x6;	// 银行
	public static final int		CATEGORY_STAY										= 0x7;	// 住宿
	public static final int		CATEGORY_SHOPPING									= 0x8;	// 购物
	public static final int		CATEGORY_MEDICAL									= 0x9;	// 医疗
	public static final int		CATEGORY_LIFE										= 0xA;	// 生活
	public static final int		CATEGORY_SCHOOL										= 0xB;	// 学校
	public static final int		CATEGORY_GOVERNMENT									= 0xC;	// 政府


	public static final int		CATEGORY_KEY										= 0xD;	// key words

	/**
	 * Extra keys for this screen. The title is read in onCreate, and the my-place flag is read
	 * there and sent back to NaviDogActivity.
	 */
	public static final String	KEY_AROUND_SEARCH_KEY								= "key_around_search_key";
	public static final String	KEY_AROUND_SEARCH_TITLE_NAME						= "key_around_search_title_name";
	public static final String	KEY_AROUND_SEARCH_TYPE								= "key_around_search_type";
	public static final String	KEY_AROUND_SEARCH_IS_MYPLACE						= "key_around_search_is_myplace";

	/* 默认请求的poi数量 */
	public static final int		DEFAULT_REQUEST_COUNT								= 10;

	/**
	 * mLon and mLat are read and written back as int extras under these keys, defaulting to 0 when
	 * absent.
	 */
	public static final String	KEY_LON												= "lon";
	public static final String	KEY_LAT												= "lat";
	public static final String	KEY_RADIUS											= "radius";
	public static final String	KEY_KIND											= "kind";

	/**
	 * Passed as the radius argument in both branches of zql_categorySearch.
	 */
	private final int			radius												= 10000;								// 周边搜索半径为10公里

	private int					mLon;
	private int					mLat;
	private ExpandableListView	mListView;

	private RelativeLayout		ticketLayout;																	// 优惠券图标
	private ImageView			deleteimg;																		// 舍弃优惠券
	private TextView			mNoResult;

	EditText					around_search_category_bottom_input					= null;
	ImageView					around_search_category_bottom_search				= null;

	private CountryListAdapter	mAdapter;																		// 第一个列表分组的N个分组项
	private POIService			t_POIService;																	// lib POI searcher
	/**
	 * This field is static, so the last total survives across instances. The success callback sets
	 * it, and it is sent as the "total" extra.
	 */
	public static int			totalResult											= 0;														// poi search result total number

	private TextView			around_search_category_title						= null;									// 顶部标题栏
	String						titleName											= "";

	/**
	 * dialogSearchError picks its button and icon from this field, not from its argument, so
	 * callers must set it before calling.
	 */
	private int					dialogIndex											= 0;													// dialog索引

	/**
	 * Group of the last child click. The third-level dialog maps it to a category id, and failure
	 * handling re-expands it. loadListView resets it to 0.
	 */
	private int					EListViewIndex										= 0;
	/**
	 * secondIndex, thirdDataList and thirdListName are set together in onChildClick before
	 * createHavePOIDialog reads them.
	 */
	private int					secondIndex											= 0;
	/**
	 * Slot 0 is null and stands for the coupon group; slots 1..n hold the service's top-level
	 * category nodes.
	 */
	POIQRRsDataList[]			datalist											= null;
	POIQRRsDataList[]			thirdDataList										= null;
	String						thirdListName										= "";


	public List<POIServicePoint>	mResultList										= null;
	/**
	 * This field is static, so the id outlives the activity, and it is sent back in backToNaviDog.
	 */
	private static int			cateGrounpId										= -1;										// 储存点击的分类Id
	public boolean				isFromCatgActivity									= false;									// true - 来自于分类搜索；false- 来自于直接搜索

	private int					searchType											= 0;
	boolean						isFromMySpace										= false;													// 是否从我的空间中请求过来
	private CityListAdapterFn	cityFn												= null;									/* 数据回调类 */
	/**
	 * Holds cityFn's request type as it was before a search. It is put back on cancel or failure,
	 * because a started search switches the type to 9.
	 */
	private int					currentCallBackType									= 0;		// 当前的请求类型
	/**
	 * Copied into cityFn.state_callback on dialog cancel and on failure.
	 */
	public int					tmp_state_callback									= 0;
	String						searchKey											= "";										// 搜索关键字

	/**
	 * Indexed by the DIALOG_* constants 0..7, so the order of these strings must match those
	 * constants.
	 */
	private static final String[]	TXT_MSG											= new String[] {
			"正在请求数据，请等待……", "网络错误", "客户端错误 ", "无匹配结果", "客户端请求参数出现错误", "读取索引数据时出现异常", "解析查询字符时出现异常", "未知错误" };

	/** 优惠券、舍弃优惠券、关键字搜索按钮的点击事件 */
	View.OnClickListener		clickDeal											= new View.OnClickListener() {
		@Override
		public void onClick( View v )
		{
			// The ticket row opens a browser page whose URL is the ticket_url resource, then "4",
			// then Utility.GetTicketURL. The delete icon hides the row. The search icon runs a
			// keyword search.
			switch( v.getId() )
			{
				case R.id.around_search_category_ticketlayout:
					Utility.startNavidogBrowse( AroundSearchCategoryActivity.this, null,
							getResources().getString( R.string.ticket_url ) + "4" + Utility.GetTicketURL( AroundSearchCategoryActivity.this ) );
					break;
				case R.id.around_search_category_deleteimg:
					// This is a static flag on FrameActivity, so later screens that check
					// isShowTicket in onCreate also start with the ticket row hidden.
					FrameActivity.isShowTicket = false;
					ticketLayout.setVisibility( View.GONE );
					break;
				case R.id.around_search_category_bottom_search:
					// searchType is switched to keyword even when the input turns out blank and no
					// search starts.
					searchType = AROUND_SEARCH_KRY;
					searchKey = around_search_category_bottom_input.getText().toString();
					// Whitespace-only input is ignored. Otherwise the untrimmed text is searched,
					// and it is also kept for backToNaviDog.
					if( searchKey != null && searchKey.trim().length() > 0 )
					{
						zql_categorySearch( searchKey );
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.around_search_category );

		Intent intent = getIntent();
		mLon = intent.getIntExtra( KEY_LON, 0 );
		mLat = intent.getIntExtra( KEY_LAT, 0 );

		titleName = intent.getStringExtra( KEY_AROUND_SEARCH_TITLE_NAME );
		isFromMySpace = intent.getBooleanExtra( KEY_AROUND_SEARCH_IS_MYPLACE, false );

		// Must come before loadCategory, which reads the t_POIService that initLib obtains.
		initLib();
		boolean isSucess = loadCategory();

		around_search_category_bottom_input = (EditText)findViewById( R.id.around_search_category_bottom_input );
		around_search_category_bottom_search = (ImageView)findViewById( R.id.around_search_category_bottom_search );
		around_search_category_bottom_search.setOnClickListener( clickDeal );

		around_search_category_title = (TextView)findViewById( R.id.around_search_category_title );
		around_search_category_title.setText( titleName );

		ticketLayout = (RelativeLayout)findViewById( R.id.around_search_category_ticketlayout );
		ticketLayout.setOnClickListener( clickDeal );

		deleteimg = (ImageView)findViewById( R.id.around_search_category_deleteimg );
		deleteimg.setOnClickListener( clickDeal );

		// isShowTicket is the inherited static flag, which the delete icon clears.
		if( false == isShowTicket ) ticketLayout.setVisibility( View.GONE );

		mListView = (ExpandableListView)findViewById( R.id.around_search_category_list );
		mNoResult = (TextView)findViewById( R.id.around_search_category_noresult );

		// loadCategory returns false only when the service returns null. An empty category array
		// still yields a one-group list holding just the coupon row.
		if( datalist != null && isSucess )
		{
			mNoResult.setVisibility( View.GONE );
			mAdapter = new CountryListAdapter();
			mListView.setAdapter( mAdapter );

			mListView.setOnGroupExpandListener( mExpandListener );
			mListView.setOnGroupCollapseListener( mCollapseListener );
			mListView.setOnGroupClickListener( mGroupClickListener );
			mListView.setOnChildClickListener( mChildClickListener );

			// 默认将第一组数据展开
			mListView.expandGroup( 1 );
			// Group 1, expanded just before this, is the first service category. Group 0 is the
			// coupon row and reports no children.
			mListView.requestFocus();
		}
		else
		{
			mNoResult.setVisibility( View.VISIBLE );
		}
	}

	/**
	 * Takes the shared CityListAdapterFn and registers this activity as its listener, so the
	 * getCityListResult* callbacks arrive here. It also takes cityFn's POIService, sets its
	 * start/end index to 20, and has it notify cityFn. Results therefore flow from the service to
	 * cityFn to this activity.
	 */
	private void initLib()
	{
		cityFn = CityListAdapterFn.getCityListAdapterFnI8nstance();
		cityFn.setCityListListener( this );
		t_POIService = cityFn.getPOIServicetmp();
		t_POIService.POIServiceSetStartEndIndex( 20 );
		t_POIService.POIServiceNotify( cityFn );
	}

	/**
	 * Prepends a null slot to the service's category nodes. For example, 12 nodes give a 13-slot
	 * datalist with slot 0 null and slots 1..12 filled.
	 */
	private boolean loadCategory()
	{
		boolean isSucess = false;

		// Argument 2 selects which result tree the service returns.
		POIQRRsDataList[] datalist1 = t_POIService.POIServiceGetQRRsData( 2 );
		if( datalist1 == null ) return isSucess;
		isSucess = true;

		datalist = new POIQRRsDataList[ datalist1.length + 1 ];

		datalist[ 0 ] = null;
		for( int i = 0; i < datalist1.length; i++ )
		{
			datalist[ i + 1 ] = datalist1[ i ];
		}
		return isSucess;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		t_POIService = null;

		if( null != cityFn )
		{
			// Unregisters this activity so that late search callbacks no longer reach a destroyed
			// screen.
			cityFn.removeListener( this );
		}
	}

	// 返回键监听事件
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Back cancels any running request, clears the service cache and unregisters before
			// finishing. The key event is still passed to super.
			if( t_POIService != null )
			{
				if( t_POIService.POIServiceIsBusy() )
				{
					t_POIService.POIServiceCancel();
				}
				t_POIService.POIServiceCleanCache();
			}

			if( null != cityFn )
			{
				cityFn.removeListener( this );
			}

			finish();
		}
		return super.onKeyDown( keyCode, event );
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void zql_categorySearch( String _kind_or_string )
	{
		boolean isSuccess = false;
		// The request type is saved before anything changes, so cancel and failure can restore it.
		currentCallBackType = cityFn.getRequestType();
		if( searchType == AROUND_SEARCH_CATEGORY )
		{
			// Category branch: the text is registered as a QR type, and the request carries a null
			// keyword. mLon/mLat are passed both as the center and as the second coordinate pair.
			if( t_POIService == null ) return;

			t_POIService.POIServiceAddQRType( _kind_or_string, false );
			isSuccess = t_POIService.POIServiceTypeRequest( null, 0,
					mLon, mLat, radius, mLon, mLat, true );
		}
		else if( searchType == AROUND_SEARCH_KRY )
		{
			isSuccess = t_POIService.POIServiceTypeRequest( _kind_or_string, 0, mLon, mLat, radius, mLon, mLat, true );
		}

		// Only a request that actually started switches cityFn to type 9 and shows the loading
		// dialog. The same value 9 is sent as "catgReturntype" in backToNaviDog. If the start
		// fails, nothing is shown and the state stays unchanged.
		if( null != cityFn && isSuccess )
		{
			cityFn.setRequestType( 9 );
		}

		if( isSuccess )
		{
			dialogIndex = DIALOG_LOADING;
			// 显示弹出框
			dialogSearchError( dialogIndex );
		}
	}

	// Dialog
	Dialog dialog = null;

	/**
	 * Keeps at most one dialog open. It runs before each new dialog and when results arrive.
	 */
	private final void destroyDialog()
	{
		if( dialog != null )
		{
			dialog.dismiss();
			dialog = null;
		}
	}

	/* Dialog的种类 */
	public static final int	DIALOG_LOADING					= 0;
	public static final int	DIALOG_NET_ERR					= 1;
	public static final int	DIALOG_CLIENT_ERR				= 2;
	public static final int	DIALOG_NOCOUNT_ERR				= 3;
	public static final int	DIALOG_CLIENT_PARAM_ERR			= 4;
	public static final int	DIALOG_READ_INDEX_ERR			= 5;
	public static final int	DIALOG_ANALYSIS_ERR				= 6;
	public static final int	DIALOG_OTHER_ERR				= 7;

	/**
	 * 搜索时提供加载或错误信息显示和进行相应用户交互
	 * 
	 * @param errorPromptid
	 *            提示信息索引
	 */
	public void dialogSearchError( int errorPromptid )
	{
		// The index must be 0..7, or the array access throws.
		String errorPrompt = TXT_MSG[ errorPromptid ];
		destroyDialog();
		int buttonId = R.string.dialog_ok;
		// 设置图标
		int stateId = R.drawable.dog_face_cry;
		// The loading dialog gets a cancel button and a laughing face. Error dialogs get OK and a
		// crying face.
		if( dialogIndex == DIALOG_LOADING )
		{
			buttonId = R.string.dialog_cancel;
			// 设置图标
			stateId = R.drawable.dog_face_laugh;
		}


		// Backing out of the dialog first stops the request and restores state, then dismisses the
		// dialog.
		DialogInterface.OnCancelListener oneCancelListener = new DialogInterface.OnCancelListener() {

			public void onCancel( DialogInterface dialog )
			{
				dialogBackAndC();
				dialogBackAndCancel();
			}
		};

		/** 清空缓存监听 */
		View.OnClickListener clearCacheListener = new View.OnClickListener() {
			public void onClick( View v )
			{
				switch( v.getId() )
				{
					// The button dismisses the dialog, stops the request, rebuilds the list with
					// group 0 expanded and clears the stored keyword.
					case R.id.dialog_self_yes_spear_button1: // 确定
						dialogBackAndCancel();
						dialogBackAndC();
						loadListView(0);
						searchKey = "";
						break;
				}
			}
		};

		// Kept in the field so that destroyDialog can dismiss it later.
		dialog = DialogUtils.showYesSelfDialog( this, errorPrompt, clearCacheListener, oneCancelListener, stateId, buttonId );
		
	}


	/** 对话框的事件 */
	private void dialogBackAndC()
	{
		// 设置当前请求状态值为默认值
		cityFn.state_callback = tmp_state_callback;

		// The cache is cleared first. The saved request type is restored only while a request is
		// still busy, and that request is then cancelled.
		if( t_POIService != null )
		{
			t_POIService.POIServiceCleanCache();

			if( t_POIService.POIServiceIsBusy() )
			{
				// 还原请求类型
				if( null != cityFn )
				{
					cityFn.setRequestType( currentCallBackType );
				}
				t_POIService.POIServiceCancel();
			}
		}
	}

	private void dialogBackAndCancel()
	{
		destroyDialog();
	}

	// 加载列表并展开所需界面
	public void loadListView( int index )
	{
		// A fresh adapter is set so the list redraws from datalist, and the listeners are
		// re-registered on it. Because the argument is evaluated before EListViewIndex is reset,
		// loadListView(EListViewIndex) after a click in group 3 re-expands and selects group 3.
		mAdapter = new CountryListAdapter();
		mListView.setAdapter( mAdapter );
		mListView.setOnGroupExpandListener( mExpandListener );
		mListView.setOnGroupCollapseListener( mCollapseListener );
		mListView.setOnGroupClickListener( mGroupClickListener );
		mListView.setOnChildClickListener( mChildClickListener );

		mListView.expandGroup( index );
		mListView.setSelectedGroup( index );
		mListView.requestFocus();
		
		EListViewIndex = 0;
	}

	/*
	 * back to NaviDog
	 */
	public void backToNaviDog()
	{
		// Hands the search context back to NaviDogActivity. "catgNameOrKeyWord" holds the int
		// category id for category searches and the keyword String for keyword searches, so the
		// receiver must read it according to "searchType". REORDER_TO_FRONT brings an existing
		// NaviDogActivity forward rather than stacking a new one.
		isFromCatgActivity = true;
		Intent intent = new Intent( AroundSearchCategoryActivity.this, NaviDogActivity.class );
		intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		intent.addFlags( Intent.FLAG_ACTIVITY_NO_USER_ACTION );
		intent.putExtra( "catgReturntype", 9 );
		intent.putExtra( "cateGrounpId", cateGrounpId );
		intent.putExtra( "isFromCatgActivity", isFromCatgActivity );
		intent.putExtra( "total", totalResult );
		if( searchType == AROUND_SEARCH_CATEGORY )
		{
			intent.putExtra( "catgNameOrKeyWord", cateGrounpId );
		}
		else if( searchType == AROUND_SEARCH_KRY )
		{
			intent.putExtra( "catgNameOrKeyWord", searchKey );
		}
		intent.putExtra( "searchType", searchType );
		intent.putExtra( KEY_AROUND_SEARCH_IS_MYPLACE, isFromMySpace );
		intent.putExtra( KEY_LON, mLon );
		intent.putExtra( KEY_LAT, mLat );
		startActivity( intent );
		finish();
		
		// If an AR camera screen is still alive, it is closed, and NaviDogActivity's shared
		// tmpList is emptied and dropped.
		if( ARCameraNavigationActivity.arCameraInstance != null )
		{
			ARCameraNavigationActivity.arCameraInstance.finishAR();
			if( NaviDogActivity.tmpList != null )
			{
				NaviDogActivity.tmpList.clear();
				NaviDogActivity.tmpList = null;
			}
		}
	}

	/* 用户离开界面时启动后台服务 */
	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
		// Starts the background service when the user leaves this screen.
		Utility.startService(this);
	}

	/**
	 * Tag for child rows. The instanceof check in getChildView keeps a recycled group row from
	 * being reused as a child row.
	 */
	private class POIServicePointHolder
	{
		TextView secordCategoryName;
	}

	/**
	 * Tag for group rows. It holds the icon, name, expand arrow, the coupon text and the coupon
	 * count.
	 */
	private class POICityHolder
	{
		ImageView	firstCategorySign;
		TextView	firstCategoryName;
		ImageView	firstCategoryState;
		TextView	firstCategoryText;
		TextView	firstCategoryNum;
	}

	/**
	 * Backs the third-level dialog. It lists the sub-items of thirdDataList[secondIndex], which is
	 * the clicked child's own children.
	 */
	class POIShowAdapter extends BaseAdapter
	{
		private LayoutInflater	mInflater;

		public POIShowAdapter()
		{
			mInflater = LayoutInflater.from( AroundSearchCategoryActivity.this );
		}

		@Override
		public int getCount()
		{
			int t_count = 0;
			// Yields 0 when the list, the node or its sub-list is null, so the dialog then shows
			// no rows.
			if( thirdDataList != null && thirdDataList[ secondIndex ].poiServiceQRRsNodeData != null && thirdDataList[ secondIndex ].poiServiceQRRsNodeData.poirrList != null ) t_count = thirdDataList[ secondIndex ].poiServiceQRRsNodeData.poirrList.length;
			return t_count;
		}

		@Override
		public Object getItem( int position )
		{
			return position;
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			ViewHolder holder;
			if( convertView == null )
			{
				convertView = mInflater.inflate( R.layout.around_search_category_secondgroup, null );
				holder = new ViewHolder();
				holder.itemName = (TextView)convertView.findViewById( R.id.around_search_category_secondgroup_middle );
				convertView.setTag( holder );
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}

			// A null name is shown as an empty string.
			if( thirdDataList[ secondIndex ].poiServiceQRRsNodeData.poirrList[ position ].poiServiceQRRsNodeData.pPOIQRRsData.pwQRLevelName != null )
			{
				holder.itemName.setText( thirdDataList[ secondIndex ].poiServiceQRRsNodeData.poirrList[ position ].poiServiceQRRsNodeData.pPOIQRRsData.pwQRLevelName );
			}
			else
			{
				holder.itemName.setText( "" );
			}
			return convertView;
		}

		private class ViewHolder
		{
			TextView itemName;
		}
	}


	/**
	 * Groups are the datalist slots. Slot 0 is drawn as the coupon row; every other slot shows its
	 * node's name and image plus an expand arrow.
	 */
	private class CountryListAdapter extends BaseExpandableListAdapter
	{
		private LayoutInflater	mInflater;


		public CountryListAdapter()
		{
			mInflater = LayoutInflater.from( AroundSearchCategoryActivity.this );
		}

		// 子项ID
		public long getChildId( int groupPosition, int childPosition )
		{
			return childPosition;
		}

		// 子项数目
		public int getChildrenCount( int groupPosition )
		{
			// Group 0 always has no children, since its datalist slot is null.
			return groupPosition == 0 ? 0 : datalist != null ? datalist[ groupPosition ].poiServiceQRRsNodeData.poirrList.length : 0;
		}

		// 分组Id
		public long getGroupId( int groupPosition )
		{
			return groupPosition;
		}

		// 分组数目
		public int getGroupCount()
		{
			// The count includes the coupon slot.
			return datalist != null ? datalist.length : 0;
		}

		// 返回子项数据
		@Override
		public Object getChild( int groupPosition, int childPosition )
		{
			return datalist[ groupPosition ].poiServiceQRRsNodeData.poirrList[ childPosition ];
		}

		// 返回分组项
		@Override
		public Object getGroup( int groupPosition )
		{
			// Rows are drawn straight from datalist, so no group object is needed.
			return null;
		}

		// 子项布局
		@Override
		public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent )
		{
			POIServicePointHolder holder;
			// A recycled view is reused only if its tag is a child holder; otherwise a new child
			// row is inflated.
			if( null != convertView && null != convertView.getTag() && convertView.getTag() instanceof POIServicePointHolder )
			{
				holder = (POIServicePointHolder)convertView.getTag();
			}
			else
			{
				convertView = mInflater.inflate( R.layout.around_search_category_secondgroup, null );
				holder = new POIServicePointHolder();
				// 没有portrait
				holder.secordCategoryName = (TextView)convertView.findViewById( R.id.around_search_category_secondgroup_middle );
				convertView.setTag( holder );
			}
			if( datalist != null )
			{
				holder.secordCategoryName.setText( datalist[ groupPosition ].poiServiceQRRsNodeData.poirrList[ childPosition ].poiServiceQRRsNodeData.pPOIQRRsData.pwQRLevelName );
			}
			return convertView;
		}

		@Override
		public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent )
		{
			POICityHolder holder;
			// Same recycling check as for child rows, applied to group holders.
			if( null != convertView && null != convertView.getTag() && convertView.getTag() instanceof POICityHolder )
			{
				holder = (POICityHolder)convertView.getTag();
			}
			else
			{
				convertView = mInflater.inflate( R.layout.around_search_category_group, null );
				holder = new POICityHolder();
				holder.firstCategorySign = (ImageView)convertView.findViewById( R.id.around_search_category_group_left );
				holder.firstCategoryName = (TextView)convertView.findViewById( R.id.around_search_category_group_middle );
				holder.firstCategoryState = (ImageView)convertView.findViewById( R.id.around_search_category_group_right );
				holder.firstCategoryNum = (TextView)convertView.findViewById( R.id.around_search_category_group_num );
				holder.firstCategoryText = (TextView)convertView.findViewById( R.id.around_search_category_group_text );
				convertView.setTag( holder );
			}

			if( groupPosition == 0 )
			{
				// Count mapping: above 99 shows "N", and so does a negative value, meaning coupons
				// not fetched yet. Zero hides the count but keeps its space. For example, 150
				// shows "N" and 7 shows "7".
				int num = GetCityPreNum();

				holder.firstCategoryName.setText( "优惠" );
				holder.firstCategorySign.setImageResource( R.drawable.around_search_discount );
				holder.firstCategoryState.setVisibility( View.GONE );
				holder.firstCategoryText.setVisibility( View.VISIBLE );

				if( num > 0 )
				{
					holder.firstCategoryNum.setVisibility( View.VISIBLE );
					if( num > 99 )
						holder.firstCategoryNum.setText( "N" );
					else
						holder.firstCategoryNum.setText( String.valueOf( num ) );
				}
				// 还未获取优惠条目
				else if( num < 0 )
				{
					holder.firstCategoryNum.setVisibility( View.VISIBLE );
					holder.firstCategoryNum.setText( "N" );
				}
				else
				// 周边没有优惠
				{
					holder.firstCategoryNum.setVisibility( View.INVISIBLE );
				}
			}
			else
			{
				// Category rows hide the coupon text and count and show the arrow, which reflects
				// isExpanded.
				holder.firstCategoryText.setVisibility( View.GONE );
				holder.firstCategoryNum.setVisibility( View.GONE );
				holder.firstCategoryName.setText( datalist[ groupPosition ].poiServiceQRRsNodeData.pPOIQRRsData.pwQRLevelName );
				holder.firstCategoryState.setVisibility( View.VISIBLE );

				if( isExpanded )
				{
					holder.firstCategoryState.setImageResource( R.drawable.group_expand );
				}
				else
				{
					holder.firstCategoryState.setImageResource( R.drawable.group_close );
				}
				if( datalist[ groupPosition ].poiServiceQRRsNodeData.pPOIQRRsData.pImage != null )
				{
					// A bitmap is built from the node's image on every bind. A missing image falls
					// back to the default drawable.
					Bitmap groupSign = Bitmap.createBitmap( datalist[ groupPosition ].poiServiceQRRsNodeData.pPOIQRRsData.pImage.bitmap );
					holder.firstCategorySign.setImageBitmap( groupSign );
				}
				else
				{
					holder.firstCategorySign.setImageResource( R.drawable.bg_result_list_btn_normal );
				}
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public boolean isChildSelectable( int groupPosition, int childPosition )
		{
			// Must return true, or onChildClick would never fire.
			return true;
		}
	}

	// 监听事件
	private ExpandableListView.OnGroupExpandListener mExpandListener = new ExpandableListView.OnGroupExpandListener() {
		// Does nothing; expanding itself is handled by ExpandableListView.
		@Override
		public void onGroupExpand( int groupPosition )
		{

		}
	};

	private ExpandableListView.OnGroupCollapseListener mCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
		@Override
		public void onGroupCollapse( int groupPosition )
		{

		}
	};

	private ExpandableListView.OnGroupClickListener mGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		public boolean onGroupClick( ExpandableListView parent, View v, int groupPosition, long id )
		{
			// Only the coupon row starts a search, using the same label it displays as a category
			// type. It also marks coupons as clicked and logs a click statistic.
			if( groupPosition == 0 )
			{
				Utility.GetCityPreDataInstance().CPDClicked();
				cateGrounpId = groupPosition;
				searchType = 0;
				zql_categorySearch( "优惠" );
				//view统计
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_CLICK_POINT, Utility.GetUid(), Sstat.CP_AROUND_PREFERENTIAL);
			}
			// Returning false leaves default expand and collapse active for all groups.
			return false;
		}
	};

	/**
	 * Maps positions 0..12 to the category ids; for example, group 2 gives CATEGORY_RESTAURANT,
	 * which is 2. Any other position leaves cateGrounpId unchanged.
	 */
	public void saveCateGroupPosition( int groupPosition )
	{
		switch( groupPosition )
		{
			case 0:
				cateGrounpId = CATEGORY_COUPON;
				break;
			case 1:
				cateGrounpId = CATEGORY_HOT;
				break;
			case 2:
				cateGrounpId = CATEGORY_RESTAURANT;
				break;
			case 3:
				cateGrounpId = CATEGORY_ENTERTAINMENT;
				break;
			case 4:
				cateGrounpId = CATEGORY_TRAFFIC;
				break;
			case 5:
				cateGrounpId = CATEGORY_CAR;
				break;
			case 6:
				cateGrounpId = CATEGORY_BANK;
				break;
			case 7:
				cateGrounpId = CATEGORY_STAY;
				break;
			case 8:
				cateGrounpId = CATEGORY_SHOPPING;
				break;
			case 9:
				cateGrounpId = CATEGORY_MEDICAL;
				break;
			case 10:
				cateGrounpId = CATEGORY_LIFE;
				break;
			case 11:
				cateGrounpId = CATEGORY_SCHOOL;
				break;
			case 12:
				cateGrounpId = CATEGORY_GOVERNMENT;
				break;
		}
	}

	private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id )
		{
			// Recorded first, so that the third-level dialog and failure handling know which group
			// was used.
			EListViewIndex = groupPosition;
			if( null != datalist )
			{
				// A child with no sub-list is a leaf and is searched by its pQRLevelVaule.
				// Otherwise a dialog lists its sub-items.
				if( null == datalist[ groupPosition ].poiServiceQRRsNodeData.poirrList[ childPosition ].poiServiceQRRsNodeData.poirrList )
				{
					POIServiceQRRsData t_rrsData = datalist[ groupPosition ].poiServiceQRRsNodeData.poirrList[ childPosition ].poiServiceQRRsNodeData.pPOIQRRsData;
					saveCateGroupPosition( groupPosition );
					searchType = 0;
					zql_categorySearch( t_rrsData.pQRLevelVaule );
				}
				else
				{
					thirdDataList = datalist[ groupPosition ].poiServiceQRRsNodeData.poirrList;
					secondIndex = childPosition;
					thirdListName = datalist[ groupPosition ].poiServiceQRRsNodeData.poirrList[ childPosition ].poiServiceQRRsNodeData.pPOIQRRsData.pwQRLevelName;
					createHavePOIDialog();
				}
			}
			// Returning true marks the click as handled.
			return true;
		}
	};

	private void createHavePOIDialog()
	{
		BaseAdapter adapter = new POIShowAdapter();
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setTitle( thirdListName );
		// The button has no listener, so it only closes the dialog.
		builder.setPositiveButton( "取消", null );

		builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int item )
			{
				// The picked sub-item's value is searched, and the category id comes from the
				// group saved in EListViewIndex.
				POIServiceQRRsData	t_rrsData = thirdDataList[ secondIndex ].poiServiceQRRsNodeData.poirrList[ item ].poiServiceQRRsNodeData.pPOIQRRsData;
				saveCateGroupPosition( EListViewIndex );
				searchType = 0;
				zql_categorySearch( t_rrsData.pQRLevelVaule );

			}
		} );

		AlertDialog alert = builder.create();
		alert.show();
	}

	public int GetCityPreNum()
	{
		// Coupon count for the current city code. getGroupView treats negative values as not yet
		// known.
		return Utility.GetCityPreDataInstance().CPDpreferNumAlgorithm( Utility.GetCityCode() );
	}

	/**
	 * poi搜索成功回调<br/>
	 * 保存搜索结果并返回主界面
	 */
	public void getCityListResultSuccess( int nTypeEvent, POICityList[] cityList, int cityCnt, Object[] dataList, int dataCnt )
	{
		destroyDialog();
		// The total is read before the service is handed to cityFn and the local reference is
		// dropped. After that, back key handling and the dialog handlers skip the service.
		totalResult = t_POIService.POIServiceGetTotal();

		cityFn.setIntance( t_POIService );

		t_POIService = null;
		backToNaviDog();
		// A previous result screen that is still open is closed, so only the new results remain.
		if( null != AroundSearchResultActivity.mInstance )
		{
			// 关闭之前的AroundSearchResultActivity
			AroundSearchResultActivity.mInstance.finish();
			AroundSearchResultActivity.mInstance = null;
		}
	}

	public void getCityListResultFail( int nTypeEvent, int errorCode )
	{
		// 设置当前请求状态值为默认值
		if( null != cityFn )
		{
			// Restores the request type and callback state that the search changed.
			cityFn.setRequestType( currentCallBackType );
		}
		cityFn.state_callback = tmp_state_callback;
		switch( errorCode )
		{
			// 网络错误
			case 1:
				// Each handled code follows the same pattern: set dialogIndex, swap the loading
				// dialog for the error text, and rebuild the list around the last clicked group.
				// For example, code 1 gives DIALOG_NET_ERR, which is TXT_MSG[1] with OK and a
				// crying face.
				dialogIndex = DIALOG_NET_ERR;
				dialogSearchError( dialogIndex );
				loadListView(EListViewIndex);
				break;
			// 客户端错误
			case 2:
				dialogIndex = DIALOG_CLIENT_ERR;
				dialogSearchError( dialogIndex );
				loadListView(EListViewIndex);
				break;

			// 无匹配结果
			case 4:
				dialogIndex = DIALOG_NOCOUNT_ERR;
				dialogSearchError( dialogIndex );
				loadListView(EListViewIndex);
				break;
			// 客户端请求参数出现错误
			case 5:
				dialogIndex = DIALOG_CLIENT_PARAM_ERR;
				dialogSearchError( dialogIndex );
				loadListView(EListViewIndex);
				break;
			// 读取索引数据时出现异常
			case 6:
				dialogIndex = DIALOG_READ_INDEX_ERR;
				dialogSearchError( dialogIndex );
				loadListView(EListViewIndex);
				break;
			// 解析查询字符时出现异常
			case 7:
				dialogIndex = DIALOG_ANALYSIS_ERR;
				dialogSearchError( dialogIndex );
				loadListView(EListViewIndex);
				break;

			// 未知错误
			case 8:
				dialogIndex = DIALOG_OTHER_ERR;
				dialogSearchError( dialogIndex );
				loadListView(EListViewIndex);
				break;
			// 其他错误码不处理
			default:
				// Codes outside 1, 2 and 4..8 change nothing beyond the restored request state.
				break;
		}
	}
}
