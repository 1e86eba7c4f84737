/*
 * Captures a photo in a fixed landscape camera screen, lets the user retake or accept it, and then
 * switches to a portrait form over a map where the photo is attached either to a new place or to
 * an existing place found by a nearby keyword search. The surface callbacks configure and start
 * the preview, the shutter autofocuses, and jpegCallback stores the capture in pPhoto and
 * CameraBitmap; the orientation sensor swaps button artwork and, when the device is upright, a
 * worker thread rotates the bytes. Accepting fills the thumbnails and shows
 * MyPointEditPositionLayout, where searches go through POIService and submissions through
 * POIAddClass, whose callbacks update mResultList, Checkitem and the form. The shared dialogIndex
 * picks both the text of the current message dialog and what its buttons do. A successful
 * submission adds a favorite if asked, shares, tears everything down through DestroyAPP and
 * finishes.
 */
package cn.com.mirarex.android.navidog3x.addpoi;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.Blog;
import cn.com.mirarex.android.navidog3x.util.DeviceInfo;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.android.navidog3x.widget.CSDegreeScale;
import cn.com.mirarex.android.navidog3x.widget.EditMyPointMapView;
import cn.com.mirarex.android.navidog3x.widget.MapEventListener;
import cn.com.mirarex.api.Image;
import cn.com.mirarex.map.BrowseVMapNotifyFn;
import cn.com.mirarex.map.MapScale;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.poiadd.POIAddClass;
import cn.com.mirarex.poiadd.POIAddNotifyFn;
import cn.com.mirarex.poiadd.POIAddTypeData;
import cn.com.mirarex.poiservice.POICityList;
import cn.com.mirarex.poiservice.POIService;
import cn.com.mirarex.poiservice.POIServiceNotifyFn;
import cn.com.mirarex.poiservice.POIServicePoint;
import cn.com.mirarex.pstdescription.PSTD;
import cn.com.mirarex.pstdescription.PSTDManager;
import cn.com.mirarex.pstdescription.PSTDescriptionInfo;
import cn.com.mirarex.pstdescription.PSTDescriptionNotifyFn;
import cn.com.mirarex.recordpoi.RecordPoiData;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as its own listener for camera focus, orientation sensor, map frames, map gestures, place
 * descriptions, search results and add results, and as the Runnable that rotates the captured
 * photo off the main thread.
 */
