/*
 * Shows the details of one point of interest passed in through Intent extras, then fills in the
 * rest asynchronously. A PDetail object fetches the server-side details: praise, confirm and
 * report counts, a thumbnail, history and activity links, and tickets. A PSTD object resolves an
 * address text when none was passed in. For map-picked spots, a POIService lists the places
 * nearby. User actions (praise, confirm, tip-off, photo upload, edit, favourite, share and
 * navigation) go through these same objects, and the results come back through the notify
 * callbacks this class implements. One progress or prompt dialog is held in `dialog`, and
 * `dialogIndex` tells dialogBackAndCancel which pending request to cancel when the user backs out
 * of it.
 */
package cn.com.mirarex.android.navidog3x.poidetails;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.GSchedulerImplement;
import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.account.AccLoginActivity;
import cn.com.mirarex.android.navidog3x.ar.ARCameraNavigationActivity;
import cn.com.mirarex.android.navidog3x.poi.AroundSearchCategoryActivity;
import cn.com.mirarex.android.navidog3x.poiservice.KeywordSearchActivity;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.speaksearch.SpeakSearchResultActivity;
import cn.com.mirarex.android.navidog3x.util.Blog;
import cn.com.mirarex.android.navidog3x.util.DeviceInfo;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.aroundcondition.POITypeData;
import cn.com.mirarex.aroundcondition.RadData;
import cn.com.mirarex.gps.locationkit.ELocationInfo;
import cn.com.mirarex.gps.locationkit.LocationKitPosiInfo;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.poidetails.PDetail;
import cn.com.mirarex.poidetails.PoiDataDetailsNotify;
import cn.com.mirarex.poidetails.PoiDeMoData;
import cn.com.mirarex.poidetails.PoiModifyNotifyFn;
import cn.com.mirarex.poidetails.PoiPRCCountAndIsClick;
import cn.com.mirarex.poidetails.PoiPRCUPNotify;
import cn.com.mirarex.poiservice.POICityList;
import cn.com.mirarex.poiservice.POIService;
import cn.com.mirarex.poiservice.POIServiceNotifyFn;
import cn.com.mirarex.poiservice.POIServicePoint;
import cn.com.mirarex.pstdescription.PSTD;
import cn.com.mirarex.pstdescription.PSTDManager;
import cn.com.mirarex.pstdescription.PSTDescriptionInfo;
import cn.com.mirarex.pstdescription.PSTDescriptionNotifyFn;
import cn.com.mirarex.publiccommon.PublicCommonJni;
import cn.com.mirarex.recordpoi.RecordPoiData;
import cn.com.mirarex.recordpoisync.RecordPoiData_Sync;
import cn.com.mirarex.sendposition.SendPos;
import cn.com.mirarex.sendposition.SendPositionNotifyFn;
import cn.com.mirarex.stat.Sstat;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class PoiDetailActivity extends Activity implements SendPositionNotifyFn,PoiPRCUPNotify,PoiModifyNotifyFn,PoiDataDetailsNotify,LocationKitPosiInfo,DialogInterface.OnCancelListener,POIServiceNotifyFn,PSTDescriptionNotifyFn
 {
	/**
	 * Page size handed to POIServiceSetStartEndIndex when loadAroundPoi starts the nearby search.
	 */
	private static final int DEFAULT_REQUEST_COUNT = 10;
	
	/**
	 * Handle to the live detail screen. onCreate finishes any earlier instance before taking its
	 * place, so one detail screen stays open at a time; the back key and onDestroy clear it.
	 */
	public static PoiDetailActivity mInstance = null;
	/**
	 * Login state captured once in onCreate. deleteFavorites reads this snapshot rather than a
	 * fresh query when it chooses between the synced and the local favourite store. In the shown
	 * code, 0 is the state under which the login uid is read.
	 */
	private int loginState;
	// 登录广播的action
	public static final String BROADCAST_LOGIN = "com.android.tiros.broadcast.login";

	// 显示上报者
	TextView poi_reporter = null;
	// 显示图片信息
	ImageButton poi_img = null;
	// 添加收藏信息
	ImageView poi_add_collect = null;
	// 显示该点名称
	TextView poi_name = null;
	// 跳转地图
	ImageView poi_tomap = null;
	// 地址下的区域
	RelativeLayout poi_address_layout = null;
	TextView poi_address_name = null;
	TextView poi_tel_num = null;
	ImageView poi_edit_tel = null;
	// "赞","证实","举报"的三个按钮
	Button poi_praise = null;
	Button poi_confirm = null;
	Button poi_tipoff = null;
	EditText poi_edit_address_dialog = null;
	EditText poi_edit_tel_dialog = null;
	Button poi_commit_dialog = null;
	
	// 设为目的地导航
	Button poi_setdesnavi = null;

	POIServicePoint[] listPoi = null;
	String[] arrayPoi = null;
	/**
	 * Nearby points collected by the POI service result callback; both the "这里有" dialog and
	 * POIShowAdapter read from it by position.
	 */
	private ArrayList<POIServicePoint> mResultList = new ArrayList<POIServicePoint>();
	RelativeLayout morePoiLayout = null;
	RelativeLayout morePoiLayout_child = null;
	RelativeLayout applylayout = null;
	RelativeLayout moreInfo = null;
	String moreinfo = null;
	/**
	 * Menu list built by ShowLoginDialog from the two entries of listData; row 0 opens data
	 * correction and row 1 opens the history page.
	 */
	ListView poi_more_list = null;
	/** 数据纠错，历史记录 */
	final String[] listData = { "数据纠错", "历史记录" };
	TextView more_poi_prompt = null;

	ImageButton poi_take_photo = null; // 上传图片
	ImageButton poi_search_around = null;//周边搜索
	ImageButton poi_set_start = null; // 设为起点
	ImageButton poi_more = null; // 更多
	ImageButton poi_share = null;// 分享
	
	String current_History_URL;
	String current_Thumbnail_URL;
	private RelativeLayout ticket_layout;
	private String ticketurl;
	private SendPos sp = null;
	private String reporterData = null;
	private String poiNameData = null;
	private String poiAddressData = null;
	private String poiTelData = null;
	/**
	 * Address text used in the share messages. It is taken from the passed address when that is
	 * usable, otherwise from the PSTD callback with event 3, and it stays null if neither arrives.
	 */
	private String strAddress; // 逆地址解析
	/**
	 * Integer coordinates exactly as delivered in the extras. They are compared field by field
	 * with stored favourites and with location fixes; when either one is 0, the address lookup
	 * request is not sent.
	 */
	private int poi_Lon; // 经度
	private int poi_Lat;
	/**
	 * Server id of the point. Only a value above 0 creates PDetail, allows photo upload and shares
	 * with message type 3; a map tap without an id stays at 0.
	 */
	long currentPoiId = 0L;
	/**
	 * Source type sent with every PDetail request; 3 and 4 mark a user-reported point (see
	 * isUserPoi).
	 */
	int current_iSourceType = 0;
	private int current_parise_count = 0;
	private int current_confirm_count = 0;

	/**
	 * Values of currentState naming the pending praise, confirm or tip-off action; the photo flow
	 * uses -1. origalState re-enables the button that matches the state.
	 */
	static final int STATE_PRAISE = 0;
	static final int STATE_CONFIRM = 1;
	static final int STATE_TIP_OFF = 2;

	/**
	 * currentState picks the branch in Get_LocationInfo and the message in Get_POIPRCUp.
	 * currentDialog remembers whether a confirm or a tip-off is waiting for the location fix, so
	 * the too-far branch re-enables the right button.
	 */
	int currentState = -1;
	int currentDialog = 0;

	/**
	 * The first two ids go through showDialog and onCreateDialog; the rest are passed to
	 * dialogAidog and stored in dialogIndex so that cancelling knows what to undo.
	 */
	final int DIALOG_SHOW_TIPOFF = 0;
	final int DIALOG_SHOW_MORE_POI = 1;
	final int DIALOG_LOAD_PRAISE = 2;
	final int DIALOG_LOAD_CONFIRM = 3;
	final int DIALOG_LOAD_TIPOFF = 4;
	final int DIALOG_LOAD_PHOTO = 5;
	final int DIALOG_PROMPT_LOG = 6;
	final int DIALOG_TAKE_PHOTO_PROMPT = 7;
	final int DIALOG_COMMIT_EDIT = 8;
	final int DIALOG_COMMIT_IMAGE = 9;
	final int DIALOG_GET_LOCATION = 10;
	final int PASSWORDERROR_DIALOG = 11;
	final int DIALOG_SHARE = 12;
	
	
	private LayoutInflater mInflater = null;
	/**
	 * Edit (data correction) dialog, built once in initView around convertView and reused each
	 * time the menu opens it.
	 */
	private AlertDialog alertDlg = null; // 报错对话框
	private AlertDialog.Builder alertDlgBuilder = null;
	private View convertView;
	/**
	 * Last captured photo and its PNG bytes. pPhoto is also passed to the share dialog, so it is
	 * null there until a photo has been taken on this screen.
	 */
	private Bitmap photoBitmap = null;
	private byte[] pPhoto = null;
	
	/**
	 * True when the point came from a map tap. It shows the nearby-places row, starts the nearby
	 * search and disables the data-correction menu entry.
	 */
	boolean isMapPoint = true;
	private POIService mPOIService = null;
	PDetail pdetail = null;
	private PSTD pstd;
	private ArrayList<RecordPoiData> mRecordList;
	private RecordPoiData mRecordPoiData;
	private AlertDialog myChangeNameDialog = null;
	private RelativeLayout myChangeNameDialogLayout = null;
	private EditText editname = null;
	AlertDialog alertDialog;

	/****************************** 周边搜索 **************************************/
	final String POI_SEARCH_KIND = "27:3:0";
	/**
	 * Radius and kind tables filled from the round-condition library; loadAroundPoi reads only the
	 * first radius value.
	 */
	final int POI_SEARCH_RADIUS = 1000; // 默认搜索半径1000米
	private String[] mKindName;
	private String[] mKindValue;
	private int[] mRadiusValue;
	private String[] mRadiusName;

	/**
	 * Login uid sent with every PDetail request; it stays empty when getDataFromOtherActivity runs
	 * while not logged in.
	 */
	String DOGID = "";
	/**
	 * Reason code sent with a tip-off. It is 0 for points not reported by users; otherwise it is
	 * i_reason[which] from the reason list, so list positions 0..4 map to codes 1..5.
	 */
	int i_tioOffReason = -1;
	int[] i_reason = { 1, 2, 3, 4, 5 };

	boolean isHaveImage = true;
	/** poi数据 上报者 */
	public static final String POI_REPORTER = "poi_reporter";
	/** poi数据 名称 */
	public static final String POI_NAME = "poi_name";
	/** poi数据 地址 */
	public static final String POI_ADDRESS = "poi_address";
	/** poi数据 电话 */
	public static final String POI_TEL = "poi_tel";
	/**
	 * Extra keys shared with the callers of this screen and with NaviDogActivity, which receives
	 * the same keys when the user jumps to the map.
	 */
	public final static String POI_IS_MAPPOING = "poi_is_map_point";
	public final static String POI_ID = "poi_id";
	/** poi数据 经度 */
	public final static String POI_LON = "poi_lon";
	/** poi数据 纬度 */
	public final static String POI_LAT = "poi_lat";
	/** 是否选择详情过来 */
	public final static String POI_FROM_DETAIL = "fromDetail";
	/** poi数据 数据类型 */
	public final static String POI_SOURCE_TYPE = "poi_sourcetype";
	/** 是否为我的位置 */
	public static final String POI_IS_MY_LOCATION = "poi_is_my_location_here";
	/**
	 * Boolean extra: true when the screen was opened from keyword search, so the back key can tell
	 * KeywordSearchActivity where it returns from.
	 */
	public static final String POIDETAIL_FROM_WHERE = "poidetail_from_where";
	/**
	 * Suffix appended to the first nearby name when the search returned more than one place.
	 */
	final String MORE_POINT = " 及更多地点";
	
	/**
	 * Reads every shown value from the launching Intent's extras; missing boolean and int keys
	 * read as false and 0. An address that is null, empty or the literal "null" leaves strAddress
	 * unset, so the PSTD lookup started in initView can fill it later.
	 */
	private void getDataFromOtherActivity() {
		Bundle bundle = this.getIntent().getExtras();
		isMapPoint = bundle.getBoolean(POI_IS_MAPPOING);
		currentPoiId = bundle.getLong(POI_ID);
		isMyLocationToHere = bundle.getBoolean(POI_IS_MY_LOCATION, false);
		poi_Lon = bundle.getInt(POI_LON);
		poi_Lat = bundle.getInt(POI_LAT);
		current_iSourceType = bundle.getInt(POI_SOURCE_TYPE);
		reporterData = bundle.getString(POI_REPORTER);
		poiNameData = bundle.getString(POI_NAME);
		poiAddressData = bundle.getString(POI_ADDRESS);
		if (poiAddressData != null && !poiAddressData.equals("")&&!poiAddressData.equals("null")) {
			strAddress = poiAddressData;
		}
		poiTelData = bundle.getString(POI_TEL);
		isFromKeyWordSearch = bundle.getBoolean(POIDETAIL_FROM_WHERE,false);
		// DOGID is filled only for a logged-in user, so requests from a guest carry an empty id.
		if (getLoginState() == 0) {
			DOGID = Utility.getUidManInstance().Uidm_GetLoginuid();
		}
		
	}

	public String realImageUrl = null;// 获得的图片地址
	private int showimage = 0; // 能否显示图片
	public String historyURL = null;
	
	IntentFilter filter = null;
	private int dialogIndex = 0;
	/**
	 * The order matters. Favourites must be loaded and the extras read before IsHaveSaveFavorites
	 * compares them, and initView needs the extras to decide what to request. mRecordList holds
	 * the local favourites first and the synced ones after them, with locCount marking the
	 * boundary.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poidetail);
		// Finishes any earlier detail screen so the static handle and its callbacks point to one
		// screen.
		if (mInstance != null) {
			mInstance.finish();
			mInstance = null;
		}
		mInstance = this;
		
		loginState = getLoginState();
		// 添加收藏数据
		mRecordList = new ArrayList<RecordPoiData>();
		// Local favourites come first. For example, 3 local and 2 synced entries give list indices
		// 0..2 local and 3..4 synced, with locCount = 3.
		int cnt = Utility.getRecordPoi().RPOIgetcount();
		if (cnt > 0) {
			locCount = cnt;
			for (int i = 0; i < cnt; i++)
			    mRecordList.add(Utility.getRecordPoi().RPOIgetdata(i));
		}
		
		// Synced favourites are appended only for a logged-in user, converted to the local record
		// type by getRecordPoiData.
		if (loginState == 0)
		{
			cnt = Utility.getRecordPoi_Sync(this).recordpoigetcount_sync();
			if (cnt > 0)
			{
				for (int i = 0; i < cnt; i++)
					mRecordList.add(getRecordPoiData(Utility.getRecordPoi_Sync(this).recordpoigetdata_sync(i)));
			}
		}
		getDataFromOtherActivity();
		// Marks the star as pressed when a stored favourite matches this point, and records its
		// index in ListItem for a later delete.
		bIsAddFavorites = IsHaveSaveFavorites();
		initView();
		dataErrorIsClick = isUserPoi();
		historyIsClick = false;
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Stops NaviDogService while this screen is in front; onUserLeaveHint starts it again when the
	 * user leaves, for example with the Home key.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);	        
		getApplicationContext().stopService(new Intent(this,NaviDogService.class));
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}
	
        /**
         * Binds the views and fills them from the extras, treating null, empty and the literal
         * "null" as missing. It starts the detail, address and nearby requests whose callbacks
         * fill the rest of the screen. The reporter label shows only for user-reported points.
         */
        private void initView() {
		poi_reporter = (TextView) this.findViewById(R.id.poi_reporter);
		if (!isUserPoi() || reporterData == null || reporterData.equals("")||reporterData.equals("null")) {
			poi_reporter.setVisibility(View.GONE);
		} else {
			poi_reporter.setText("[上报者：" + reporterData + "]");
			poi_reporter.setVisibility(View.VISIBLE);
		}
		poi_name = (TextView) this.findViewById(R.id.poi_name);
		if (poiNameData == null || poiNameData.equals("")||poiNameData.equals("null")) {
			poiNameData = "地图点选";
		    poi_name.setText(poiNameData);
		} else {
			poi_name.setText(poiNameData);
		}
		poi_address_layout = (RelativeLayout) this
				.findViewById(R.id.poi_layout_address);
		poi_address_name = (TextView) this.findViewById(R.id.poi_address_name);
		// When there is no address, the placeholder text stays on screen. The PSTD result only
		// updates strAddress for sharing; it does not update this label.
		if(poiAddressData == null || poiAddressData.equals("")||poiAddressData.equals("null")){
			initPstdLib();
			if (poi_Lon != 0 && poi_Lat != 0) {
				Position pos = new Position();
				pos.lon = poi_Lon;
				pos.lat = poi_Lat;
				// Type 8 matches the listener type registered with PSTDManager in initPstdLib.
				pstd.PSTDescriptionRequest(pos, 8);
			}
			if (isMapPoint) {
				poi_address_name.setText("地图点选位置");
			} else {
				poi_address_name.setText("暂无数据");
			}
		}else{
			poi_address_name.setText(poiAddressData);
		}
		poi_tel_num = (TextView) this.findViewById(R.id.poi_tel_num);
		poi_tel_num.setOnClickListener(clickDealListener);
		if (poiTelData == null || poiTelData.equals("")||poiTelData.equals("null")) {
			poi_tel_num.setText("暂无电话");
		} else {
			// Underlined through Html to look like a link, because tapping the number dials it.
			poi_tel_num.setText(Html.fromHtml("<u>"+poiTelData+"</u>"));
		}
		poi_img = (ImageButton) this.findViewById(R.id.poi_img);
		poi_img.setBackgroundResource(R.drawable.photoimgg);
		poi_img.setOnClickListener(clickDealListener);
		poi_add_collect = (ImageView) this.findViewById(R.id.poi_add_collect);
		if(bIsAddFavorites){
			poi_add_collect.setBackgroundResource(R.drawable.poi_addmyfavirateg_pressed);
		}
		poi_add_collect.setOnClickListener(clickDealListener);
		poi_tomap = (ImageView) this.findViewById(R.id.poi_tomap);
		poi_tomap.setOnClickListener(clickDealListener);
		poi_address_layout.setOnClickListener(clickDealListener);
		poi_edit_tel = (ImageView) this.findViewById(R.id.poi_edit_tel);
		poi_edit_tel.setOnClickListener(clickDealListener);
		if (poiTelData != null && !poiTelData.equals("") && !poiTelData.equals("null")) {
		}
		poi_praise = (Button) this.findViewById(R.id.poi_praise);
		poi_praise.setTextColor(Color.RED);
		poi_praise.setOnClickListener(clickDealListener);
		poi_confirm = (Button) this.findViewById(R.id.poi_confirm);
		poi_confirm.setTextColor(Color.RED);
		poi_confirm.setOnClickListener(clickDealListener);
		poi_tipoff = (Button) this.findViewById(R.id.poi_tipoff);
		poi_tipoff.setOnClickListener(clickDealListener);
		// The three action buttons stay disabled until Get_POIDataDetail event 0 enables them from
		// the server's flags.
		poi_praise.setEnabled(false);
		poi_confirm.setEnabled(false);
		poi_tipoff.setEnabled(false);
		poi_setdesnavi = (Button) this.findViewById(R.id.poi_setdesnavi);
		poi_setdesnavi.setOnClickListener(clickDealListener);
		poi_take_photo = (ImageButton) this.findViewById(R.id.poi_take_photo);
		poi_take_photo.setOnClickListener(clickDealListener);
		poi_search_around = (ImageButton) this.findViewById(R.id.poi_search_around);
		poi_search_around.setOnClickListener(clickDealListener);
		poi_set_start = (ImageButton) this.findViewById(R.id.poi_set_start);
		poi_set_start.setOnClickListener(clickDealListener);
		poi_more = (ImageButton) this.findViewById(R.id.poi_more);
		poi_more.setOnClickListener(clickDealListener);
		poi_share = (ImageButton) this.findViewById(R.id.poi_share);
		poi_share.setOnClickListener(clickDealListener);
		// 编辑（数据纠错）对话框
		mInflater = LayoutInflater.from(this);
		convertView = mInflater.inflate(R.layout.poi_edit_dialog, null);
		poi_commit_dialog = (Button) convertView
				.findViewById(R.id.poi_commit_dialog);
		poi_commit_dialog.setOnClickListener(clickDealListener);
		poi_edit_address_dialog = (EditText) convertView
				.findViewById(R.id.poi_edit_address_dialog);
		poi_edit_tel_dialog = (EditText) convertView
				.findViewById(R.id.poi_edit_tel_dialog);
		alertDlgBuilder = new AlertDialog.Builder(this);
		alertDlgBuilder.setIcon(0).setTitle("编辑").setView(convertView);
		alertDlg = alertDlgBuilder.create();
		morePoiLayout = (RelativeLayout) this
				.findViewById(R.id.more_poi_layout_id);
		if (isMapPoint) {
			morePoiLayout.setVisibility(View.VISIBLE);
			morePoiLayout.setOnClickListener(clickDealListener);
		} else {
			morePoiLayout.setVisibility(View.GONE);
		}
		morePoiLayout_child = (RelativeLayout) this
				.findViewById(R.id.more_poi_child);
		more_poi_prompt = (TextView) this.findViewById(R.id.more_poi_prompt);
		// pdetail is created only here, so it stays null for points without an id.
		if (currentPoiId > 0) {
			initLib();
		}
		if (isMapPoint) {
			// initRadiusData must run before loadAroundPoi, which reads mRadiusValue[0].
			initKindData();
			initRadiusData();
			loadAroundPoi();
		}
		// The ticket, more-info and activity rows start hidden; Get_POIDataDetail reveals the ones
		// the server returned data for.
		ticket_layout = (RelativeLayout) this.findViewById(R.id.ticket_layout_id);
		ticket_layout.setOnClickListener(clickDealListener);
		ticket_layout.setVisibility(View.GONE);
		moreInfo = (RelativeLayout) this.findViewById(R.id.see_poi_layout_id);
		moreInfo.setOnClickListener(clickDealListener);
		moreInfo.setVisibility(View.GONE);
		applylayout = (RelativeLayout) this
				.findViewById(R.id.apply_poi_layout_id);
		applylayout.setOnClickListener(clickDealListener);
		applylayout.setVisibility(View.GONE);
		poi_apply_text = (TextView) this.findViewById(R.id.poi_apply_text);
		// Inflates the name field before ShowChangeNameDialog and addRecordPoi read editname.
		AddChangeNameDialogLayout();
		
		poidetailJimiLayout = (RelativeLayout) this.findViewById(R.id.poidetail_jimi);
		poidetailJimiLayout.setOnClickListener(clickDealListener);
		poidetailJimiText = (TextView) this.findViewById(R.id.poidetail_jimi_text);
	}
        
    TextView poi_apply_text;
    public boolean isFromKeyWordSearch = false;
    RelativeLayout poidetailJimiLayout;
    TextView poidetailJimiText;
    private String jiMiURL;
	/**
	 * 处理点击事件
	 */
	View.OnClickListener clickDealListener = new View.OnClickListener() {
		// Dispatches every tap on the screen, and on the edit dialog's commit button, by view id.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ticket_layout_id:
				// A ticket URL of the literal "null" is treated the same as no URL.
				if(ticketurl!=null&&!ticketurl.equals("null")){
					Utility.startNavidogBrowse(PoiDetailActivity.this, null, ticketurl);
				} else {
					showToast("进入特价门票页面失败！");
				}
				break;
			case R.id.more_poi_layout_id:
				// The list opens only after the nearby search has returned at least one place.
				if (mResultList.size() > 0) {
					createHavePOIDialog();
				}
				break;
			case R.id.poi_edit_tel:
			case R.id.poi_tel_num:
				// Dials only when the label holds at least 7 characters. The 4-character
				// placeholder "暂无电话" fails this check, so tapping it does nothing.
				if(poi_tel_num.getText()!=null&&!poi_tel_num.getText().equals("")&&poi_tel_num.getText().length()>=7){
					if(!poi_tel_num.equals("暂无电话")){
						Utility.tel(poi_tel_num.getText().toString(), PoiDetailActivity.this);
					}
				}
				break;
			case R.id.poi_commit_dialog: {
				// Rejects an edit where both fields are empty, or where the address is longer than
				// 40 characters. Otherwise it sends a modify request with the last location fix,
				// or 0,0 when there is none.
				if (poi_edit_address_dialog.getText().length() <= 0
						&& poi_edit_tel_dialog.getText().length() <= 0) {
					showToast("未输入任何字符");
				} else if (poi_edit_address_dialog.getText().length() > 40) {
					showToast("输入地址过长，请重新输入!");
				} else {
					PoiDeMoData poiDemo = new PoiDeMoData();
					poiDemo.pAddress = poi_edit_address_dialog.getText()
							.toString();
					poiDemo.pPhone = poi_edit_tel_dialog.getText().toString();
					alertDlg.dismiss();
					int t_lon = 0;
					int t_lat = 0;
					ELocationInfo lastLocation = Utility.getLocationKit().getlastloc();
					if(lastLocation != null){
						t_lon = lastLocation.lon;
						t_lat = lastLocation.lat;
					}
					if (pdetail.POIModifyRequest((int) currentPoiId, DOGID,
							current_iSourceType, poiDemo,t_lon, t_lat)) {
						// editCurrentState tells Get_POIDetailsModify that an edit, not a photo,
						// was submitted, so the edit success message is chosen.
						editCurrentState = DIALOG_COMMIT_EDIT;
						dialogIndex = DIALOG_COMMIT_EDIT;
						dialogAidog(dialogIndex);
					} else {
						showToast("提交失败!");
					}
				}
				break;
			}
			case R.id.poi_img:
				// The thumbnail opens in the browser only when the detail callback reported that
				// an image exists (showimage == 1).
				if (current_Thumbnail_URL != null && showimage == 1) {
					Utility.startNavidogBrowse(PoiDetailActivity.this, null, current_Thumbnail_URL);
				}
				break;
			case R.id.poi_add_collect:
				// Toggles the favourite. Removing deletes the entry located by IsHaveSaveFavorites
				// or addRecordPoi; adding goes through the name dialog, whose confirm button calls
				// addRecordPoi.
				if(bIsAddFavorites){
					if(deleteFavorites()){
						bIsAddFavorites = false;
						poi_add_collect.setBackgroundResource(R.drawable.poi_addmyfavirateg);
						showToast("取消收藏成功");
					} else {
						showToast("取消收藏失败");
					}
				} else {
					if (myChangeNameDialog != null) {
						myChangeNameDialog.show();
					} else {
						ShowChangeNameDialog().show();
					}
					destroySendPos();
				}
				break;
			case R.id.poi_layout_address:
			case R.id.poi_tomap:
				// 跳转到地图
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_POID_CLICK, String.valueOf(currentPoiId),
						Sstat.S_POID_LOOK_MAP); 
				// REORDER_TO_FRONT brings an existing map screen forward rather than stacking a
				// new one. The extras repeat this point's data, with POI_FROM_DETAIL telling the
				// map where the request came from.
				Intent intent = new Intent(PoiDetailActivity.this, NaviDogActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle bundle = new Bundle();
				bundle.putBoolean(POI_FROM_DETAIL, true);
				bundle.putLong(POI_ID, currentPoiId);
				bundle.putInt(POI_LAT, poi_Lat);
				bundle.putInt(POI_LON, poi_Lon);
				bundle.putString(POI_NAME, poiNameData);
				bundle.putString(POI_ADDRESS, poiAddressData);
				bundle.putString(POI_TEL, poiTelData);
				bundle.putInt(POI_SOURCE_TYPE, current_iSourceType);
				bundle.putString(POI_REPORTER, reporterData);
				intent.putExtras(bundle);
				startActivity(intent);
				destroySpeakSearchInstance();
				destoryAR();
				break;
			case R.id.poi_setdesnavi:
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_POID_CLICK, String.valueOf(currentPoiId), Sstat.S_POID_SET_END); 
				toMap(false);
				break;
			case R.id.poi_praise: {//点赞
				// Praise is allowed for login states 0 and 1 and needs no location check. It is
				// sent at once as action type 1 with reason 0, and the button stays disabled until
				// Get_POIPRCUp re-reads the flags.
				if (getLoginState() == 0||getLoginState() == 1) {
					currentState = STATE_PRAISE;
					int t_lon = 0;
					int t_lat = 0;
					ELocationInfo lastLocation = Utility.getLocationKit().getlastloc();
					if(lastLocation != null){
						t_lon = lastLocation.lon;
						t_lat = lastLocation.lat;
					}
					if (pdetail.PoiPRCUpRequest((int) currentPoiId, DOGID,
							current_iSourceType, 1, 0,t_lon, t_lat)) {
						poi_praise.setEnabled(false);
						currentDialog = DIALOG_LOAD_PRAISE;
						dialogIndex = DIALOG_LOAD_PRAISE;
						dialogAidog(dialogIndex);
						
					}
				} else {
					loginfailed(getLoginState());
				}
				break;
			}
			case R.id.poi_confirm://证实
				// Confirm needs login state 0 and a location fix first; the request itself is sent
				// from Get_LocationInfo once the user is near enough.
				if (getLoginState() == 0) {
					poi_confirm.setEnabled(false);
					currentState = STATE_CONFIRM;
					currentDialog = DIALOG_LOAD_CONFIRM;
					dialogIndex = DIALOG_GET_LOCATION;
					dialogAidog(dialogIndex);
					startLocation();
				} else {
					loginfailed(getLoginState());
				}
				break;
			case R.id.poi_tipoff://举报
				if (getLoginState() == 0) {
					// User-reported points first ask for a reason through DIALOG_SHOW_TIPOFF; any
					// other point is reported with reason 0 straight away.
					if (isUserPoi()) {//如果是用户添加点
						showDialog(DIALOG_SHOW_TIPOFF);
					} else {
						i_tioOffReason = 0;
						tipOffMode();
					}
				} else {
					loginfailed(getLoginState());
				}
				break;
			case R.id.see_poi_layout_id:
				Intent newIntent = new Intent(PoiDetailActivity.this, MoreInfoActivity.class);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				newIntent.putExtra("MOREINFO", moreinfo);
				startActivity(newIntent);
				break;
			case R.id.apply_poi_layout_id://报名页面
				if(applyUrl!=null&&!applyUrl.equals("")){
					Utility.startNavidogBrowse(PoiDetailActivity.this, null, applyUrl);
				}
				break;
			case R.id.poidetail_jimi:
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_POID_CLICK,  String.valueOf(currentPoiId), Sstat.S_POID_JIMI); 
				//点击觅客
				if(jiMiURL != null){
					Utility.startNavidogBrowse(PoiDetailActivity.this, null, jiMiURL);
				}
				break;
			case R.id.poi_search_around://周边搜索
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_POID_CLICK, String.valueOf(currentPoiId), Sstat.S_POID_AROUND_SERCH); 
				Intent aroundSearch = new Intent(PoiDetailActivity.this,AroundSearchCategoryActivity.class);
				aroundSearch.putExtra("lon", poi_Lon);
				aroundSearch.putExtra("lat", poi_Lat);
				aroundSearch.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				aroundSearch.putExtra("key_around_search_title_name", "在"+poiNameData+"附近找：");
				startActivity(aroundSearch);
				break;
			case R.id.poi_set_start:
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_POID_CLICK,String.valueOf(currentPoiId),Sstat.S_POID_SET_START);
				toMap(true);
				break;
			case R.id.poi_take_photo:
				// The photo flow sets currentState to -1 so that Get_LocationInfo opens the camera
				// when the user is near the point, or explains why not.
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_POID_CLICK, String.valueOf(currentPoiId), Sstat.S_POID_UP_PHONE);
				if (getLoginState() == 0) {
					if (currentPoiId > 0) {
						currentState = -1;
						dialogIndex = DIALOG_TAKE_PHOTO_PROMPT;
						dialogAidog(dialogIndex);
						startLocation();
					} else {
						showToast("请通过关键字搜索该点后上传照片!");
					}
				} else {
					loginfailed(getLoginState());
				}
				break;
			case R.id.poi_more:
				// Despite its name, this opens the "更多" menu with data correction and history.
				ShowLoginDialog();
				break;
			case R.id.poi_share:
				// The waiting dialog opens before the request so its cancel can release SendPos.
				// The first argument is 3 with the point id when the point has one, 2 for the
				// user's own location labelled "我", and 1 otherwise, labelled "目标". The reply
				// arrives in Get_SendPositionData.
				dialogIndex = DIALOG_SHARE;
				dialogAidog(dialogIndex);
				Position p = new Position();
				p.lon = poi_Lon;
				p.lat = poi_Lat;
				if(currentPoiId > 0) {
					getSendPos().sendpositiongetmsg(3, p, (int)currentPoiId, poiTelData, poiAddressData, 3, poiNameData);
				} else {
					if (isMyLocationToHere) {
						getSendPos().sendpositiongetmsg(2, p, 0, poiTelData, poiAddressData, 3, "我");
					} else {
						getSendPos().sendpositiongetmsg(1, p, 0, poiTelData, poiAddressData, 3, "目标");
					}
				}
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * Replaces any previous PDetail, registers this activity for the data, modify and
	 * praise/confirm/report callbacks, and requests the details with the last location fix (0,0
	 * when none). Get_POIDataDetail receives the result.
	 */
	private final void initLib() {
		if (pdetail != null) {
			pdetail.POIDetailsDestroy();
			pdetail = null;
		}
		pdetail = new PDetail(PublicCommonJni.publicgetversion("androidversion.txt"));
		pdetail.PoiData_EventFn(this, this);
		pdetail.PoiModify_EventFn(this, this);
		pdetail.PoiPRCUp_EventFn(this, this);
		if (currentPoiId > 0) {
			int t_lon = 0;
			int t_lat = 0;
			ELocationInfo lastLocation = Utility.getLocationKit().getlastloc();
			if(lastLocation != null){
				t_lon = lastLocation.lon;
				t_lat = lastLocation.lat;
			}
			pdetail.PoiDataRequest((int) currentPoiId, DOGID, current_iSourceType, t_lon, t_lat);
		}
	}
	
	/**
	 * Creates the address-description object and registers with PSTDManager under type 8;
	 * destroyPstd cancels the request and removes the same registration.
	 */
	private void initPstdLib() {
		pstd = new PSTD(DeviceInfo.pMobileID);
		pstd.PSTDescription_Notify(this, this);
		PSTDManager.getPstdManagerInstance().addListener(this, 8);
	}
	
	private void destroyPstd() {
		if(pstd != null) {
			pstd.PSTDescriptionCancel();
			pstd.PSTDescriptionDestroy();	
			PSTDManager.getPstdManagerInstance().deleteListener(this, 8);
			pstd = null;
		}
	}
	
	// 名称修改对话框显示内容
	private void AddChangeNameDialogLayout() {
		// Inflates the name editor once; ShowChangeNameDialog wraps this same layout, so it must
		// run first.
		LayoutInflater inflater = LayoutInflater.from(this);
		myChangeNameDialogLayout = (RelativeLayout) inflater.inflate(
				R.layout.poidetail_changenamedialog, null)
				.findViewById(R.id.poidetail_changenamedialoglayout);
		editname = (EditText) myChangeNameDialogLayout
				.findViewById(R.id.poidetail_edit_name);
	}

    /**
     * Row cache for MyAdapter, stored as the row's tag; mItemClickListener also uses the tag to
     * recognise rows.
     */
    private class ViewHolder {
        TextView itemName;
    }
	
	/**
	 * Adapter over the two fixed entries of listData. Each row's enabled look is computed when the
	 * menu is opened, from the state at that moment.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context context;

		public MyAdapter(Context _context) {
			this.context = _context;
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return listData.length;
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
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.myadapter, null);
				holder = new ViewHolder();
				holder.itemName = (TextView) convertView
						.findViewById(R.id.tv_adapter);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.itemName.setText(listData[position]);
			// Row 0 (data correction) is greyed out for map-picked points, which have nothing to
			// correct.
			if (position == 0) {
				if (isMapPoint) {
					holder.itemName.setEnabled(false);
				} else {
					holder.itemName.setEnabled(true);
				}
			}
			if (position == 1) {
				// Row 1 (history) is enabled only once the detail callback has supplied a history
				// URL.
				if(historyIsClick){
					holder.itemName.setEnabled(true);
				}else{
					holder.itemName.setEnabled(false);
				}
			}

			return convertView;
		}
	}

	/**
	 * Builds a fresh "更多" menu on every tap. It keeps the dialog in alertDialog so the item
	 * handler can dismiss it.
	 */
	private void ShowLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View chooseDialogView = inflater.inflate(R.layout.morelist, null);

		poi_more_list = (ListView) chooseDialogView
				.findViewById(R.id.poi_more_list);
		MyAdapter adapter = new MyAdapter(this);
		poi_more_list.setAdapter(adapter);
		poi_more_list.setOnItemClickListener(mItemClickListener);

		alertDialog = builder.setTitle("更多").setView(chooseDialogView)
				.setNegativeButton("取消", null).create();
		alertDialog.show();
	}

	// 点击事件监听器
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		// Row 0 opens the edit dialog only for non-map points and a logged-in user; otherwise
		// loginfailed may prompt to log in. Row 1 opens the history page, or explains that none
		// exists.
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			if (view.getTag() != null) {
				if (position == 0) {
					if (!isMapPoint) {
						if (getLoginState() == 0) {
							alertDialog.dismiss();
							alertDlg.show();
						} else {
							alertDialog.dismiss();
							loginfailed(getLoginState());
						}
					}
				} else if (position == 1) {
					if (historyIsClick) {
						alertDialog.dismiss();
						Utility.startNavidogBrowse(PoiDetailActivity.this, null, current_History_URL);
					} else {
						showToast("该地点暂无历史记录！");
					}

				}
			}
		}
	};

	/**
	 * Builds the favourite-name dialog once and caches it in myChangeNameDialog for later taps.
	 * Both buttons reset the field to the point name for non-map points, or clear it for map
	 * points, so a reopened dialog starts from the default.
	 */
	private AlertDialog ShowChangeNameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("收藏该点");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!isMapPoint) {
					editname.setText(poiNameData);
				} else {
					editname.setText(null);
				}
			}

		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				addRecordPoi();
				if (!isMapPoint) {
					editname.setText(poiNameData);
				} else {
					editname.setText(null);
				}
			}
		});
		builder.setView(myChangeNameDialogLayout);
		if (!isMapPoint) {
			editname.setText(poiNameData);
		}
		myChangeNameDialog = builder.create();
		return myChangeNameDialog;
	}

	/**
	 * Synced-store version of addRecordPoi. When the store is full it first deletes the entry with
	 * id 99, then appends a converted copy at the end of mRecordList, after the local block.
	 */
	private void addRecordPoi_Sync() {
		String pName = editname.getText().toString().trim();
		if (pName == null || pName.equals("")) {
			pName = "我收藏的点";
		}
		if(Utility.getRecordPoi_Sync(this).recordpoidataisfull_sync()){
			Utility.getRecordPoi_Sync(this).recordpoideldatabyid_sync(99);
		}
		RecordPoiData_Sync recordPoiData = new RecordPoiData_Sync();
		recordPoiData.poigid = currentPoiId;
		recordPoiData.tirosid = 0;
		if (poiAddressData != null && !"".equals(poiAddressData)) {
			recordPoiData.address = poiAddressData;
		} else {
			recordPoiData.address = getResources().getString(
					R.string.unknown_position);
		}
		recordPoiData.poi = pName;
		if (poiTelData != null && !"".equals(poiTelData)) {
			recordPoiData.phone = poiTelData;
		} else {
			recordPoiData.phone = "";
		}
		recordPoiData.lat = poi_Lat;
		recordPoiData.lon = poi_Lon;
		if (Utility.getRecordPoi_Sync(this).recordpoiadddata_sync(recordPoiData,false)) {
			bIsAddFavorites = true;
			mRecordList.add( getRecordPoiData(recordPoiData));
			poi_add_collect.setBackgroundResource(R.drawable.poi_addmyfavirateg_pressed);
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.poi_fav_is_ok),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.poi_fav_is_fail),
					Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Saves the point as a local favourite; a blank name becomes "我收藏的点". When the store is full,
	 * its first entry is deleted from both the store and the list, and locCount drops by one, so
	 * list and store stay aligned.
	 */
	public void addRecordPoi() {
		String pName = editname.getText().toString().trim();
		if (pName == null || pName.equals("")) {
			pName = "我收藏的点";
		}
		if (Utility.getRecordPoi().RPOIdataisfull()) {
			Utility.getRecordPoi().RPOIdatadelbyid(0);
			mRecordList.remove(0);
			locCount--;
		}
		RecordPoiData recordPoiData = new RecordPoiData();
		recordPoiData.poigid = currentPoiId;
		recordPoiData.tirosid = 0;
		if (poiAddressData != null && !"".equals(poiAddressData)) {
			recordPoiData.address = poiAddressData;
		} else {
			recordPoiData.address = getResources().getString(
					R.string.unknown_position);
		}

		recordPoiData.poi = pName;
		if (poiTelData != null && !"".equals(poiTelData)) {
			recordPoiData.phone = poiTelData;
		} else {
			recordPoiData.phone = "";
		}
		Position post = new Position();
		post.lat = poi_Lat;
		post.lon = poi_Lon;
		recordPoiData.post = post;
		if (Utility.getRecordPoi().RPOIadddata(recordPoiData)) {
			bIsAddFavorites = true;
			// Inserts at the end of the local block, ahead of the synced entries, and records that
			// index in ListItem so an immediate unfavourite deletes this entry. For example, with
			// locCount 3 the entry goes in at index 3, ListItem becomes 3 and locCount becomes 4.
			mRecordList.add(locCount, recordPoiData);
			ListItem = locCount++;
			isdeletesync = false;
			poi_add_collect.setBackgroundResource(R.drawable.poi_addmyfavirateg_pressed);
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.poi_fav_is_ok),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.poi_fav_is_fail),
					Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * Finishes the voice-search result screen, if one is registered, so it is not left behind the
	 * map.
	 */
	private final void destroySpeakSearchInstance() {
		if (SpeakSearchResultActivity.mInstance != null) {
			SpeakSearchResultActivity.mInstance.finish();
			SpeakSearchResultActivity.mInstance = null;
		}
	}

	/**
	 * Same for the keyword search screen; used before jumping to the login screen.
	 */
	private final void destroySearchInstance() {
		if (KeywordSearchActivity.mInstance != null) {
			KeywordSearchActivity.mInstance.finish();
			KeywordSearchActivity.mInstance = null;
		}
	}
	
	/**
	 * Re-enables the button of the pending action after a cancel, a failed location fix or a
	 * refused request.
	 */
	private final void origalState() {
		switch (currentState) {
		case STATE_PRAISE:
			poi_praise.setEnabled(true);
			break;
		case STATE_CONFIRM:
			poi_confirm.setEnabled(true);
			break;
		case STATE_TIP_OFF:
			poi_tipoff.setEnabled(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Request code 0 is the camera launch from startSystemCarmera. The bitmap comes from the
	 * "data" extra when extras exist, otherwise from the returned URI through getPic. It is then
	 * uploaded as PNG bytes in a modify request that carries only the image.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				photoBitmap = (Bitmap) data.getExtras().get("data");
			} else {
				photoBitmap = getPic(data);
			}
			if (photoBitmap == null) {
				showToast("上传照片失败！");
				return;
			}

			pPhoto = Bitmap2Bytes(photoBitmap);

			PoiDeMoData poiDemo = new PoiDeMoData();
			poiDemo.pImageData = pPhoto;
			poiDemo.dwImageDataLength = pPhoto.length;
			poiDemo.pAddress = null;
			poiDemo.pPhone = null;
			int t_lon = 0;
			int t_lat = 0;
			ELocationInfo lastLocation = Utility.getLocationKit().getlastloc();
			if(lastLocation != null){
				t_lon = lastLocation.lon;
				t_lat = lastLocation.lat;
			}
			if(pdetail.POIModifyRequest((int) currentPoiId, DOGID,current_iSourceType, poiDemo,t_lon, t_lat)){
				// Marks the pending modify as an image so Get_POIDetailsModify shows the photo
				// success message.
				editCurrentState = DIALOG_COMMIT_IMAGE;
				dialogIndex = DIALOG_COMMIT_IMAGE;
				dialogAidog(dialogIndex);
			} else {
				showToast("上传照片失败！");
			}
			
		}

	}


	/**
	 * Returns null when there is no URI. Otherwise it reads the whole stream, decodes it and
	 * stretches it to exactly 300x300 without keeping the aspect ratio; a 600x400 image scales by
	 * 0.5 and 0.75. On any exception it returns whatever t_bitmap held by then.
	 */
	public Bitmap getPic(Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		String urlfile = data.getData().toString();
		ContentResolver resolver = getContentResolver();
		Bitmap t_bitmap = null;
		try {

			// 读取uri所在的图片
			byte[] mContent = readStream(resolver.openInputStream(Uri
					.parse(urlfile)));
			t_bitmap = BitmapFactory
					.decodeByteArray(mContent, 0, mContent.length);

			// 构造一个缩放变换后的图像
			int newWidth = 300;
			int newHeight = 300;

			int width = t_bitmap.getWidth();
			int height = t_bitmap.getHeight();
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap newbm = Bitmap.createBitmap(t_bitmap, 0, 0, width, height,
					matrix, true);
			t_bitmap = newbm;

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
		}
		return t_bitmap;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams;
	 * exceptions reach the caller.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * Writes the bytes to a fixed file on external storage, replacing any earlier copy; errors are
	 * only printed.
	 */
	public void writeFileToSD(byte[] tt) {
		String path = "/sdcard/";
		String fileName = "ab.png";
		File file = new File(path + fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(tt);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进入举报流程：先获取位置
	 */
	public void tipOffMode() {
		// Shared last step of the tip-off flow. It disables the button, shows the location dialog
		// and starts a fix; Get_LocationInfo sends the report with i_tioOffReason when the user is
		// near the point.
		poi_tipoff.setEnabled(false);
		currentState = STATE_TIP_OFF;
		currentDialog = DIALOG_LOAD_TIPOFF;
		dialogIndex = DIALOG_GET_LOCATION;
		dialogAidog(dialogIndex);
		startLocation();
	}

	/**
	 * Builds the two showDialog dialogs: the tip-off reason list, which hands the chosen reason to
	 * tipOffMode, and a place list built from listPoi and arrayPoi, which opens the map at the
	 * chosen point.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog1;
		switch (id) {
		case DIALOG_SHOW_TIPOFF:
			dialog1 = new AlertDialog.Builder(this)
					.setTitle("请选择举报理由")
					.setItems(R.array.array_poi_tapoff,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									i_tioOffReason = i_reason[which];
									tipOffMode();
								}
							}).create();
			break;
		case DIALOG_SHOW_MORE_POI:
			dialog1 = new AlertDialog.Builder(this)
					.setTitle("这里有")
					.setItems(arrayPoi,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									POIServicePoint t_poipoint = listPoi[whichButton];
									Intent intent = new Intent(
											PoiDetailActivity.this,
											NaviDogActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
									intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									Bundle bundle = new Bundle();
									bundle.putBoolean(POI_FROM_DETAIL, true);
									bundle.putLong(POI_ID,t_poipoint.poiServiceBaseData.poigid);
									bundle.putInt(POI_LAT,t_poipoint.poiServiceBaseData.lat);
									bundle.putInt(POI_LON,t_poipoint.poiServiceBaseData.lon);
									bundle.putString(POI_NAME,t_poipoint.poiServiceBaseData.pName);
									bundle.putString(POI_ADDRESS,t_poipoint.poiServiceBaseData.pAddress);
									bundle.putString(POI_TEL,t_poipoint.poiServiceBaseData.pPhoneNumber);
									bundle.putInt(POI_SOURCE_TYPE,t_poipoint.poiServiceBaseData.nSource);
									intent.putExtras(bundle);
									startActivity(intent);

								}

							}).create();
			break;
		default:
			dialog1 = super.onCreateDialog(id);
			break;
		}
		return dialog1;
	}

	/**
	 * Event 0 means the details are ready; 1 and 2 are local and network errors. On success it
	 * refreshes the buttons and counts, the reporter label (the server's nickname takes over from
	 * the passed one), the thumbnail and history state, and the optional rows.
	 */
	@Override
	public void Get_POIDataDetail(int nDataEventType) {
		switch (nDataEventType) {
		case 0:
			setPraiseConfirmReportState();
			PoiPRCCountAndIsClick t_poiAllDetail = pdetail.PoiDataGetPRCCountAndIsClick();
			
			String reporter = t_poiAllDetail.pNickName;
			if (poi_reporter != null && reporter != null && !reporter.equals("")&&!reporter.equals("null")) {
				poi_reporter.setText("[上报者：" + reporter + "]");
				poi_reporter.setVisibility(View.VISIBLE);
			} else {
				poi_reporter.setVisibility(View.GONE);
			}
			current_History_URL = t_poiAllDetail.pPoiHistoryURL;
			current_Thumbnail_URL = t_poiAllDetail.pPoiThumbnailURL;
			if (current_Thumbnail_URL != null
					&& t_poiAllDetail.bISExistThumbnail == 1) {
				poi_img.setBackgroundResource(R.drawable.photoimgenableg);
			} else {
				poi_img.setBackgroundResource(R.drawable.photoimgg);
			}
			// Also records the URL and flag that the poi_img click checks before opening the
			// thumbnail.
			setRealImageUrl(current_Thumbnail_URL,t_poiAllDetail.bISExistThumbnail);
			if (current_History_URL != null) {
				historyIsClick = true;
			} else {
				historyIsClick = false;
			}
			
			
			String more = t_poiAllDetail.pPOIDeInfomation;
			if (more != null) {
				moreinfo = more;
				moreInfo.setVisibility(View.VISIBLE);
			} else {
				moreInfo.setVisibility(View.GONE);
			}
			
			if (t_poiAllDetail.dwPDMyRegListCount > 0){
				// With one registered activity the row shows its name and opens its page; with
				// more it shows a generic text and opens the list URL.
				applylayout.setVisibility(View.VISIBLE);
				if (t_poiAllDetail.dwPDMyRegListCount == 1) {
					applyName = t_poiAllDetail.pPDMyRegList[0].pActivityName;
					applyUrl = t_poiAllDetail.pPDMyRegList[0].pActivityUrl;
					poi_apply_text.setText("参加这里的活动：" + applyName);
				} else if (t_poiAllDetail.dwPDMyRegListCount > 1) {
					applyName = t_poiAllDetail.pPDMyRegList[0].pActivityName;
					applyUrl = t_poiAllDetail.pPDMyRegUrl;
					poi_apply_text.setText("这里有更多有意思的活动");
				}
			}
			if(t_poiAllDetail.thirdDataList!=null && t_poiAllDetail.thirdDataList.length>0){
				poidetailJimiLayout.setVisibility(View.VISIBLE);
				poidetailJimiText.setVisibility(View.VISIBLE);
				for(int i=0;i<t_poiAllDetail.thirdDataList.length;i++){
				}
				// Only the first third-party entry is used. Types 1 and 2 get their own labels,
				// and any other type keeps the layout's text; its URL is opened by the
				// poidetail_jimi row.
				if (t_poiAllDetail.thirdDataList[0].poiThDataType == 1){
					poidetailJimiText.setText("品牌活动");
				}else if (t_poiAllDetail.thirdDataList[0].poiThDataType == 2){
					poidetailJimiText.setText("商场导购");
				}
				jiMiURL = t_poiAllDetail.thirdDataList[0].poiThDataUrl;
			}else{
				poidetailJimiLayout.setVisibility(View.GONE);
				poidetailJimiText.setVisibility(View.GONE);
			}
			// The ticket row appears only when ticket data came back, and it opens ticketurl.
			if(t_poiAllDetail.pATickets != null){//特价门票
				ticketurl = t_poiAllDetail.pATickets.pAttractionsUrl;
				ticket_layout.setVisibility(View.VISIBLE);
			}else{
				ticket_layout.setVisibility(View.GONE);
			}
			break;
		case 1:
			showToast("获取详情,本地错误！");
			break;
		case 2:
			showToast("获取详情,网络错误！");
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the thumbnail URL and existence flag and sets the icon; the enabled icon needs both a
	 * URL and isshow == 1.
	 */
	public void setRealImageUrl(String _realImageUrl,int isshow) {
		realImageUrl = _realImageUrl;
		showimage = isshow;
		if (realImageUrl != null && isshow == 1) {
			poi_img.setBackgroundResource(R.drawable.photoimgenableg);
		} else {
			poi_img.setBackgroundResource(R.drawable.photoimgg);
		}
	}

	/**
	 * Which modify request is in flight: DIALOG_COMMIT_EDIT, DIALOG_COMMIT_IMAGE or -1 for none.
	 * With -1 a modify callback is ignored, and the value is reset after each handled callback.
	 */
	int editCurrentState = -1;

	/**
	 * Modify result: 0 shows the success message chosen by editCurrentState, 1 a failure, and 2 or
	 * 3 a local or network error.
	 */
	@Override
	public void Get_POIDetailsModify(int modifyType) {
		String modifyMessage;
		if(editCurrentState == DIALOG_COMMIT_EDIT){
			destroyDialog();
			modifyMessage = "提交成功，审核通过后您将获得10积分";
		} else if(editCurrentState == DIALOG_COMMIT_IMAGE){
			destroyDialog();
			modifyMessage = "提交成功!";
		} else {
			return;
		}
		switch (modifyType) {
		case 0:
			showToast(modifyMessage);
			break;
		case 1:
			showToast("修改失败");
			break;
		case 2:
		case 3:
			showToast("本地错误或网络错误");
			break;
		default:
			break;
		}
		editCurrentState = -1;
	}

	/**
	 * Closes the waiting dialog and re-reads the flags and counts from pdetail after every result,
	 * so the buttons follow the server after both success and failure. currentState picks the
	 * wording; type 4 means this user already reported.
	 */
	@Override
	public void Get_POIPRCUp(int nPRCUpEventType) {
		destroyDialog();
		setPraiseConfirmReportState();
		switch (nPRCUpEventType) {
		case 0:
			switch (currentState) {
			case STATE_PRAISE:
				showToast("您获得1分奖励");
				break;
			case STATE_CONFIRM:
				showToast("您获得5分奖励");
				break;
			case STATE_TIP_OFF:
				showToast("您获得5分奖励");
				break;
			default:
				break;
			}
			break;
		case 1:
			switch (currentState) {
			case STATE_PRAISE:
				showToast("赞失败！上报失败");
				break;
			case STATE_CONFIRM:
				showToast("证实失败！上报失败");
				break;
			case STATE_TIP_OFF:
				showToast("举报失败！上报失败");
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (currentState) {
			case STATE_PRAISE:
				showToast("赞失败！本地错误");
				break;
			case STATE_CONFIRM:
				showToast("证实失败！本地错误");
				break;
			case STATE_TIP_OFF:
				showToast("举报失败！本地错误");
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (currentState) {
			case STATE_PRAISE:
				showToast("赞失败！网络错误");
				break;
			case STATE_CONFIRM:
				showToast("证实失败！网络错误");
				break;
			case STATE_TIP_OFF:
				showToast("举报失败！网络错误");
				break;
			default:
				break;
			}
			break;
		case 4:
			showToast("已经上报过！");
			break;
		default:
			break;
		}

	}

	/**
	 * Called by the location kit; the monitor is removed first, so each startLocation yields one
	 * fix. There are three outcomes: no fix, a fix that POIDetailsIsTrueDistance accepts as near
	 * the point, or a fix too far away. A null pdetail falls into the too-far branch.
	 */
	@Override
	public void Get_LocationInfo(int message, ELocationInfo eloc,
			int countStar, int fixStar) {
		Utility.getLocationKit().lkdelmonitor(this);
		if (eloc == null) {
			switch (currentState) {
			case -1:
				destroyDialog();// 拍照失败
				break;
			case STATE_CONFIRM:
			case STATE_TIP_OFF:
				destroyDialog();
				origalState();
				break;
			default:
				break;
			}
			showToast("定位失败!");
		} else if (pdetail != null && pdetail.POIDetailsIsTrueDistance(poi_Lon, poi_Lat, eloc.lon, eloc.lat)) {
			switch (currentState) {
			case -1:
				destroyDialog();
				// 运行拍照按键
				startSystemCarmera();
				break;
			// Praise never starts a location fix, so this case has nothing to do.
			case STATE_PRAISE:
				break;
			case STATE_CONFIRM:
				destroyDialog();
				int t_lon = 0;
				int t_lat = 0;
				ELocationInfo lastLocation = Utility.getLocationKit().getlastloc();
				if(lastLocation != null){
					t_lon = lastLocation.lon;
					t_lat = lastLocation.lat;
				}
				// A confirm is sent as action type 3 with reason 0 and the last fix; the tip-off
				// below uses type 2 with the chosen reason.
				if (pdetail.PoiPRCUpRequest((int) currentPoiId, DOGID, current_iSourceType,
						3, 0,t_lon,t_lat)) {
					dialogIndex = DIALOG_LOAD_CONFIRM;
					dialogAidog(dialogIndex);
				} else {
					Toast.makeText(PoiDetailActivity.this, "证实失败！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case STATE_TIP_OFF:
				destroyDialog();
				int c_lon = 0;
				int c_lat = 0;
				ELocationInfo lastLocation1 = Utility.getLocationKit().getlastloc();
				if(lastLocation1 != null){
					c_lon = lastLocation1.lon;
					c_lat = lastLocation1.lat;
				}
				if (pdetail.PoiPRCUpRequest((int) currentPoiId, DOGID, current_iSourceType,
						2, i_tioOffReason,c_lon,c_lat)) {
					dialogIndex = DIALOG_LOAD_TIPOFF;
					dialogAidog(dialogIndex);
				} else {
					Toast.makeText(PoiDetailActivity.this, "证实失败！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		} else {
			// Too far: the photo flow just closes its dialog. Confirm and tip-off use
			// currentDialog to re-enable the right button, since currentState is not consulted
			// here.
			if(currentState == -1){
				destroyDialog();// 拍照失败
				showToast("眼见为实，请在该新地点附近拍照！");
			} else {
				destroyDialog();
				if(currentDialog == DIALOG_LOAD_CONFIRM){
					showToast("眼见为实哦，走近点（1公里内）再证实吧！");
					poi_confirm.setEnabled(true);
				}else if(currentDialog == DIALOG_LOAD_TIPOFF){
					showToast("眼见为实哦，走近点（1公里内）再举报吧！");
					poi_tipoff.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Cancel handler implemented by this activity: it closes the dialog, cancels the PDetail
	 * request and restores the pending button.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		destroyDialog();
		pdetail.PoiDetaiCancel();
		origalState();
		showToast("取消提交!");
	}

	@Override
	public void POIServiceNotifyCallBack(int nTypeEvent) {
		
	}

	/**
	 * Error codes 1, 2 and 4 to 8 replace the loading row with the "no result" text; any other
	 * code leaves it unchanged.
	 */
	@Override
	public void POIServiceNotifyCallBack(int nTypeEvent, int errorCode) {
		switch (errorCode) {
		case 1:
			moreNoData();
			break;
		case 2:
			moreNoData();
			break;
		case 4:
			moreNoData();
			break;
		case 5:
			moreNoData();
			break;
		case 6:
			moreNoData();
			break;
		case 7:
			moreNoData();
			break;
		case 8:
			moreNoData();
			break;
		} 
	}

	/**
	 * Hides the loading child view and shows the prompt with the "no result" text in its place.
	 */
	private void moreNoData() {
		morePoiLayout_child.setVisibility(View.INVISIBLE);
		more_poi_prompt.setVisibility(View.VISIBLE);
		more_poi_prompt.setText("没有搜索到相关结果");
	}

	/**
	 * Appends the returned places to mResultList, which is not cleared first, so repeated
	 * callbacks add up. The prompt shows the first name cut at its first '(', plus MORE_POINT when
	 * there is more than one result; for example "Foo(Bar)" with two results becomes "Foo 及更多地点".
	 */
	@Override
	public void POIServiceNotifyCallBack(int nTypeEvent, POICityList[] cityList,
			int cityCnt, Object[] dataList, int dataCnt) {
		if (dataList != null) {
			int t_length = dataList.length;
			for (int i = 0; i < t_length; i++) {
				mResultList.add((POIServicePoint) dataList[i]);
			}
			morePoiLayout_child.setVisibility(View.INVISIBLE);
			more_poi_prompt.setVisibility(View.VISIBLE);
			if (mResultList.size() > 1) {
				more_poi_prompt.setText(subString(
						mResultList.get(0).poiServiceBaseData.pName, '(')
						+ MORE_POINT);
			} else {
				more_poi_prompt.setText(subString(
						mResultList.get(0).poiServiceBaseData.pName, '('));
			}
		} else {
			showToast("抱歉!周边未搜索到该关键字的相关信息!");
			moreNoData();
		}
	}

	/**
	 * Cuts text before the first c only when that index is above 0. A missing c (-1) or a leading
	 * c (0) keeps the whole text, so "(A)B" stays unchanged.
	 */
	private final String subString(String text, char c) {
		int t_index = text.indexOf(c);
		String t_result = null;
		if (t_index > 0) {
			t_result = text.substring(0, t_index);
		} else {
			t_result = text;
		}
		return t_result;
	}

	/**
	 * Lists mResultList through POIShowAdapter. Choosing a place opens the map with that place's
	 * extras, laid out as for this point, and finishes the AR screen.
	 */
	private void createHavePOIDialog() {

		BaseAdapter adapter = new POIShowAdapter();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("这里有");
		builder.setPositiveButton("返回", null);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {
				POIServicePoint t_poipoint = mResultList.get(item);
				Intent intent = new Intent(PoiDetailActivity.this,
						NaviDogActivity.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle bundle = new Bundle();
				bundle.putBoolean(POI_FROM_DETAIL, true);
				bundle.putLong(POI_ID, t_poipoint.poiServiceBaseData.poigid);
				bundle.putInt(POI_LAT, t_poipoint.poiServiceBaseData.lat);
				bundle.putInt(POI_LON, t_poipoint.poiServiceBaseData.lon);
				bundle.putString(POI_NAME, t_poipoint.poiServiceBaseData.pName);
				bundle.putString(POI_ADDRESS, t_poipoint.poiServiceBaseData.pAddress);
				bundle.putString(POI_TEL, t_poipoint.poiServiceBaseData.pPhoneNumber);
				bundle.putInt(POI_SOURCE_TYPE,t_poipoint.poiServiceBaseData.nSource);
				intent.putExtras(bundle);

				startActivity(intent);
				destoryAR();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * String result of the share request; the waiting dialog closes first. Event 0 carries the
	 * share payload in pvData and builds the two share texts. A point with an id uses its name as
	 * the title and subject; otherwise a generic title and "目标" are used. A null strAddress leaves
	 * the address part empty. Event 3 shows pvData as a toast.
	 */
	@Override
	public void Get_SendPositionData(int event, String pvData) {
		destroyDialog();
		if (event == 0) {
			String strEdit =  "#行路宝分享地点#";
			String strsinaContent;
			String strqqContent;
			if (currentPoiId > 0) {
				String strBlogTitle = poiNameData;// 新浪微博传送参数标题
				if (strAddress == null) {
					strsinaContent = strBlogTitle
							+ "位于：。"
							+ "用@行路宝 导航，一键到达！http://www.xinglubao.example。";
					strqqContent = strBlogTitle + "位于：。"
							+ "用行路宝导航，一键到达！http://www.xinglubao.example。";
				} else {
					strsinaContent = strBlogTitle + "位于：" + strAddress + "。"
							+ "用@行路宝 导航，一键到达！http://www.xinglubao.example。";
					strqqContent = strBlogTitle + "位于：" + strAddress + "。"
							+ "用行路宝导航，一键到达！http://www.xinglubao.example。";
				}
				Blog.showSharDialog(PoiDetailActivity.this, strBlogTitle,
						strEdit, strsinaContent, strqqContent, pvData,pPhoto, poi_Lon, poi_Lat).show();
			} else {
				String strBlogTitle = "行路宝地点分享";// 新浪微博传送参数标题
				if (strAddress == null) {
					strsinaContent = "目标位于：。"
							+ "用@行路宝 导航，一键到达！http://www.xinglubao.example。";
					strqqContent = "目标位于：。"
							+ "用行路宝导航，一键到达！http://www.xinglubao.example。";
				} else {
					strsinaContent = "目标位于：" + strAddress + "。"
							+ "用@行路宝 导航，一键到达！http://www.xinglubao.example。";
					strqqContent = "目标位于：" + strAddress + "。"
							+ "用行路宝导航，一键到达！http://www.xinglubao.example。";
				}
				Blog.showSharDialog(PoiDetailActivity.this, strBlogTitle,
						strEdit, strsinaContent, strqqContent, pvData,pPhoto, poi_Lon, poi_Lat).show();
			}
			
		} else if (event == 3) {
			Toast.makeText(PoiDetailActivity.this, pvData, Toast.LENGTH_SHORT).show();
			
		} 
	}

	/**
	 * Integer result of the share request: event 2 is an error, where data 2 means a network
	 * problem and any other value a local one.
	 */
	@Override
	public void Get_SendPositionData(int event, int data) {
		if (event == 2) {
			destroyDialog();
			if (data == 2) {
				Toast.makeText(PoiDetailActivity.this, "网络出现异常", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(PoiDetailActivity.this, "本地错误", Toast.LENGTH_SHORT).show();
			}
		} 
		
	}
	/**
	 * Creates SendPos on first use and registers this activity for its callbacks; destroySendPos
	 * drops it so the next share starts fresh.
	 */
	private SendPos getSendPos() {
		if(sp == null) {
			sp = new SendPos(Utility.getVerManInstance().VmgetProver());
			sp.sendposition_notify(this, this);
		}
		return sp;
		
	}
	/**
	 * Releases the SendPos instance, if any, and clears the field.
	 */
	private void destroySendPos() {
		if(sp != null) {
			sp.sendpositiondestroy();
		}
		sp = null;
	}

	/**
	 * Exceptions are swallowed because dismissDialog throws for an id that was never shown.
	 */
	public void removeMyDialog(int dialogType) {
		try {
			dismissDialog(dialogType);
			removeDialog(dialogType);
		} catch (Exception e) {
		}
	}

	/**
	 * 转到地图调用方法。
	 * 
	 * @param _isSetStart
	 *            判断是否设置为起点。
	 * **/
	private final void toMap(boolean _isSetStart) {
		// returnType 7 with poiType 0 sets the point as route start, and poiType 1 as destination.
		// This screen then finishes and closes the AR and voice-search screens.
		Intent intent = new Intent(this, NaviDogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("returnType", 7);
		if(_isSetStart) {
			intent.putExtra("poiType", 0);	
		} else {
			intent.putExtra("poiType", 1);			
		}
		intent.putExtra("name", poiNameData);
		intent.putExtra("address", poiAddressData);
		intent.putExtra("phone", poiTelData);
		intent.putExtra("lon", poi_Lon);
		intent.putExtra("lat", poi_Lat);
		intent.putExtra("poigid", currentPoiId);
		intent.putExtra("source", current_iSourceType);
		startActivity(intent);
		finish();
		destoryAR();
		destroySpeakSearchInstance();
	}	
	

	/**
	 * Source types 3 and 4 mark user-reported points: they show the reporter and ask for a tip-off
	 * reason.
	 */
	private boolean isUserPoi() {
		//如果是用户上报的数据
		return (current_iSourceType == 3|| current_iSourceType == 4);
	}

	/**
	 * Mode 3 is passed as-is to the location kit. The monitor receives Get_LocationInfo, which
	 * removes it again on the first callback.
	 */
	public void startLocation() {
		Utility.getLocationKit().lksetmode(3);
		Utility.getLocationKit().lkaddmonitor(PoiDetailActivity.this);
		Utility.getLocationKit().lkstart();
	}

	public void cancelLocation() {
		Utility.getLocationKit().lkdelmonitor(this);
	}

	// 获得登陆状态
	private int getLoginState(){
		// Login state from the uid manager; the shown callers treat 0 as logged in and 2 as
		// needing a login prompt.
		return Utility.getUidManInstance().Uidm_islogin();
	}
	/**
	 * 登陆失败处理，是否被挤公用方法
	 * 
	 * @param _loginState
	 *            登陆状态
	 * */
	private final void loginfailed(int _loginState) {
		// Only state 2 prompts. A pending password-error flag is consumed here, so the password
		// dialog shows once and later attempts get the normal login prompt; other states do
		// nothing.
		if (_loginState == 2) {
			if (GSchedulerImplement.IsPasswordError) {
				GSchedulerImplement.IsPasswordError = false;
				dialogIndex = PASSWORDERROR_DIALOG;
				dialogAidog(dialogIndex);
			} else {
				dialogIndex = DIALOG_PROMPT_LOG;
				dialogAidog(dialogIndex);
			}
		}
	}

	/**
	 * Enables each action button from the server's click flag for this user, and writes the praise
	 * and confirm counts as the button texts.
	 */
	private final void setPraiseConfirmReportState() {
		PoiPRCCountAndIsClick poiAllDetail =pdetail.PoiDataGetPRCCountAndIsClick();
		boolean isPraise = poiAllDetail.bPraiseIsClick;
		boolean isConfirm = poiAllDetail.bConfirmIsClink;
		boolean isReport = poiAllDetail.bReportIsClick;
		if (isPraise) {
			poi_praise.setEnabled(true);
		} else {
			poi_praise.setEnabled(false);
		}
		if (isConfirm) {
			poi_confirm.setEnabled(true);
		} else {
			poi_confirm.setEnabled(false);
		}
		if (isReport) {
			poi_tipoff.setEnabled(true);
		} else {
			poi_tipoff.setEnabled(false);
		}

		current_parise_count = poiAllDetail.dwPraiseCount;
		current_confirm_count = poiAllDetail.dwConfirmCount;
		setPriaseCount(current_parise_count);
		setConfirmCount(current_confirm_count);
	}

	/**
	 * 设置点赞次数
	 * 
	 * @param _pariseCount
	 *            点赞次数
	 * */
	final void setPriaseCount(int _pariseCount) {
		if (poi_praise != null) {
			poi_praise.setText(String.valueOf(_pariseCount));
		}
	}

	/**
	 * 设置证实次数
	 * 
	 * @param _confirmCount
	 *            证实次数
	 * */
	final void setConfirmCount(int _confirmCount) {
		if (poi_confirm != null) {
			poi_confirm.setText(String.valueOf(_confirmCount));
		}
	}
    
	/**
	 * 按键监听器处理返回键
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the static handle early. When the screen came from keyword search, it sets
		// NAVIDOG_TYPE_FROM to 2 before the default handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mInstance = null;
			if(isFromKeyWordSearch){
				KeywordSearchActivity.NAVIDOG_TYPE_FROM = 2;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 销毁Activity对象
	 */
	@Override
	protected void onDestroy() {
		// Clears the static handle only when it still points here, because a newer detail screen
		// may already have replaced it. Callbacks are unregistered before the native objects are
		// destroyed, and the location monitor is removed only when pdetail exists.
		if (mInstance == this) {
			mInstance = null;
		}
		destroyPstd();
		destroySendPos();
		if (pdetail != null) {
			cancelLocation();
			pdetail.PoiData_EventFn(null, null);	
			pdetail.PoiModify_EventFn(null, null);	
			pdetail.PoiPRCUp_EventFn(null, null);
			pdetail.POIDetailsDestroy();
			pdetail = null;
		}

		if (mPOIService != null) {
			mPOIService.POIServiceCancel();
			mPOIService.POIServiceDestroy();
		}
		if (mResultList != null) {
			mResultList.clear();
		}
		if (myChangeNameDialog != null) {
			myChangeNameDialog.dismiss();
			myChangeNameDialog = null;
		}
		if (mRecordList != null){
			mRecordList.clear();
			mRecordList = null;
		}
		super.onDestroy();
		}

	/**
	 * PNG is lossless, so the quality value 100 has no effect on the bytes.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/*******************************************************************************
	 * 调用系统相机拍照
	 * 
	 * *****************************************************************************
	 */
	private void startSystemCarmera() {
		// Request code 0 is the one onActivityResult checks. A failed start, for example with no
		// camera app, only shows a toast.
		try {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			showToast("您已在系统设置中禁用了拍照功能，请开启！");
		}
	}

	/**
	 * Uses a long toast for every message routed through here.
	 */
	private final void showToast(String _text) {
		Toast.makeText(this, _text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Rows are bound straight from mResultList. Distance 0 or below shows "0米", below 1000 shows
	 * whole metres, and from 1000 up one decimal of kilometres: 999 gives "999米" and 1530 gives
	 * "1.5公里".
	 */
	class POIShowAdapter extends BaseAdapter {

		private LayoutInflater mInflater = LayoutInflater
				.from(PoiDetailActivity.this);

		public POIShowAdapter() {
		}

		@Override
		public int getCount() {
			return mResultList.size();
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
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.editpoi_dialog_more,
						null);
				holder = new ViewHolder();
				holder.itemName = (TextView) convertView
						.findViewById(R.id.editpoi_dialog_poiname);
				holder.itemAddress = (TextView) convertView
						.findViewById(R.id.editpoi_dialog_poiaddress);
				holder.itemDistance = (TextView) convertView
						.findViewById(R.id.editpoi_dialog_poidistance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mResultList.get(position).poiServiceBaseData.pName != null) {
				holder.itemName.setText(mResultList.get(position).poiServiceBaseData.pName);
			} else {
				holder.itemName.setText("");
			}
			if (mResultList.get(position).poiServiceBaseData.pAddress != null) {
				holder.itemAddress.setText(mResultList.get(position).poiServiceBaseData.pAddress);
			} else {
				holder.itemAddress.setText("");
			}
			int t_distance = mResultList.get(position).poiServiceBaseData.distance;
			if (t_distance <= 0) {
				holder.itemDistance.setText("0米");
			} else {
				if ((t_distance / 1000) > 0) {
					holder.itemDistance.setText(String.format("%.1f",
							(t_distance / 1000f)) + "公里");
				} else {
					holder.itemDistance.setText(t_distance + "米");
				}
			}

			return convertView;
		}

		/**
		 * This holder has three fields and is separate from the outer ViewHolder used by
		 * MyAdapter.
		 */
		private class ViewHolder {
			TextView itemName; // poi名称
			TextView itemAddress;
			TextView itemDistance;
		}
	}
	
	/**
	 * 周边搜索
	 * *********************************************************************************
	 */	
	
	

	private void initRadiusData() {
		// The round-condition library is indexed from 1, hence i + 1 for each array slot.
		int cnt = Utility.getRCondition().GetRadiusCount();
		mRadiusName = new String[cnt];
		mRadiusValue = new int[cnt];
		for (int i = 0; i < cnt; i++) {
			RadData temp = Utility.getRCondition().GetRoundRadiusData(i + 1);
			mRadiusName[i] = temp.pRadValue;
			mRadiusValue[i] = temp.uRadValue;
		}
	}

	private void initKindData() {
		// Same 1-based indexing for the kind table, which keeps each name next to its type value.
		int cnt = Utility.getRCondition().GetRoundPoiCount();
		mKindName = new String[cnt];
		mKindValue = new String[cnt];
		for (int i = 0; i < cnt; i++) {
			POITypeData temp = Utility.getRCondition().GetRoundPoiData(i + 1);
			mKindName[i] = temp.pTypeName;
			mKindValue[i] = temp.pType;
		}
	}

	/**
	 * Starts the nearby search around this point. The type range string is passed through
	 * unchanged, the radius is the first configured value, and both the centre and the reference
	 * point are the point's coordinates. Results arrive in the POIServiceNotifyCallBack overloads.
	 */
	final void loadAroundPoi() {
		String t_type = "1114624-->1114879";
		mPOIService = new POIService(Utility.getVerManInstance().VmgetProver());
		mPOIService.POIServiceNotify(this);
		mPOIService.POIServiceSetStartEndIndex(DEFAULT_REQUEST_COUNT);
		mPOIService.POIServiceAddQRType(t_type, false);
		mPOIService.POIServiceTypeRequest(null, 0, poi_Lon, poi_Lat,
				mRadiusValue[0], poi_Lon, poi_Lat, true);
	}
	
	/**
	 * 请等待与弹窗
	 */
	Dialog dialog = null;
 
	/**
	 * dialog holds the one progress or prompt dialog; this closes it and clears the field so a
	 * later call is harmless.
	 */
	private final void destroyDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
 
	/**
	 * Closes any current dialog and opens one for promptId. The login and password-error prompts
	 * get two buttons, where the first leads to the login screen; every other prompt gets a single
	 * cancel button. Cancelling by button or by Back runs dialogBackAndCancel, which reads
	 * dialogIndex, so callers set dialogIndex before calling.
	 */
	private void dialogAidog(int promptId) {
		destroyDialog();
		String prompt = "";
		int button1Id = R.string.dialog_cancel;
		int stateId = R.drawable.dog_face_laugh;
		int button2Id = R.string.dialog_cancel;
		switch (promptId) {
		case DIALOG_TAKE_PHOTO_PROMPT:
			prompt = "正在获取位置信息，请稍候... ";
			break;
		case DIALOG_COMMIT_EDIT:
		case DIALOG_COMMIT_IMAGE:
			prompt = "正在向服务器提交数据...";
			break;
		case DIALOG_LOAD_CONFIRM:
		case DIALOG_LOAD_TIPOFF:
		case DIALOG_LOAD_PRAISE:
			prompt = "向服务器提交数据";
			break;

		case DIALOG_GET_LOCATION:
			prompt = "正在获取位置信息，请稍候...";
			break;
		case DIALOG_PROMPT_LOG:
			prompt = getResources().getString(R.string.login_prompt);
			button1Id = R.string.dialog_ok;
			button2Id = R.string.dialog_cancel;
			stateId = R.drawable.dog_face_laugh;
			break;
		case PASSWORDERROR_DIALOG:
			prompt = "该帐号密码已修改，自动登录失败，请重新登录";
			button1Id = R.string.dialog_ok;
			button2Id = R.string.dialog_cancel;
			stateId = R.drawable.dog_face_cry;
			break;
		case DIALOG_SHARE:
			prompt = "正在获取数据，请稍候...";
			break;
		default:
			break;
		}
		android.view.View.OnClickListener twoListener = new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yesandno_button1) {
					// Opening the login screen also closes the search screens and this one, so
					// returning after login does not come back to stale pages.
					if (DIALOG_PROMPT_LOG == dialogIndex
							|| PASSWORDERROR_DIALOG == dialogIndex) {
						Intent toLogin = new Intent(PoiDetailActivity.this,AccLoginActivity.class);
						toLogin.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						toLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						toLogin.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(toLogin);
						destroySpeakSearchInstance();
						destroySearchInstance();
						finish();
						if (PoiDetailActivity.mInstance != null) {
							PoiDetailActivity.mInstance.finish();
							PoiDetailActivity.mInstance = null;
						}
					}
					destroyDialog();
				} else if (v.getId() == R.id.dialog_self_yesandno_button2) {
					dialogBackAndCancel();
				}
			}
		};
		
		android.view.View.OnClickListener oneClickListener = new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					dialogBackAndCancel();
				} 
			}
		};
		
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogBackAndCancel();
				
			}
		};
		
		if (DIALOG_PROMPT_LOG == promptId
				|| promptId == PASSWORDERROR_DIALOG) {
			dialog = DialogUtils.showYesOrNoSelfDialog(
					this, 
					prompt, 
					twoListener, 
					cancelListener, 
					stateId, 
					button1Id,
					button2Id);
		} else {
			dialog = DialogUtils.showYesSelfDialog(		
					this, 
					prompt, 
					oneClickListener, 
					cancelListener, 
					stateId, 
					button1Id);
		}
		
	}
	
	/***
	 * 清理dialog时对SDK 的处理
	 */
	private void dialogBackAndCancel(){
		// Undoes whatever the dialog was waiting for. The location waits remove the monitor, the
		// submit waits cancel the PDetail request (and, for actions, restore the button), and the
		// share wait releases SendPos. The dialog is closed last.
		switch (dialogIndex) {
		case DIALOG_TAKE_PHOTO_PROMPT:
			cancelLocation();
			break;
		case DIALOG_COMMIT_EDIT:
		case DIALOG_COMMIT_IMAGE:
			pdetail.PoiDetaiCancel();
			break;
		case DIALOG_LOAD_CONFIRM:
		case DIALOG_LOAD_TIPOFF:
		case DIALOG_LOAD_PRAISE:
			pdetail.PoiDetaiCancel();
			origalState();
			showToast("取消提交!");
			break;

		case DIALOG_GET_LOCATION:
			cancelLocation();
			origalState();
			break;
		case DIALOG_SHARE:
			destroySendPos();
			break;
		default:
			break;
		}
		destroyDialog();
	}

	/**
	 * Finishes the AR camera screen and clears the map's tmpList, but only when an AR screen is
	 * registered.
	 */
	private void destoryAR() {
		if (ARCameraNavigationActivity.arCameraInstance != null) {
			ARCameraNavigationActivity.arCameraInstance.finishAR();
			if (NaviDogActivity.tmpList != null) {
				NaviDogActivity.tmpList.clear();
				NaviDogActivity.tmpList = null;
			}
		}
	}

	@Override
	public void Get_PSTDescirptionData(int event, int pvData, int type) {
	
	}

	/**
	 * Event 3 carries the resolved description, which becomes strAddress for the share texts;
	 * other events are ignored.
	 */
	@Override
	public void Get_PSTDescirptionData(int event, PSTDescriptionInfo pvData,
			int type) {
		if (event == 3) {
			strAddress = pvData.pDescription;
		}
		
	}

	/**
	 * Copies a synced favourite into the local record type, moving lon and lat into a new
	 * Position, so both stores can share mRecordList.
	 */
	private RecordPoiData getRecordPoiData(RecordPoiData_Sync syncData){
		RecordPoiData data = new RecordPoiData();
	    data.poigid = syncData.poigid;
	    data.ac = syncData.ac;
	    data.poi = syncData.poi;
	    data.address = syncData.address;
	    data.phone = syncData.phone;
	    data.tirosid = syncData.tirosid;
	    data.pRemark = syncData.pRemark;
	    data.post = new Position();
	    data.post.lon = syncData.lon;
	    data.post.lat = syncData.lat;
		return data;
	}
	/**
	 * Looks for a favourite with the same lon, lat and name; the first match wins, and a null name
	 * never matches. A local match stores its list index in ListItem. A synced match sets
	 * isdeletesync and stores its index within the synced store, so with locCount 3 a match at 4
	 * gives ListItem 1.
	 */
	private boolean IsHaveSaveFavorites(){
		if(mRecordList!=null){
			for(int i = 0;i<mRecordList.size();i++){
				mRecordPoiData = mRecordList.get(i);
				if(poi_Lon==mRecordPoiData.post.lon&&poi_Lat==mRecordPoiData.post.lat){
					if(poiNameData!=null)
					{
						if(poiNameData.equals(mRecordPoiData.poi)){
							if(i > locCount-1){
								isdeletesync = true;
								ListItem = i - locCount;
							} else {
								ListItem = i;
							}
							return true;
						}
					}	
				}
			}
		}
		return false;
	}
	
	/**
	 * Number of local favourites at the front of mRecordList; synced entries follow from this
	 * index.
	 */
	private int locCount = 0;
	private boolean isMyLocationToHere = false;
	private boolean bIsAddFavorites = false;

	/**
	 * Index of this point's favourite within its own store (local or synced), as set by
	 * IsHaveSaveFavorites or addRecordPoi.
	 */
	private int ListItem;
	private boolean isdeletesync = false;
	boolean historyIsClick =false;
	boolean dataErrorIsClick =false;
 
	
	/**
	 * Removes the entry from mRecordList first, adding locCount for synced entries; local removals
	 * shrink locCount. It then deletes from the store: the synced store only when logged in at
	 * onCreate and the match was synced, otherwise the local store by ListItem. It returns the
	 * store's result.
	 */
	private boolean deleteFavorites(){
		if(mRecordList!=null){
			if(isdeletesync){
				mRecordList.remove(ListItem+locCount); 
			}else{
				mRecordList.remove(ListItem);
				locCount--;
			}
		}
		boolean recordpoideldatabyid_sync;
		if(loginState == 0 && isdeletesync){
			isdeletesync = false;
			recordpoideldatabyid_sync = Utility.getRecordPoi_Sync(PoiDetailActivity.this).recordpoideldatabyid_sync(ListItem);
		}else{
			recordpoideldatabyid_sync = Utility.getRecordPoi().RPOIdatadelbyid(ListItem);
		}
		return recordpoideldatabyid_sync;
	}
	
	/**
	 * Set by the detail callback from the registered activities; applyUrl is opened by the
	 * activity row.
	 */
	private String applyName = null;
	private String applyUrl = null;
	
}
