/*
 * Shows the details of one road-condition event and lets the user praise, confirm or report it,
 * view its photo, or share it. The event id and coordinates come from the launching Intent.
 * onCreate binds the views, and requestEventData sends the load request while a loading dialog is
 * shown. The REvent callback Get_RoadRequestData fills the widgets, stores the data and settles
 * whichever dialog is active. Confirm and report first start a location fix with a 10-second
 * timeout, and Get_LocationInfo sends the request only when the fix lies inside the event's scope.
 * mDialogType records the current dialog and steers every response, cancel and timeout path, so
 * dialogIndex must be set before each dialogAidog call.
 */
package cn.com.mirarex.android.navidog3x.eventdetail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.account.AccLoginActivity;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.Blog;
import cn.com.mirarex.android.navidog3x.util.DeviceInfo;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.gps.locationkit.ELocationInfo;
import cn.com.mirarex.gps.locationkit.LocationKitPosiInfo;
import cn.com.mirarex.publiccommon.PublicCommonJni;
import cn.com.mirarex.rcevent.REvent;
import cn.com.mirarex.rcevent.RceventData;
import cn.com.mirarex.rcevent.RoadConditionEventReportNotify;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;

/**
 * Implements three callback interfaces so that event responses, dialog cancels and location fixes
 * are all delivered to this activity.
 */
