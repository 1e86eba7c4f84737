/*
 * Collects a road-condition event report from the user and submits it with a photo and a location
 * fix. On create the activity opens the camera, fills the category spinners from the
 * road-condition tables and starts a place-description helper; onResume registers for location
 * updates. The first fix, in Get_LocationInfo, stores the coordinates, unlocks submitting and
 * requests an address description, which arrives in Get_PSTDescirptionData. The commit button
 * sends only when a fix and a photo exist; Get_RoadReportData receives the result, may share the
 * report to a blog channel and then finishes. A static isExit flag makes a later onCreate close
 * its instance at once.
 */
package cn.com.mirarex.android.navidog3x.eventreport;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.Blog;
import cn.com.mirarex.android.navidog3x.util.DeviceInfo;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.gps.locationkit.ELocationInfo;
import cn.com.mirarex.gps.locationkit.LocationKitPosiInfo;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.map.Rectangle;
import cn.com.mirarex.pstdescription.PSTD;
import cn.com.mirarex.pstdescription.PSTDManager;
import cn.com.mirarex.pstdescription.PSTDescriptionInfo;
import cn.com.mirarex.pstdescription.PSTDescriptionNotifyFn;
import cn.com.mirarex.publiccommon.PublicCommonJni;
import cn.com.mirarex.rcevent.REvent;
import cn.com.mirarex.rcevent.RceventData;
import cn.com.mirarex.rcevent.RoadConditionEventReportNotify;
import cn.com.mirarex.stat.Sstat;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 事件上报
 * 
 */
