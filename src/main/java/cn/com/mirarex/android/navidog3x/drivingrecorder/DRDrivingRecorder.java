/*
 * Runs a dashcam mode inside the main navigation activity. A camera preview fills the recorder
 * layout, the map shrinks to a 150x150 corner overlay, and buttons take photos, start or exit
 * recording, toggle flash, and open the file manager or settings. The constructor binds views,
 * loads preferences, registers a PSTD listener and starts a 10-second timer that requests a road
 * description for the activity's current position. Recording runs in segments: startRecordVideo
 * configures MediaRecorder, a RecorderThread ticks each second to advance the clock and append a
 * DRFileInfo to videoFileList, and a delayed runnable stops and restarts recording after
 * videoMaxDuration seconds. stopRecordVideo hands each segment's list to an InsertDataThread, and
 * exitDrivingRecorder releases recorder, camera, UI, database, PSTD and timer in turn.
 */
package cn.com.mirarex.android.navidog3x.drivingrecorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.util.DeviceInfo;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.pstdescription.PSTD;
import cn.com.mirarex.pstdescription.PSTDManager;
import cn.com.mirarex.pstdescription.PSTDescriptionInfo;
import cn.com.mirarex.pstdescription.PSTDescriptionNotifyFn;
import cn.com.mirarex.stat.Sstat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @category 实现行车记录仪的功能
 */
public class DRDrivingRecorder implements PSTDescriptionNotifyFn {
	/**
	 * Static, so it is shared by every instance; set true in enterDrivingRecorderUI and false in
	 * destroyDrivingRecorderUI.
	 */
	public static boolean isEnterDrivingRecorderUI = false;

	private NaviDogActivity naviDogActivity = null; // NaviDog4Android主Activity
	private PSTD pstd = null;
	private Camera recorderCamera = null; // 行车记录仪摄像头
	private MediaRecorder mMediaRecorder = null;
	private SurfaceView cameraSurface = null; // 创建Surface实例
	private SurfaceHolder surfaceHolder = null; // 通过SurfaceHolder管理摄像头捕捉到的图像
	/**
	 * Holds the camera surface at child index 0 and the moved map view while the recorder UI is
	 * shown.
	 */
	public RelativeLayout drivingRecorderLayout = null;
	private RelativeLayout.LayoutParams mapLayoutParams = null; // 地图布局 参数

	private TextView drTimerText = null;
	private TextView drSpeedText = null;
	private TextView drDistanceText = null;
	private TextView drPositionText = null;
	private Button fileManagerBtn = null;
	private Button settingBtn = null;
	private Button flashModeBtn = null;
	private Button takePictureBtn = null;
	private Button recordVideoBtn = null;

	public boolean isCreateSDCardDir = false; // 是否成功创建存储目录
	/**
	 * Set true once prepare succeeds and false in stopRecordVideo, releaseMediaRecorder or a
	 * failed start; the flash, photo and record buttons all branch on it.
	 */
	public boolean isOnRecording = false; // 是否正在录像
	/**
	 * Fallback mode: skips CamcorderProfile and uses default format and encoders. It is persisted
	 * under "isNeedReConfig" after the first failed prepare, so later sessions start in fallback
	 * directly.
	 */
	private boolean isNeedReConfig = false;
	/**
	 * Cleared as a side effect of building the config-failure dialog; after that the record button
	 * only shows that dialog again.
	 */
	private boolean isSuccessConfig = true;
	/**
	 * When true, startRecordVideo unlocks the camera even in fallback mode, where the first unlock
	 * is skipped.
	 */
	private boolean isAfterUnlock = false;
	private boolean isOnFlashLight = false;
	public boolean isFirstOpenRecorder = true;
	/**
	 * Together with isStopRecordExecuteFinished, makes the record button ignore presses that
	 * arrive while a start or stop is still running.
	 */
	private boolean isStartRecordExecuteFinished = false; // 是否完成startRecordVideo
															// 方法的执行
	private boolean isStopRecordExecuteFinished = true; // 是否完成stopRecordVideo
														// 方法的执行

	public final int CREATE_SDDIR_FAIL_DIALOG_ID = 0;
	/**
	 * Dialog ids dispatched by myCreateDialog; CREATE_SDDIR_FAIL_DIALOG_ID and
	 * FIRST_OPEN_RECORDER_DIALOG_ID are public for callers outside this class.
	 */
	private static final int RECORDER_CONFIG_FAIL_DIALOG_ID = 1;
	public final int FIRST_OPEN_RECORDER_DIALOG_ID = 2; // 第一次使用时启动对话框
	private static final int SDCARD_NO_SPACE_DIALOG_ID = 3; // SD卡无剩余空间不足10M时启动

	private SharedPreferences recorderPreferences; // 全局属性
	private boolean isSdcardHasSpace = true;
	/**
	 * Filled from DRRecorderUtils.getSDCardUnUsedSize in getValuesFromSettings; values of 10 or
	 * less block recording, and values of 0 or less block photos.
	 */
	private int sdUnUsedSize = 0; // SDCard的剩余空间

	private int screenWidth = 0;
	private int screenHeight = 0;

	// 录像相关
	private int hour = 0;
	/**
	 * The displayed clock, advanced by recordTimer on RecorderThread and reset to zero on each
	 * stop or failed start.
	 */
	private int minute = 0;
	private int second = 0;
	private String videoDuration = null; // 视频总时长
	private String videoRecordName = null; // 视频的名称
	private String videoSuffix = null; // 视频的后缀名
	/**
	 * Seconds recorded in the current segment; compared with videoMaxDuration both by
	 * RecorderThread and by stopRecordVideo's deletion rule.
	 */
	private int curVideoDuration = 0; // 当前视频时长
	/**
	 * Zeroed when the user presses record and incremented by each stop, so 0 marks the first
	 * segment of a continuous run.
	 */
	private int videoRecordCount = 0;
	private File videoFile = null; // 视频文件