public class EventdetailActivity extends FrameActivity implements
		RoadConditionEventReportNotify, OnCancelListener, LocationKitPosiInfo {
	/**
	 * Read from the Intent extras in requestEventData. They are sent with the load request and
	 * passed to the share dialog.
	 */
	private int lon;
	private int lat;
	public static final String KEY_LAT = "lat"; // 传入事件坐标的key
	public static final String KEY_LON = "lon"; // 传入事件坐标的key
	// 传入事件的id标示
	public static final String KEY_EVENT_ID = "eventId";

	/**
	 * Created lazily by getRevent and cleared by destroyREvent. A getRevent call after clearing
	 * builds a new instance.
	 */
	private REvent revent;
	/**
	 * Holds the last successful response. GetPhotoData reads its bitmap when sharing.
	 */
	private RceventData eventDetailData;
	/**
	 * Set only once a photo response arrives. While it is null, a photo click sends a new photo
	 * request instead of opening the stored photo.
	 */
	private RceventData eventData;
	private ImageView photoImg = null;
	private Button praise = null;
	private ImageButton tipoff = null;
	private Button shareButt = null;
	private Button confirm = null;
	private TextView eventName = null;
	private ImageView eventView = null;
	private TextView eventAddressName = null;
	private TextView eventBeginTime = null;
	private TextView eventEndTime = null;
	private TextView eventDirectionName = null;
	private TextView eventDescribeContent = null;
	private long eventID = 0;
	private String strBlogTitle;
	private boolean isHasPhoto = false;
	/**
	 * Set to 5 for confirm and 6 for report. Get_LocationInfo reads it to choose which request
	 * code to send once a fix arrives.
	 */
	private int roadconditionevent;
	private final byte SUBMITDATA = 1;
	/**
	 * Set to SUBMITDATA just before a submit dialog is shown. dialogAidog reads it once and resets
	 * it to 0, so only that dialog shows the upload text.
	 */
	private byte curState = 0;
	private String strAddress;
	/**
	 * Indexed by mDialogType - 2, so the entries line up with DIALOG_LOAD_PRAISE (2),
	 * DIALOG_LOAD_CONFIRM (3) and DIALOG_LOAD_TIPOFF (4). For example, a confirm gives 3 - 2 = 1,
	 * the second entry.
	 */
	private final String[] STR_PROMPT = { "评价成功", "证实成功", "举报成功" };
	/**
	 * These ids double as mDialogType values, so their numbers matter to the STR_PROMPT arithmetic
	 * and to the "> 0" and ">= 0" checks in the callbacks.
	 */
	private final int DIALOG_LOAD = 0;
	private final int DIALOG_FAIL = 1;
	private final int DIALOG_LOAD_PRAISE = 2;
	private final int DIALOG_LOAD_CONFIRM = 3;
	private final int DIALOG_LOAD_TIPOFF = 4;
	private final int DIALOG_LOAD_PHOTO = 5;
	private final int DIALOG_LOADFAIL = 6;
	private final int DIALOG_LOGIN_PROMPT = 7;
	/**
	 * Holds the kind of dialog shown most recently. Cancel paths set it to -1, so responses that
	 * arrive afterwards are ignored.
	 */
	private int mDialogType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_details);
		eventView = (ImageView) findViewById(R.id.eventView);
		eventName = (TextView) findViewById(R.id.eventName);
		photoImg = (ImageView) findViewById(R.id.photoImg);
		shareButt = (Button) findViewById(R.id.shareButt);
		eventAddressName = (TextView) findViewById(R.id.eventAddressName);
		eventBeginTime = (TextView) findViewById(R.id.eventBeginTime);
		eventEndTime = (TextView) findViewById(R.id.eventEndTime);
		eventDirectionName = (TextView) findViewById(R.id.eventDirectionName);
		eventDescribeContent = (TextView) findViewById(R.id.eventDescribeContent);
		confirm = (Button) findViewById(R.id.confirm);
		praise = (Button) findViewById(R.id.praise);
		tipoff = (ImageButton) findViewById(R.id.tipoff);
		requestEventData();
		// Cleared so that the first photo click fetches the photo from the server.
		eventData = null;
	}

	private void requestEventData() {
		// Registers this activity as the notify target before any request is sent, so the response
		// can reach Get_RoadRequestData.
		getRevent().roadce_request_fn(this, this);
		Intent intent = getIntent();
		Bundle bb = intent.getExtras();
		// Bundle.getInt and getLong return 0 when a key is absent.
		int dlon = bb.getInt(KEY_LON);
		lon = dlon;
		int dlat = bb.getInt(KEY_LAT);
		lat = dlat;
		eventID = bb.getLong(KEY_EVENT_ID);
		// Index 0 is DIALOG_LOAD. curState is still 0 here, so the dialog shows the download text.
		dialogIndex = 0;
		dialogAidog();
		// Request code 1 loads the event details for the given coordinates. The result arrives in
		// Get_RoadRequestData.
		getRevent().roadce_event_request(eventID, 1, dlon, dlat);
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
		// Listeners and the notify target are re-registered on every resume.
		setViewListener();
		getRevent().roadce_request_fn(this, this);
		// Stops the background service while this screen is visible. onUserLeaveHint starts it
		// again when the user leaves.
		getApplicationContext().stopService(
				new Intent(this, NaviDogService.class));
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}

	private void setViewListener() {
		photoImg.setOnClickListener(onClickListener);
		shareButt.setOnClickListener(onClickListener);
		confirm.setOnClickListener(onClickListener);
		praise.setOnClickListener(onClickListener);
		tipoff.setOnClickListener(onClickListener);
	}

	/**
	 * 停止后台
	 */
	public void stopNaviDogService() {
		getApplicationContext().stopService(
				new Intent(this, NaviDogService.class));
	}

	/**
	 * Takes this activity off the location monitor list. The timeout runnable is also posted
	 * through this handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 10秒关闭之后则关闭LocationKit监听
			Utility.getLocationKit().lkdelmonitor(EventdetailActivity.this);
		}
	};

	/**
	 * Runs 10,000 ms after a confirm or report click when no fix has arrived. It stops monitoring,
	 * closes the dialog and re-enables whichever button was greyed out.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			// 10秒关闭之后则关闭LocationKit监听
			handler.sendEmptyMessage(0);
			// 10秒关闭之后则关闭dialog
			removeDialog();
			if (mDialogType == DIALOG_LOAD_CONFIRM) {
				confirm.setEnabled(true);
			} else if (mDialogType == DIALOG_LOAD_TIPOFF) {
				tipoff.setEnabled(true);
			}
			// 提示用户信息
			Toast.makeText(EventdetailActivity.this,
					"暂时无法获取位置信息，请稍候重试...", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 按钮点击事件监听
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirm:
				// 判断是否登录,如果登录就点击，未登录则提示
				int loginState = Utility.getUidManInstance().Uidm_islogin();
				// A login state of 2 shows the login prompt instead of submitting.
				if (loginState == 2) {
					dialogIndex = DIALOG_LOGIN_PROMPT;
					dialogAidog();
					break;
				}

				// Set before dialogAidog so that the dialog shows the upload text rather than the
				// download text.
				curState = SUBMITDATA;
				roadconditionevent = 5;
				// 弹出对话框
				dialogIndex = DIALOG_LOAD_CONFIRM;
				dialogAidog();
				// 设置按钮灰化
				confirm.setEnabled(false);
				// 请求重新定位
				Utility.getLocationKit().lksetmode(2);
				Utility.getLocationKit().lkaddmonitor(EventdetailActivity.this);
				Utility.getLocationKit().lkstart();
				handler.postDelayed(runnable, 10000);
				break;
			case R.id.praise:
				int tempState = Utility.getUidManInstance().Uidm_islogin();
				if (tempState == 2) {
					dialogIndex = DIALOG_LOGIN_PROMPT;
					dialogAidog();
					break;
				}
				// Praise needs no location, so request code 4 is sent straight away. The dialog
				// and greying happen only when the call returns true; otherwise the button stays
				// enabled with no dialog.
				if (getRevent().roadce_event_request(eventID, 4)) {
					curState = SUBMITDATA;
					dialogIndex = DIALOG_LOAD_PRAISE;
					dialogAidog();
					praise.setEnabled(false);
				}
				break;
			case R.id.tipoff:
				// 判断是否登录,如果登录就点击，未登录则提示
				int loginState1 = Utility.getUidManInstance().Uidm_islogin();
				if (loginState1 == 2) {
					dialogIndex = DIALOG_LOGIN_PROMPT;
					dialogAidog();
					break;
				}
				curState = SUBMITDATA;
				roadconditionevent = 6;
				// 弹出对话框
				dialogIndex = DIALOG_LOAD_TIPOFF;
				dialogAidog();
				// 设置按钮灰化
				tipoff.setEnabled(false);
				// 请求重新定位
				Utility.getLocationKit().lksetmode(2);
				Utility.getLocationKit().lkaddmonitor(EventdetailActivity.this);
				Utility.getLocationKit().lkstart();
				handler.postDelayed(runnable, 10000);
				break;
			case R.id.photoImg:
				// isHasPhoto comes from data.bePic in initWidgetContent, so it stays false until a
				// load succeeds.
				if (isHasPhoto) {
					requestEventPhoto();
				} else {
					Utility.getToast(R.string.withoutphoto).show();
				}
				break;
			case R.id.shareButt:
				// The three share texts are built from strBlogTitle and strAddress, which
				// initWidgetContent fills in.
				String strsinaContent = strBlogTitle + "交通事件发生在"
						+ strAddress + "，温馨提示：怕堵车？用@导航狗 ！http://www.roadhelper.example";
				String strqqContent = strBlogTitle + "交通事件发生在"
						+ strAddress + "，温馨提示：怕堵车？用导航狗 ！http://www.roadhelper.example";
				String strSMSContent = strBlogTitle + "发生在" + strAddress
						+ "；请及时避让。温馨提示：怕堵车？用导航狗！";
				if (isHasPhoto) {
					// GetPhotoData compresses the stored bitmap, and the photo is attached only
					// when the event has one.
					byte[] photo = GetPhotoData();
					Blog.showSharDialog(EventdetailActivity.this,
							strBlogTitle, "#导航狗分享交通事件#", strsinaContent,
							strqqContent, strSMSContent, photo, lon, lat)
							.show();
				} else {
					Blog.showSharDialog(EventdetailActivity.this,
							strBlogTitle, "#导航狗分享交通事件#", strsinaContent,
							strqqContent, strSMSContent, null, lon, lat).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a query of the form base?eid=…&mobileid=…&version=…&uid=…, then appends the
	 * last-location string exactly as Utility returns it.
	 */
	private String getSinaTwitterUrl() {
		String version = Utility.getVerManInstance().VmgetProver();
		StringBuffer twitter_sb = new StringBuffer();
		String sinatwitter_address = getResources().getString(
				R.string.sinatwitterurl);
		String mobileid = DeviceInfo.pMobileID;
		twitter_sb.append(sinatwitter_address);
		twitter_sb.append("?eid=" + eventID);
		twitter_sb.append("&mobileid=");
		twitter_sb.append(mobileid);
		twitter_sb.append("&version=");
		twitter_sb.append(version);
		twitter_sb.append("&uid=");
		twitter_sb.append(Utility.getUidManInstance().Uidm_GetLoginuid());
		twitter_sb.append(Utility.getLastLocationInfo());
		return twitter_sb.toString();
	}

	public REvent getRevent() {
		// Credentials depend on the login state. State 0 uses the auto-login uid and vid, state 1
		// uses the auto-login uid with a temporary vid, and any other state uses uid "0" with a
		// temporary vid.
		if (revent == null) {
			int loginState = Utility.getUidManInstance().Uidm_islogin();
			String t_version = Utility.getVerManInstance().VmgetProver();
			if (loginState == 0) { // 登录
				revent = new REvent(t_version, Utility.getUidManInstance()
						.uidm_getautologinuid(), Utility.getUidManInstance()
						.Uidm_Getvid());
			} else if (loginState == 1) {
				revent = new REvent(t_version, Utility.getUidManInstance()
						.uidm_getautologinuid(), PublicCommonJni
						.GetTemporaryVid());
			} else {
				// 未登录状态
				revent = new REvent(t_version, "0",
						PublicCommonJni.GetTemporaryVid());
			}
		}
		return revent;
	}

	/** 释放事件对象 */
	private void destroyREvent() {
		// The stored photo image is released only through eventData, and only while revent still
		// exists.
		if (revent != null) {
			revent.roadcedestroy();
			revent = null;
			if (eventData != null) {
				if (eventData.pPhoto != null) {
					eventData.pPhoto.imgdestroy();
				}
				eventData = null;
			}
		}
	}

	/** 请求事件图片 */
	private void requestEventPhoto() {
		// A stored eventData means the photo was already fetched, so showPhoto reuses it without a
		// network call. Otherwise request code 2 is sent and the photo dialog is shown.
		if (eventData == null) {
			dialogIndex = DIALOG_LOAD_PHOTO;
			dialogAidog();
			revent.roadce_event_request(eventID, 2, 1, 1);
		} else {
			showPhoto();
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void Get_RoadReportData(int respond) {
	}

	@Override
	public void Get_RoadRequestData(int respond, RceventData data) {
		// Respond 0 is success. Codes 1, 6 and 7 take the failure path, and every other code is
		// ignored.
		switch (respond) {
		case 0:
			// After a cancel, mDialogType is -1, so a late response does not touch the screen.
			if (mDialogType >= 0) {
				removeDialog();
				// Every successful response refreshes the widgets and counts, including responses
				// to praise, confirm, report and photo requests.
				initWidgetContent(data);
				// 保存事件信息
				SetEventDetailData(data);
				switch (mDialogType) {
				case DIALOG_LOAD_PRAISE:
				case DIALOG_LOAD_CONFIRM:
				case DIALOG_LOAD_TIPOFF:
					Toast.makeText(this, STR_PROMPT[mDialogType-2],
							Toast.LENGTH_SHORT).show();
					break;
				case DIALOG_LOAD_PHOTO:
					showPhoto(data);
					break;
				default:
					break;
				}
			}
			break;
		case 1:
		// After the failure branch, control falls into default, which only breaks.
		case 6:
		case 7:
			// 移除请求对话框，显示请求失败提示
			removeDialog();
			// If the initial load fails, every action is disabled and the load-fail dialog is
			// shown; its button finishes the activity. If a submit fails, only that submit's
			// button is re-enabled.
			if (mDialogType == DIALOG_LOAD) {
				praise.setEnabled(false);
				confirm.setEnabled(false);
				tipoff.setEnabled(false);
				photoImg.setEnabled(false);
				shareButt.setEnabled(false);
				dialogIndex = DIALOG_LOADFAIL;
				dialogAidog();
			} else if (mDialogType == DIALOG_LOAD_PRAISE) {
				praise.setEnabled(true);
				dialogIndex = DIALOG_FAIL;
				dialogAidog();
			} else if (mDialogType == DIALOG_LOAD_CONFIRM) {
				confirm.setEnabled(true);
				dialogIndex = DIALOG_FAIL;
				dialogAidog();
			} else if (mDialogType == DIALOG_LOAD_TIPOFF) {
				tipoff.setEnabled(true);
				dialogIndex = DIALOG_FAIL;
				dialogAidog();
			}
		default:
			break;
		}
	}

	/**
	 * 显示图片
	 */
	private void showPhoto(RceventData data) {
		// Stored so that later photo clicks reuse this response.
		eventData = data;
		showPhoto();
	}

	/**
	 * 显示图片
	 */
	private void showPhoto() {
		if (eventData != null) {
			Intent intent = new Intent();
			intent.setClass(this, ShowEventPhotoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// Passes the bitmap and the address to ShowEventPhotoActivity as extras.
			intent.putExtra("photo", eventData.pPhoto.bitmap);
			intent.putExtra("address", eventData.pEvent_Address);
			startActivity(intent);
		}
	}
	

	/**
	 * 初始化数据
	 */
	private void initWidgetContent(RceventData data) {
		// MTypeid values 0 to 3 each pick a large icon. Any other value leaves the layout's
		// default icon in place.
		isHasPhoto = data.bePic;
		if(eventView != null){
			if(data.pEvent_MTypeid == 0){
				eventView.setImageResource(R.drawable.trafficcontrolbig);
			}else if(data.pEvent_MTypeid == 1){
				eventView.setImageResource(R.drawable.trafficeventbig);
			}else if(data.pEvent_MTypeid == 2){
				eventView.setImageResource(R.drawable.roadworkbig);
			}else if(data.pEvent_MTypeid == 3){
				eventView.setImageResource(R.drawable.trafficjambig);
			}
		}
		// 设置照片按钮图标
		if (isHasPhoto && photoImg != null) {
			photoImg.setImageResource(R.drawable.photoimgenable);
		}

		// 设置交通事件描述
		if (eventDescribeContent != null) {
			eventDescribeContent.setText(data.pEvent_Description);
		}

		// 设置交通行车方向
		if (eventDirectionName != null) {
			String tempStr = Utility.getRCondition().roadce_get_directionstr(
					data.pEvent_OTypeid);
			eventDirectionName.setText(tempStr);
		}
		// 设置交通事件标题
		if (eventName != null) {
			String tempStr = Utility.getRCondition().roadce_get_majorstr(
					data.pEvent_MTypeid);

			// Kept as the title used in the share texts.
			strBlogTitle = tempStr;
			eventName.setText(tempStr);

		}

		// 设置交通事件开始时间
		if (eventBeginTime != null && data.pStartTime != null) {
			eventBeginTime.setText(data.pStartTime.trim());
		}

		// 设置交通事件结束时间
		if (eventEndTime != null && data.pEndTime != null) {
			eventEndTime.setText(data.pEndTime.trim());
		}

		// 设置交通事件所在具体地址名称
		if (eventAddressName != null && data.pEvent_Address != null) {
			eventAddressName.setText(data.pEvent_Address);
			// strAddress changes only when the response carries an address.
			strAddress = data.pEvent_Address;
		}

		if (praise != null) {
			praise.setText("" + data.nPraise);
		}

		if (confirm != null) {
			confirm.setText("" + data.nConfirm);
		}

		// An event the user submitted disables all three actions. Otherwise each button is
		// disabled by its own flag. The code never re-enables a button here, so earlier greying
		// remains.
		if (data.bSelfSubmit) {
			if (praise != null) {
				praise.setEnabled(false);
			}
			if (tipoff != null) {
				tipoff.setEnabled(false);
			}
			if (confirm != null) {
				confirm.setEnabled(false);
			}
		} else {
			if (data.bePraise && (praise != null)) {
				praise.setEnabled(false);
			}

			if (data.beConfirm && (confirm != null)) {
				confirm.setEnabled(false);
			}

			if (data.beComplaint && (tipoff != null)) {
				tipoff.setEnabled(false);
			}
		}
	}

	/**
	 * Dismisses the current dialog through destroyDialog.
	 */
	private void removeDialog() {
		destroyDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key releases the REvent before finishing, and the event is still passed to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 删除事件指针
			destroyREvent();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		// 关闭请求
		removeDialog();
		// Stops any HTTP request in flight, then cleans up according to the dialog that was
		// showing.
		getRevent().roadce_cancel_http();
		switch (mDialogType) {
		case DIALOG_LOAD:
			// 删除事件指针
			destroyREvent();
			finish();
			// After finishing, the location kit is switched to mode 3 and started again.
			Utility.getLocationKit().lksetmode(3);
			Utility.getLocationKit().lkstart();
			break;
		case DIALOG_LOAD_CONFIRM:
			handler.removeCallbacks(runnable);
			Utility.getLocationKit().lkdelmonitor(EventdetailActivity.this);
			confirm.setEnabled(true);
			break;
		case DIALOG_LOAD_TIPOFF:
			handler.removeCallbacks(runnable);
			Utility.getLocationKit().lkdelmonitor(EventdetailActivity.this);
			tipoff.setEnabled(true);
			break;
		default:
			break;
		}
		// Set to -1 so that later responses and fixes are ignored.
		mDialogType = -1;
	}

	@Override
	public void Get_LocationInfo(int message, ELocationInfo elc, int arg1,
			int arg2) {
		// 收到 GPS 信息之后清除关闭 GPS 的线程信息
		handler.removeCallbacks(runnable);
		Utility.getLocationKit().lkdelmonitor(EventdetailActivity.this);
		// 判断是否再有效范围内
		if (mDialogType > 0) {
			// Scope is decided by REvent from the fix coordinates. A fix outside the scope
			// re-enables the button and shows the 1 km notice.
			if (getRevent().roadce_in_evnetscope(elc.lon, elc.lat)) {
				if (roadconditionevent == 5) { // 有效范围内，那么请求证实接口
					// When the request is accepted, the dialog stays open until
					// Get_RoadRequestData shows the success prompt.
					if (!getRevent().roadce_event_request(eventID,
							5, elc.lon, elc.lat)) {
						removeDialog();
						Toast.makeText(this, "证实失败！", Toast.LENGTH_SHORT).show();
					}
				}
				if (roadconditionevent == 6) {
					if (!getRevent().roadce_event_request(eventID,
							6, elc.lon,
							elc.lat)) {
						removeDialog();
						Toast.makeText(this, "举报失败！", Toast.LENGTH_SHORT).show();
					}

				}
			} else {
				// 不在有效范围内
				removeDialog();
				if (mDialogType == DIALOG_LOAD_CONFIRM) {
					confirm.setEnabled(true);
				} else if (mDialogType == DIALOG_LOAD_TIPOFF) {
					tipoff.setEnabled(true);
				}
				Toast.makeText(this, "眼见为实,就近（1km内）评价才有效哦!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The kind of dialog requested next. dialogAidog copies it into mDialogType, and
	 * dialogBackAndCancel switches on it.
	 */
	private int dialogIndex = 0;
	Dialog dialog = null;

	/**
	 * Does nothing when no dialog is showing, so it can run several times in a row.
	 */
	private final void destroyDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void dialogAidog() {
		// mDialogType is updated before the old dialog is dismissed and the new one built.
		mDialogType = dialogIndex;

		// 将原先的dialog清理
		destroyDialog();

		String prompt = " ";
		int stateId = R.drawable.dog_face_laugh;
		int button1Id = R.string.dialog_ok;
		int button2Id = R.string.dialog_cancel;
		switch (dialogIndex) {
		case DIALOG_LOAD:
		case DIALOG_LOAD_PRAISE:
		case DIALOG_LOAD_CONFIRM:
		case DIALOG_LOAD_TIPOFF:
			// curState is read once: SUBMITDATA chooses the upload text and is reset, and any
			// other value gives the download text.
			if (curState == SUBMITDATA) {
				prompt = getResources().getString(R.string.upwait);
				curState = 0;
			} else {
				prompt = getResources().getString(R.string.downwait);
			}
			button1Id = R.string.dialog_cancel;
			stateId = R.drawable.dog_face_laugh;
			break;
		case DIALOG_FAIL:
			prompt = getResources().getString(R.string.askfail);
			button1Id = R.string.dialog_back;
			stateId = R.drawable.dog_face_cry;
			break;
		case DIALOG_LOADFAIL:
			prompt = getResources().getString(R.string.askfail);
			button1Id = R.string.dialog_back;
			stateId = R.drawable.dog_face_cry;
			break;
		case DIALOG_LOAD_PHOTO:
			prompt = getResources().getString(R.string.on_loading);
			button1Id = R.string.dialog_cancel;
			stateId = R.drawable.dog_face_laugh;
			break;
		case DIALOG_LOGIN_PROMPT:
			prompt = getResources().getString(R.string.login_prompt);
			stateId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_ok;
			button2Id = R.string.dialog_cancel;
			break;
		default:
			break;
		}

		// In the one-button dialog, the only button runs the same back-or-cancel handling as
		// dismissing the dialog.
		OnClickListener oneButtonListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					dialogBackAndCancel();
				}
			}
		};

		OnClickListener twoButtonListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Yes opens the login screen with clear-top and single-top flags, releases the
				// REvent and finishes this activity.
				if (v.getId() == R.id.dialog_self_yesandno_button1) {
					Intent curIntent = new Intent();
					curIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					curIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					curIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					curIntent.setClass(EventdetailActivity.this,
							AccLoginActivity.class);
					EventdetailActivity.this.startActivity(curIntent);
					// 删除事件指针
					destroyREvent();
					finish();
					destroyDialog();
				} else if (v.getId() == R.id.dialog_self_yesandno_button2) {
					destroyDialog();
				}
			}
		};

		// Backing out of either dialog runs dialogBackAndCancel, the same as pressing the
		// one-button dialog's button.
		OnCancelListener oneCancelListenre = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogBackAndCancel();
			}
		};

		// Only the login prompt uses the two-button dialog.
		if (dialogIndex == DIALOG_LOGIN_PROMPT) {
			dialog = DialogUtils.showYesOrNoSelfDialog(this, prompt,
					twoButtonListener, oneCancelListenre, stateId, button1Id,
					button2Id);
		} else {
			dialog = DialogUtils.showYesSelfDialog(this, prompt,
					oneButtonListener, oneCancelListenre, stateId, button1Id);
		}
	}

	/**
	 * 关闭或返回的事件
	 */
	private void dialogBackAndCancel() {
		// 根据dialogIndex来判断是哪一个dialog
		switch (dialogIndex) {
		// For loading dialogs, the HTTP request is cancelled first. The inner switch on
		// mDialogType then undoes the location monitoring or the button greying. A photo load
		// needs only the cancel.
		case DIALOG_LOAD:
		case DIALOG_LOAD_PRAISE:
		case DIALOG_LOAD_CONFIRM:
		case DIALOG_LOAD_TIPOFF:
		case DIALOG_LOAD_PHOTO:
			getRevent().roadce_cancel_http();
			switch (mDialogType) {
			case DIALOG_LOAD:
				// 删除事件指针
				destroyREvent();
				finish();
				Utility.getLocationKit().lksetmode(3);
				Utility.getLocationKit().lkstart();
				break;
			case DIALOG_LOAD_CONFIRM:
				handler.removeCallbacks(runnable);
				Utility.getLocationKit().lkdelmonitor(EventdetailActivity.this);
				confirm.setEnabled(true);
				break;
			case DIALOG_LOAD_TIPOFF:
				handler.removeCallbacks(runnable);
				Utility.getLocationKit().lkdelmonitor(EventdetailActivity.this);
				tipoff.setEnabled(true);
				break;
			default:
				break;
			}
			mDialogType = -1;
			break;
		// Backing out of the load-fail dialog closes the activity, because there is no event to
		// show.
		case DIALOG_LOADFAIL:
			finish();
			break;
		default:
			break;
		}
		// The current dialog is dismissed on every path.
		destroyDialog();
	}

	/**
	 * 记录事件内容
	 * 
	 * @param data
	 *            事件具体信息
	 */
	private void SetEventDetailData(RceventData data) {
		// Stored so that GetPhotoData can read the photo when sharing.
		eventDetailData = data;
	}

	/**
	 * 获得事件的图片信息
	 */
	private byte[] GetPhotoData() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so Android ignores the quality value of 100.
		eventDetailData.pPhoto.bitmap.compress(Bitmap.CompressFormat.PNG, 100,baos);
		return baos.toByteArray();
	}
}