public class EventReportActivity extends FrameActivity implements
		RoadConditionEventReportNotify, LocationKitPosiInfo,
		PSTDescriptionNotifyFn {
	/**
	 * Static, so it is shared by every instance in the process; it is set after a successful
	 * submit and cleared by the next onCreate that sees it.
	 */
	public static boolean isExit = false;
	/**
	 * Created lazily by getRevent and released by destroyREvent; always go through getRevent
	 * rather than reading this field.
	 */
	private REvent revent;
	private ImageView gpsstate;
	private TextView gpstext;

	private Spinner cemc;// 事件大类
	private Spinner cedc;// 事件小类
	private Spinner ceip;// 影响方向
	private Spinner msc;// 障碍类型

	/**
	 * Category pID values of the current spinner selections, written by the selection listener and
	 * sent in roadce_event_report; they stay 0 until a selection callback runs.
	 */
	private int MTypeid;
	private int DTid;
	private int DRid;
	private int BSid;
	/**
	 * Captured once in onCreate, so the report carries the time the screen opened, not the time of
	 * submitting.
	 */
	private long curTime;

	private ImageButton cameraImgButton = null;
	private Button commitButton = null;
	private EditText tedit = null;// 描述编辑框
	/**
	 * Set only by Get_LocationInfo; the commit button checks it to choose between submitting and
	 * the location wait dialog.
	 */
	private boolean isLocationSuccess = false;
	/**
	 * Both are written in onActivityResult; pPhoto holds the PNG bytes sent with the report and
	 * handed to the blog share.
	 */
	private boolean isUpPhoto = false;
	private byte[] pPhoto = null;
	/**
	 * Copied from the first location fix; radius is reset to 0 there rather than taken from the
	 * fix.
	 */
	private int lon = 0;
	private int lat = 0;
	private double speed = 0;
	private double course = 0;
	private double altitude = 0;
	private double radius = 0;
	private String descrip = null;
	private CheckBox event_report_blogshare;// 分享内容到微博checkbox；
	/**
	 * Cleared in onCreate only when the second channel is bound and the first is not; blogShare
	 * branches on it.
	 */
	private boolean isBlogSharebySina = true;// 是用新浪微博还是QQ空间；

	/**
	 * Snapshot of the share checkbox, taken when the report request is sent, and read later by
	 * blogShare.
	 */
	private boolean isshare = true;// 是否分享
	private String strAddress;// 地址信息；
	/**
	 * Written by setSpinnerItems, which leaves the last detail item, and then by the detail
	 * spinner's selection; used as title and text of the share.
	 */
	private String strEventType;// 事件类型；

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能:界面点击回调
	// 参数类型注释:
	// 函数返回值 :
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatch by the clicked view's id; committing before a fix opens the location wait
			// dialog instead of sending.
			switch (v.getId()) {
			case R.id.takephoto:

				startSystemCarmera();

				break;

			case R.id.commit:

				if (isLocationSuccess) {
					requestSubmit();
				} else {
					dialogGetGPS();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.event_report);

		// finish() does not return from onCreate, so the setup below is skipped explicitly for an
		// instance that is closing.
		if (isExit) {
			Utility.getLocationKit().lkdelmonitor(this);
			finish();
			isExit = false;
			return;
		}

		// The camera opens before the form is built, so the user is asked for a photo first; the
		// picture comes back through onActivityResult with request code 0.
		startSystemCarmera();

		gpsstate = (ImageView) findViewById(R.id.gpsstate);
		gpstext = (TextView) findViewById(R.id.gpstext);

		cemc = (Spinner) this.findViewById(R.id.cemc); // 事件类型
		cedc = (Spinner) this.findViewById(R.id.cedc); // 小类
		ceip = (Spinner) this.findViewById(R.id.ceip); // 影响方向
		msc = (Spinner) this.findViewById(R.id.msc); // 影响程度

		cameraImgButton = (ImageButton) this.findViewById(R.id.takephoto);// 拍照按钮
		commitButton = (Button) this.findViewById(R.id.commit);// 提交按钮

		commitButton.setOnClickListener(onClickListener);
		cameraImgButton.setOnClickListener(onClickListener);
		tedit = (EditText) this.findViewById(R.id.roaddescribe);
		event_report_blogshare = (CheckBox) findViewById(R.id.event_report_blogshare);
		// Checking the box is undone with a toast while bIsHaveBindInfo is false, so sharing can
		// only be chosen once binding info exists.
		event_report_blogshare
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (!bIsHaveBindInfo) {
								showToast("您还未获得微博的绑定信息，请稍候分享。");
								event_report_blogshare.setChecked(false);

							}
						}
					}
				});
		// Starts the box checked whenever binding info is already present.
		if (FrameActivity.bIsHaveBindInfo) {
			event_report_blogshare.setChecked(true);
		}

		if (isBindQQBlog && !isBindSinaBlog) {
			isBlogSharebySina = false;
			event_report_blogshare.setText("分享内容到QQ空间");
		}
		// 初始化下拉列表
		this.setCemcItems();
		setBlockInfuItems();
		setAffectDirItems();

		// Spinners report their initial selection through this listener, which fills the detail
		// spinner and sets the ids to the first items without user input.
		cemc.setOnItemSelectedListener(listener);
		cedc.setOnItemSelectedListener(listener);
		ceip.setOnItemSelectedListener(listener);
		msc.setOnItemSelectedListener(listener);

		curTime = getCurrentTime();
		gpsstate.setBackgroundResource(R.drawable.gpsing);
		gpstext.setText("定位中...");

		// Logs the start of this function point; onDestroy logs the matching S_END.
		Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_FUNCTIONPOINT,
				Utility.getUidManInstance().Uidm_GetLoginuid(),
				Sstat.EVENTMIT, Sstat.S_START);

		// 初始化离线智能描述库
		initPstdLib();
	}

	// 智能描述
	private PSTD pstd;

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能: 初始化智能描述
	// 参数类型注释:
	// 函数返回值 : void
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void initPstdLib() {
		// The helper is built with the device id and told to notify this activity; the listener
		// type 7 must match the one removed in destroyPstd.
		pstd = new PSTD(DeviceInfo.pMobileID);
		pstd.PSTDescription_Notify(this, this);
		PSTDManager.getPstdManagerInstance().addListener(this, 7);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能: 回收智能描述资源
	// 参数类型注释:
	// 函数返回值 : void
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void destroyPstd() {
		// The null check plus clearing pstd make repeated calls harmless, since both the back key
		// and onDestroy call this.
		if (pstd != null) {
			pstd.PSTDescriptionCancel();
			pstd.PSTDescriptionDestroy();
			PSTDManager.getPstdManagerInstance().deleteListener(this, 7);
			pstd = null;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能:初始化下拉列表
	// 参数类型注释:
	// 函数返回值 : void
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void setCemcItems() {
		ArrayAdapter<String> arrayEvent = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		// nNum bounds the loop, and adapter positions equal pSortStr indexes, which the selection
		// listener relies on to map a position back to its pID.
		int length = Utility.getRCondition().roadce_get_majorsort().nNum;
		for (int items = 0; items < length; items++) {
			arrayEvent.add(Utility.getRCondition().roadce_get_majorsort().pSortStr[items].str);
		}
		arrayEvent
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cemc.setAdapter(arrayEvent);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能:初始化下拉列表
	// 参数类型注释:
	// 函数返回值 : void
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void setSpinnerItems(int position) {
		ArrayAdapter<String> arrayEvent = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		// The major spinner position picks the parent pID, and the detail table for that parent
		// supplies the items; strEventType ends holding the last item's text.
		int pID = Utility.getRCondition().roadce_get_majorsort().pSortStr[position].pID;
		int length = Utility.getRCondition().roadce_get_detailsort(pID).nNum;
		for (int items = 0; items < length; items++) {
			strEventType = Utility.getRCondition().roadce_get_detailsort(pID).pSortStr[items].str;
			arrayEvent.add(strEventType);
		}
		arrayEvent
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cedc.setAdapter(arrayEvent);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能:初始化下拉列表
	// 参数类型注释:
	// 函数返回值 : void
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void setAffectDirItems() {
		ArrayAdapter<String> arrayEvent = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		int length = Utility.getRCondition().roadce_get_directionsort().nNum;
		for (int items = 0; items < length; items++) {
			arrayEvent.add(Utility.getRCondition().roadce_get_directionsort().pSortStr[items].str);
		}
		arrayEvent
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ceip.setAdapter(arrayEvent);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能: 初始化栏目列表
	// 参数类型注释:
	// 函数返回值 : void
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void setBlockInfuItems() {
		ArrayAdapter<String> arrayEvent = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		int length = Utility.getRCondition().roadce_get_blocksort().nNum;
		for (int items = 0; items < length; items++) {
			arrayEvent.add(Utility.getRCondition().roadce_get_blocksort().pSortStr[items].str);
		}
		arrayEvent
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		msc.setAdapter(arrayEvent);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能:获得事件上报对象
	// 参数类型注释:
	// 函数返回值 : REvent
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private REvent getRevent() {
		// Built on first use with an id chosen by login state: 0 uses the stored vid, 1 a
		// temporary one; any other state leaves revent null.
		if (revent == null) {
			if (Utility.getUidManInstance().Uidm_islogin() == 0) {
				revent = new REvent(Utility.getVerManInstance().VmgetProver(),
						Utility.getUidManInstance().uidm_getautologinuid(),
						Utility.getUidManInstance().Uidm_Getvid());
			} else if (Utility.getUidManInstance().Uidm_islogin() == 1) {
				revent = new REvent(
						Utility.getVerManInstance().VmgetProver(),
						Utility.getUidManInstance().uidm_getautologinuid(),
						PublicCommonJni.GetTemporaryVid());
			}
		}
		return revent;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能:清理事件上报对象资源
	// 参数类型注释:
	// 函数返回值 : void
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void destroyREvent() {
		// Clearing the field lets a later getRevent build a fresh object instead of reusing a
		// destroyed one.
		if (revent != null) {
			revent.roadcedestroy();
			revent = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能: onResume
	// 参数类型注释:
	// 函数返回值 : void
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each resume sets mode 2, registers this activity and starts the location kit, because
		// Get_LocationInfo unregisters after its first fix; the background service is stopped
		// while this screen is visible and restarted from onUserLeaveHint.
		Utility.getLocationKit().lksetmode(2);
		Utility.getLocationKit().lkaddmonitor(this);
		Utility.getLocationKit().lkstart();
		getApplicationContext().stopService(new Intent(this, NaviDogService.class));
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能: 当用户主动离开应用程序时，启动service
	// 参数类型注释:
	// 函数返回值 : void
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能:提交请求到服务端
	// 参数类型注释:
	// 函数返回值 : void
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void requestSubmit() {
		// The callback is registered before sending so Get_RoadReportData receives the result; the
		// description is read at submit time, and without a photo only a toast is shown and
		// nothing is sent.
		getRevent().roadce_report_fn(this, this);
		descrip = tedit.getText().toString();
		if (isUpPhoto) {
			// False means the request could not be started; true opens the wait dialog, whose
			// button or cancel aborts the HTTP request.
			if (!getRevent().roadce_event_report(lon, lat, speed, course,
					altitude, radius, curTime, descrip, MTypeid, DTid, DRid,
					BSid, pPhoto.length, pPhoto)) {
				Utility.getToast(R.string.askfail).show();
			} else {
				isshare = event_report_blogshare.isChecked();
				dialogCommitData();
			}
		} else {
			Toast.makeText(this, "求图求真相,来张照片吧!", Toast.LENGTH_LONG).show();
		}

	}

	// @fn Get_RoadReportData
	// @brief 接收事件发送的结果
	// @param nRespond 0 成功；1、6、7 失败
	// @return void
	@Override
	public void Get_RoadReportData(int nRespond) {
		// The wait dialog is dismissed for every code; 0 closes the screen after the share, 1, 6
		// and 7 show a failure toast, and other codes change nothing else.
		destroyDialog();
		switch (nRespond) {
		case 0:
			// Marks the exit for any instance that onCreate builds afterwards, which then finishes
			// itself immediately.
			isExit = true;

			Toast.makeText(
					this,
					"提交成功!已进入审核状态,请留意审核结果哦!",
					Toast.LENGTH_LONG).show();
			// Runs before finish so the share uses this instance's address, event type, photo and
			// coordinates.
			blogShare();
			Utility.getLocationKit().lkdelmonitor(this);
			finish();
			break;

		case 1:
		case 6:
		case 7:
			Utility.getToast(R.string.confirmfail).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void Get_RoadRequestData(int nRespond, RceventData rcdata) {
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能:获取系统时间
	// 参数类型注释:
	// 函数返回值 : long
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private long getCurrentTime() {
		Time t = new Time();
		t.setToNow();
		// Packs local time into decimal digits laid out as yyyyMMddHHmmss. Time.month runs 0 to
		// 11, so one is added for the calendar month. The L suffix makes the year term a long
		// multiplication. For example, May 3 at 14:05:09 fills the low ten digits as 0503140509.
		long curTime = (t.year) * 100000 * 100000L + (t.month + 1) * 100000000
				+ t.monthDay * 1000000 + t.hour * 10000 + t.minute * 100
				+ t.second;
		return curTime;
	}

	@Override
	public void Get_PSTDescirptionData(int event, int pvData, int type) {

	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能:智能描述返回数据
	// 参数类型注释:
	// 函数返回值 : void
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void Get_PSTDescirptionData(int event, PSTDescriptionInfo pvData,
			int type) {
		// Only event 3 carries the description text; every other event is ignored, leaving
		// strAddress unchanged.
		if (event == 3) {
			strAddress = pvData.pDescription;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能: onDestroy
	// 参数类型注释:
	// 函数返回值 : void
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onDestroy() {
		// Teardown order: log the end, release the report object, unregister from location
		// updates, release the description helper, then recycle the photo bitmap.
		super.onDestroy();
		Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_FUNCTIONPOINT,
				Utility.getUidManInstance().Uidm_GetLoginuid(),
				Sstat.EVENTMIT, Sstat.S_END);

		destroyREvent();

		Utility.getLocationKit().lkdelmonitor(this);
		destroyPstd();

		// Only the bitmap is recycled; pPhoto keeps its own byte copy of the compressed image.
		destroyBitmap();
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能:释放图片
	// 参数类型注释:
	// 函数返回值 : void
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void destroyBitmap() {
		if (photoBitmap != null) {
			photoBitmap.recycle();
			photoBitmap = null;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能:按键监听
	// 参数类型注释:
	// 函数返回值 : boolean
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back unregisters location updates and releases the helper before finishing, and the key
		// still goes to the superclass, whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utility.getLocationKit().lkdelmonitor(this);
			destroyPstd();

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能:创建点的矩形范围
	// 参数类型注释:
	// 函数返回值 : Rectangle
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public Rectangle ExtendPoint(Point p) {
		// Returns a 20 by 20 box centred on the point; for example, (100, 50) gives x 90, y 40.
		// The casts drop any fractional part of the coordinates.
		Rectangle rect = new Rectangle();
		rect.x = (int) p.x - 10;
		rect.y = (int) p.y - 10;
		rect.width = 20;
		rect.height = 20;
		return rect;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能:实现REPORT_LOCATION_INFO监听类需要实现的方法
	// 参数类型注释:
	// 函数返回值 : void
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void Get_LocationInfo(int message, ELocationInfo elc,
			int Location_mode, int Service_mode) {
		// Unregistering on arrival means each registration yields a single fix; onResume registers
		// again.
		Utility.getLocationKit().lkdelmonitor(this);
		Position pos = new Position();
		pos.lon = elc.lon;
		pos.lat = elc.lat;

		lon = elc.lon;
		lat = elc.lat;
		speed = elc.speed;
		course = elc.course;
		altitude = elc.altitude;
		radius = 0;
		String routename = "";

		// routename is always empty, so the description box is only set when it has text.
		if (routename.length() > 0) {
			tedit.setText(routename);
		}

		// Closes the location wait dialog if the user had opened it by committing early.
		destroyDialog();
		gpsstate.setBackgroundResource(R.drawable.gpsok);
		gpstext.setText("已定位");
		isLocationSuccess = true;

		// Any pending description request is cancelled before asking for the address of this fix,
		// with the same type 7 as the listener.
		pstd.PSTDescriptionCancel();
		pstd.PSTDescriptionRequest(pos, 7);
	}

	// 当前选中的事件大类位置
	private int majorpositon = 0;

	private AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
		// @fn onItemSelected
		// @param parent 下拉列表对象
		// @param view 下拉列表属性
		// @param position 在列表中的位置
		// @param id 下拉列表id
		// @return void
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Each spinner maps its position to a pID through the same table that filled its
			// adapter.
			switch (parent.getId()) {
			case R.id.cemc:
				majorpositon = position;
				// The major id is stored before setSpinnerItems so the detail lookups below use
				// the same parent id that filled the detail adapter.
				MTypeid = Utility.getRCondition().roadce_get_majorsort().pSortStr[position].pID;
				setSpinnerItems(position);
				break;

			case R.id.cedc:
				DTid = Utility.getRCondition()
						.roadce_get_detailsort(MTypeid).pSortStr[position].pID;
				// The displayed text of the detail item becomes the event type used in the share
				// text.
				strEventType = (String) parent.getItemAtPosition(position);
				break;

			case R.id.ceip:
				DRid = Utility.getRCondition().roadce_get_directionsort().pSortStr[position].pID;
				break;

			case R.id.msc:
				BSid = Utility.getRCondition().roadce_get_blocksort().pSortStr[position].pID;
				break;

			default:
				// Spinners other than the four shown, and empty selections, disable default key
				// handling.
				setDefaultKeyMode(DEFAULT_KEYS_DISABLE);
				break;
			}
		}

		// @fn onNothingSelected
		// @content 下拉列表中没有位置
		// @return void
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			setDefaultKeyMode(DEFAULT_KEYS_DISABLE);
		}
	};

	// @fn startSystemCarmera
	// @content 开启系统照相机
	private void startSystemCarmera() {
		// FLAG_ACTIVITY_NO_USER_ACTION suppresses onUserLeaveHint for this launch, so opening the
		// camera does not start the background service.
		try {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			showToast("您已在系统设置中禁用了拍照功能，请开启！");
		}

	}

	// @fn showToast
	// @param _text 显示的字符串
	// @return void
	private final void showToast(String _text) {
		Toast.makeText(this, _text, Toast.LENGTH_LONG).show();
	}

	private Bitmap photoBitmap;

	// @fn onActivityResult
	// @param requestCode 请求码
	// @param resultCode 结果码
	// @param data 返回的数据
	// @return void
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED is 0, so a cancelled capture is excluded here and any earlier photo
		// stays in place; only RESULT_OK is processed.
		if (requestCode == 0 && !(requestCode == 0 && resultCode == 0)) {
			if (requestCode == 0 && resultCode == RESULT_OK) {
				if (data != null) {
					isUpPhoto = true;
					// Camera apps that return a thumbnail put it in the "data" extra; otherwise
					// the image is loaded from the returned URI by getPic.
					if (data.getExtras() != null) {

						photoBitmap = (Bitmap) data.getExtras().get("data");
					} else {
						photoBitmap = getPic(data);
					}
					if (photoBitmap != null) {
						pPhoto = Bitmap2Bytes(photoBitmap);
					} else {
						// When no bitmap could be obtained, a photo still counts only if bytes
						// from an earlier capture remain.
						isUpPhoto = pPhoto != null;
					}
				}
			}
		}
	}

	// @fn getPic
	// @param data 返回的数据
	// @return Bitmap
	public Bitmap getPic(Intent data) {
		// Without a URI there is nothing to load, so null is returned and the caller falls back to
		// any earlier photo.
		if (data.getData() == null) {
			return null;
		}
		String urlfile = data.getData().toString();
		ContentResolver resolver = getContentResolver();
		Bitmap t_bitmap = null;
		try {
			// The whole stream is read and decoded, then scaled to exactly 300 by 300 whatever the
			// aspect ratio; for example, 600 by 400 uses factors 0.5 and 0.75.
			byte[] mContent = this.readStream(resolver.openInputStream(Uri
					.parse(urlfile)));
			t_bitmap = BitmapFactory.decodeByteArray(mContent, 0,
					mContent.length);

			int newWidth = 300;
			int newHeight = 300;
			int width = t_bitmap.getWidth();
			int height = t_bitmap.getHeight();
			float scaleWidth = newWidth / (float) width;
			float scaleHeight = newHeight / (float) height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap newbm = Bitmap.createBitmap(t_bitmap, 0, 0, width, height,
					matrix, true);
			t_bitmap = newbm;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return t_bitmap;
	}

	// @fn readStream
	// @param inStream 流信息
	// @throws Exception
	// @return byte[] 字节数组
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Reads in 1024-byte chunks until read returns -1, then closes both streams before
		// returning the collected bytes.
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

	// @fn Bitmap2Bytes
	// @param bm Bitmap对象
	// @return byte[] 字节数组
	private byte[] Bitmap2Bytes(Bitmap bm) {
		// PNG is lossless, so the quality value 100 is ignored by the encoder.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Holds at most one open dialog; every method that shows a dialog first dismisses the current
	 * one through destroyDialog.
	 */
	Dialog dialog = null;

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 函数目的/功能:取消dialog并回收
	// 参数类型注释:
	// 函数返回值 : void
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private final void destroyDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	// @fn dialogGetGPS
	// @return void
	private void dialogGetGPS() {
		// Button 1 only closes the dialog and keeps waiting for a fix; button 2 or cancelling
		// unregisters location updates and closes the screen.
		destroyDialog();
		int stateId = R.string.dialog_wait,
		stringID_cancel = R.string.dialog_exit;

		View.OnClickListener clearCacheListener = new View.OnClickListener() {
			// @fn onClick
			// @param v 当前view
			// @return void
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yesandno_button1) {

					destroyDialog();
				} else if (v.getId() == R.id.dialog_self_yesandno_button2) {

					Utility.getLocationKit().lkdelmonitor(EventReportActivity.this);
					finish();
					destroyDialog();
				}
			}
		};

		DialogInterface.OnCancelListener cancelListenrer = new DialogInterface.OnCancelListener() {
			// @fn onCancel
			// @param dialog 当前Dialog窗口
			// @return void
			@Override
			public void onCancel(DialogInterface dialog) {
				Utility.getLocationKit().lkdelmonitor(EventReportActivity.this);
				finish();
				destroyDialog();
			};
		};

		dialog = DialogUtils.showYesOrNoSelfDialog(this,
				getResources().getString(R.string.gpsgain),
				clearCacheListener, cancelListenrer, 0, stateId,
				stringID_cancel);
	}

	// @fn dialogCommitData
	// @return void
	private void dialogCommitData() {
		// The button or a cancel aborts the HTTP request and closes the dialog; otherwise
		// Get_RoadReportData closes it when the result arrives.
		destroyDialog();
		int stateId = R.drawable.dog_face_laugh,
		stringID_cancel = R.string.dialog_cancel;

		View.OnClickListener clearCacheListener = new View.OnClickListener() {
			// @fn onClick
			// @param v 当前view
			// @return void
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					getRevent().roadce_cancel_http();
					destroyDialog();
				}
			}
		};

		DialogInterface.OnCancelListener cancelListenrer = new DialogInterface.OnCancelListener() {
			// @fn onCancel
			// @param dialog 当前Dialog窗口
			// @return void
			@Override
			public void onCancel(DialogInterface dialog) {
				getRevent().roadce_cancel_http();
				destroyDialog();
			};
		};

		dialog = DialogUtils.showYesSelfDialog(this,
				getResources().getString(R.string.upwait), clearCacheListener,
				cancelListenrer, stateId, stringID_cancel);
	}

	/**
	 * 微博分享；
	 * 
	 * */
	// @fn blogShare
	// @return void
	private void blogShare() {
		// Nothing is shared when the box was unchecked at submit time; channel 1 shares directly
		// when its account is bound, or else saves the post and opens the channel's page in the
		// browser.
		if (isshare) {
			if (isBlogSharebySina) {
				String strTitle;
				String strEdit;
				String strContent;
				if (!bIsHaveBindInfo) {
					showToast("上报事件时分享新浪微博还未获得绑定信息！");
				} else {
					if (isBindSinaBlog) {
						strTitle = strEventType;
						strEdit = null;
						strContent = "#导航犬上报事件#，" + strAddress + "附近有"
								+ strEventType + "，已经上报给导航犬，大家注意绕行哦。怕堵车？用导航犬 ！http://www.shareapp.example";
						Blog.StartShareActivity(this, 1,
								strTitle, strEdit, strContent, null, pPhoto,
								lon, lat);
					} else {
						strTitle = strEventType;
						strEdit = null;
						strContent = "#导航犬上报事件#，" + strAddress + "附近有"
								+ strEventType + "，已经上报给导航犬，大家注意绕行哦。怕堵车？用导航犬 ！http://www.shareapp.example";
						Blog.SaveBlogData(this, 1, strTitle,
								strEdit, strContent, null, pPhoto, lon, lat);
						Utility.startNavidogBrowse(this, null,
								Blog.getUrl(this, 1));
					}
				}

			} else {
				// Channel 2 needs no binding check here; the hashtag goes in the edit field and
				// the text in the other content argument.
				String strTitle;
				String strEdit;
				String strContent;
				strTitle = strEventType;
				strEdit = "#导航犬上报事件#";
				strContent = strAddress +"附近有"+ strEventType
						+ "，已经上报给导航犬，大家注意绕行哦。怕堵车？用导航犬！http://www.shareapp.example";
				Blog.StartShareActivity(this, 2, strTitle, strEdit,
						null, strContent, pPhoto, lon, lat);
			}
		}
	}

}