	/**
	 * Name and path of the last stopped segment; stopRecordVideo deletes that file and its rows
	 * when the next segment completes at full length.
	 */
	private String previousVideoName = null; // 前一个视频的名称
	private String previousVideoAbsolutePath = null; // 前一个视频的绝对路径
	/**
	 * A fresh list per segment, filled by saveInfoToList once a second and then owned by the
	 * InsertDataThread that writes it.
	 */
	private List<DRFileInfo> videoFileList; // 临时存放视频信息的List

	/**
	 * Replaced by each PSTD description and copied into every per-second DRFileInfo row.
	 */
	private String curPosition = "未知道路"; // 当前位置
	private String curSpeed = "0km/h"; // 当前车辆瞬时速度
	private String curAcceleration = "0.000"; // 当前车辆的加速度

	public double lastSpeed = 0; // 上一次的速度值
	public double accelerationLimitValue = -10; // 加速度预定义值

	private int photo_resolution_index = 0;
	private int photoWidth = 0;
	private int photoHeight = 0;
	private int focus_mode_index = 0;
	/**
	 * Preference indexes: for quality, 0 selects the high profile or .mp4 and 1 the low profile;
	 * for codec, 0, 1 and 2 map to MPEG_4_SP, H263 and H264; for format, 0 and 1 map to 3GPP and
	 * MPEG_4.
	 */
	private int video_quality_index = 0; // 视频质量档次
	private int video_resolution_index = 0; // 视频分辨率
	private int videoWidth = 0; // 视频宽度
	private int videoHeight = 0; // 视频高度
	private int vidoe_code_index = 0; // 视频编码格式的位置
	private int video_format_index = 0;
	/**
	 * Segment length in seconds, read from "video_length_preference" with a default of 90.
	 */
	private int videoMaxDuration = 0;

	private DRDrivingRecorderDatabase recorderDatabase = null; // 数据库

	private RecorderThread recorderThread = null;
	private InsertDataThread insertDataThread = null; // 最近一次保存视频信息的线程，关闭数据库前等它写完