public class PhotographActivity extends FrameActivity implements View.OnClickListener,
		Camera.AutoFocusCallback, SensorEventListener, Runnable, BrowseVMapNotifyFn,
		MapEventListener, PSTDescriptionNotifyFn, POIServiceNotifyFn,
		POIAddNotifyFn {
	/**
	 * Intent extra keys; getDataFromIntent reads the five EDITPOINT keys, and the three int extras
	 * default to -1 when absent.
	 */
	public static final String PHOTOGRAPH_PHOTO = "photo";
	public static final String PHOTOGRAPH_ISPREVIEW = "ispreview";
	public static final String PHOTOGRAPH_EDITPOINT_LAT = "point_lat";
	public static final String PHOTOGRAPH_EDITPOINT_LON = "point_lon";
	public static final String PHOTOGRAPH_EDITPOINT_ACCURACY = "point_accuracy";
	public static final String PHOTOGRAPH_EDITPOINT_ADDRESS = "point_address";
	public static final String PHOTOGRAPH_EDITPOINT_NICKNAME = "point_nickname";
	private ImageButton btnremake;
	private ImageButton btnpaizhao;
	private ImageButton btnpicOk;
	private SurfaceView mySurfaceView;
	private SurfaceHolder myHolder;
	private Camera myCamera;
	private ImageView imgviewPhoto, imgviewbk;
	/**
	 * Bytes that are finally uploaded: the camera JPEG at first, replaced by a PNG of the rotated
	 * bitmap after ChangePhotoSize, and replaced again by a 300 by 300 PNG in ScalingPhotoSize
	 * just before a commit.
	 */
	private byte[] pPhoto = null;
	/**
	 * CameraBitmap is decoded from the capture and feeds the preview and ScalingPhotoSize;
	 * CameraBitmapchange is decoded from pPhoto when the photo is accepted and backs both form
	 * thumbnails.
	 */
	private Bitmap CameraBitmap, CameraBitmapchange;
	/**
	 * isHorScreen and isVerScreen hold the last orientation the sensor chose; isBitmapChange is
	 * true while the rotation thread runs; bitmapIsebleOK is true once the form has been opened;
	 * ishavegraph blocks a second shutter press; isenbleback is false from the shutter press until
	 * the picture arrives, which blocks back and exit.
	 */
	private boolean isHorScreen, isVerScreen, isBitmapChange,
			bitmapIsebleOK, ishavegraph, isenbleback = true;
	private SensorManager mSensorManager;
	private Sensor mOrientationSensor;
	private Matrix mMatrix;

	private String nickName, mPOIName, pPOISearchName;
	/**
	 * Checkitem indexes mResultList for the existing place currently shown in the form and
	 * labelled on the map.
	 */
	private int accuracy, Checkitem;
	private int oldpoigid;
	private Position myPosition;

	private EditText etxtAddress, etxtPhoneNumber, etxtSearchName1,
			etxtSearchName2;
	private RadioGroup radgrpSearchType;
	private RadioButton mypoint_addpoi_type_new, mypoint_addpoi_type_change;
	private TextView txtCity;
	private TextView txtPoint;
	private TextView mypoint_text2;
	private EditText mypoint_select_type_text;
	private ImageView mypoint_select_type_choose;
	private Button btnOk;
	private ImageButton btnfrontSearch, btnSearch, poi_pre, poi_next,
			imgbtndisplay;
	private RelativeLayout mPOI_Search_Layout, myPointLayout,
			MyPointEditPositionLayout, myAddFavoriteDialogLayout;
	private RelativeLayout myPointDialogLayout;
	private RelativeLayout mypoint_toplayout;
	private RelativeLayout mypoint_bottomlayout;
	private ImageView imgviewaddPhoto, imgviwSearchPhoto;
	private EditMyPointMapView editposition_mapview;
	private LinearLayout mayClickLayout = null;
	private TextView mapClickAddress = null;
	private CSDegreeScale click_degreescale = null;
	/**
	 * Screen pixel of myPosition, refreshed on every map frame; onLongPress measures the press
	 * distance from it.
	 */
	private Point myPoint = new Point();
	/**
	 * Position picked by long-press; while both lon and lat are zero or below, CommitNewData,
	 * AddFavorit and blogShare fall back to myPosition.
	 */
	private Position mapselected_pos = new Position();
	private Point mappoint = new Point();
	/**
	 * Scale id handed to QMapToolStart and used for the first scale-bar and radius setup.
	 */
	private int sacleid = 13;
	/**
	 * Search radius for keyword requests and, through QMapMatchScreenDistance, the radius of the
	 * circle a long-press must fall inside.
	 */
	final int DISTANCE = 250;
	final int SCALE_RANGE = 12; // 比例尺ID不大于该值时不再缩小
	String defaultAddress = "";
	final String NET_ERROR = "网络错误";
	/**
	 * One marker per search result; setSignPoint ignores indexes past 4, matching the five results
	 * requested.
	 */
	private ImageView[] imgpoi = new ImageView[5];

	// 常用常量
	private static final int DIALOG_LOADING = 0;
	private static final int DIALOG_NET_ERR = 1;
	private static final int DIALOG_CLIENT_ERR = 2;
	private static final int DIALOG_NOCOUNT_ERR = 3;
	private static final int DIALOG_CLIENT_PARAM_ERR = 4;
	private static final int DIALOG_READ_INDEX_ERR = 5;
	private static final int DIALOG_ANALYSIS_ERR = 6;
	private static final int DIALOG_OTHER_ERR = 7;
	private static final int DIALOG_NOT_DISTANCE = 8;
	private static final int DIALOG_LISTCHANGE_POISERACH = 9;
	private static final int DIALOG_LISTCHANGE_POIADD = 10;
	private static final int DIALOG_LISTCHANGE_PRIVATE_PRE = 11;
	private static final int DIALOG_LISTCHANGE_PRIVATE_BACK = 12;
	private static final int DIALOG_LISTCHANGE_PRIVATE_ADD = 13;
	private static final int DIALOG_LISTCHANGE_PRIVATE_TOOSORT = 14;

	/**
	 * Indexed directly by dialogIndex for ids 0 to 8, so entry i must stay the message of the
	 * constant whose value is i; for example DIALOG_NOT_DISTANCE, which is 8, reads the last
	 * entry.
	 */
	private static final String[] TXT_MSG = { "正在请求数据，请等待……", "网络错误", "客户端错误 ",
			"无匹配结果", "客户端请求参数出现错误", "读取索引数据时出现异常", "解析查询字符时出现异常", "未知错误",
			"添加的位置不在有效范围内！" };
	/**
	 * Passed to POIServiceSetStartEndIndex in InitSearch, and equal to the length of imgpoi.
	 */
	public static final int POISEARCH_NUMBER = 5;// 搜索中设置的请求点数目
	private POIService mPOIService;
	private ArrayList<POIServicePoint> mResultList;
	private POIAddClass mPOIAddClass;
	/**
	 * Type id of the second-level category picked in the type list; sent with a new place in
	 * CommitNewData.
	 */
	private int nPoiTypeID;
	/**
	 * Row i of the type tables is top-level type i; mTypeTwoName[i] and poiaddSortTwo[i] hold its
	 * children, and POISortListAdapter reads all four arrays by position.
	 */
	private String[] mTypeOneName = null;
	private String[][] mTypeTwoName = null;
	private POIAddTypeData[] poiaddSortOne = null;
	private POIAddTypeData[][] poiaddSortTwo = null;
	private ExpandableListView mListView = null;
	private POISortListAdapter mAdapter;
	private LinearLayout SearchPointLayout = null;
	private TextView SearchPointName = null;
	CheckBox editpoi_issetfavorite = null;
	private CheckBox editPoi_blogshare = null;
	/**
	 * isAddNewPOI decides between adding and fixing in the commit, the dialog wording, the
	 * favorite position, the share text, whether long-press is accepted and whether markers are
	 * redrawn on map frames.
	 */
	private boolean isBlogSharebySina = true, isshare = true,
			isaddfavorit = false, isAddNewPOI = true;
	private String phoneNum, address, currentAddress;
	private Position oldposition = new Position(); // POI补充数据的点，所在XY
	/**
	 * Measured width of the address popup, used to centre it horizontally over the chosen point.
	 */
	private int mapselect_populength = 0;
	/**
	 * Last tapped row in the type list; its highlight is reset when the type dialog is opened
	 * again.
	 */
	View itemView = null;
	private AlertDialog alert, misAddFavoritesDialog;

	private PSTD pstd;
	/**
	 * The single message dialog in use; dialogAidog dismisses any previous one through
	 * destroyDialog before making a new one.
	 */
	Dialog selfDialog = null;
	/**
	 * Selects the text and buttons in dialogAidog and is read again when a button is pressed, so
	 * the button action follows the value at click time.
	 */
	private int dialogIndex = 0;
	/**
	 * Cleared before the map is stopped so Get_BrowseVMapDta drops frames that arrive during
	 * teardown.
	 */
	boolean isAcceptMapData = true;

	/**
	 * Window features and orientation are set before the layouts are built; the map form is built
	 * at once but stays hidden until a photo is accepted.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to precede setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.photograph);
		// 0 is the Android landscape orientation constant; the camera screen stays landscape until
		// the accept button switches to portrait.
		setRequestedOrientation(0);

		mySurfaceView = (SurfaceView) findViewById(R.id.SurfaceView01);
		btnremake = (ImageButton) findViewById(R.id.photograph_bt_remake);
		btnremake.setOnClickListener(this);
		btnpicOk = (ImageButton) findViewById(R.id.photograph_bt_ok);
		btnpicOk.setOnClickListener(this);
		btnpaizhao = (ImageButton) findViewById(R.id.photograph_bt_paizhao);
		btnpaizhao.setOnClickListener(this);
		imgviewbk = (ImageView) findViewById(R.id.photograph_bk);
		imgviewPhoto = (ImageView) findViewById(R.id.photograph_photo);

		myHolder = mySurfaceView.getHolder();
		myHolder.addCallback(new SurfaceCallback());
		// Push buffers are the surface type Android expects for a camera preview on older
		// releases.
		myHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Must run before initMypointEditView, which projects myPosition onto the map and passes
		// nickName to POIAddClass.
		getDataFromIntent();
		SetPhotoGraphView();
		mMatrix = new Matrix();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// For this sensor type values[1] is pitch and values[2] is roll, both in degrees, which
		// onSensorChanged compares against its thresholds.
		mOrientationSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		initMypointEditView();
	}

	/**
	 * Missing latitude or longitude extras become -1 in myPosition; address and nickname become
	 * null when absent.
	 */
	final void getDataFromIntent() {
		myPosition = new Position();
		Intent intent = this.getIntent();
		int currentLat = intent.getIntExtra(PHOTOGRAPH_EDITPOINT_LAT, -1);
		int currentLon = intent.getIntExtra(PHOTOGRAPH_EDITPOINT_LON, -1);
		accuracy = intent.getIntExtra(PHOTOGRAPH_EDITPOINT_ACCURACY, -1);
		currentAddress = intent.getStringExtra(PHOTOGRAPH_EDITPOINT_ADDRESS);
		nickName = intent.getStringExtra(PHOTOGRAPH_EDITPOINT_NICKNAME);
		myPosition.lat = currentLat;
		myPosition.lon = currentLon;
	}

	/**
	 * Capture-mode layout: only the shutter and the cancel button show, with the horizontal
	 * artwork until the sensor picks another.
	 */
	private void SetPhotoGraphView() {
		imgviewPhoto.setVisibility(View.GONE);
		imgviewbk.setBackgroundResource(R.drawable.photograph_bk_h);
		btnpaizhao.setBackgroundResource(R.drawable.zql_paizhao_h);
		btnremake.setBackgroundResource(R.drawable.photograph_btn_cancel_x);
		btnpaizhao.setVisibility(View.VISIBLE);
		btnpicOk.setVisibility(View.INVISIBLE);
	}

	private boolean ispreview = false;

	/**
	 * Preview-mode layout: the retake and OK buttons replace the shutter and the captured bitmap
	 * fills imgviewPhoto; ispreview switches ShowHorScreenPic and ShowVerScreenPic to the preview
	 * artwork.
	 */
	private void SetPhotoPreview() {
		imgviewbk.setBackgroundResource(R.drawable.photopreview_bk_h);
		btnremake.setBackgroundResource(R.drawable.zql_paizhao_h);
		btnpicOk.setBackgroundResource(R.drawable.zql_btn_ok_h);
		btnpaizhao.setVisibility(View.INVISIBLE);
		btnpicOk.setVisibility(View.VISIBLE);
		ispreview = true;
		imgviewPhoto.setVisibility(View.VISIBLE);
		imgviewPhoto.setBackgroundDrawable(new BitmapDrawable(CameraBitmap));
	}

	/**
	 * A picture is taken whether or not focusing succeeded; on failure the focus run is cancelled
	 * first.
	 */
	public void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			myCamera.takePicture(null, null, jpegCallback);
		} else {
			myCamera.cancelAutoFocus();
			myCamera.takePicture(null, null, jpegCallback);
		}
	}

	/**
	 * Receives the JPEG from takePicture, replaces the previous capture, and shows the preview;
	 * Android stops the camera preview after a picture, so retaking has to call startPreview
	 * again.
	 */
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] _data, Camera _camera) {
			if (pPhoto != null)
				pPhoto = null;
			pPhoto = _data;
			ispreview = true;
			if (CameraBitmap != null && !CameraBitmap.isRecycled()) {
				CameraBitmap.recycle();
				CameraBitmap = null;
			}
			// Decoded bitmap keeps the landscape shape of the capture; only pPhoto is rotated
			// later.
			CameraBitmap = BitmapFactory.decodeByteArray(_data, 0, _data.length,
					getbitmapOption());
			SetPhotoPreview();
			// When upright, isBitmapChange is set before the worker starts so the OK and retake
			// buttons refuse to act until ChangePhotoSize has replaced pPhoto.
			if (isHorScreen) {
				ShowHorScreenPic();
			} else if (isVerScreen) {
				isBitmapChange = true;
				ShowVerScreenPic();
				Thread n_tt = new Thread(PhotographActivity.this);
				n_tt.start();
			}
			// Capture finished, so back and exit are allowed again.
			isenbleback = true;
		}
	};

	/**
	 * Decode options with a 5 KB scratch buffer; every decode in this class uses them.
	 */
	public BitmapFactory.Options getbitmapOption() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTempStorage = new byte[5 * 1024];
		return options;
	}

	/**
	 * Body of the worker thread started in jpegCallback for an upright capture.
	 */
	public void run() {
		this.ChangePhotoSize();
	}

	/**
	 * Handles the three camera-screen buttons; the retake button doubles as exit when no preview
	 * is showing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photograph_bt_paizhao:
			// ishavegraph stays true until retake, so repeated shutter presses start only one
			// autofocus.
			if (!ishavegraph) {
				ishavegraph = true;
				isenbleback = false;
				this.myCamera.autoFocus(this);
			}
			break;
		case R.id.photograph_bt_ok:
			// Once the form is open, further presses do nothing until a thumbnail tap clears
			// bitmapIsebleOK.
			if (!bitmapIsebleOK) {
				// No capture yet, or rotation still running: the user is asked to wait.
				if (pPhoto == null || isBitmapChange) {
					Toast.makeText(this, "图片处理中，请稍候！", Toast.LENGTH_SHORT).show();
					return;
				}
				bitmapIsebleOK = true;
				// 设置屏方为垂方
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (CameraBitmapchange != null
						&& !CameraBitmapchange.isRecycled()) {
					CameraBitmapchange.recycle();
					CameraBitmapchange = null;
					System.gc();
				}
				// Decoded from pPhoto, which after an upright capture holds the rotated PNG, so
				// the thumbnails show the rotated image.
				CameraBitmapchange = BitmapFactory.decodeByteArray(pPhoto, 0,
						pPhoto.length, this.getbitmapOption());
				BitmapDrawable bmpp1 = new BitmapDrawable(CameraBitmapchange);
				imgviwSearchPhoto.setBackgroundDrawable(bmpp1);
				imgviewaddPhoto.setBackgroundDrawable(bmpp1);
				MyPointEditPositionLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.photograph_bt_remake:
			// In preview the button discards the capture and returns to live preview; otherwise it
			// leaves the screen.
			if (ispreview) {
				if (isBitmapChange) {
					Toast.makeText(this, "图片处理中，请稍候！", Toast.LENGTH_SHORT).show();
					return;
				}
				ishavegraph = false;
				ispreview = false;
				if (pPhoto != null)
					pPhoto = null;
				SetPhotoGraphView();
				if (isHorScreen) {
					ShowHorScreenPic();
				} else if (isVerScreen) {
					ShowVerScreenPic();
				}
				if (CameraBitmap != null && !CameraBitmap.isRecycled()) {
					CameraBitmap.recycle();
					CameraBitmap = null;
				}
				// takePicture stopped the preview, so it is restarted here after the old bitmap is
				// released.
				System.gc();
				this.myCamera.startPreview();
			} else {
				// Exit is refused while a capture is in flight.
				if (isenbleback) {
					this.DestroyAPP();
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Back is swallowed during a capture; otherwise the activity finishes, tears down through
	 * DestroyAPP, and then lets the default handling run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isenbleback) {
				return true;
			}
			this.finish();
			this.DestroyAPP();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Lifecycle teardown releases the add client, the description client and the map; the map is
	 * only stopped here if DestroyAPP has not already cleared isAcceptMapData.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPOIAddClass != null) {
			mPOIAddClass.POIAddDestroy();
			mPOIAddClass = null;
		}
		if (pstd != null) {
			pstd.PSTDescriptionCancel();
			PSTDManager.getPstdManagerInstance().deleteListener(this, 5);
			pstd.PSTDescriptionDestroy();
			pstd = null;
		}
		if (isAcceptMapData) {
			isAcceptMapData = false;
			destroyMap();
		}
		pPhoto = null;
	}

	/**
	 * Teardown for explicit exits; onDestroy by itself releases only mPOIAddClass, pstd and the
	 * map. The camera is stopped before it is released. imgviewPhoto drops its drawable before
	 * CameraBitmap is recycled, since drawing a recycled bitmap throws. isAcceptMapData is cleared
	 * before destroyMap so late map frames are ignored. pstd is cancelled before its listener is removed
	 * and it is destroyed.
	 */
	private void DestroyAPP() {
		if (myCamera != null) {
			myCamera.stopPreview();
			myCamera.release();
			myCamera = null;
		}
		imgviewPhoto.setBackgroundDrawable(null);
		if (CameraBitmap != null && !CameraBitmap.isRecycled()) {
			CameraBitmap.recycle();
			CameraBitmap = null;
			System.gc();
		}
		if (CameraBitmapchange != null && !CameraBitmapchange.isRecycled()) {
			CameraBitmapchange.recycle();
			CameraBitmapchange = null;
			System.gc();
		}
		isAcceptMapData = false;
		if (pstd != null) {
			pstd.PSTDescriptionCancel();
			PSTDManager.getPstdManagerInstance().deleteListener(this, 5);
			pstd.PSTDescriptionDestroy();
			pstd = null;
		}
		destroyMap();
		stopNaviDogService();
		if (misAddFavoritesDialog != null) {
			misAddFavoritesDialog.dismiss();
			misAddFavoritesDialog = null;
		}
		if (alert != null) {
			alert.dismiss();
			alert = null;
		}
		if (mPOIService != null) {
			mPOIService.POIServiceDestroy();
			mPOIService = null;
		}
		imgviwSearchPhoto.setBackgroundDrawable(null);
		imgviewaddPhoto.setBackgroundDrawable(null);
		if (mResultList != null) {
			mResultList.clear();
			mResultList = null;
		}
	}

	/**
	 * Accuracy changes are not used.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Chooses the button artwork from device roll and pitch while the camera screen is visible.
	 * Roll above 45 or below -40 counts as horizontal; roll below 30 counts as vertical only when
	 * pitch is outside the bands near 0 and near plus or minus 180. For example roll 10 and pitch
	 * -80 selects vertical, while roll 10 and pitch 5 matches neither and keeps the current state.
	 * Each branch runs only on a change, so the artwork is not reset on every event.
	 */
	public void onSensorChanged(SensorEvent event) {
		if (MyPointEditPositionLayout.getVisibility() == View.VISIBLE) {
			return;
		}
		float y = event.values[1];
		float z = event.values[2];
		if (z > 45 || z < -40) {
			if (!isHorScreen) {
				isHorScreen = true;
				isVerScreen = false;
				ShowHorScreenPic();
			}
		} else if (z < 30 && !(y > -15 && y < 15) && !(y > -180 && y < -165)
				&& !(y > 165 && y < 180) && !isVerScreen) {

			isVerScreen = true;
			isHorScreen = false;
			ShowVerScreenPic();
		}
	}

	/**
	 * Horizontal artwork for whichever mode ispreview says is showing.
	 */
	private void ShowHorScreenPic() {
		if (ispreview) {
			imgviewbk.setBackgroundResource(R.drawable.photopreview_bk_h);
			btnremake.setBackgroundResource(R.drawable.zql_paizhao_h);
			btnpicOk.setBackgroundResource(R.drawable.zql_btn_ok_h);
		} else {
			imgviewbk.setBackgroundResource(R.drawable.photograph_bk_h);
			btnpaizhao.setBackgroundResource(R.drawable.zql_paizhao_h);
		}
	}

	/**
	 * Vertical artwork; same split as ShowHorScreenPic.
	 */
	private void ShowVerScreenPic() {
		if (ispreview) {
			imgviewbk.setBackgroundResource(R.drawable.photopreview_bk);
			btnremake.setBackgroundResource(R.drawable.zql_paizhao_v);
			btnpicOk.setBackgroundResource(R.drawable.zql_btn_ok_v);
		} else {
			imgviewbk.setBackgroundResource(R.drawable.photograph_bk);
			btnpaizhao.setBackgroundResource(R.drawable.zql_paizhao_v);
		}
	}

	/**
	 * Binds the camera to the preview surface: surfaceCreated attaches the holder to the camera
	 * opened in onResume, and surfaceChanged sets 640 by 480 preview and picture sizes and starts
	 * the preview. If setParameters throws, the preview is not started. If attaching the holder
	 * fails, the camera is released and myCamera becomes null.
	 */
	final public class SurfaceCallback implements SurfaceHolder.Callback {
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			Camera.Parameters params = myCamera.getParameters();
			params.setPictureFormat(PixelFormat.JPEG);// 类型
			params.setPreviewSize(640, 480);// 预览分辩率
			params.setPictureSize(640, 480);// 图片分辨率
			try {
				myCamera.setParameters(params);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			myCamera.startPreview();
		}

		public void surfaceCreated(SurfaceHolder holder) {
			try {
				myCamera.setPreviewDisplay(holder);
			} catch (IOException e) {
				myCamera.release();
				myCamera = null;
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {

		}
	}

	/**
	 * Rotates the capture by 90 degrees into a new bitmap and stores it as PNG in pPhoto; a 640 by
	 * 480 capture becomes 480 by 640. CameraBitmap itself is left unrotated, so the preview does
	 * not change. isBitmapChange is cleared last, so the buttons only proceed once pPhoto holds
	 * the finished bytes.
	 */
	private void ChangePhotoSize() {
		mMatrix.reset();
		mMatrix.setRotate(90);
		int newWidth = CameraBitmap.getWidth();
		int newHeight = CameraBitmap.getHeight();
		Bitmap t_bitmap = Bitmap.createBitmap(CameraBitmap, 0, 0, newWidth,
				newHeight, mMatrix, true);
		if (pPhoto != null)
			pPhoto = null;
		pPhoto = Bitmap2Bytes(t_bitmap);
		if (t_bitmap != null && !t_bitmap.isRecycled()) {
			t_bitmap.recycle();
			System.gc();
		}
		isBitmapChange = false;
	}

	/**
	 * Encodes as PNG, which is lossless, so the quality value 100 has no effect on the output.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * The camera is released on pause and opened here when missing. The navigation service is
	 * stopped on every resume and restarted by onUserLeaveHint.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mSensorManager.registerListener(this, mOrientationSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		if (myCamera == null) {
			myCamera = Camera.open();
		}
		stopNaviDogService();
	}

	/**
	 * Stops the navigation service by its class; onResume calls this each time the screen comes
	 * back.
	 */
	private void stopNaviDogService() {
		getApplicationContext().stopService(
				new Intent(this, NaviDogService.class));
	}

	/**
	 * Stops the preview and releases the camera; onResume opens it again.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mSensorManager.unregisterListener(this);
		if (myCamera != null) {
			myCamera.stopPreview();
			myCamera.release();
			myCamera = null;
		}
		if (!isenbleback) {
			// A capture cut short by the release cannot finish, so the shutter is offered again.
			ishavegraph = false;
			isenbleback = true;
		}
	}

	/**
	 * When the user leaves through the home key, Utility.startService is called, which pairs with
	 * the stop in onResume.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}

	/**
	 * Available system memory in bytes as reported by ActivityManager.
	 */
	public long getAvailMemory() {// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	/**
	 * Writes pPhoto to a fixed PNG file on external storage that getbitmap reads back; every
	 * exception is swallowed, so a failed write leaves no trace.
	 */
	public void saveBitmap() {
		String bitName = "my";
		try {
			File f = new File("/sdcard/" + bitName + ".png");
			f.createNewFile();

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(f));
			bos.write(pPhoto);
			bos.flush();
			bos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the file written by saveBitmap one byte at a time; returns null if the file does not
	 * exist or reading throws.
	 */
	public byte[] getbitmap() {
		String bitName = "my";
		byte[] result = null;
		try {
			File f = new File("/sdcard/" + bitName + ".png");

			if (f.exists()) {
				BufferedInputStream bis = new BufferedInputStream(
						new FileInputStream(f));
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int ch = 0;
				try {
					while ((ch = bis.read()) != -1) {
						baos.write(ch);

					}
				} finally {
					bis.close();
				}
				result = baos.toByteArray();

			}

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * myPoint EditView
	 */
	private void initMypointEditView() {
		// The order matters: InitMyPointView must create the views that initMap,
		// setMyPointMapPoint and initMyPointKindData use, including click_degreescale,
		// editposition_mapview and mListView.
		MyPointEditPositionLayout = (RelativeLayout) findViewById(R.id.mypointeditposition);
		InitMyPointView();
		initMap();
		setMyPointMapPoint();
		initPstdLib();
		initMyPointKindData();
		setMyPointlistener();
		locateSucess();
	}

	/**
	 * The listener id 5 passed to addListener must match the id passed to deleteListener in
	 * DestroyAPP and onDestroy.
	 */
	private void initPstdLib() {
		pstd = new PSTD(DeviceInfo.pMobileID);
		pstd.PSTDescription_Notify(this, this);
		PSTDManager.getPstdManagerInstance().addListener(this, 5);
	}

	/**
	 * The map tool is stopped before its notify target is set and it is restarted centred on
	 * myPosition at sacleid; setPortraitConfig then gives it the drawable size and centre point.
	 */
	private void initMap() {
		NaviDogActivity.isRefreshMap = true;
		this.getQmapTool().QMapToolStop();
		this.getQmapTool().QMapTool_Notify(this, this);
		this.getQmapTool().QMapToolStart(sacleid, myPosition, mappoint, 100);
		MapScale mapScale = getQmap().QMapGetScale(sacleid); // 获取地图比例尺
		click_degreescale.setScaleWidthAndMeters(mapScale.scalePixels,
				mapScale.scaleMeters);

		setPortraitConfig();
	}

	/**
	 * Looks up every form view and wires the listeners; the three panels consume all their touches
	 * by returning true, so gestures on them do not reach the map underneath.
	 */
	private void InitMyPointView() {
		mResultList = new ArrayList<POIServicePoint>();
		mPOI_Search_Layout = (RelativeLayout) findViewById(R.id.mypoint_search_layout);
		mPOI_Search_Layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mypoint_bottomlayout = (RelativeLayout) findViewById(R.id.mypoint_bottomlayout);
		mypoint_bottomlayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mypoint_toplayout = (RelativeLayout) findViewById(R.id.mypoint_toplayout);
		mypoint_toplayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		etxtSearchName1 = (EditText) findViewById(R.id.mypoint_search_edit_name);

		etxtSearchName2 = (EditText) findViewById(R.id.mypoint_edit_name);
		btnfrontSearch = (ImageButton) findViewById(R.id.mypoint_search_imgbtn_search);
		btnfrontSearch.setOnClickListener(clickDeal);
		btnSearch = (ImageButton) findViewById(R.id.mypoint_imgbtn_search);
		btnSearch.setOnClickListener(clickDeal);
		imgviwSearchPhoto = (ImageView) findViewById(R.id.mypoint_search_imgview_photo);
		imgviwSearchPhoto.setOnClickListener(clickDeal);
		imgviewaddPhoto = (ImageView) findViewById(R.id.mypoint_imgview_photo);
		imgviewaddPhoto.setOnClickListener(clickDeal);
		btnOk = (Button) findViewById(R.id.mypoint_btn_ok);
		btnOk.setOnClickListener(clickDeal);
		mypoint_select_type_choose = (ImageView) findViewById(R.id.mypoint_select_type_choose);
		mypoint_select_type_choose.setOnClickListener(clickDeal);
		mypoint_select_type_text = (EditText) findViewById(R.id.mypoint_select_type_text);
		mypoint_select_type_text.setOnClickListener(clickDeal);
		mypoint_select_type_text.addTextChangedListener(textwatcher);
		etxtPhoneNumber = (EditText) findViewById(R.id.mypoint_telephone_text);
		txtCity = (TextView) findViewById(R.id.mypoint_city_text);

		mypoint_text2 = (TextView) findViewById(R.id.mypoint_text2);
		etxtAddress = (EditText) findViewById(R.id.mypoint_address_text);
		radgrpSearchType = (RadioGroup) findViewById(R.id.mypoint_addpoi_type);
		// Switching to new clears the fields and hides the result markers; switching to existing
		// shows result Checkitem, disables the fields and draws the markers, so that branch needs
		// a non-empty mResultList.
		radgrpSearchType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == mypoint_addpoi_type_new.getId()) {
							poi_pre.setVisibility(View.INVISIBLE);
							poi_next.setVisibility(View.INVISIBLE);
							SearchPointLayout.setVisibility(View.INVISIBLE);
							btnOk.setEnabled(false);
							isAddNewPOI = true;
							etxtPhoneNumber.setText("");
							etxtAddress.setText("");
							mypoint_select_type_text.setText("");
							txtPoint.setVisibility(View.VISIBLE);
							txtCity.setText("");
							SetEnable(true);
						} else {
							isAddNewPOI = false;
							poi_pre.setVisibility(View.VISIBLE);
							poi_next.setVisibility(View.VISIBLE);
							SearchPointLayout.setVisibility(View.VISIBLE);
							SetPOIInfo(Checkitem);
							mayClickLayout.setVisibility(View.INVISIBLE);
							txtPoint.setVisibility(View.INVISIBLE);
							SetEnable(false);
							DrowPoint();
						}
					}
				});

		mypoint_addpoi_type_new = (RadioButton) findViewById(R.id.mypoint_addpoi_type_new);
		mypoint_addpoi_type_change = (RadioButton) findViewById(R.id.mypoint_addpoi_type_change);

		imgpoi[0] = (ImageView) findViewById(R.id.poi_a);
		imgpoi[1] = (ImageView) findViewById(R.id.poi_b);
		imgpoi[2] = (ImageView) findViewById(R.id.poi_c);
		imgpoi[3] = (ImageView) findViewById(R.id.poi_d);
		imgpoi[4] = (ImageView) findViewById(R.id.poi_e);
		editposition_mapview = (EditMyPointMapView) findViewById(R.id.editposition_mapview);
		myPointLayout = (RelativeLayout) findViewById(R.id.editposition_mapviewrelativelayout);
		// addSearchpointlayout looks for poi_a among myPointLayout's children, so it has to run
		// after the markers are in the layout; addmappointlayout inserts the address popup at
		// child index 1.
		addmappointlayout();
		addDialoglayout();
		AddFavoriteDialoglayout();
		addSearchpointlayout();
		click_degreescale = (CSDegreeScale) findViewById(R.id.editposition_degreescale);
		poi_pre = (ImageButton) findViewById(R.id.mypoint_btn_last);
		poi_next = (ImageButton) findViewById(R.id.mypoint_btn_next);
		imgbtndisplay = (ImageButton) findViewById(R.id.myPoint_btn_display);
		imgbtndisplay.setOnClickListener(imgbtndisplaylistener);
		txtPoint = (TextView) findViewById(R.id.txtPoint);
		txtPoint.setVisibility(View.INVISIBLE);
	}

	/*
	 * 我的地点编辑地图
	 */
	private final void setMyPointMapPoint() {
		// Places the current-position marker with its accuracy and sets the scale bar and the
		// pixel radius of the allowed circle for the starting scale.
		Point pit = getQmap().QMapEarthToImage(myPosition);
		myPoint = pit;
		editposition_mapview.setMyPlacePoint(pit.x, pit.y, accuracy);

		MapScale mapScale = getQmap().QMapGetScale(sacleid); // 获取地图比例尺
		editposition_mapview.setScaleWidthAndMeters(mapScale.scalePixels,
				mapScale.scaleMeters);
		editposition_mapview.SetRadius(getQmap().QMapMatchScreenDistance(
				myPosition, DISTANCE));
	}

	/**
	 * Picks the user id by login state: 0 uses the login uid, 1 the auto-login uid, and anything
	 * else keeps "-10000". The type tables are then filled in two levels:
	 * POIAddGetPOITypeLevelCount(0) gives the number of top types, and each top type's own
	 * nPoiTypeID gives its child count. For example, with 3 top types where type 1 has 4 children,
	 * poiaddSortTwo[1] has length 4.
	 */
	private void initMyPointKindData() {
		String id = "-10000";
		int loginstate = Utility.getUidManInstance().Uidm_islogin();
		if (loginstate == 0) {
			id = Utility.getUidManInstance().Uidm_GetLoginuid();
		}
		if (loginstate == 1) {
			id = Utility.getUidManInstance().uidm_getautologinuid();
		}
		mPOIAddClass = new POIAddClass(Utility.getVerManInstance()
				.VmgetProver(), id, nickName);
		mPOIAddClass.POIAdd_Notify(this);
		int nPOITypeLevelCount = mPOIAddClass
				.POIAddGetPOITypeLevelCount(0);
		mTypeOneName = new String[nPOITypeLevelCount];
		mTypeTwoName = new String[nPOITypeLevelCount][];
		poiaddSortOne = new POIAddTypeData[nPOITypeLevelCount];
		poiaddSortTwo = new POIAddTypeData[nPOITypeLevelCount][];
		for (int i = 0; i < nPOITypeLevelCount; i++) {
			poiaddSortOne[i] = mPOIAddClass.POIAddGetPOITypeData(0, i);
			mTypeOneName[i] = poiaddSortOne[i].pPOITypeName;

			int nPOITypeLeveTwoCount = mPOIAddClass
					.POIAddGetPOITypeLevelCount(poiaddSortOne[i].nPoiTypeID);

			poiaddSortTwo[i] = new POIAddTypeData[nPOITypeLeveTwoCount];
			mTypeTwoName[i] = new String[nPOITypeLeveTwoCount];
			for (int j = 0; j < nPOITypeLeveTwoCount; j++) {
				poiaddSortTwo[i][j] = mPOIAddClass.POIAddGetPOITypeData(
						poiaddSortOne[i].nPoiTypeID, j);
				mTypeTwoName[i][j] = poiaddSortTwo[i][j].pPOITypeName;
			}
		}

		mAdapter = new POISortListAdapter();
		mAdapter.notifyDataSetChanged();
		mListView.setAdapter(mAdapter);

		mListView.setOnGroupCollapseListener(mCollapseListener);
		mListView.setOnGroupClickListener(mGroupClickListener);
		mListView.setOnChildClickListener(mChildClickListener);
	}

	/**
	 * The scale bar gets the scale count, the map view reports gestures to this activity, and the
	 * previous and next buttons step through results.
	 */
	private void setMyPointlistener() {
		click_degreescale.setScaleNum(getQmap().QMapGetScaleNum());
		editposition_mapview.setMapEventListener(this);
		poi_pre.setOnClickListener(imgbtnlastlistener);
		poi_next.setOnClickListener(imgbtnnextlistener);
	}

	// 点地图的弹出框布局
	private void addmappointlayout() {
		// Inflated without a parent and added to the map layout at index 1; it stays hidden until
		// a long-press picks a point.
		mayClickLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypoint_editaddress_popup, null).findViewById(
				R.id.mypoint_editaddress_popup);
		mapClickAddress = (TextView) mayClickLayout
				.findViewById(R.id.mypoint_editaddress_text);
		myPointLayout.addView(mayClickLayout, 1);
		mayClickLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Inserts the result-name label right after the poi_a marker in the child order; if poi_a were
	 * not found, indext stays 0 and the label goes in at index 1.
	 */
	private void addSearchpointlayout() {
		int indext = 0, count = this.myPointLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			if (this.myPointLayout.getChildAt(i).getId() == R.id.poi_a) {
				indext = i;
				break;
			}
		}
		SearchPointLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypoint_addmappointlayout, null).findViewById(
				R.id.mypoint_addmappointlayout);
		SearchPointName = (TextView) SearchPointLayout
				.findViewById(R.id.mypoint_addmappoint_text);
		myPointLayout.addView(SearchPointLayout, ++indext);
		SearchPointLayout.setVisibility(View.INVISIBLE);
	}

	// 获取dialog布局文件
	private void addDialoglayout() {
		// The type list lives in a layout that createAlert later shows inside an AlertDialog.
		myPointDialogLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.mypointeditpositiondialog, null)
				.findViewById(R.id.mypoint_positiondialoglayout);
		mListView = (ExpandableListView) myPointDialogLayout
				.findViewById(R.id.addmypoint_list);
	}

	/**
	 * Checking the share box without bind info shows a toast and unchecks it again. When only the
	 * QQ bind flag is set, isBlogSharebySina is cleared and the label changes, so blogShare takes
	 * its second-share path.
	 */
	private void AddFavoriteDialoglayout() {
		myAddFavoriteDialogLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.mypoint_addfavorites, null).findViewById(
						R.id.mypoint_addfavoritesdialoglayout);
		editpoi_issetfavorite = (CheckBox) myAddFavoriteDialogLayout
				.findViewById(R.id.mypoint_addfavoritesdialog_issetfavorite);
		editPoi_blogshare = (CheckBox) myAddFavoriteDialogLayout
				.findViewById(R.id.mypoint_blogshare);
		editPoi_blogshare
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (!bIsHaveBindInfo) {
								showToast("您还未获得微博的绑定信息，请稍候分享。");
								editPoi_blogshare.setChecked(false);
							}
						}
					}
				});
		editPoi_blogshare.setVisibility(View.VISIBLE);
		if (bIsHaveBindInfo) {
			editPoi_blogshare.setChecked(true);
		}
		if (isBindQQBlog && (!isBindSinaBlog)) {
			isBlogSharebySina = false;
			editPoi_blogshare.setText("分享内容到QQ空间");
		}
	}

	/**
	 * Built once and kept in alert; clickDeal shows it again later, and a child click dismisses
	 * it.
	 */
	private AlertDialog createAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择类型");
		builder.setView(myPointDialogLayout);
		alert = builder.create();
		return alert;
	}

	/**
	 * Shows the located icon; imgbtndisplaylistener restores it after recentring.
	 */
	public void locateSucess() {
		imgbtndisplay.setBackgroundResource(R.drawable.haslocate);
	}

	/**
	 * Shows the not-located icon; onTouchMove sets it while the map is dragged.
	 */
	public void locateFailed() {
		imgbtndisplay.setBackgroundResource(R.drawable.hasnolocate);
	}

	/**
	 * myPointEdit UIInterface
	 */
	private final void destroyDialog() {
		// Safe to call with no dialog open; every new dialog and every callback starts by calling
		// it.
		if (selfDialog != null) {
			selfDialog.dismiss();
			selfDialog = null;
		}
	}

	/**
	 * Builds the message dialog for dialogIndex. The eight error ids take their text from TXT_MSG
	 * and a crying face. The loading, search and commit ids show progress with a cancel button.
	 * The three confirmation ids (add, too short, private) get two buttons and every other id gets
	 * one.
	 */
	private void dialogAidog() {
		destroyDialog();
		int button1Id = R.string.dialog_ok;
		int button2Id = R.string.dialog_cancel;
		int stateId = R.drawable.dog_face_laugh;
		String prompt = "";
		switch (dialogIndex) {
		case DIALOG_ANALYSIS_ERR:
		case DIALOG_CLIENT_ERR:
		case DIALOG_CLIENT_PARAM_ERR:
		case DIALOG_NET_ERR:
		case DIALOG_NOCOUNT_ERR:
		case DIALOG_OTHER_ERR:
		case DIALOG_READ_INDEX_ERR:
		case DIALOG_NOT_DISTANCE:
			prompt = TXT_MSG[dialogIndex];
			stateId = R.drawable.dog_face_cry;
			break;
		case DIALOG_LOADING:
			prompt = TXT_MSG[dialogIndex];
			stateId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_cancel;
			break;
		case DIALOG_LISTCHANGE_POISERACH:
			prompt = "正在确认附近是否有该点，请稍候...";
			stateId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_cancel;
			break;
		case DIALOG_LISTCHANGE_POIADD:
			if (isAddNewPOI) {
				prompt = "正在添加新地点，请稍候...";
			} else {
				prompt = "正在给已有的地点补充图片，请稍候...";
			}
			stateId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_cancel;
			break;
		case DIALOG_LISTCHANGE_PRIVATE_PRE:
			prompt = "为了保护您的隐私，请输入非私人化的名称，谢谢！";
			stateId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_iknow;
			break;
		case DIALOG_LISTCHANGE_PRIVATE_BACK:
			prompt = "您输入的新地点名称可能太私人化，可能不会发布哦。";
			button1Id = R.string.dialog_nextadd;
			button2Id = R.string.dialog_reinput;
			stateId = R.drawable.dog_face_cry;
			break;
		case DIALOG_LISTCHANGE_PRIVATE_ADD:
			button1Id = R.string.dialog_ok;
			button2Id = R.string.dialog_cancel;
			stateId = R.drawable.dog_face_laugh;
			if (isAddNewPOI) {
				prompt = "是否添加新地点？";
			} else {
				prompt = "是否将图片补充到已有地点？";
			}
			break;
		case DIALOG_LISTCHANGE_PRIVATE_TOOSORT:
			prompt = "您输入的新地点名称太简单，可能会影响发布哦。";
			button1Id = R.string.dialog_nextadd;
			button2Id = R.string.dialog_reinput;
			stateId = R.drawable.dog_face_cry;
			break;
		default:
			break;
		}

		View.OnClickListener twoClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// First button: after a short or private-name warning the search runs anyway, and
				// after the add confirmation the favorite dialog opens.
				if (v.getId() == R.id.dialog_self_yesandno_button1) {
					destroyDialog();
					switch (dialogIndex) {
					case DIALOG_LISTCHANGE_PRIVATE_BACK:
					case DIALOG_LISTCHANGE_PRIVATE_TOOSORT:
						mPOIName = pPOISearchName;
						// Same around-search request InitSearch sends, centred on myPosition.
						if (!mPOIService.POIServiceKeyWordRequestByAround(
								mPOIName, myPosition.lon, myPosition.lat,
								DISTANCE, myPosition.lon, myPosition.lat, true)) {
							showToast("搜索请求失败，请稍候重试！");
						} else {
							ShowSearchDialog();
						}
						break;
					case DIALOG_LISTCHANGE_PRIVATE_ADD:
						// 添加到收藏
						if (misAddFavoritesDialog != null) {
							misAddFavoritesDialog.show();
						} else {
							ShowIsAddFavoriteDialog().show();
						}
						break;

					default:
						break;
					}
				} else if (v.getId() == R.id.dialog_self_yesandno_button2) {
					dialogBackAndCancel();
				}
			}
		};

		DialogInterface.OnCancelListener twoCancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogBackAndCancel();
			}
		};

		// The single button acts as cancel, so on the loading and progress ids it also aborts the
		// running request.
		View.OnClickListener oneClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					dialogBackAndCancel();
				}
			}
		};

		// DialogUtils receives the chosen face and button strings; twoCancelListener handles
		// dismissal by back in both forms.
		if (dialogIndex == DIALOG_LISTCHANGE_PRIVATE_ADD
				|| dialogIndex == DIALOG_LISTCHANGE_PRIVATE_TOOSORT
				|| dialogIndex == DIALOG_LISTCHANGE_PRIVATE_BACK) {
			selfDialog = DialogUtils.showYesOrNoSelfDialog(this, prompt,
					twoClickListener, twoCancelListener, stateId, button1Id,
					button2Id);
		} else {
			selfDialog = DialogUtils.showYesSelfDialog(this, prompt,
					oneClickListener, twoCancelListener, stateId, button1Id);
		}

	}

	/**
	 * Undoes whatever the current dialog was waiting on: progress ids cancel the search or stop
	 * the add, and the private and too-short ids clear the name field selected by txttype (1 for
	 * the front search box, otherwise the form box). The dialog is closed in every case.
	 */
	private void dialogBackAndCancel() {

		switch (dialogIndex) {
		case DIALOG_LOADING:
			if (mPOIService != null) {
				mPOIService.POIServiceCancel();
			}
			break;
		case DIALOG_LISTCHANGE_POISERACH:
			if (mPOIService != null) {
				mPOIService.POIServiceCancel();
			}
			break;
		case DIALOG_LISTCHANGE_POIADD:
			if (mPOIAddClass != null) {
				mPOIAddClass.POIAddStop();
			}
			break;
		case DIALOG_LISTCHANGE_PRIVATE_BACK:

			if (txttype == 1) {
				etxtSearchName1.setText("");
			} else {
				etxtSearchName2.setText("");
			}
			break;
		case DIALOG_LISTCHANGE_PRIVATE_TOOSORT:
			if (txttype == 1) {
				etxtSearchName1.setText("");
			} else {
				etxtSearchName2.setText("");
			}
			break;
		default:
			break;
		}
		destroyDialog();
	}

	/**
	 * 搜索
	 */
	private void InitSearch(int etxttype) {
		// Checks the name before searching: empty gives a toast, an exact private word opens the
		// blocking notice, a weight below 5 opens the too-short warning, and a leading 我 or
		// trailing 家 opens the private warning; otherwise the search is sent. For example 家 is
		// blocked, 超市 weighs 4 and is warned as too short, 我的超市 weighs 8 and is warned as private,
		// and ABCDE weighs 5 and is searched. txttype records which box the name came from.
		txttype = etxttype;
		if (mPOIService == null) {
			mPOIService = new POIService(Utility.getVerManInstance()
					.VmgetProver());
		}
		// Cached results are cleared and this activity is registered for callbacks on each search,
		// since the service is reused between searches.
		mPOIService.POIServiceCleanCache();
		mPOIService.POIServiceNotify(this);
		boolean bRet = mPOIService.POIServiceSetStartEndIndex(POISEARCH_NUMBER);
		if (bRet == false) {
			showToast("设置请求数量失败！");
		} else {
			if (etxttype == 1) {
				pPOISearchName = etxtSearchName1.getText().toString();
			} else {
				pPOISearchName = etxtSearchName2.getText().toString();
			}
			if (pPOISearchName.equals("")) {
				showToast("搜索添加点的名称不能为空");
			} else {
				if (ISShowNOTDialog(pPOISearchName)) {
					dialogIndex = DIALOG_LISTCHANGE_PRIVATE_PRE;
					dialogAidog();
				} else if (getWordCount(pPOISearchName) < 5) {
					dialogIndex = DIALOG_LISTCHANGE_PRIVATE_TOOSORT;
					dialogAidog();
				} else if (ISShowPrivateDialog(pPOISearchName)) {
					dialogIndex = DIALOG_LISTCHANGE_PRIVATE_BACK;
					dialogAidog();
				} else {
					mPOIName = pPOISearchName;
					if (!mPOIService.POIServiceKeyWordRequestByAround(mPOIName,
							myPosition.lon, myPosition.lat, DISTANCE,
							myPosition.lon, myPosition.lat, true)) {
						showToast("搜索请求失败，请稍候重试！");
					} else {
						ShowSearchDialog();
					}
				}
			}
		}
	}

	/**
	 * Exact matches only; a longer name containing one of these words is left to the later checks.
	 */
	private boolean ISShowNOTDialog(String searchName) {
		if (searchName.equals("家") || searchName.equals("宿舍")
				|| searchName.equals("住处") || searchName.equals("公司")
				|| searchName.equals("单位") || searchName.equals("工作")
				|| searchName.equals("上班")) {
			return true;
		}
		return false;
	}

	/**
	 * Both checks read a single character, so the name must be non-empty; InitSearch rejects empty
	 * names first.
	 */
	private boolean ISShowPrivateDialog(String searchName) {
		if (searchName.substring(0, 1).equals("我")) {
			return true;
		}
		if (searchName.substring(searchName.length() - 1, searchName.length())
				.equals("家")) {
			return true;
		}
		return false;
	}

	/**
	 * Weighs each char by its code point: 0 to 255 count 1, anything else counts 2. For example
	 * KFC店 weighs 3 + 2 = 5, which just passes the check in InitSearch.
	 */
	public int getWordCount(String s) {
		int length = 0;
		for (int i = 0; i < s.length(); i++) {
			int ascii = Character.codePointAt(s, i);
			if (ascii >= 0 && ascii <= 255)
				length++;
			else
				length += 2;

		}
		return length;

	}

	/**
	 * Shows the cancellable progress dialog that the search callbacks close.
	 */
	private final void ShowSearchDialog() {
		dialogIndex = DIALOG_LISTCHANGE_POISERACH;
		dialogAidog();
	}

	private final void showToast(String _text) {
		Toast.makeText(this, _text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Recentres the map on myPosition and switches the icon back to located.
	 */
	private View.OnClickListener imgbtndisplaylistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			imgbtndisplay.setEnabled(true);
			FrameActivity.getQmapTool().QMapBrowseToolMoveMap(myPosition);
			locateSucess();
		}
	};

	/**
	 * Projects each result into screen pixels, places marker i there, and positions the name label
	 * over result Checkitem. It reuses the single post field instead of allocating a Position per
	 * result, and Get_BrowseVMapDta calls it on each frame in existing-place mode so the markers
	 * follow pans and zooms.
	 */
	private void DrowPoint() {
		long x, y;
		for (int i = 0; i < mResultList.size(); i++) {
			post.lon = mResultList.get(i).poiServiceBaseData.lon;
			post.lat = mResultList.get(i).poiServiceBaseData.lat;
			Point searchPoint = getQmap().QMapEarthToImage(post);
			x = searchPoint.x;
			y = searchPoint.y;
			setSignPoint(x, y, i);
			if (i == Checkitem) {
				SetSearchPointName(x, y);
			}
		}
	}

	private Position post = new Position();

	/**
	 * Margins put the marker's bottom centre on the point: x 200 with width 40 gives left 180, and
	 * y 300 with height 50 gives top 250. Indexes above 4 are ignored because there are only five
	 * markers.
	 */
	private void setSignPoint(long _x, long _y, int index) {
		if (index <= 4) {
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imgpoi[index]
					.getLayoutParams();
			params1.setMargins((int) _x - imgpoi[index].getWidth() / 2,
					(int) _y - imgpoi[index].getHeight(), -200, -200);
			imgpoi[index].setLayoutParams(params1);
			imgpoi[index].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Measured with UNSPECIFIED specs to get the label's natural size before layout, then placed
	 * centred over the point, its bottom 35 pixels above it; for example y 300 with measured
	 * height 40 gives top 225. Nothing happens while the label is not shown.
	 */
	private void SetSearchPointName(long _x, long _y) {
		if (SearchPointLayout.isShown()) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) SearchPointLayout
					.getLayoutParams();
			SearchPointName.setText(mResultList.get(Checkitem).poiServiceBaseData.pName);
			SearchPointLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			params.setMargins((int) _x - SearchPointLayout.getMeasuredWidth()
					/ 2, (int) _y - SearchPointLayout.getMeasuredHeight() - 35,
					-SearchPointLayout.getWidth(), -200);
			SearchPointLayout.setLayoutParams(params);
		}

	}

	/**
	 * Copies the front search name into the form's name box so both show the searched name.
	 */
	private void SetSearchConent() {
		etxtSearchName2.setText(etxtSearchName1.getText().toString());
	}

	/**
	 * false makes the form read-only for an existing place, moving focus to the name box first;
	 * all markers are hidden and, in read-only mode, re-shown once per current result.
	 */
	private void SetEnable(boolean isenble) {
		if (isenble == false) {
			etxtPhoneNumber.clearFocus();
			etxtAddress.clearFocus();
			etxtSearchName2.requestFocus();
		}
		etxtPhoneNumber.setEnabled(isenble);
		etxtPhoneNumber.setClickable(isenble);
		etxtAddress.setEnabled(isenble);
		etxtAddress.setClickable(isenble);
		mypoint_select_type_text.setEnabled(isenble);
		mypoint_select_type_choose.setEnabled(isenble);

		for (int i = 0; i < 5; i++) {
			imgpoi[i].setVisibility(View.GONE);
		}
		if (mResultList != null && !isenble) {
			for (int i = 0; i < mResultList.size(); i++) {
				imgpoi[i].setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fills the form from result _checkitem, which must be a valid index into mResultList.
	 */
	private void SetPOIInfo(int _checkitem) {
		etxtPhoneNumber
				.setText(mResultList.get(_checkitem).poiServiceBaseData.pPhoneNumber);
		etxtAddress.setText(mResultList.get(_checkitem).poiServiceBaseData.pAddress);
		mypoint_select_type_text
				.setText(mResultList.get(_checkitem).poiServiceCodeData.pCodeString);
		txtCity.setText(mResultList.get(_checkitem).poiServiceBaseData.pAreaName);
	}

	/**
	 * After the map tool handles the zoom request, the scale id is read back rather than assumed,
	 * and both scale bars and the circle radius are refreshed because the pixel radius depends on
	 * the scale.
	 */
	private void RouteMapEnlargeEvent() {
		this.getQmapTool().QMapToolHandle(512, 0, 0);
		int scaleid = this.getQmap().QMapGetScaleID();

		MapScale mapscale = this.getQmap().QMapGetScale(scaleid);
		click_degreescale.setScaleWidthAndMeters(mapscale.scalePixels,
				mapscale.scaleMeters);
		editposition_mapview.setScaleWidthAndMeters(mapscale.scalePixels,
				mapscale.scaleMeters);
		editposition_mapview.SetRadius(getQmap().QMapMatchScreenDistance(
				myPosition, DISTANCE));
	}

	/**
	 * At or below SCALE_RANGE only a redraw happens: scale id 12 stays put, while 13 zooms out and
	 * refreshes the scale bars and radius like RouteMapEnlargeEvent.
	 */
	private void RouteMapReduceEvent() {
		if (getQmap().QMapGetScaleID() <= SCALE_RANGE) {
			editposition_mapview.invalidate();
		} else {
			this.getQmapTool().QMapToolHandle(513, 0, 0);

			int tt_scaleid = this.getQmap().QMapGetScaleID();

			MapScale mapscale = this.getQmap().QMapGetScale(tt_scaleid);
			click_degreescale.setScaleWidthAndMeters(mapscale.scalePixels,
					mapscale.scaleMeters);
			editposition_mapview.setScaleWidthAndMeters(mapscale.scalePixels,
					mapscale.scaleMeters);
			editposition_mapview.SetRadius(getQmap().QMapMatchScreenDistance(
					myPosition, DISTANCE));
		}
	}

	/**
	 * Built once and kept in misAddFavoritesDialog. Confirm reads both check boxes, then shows the
	 * progress dialog before the commit call so the result callback's destroyDialog closes it. The
	 * back button only dismisses.
	 */
	private final AlertDialog ShowIsAddFavoriteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isaddfavorit = editpoi_issetfavorite.isChecked();
				isshare = editPoi_blogshare.isChecked();
				if (isAddNewPOI) {// add poi
					ShowCommitDialog();
					CommitNewData();
				} else {// fix poi
					ShowCommitDialog();
					CommitOldData();
				}
			}
		});
		builder.setView(myAddFavoriteDialogLayout);
		misAddFavoritesDialog = builder.create();
		return misAddFavoritesDialog;
	}

	/**
	 * Commit progress; the message depends on isAddNewPOI.
	 */
	private final void ShowCommitDialog() {
		dialogIndex = DIALOG_LISTCHANGE_POIADD;
		dialogAidog();
	}

	/**
	 * Shrinks the photo, joins the city and address text, and sends the add request. Without a
	 * long-press choice the place goes at myPosition. Otherwise the chosen point must pass
	 * POIAddIsTrueDistance, and on failure the out-of-range message replaces the progress dialog
	 * and nothing is sent. pPhoto must be non-null here, which the accept button ensures.
	 */
	private final void CommitNewData() {
		ScalingPhotoSize();
		this.phoneNum = etxtPhoneNumber.getText().toString().trim();
		address = txtCity.getText().toString().trim()
				+ etxtAddress.getText().toString().trim();
		if (mapselected_pos.lon <= 0 && mapselected_pos.lat <= 0) {
			mPOIAddClass.POIAdd_Add_Quest(myPosition.lon, myPosition.lat,
					isaddfavorit, mPOIName, nPoiTypeID, myPosition.lon,
					myPosition.lat, address, null, phoneNum, null, pPhoto,
					pPhoto.length);
		} else {
			if (!mPOIAddClass.POIAddIsTrueDistance(mapselected_pos.lon,
					mapselected_pos.lat, myPosition.lon, myPosition.lat)) {
				dialogIndex = DIALOG_NOT_DISTANCE;
				dialogAidog();
			} else {
				mPOIAddClass.POIAdd_Add_Quest(mapselected_pos.lon,
						mapselected_pos.lat, isaddfavorit, mPOIName,
						nPoiTypeID, mapselected_pos.lon, mapselected_pos.lat,
						address, null, phoneNum, null, pPhoto, pPhoto.length);
			}
		}
	}

	/**
	 * Saves the chosen result's position, id and name before sending the fix request, because
	 * AddFavorit and blogShare read them after the reply arrives.
	 */
	private final void CommitOldData() {
		ScalingPhotoSize();
		this.phoneNum = etxtPhoneNumber.getText().toString().trim();
		address = txtCity.getText().toString().trim()
				+ etxtAddress.getText().toString().trim();

		oldposition.lon = mResultList.get(Checkitem).poiServiceBaseData.lon;
		oldposition.lat = mResultList.get(Checkitem).poiServiceBaseData.lat;
		oldpoigid = (int) mResultList.get(Checkitem).poiServiceBaseData.poigid;
		mPOIName = mResultList.get(Checkitem).poiServiceBaseData.pName;
		mPOIAddClass.POIAdd_Fix_Quest(
				mResultList.get(Checkitem).poiServiceBaseData.lon,
				mResultList.get(Checkitem).poiServiceBaseData.lat, isaddfavorit,
				(int) mResultList.get(Checkitem).poiServiceBaseData.poigid,
				mResultList.get(Checkitem).poiServiceBaseData.nSource, null,
				null, null, null, pPhoto, pPhoto.length);
	}

	/**
	 * Closes the progress dialog and reports the result. Events 0 to 4 and 6 show a toast and
	 * leave the form open for another try. Event 5 (new place added) and event 7 (existing place
	 * fixed) add the favorite if asked, share, tear down and finish; a new place has no id yet, so
	 * 0 is stored.
	 */
	public void POIAddNotifyFnCallBack(int nPOIAddEvent) {
		destroyDialog();
		switch (nPOIAddEvent) {
		case 0:
			showToast("错误");
			break;
		case 1:
			showToast("网络错误");
			break;
		case 2:
			showToast("请求成功，没有添加或者修补过POI点");
			break;
		case 3:
			showToast("请求成功，已经添加或者修补过POI点");
			break;
		case 4:
			showToast("请求成功，上传添加失败");
			break;
		case 5:
			if (isaddfavorit) {
				AddFavorit(5, 0);
			}
			destroyDialog();
			Toast.makeText(this, "请求成功，上传添加成功，等待审核", Toast.LENGTH_LONG)
					.show();
			blogShare();
			this.DestroyAPP();
			finish();
			break;
		case 6:
			showToast("请求成功，修补失败");
			break;
		case 7:
			if (isaddfavorit) {
				AddFavorit(7, oldpoigid);
			}
			destroyDialog();
			Toast.makeText(this, "请求成功，修补成功，等待审核", Toast.LENGTH_LONG)
					.show();
			blogShare();
			this.DestroyAPP();
			finish();
			break;
		default:
			break;
		}
	}

	// ADD a favorite
	public void AddFavorit(int requesttype, int poigid) {
		// When the record store reports full, the record with id 99 is deleted before the new one
		// is added. An empty address falls back to the unknown-position string; the position
		// follows the same fallback as the commit for type 5 and uses oldposition for type 7.
		if (Utility.getRecordPoi().RPOIdataisfull()) {
			Utility.getRecordPoi().RPOIdatadelbyid(99);
		}
		RecordPoiData recordPoiData = new RecordPoiData();
		recordPoiData.poigid = poigid;
		recordPoiData.tirosid = 0;
		if (address != null && !"".equals(address)) {
			recordPoiData.address = address;
		} else {
			recordPoiData.address = this.getResources().getString(R.string.unknown_position);
		}
		recordPoiData.poi = mPOIName;
		recordPoiData.phone = phoneNum;
		Position _p = new Position();
		recordPoiData.post = _p;
		switch (requesttype) {
		case 5:
			if (mapselected_pos.lon <= 0 && mapselected_pos.lat <= 0) {
				recordPoiData.post.lon = myPosition.lon;
				recordPoiData.post.lat = myPosition.lat;
			} else {
				recordPoiData.post.lon = mapselected_pos.lon;
				recordPoiData.post.lat = mapselected_pos.lat;
			}
			break;
		case 7:
			recordPoiData.post.lon = oldposition.lon;
			recordPoiData.post.lat = oldposition.lat;
			break;
		default:
			break;
		}
		Utility.getRecordPoi().RPOIadddata(recordPoiData);
	}

	/**
	 * This overload has no work to do here.
	 */
	public void POIServiceNotifyCallBack(int nTypeEvent) {

	}

	/**
	 * Which search box the last search came from; dialogBackAndCancel clears that box.
	 */
	private int txttype;

	/**
	 * Maps service error codes to error dialogs. Code 4 opens no dialog: the form switches to
	 * adding a new place with empty fields and hidden results, and a toast invites the user to add
	 * it. Codes not listed only close the progress dialog.
	 */
	public void POIServiceNotifyCallBack(int nTypeEvent, int errorCode) {
		destroyDialog();
		switch (errorCode) {
		case 1:
			dialogIndex = DIALOG_NET_ERR;
			dialogAidog();
			break;
		case 2:
			dialogIndex = DIALOG_CLIENT_ERR;
			dialogAidog();
			break;
		case 5:
			dialogIndex = DIALOG_CLIENT_PARAM_ERR;
			dialogAidog();
			break;
		case 6:
			dialogIndex = DIALOG_READ_INDEX_ERR;
			dialogAidog();
			break;
		case 7:
			dialogIndex = DIALOG_ANALYSIS_ERR;
			dialogAidog();
			break;
		case 8:
			dialogIndex = DIALOG_OTHER_ERR;
			dialogAidog();
			break;
		case 4:
			mPOI_Search_Layout.setVisibility(View.GONE);
			SetEnable(true);
			isAddNewPOI = true;
			btnOk.setEnabled(false);
			etxtSearchName1.setFocusable(true);
			radgrpSearchType.setVisibility(View.GONE);
			mypoint_text2.setVisibility(View.VISIBLE);
			SearchPointLayout.setVisibility(View.INVISIBLE);
			etxtPhoneNumber.setText("");
			etxtAddress.setText("");
			mypoint_select_type_text.setText("");
			poi_pre.setVisibility(View.INVISIBLE);
			poi_next.setVisibility(View.INVISIBLE);
			btnSearch.setFocusable(true);
			txtPoint.setVisibility(View.INVISIBLE);
			Toast.makeText(this, "附近没有该点，请添加吧", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * On a result list the form switches to attaching the photo to an existing place. If checking
	 * mypoint_addpoi_type_change changes the group's selection, radgrpSearchType's listener runs
	 * once mResultList and Checkitem have been replaced. The DrowPoint and SetPOIInfo calls at the
	 * end then redraw with the new data. A null dataList keeps the previous results.
	 */
	public void POIServiceNotifyCallBack(int nTypeEvent, POICityList[] cityList,
			int cityCnt, Object[] dataList, int dataCnt) {
		mPOI_Search_Layout.setVisibility(View.GONE);
		btnOk.setEnabled(true);
		destroyDialog();
		radgrpSearchType.setVisibility(View.VISIBLE);
		poi_pre.setVisibility(View.VISIBLE);
		poi_next.setVisibility(View.VISIBLE);
		SearchPointLayout.setVisibility(View.VISIBLE);
		mayClickLayout.setVisibility(View.INVISIBLE);
		txtPoint.setVisibility(View.INVISIBLE);
		mypoint_text2.setVisibility(View.GONE);
		isAddNewPOI = false;
		for (int i = 0; i < 5; i++) {
			imgpoi[i].setVisibility(View.GONE);
		}
		// Results are copied in order, so marker i and mResultList index i refer to the same
		// place.
		if (dataList != null) {
			mResultList.clear();
			for (int i = 0; i < dataList.length; i++) {
				mResultList.add((POIServicePoint) dataList[i]);
			}

		}
		SetEnable(false);
		int ndistance = 0;
		// Picks the nearest result by distance: distances 120, 40 and 90 give Checkitem 1.
		for (int j = 0; j < mResultList.size(); j++) {
			if (j == 0) {
				ndistance = mResultList.get(j).poiServiceBaseData.distance;
				Checkitem = j;
			} else {
				if (ndistance > mResultList.get(j).poiServiceBaseData.distance) {
					ndistance = mResultList.get(j).poiServiceBaseData.distance;
					Checkitem = j;
				}
			}

		}
		// With 3 results and Checkitem 1 both buttons are enabled; with Checkitem 0 only next is.
		poi_pre.setEnabled(false);
		if (mResultList.size() <= 1) {
			poi_pre.setEnabled(false);
			poi_next.setEnabled(false);
		} else if (Checkitem <= 0) {
			poi_next.setEnabled(true);
		} else {
			poi_pre.setEnabled(true);
			if (Checkitem < mResultList.size() - 1) {
				poi_next.setEnabled(true);
			}
		}
		// Unchecking new before checking change keeps the radio group with a single checked
		// button.
		mypoint_addpoi_type_new.setChecked(false);
		mypoint_addpoi_type_change.setChecked(true);
		DrowPoint();
		SetPOIInfo(Checkitem);
	}

	/**
	 * Int payloads are not used.
	 */
	public void Get_PSTDescirptionData(int event, int pvData, int type) {

	}

	/**
	 * Event 3 carries the address of the long-pressed point: it fills the popup and the city box,
	 * and the popup is re-measured and centred above the chosen point. Event 2 puts the
	 * network-error text in the popup. Nothing is done for event 3 once the map is gone.
	 */
	public void Get_PSTDescirptionData(int event, PSTDescriptionInfo pvData,
			int type) {
		if (event == 3) {
			if (!qmapISNull()) {
				mapClickAddress.setText(pvData.pDescription);
				txtCity.setText(pvData.pDescription);
				mayClickLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
						0, View.MeasureSpec.UNSPECIFIED));
				mapselect_populength = mayClickLayout.getMeasuredWidth();
				Point p = getQmap().QMapEarthToImage(mapselected_pos);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mayClickLayout
						.getLayoutParams();
				params.setMargins((int) p.x - mapselect_populength / 2,
						(int) p.y - mayClickLayout.getHeight(), -mayClickLayout
								.getWidth(), -200);
				mayClickLayout.setLayoutParams(params);
			}
		} else if (event == 2) {
			mapClickAddress.setText("网络错误");
		}
	}

	/**
	 * Touch down, up and move are forwarded to the map tool with their screen coordinates.
	 */
	public void onTouchDown(int x, int y) {
		this.getQmapTool().QMapToolHandle(256, x, y);
	}

	public void onTouchUp(int x, int y) {
		this.getQmapTool().QMapToolHandle(258, x, y);
	}

	/**
	 * Dragging moves the map off the current position, so the button changes to the not-located
	 * icon.
	 */
	public void onTouchMove(int x, int y) {
		this.locateFailed();
		this.getQmapTool().QMapToolHandle(257, x, y);
	}

	public void onMultitouchZoomIn() {
		RouteMapEnlargeEvent();
	}

	public void onMultitouchZoomOut() {
		RouteMapReduceEvent();
	}

	/**
	 * Besides zooming, the map size and centre point are sent again, as setPortraitConfig does.
	 */
	public void onDoubleclickZoomIn() {
		RouteMapEnlargeEvent();
		mappoint.x = DeviceInfo.drawableWidth / 2;
		mappoint.y = DeviceInfo.drawableHeight / 2;
		this.getQmapTool().QMapTool_MapSize(DeviceInfo.drawableWidth,
				DeviceInfo.drawableHeight, mappoint);
	}

	/**
	 * Reports zoom as available in both directions; RouteMapReduceEvent enforces the lower limit
	 * itself.
	 */
	public boolean zoomIsOut() {
		return true;
	}

	public boolean zoomIsIn() {
		return true;
	}

	/**
	 * Only while adding a new place. The press must fall inside the circle around myPoint: with
	 * myPoint at (400, 300) a press at (460, 380) is 100 pixels away and is accepted only if the
	 * radius exceeds 100. An accepted press shows the popup with placeholder text, cancels any
	 * pending address lookup and requests the new point's address, which Get_PSTDescirptionData
	 * fills in.
	 */
	public void onLongPress(int x, int y) {
		if (this.isAddNewPOI && !qmapISNull()) {
			float radius = getQmap().QMapMatchScreenDistance(myPosition,
					DISTANCE);
			Point p = new Point();
			p.x = x;
			p.y = y;
			if (Math.sqrt((p.x - myPoint.x) * (p.x - myPoint.x)
					+ (p.y - myPoint.y) * (p.y - myPoint.y)) < radius) {
				mapselected_pos = getQmap().QMapImageToEarth(p);
				mapClickAddress.setText(R.string.tv_mapselectedinit);
				mayClickLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
						0, View.MeasureSpec.UNSPECIFIED));
				mapselect_populength = mayClickLayout.getMeasuredWidth();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mayClickLayout
						.getLayoutParams();
				params
						.setMargins(x - mapselect_populength / 2, y
								- mayClickLayout.getHeight(), -mayClickLayout
								.getWidth(), -200);
				mayClickLayout.setLayoutParams(params);
				mayClickLayout.setVisibility(View.VISIBLE);
				if (mapselected_pos != null) {
					pstd.PSTDescriptionCancel();
					pstd.PSTDescriptionRequest(mapselected_pos, 5);
				}
			} else {
				showToast("已超出范围，请在圈内纠正位置！");
			}
		}
	}

	/**
	 * A tap hides the address popup; the chosen position in mapselected_pos is kept.
	 */
	public void onSingleClick(int x, int y) {
		mayClickLayout.setVisibility(View.INVISIBLE);
		txtCity.setHint("城市");
	}

	public void onMultitouchDown() {

	}

	public void onMultitouchUp() {
	}

	public void Get_BrowseVMapData(int event, int pvData) {

	}

	/**
	 * Event 1 delivers a new map image. Because panning moves everything, myPoint, the popup and
	 * the current-position marker are recomputed from the stored earth positions, and result
	 * markers are redrawn in existing-place mode.
	 */
	public void Get_BrowseVMapDta(int event, Image img) {
		if (isAcceptMapData && event == 1) {
			editposition_mapview.image = img;
			Point pit = getQmap().QMapEarthToImage(myPosition);
			Point mapselectedpoint = getQmap().QMapEarthToImage(
					mapselected_pos);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mayClickLayout
					.getLayoutParams();
			params.setMargins((int) mapselectedpoint.x - mayClickLayout.getWidth()/2,
					(int) mapselectedpoint.y - mayClickLayout.getHeight(),
					-mayClickLayout.getWidth(), -200);
			mayClickLayout.setLayoutParams(params);
			myPoint = pit;
			editposition_mapview.setMyPlacePoint(pit.x, pit.y, accuracy);
			editposition_mapview.invalidate();
			if (!isAddNewPOI) {
				DrowPoint();
			}
		}
	}

	/**
	 * View holder for a second-level type row.
	 */
	private class POIServicePointHolder {
		TextView secordCategoryName;
		ImageView secordCategorySign;

	}

	/**
	 * View holder for a top-level type row.
	 */
	private class POICityHolder {
		TextView firstCategoryName;
		ImageView firstCategoryState;
	}

	/**
	 * Presents the type tables: groups are top-level types and children their subtypes. getChild
	 * and getGroup return null, so callers index the arrays by position, as mChildClickListener
	 * does.
	 */
	private class POISortListAdapter extends BaseExpandableListAdapter {

		private LayoutInflater mInflater = LayoutInflater
				.from(PhotographActivity.this);

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			POIServicePointHolder holder;
			// A recycled view is reused only if its tag is this holder type; otherwise a fresh row
			// is inflated.
			if ((convertView != null) && (convertView.getTag() != null)
					&& (convertView.getTag() instanceof POIServicePointHolder)) {
				holder = (POIServicePointHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(
						R.layout.around_search_category_secondgroup, null);
				holder = new POIServicePointHolder();
				holder.secordCategorySign = (ImageView) convertView
						.findViewById(R.id.around_search_category_secondgroup_left);
				holder.secordCategoryName = (TextView) convertView
						.findViewById(R.id.around_search_category_secondgroup_middle);

				convertView.setTag(holder);
			}
			holder.secordCategoryName
					.setText(mTypeTwoName[groupPosition][childPosition]);
			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			return poiaddSortTwo[groupPosition].length;
		}

		public Object getGroup(int groupPosition) {
			return null;
		}

		public int getGroupCount() {
			return poiaddSortOne.length;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			POICityHolder holder;

			if ((convertView != null) && (convertView.getTag() != null)
					&& (convertView.getTag() instanceof POICityHolder)) {
				holder = (POICityHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(
						R.layout.around_search_category_group, null);
				holder = new POICityHolder();
				holder.firstCategoryName = (TextView) convertView
						.findViewById(R.id.around_search_category_group_middle);

				// Overrides the group text's layout so the label sits 30 pixels down in a
				// 40-pixel-high box.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.firstCategoryName
						.getLayoutParams();
				params.topMargin = 30;
				params.height = 40;
				params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				holder.firstCategoryName.setLayoutParams(params);

				holder.firstCategoryState = (ImageView) convertView
						.findViewById(R.id.around_search_category_group_right);
				convertView.setTag(holder);
			}
			holder.firstCategoryName.setText(mTypeOneName[groupPosition]);
			if (isExpanded) {
				holder.firstCategoryState.setImageResource(R.drawable.group_expand);
			} else {
				holder.firstCategoryState.setImageResource(R.drawable.group_close);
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
	 * Gates the OK button: when adding a new place it needs a non-blank type, which is set by a
	 * type-list click, and when fixing an existing place any change enables it.
	 */
	private TextWatcher textwatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			if (!isAddNewPOI) {
				btnOk.setEnabled(true);
			} else {
				if (mypoint_select_type_text.getText().toString().trim().equals(
						"")) {
					btnOk.setEnabled(false);
				} else {
					btnOk.setEnabled(true);
				}
			}
		}
	};

	/**
	 * Steps to the previous result: with 3 results and Checkitem 2 it moves to 1, refreshes the
	 * form and markers, and leaves both buttons enabled.
	 */
	private View.OnClickListener imgbtnlastlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mResultList.size() <= 1) {
				poi_pre.setEnabled(false);
				poi_next.setEnabled(false);
			} else {
				if (Checkitem > 0) {
					Checkitem--;
					SetPOIInfo(Checkitem);
					DrowPoint();
				}

				if (Checkitem <= 0) {
					poi_pre.setEnabled(false);
					poi_next.setEnabled(true);
				} else {
					poi_pre.setEnabled(true);
					if (Checkitem < mResultList.size() - 1) {
						poi_next.setEnabled(true);
					}
				}
			}
		}
	};

	/**
	 * Steps to the next result: with 2 results and Checkitem 0 it moves to 1, the last one, so
	 * next is disabled and previous enabled.
	 */
	private View.OnClickListener imgbtnnextlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mResultList.size() <= 1) {
				poi_pre.setEnabled(false);
				poi_next.setEnabled(false);
			} else {
				if (Checkitem < mResultList.size() - 1) {
					Checkitem++;
					SetPOIInfo(Checkitem);
					DrowPoint();
				}

				if (Checkitem >= mResultList.size() - 1) {
					poi_pre.setEnabled(true);
					poi_next.setEnabled(false);
				} else {
					poi_next.setEnabled(true);
					if (Checkitem > 0) {
						poi_pre.setEnabled(true);
					}
				}
			}
		}
	};

	private ExpandableListView.OnGroupCollapseListener mCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
		public void onGroupCollapse(int groupPosition) {

		}
	};

	/**
	 * Returning false lets the list expand and collapse groups by itself.
	 */
	private ExpandableListView.OnGroupClickListener mGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			return false;
		}
	};

	/**
	 * Highlights and remembers the tapped row, closes the dialog, and puts the subtype's name in
	 * the type field, which runs textwatcher, and its id in nPoiTypeID.
	 */
	private ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			v.setBackgroundColor(16777155);
			itemView = v;
			alert.dismiss();
			mypoint_select_type_text
					.setText(mTypeTwoName[groupPosition][childPosition]);
			nPoiTypeID = poiaddSortTwo[groupPosition][childPosition].nPoiTypeID;
			return false;
		}
	};
	/**
	 * Form clicks: a thumbnail returns to the camera screen in landscape; either search button
	 * hides the keyboard and searches, the front one first copying its name into the form; the
	 * type field or icon reopens the type dialog; OK asks for confirmation.
	 */
	View.OnClickListener clickDeal = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mypoint_search_imgview_photo:
			case R.id.mypoint_imgview_photo:
				// With bitmapIsebleOK cleared, the OK button can open the form again after a new
				// capture, and onSensorChanged works again once the form is hidden.
				bitmapIsebleOK = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				MyPointEditPositionLayout.setVisibility(View.INVISIBLE);
				break;
			case R.id.mypoint_search_imgbtn_search:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						btnfrontSearch.getWindowToken(), 0);
				SetSearchConent();
				InitSearch(1);
				break;
			case R.id.mypoint_select_type_text:
			case R.id.mypoint_select_type_choose:
				if (itemView != null) {
					itemView.setBackgroundColor(16777215);
				}
				if (alert != null) {
					alert.show();
				} else {
					createAlert().show();
				}
				break;
			case R.id.mypoint_imgbtn_search:
				InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm2.hideSoftInputFromWindow(btnSearch
						.getWindowToken(), 0);
				InitSearch(2);
				break;
			case R.id.mypoint_btn_ok:
				dialogIndex = DIALOG_LISTCHANGE_PRIVATE_ADD;
				dialogAidog();
				break;
			}
		}
	};

	/**
	 * Centres the map in the drawable area, for example 480 by 800 gives (240, 400).
	 */
	private void setPortraitConfig() {
		mappoint.x = DeviceInfo.drawableWidth / 2;
		mappoint.y = DeviceInfo.drawableHeight / 2;
		this.getQmapTool().QMapTool_MapSize(DeviceInfo.drawableWidth,
				DeviceInfo.drawableHeight, mappoint);
	}

	/**
	 * Stopping the tool and clearing its notify target means no further map frames arrive in this
	 * activity.
	 */
	private void destroyMap() {
		this.getQmapTool().QMapToolStop();
		this.getQmapTool().QMapTool_Notify(null, null);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClickDRSmallMap() {

	}

	/**
	 * Rebuilds pPhoto from CameraBitmap scaled to exactly 300 by 300 regardless of shape: 640 by
	 * 480 uses factors 0.46875 and 0.625. Skipped when there is no captured photo.
	 */
	private void ScalingPhotoSize() {
		if (pPhoto != null) {
			int width = CameraBitmap.getWidth();
			int height = CameraBitmap.getHeight();

			float scaleWidth = (float) (300f) / width;
			float scaleHeight = (float) (300f) / height;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			Bitmap newBitmap = Bitmap.createBitmap(CameraBitmap, 0, 0, width,
					height, matrix, true);
			pPhoto = null;
			pPhoto = Bitmap2Bytes(newBitmap);

		}
	}
	/**
	 * Shares only when the share box was checked. With isBlogSharebySina set it needs bind info:
	 * if isBindSinaBlog is also set, the share screen opens with type 1, otherwise the data is
	 * saved and the page from Blog.getUrl is opened. Without isBlogSharebySina the share screen
	 * opens with type 2. In each path the text and coordinates follow isAddNewPOI, using the same
	 * position fallback as the commit, and the -10000 defaults are replaced before use.
	 */
	private void blogShare() {
		if (isshare) {
			int lontemp = -10000;
			int lattemp = -10000;
			if (isBlogSharebySina) {
				if (!bIsHaveBindInfo) {
					showToast("分享新浪微博时还未获得绑定信息！");
				}
				else {
					if (isBindSinaBlog) {
						String strContent = "";
						if (isAddNewPOI)
						{
							strContent = "#导航犬添加新地点#，我在" + address + "附近添加了新地点" + "\"" + mPOIName + "\"，这里挺有意思的，大家来看看吧！用@地图助手 导航，一键到达！http://www.mapshare.example";
							
							if (mapselected_pos.lon <= 0 && mapselected_pos.lat <= 0) {
								lontemp = myPosition.lon;
								lattemp = myPosition.lat;
								Blog.StartShareActivity(this, 1, mPOIName,"#导航犬添加新地点#",strContent, null, pPhoto,lontemp,lattemp);
							} else {
								lontemp = mapselected_pos.lon;
								lattemp = mapselected_pos.lat;
								Blog.StartShareActivity(this, 1, mPOIName,"#导航犬添加新地点#",strContent, null, pPhoto,lontemp, lattemp);
							}
						} else {
							String stroldContent = "#导航犬补充新地点实景#，我在" + address + "附近补充了" + mPOIName + "的实景照片，挺有意思的，大家来看看吧！用@地图助手 导航，一键到达！http://www.mapshare.example";
							Blog.StartShareActivity(this, 1, mPOIName,"#导航犬补充新地点实景#",stroldContent, null, pPhoto,oldposition.lon, oldposition.lat);
						}
					} else {
						String strContent = "";
						if (isAddNewPOI) {
							strContent = "#导航犬添加新地点#，我在" + address+ "附近添加了新地点"+ "\"" + mPOIName + "\"，这里挺有意思的，大家来看看吧！用@地图助手 导航，一键到达！http://www.mapshare.example";
							if (mapselected_pos.lon <= 0 && mapselected_pos.lat <= 0) {
								lontemp = myPosition.lon;
								lattemp = myPosition.lat;
							} else {
								lontemp = mapselected_pos.lon;
								lattemp = mapselected_pos.lat;
							}
						} else {
							lontemp = oldposition.lon;
							lattemp = oldposition.lat;
							strContent = "#导航犬补充新地点实景#，我在" + address+ "附近补充了" + mPOIName + "的实景照片，挺有意思的，大家来看看吧！用@地图助手 导航，一键到达！http://www.mapshare.example";
						}
						Blog.SaveBlogData(this, 1, mPOIName,null, strContent,null, pPhoto,lontemp, lattemp);
						Utility.startNavidogBrowse(this,null,Blog.getUrl(this, 1));
					}
				}
			} else {
				String strContent = "";
				String strTitle = mPOIName;
				if (isAddNewPOI) {
					String strEdit = "#导航犬添加新地点#";
					strContent = "我在"+ address + "附近添加了新地点" + mPOIName+ "，这里挺有意思的，大家来看看吧！用导航犬，一键到达！http://www.mapshare.example";
					if (mapselected_pos.lon <= 0 && mapselected_pos.lat <= 0) {
						lontemp = myPosition.lon;
						lattemp = myPosition.lat;
					} else {
						lontemp = mapselected_pos.lon;
						lattemp = mapselected_pos.lat;
					}
					Blog.StartShareActivity(this, 2,strTitle,strEdit,null,strContent,pPhoto,lontemp,lattemp);
				} else {
					String strOldEdit = "#导航犬补充新地点实景#";
					strContent = "我在" + address+ "添加补充了" + mPOIName+ "的实景图片，挺有意思的，大家来看看吧！用导航犬，一键到达！http://www.mapshare.example";
					Blog.StartShareActivity(this, 2,strTitle,strOldEdit,null,strContent,pPhoto,oldposition.lon,oldposition.lat);
				}
			}
		}
	}
}
