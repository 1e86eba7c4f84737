/*
 * Lets the user store a home point and a company point, each with a time range and weekdays, and
 * switch the feature on or off, sending every change through AIDogSet. A change is first held in a
 * temp field and submitted while a wait dialog shows. AIDogSetNotifyCallBack then copies it to the
 * live field on success, refreshes the views and rewrites the private settings file. Points come
 * from keyword search, map picking or favorites, whose results arrive in onNewIntent, or from the
 * current fix, which is named by a pstd address request. mPoiType (2 home, 3 company) and
 * dialogIndex are shared by every step, so callbacks act on whatever the last click set.
 */
package cn.com.mirarex.android.navidog3x.aidog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.aidog.AIDogSet;
import cn.com.mirarex.aidog.AIDogSetNotifyFn;
import cn.com.mirarex.aidog.AidogPoiInfo;
import cn.com.mirarex.aidog.AidogTimeInfo;
import cn.com.mirarex.android.navidog3x.ClickMapChoseActivity;
import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.NetWorkLocation;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.poi.FavoritesActivity;
import cn.com.mirarex.android.navidog3x.poiservice.KeywordSearchActivity;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.DeviceInfo;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.gps.locationkit.ELocationInfo;
import cn.com.mirarex.gps.locationkit.LocationKitPosiInfo;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.poiservice.POIServicePoint;
import cn.com.mirarex.pstdescription.PSTD;
import cn.com.mirarex.pstdescription.PSTDManager;
import cn.com.mirarex.pstdescription.PSTDescriptionInfo;
import cn.com.mirarex.pstdescription.PSTDescriptionNotifyFn;
import cn.com.mirarex.publiccommon.PublicCommonJni;
import cn.com.mirarex.recordpoi.RecordPoiData;

import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Results come back through four callbacks: location-kit fixes in Get_LocationInfo, network fixes
 * in sendloc, address text in Get_PSTDescirptionData, and submit results in
 * AIDogSetNotifyCallBack.
 */