	private Timer drRequestPositionTimer = null;
	/**
	 * Posts message 0 instead of calling requestCurPosition directly, so the PSTD request is
	 * issued on drHandler's thread rather than the Timer thread.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			drHandler.sendEmptyMessage(0);
		}
	};
	/**
	 * Created without a Looper argument, so it runs messages on the thread that constructed this
	 * object.
	 */
	Handler drHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Reads the activity's current position at the moment of each tick, not when the
				// timer was scheduled.
				requestCurPosition(naviDogActivity.mypos.lat,
						naviDogActivity.mypos.lon);
			}
		}
	};

	// 自定义监听器，处理当前Activity界面控件的单击事件
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches by view id; the buttons are wired to this listener in initDRView.
			switch (v.getId()) {
			// 点击跳转到文件管理器
			case R.id.btn_filemanager:
				Utility.getStatInstance().statlog(
						Sstat.LOGTYPE_STAT_DRIV_RECORDER, Sstat.S_ING,
						Sstat.S_DRP_MAP_BROWSE);
				Intent fileManagerIntent = new Intent(naviDogActivity,
						DRFileManagerActivity.class);
				naviDogActivity.startActivity(fileManagerIntent);
				break;

			// 点击闪光灯
			case R.id.btn_flashlight:
				// The flag flips only after the recording check, so a press refused during
				// recording leaves the state unchanged.
				if (isOnFlashLight) {
					if (isOnRecording) {
						showDRToast("正在录像中，无法关闭闪光灯");
						return;
					}
					isOnFlashLight = false;

					showDRToast("闪光灯已关闭");
					flashModeBtn
							.setBackgroundResource(R.drawable.dr_flashlight_normal);
					// The flag and icon change even with no open camera; the flash mode is applied
					// only to a camera that is open now.
					if (recorderCamera != null) {
						Camera.Parameters parameters = recorderCamera.getParameters();
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						recorderCamera.setParameters(parameters);
					}
				} else {
					if (isOnRecording) {
						showDRToast("正在录像，无法开启闪光灯");
						return;
					}
					isOnFlashLight = true;

					showDRToast("闪光灯已开启");
					flashModeBtn
							.setBackgroundResource(R.drawable.dr_flashlight_pressed);
					if (recorderCamera != null) {
						Camera.Parameters parameters = recorderCamera.getParameters();
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
						recorderCamera.setParameters(parameters);
					}
				}
				break;

			// 点击拍照
			case R.id.btn_takepicture:
				Utility.getStatInstance().statlog(
						Sstat.LOGTYPE_STAT_DRIV_RECORDER, Sstat.S_ING,
						Sstat.S_DRP_MAP_PHOTO);
				// The pressed icon is shown first and reverted on each refusal path below; on
				// success, pictureCallback reverts it after saving.
				takePictureBtn
						.setBackgroundResource(R.drawable.dr_takepicture_pressed);
				if (isOnRecording) {
					takePictureBtn
							.setBackgroundResource(R.drawable.dr_takepicture_normal);
					showDRToast("正在录像中，无法拍照");
					return;
				}

				// Photos check the raw size against 0, while recording uses the stricter
				// isSdcardHasSpace flag set at the 10 threshold.
				if (sdUnUsedSize <= 0) {
					takePictureBtn
							.setBackgroundResource(R.drawable.dr_takepicture_normal);
					// 弹出存储空间不足的提示
					myCreateDialog(SDCARD_NO_SPACE_DIALOG_ID).show();
					return;
				}

				// The record button stays unclickable until pictureCallback has written the JPEG
				// and restarted the preview.
				recordVideoBtn.setClickable(false);
				// Index 0 focuses first and shoots from the focus callback; index 1 shoots at
				// once; any other index takes no picture.
				if (focus_mode_index == 0) {
					recorderCamera.autoFocus(mAutoFocusCallBack);
				} else if (focus_mode_index == 1) {
					recorderCamera.takePicture(null, null, pictureCallback);
				}
				break;

			// 点击录制视频
			case R.id.btn_recordvideo:
				// The record button acts as a state machine. A failed config shows the dialog, low
				// space shows the space dialog, recording with the start finished exits the
				// recorder entirely, and idle with the stop finished starts recording; any other
				// combination does nothing.
				if (isSuccessConfig) {
					if (!isSdcardHasSpace) { // 如果SD卡小于10M
						// 弹出存储空间不足的提示
						myCreateDialog(SDCARD_NO_SPACE_DIALOG_ID).show();
						return;
					}

					/**
					 * 如果当前正在录制并且startRecordVideo方法已执行完成
					 * 点击录像按钮就退出行车记录仪
					 */
					if (isOnRecording && isStartRecordExecuteFinished) {
						Utility.getStatInstance().statlog(
								Sstat.LOGTYPE_STAT_DRIV_RECORDER, Sstat.S_END);
						exitDrivingRecorder();
						return;
					}

					/**
					 * 如果当前没有在录制并且停止录制方法已执行完成 点击录像按钮就开始录像
					 */
					if (!isOnRecording && isStopRecordExecuteFinished) {
						showDRToast("开始录像");
						videoRecordCount = 0;// 用来区别是否是连续录像的第一次录像
						Utility.getStatInstance().statlog(
								Sstat.LOGTYPE_STAT_DRIV_RECORDER,
								Sstat.S_ING, Sstat.S_DRP_MAP_VIDEO);

						// The camera is opened in SurfaceCallback.surfaceCreated, so a press
						// before the surface exists starts nothing.
						if (recorderCamera != null) {
							startRecordVideo();
						}
						return;
					}
				} else {
					myCreateDialog(RECORDER_CONFIG_FAIL_DIALOG_ID).show();
				}
				break;

			// 点击参数设置进入偏好设置界面
			case R.id.btn_dr_setting:
				settingPreferences();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 阻断UI上层的所有OnTouch事件
	 */
	private View.OnTouchListener onTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			return true;
		}
	};

	/**
	 * The integer-data variant of the PSTD callback is ignored; only the description-object
	 * variant updates the UI.
	 */
	@Override
	public void Get_PSTDescirptionData(int event, int pvData, int type) {
	}

	@Override
	public void Get_PSTDescirptionData(int event, PSTDescriptionInfo pvData,
			int type) {
		// A null description falls back to the same default text used in initDRView.
		curPosition = pvData.pDescription;
		if (curPosition == null) {
			curPosition = "未知道路";
		}
		drPositionText.setText(curPosition);
	}

	public String getCurSpeed() {
		return curSpeed;
	}

	public void setCurSpeed(String curSpeed) {
		this.curSpeed = curSpeed;
	}

	public String getCurAcceleration() {
		return curAcceleration;
	}

	public void setCurAcceleration(String curAcceleration) {
		this.curAcceleration = curAcceleration;
	}

	/**
	 * The first tick runs immediately (delay 0) and then every 10000 ms; the null check keeps a
	 * second call from scheduling another Timer.
	 */
	private void startTimer() {
		if (drRequestPositionTimer == null) {
			drRequestPositionTimer = new Timer();
			drRequestPositionTimer.schedule(task, 0, 10000);
		}
	}

	private void endTimer() {
		if (drRequestPositionTimer != null) {
			drRequestPositionTimer.cancel();
			drRequestPositionTimer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * 初始化需要的控件和成员变量
	 */
	private void initDRView() {
		// Every id looked up here must exist in the activity's current layout, or the following
		// setter calls fail on a null view.
		drivingRecorderLayout = (RelativeLayout) naviDogActivity
				.findViewById(R.id.drivingrecorder_layout);
		drivingRecorderLayout.setOnTouchListener(onTouch);
		drTimerText = (TextView) naviDogActivity.findViewById(R.id.timer_info);
		drSpeedText = (TextView) naviDogActivity.findViewById(R.id.speed_info);
		drDistanceText = (TextView) naviDogActivity
				.findViewById(R.id.distance_info);
		drDistanceText.setVisibility(android.view.View.GONE); // 不显示计算得到的路程
		drPositionText = (TextView) naviDogActivity
				.findViewById(R.id.address_info);
		
		drPositionText.setText("未知道路");

		recordVideoBtn = (Button) naviDogActivity
				.findViewById(R.id.btn_recordvideo); // 行车记录仪 录像按钮
		recordVideoBtn.setOnClickListener(onClick);
		takePictureBtn = (Button) naviDogActivity
				.findViewById(R.id.btn_takepicture); // 行车记录仪时拍照按钮
		takePictureBtn.setOnClickListener(onClick);
		fileManagerBtn = (Button) naviDogActivity
				.findViewById(R.id.btn_filemanager); // 行车记录仪 文件管理按钮
		fileManagerBtn.setOnClickListener(onClick);
		flashModeBtn = (Button) naviDogActivity
				.findViewById(R.id.btn_flashlight); // 行车记录仪拍照 闪光灯按钮
		flashModeBtn.setOnClickListener(onClick);
		settingBtn = (Button) naviDogActivity.findViewById(R.id.btn_dr_setting); // 行车记录仪设置选项按钮
		settingBtn.setOnClickListener(onClick);

		/**
		 * 检测SDCard创建文件夹的标志，若失败，就提示用户，并拒绝开启录像界面
		 */
		isCreateSDCardDir = DRRecorderUtils.isCreateFileDir(naviDogActivity);

		// Must be assigned before getDRSettingsValues runs, which is why the constructor calls
		// initDRView first.
		recorderPreferences = PreferenceManager
				.getDefaultSharedPreferences(naviDogActivity);
		recorderDatabase = DRDrivingRecorderDatabase
				.getInstance(naviDogActivity);
	}

	/**
	 * Registers under listener id 9, the same id used by requests and by deleteListener, so the
	 * three must stay in step.
	 */
	private void initPSTDLib() {
		if (pstd == null) {
			pstd = new PSTD(DeviceInfo.pMobileID);
			pstd.PSTDescription_Notify(this, this);
			PSTDManager.getPstdManagerInstance().addListener(this, 9);
		}
	}

	private void destroyNavidogPstd() {
		if (pstd != null) {
			PSTDManager.getPstdManagerInstance().deleteListener(this, 9);
			pstd.PSTDescriptionCancel();
			pstd.PSTDescriptionDestroy();
			pstd = null;
		}
	}

	/**
	 * Cancels any request still in flight so that only the newest position is pending; nothing
	 * happens until initPSTDLib has created pstd.
	 */
	public void requestCurPosition(int lat, int lon) { // PSTD Request
		if (pstd != null) {
			final Position curP = new Position();
			curP.lat = lat;
			curP.lon = lon;
			if (pstd.PSTDescriptionIsBusy()) {
				pstd.PSTDescriptionCancel();
			}
			pstd.PSTDescriptionRequest(curP, 9);
		}
	}

	private void settingPreferences() {
		Intent preferencesIntent = new Intent(naviDogActivity,
				DRSettingPreferencesActivity.class);
		naviDogActivity.startActivity(preferencesIntent);
	}

	/**
	 * 初始化行车记录仪
	 */
	public DRDrivingRecorder(NaviDogActivity act) {
		this.naviDogActivity = act;
		initDRView();
		getDRSettingsValues();
		initPSTDLib();
		startTimer();
	}

	/**
	 * 进入行车记录仪界面
	 */
	public void enterDrivingRecorderUI() {
		showDRToast("您可点击右下角录像按钮开始录像");
		drTimerText.setText("00:00:00");

		isEnterDrivingRecorderUI = true;
		naviDogActivity.isCanShowMenu = false; // 进入行车记录仪界面 时 不能显示Menu
		naviDogActivity
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) naviDogActivity
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
		// Scales UI sizes against a 480-pixel-high reference; a 720-pixel-high display gives 1.5.
		DRRecorderUtils.pixel_ratio_value = (float) screenHeight / 480;

		// A size is kept only when it is narrower and lower than the screen; anything else becomes
		// 640x480. On an 800x480 screen, 720x480 is replaced because 480 >= 480.
		if (videoWidth >= screenWidth || videoHeight >= screenHeight) {
			videoWidth = 640;
			videoHeight = 480;
		}
		// destroyDrivingRecorderUI nulls the surface, so each entry builds a new SurfaceView and
		// registers a new SurfaceCallback on its holder.
		if (cameraSurface == null) {
			cameraSurface = new SurfaceView(naviDogActivity);
		}
		surfaceHolder = cameraSurface.getHolder(); // 获得SurfaceHolder对象
		surfaceHolder.addCallback(new SurfaceCallback());
		// Push-buffer type is required for camera preview surfaces on older Android versions.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		surfaceHolder.setKeepScreenOn(true);

		// Index 0 places the preview below the buttons and the map overlay added afterwards.
		drivingRecorderLayout.addView(cameraSurface, 0);

		/**
		 * 将Map在上一层显示，做成画中画的效果
		 */
		naviDogActivity.mapviewrelativelayout
				.removeView(naviDogActivity.mapview);
		// Fixed 150x150 pixels, 10 from the top and 90 from the right edge, with no pixel-ratio
		// scaling.
		mapLayoutParams = new RelativeLayout.LayoutParams(150, 150);
		mapLayoutParams.topMargin = 10;
		mapLayoutParams.rightMargin = 90;
		mapLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		naviDogActivity.mapview.setLayoutParams(mapLayoutParams);
		drivingRecorderLayout.addView(naviDogActivity.mapview);

		drivingRecorderLayout.setVisibility(android.view.View.VISIBLE);
	}

	/**
	 * 释放Drive界面资源,恢复Map显示
	 */
	private void destroyDrivingRecorderUI() {
		if (cameraSurface != null && naviDogActivity != null) {
			drivingRecorderLayout.removeView(cameraSurface);
			cameraSurface = null; // 让cameraSurface指向null，并由虚拟机自动回收

			drivingRecorderLayout.removeView(naviDogActivity.mapview);
			drivingRecorderLayout.setVisibility(android.view.View.GONE);

			mapLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			naviDogActivity.mapview.setLayoutParams(mapLayoutParams);
			naviDogActivity.mapviewrelativelayout.addView(
					naviDogActivity.mapview, 0);
			naviDogActivity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isEnterDrivingRecorderUI = false;
		}
	}

	/**
	 * 退出行车记录仪
	 */
	boolean isRequest = false;// 防止重复执行退出操作

	/**
	 * The recorder is released before the camera because MediaRecorder is using the unlocked
	 * camera. closeDB waits for the last insert before closing, and later timer ticks find pstd
	 * null and do nothing.
	 */
	public void exitDrivingRecorder() {
		if (isRequest == false) {
			isRequest = true;
			showDRToast("已退出行车记录仪");
			releaseMediaRecorder();
			releaseCamera();
			destroyDrivingRecorderUI();
			naviDogActivity.isCanShowMenu = true; // 当再次进入行车记录仪界面时 可以显示Menu
			closeDB();
			destroyNavidogPstd();
			endTimer();
			isRequest = false;
		}
	}

	/**
	 * 自定义的一个回调函数 AutoFocusCallback 当自动聚焦事件发生时返回
	 */
	private Camera.AutoFocusCallback mAutoFocusCallBack = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			recorderCamera.takePicture(null, null, pictureCallback);
		}
	};

	/**
	 * 自定义的一个回调函数 PictureCallback
	 */
	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Bitmap srcBitmap = BitmapFactory.decodeByteArray(data, 0,
					data.length);
			String timeToken = DRRecorderUtils.getTimeMaskString();
			String fileName = timeToken + ".jpg";
			String filePath = DRRecorderUtils.SDCARDPATH_PHOTOFOLDER + fileName;

			File file = new File(filePath);
			try {
				BufferedOutputStream outStream = new BufferedOutputStream(
						new FileOutputStream(file));
				srcBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
				outStream.flush();
				outStream.close();
				showDRToast("图片保存成功");
				takePictureBtn
						.setBackgroundResource(R.drawable.dr_takepicture_normal);
				// takePicture stops the preview, so it is restarted here only after the file has
				// been written.
				recorderCamera.startPreview();
				recordVideoBtn.setClickable(true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returns the supported size whose height minus 18 is closest to h, preferring sizes within
	 * 0.1 of the w:h ratio and returning null for a null or empty list. For example, with w=800
	 * and h=462, 800x480 gives ratio 800/462 and height difference 0, so it wins, while 640x480 at
	 * about 1.385 is skipped.
	 */
	public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
		final int H_REALSIZE_DIFF = 18;
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) w / h;
		if (sizes == null)
			return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		int targetHeight = h;
		for (Camera.Size size : sizes) {
			// The ratio also uses the height minus 18, matching how surfaceChanged passes
			// screenHeight - 18.
			double ratio = (double) size.width / (size.height - H_REALSIZE_DIFF);
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - H_REALSIZE_DIFF - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - H_REALSIZE_DIFF - targetHeight);
			}
		}

		// If no size lies within the ratio tolerance, the search repeats on height distance alone.
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - H_REALSIZE_DIFF - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - H_REALSIZE_DIFF
							- targetHeight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * 启动录像
	 */
	public void startRecordVideo() {
		isStartRecordExecuteFinished = false;
		// The previous list has already been given to an InsertDataThread, so a new one is needed
		// for this segment's rows.
		videoFileList = new ArrayList<DRFileInfo>();
		curVideoDuration = 0;
		recordVideoBtn
				.setBackgroundResource(R.drawable.dr_video_record_pressed);

		// The recorder instance is reused across segments; reset returns it to its initial state
		// after the previous stop.
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		} else {
			mMediaRecorder.reset();
		}
		// The preview is stopped before the camera is unlocked and handed to MediaRecorder.
		recorderCamera.stopPreview();

		// The camera is unlocked so MediaRecorder.setCamera can use it. In fallback mode,
		// unlocking relies on isAfterUnlock, which is set from preferences at load or before the
		// retry.
		if (!isNeedReConfig) {
			recorderCamera.unlock();
		}
		if (isAfterUnlock) {
			recorderCamera.unlock();
		}

		mMediaRecorder.setCamera(recorderCamera);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		// MediaRecorder requires sources before the output format or profile, and encoders after
		// the format. There are three paths: a profile for API 8 and above, default settings in
		// fallback mode, and explicit format and encoders otherwise.
		if (DRRecorderUtils.CURSDKVERSION >= Build.VERSION_CODES.FROYO && (!isNeedReConfig)) { // Android
																				// 2.2以及以上的版本
			CamcorderProfile curProfile = null;
			if (video_quality_index == 0) {
				curProfile = CamcorderProfile
						.get(CamcorderProfile.QUALITY_HIGH);
			} else if (video_quality_index == 1) {
				curProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
			}
			mMediaRecorder.setProfile(curProfile);
		} else if (isNeedReConfig) {
			mMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
		} else { // Android 2.2以下的版本
			// 设置视频输出的格式和编码
			if (video_format_index == 0) {
				mMediaRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			} else if (video_format_index == 1) {
				mMediaRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			}
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			if (vidoe_code_index == 0) {
				mMediaRecorder
						.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
			} else if (vidoe_code_index == 1) {
				mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H263);
			} else if (vidoe_code_index == 2) {
				mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			}
		}
		// For example, quality 1 with format 1 gives .mp4, quality 1 with format 0 gives .3gp, and
		// quality 0 gives .mp4 in every case.
		if (video_quality_index == 0 || video_format_index==1) {
			videoSuffix = ".mp4";
		} else if (video_quality_index == 1 || video_format_index==0) {
			videoSuffix = ".3gp";
		}
		// Set after the profile, so this size replaces the profile's frame size.
		mMediaRecorder.setVideoSize(videoWidth, videoHeight);

		/**
		 * 设置视频输出文件的路径
		 */
		videoRecordName = DRRecorderUtils.getTimeMaskString();

		try {
			videoFile = File.createTempFile(videoRecordName, videoSuffix,
					DRRecorderUtils.VIDEO_FILE_DIR);
			mMediaRecorder.setOutputFile(videoFile.getAbsolutePath());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		mMediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		try {
			mMediaRecorder.prepare();
			isOnRecording = true;
			// Fires one second after the segment length, so with 90 the rollover happens 91000 ms
			// after start.
			timerHandler.postDelayed(videoRun, videoMaxDuration * 1000 + 1000);

			// Only one ticking thread is kept; if one is still running, it carries on into the new
			// segment.
			if (recorderThread == null) {
				recorderThread = new RecorderThread();
				recorderThread.start();
			}
			mMediaRecorder.start();
		} catch (IllegalStateException e) {
			isOnRecording = false;
			mMediaRecorder.reset();
			recorderCamera.lock();
			recorderCamera.startPreview();
			if (recorderThread != null) {
				recorderThread.requestExitThread();
				recorderThread = null;
			}
			timerHandler.removeCallbacks(videoRun);
			hour = 0;
			minute = 0;
			second = 0;
			drTimerText.setText("00:00:00");
			recordVideoBtn
					.setBackgroundResource(R.drawable.dr_video_record_normal);

			// 删除录制失败所产生的废文件
			if (videoRecordName != null && videoFile != null) {
				DRRecorderUtils.deleteLocalFile(videoFile.getAbsolutePath());
				recorderDatabase.deleteByVideoRecordDate(videoRecordName);
			}

			if (!isNeedReConfig) {
				isNeedReConfig = true;
				isAfterUnlock = true;
				// The recursion is bounded because isNeedReConfig is now true, so a second failure
				// takes the dialog branch.
				startRecordVideo();
				recorderPreferences.edit()
						.putBoolean("isNeedReConfig", true).commit();
			} else {
				myCreateDialog(RECORDER_CONFIG_FAIL_DIALOG_ID).show();
			}
		} catch (IOException e) {
			recordVideoBtn
					.setBackgroundResource(R.drawable.dr_video_record_normal);
			if (videoRecordName != null && videoFile != null) {
				DRRecorderUtils.deleteLocalFile(videoFile.getAbsolutePath());
				recorderDatabase.deleteByVideoRecordDate(videoRecordName);
			}

			if (!isNeedReConfig) {
				isNeedReConfig = true;
				startRecordVideo();
				isAfterUnlock = true;
				recorderPreferences.edit()
						.putBoolean("isNeedReConfig", true).commit();
			} else {
				myCreateDialog(RECORDER_CONFIG_FAIL_DIALOG_ID).show();
			}
		}

		// Also reached after a nested retry has returned, so the record button is usable again
		// either way.
		isStartRecordExecuteFinished = true;
	}

	/**
	 * 停止录像
	 */
	public void stopRecordVideo() {
		// A no-op when idle, which lets releaseMediaRecorder call it unconditionally.
		if (!isOnRecording || mMediaRecorder == null) {
			return;
		}
		isStopRecordExecuteFinished = false;
		isOnRecording = false;
		try {
			// stop throws a RuntimeException when no valid data was recorded; it is caught so that
			// the rest of the cleanup still runs.
			mMediaRecorder.stop();
			recorderCamera.lock();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		recorderCamera.startPreview();
		// requestExitThread joins the thread, so no more rows are appended to videoFileList before
		// it is handed off below.
		if (recorderThread != null) {
			recorderThread.requestExitThread();
			recorderThread = null;
		}

		hour = 0;
		minute = 0;
		second = 0;
		drTimerText.setText("00:00:00");
		timerHandler.removeCallbacks(videoRun);
		recordVideoBtn
				.setBackgroundResource(R.drawable.dr_video_record_normal);

		// With a length of 90: segment A (count 0) ends at 90 and nothing is deleted; B ends at 90
		// and A is deleted. If the user then exits 30 seconds into C, B is kept, so the last full
		// segment and the partial one stay on disk.
		if (((curVideoDuration >= videoMaxDuration) || (videoRecordCount < 1))) {
			if (previousVideoName != null && previousVideoAbsolutePath != null
					&& videoRecordCount >= 1) {
				DRRecorderUtils.deleteLocalFile(previousVideoAbsolutePath);
				recorderDatabase.deleteByVideoRecordDate(previousVideoName);
			}
		}

		previousVideoName = videoRecordName;
		previousVideoAbsolutePath = videoFile.getAbsolutePath();
		videoRecordCount++;

		// The new thread takes ownership of this segment's list; startRecordVideo allocates a new
		// one for the next segment.
		insertDataThread = new InsertDataThread(videoFileList);
		insertDataThread.start();
		isStopRecordExecuteFinished = true;
	}

	/**
	 * Writes one segment's per-second rows off the UI thread; closeDB joins the most recent one
	 * before closing the database.
	 */
	private class InsertDataThread extends Thread {
		private List<DRFileInfo> tempFileList = null;
		private boolean insertDone = false;

		public InsertDataThread(List<DRFileInfo> tempList) {
			tempFileList = tempList;
		}

		@Override
		public void run() {
			super.run();
			if (!insertDone && recorderDatabase != null) {
				// All rows of a segment are written in one transaction, for example 90 inserts for
				// a 90-second segment.
				recorderDatabase.mSQLiteDatabase.beginTransaction();
				for (int i = 0; i < tempFileList.size(); i++) {
					recorderDatabase.insertDataToVideoTable(tempFileList.get(i));
				}
				recorderDatabase.mSQLiteDatabase.setTransactionSuccessful();
				recorderDatabase.mSQLiteDatabase.endTransaction();
				insertDone = true;
				tempFileList.clear();
				tempFileList = null;
			}
		}
	}

	/**
	 * Runs on RecorderThread once a second; for example, second 59 becomes 60, which rolls over to
	 * minute+1 and second 0, giving "00:01:00".
	 */
	private void recordTimer() {
		second++;
		curVideoDuration += 1;
		if (second >= 60) {
			minute++;
			second = second % 60;
		}
		if (minute >= 60) {
			hour++;
			minute = minute % 60;
		}
		videoDuration = format(hour) + ":" + format(minute) + ":"
				+ format(second);
	}

	/**
	 * Rolls over to the next segment without touching videoRecordCount, so stopRecordVideo's
	 * deletion rule applies between automatic segments.
	 */
	private Runnable videoRun = new Runnable() {
		@Override
		public void run() {
			if (isOnRecording) {
				stopRecordVideo();
				startRecordVideo();
			}
		}
	};

	/**
	 * Views must be updated on the thread that owns them, so RecorderThread sends message 1 here
	 * instead of setting the clock text itself.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				drTimerText.setText(videoDuration);
				break;
			}
		}
	};

	/**
	 * Ticks once a second while recording, driving the clock, the per-second rows and the UI
	 * refresh.
	 */
	private class RecorderThread extends Thread {
		private boolean done = false;

		public RecorderThread() {
			done = false;
		}

		@Override
		public void run() {
			super.run();
			while (!done) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Ticking stops once the count reaches videoMaxDuration, so the clock and row list
				// stay frozen during the extra second before videoRun fires.
				if ((curVideoDuration != videoMaxDuration)) { // 当前已录制视频的时长不等于videoMaxDuration
					recordTimer();
					saveInfoToList();
					timerHandler.sendEmptyMessage(1);
				}
			}
		}

		/**
		 * Sets the flag, then waits for the loop to finish, which can take up to one sleep period.
		 */
		public void requestExitThread() {
			done = true;
			try {
				join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取保存视频的相关信息
	 */
	private void saveInfoToList() {
		DRFileInfo fileInfo = new DRFileInfo();
		fileInfo.setVideoRecordDate(videoRecordName);
		fileInfo.setVideoDuration(videoDuration);
		fileInfo.setVideoSpeed(getCurSpeed());
		fileInfo.setCurPosition(curPosition);
		fileInfo.setVideoAcceleration(getCurAcceleration());
		videoFileList.add(fileInfo);
	}

	/**
	 * 让十进制的数转化成2位的字符串
	 */
	private String format(int t) {
		String s = t + "";
		if (s.length() == 1) { // 如果为小于2位的数就在前面添0
			s = "0" + s;
		}
		return s;
	}

	/**
	 * 创建Dialog，并返回
	 */
	public Dialog myCreateDialog(int id) {
		AlertDialog.Builder builder = null;
		switch (id) {
		case CREATE_SDDIR_FAIL_DIALOG_ID:
			builder = new AlertDialog.Builder(naviDogActivity);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("无SD卡提示");
			builder.setMessage("手机无SD卡，创建目录失败，很抱歉，行车记录仪将无法使用！");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;

		case RECORDER_CONFIG_FAIL_DIALOG_ID:
			// Just building this dialog disables recording for the rest of the session.
			isSuccessConfig = false;
			builder = new AlertDialog.Builder(naviDogActivity);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("手机适配失败提示");
			builder.setMessage("您的手机性能较低，不能满足长时间的视频拍摄！");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Confirming leaves the recorder entirely.
							exitDrivingRecorder();
						}
					});
			break;

		// "进入" saves isFirstOpenRecorder as false and then either reports a failed directory or
		// enters the UI; "取消" leaves the flag true, so the prompt returns next time.
		case FIRST_OPEN_RECORDER_DIALOG_ID:
			String promptStr = "小白推荐您日常出行使用行车记录仪功能，在记录沿途风光的同时还可以作为视频证据、图片证据，为交警划分事故责任提供依据；所拍摄的历史文件可在“导航设置”中查看。\n注意：推荐手机系统2.2以上版本使用，行车记录仪功能由于要使用到手机摄像头，所以对性能要求较高。请确保您的手机摄像头能够长时间正常开启，并且电量和内存充足，确保有SD卡。";
			builder = new AlertDialog.Builder(naviDogActivity);
			builder.setTitle("行车记录仪");
			builder.setMessage(promptStr);
			builder.setPositiveButton("进入",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							isFirstOpenRecorder = false;
							recorderPreferences.edit()
									.putBoolean("isFirstOpenRecorder",
											isFirstOpenRecorder).commit();

							if (!isCreateSDCardDir) {
								// 如果创建失败的话，弹出提示消息
								myCreateDialog(CREATE_SDDIR_FAIL_DIALOG_ID)
										.show();
							} else {
								enterDrivingRecorderUI();
							}
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;

		case SDCARD_NO_SPACE_DIALOG_ID:
			builder = new AlertDialog.Builder(naviDogActivity);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("SD卡存储空间已不足10M");
			builder.setMessage("请清理SDCard存储空间后再使用！");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;

		default:
			break;
		}
		return builder.create();
	}

	/**
	 * stopPreview runs before release, and the field is nulled so that later callers see that no
	 * camera is open.
	 */
	private void releaseCamera() {
		if (recorderCamera != null) {
			recorderCamera.stopPreview();
			recorderCamera.release(); // 释放照相机
			recorderCamera = null;
		}
	}

	/**
	 * Stopping first lets the last segment be handed to the database. The flags are then reset so
	 * the next press is treated as a fresh start.
	 */
	private void releaseMediaRecorder() {
		if (mMediaRecorder != null) {
			if (isOnRecording) {
				stopRecordVideo();
			}
			mMediaRecorder.reset(); // 清除recorder配置
			mMediaRecorder.release(); // 释放recorder对象
			mMediaRecorder = null;
			isOnRecording = false;
			isStartRecordExecuteFinished = false;
			isStopRecordExecuteFinished = true;
		}
	}

	/**
	 * Joining first keeps the last segment's transaction from running against a closed database.
	 */
	private void closeDB() {
		if (insertDataThread != null) {
			try {
				insertDataThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			insertDataThread = null;
		}
		if (recorderDatabase != null) {
			recorderDatabase.closeDB();
			recorderDatabase = null;
		}
	}

	/**
	 * Releases the recorder before the camera, for the same reason as in exitDrivingRecorder.
	 */
	public void drOnPause() {
		releaseMediaRecorder(); // if you are using MediaRecorder, release it
								// first
		releaseCamera(); // release the camera immediately on pause event
	}

	/**
	 * 通过SurfaceHolder获取摄像头的相关信息
	 */
	public final class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Opens the default camera once per surface; an existing camera is kept.
			if (recorderCamera == null) {
				recorderCamera = Camera.open(); // 打开系统外接的摄像头
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// On API 7 and above, the preview size is chosen against the screen minus 18 pixels,
			// the picture size comes from preferences, and JPEG quality is set to 90.
			if (DRRecorderUtils.CURSDKVERSION >= Build.VERSION_CODES.ECLAIR_MR1) { // Android
																				// 2.1及以上的版本
				Camera.Parameters parameters = recorderCamera.getParameters();
				List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
				Camera.Size optimalSize = getOptimalPreviewSize(sizes, screenWidth,
						screenHeight - 18); // 根据屏幕的宽度和高度，选择一个合适的预览尺寸

				parameters.setPreviewSize(optimalSize.width, optimalSize.height);
				parameters.setPictureSize(photoWidth, photoHeight);
				parameters.setPictureFormat(ImageFormat.JPEG);
				parameters.set("jpeg-quality", 90);
				recorderCamera.setParameters(parameters);
			}
			try {
				recorderCamera.setPreviewDisplay(holder);
				recorderCamera.startPreview();
			} catch (IOException e) {
				if (recorderCamera != null) {
					recorderCamera.release();
					recorderCamera = null;
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Recorder and camera are released in the same order as in drOnPause.
			releaseMediaRecorder();
			releaseCamera();
		}
	}

	/**
	 * 获取偏好设置值
	 */
	public void getDRSettingsValues() {
		// Public entry that rereads preferences and the SD card space.
		getValuesFromSettings();
	}

	/**
	 * 获取这些保存在 偏好设置SharedPreference中的值
	 */
	private void getValuesFromSettings() {
		sdUnUsedSize = (int) DRRecorderUtils.getSDCardUnUsedSize();
		if (sdUnUsedSize <= 10) {
			isSdcardHasSpace = false;
		}

		// 根据保存在SharedPreference中的单选Tag,看手机上拍摄的照片支持哪种分辨率
		photo_resolution_index = Integer.parseInt(recorderPreferences
				.getString("photo_resolution_list_preference", "0"));
		String photoResolutionStr = naviDogActivity
				.getResources()
				.getStringArray(
						R.array.entries_resolution_list_preference)[photo_resolution_index];
		// The entry text before "(" must read WIDTHXHEIGHT; for example, "1280X720 (...)" yields
		// 1280 and 720.
		int strIndex = photoResolutionStr.indexOf("(");
		String[] photoResolutionArray = photoResolutionStr.substring(0,
				strIndex).trim().split("X");
		photoWidth = Integer.parseInt(photoResolutionArray[0]);
		photoHeight = Integer.parseInt(photoResolutionArray[1]);

		focus_mode_index = Integer.parseInt(recorderPreferences.getString(
				"photo_focus_mode_preference", "0"));

		video_quality_index = Integer.parseInt(recorderPreferences.getString(
				"video_quality_list_preferences", "0"));
		video_resolution_index = Integer.parseInt(recorderPreferences
				.getString("video_resolution_list_preferences", "1"));
		String videoResolutionStr = naviDogActivity
				.getResources()
				.getStringArray(
						R.array.entries_video_resolution_list_preference)[video_resolution_index];

		int index = videoResolutionStr.indexOf("(");
		String[] videoResolutionArray = videoResolutionStr.substring(0, index)
				.trim().split("X");
		videoWidth = Integer.parseInt(videoResolutionArray[0]);
		videoHeight = Integer.parseInt(videoResolutionArray[1]);

		// Called from the constructor, screenWidth is still 0, so the rule waits for
		// enterDrivingRecorderUI, which applies it with real metrics.
		if (screenWidth > 0 && (videoWidth >= screenWidth || videoHeight >= screenHeight)) {
			videoWidth = 640;
			videoHeight = 480;
		}

		vidoe_code_index = Integer.parseInt(recorderPreferences.getString(
				"video_code_list_preferences", "2"));
		video_format_index = Integer.parseInt(recorderPreferences.getString(
				"video_format_list_preferences", "1"));
		// Seconds per segment, used both by RecorderThread and by videoRun's delay.
		videoMaxDuration = Integer.parseInt(recorderPreferences.getString(
				"video_length_preference", "90"));

		isFirstOpenRecorder = recorderPreferences.getBoolean(
				"isFirstOpenRecorder", true);
		// Restores fallback mode from an earlier session and enables the extra unlock it needs.
		isNeedReConfig = recorderPreferences.getBoolean("isNeedReConfig",
				false);
		if (isNeedReConfig) {
			isAfterUnlock = true;
		}

		if (drTimerText != null) {
			drTimerText.setText("00:00:00");
		}
	}

	/**
	 * 获取当前的预测的瞬时速度，更新界面上显示的速度值
	 */
	public void updateCurSpeed(double speed) {
		// The cast truncates, so 57.9 is shown as "57km/h". The view is updated directly, so
		// callers must be on the UI thread.
		curSpeed = Integer.toString((int) speed) + "km/h";

		setCurSpeed(curSpeed);
		drSpeedText.setText("当前速度：" + curSpeed);
	}

	/**
	 * 显示Toast消息
	 */
	public void showDRToast(String toastText) {
		Toast.makeText(naviDogActivity, toastText, Toast.LENGTH_SHORT).show();
	}
}