public class AIDogSetActivity extends FrameActivity implements LocationKitPosiInfo, PSTDescriptionNotifyFn, AIDogSetNotifyFn,
		NetWorkLocation.SendLocation {
	/**
	 * Name of the file in getFilesDir() that saveInfo writes and loadInfo reads. Both must use the
	 * same field order.
	 */
	public static final String FILE_NAME = "aidog_set";
	/**
	 * Values for dialogIndex. dialogDeal shows 0, 3 and 4 as one-button wait dialogs and 1 and 2
	 * as two-button delete confirmations.
	 */
	private static final int DIALOG_SWITCH_BACKHOME = 0;
	private static final int DIALOG_DELETEHOME_LOCATION = 1;
	private static final int DIALOG_DELETECOMPANY_LOCATION = 2;
	private static final int DIALOG_GETLOCATION = 3;
	private static final int DIALOG_GETPOSITION = 4;

	private NetWorkLocation mNetworkLocation = null;

	/**
	 * Start as launch-intent extras. mLon and mLat are replaced by each location fix, while
	 * mPoigid is set only in onCreate. getPositionInfo copies all three into the "use my location"
	 * point.
	 */
	private long mPoigid;
	private int mLon;
	private int mLat;
	/**
	 * Map centre taken from the launch intent, passed unchanged to keyword search as
	 * "maplon"/"maplat".
	 */
	private int mCityLat;
	private int mCityLon;
	private String mCurPosName;

	/**
	 * onNewIntent reads this extra to tell a point result from a time result. When it is absent
	 * the intent counts as a point.
	 */
	public static final String KEY_SET_TYPE = "setType";
	public static final int SET_TYPE_POI = 0;
	public static final int SET_TYPE_TIME = 1;

	/**
	 * The same keys carry the current time to AIDogSetTimeActivity and read the edited time back
	 * in onNewIntent.
	 */
	public static final String KEY_START = "start";
	public static final String KEY_END = "end";
	public static final String KEY_REPEAT = "repeat";

	/**
	 * mStateEnable is derived in updateViewState: true while at least one point is stored.
	 * mIsActivation is the on/off state last confirmed by a success event.
	 */
	private boolean mStateEnable;
	private boolean mIsActivation;
	private AidogPoiInfo mHomePoiInfo;
	private AidogPoiInfo mCompanyPoiInfo;
	private AidogTimeInfo mHomeTimeInfo;
	private AidogTimeInfo mCompanyTimeInfo;

	/**
	 * Requested values while a request is pending. They reach the live fields only on a success
	 * event, and a null temp point means delete.
	 */
	private boolean mTempActivation;
	private AidogPoiInfo mTempHomePoiInfo;
	private AidogPoiInfo mTempCompanyPoiInfo;
	private AidogTimeInfo mTempHomeTimeInfo;
	private AidogTimeInfo mTempCompanyTimeInfo;

	private PSTD pstd;
	/**
	 * Set once a fix or an address has arrived. useCurLocation uses them to decide how far the
	 * "use my location" chain must still go.
	 */
	private boolean mIsHaveLocation;
	private boolean mIsHaveCurPosName;
	/**
	 * Set by each row click before a picker or dialog opens. onNewIntent, the submit methods and
	 * the callback all read it, so it must still hold that value when the result returns.
	 */
	private int mPoiType;
	private CheckBox mSetState;
	private TextView mSetHome;
	private TextView mSetCompany;
	private TextView mSetHomeTime;
	private TextView mSetCompanyTime;

	private AIDogSet mAIDogSet;

	/**
	 * Built on first use and reused afterwards. Their rows come from ChooseAdapter.
	 */
	private AlertDialog mChooseHomeDialog;
	private AlertDialog mChooseCompanyDialog;
	/**
	 * Also used as state: destroyDialog does not reset it, so later checks see the last dialog
	 * shown, even after it closed, unless a wait dialog was cancelled.
	 */
	private int dialogIndex = 0;
	/**
	 * Filled from the "sacleid" extra and forwarded unchanged to the map picker.
	 */
	int scaleid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aidog_set);

		// Missing extras fall back to 0 (0L for poigid).
		Intent intent = getIntent();
		mCityLon = intent.getIntExtra("maplon", 0);
		mCityLat = intent.getIntExtra("maplat", 0);
		mLon = intent.getIntExtra("lon", 0);
		mLat = intent.getIntExtra("lat", 0);
		mPoigid = intent.getLongExtra("poigid", 0);
		scaleid = intent.getIntExtra("sacleid", 0);
		mSetState = (CheckBox) findViewById(R.id.aidog_set_state);
		mSetHome = (TextView) findViewById(R.id.aidog_set_home_pos);
		mSetCompany = (TextView) findViewById(R.id.aidog_set_company_pos);

		mSetHomeTime = (TextView) findViewById(R.id.aidog_set_home_time);
		mSetCompanyTime = (TextView) findViewById(R.id.aidog_set_company_time);

		mSetState.setOnClickListener(mCheckBoxListener);
		mSetHome.setOnClickListener(mSetHomeListener);
		mSetCompany.setOnClickListener(mSetCompanyListener);
		mSetHomeTime.setOnClickListener(mSetHomeTimeListener);
		mSetCompanyTime.setOnClickListener(mSetCompanyTimeListener);

		// Reset before loadInfo. loadInfo calls updateViewState, which needs the views found
		// above.
		mIsHaveLocation = false;
		mIsHaveCurPosName = false;
		loadInfo();
		// Created after loadInfo and registered so that submit results reach
		// AIDogSetNotifyCallBack.
		mAIDogSet = new AIDogSet(Utility.getUidManInstance().uidm_getautologinuid(), PublicCommonJni.publicgetversion("androidversion.txt"));
		mAIDogSet.AidogSet_EventFn(this);

		initPstdLib();

		// Created before getLocation, because a location-kit callback with value 3 starts network
		// location through this object.
		mNetworkLocation = new NetWorkLocation(this);
		getLocation();
	}

	private void initPstdLib() {
		// pstd turns a position into address text. Results arrive in Get_PSTDescirptionData once
		// it is registered here.
		pstd = new PSTD(DeviceInfo.pMobileID);
		pstd.PSTDescription_Notify(this, this);
		PSTDManager.getPstdManagerInstance().addListener(this, 6);
	}

	private void destroyPstdLib() {
		if (pstd != null) {
			// The listener is removed and any running request cancelled before destroy, so no late
			// address is delivered.
			PSTDManager.getPstdManagerInstance().deleteListener(this, 6);
			if (pstd.PSTDescriptionIsBusy())
				pstd.PSTDescriptionCancel();
			pstd.PSTDescriptionDestroy();
			pstd = null;
		}
	}

	private View.OnClickListener mCheckBoxListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The requested state comes from the stored activation, not the checkbox. The box is
			// reset to the stored state here and changes only in updateViewState after a success
			// reply.
			mSetState.setChecked(mIsActivation);
			mTempActivation = !mIsActivation;
			submitStateInfo();
		}
	};

	private View.OnClickListener mSetHomeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Marks the request as home before any dialog or picker opens.
			mPoiType = 2;
			// An existing home point opens the delete confirmation instead of the picker. A new
			// point can be chosen only after the old one is deleted.
			if (mHomePoiInfo != null) {
				showDeleteDialog();
			} else {
				if (mChooseHomeDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AIDogSetActivity.this);
					builder.setTitle("选择方式");
					builder.setAdapter(new ChooseAdapter(),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// which is the row index from ChooseAdapter. The cases must
									// follow the order of mItemNames.
									switch (which) {
									case 0:
										poiSearch();
										break;
									case 1:
										mapPoint();
										break;
									case 2:
										useCurLocation();
										break;
									case 3:
										gotoFavorites();
										break;
									}
								}
							});
					mChooseHomeDialog = builder.create();
				}

				mChooseHomeDialog.show();
			}
		}
	};

	private View.OnClickListener mSetCompanyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same as the home row, with 3 marking company.
			mPoiType = 3;
			if (mCompanyPoiInfo != null) {
				showDeleteDialog();
			} else {
				if (mChooseCompanyDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AIDogSetActivity.this);
					builder.setTitle("选择方式");
					builder.setAdapter(new ChooseAdapter(),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										poiSearch();
										break;
									case 1:
										mapPoint();
										break;
									case 2:
										useCurLocation();
										break;
									case 3:
										gotoFavorites();
										break;
									}
								}
							});
					mChooseCompanyDialog = builder.create();
				}

				mChooseCompanyDialog.show();
			}
		}
	};

	private View.OnClickListener mSetHomeTimeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes the stored home time, if any, so the editor can show it. onNewIntent handles
			// the reply only when KEY_SET_TYPE is SET_TYPE_TIME.
			mPoiType = 2;
			Intent intent = new Intent(AIDogSetActivity.this, AIDogSetTimeActivity.class);
			intent.addFlags(0x40000);
			intent.putExtra("poiType", mPoiType);
			if (mHomeTimeInfo != null) {
				intent.putExtra(KEY_START, mHomeTimeInfo.pStartTime);
				intent.putExtra(KEY_END, mHomeTimeInfo.pEndTime);
				intent.putExtra(KEY_REPEAT, mHomeTimeInfo.stWeekDay);
			}
			startActivity(intent);
		}
	};

	private View.OnClickListener mSetCompanyTimeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mPoiType = 3;
			Intent intent = new Intent(AIDogSetActivity.this, AIDogSetTimeActivity.class);
			intent.addFlags(0x40000);
			intent.putExtra("poiType", mPoiType);
			if (mCompanyTimeInfo != null) {
				intent.putExtra(KEY_START, mCompanyTimeInfo.pStartTime);
				intent.putExtra(KEY_END, mCompanyTimeInfo.pEndTime);
				intent.putExtra(KEY_REPEAT, mCompanyTimeInfo.stWeekDay);
			}
			startActivity(intent);
		}
	};

	private void showDeleteDialog() {
		if (mPoiType == 2) {
			dialogIndex = DIALOG_DELETEHOME_LOCATION;
			dialogDeal();
		} else if (mPoiType == 3) {
			dialogIndex = DIALOG_DELETECOMPANY_LOCATION;
			dialogDeal();
		}
	}

	/**
	 * Layout: for each of name, address, phone and remark, a presence flag and then the UTF text,
	 * followed by poigid, lon and lat. loadPoiInfo reads exactly this order. writeUTF throws for
	 * text over 65535 encoded bytes, and saveInfo catches it.
	 */
	private void savePoiInfo(DataOutputStream dos, AidogPoiInfo info) throws Exception {
		if (info.pPoiName == null) {
			dos.writeBoolean(false);
		} else {
			dos.writeBoolean(true);
			dos.writeUTF(info.pPoiName);
		}

		if (info.pAddress == null) {
			dos.writeBoolean(false);
		} else {
			dos.writeBoolean(true);
			dos.writeUTF(info.pAddress);
		}

		if (info.pPhone == null) {
			dos.writeBoolean(false);
		} else {
			dos.writeBoolean(true);
			dos.writeUTF(info.pPhone);
		}

		if (info.pRemark == null) {
			dos.writeBoolean(false);
		} else {
			dos.writeBoolean(true);
			dos.writeUTF(info.pRemark);
		}

		dos.writeLong(info.poigid);
		dos.writeInt(info.nLon);
		dos.writeInt(info.nLat);
	}

	private void saveTimeInfo(DataOutputStream dos, AidogTimeInfo info) throws Exception {
		// A time that was never set is written as empty strings and no weekdays. loadInfo reads
		// it back as null.
		if (info == null || info.pStartTime == null) {
			dos.writeUTF("");
			dos.writeUTF("");
			// Exactly seven flags, one per weekday, because loadTimeInfo always reads seven.
			for (int i = 0; i < 7; i++) {
				dos.writeBoolean(false);
			}
			return;
		}
		dos.writeUTF(info.pStartTime);
		dos.writeUTF(info.pEndTime);
		for (int i = 0; i < 7; i++) {
			dos.writeBoolean(info.stWeekDay[i]);
		}
	}

	/**
	 * A string whose flag is false is not read, and that field keeps the value the new
	 * AidogPoiInfo already has.
	 */
	private void loadPoiInfo(DataInputStream dis, AidogPoiInfo info) throws Exception {

		if (dis.readBoolean())
			info.pPoiName = dis.readUTF();
		if (dis.readBoolean())
			info.pAddress = dis.readUTF();
		if (dis.readBoolean())
			info.pPhone = dis.readUTF();
		if (dis.readBoolean())
			info.pRemark = dis.readUTF();
		info.poigid = dis.readLong();
		info.nLon = dis.readInt();
		info.nLat = dis.readInt();
	}

	private void loadTimeInfo(DataInputStream dis, AidogTimeInfo info) throws Exception {
		info.pStartTime = dis.readUTF();
		info.pEndTime = dis.readUTF();
		// A fresh array is allocated, so the loaded weekdays never share an array with another
		// object.
		info.stWeekDay = new boolean[7];
		for (int i = 0; i < 7; i++) {
			info.stWeekDay[i] = dis.readBoolean();
		}
	}

	/**
	 * File order: enable flag, activation flag, home presence plus point, company presence plus
	 * point, home time, company time.
	 */
	private void loadInfo() {
		File file = new File(getFilesDir(), FILE_NAME);
		// With no file, every setting keeps its default (false or null).
		if (file.exists()) {
			FileInputStream fis = null;
			DataInputStream dis = null;
			try {
				fis = new FileInputStream(file);
				dis = new DataInputStream(fis);
				mStateEnable = dis.readBoolean();
				mIsActivation = dis.readBoolean();

				boolean hasPoi = dis.readBoolean();
				if (hasPoi) {
					mHomePoiInfo = new AidogPoiInfo();
					loadPoiInfo(dis, mHomePoiInfo);
				}
				hasPoi = dis.readBoolean();
				if (hasPoi) {
					mCompanyPoiInfo = new AidogPoiInfo();
					loadPoiInfo(dis, mCompanyPoiInfo);
				}
				mHomeTimeInfo = new AidogTimeInfo();
				loadTimeInfo(dis, mHomeTimeInfo);
				// An empty start string is the marker saveTimeInfo writes for an unset time.
				if (mHomeTimeInfo.pStartTime.length() == 0) {
					mHomeTimeInfo = null;
				}
				mCompanyTimeInfo = new AidogTimeInfo();
				loadTimeInfo(dis, mCompanyTimeInfo);
				if (mCompanyTimeInfo.pStartTime.length() == 0) {
					mCompanyTimeInfo = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (dis != null) {
						dis.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Runs whether or not the file was read. updateViewState also rewrites the file from the
		// current fields.
		updateViewState();
	}

	private void saveInfo() {
		File file = new File(getFilesDir(), FILE_NAME);
		// The old file is removed and recreated, so the write starts from an empty file.
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fos = null;
		DataOutputStream dos = null;
		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
			dos = new DataOutputStream(fos);
			dos.writeBoolean(mStateEnable);
			dos.writeBoolean(mIsActivation);

			if (mHomePoiInfo == null) {
				dos.writeBoolean(false);
			} else {
				dos.writeBoolean(true);
				savePoiInfo(dos, mHomePoiInfo);
			}

			if (mCompanyPoiInfo == null) {
				dos.writeBoolean(false);
			} else {
				dos.writeBoolean(true);
				savePoiInfo(dos, mCompanyPoiInfo);
			}

			saveTimeInfo(dos, mHomeTimeInfo);
			saveTimeInfo(dos, mCompanyTimeInfo);
			dos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}

				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void updateViewState() {
		if (mHomePoiInfo == null) {
			mSetHome.setText(R.string.aidog_set_home_poi_noset);
		} else {
			mSetHome.setText(R.string.aidog_set_home_poi_hasset);
		}
		if (mCompanyPoiInfo == null) {
			mSetCompany.setText(R.string.aidog_set_company_poi_noset);
		} else {
			mSetCompany.setText(R.string.aidog_set_company_poi_hasset);
		}
		// With neither point stored, the switch is disabled and activation is cleared locally
		// without a request. Deleting the last remaining point therefore turns activation off.
		if (mHomePoiInfo == null && mCompanyPoiInfo == null) {
			mStateEnable = false;
			mIsActivation = false;
		} else {
			mStateEnable = true;
		}

		mSetState.setEnabled(mStateEnable);
		mSetState.setChecked(mIsActivation);
		// Each view refresh also persists, so every success event and every loadInfo rewrites the
		// file.
		saveInfo();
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
		// NaviDogService is stopped while this screen is in front. onUserLeaveHint calls
		// Utility.startService when the user leaves.
		getApplicationContext().stopService(
				new Intent(AIDogSetActivity.this, NaviDogService.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location monitor, network location, pstd and AIDogSet. updateCurLocation
		// may have removed the monitor earlier.
		Utility.getLocationKit().lkdelmonitor(this);
		mNetworkLocation.stopNetWorkLocation();
		mNetworkLocation.setSendLocationListener(null);
		destroyPstdLib();

		if (mAIDogSet != null) {
			mAIDogSet.AidogSetDestroy();
			mAIDogSet = null;
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles result intents delivered to this running instance. The result applies to the row
		// in mPoiType.
		int setType = intent.getIntExtra(KEY_SET_TYPE, SET_TYPE_POI);
		int returnType = intent.getIntExtra("returnType", 0);
		if (setType == SET_TYPE_POI) {
			AidogPoiInfo poiInfo = new AidogPoiInfo();
			// returnType chooses the extras layout: 3 sends ints, 4 sends lon and lat as strings,
			// 2 is a map pick with an optional name, and 5 or 13 send a POIServicePoint. Any other
			// value submits a point left at its defaults.
			switch (returnType) {
			case 3:
				poiInfo.pPoiName = intent.getStringExtra("poi");
				poiInfo.pAddress = intent.getStringExtra("address");
				poiInfo.pPhone = intent.getStringExtra("telephone");
				poiInfo.nLon = intent.getIntExtra("lon", 0);
				poiInfo.nLat = intent.getIntExtra("lat", 0);
				poiInfo.poigid = intent.getLongExtra("poigid", 0L);
				break;
			case 4:
				poiInfo.pPoiName = intent.getStringExtra("poi");
				poiInfo.pAddress = intent.getStringExtra("address");
				poiInfo.pPhone = intent.getStringExtra("telephone");
				// Integer.parseInt throws NumberFormatException if the string is not a plain
				// integer, and that exception is not caught here.
				poiInfo.nLon = Integer.parseInt(intent.getStringExtra("lon"));
				poiInfo.nLat = Integer.parseInt(intent.getStringExtra("lat"));
				poiInfo.poigid = intent.getLongExtra("poigid", 0L);
				break;
			case 2:
				poiInfo.pPoiName = intent.getStringExtra("name");
				if (poiInfo.pPoiName == null) {
					poiInfo.pPoiName = "地图点选的点";
				}
				poiInfo.nLon  = intent.getIntExtra("lon", 0);
				poiInfo.nLat = intent.getIntExtra("lat", 0);
				poiInfo.poigid = 0;
				break;
			case 5:
			case 13:
				POIServicePoint poiPoint = (POIServicePoint) (intent.getSerializableExtra("poiServicePoint"));
				// A missing POIServicePoint ends here, so no request is sent.
				if (poiPoint == null) {
					return;
				}
				poiInfo.pPoiName = poiPoint.poiServiceBaseData.pName;
				poiInfo.pAddress = poiPoint.poiServiceBaseData.pAddress;
				poiInfo.pPhone = poiPoint.poiServiceBaseData.pPhoneNumber;
				poiInfo.nLon = poiPoint.poiServiceBaseData.lon;
				poiInfo.nLat = poiPoint.poiServiceBaseData.lat;
				poiInfo.poigid = poiPoint.poiServiceBaseData.poigid;
				break;
			}
			if (mPoiType == 2) {
				mTempHomePoiInfo = poiInfo;
			} else if (mPoiType == 3) {
				mTempCompanyPoiInfo = poiInfo;
			}
			submitPoiInfo();
		} else if (setType == SET_TYPE_TIME) {
			AidogTimeInfo timeInfo = new AidogTimeInfo();
			timeInfo.pStartTime = intent.getStringExtra(KEY_START);
			timeInfo.pEndTime = intent.getStringExtra(KEY_END);
			// The weekday array is taken as sent and may be null if the extra is absent.
			timeInfo.stWeekDay = intent.getBooleanArrayExtra(KEY_REPEAT);
			if (mPoiType == 2) {
				mTempHomeTimeInfo = timeInfo;
			} else if (mPoiType == 3) {
				mTempCompanyTimeInfo = timeInfo;
			}
			submitTimeInfo();
		}
	}

	private void gotoFavorites() {
		Intent intent = new Intent(this, FavoritesActivity.class);
		intent.addFlags(0x40000);
		intent.putExtra("actionType", 1);
		intent.putExtra("poiType", mPoiType);
		startActivity(intent);
	}

	/**
	 * The first argument is 0 for home and 1 for company. A true return keeps the wait dialog up
	 * until AIDogSetNotifyCallBack. A false return only shows a toast and leaves the live time
	 * unchanged.
	 */
	private void submitTimeInfo() {
		if (mPoiType == 2) {
			if (mAIDogSet.AidogSetTimeRequest(0, mTempHomeTimeInfo)) {
				dialogIndex = DIALOG_SWITCH_BACKHOME;
				dialogDeal();
			} else {
				Toast.makeText(this, "提交信息失败",
						Toast.LENGTH_LONG).show();
			}
		} else if (mPoiType == 3) {
			if (mAIDogSet.AidogSetTimeRequest(1, mTempCompanyTimeInfo)) {
				dialogIndex = DIALOG_SWITCH_BACKHOME;
				dialogDeal();
			} else {
				Toast.makeText(this, "提交信息失败",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void submitPoiInfo() {
		if (mPoiType == 2) {
			int type = 0;
			// 2 deletes the stored point, 1 sets it
			if (mTempHomePoiInfo == null) {
				type = 2;
			} else {
				type = 1;
			}
			// Same result handling as submitTimeInfo: a true return waits for the callback, a
			// false one only shows a toast.
			if (mAIDogSet.AidogSetPoiRequest(0, type,
					mTempHomePoiInfo)) {
				dialogIndex = DIALOG_SWITCH_BACKHOME;
				dialogDeal();
			} else {
				Toast.makeText(this, "提交信息失败",
						Toast.LENGTH_LONG).show();
			}
		} else if (mPoiType == 3) {
			int type = 0;
			if (mTempCompanyPoiInfo == null) {
				type = 2;
			} else {
				type = 1;
			}
			if (mAIDogSet.AidogSetPoiRequest(1, type,
					mTempCompanyPoiInfo)) {
				dialogIndex = DIALOG_SWITCH_BACKHOME;
				dialogDeal();
			} else {
				Toast.makeText(this, "提交信息失败",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void submitStateInfo() {
		// mTempActivation was set by the checkbox click. It becomes mIsActivation only on event 0.
		if (mAIDogSet.AidogStartOrClose(mTempActivation)) {
			dialogIndex = DIALOG_SWITCH_BACKHOME;
			dialogDeal();
		} else {
			Toast.makeText(this, "提交信息失败",
					Toast.LENGTH_LONG).show();
		}
	}

	private void poiSearch() {

		Intent intent = new Intent(AIDogSetActivity.this, KeywordSearchActivity.class);
		intent.addFlags(0x40000);
		intent.putExtra("actionType", 1);
		intent.putExtra("poiType", mPoiType);
		
		// Map centre and current position are passed on, presumably to anchor the search.
		intent.putExtra("maplon", mCityLon);
		intent.putExtra("maplat", mCityLat);
		intent.putExtra("lon", mLon);
		intent.putExtra("lat", mLat);
		startActivity(intent);
	}

	private void mapPoint() {
		Intent intent = new Intent(AIDogSetActivity.this, ClickMapChoseActivity.class);
		// 设置标识
		intent.addFlags(0x40000);
		// mapseclet_type repeats mPoiType, 2 or 3. No extra is added for any other value.
		if (mPoiType == 2) {
			intent.putExtra(
					"mapseclet_type",
					2);
		} else if (mPoiType == 3) {
			intent.putExtra(
					"mapseclet_type",
					3);
		}
		intent.putExtra("sacleid", scaleid);
		// Static flag set on NaviDogActivity before the map picker opens.
		NaviDogActivity.isRefreshMap = true;
		startActivity(intent);
	}

	/**
	 * Runs in three stages. With no fix yet it shows the location wait. With a fix but no address
	 * it shows the address wait. With both it submits at once. updateCurLocation and
	 * Get_PSTDescirptionData move the chain on when dialogIndex matches.
	 */
	private void useCurLocation() {
		if (mIsHaveLocation) {
			if (mIsHaveCurPosName) {
				getPositionInfo();
				submitPoiInfo();
			} else {
				showGetCurPosNameDialog();
			}
		} else {

			dialogIndex = DIALOG_GETLOCATION;
			dialogDeal();
		}
	}

	private void getPositionInfo() {
		AidogPoiInfo poiInfo = new AidogPoiInfo();
		poiInfo.pPoiName = mCurPosName;
		poiInfo.nLon = mLon;
		poiInfo.nLat = mLat;
		// poigid comes from the launch intent, not from the fix, so it can be 0 or belong to
		// another point.
		poiInfo.poigid = mPoigid;
		if (mPoiType == 2) {
			mTempHomePoiInfo = poiInfo;
		} else if (mPoiType == 3) {
			mTempCompanyPoiInfo = poiInfo;
		}
	}

	private void showGetCurPosNameDialog() {
		dialogIndex = DIALOG_GETPOSITION;
		dialogDeal();
	}

	private void getLocation() {
		// The monitor is registered before start, so the first fix reaches Get_LocationInfo.
		Utility.getLocationKit().lkaddmonitor(this);
		Utility.getLocationKit().lkstart();
	}

	private void addToFavorites(AidogPoiInfo poiInfo) {
		RecordPoiData recordPoi = new RecordPoiData();
		recordPoi.poi = poiInfo.pPoiName;
		recordPoi.address = poiInfo.pAddress;
		recordPoi.phone = poiInfo.pPhone;
		recordPoi.pRemark = poiInfo.pRemark;
		recordPoi.post = new Position();
		recordPoi.post.lon = poiInfo.nLon;
		recordPoi.post.lat = poiInfo.nLat;
		recordPoi.poigid = poiInfo.poigid;

		// A blank or null name becomes the unknown_position string, and a null address or phone
		// becomes "". pRemark is copied as it is.
		if (recordPoi.poi == null || recordPoi.poi.trim().equals("")) {
			recordPoi.poi = getResources().getString(R.string.unknown_position);
		}
		if (recordPoi.address == null) {
			recordPoi.address = "";
		}
		if (recordPoi.phone == null) {
			recordPoi.phone = "";
		}

		Utility.getRecordPoi().RPOIadddata(recordPoi);

	}

	private void updateCurLocation(int lon, int lat) {
		// The monitor is removed on the first fix, so later location-kit fixes are ignored.
		// Network fixes can still arrive through sendloc.
		Utility.getLocationKit().lkdelmonitor(this);
		mIsHaveLocation = true;
		Position pos = new Position();
		mLon = pos.lon = lon;
		mLat = pos.lat = lat;
		// If the user is waiting for a fix, the wait moves on to the address step.
		if (dialogIndex == DIALOG_GETLOCATION) {
			destroyDialog();
			showGetCurPosNameDialog();
		}
		// Any pending address request is cancelled, so only the address for this fix comes back.
		if (pstd != null) {
			pstd.PSTDescriptionCancel();
			pstd.PSTDescriptionRequest(pos, 6);
		}
	}

	@Override
	public void Get_LocationInfo(int gps, ELocationInfo pvData, int num, int inuse) {
		// 3: fall back to network location, 4: GPS available again
		if (gps == 3) {
			mNetworkLocation.setSendLocationListener(this);
			mNetworkLocation.startNetWorkLocation();
		} else if (gps == 4) {
			mNetworkLocation.stopNetWorkLocation();
			mNetworkLocation.setSendLocationListener(null);
		} else {
			// Any other value carries a fix in pvData.
			updateCurLocation(pvData.lon, pvData.lat);
		}
	}

	@Override
	public void Get_PSTDescirptionData(int msgTYpe, int pvData, int PoiType) {
	}

	@Override
	public void Get_PSTDescirptionData(int msgTYpe, PSTDescriptionInfo pvData,
			int PoiType) {
		// The name is marked present even when msgTYpe is neither 3 nor 2, in which case
		// mCurPosName keeps its previous value, possibly null.
		mIsHaveCurPosName = true;
		if (msgTYpe == 3) {
			mCurPosName = pvData.pDescription;
		} else if (msgTYpe == 2) {
			mCurPosName = "未知道路";
		}

		// Continues "use my location" only if the address wait is still shown. A cancelled wait
		// sets dialogIndex to -1.
		if (dialogIndex == DIALOG_GETPOSITION) {
			destroyDialog();
			getPositionInfo();
			submitPoiInfo();
		}
	}

	@Override
	public void AIDogSetNotifyCallBack(int nAidogSetEventType) {
		// Closes the wait dialog but leaves dialogIndex unchanged.
		destroyDialog();
		switch (nAidogSetEventType) {
		case 0:
			mIsActivation = mTempActivation;
			Toast.makeText(this,
					"状态设置成功",
					Toast.LENGTH_LONG).show();
			updateViewState();
			break;
		case 1:
			Toast.makeText(this,
					"状态设置失败",
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			// Uses mPoiType as it is now, which must match the value at submit time.
			if (mPoiType == 2) {
				mHomeTimeInfo = mTempHomeTimeInfo;
				Toast.makeText(this, "设置回家时间成功",
						Toast.LENGTH_LONG).show();
			} else if (mPoiType == 3) {
				mCompanyTimeInfo = mTempCompanyTimeInfo;
				Toast.makeText(this,
						"设置去公司时间成功",
						Toast.LENGTH_LONG).show();
			}
			updateViewState();
			break;
		case 3:
			if (mPoiType == 2) {
				Toast.makeText(this, "设置回家时间失败",
						Toast.LENGTH_LONG).show();
			} else if (mPoiType == 3) {
				Toast.makeText(this,
						"设置去公司时间失败",
						Toast.LENGTH_LONG).show();
			}
			break;
		case 4:
			if (mPoiType == 2) {
				mHomePoiInfo = mTempHomePoiInfo;
				if (mHomePoiInfo != null) {
					// Each successfully set point is also added to favorites.
					addToFavorites(mHomePoiInfo);
					Toast.makeText(this, "设置家的位置成功",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "家的位置已删除",
							Toast.LENGTH_LONG).show();
				}
			} else if (mPoiType == 3) {
				mCompanyPoiInfo = mTempCompanyPoiInfo;
				if (mCompanyPoiInfo != null) {
					addToFavorites(mCompanyPoiInfo);
					Toast.makeText(this,
							"设置公司的位置成功",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this,
							"公司的位置已删除",
							Toast.LENGTH_LONG).show();
				}
			}
			updateViewState();
			break;
		case 5:
			if (mPoiType == 2) {
				Toast.makeText(this, "设置家的位置失败",
						Toast.LENGTH_LONG).show();
			} else if (mPoiType == 3) {
				Toast.makeText(this,
						"设置公司的位置失败", Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
	}

	/**
	 * Example: 116.5 degrees gives 419400000. Even 180 degrees gives 648000000, which fits in an
	 * int.
	 */
	@Override
	public void sendloc(double lon, double lat, float accuracy) {
		// Degrees become map units (1/3600000 degree), as the location kit's fixes come. Network
		// location stops after one fix.
		updateCurLocation((int) (lon * 3600000), (int) (lat * 3600000));
		mNetworkLocation.stopNetWorkLocation();
	}

	/**
	 * Four rows whose positions are the which values the choose dialogs switch on.
	 */
	private class ChooseAdapter extends BaseAdapter {
		final String[] mItemNames = { "关键字搜索",
				"在地图上点选",
				"使用我的位置",
				"从收藏夹选取" };
		/**
		 * Icons are parallel to mItemNames by index.
		 */
		final int[] mIconIndex = { R.drawable.choose_type_search,
				R.drawable.choose_type_click, R.drawable.choose_type_pos,
				R.drawable.choose_type_favorites };
		private LayoutInflater mInflater;

		public ChooseAdapter() {
			mInflater = LayoutInflater.from(AIDogSetActivity.this);
		}

		@Override
		public int getCount() {
			return mItemNames.length;
		}

		@Override
		public Object getItem(int position) {
			// The item is the row position itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused. A new one is inflated without a parent.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.choose_position_dialog_item, null);
			}
			ImageView img = (ImageView) convertView
					.findViewById(R.id.choose_position_item_icon);
			img.setBackgroundResource(mIconIndex[position]);
			TextView tv = (TextView) convertView
					.findViewById(R.id.choose_position_item_name);
			tv.setText(mItemNames[position]);
			return convertView;
		}

	}
	
	/**
	 * Does nothing when no dialog is shown, so callers may call it freely.
	 */
	private final void destroyDialog() {
		if (selfDialog != null) {
			selfDialog.dismiss();
			selfDialog = null;
		}
	}
	
	/**
	 * At most one dialog is shown at a time, because dialogDeal closes any open one first.
	 */
	Dialog selfDialog = null;

	private void dialogDeal() {

		// Replaces any dialog on screen, including a wait dialog.
		destroyDialog();
		String promptStr = "";
		int imageId = R.drawable.dog_face_laugh;
		int button1Id = R.string.dialog_ok;
		int button2Id = R.string.dialog_cancel;
		switch (dialogIndex) {
		case DIALOG_SWITCH_BACKHOME:
			promptStr = "正在提交设置信息";
			imageId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_cancel;
			break;
		case DIALOG_DELETEHOME_LOCATION:
			// Reached only through showDeleteDialog, which runs when mHomePoiInfo is not null. The
			// same holds for the company case below.
			promptStr = "家的位置是：" + mHomePoiInfo.pPoiName;
			imageId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_delete;
			button2Id = R.string.dialog_cancel;
			break;
		case DIALOG_DELETECOMPANY_LOCATION:
			promptStr = "公司的位置是：" + mCompanyPoiInfo.pPoiName;
			imageId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_delete;
			button2Id = R.string.dialog_cancel;
			break;
		case DIALOG_GETLOCATION:
			promptStr = "正在获取位置，请稍候...";
			imageId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_cancel;
			break;
		case DIALOG_GETPOSITION:
			promptStr = "正在获取当前地址，请稍候...";
			imageId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_cancel;
			break;

		default:
			break;
		}

		// In the one-button wait dialogs, the button acts as a cancel.
		View.OnClickListener oneClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.dialog_self_yes_spear_button1:
					dialogBackAndCancel();
					break;

				default:
					break;
				}

			}
		};

		View.OnClickListener twoClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.dialog_self_yesandno_button1: {
					destroyDialog();
					// Delete sets the temp point to null. submitPoiInfo then sends type 2 and
					// opens the submit wait dialog.
					switch (dialogIndex) {
					case DIALOG_DELETEHOME_LOCATION:
						mTempHomePoiInfo = null;
						submitPoiInfo();
						break;
					case DIALOG_DELETECOMPANY_LOCATION:
						mTempCompanyPoiInfo = null;
						submitPoiInfo();
						break;
					default:
						break;
					}
				}
					break;
				case R.id.dialog_self_yesandno_button2: {
					dialogBackAndCancel();
				}
					break;
				}

			}
		};

		// Back or outside-tap cancel does the same as the cancel button.
		DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialogBackAndCancel();
			}
		};

		// Wait states get one button. The delete confirmations get confirm and cancel.
		if (dialogIndex == DIALOG_SWITCH_BACKHOME
				|| dialogIndex == DIALOG_GETLOCATION
				|| dialogIndex == DIALOG_GETPOSITION) {
			selfDialog = DialogUtils.showYesSelfDialog(this, promptStr,
					oneClickListener, mCancelListener, imageId, button1Id);
		} else {
			selfDialog = DialogUtils.showYesOrNoSelfDialog(this, promptStr,
					twoClickListener, mCancelListener, imageId, button1Id, button2Id);
		}

	}

	private void dialogBackAndCancel() {
		destroyDialog();
		// Cancelling a submit stops the pending request. Cancelling the location wait marks a
		// location as present, so the next "use my location" goes straight to the address step.
		// Cancelling either wait clears dialogIndex, so a later fix or address is not acted on.
		switch (dialogIndex) {
		case DIALOG_SWITCH_BACKHOME:
			mAIDogSet.AidogSetStop();
			break;
		case DIALOG_GETLOCATION:
			mIsHaveLocation = true;
			dialogIndex = -1;
			break;
		case DIALOG_GETPOSITION:
			dialogIndex = -1;
			break;
		}
	}
}
