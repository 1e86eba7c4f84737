/*
 * Runs a simulated drive along a route that a native VMapNavi engine plans from the start and end
 * positions passed in the launching intent, drawing the engine's frames and prompts on screen.
 * onCreate builds the widgets, reads the extras and creates the engine, which then reports back
 * through Get_BrowseVMapNaviData into a single event switch that updates labels, markers, voice
 * and the HUD mirror. Once event 11 reports that navigation has started, a one-second one-shot
 * Timer is re-armed on every tick through the Handler to step the simulation forward. The back key
 * or any dialog exit runs destroyRescource and then either finishes or reopens
 * ShowRouteSummaryActivity with the same route extras.
 */
package cn.com.mirarex.android.navidog3x.navi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.onclicklistener.OneClickListener;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.android.navidog3x.widget.CSDirectView;
import cn.com.mirarex.android.navidog3x.widget.CSStartingPoint;
import cn.com.mirarex.android.navidog3x.widget.SimulateNaviMapView;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.mapnavi.BrowseVMapNaviNotifyFn;
import cn.com.mirarex.mapnavi.BrowseVMapNaviPlayPoint;
import cn.com.mirarex.mapnavi.BrowseVMapNaviPromptPoint;
import cn.com.mirarex.mapnavi.DataInfo;
import cn.com.mirarex.mapnavi.VMapNavi;
import cn.com.mirarex.publiccommon.PublicCommonJni;
import cn.com.mirarex.stat.Sstat;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity registers itself as the engine's notify target in initSimulateNaviMap, so every
 * engine callback arrives through the two Get_BrowseVMapNaviData overloads.
 */
public class SimulateNaviActivity extends FrameActivity implements
		BrowseVMapNaviNotifyFn {


	/**
	 * Start and end coordinates come from the int extras read in onCreate and are sent back
	 * unchanged to the route summary when the user leaves.
	 */
	private Position _startpos = new Position();
	private Position _endpos = new Position();
	/**
	 * poigid is passed to VMapNaviGetAddedInfo when routing and is forwarded again by
	 * startShowRouteSummary.
	 */
	private long poigid = 0;
	private boolean isTrafficRoute = false;
	private boolean isShowDistance = true;
	private LinearLayout leftLayout = null;
	/**
	 * isStartNavi is set by engine events 11 and 12 and cleared by event 13. While it is false,
	 * timer ticks do not advance the simulation, redraws skip the end marker and no navigation
	 * statistics are logged.
	 */
	public boolean isStartNavi = false;

	/**
	 * Holds the last end position placed on screen, so onNaviStartRedraw can aim the start marker
	 * toward it.
	 */
	private Position dest = null;
	private CSStartingPoint cSStartingPoint;
	private ImageView simulatenavi_end_img;
	private SimulateNaviMapView simulateNaviMapView;

	/**
	 * The values of these key constants must match the literal keys that startShowRouteSummary
	 * writes when it sends the route back.
	 */
	public static final String SIMULATENAVI_STARTPOS_LON = "_startpos_lon";
	public static final String SIMULATENAVI_STARTPOS_LAT = "_startpos_lat";

	public static final String SIMULATENAVI_ENDPOS_LON = "_endpos_lon";
	public static final String SIMULATENAVI_ENDPOS_LAT = "_endpos_lat";

	public static final String SIMULATENAVI_USE_MY_LOCATION = "usemylocation";
	public static final String SIMULATENAVI_POIGID = "poigid";
	public static final String SIMULATENAVI_ISUSETRAFFIC = "usetarffic";
	public static final String SIMULATENAVI_ISSHOWREALBUTTON = "isshowrealbutton";

	public VMapNavi vMapSimulateNavi;
	private TelephonyManager telephonyManager;
	/**
	 * Read from the extras only so it can be passed back to the route summary.
	 */
	private int mUseMyLocation;
	private Timer timer;
	/**
	 * Selects the button text, face image and exit path for the shared route dialog. It must be
	 * set before dialogRequestRouteData is called.
	 */
	private int dialogIndex = 0;
	private final int DIALOG_UPDATE = 0;
	private final int DIALOG_REQUEST = 1;
	private final int DIALOG_NVDI_ERROR = 2;
	private ImageView electronic_eye;
	private ImageButton hud_switch;
	private LinearLayout hudmirror;
	private CSDirectView old;
	private double speed;
	private boolean isShowRealButton = true;
	/**
	 * restDistanceStr and restTime back the left panel, which switches between the two on touch.
	 * They are cached so initWidget can restore the text after the layout is inflated again.
	 */
	private String restDistanceStr, restTime = "--:--:--";
	private TextView nowroad, nextroad, chaoText, directionText, distancetext,
			restDistanceText, distance, strSpeed, distanceKM;
	private ImageView directpic;
	private OnClick onClick;
	private BrowseVMapNaviPromptPoint direct, prompt;
	private int nWidth;
	private int nHeight;
    
	/**
	 * restDistance is the raw remaining distance in metres, sent to the HUD. ghdis keeps the
	 * remaining distance from event 6 until the start statistic has been logged.
	 */
	private int restDistance;
	private int ghdis = 0;
	/**
	 * isDiaoExit makes the end statistic log at most once, even though both navigation finish and
	 * destroyRescource request it.
	 */
	boolean isDiaoExit = false;
	/**
	 * Set once the start statistic has been logged. After that, ghdis stops following the
	 * remaining distance.
	 */
	boolean isRecordNavi = false;

	/**
	 * Both the HUD button and the mirror layout open HUDActivity with a snapshot of the current
	 * guidance state.
	 */
	private class OnClick extends OneClickListener {

		@Override
		protected void doClick(View v) {
			if (v == hud_switch || v == hudmirror) {

				Intent hudIntent = new Intent();
				hudIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				Bundle documentBundle = new Bundle();
				documentBundle.putString("ROUTENAEM", nowName);
				// direct stays null until the first non-null prompt, so the turn type and distance
				// are only sent once one exists.
				if (direct != null) {
					documentBundle.putInt("DIRECT_VIEW", direct.nTipType);
					documentBundle.putInt("DIRECT_DISTANCE",
							direct.nTipDistance);
				}
				documentBundle.putInt("RESTDISTANCE", restDistance);
				documentBundle.putBoolean("ISSIMULATENAVI", true);
				documentBundle.putDouble("SPEED", speed);
				documentBundle.putString("REST_TIME", restTime);
				hudIntent.putExtras(documentBundle);

				hudIntent.setClass(SimulateNaviActivity.this,
						HUDActivity.class);
				startActivity(hudIntent);
			}
		}
	}

	/**
	 * The steps run in a fixed order: initWidget reaches getScreenInfo through setWidgetListener,
	 * and that must happen before initSimulateNaviMap so the engine is built with the real screen
	 * size.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simulatenavilayout);
		initWidget();

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// getExtras is dereferenced directly, so this activity must always be started with the
		// route extras present.
		Bundle bundle = this.getIntent().getExtras();

		_startpos.lon = bundle.getInt(SIMULATENAVI_STARTPOS_LON);
		_startpos.lat = bundle.getInt(SIMULATENAVI_STARTPOS_LAT);

		_endpos.lon = bundle.getInt(SIMULATENAVI_ENDPOS_LON);
		_endpos.lat = bundle.getInt(SIMULATENAVI_ENDPOS_LAT);

		poigid = bundle.getLong(SIMULATENAVI_POIGID);
		isTrafficRoute = bundle.getBoolean(SIMULATENAVI_ISUSETRAFFIC);
		mUseMyLocation = bundle.getInt(SIMULATENAVI_USE_MY_LOCATION);
		isShowRealButton = bundle.getBoolean(SIMULATENAVI_ISSHOWREALBUTTON);

		initSimulateNaviMap();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Logs the start of this function with the stat service. destroyRescource logs the
		// matching end.
		statFunctionNavi(true);
	}

	/**
	 * Binds the views and restores cached guidance text. It runs from onCreate, when the caches
	 * are still null, and again from onConfigurationChanged after the layout is set again.
	 */
	private void initWidget() {
		cSStartingPoint = (CSStartingPoint) findViewById(R.id.navi_startpoint);
		simulateNaviMapView = (SimulateNaviMapView) findViewById(R.id.navimapview);
		simulatenavi_end_img = (ImageView) findViewById(R.id.navi_end);

		electronic_eye = (ImageView) findViewById(R.id.camera);
		directpic = (ImageView) findViewById(R.id.directpic);
		// A negative turn type means there is no icon to show, so the image is left as it is.
		if (direct != null && direct.nTipType >= 0)
			directpic.setImageResource(getDrawableID(direct.nTipType));
		distance = (TextView) findViewById(R.id.distance);
		if (dis_unit != null)
			distance.setText(dis_unit);
		nowroad = (TextView) findViewById(R.id.dangqianlu);
		if (nowName != null)
			nowroad.setText(nowName);
		
		chaoText = (TextView) findViewById(R.id.simulateChaoText);
		directionText = (TextView) findViewById(R.id.simulateDirectionText);
		nextroad = (TextView) findViewById(R.id.addText);
		// For the three fixed road labels, the helper texts beside the next road name are hidden.
		// onGetNextName applies the same rule.
		if (nextName != null) {
			if(nextName.equals("当前道路") || nextName.equals("沿当前道路行驶") || nextName.equals("目的地")){
				chaoText.setVisibility(View.INVISIBLE);
				directionText.setVisibility(View.INVISIBLE);
			}else{
				chaoText.setVisibility(View.VISIBLE);
				directionText.setVisibility(View.VISIBLE);
			}
			nextroad.setText(nextName);
		}
		
		restDistanceText = (TextView) findViewById(R.id.restDistance);
		
		if (restDistanceStr != null) {
			restDistanceText.setText(restDistanceStr);
		}

		strSpeed = (TextView) findViewById(R.id.curspeedText);
		strSpeed.setText("00");

		hud_switch = (ImageButton) findViewById(R.id.hud_switch);
		old = (CSDirectView) findViewById(R.id.directView);
		hudmirror = (LinearLayout) findViewById(R.id.hudmirror);

		distanceKM = (TextView) findViewById(R.id.simulate_distancekm);
		leftLayout = (LinearLayout) findViewById(R.id.simulate_leftlayout);
		// Tapping the left panel switches it between remaining distance and remaining time.
		leftLayout.setOnTouchListener(ontouch);
		distancetext = (TextView) findViewById(R.id.simulate_distancetext);

		setWidgetListener();

	}
	
	/**
	 * Login states 1 and 2 from Uidm_islogin leave the uid null. Any other state logs with the
	 * user id at index 0.
	 */
	public void statFunctionNavi(boolean isStart){
		int isLoginSuccess = Utility.getUidManInstance().Uidm_islogin();
		String t_uid = null;
		if(isLoginSuccess != 2 && isLoginSuccess != 1){
			t_uid = Utility.getUidManInstance().Uidm_getuserid(0);
		}
		if(isStart){
			Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_FUNCTIONPOINT, t_uid, Sstat.DEMONAVI, Sstat.S_START);	
		}else{
			Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_FUNCTIONPOINT, t_uid, Sstat.DEMONAVI, Sstat.S_END);	
		}
	
	}

	/**
	 * Does nothing until navigation has started. A start entry records the given distance. An end
	 * entry records the mileage the engine reports, or 0 once the engine has been released.
	 */
	public void statNaviStartAndEnd(boolean isStart, int distance) {
		if (isStartNavi) {
			int isLoginSuccess = Utility.getUidManInstance().Uidm_islogin();
			String t_uid = null;
			if (isLoginSuccess != 2 && isLoginSuccess != 1) {
				t_uid = Utility.getUidManInstance().Uidm_GetLoginuid();
			}

			if (isStart) {
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_NAVI,
						Sstat.S_START, t_uid, distance, 0);
			} else {
				// Finish (event 14) and destroyRescource both come here. The flag keeps the end
				// entry to a single log.
				if (!isDiaoExit) {
					isDiaoExit = true;

					int i = 0;
					if (vMapSimulateNavi != null) {
						i = vMapSimulateNavi.BrowseVMapNaviGetMileage();
					}

					Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_NAVI,Sstat.S_END, t_uid, i);
				}
			}
		}
	}

	/**
	 * Sets the click listeners and also refreshes nWidth and nHeight, which onConfigurationChanged
	 * relies on before it resizes the engine map.
	 */
	private void setWidgetListener() {
		onClick = new OnClick();
		hud_switch.setOnClickListener(onClick);
		hudmirror.setOnClickListener(onClick);
		getScreenInfo();
	}

	/**
	 * Centres the direction view over the starting-point bitmap. For example, a left of 100, a
	 * bitmap width of 60 and a view width of 40 give x = 100 + (20 >> 1) = 110.
	 */
	private void setOld() {
		int x = cSStartingPoint.getLeftDidstance();
		int y = cSStartingPoint.getTopDistance();

		x += (cSStartingPoint.getBmWidth() - old.getCSDirectViewWidth()) >> 1;
		y += (cSStartingPoint.getBmHeight() - old.getCSDirectViewHeight()) >> 1;
		cSStartingPoint.setOldNull();
		old.setPoint(x, y);
		old.setVisibility(View.VISIBLE);
	}

	/**
	 * The map height is the full display height minus a fixed 18 pixels, and it is used for both
	 * engine construction and resizing.
	 */
	private void getScreenInfo() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		nWidth = outMetrics.widthPixels;
		nHeight = outMetrics.heightPixels - 18;
	}

	/**
	 * Returns a fixed string of fifteen zeros when getDeviceId returns null, so the route request
	 * always gets an id.
	 */
	private String getMobileId() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String pMobileID = tm.getDeviceId();
		if (pMobileID == null) {
			pMobileID = "000000000000000";
		}
		return pMobileID;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// If the phone is ringing while the activity pauses, the current clip is stopped and new
		// clips are muted until onResume clears the flag.
		if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
			stopMedia();
			isnotPlaySound = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-enables voice prompts and stops NaviDogService, which Utility.startService may have
		// started in onUserLeaveHint.
		isnotPlaySound = false;
		getApplicationContext().stopService(
				new Intent(this, NaviDogService.class));
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}

	/**
	 * Creates the engine only when none exists. It is configured, a route to _endpos is requested,
	 * the request dialog is shown, and the simulation starts from _startpos with the values 100
	 * and -1.
	 */
	private void initSimulateNaviMap() {
		isshowerror = true;
		if (vMapSimulateNavi == null) {
			vMapSimulateNavi = new VMapNavi(nWidth, nHeight, null, Utility
					.getVoice(), 0);
			setMapMesh();

			vMapSimulateNavi.vMapViewBrowseRequestSwitch(true);

			vMapSimulateNavi
					.BrowseVMapNavi_NeedCircumvent(Utility.getNaviFigInstance()
							.getntrecroute() + 1);

			int type = vMapSimulateNavi
					.VMapNaviGetNavigationType(Utility.getNaviFigInstance()
							.GetNaviPriority(), !Utility.getNaviFigInstance()
							.GetVoicecue(), Utility.getNaviFigInstance()
							.GetNaviConsidertoll(), isTrafficRoute);
			// From this point engine callbacks reach processGet_BrowseVMapNaviData, so the
			// listeners must be registered before routing starts.
			vMapSimulateNavi.VMapNavi_Notify(this, this);
			vMapSimulateNavi.BrowseVMapNavi_ShowPOIName(true);

			// getAddInfo supplies the user id, vid and product version, which the engine combines
			// with poigid into the added-info string for the route request.
			String[] routeInfo = getAddInfo();
			String pAddedInfo = vMapSimulateNavi.VMapNaviGetAddedInfo(
					routeInfo[0], routeInfo[1], routeInfo[2], poigid);

			vMapSimulateNavi.VMapNavi_Route(_endpos, getMobileId(),
					pAddedInfo, (byte) type);
			showObtainNetworkProgressDialog();

			vMapSimulateNavi
					.VMapNaviSimulateNaviStart(_startpos, 100d, -1d);
		}
	}

	/**
	 * The request dialog stays open until event 3, 11, 12 or 13 dismisses it, or until the user
	 * backs out, which returns to the route summary.
	 */
	private void showObtainNetworkProgressDialog() {

		dialogIndex = DIALOG_REQUEST;
		dialogRequestRouteData(getResources().getString(R.string.get_netdata));
	}

	/**
	 * Sets engine view memory only when Utility reports map-mesh settings and an engine exists.
	 */
	public void setMapMesh() {
		if (Utility.isSettingMapMesh() && vMapSimulateNavi != null) {
			vMapSimulateNavi.BrowseVMapNaviViewMemory(130, 130, Utility
					.getMapMeshCount(), 100);

		}
	}


	/**
	 * Both orientations use the same layout. The layout is inflated again and the widgets bound
	 * again, and then the engine map is resized to the dimensions getScreenInfo just recalculated.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.simulatenavilayout);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.simulatenavilayout);
		}
		initWidget();
		if (vMapSimulateNavi != null) {
			vMapSimulateNavi.BrowseVMapNavi_MapSize(nWidth, nHeight);
			vMapSimulateNavi.BrowseVMapNavi_ShowPOIName(true);
		}

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns three strings: a user id, a vid and a version. Login states 1 and 2 use the fixed id
	 * -10000 and a temporary vid from PublicCommonJni.
	 */
	private String[] getAddInfo() {
		int isLoginSuccess = Utility.getUidManInstance().Uidm_islogin();
		String[] s = new String[3];
		if (isLoginSuccess == 2 || isLoginSuccess == 1) {
			s[0] = "-10000";
			s[1] = PublicCommonJni.GetTemporaryVid();
		} else {
			s[0] = Utility.getUidManInstance().Uidm_getuserid(0);
			s[1] = Utility.getUidManInstance().Uidm_Getvid();
		}

		s[2] = Utility.getVerManInstance().VmgetProver();

		return s;
	}

	/**
	 * Looks up R.drawable.direct_<id> through reflection. If no such field exists, the exception
	 * is printed and 0 is returned.
	 */
	private int getDrawableID(int id) {
		int drawableId = 0;
		try {
			Field f = R.drawable.class.getDeclaredField("direct_" + id);
			drawableId = f.getInt(R.drawable.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawableId;
	}

	/**
	 * Integer payloads arrive with a null object, and object payloads arrive with an int of 0.
	 * Both go through the same switch.
	 */
	@Override
	public void Get_BrowseVMapNaviData(int event, int pvData) {
		processGet_BrowseVMapNaviData(event, pvData, null);
	}

	@Override
	public void Get_BrowseVMapNaviData(int event, Object pvData) {
		processGet_BrowseVMapNaviData(event, 0, pvData);
	}

	/**
	 * Dispatches engine events by number. Each case updates the on-screen views, the voice output
	 * or the static HUD setters, and some cases change the navigation state flags.
	 */
	private void processGet_BrowseVMapNaviData(int event, int pvIntData,
			Object pvData) {
		switch (event) {
		case 1: // map redraw
			// Copies the engine's current frame into the map view and asks it to draw again.
			simulateNaviMapView.image = vMapSimulateNavi.VMapNaviGetImage();
			simulateNaviMapView.invalidate();
			// The end marker is placed before the start marker, so dest is current when the start
			// arrow is aimed at it.
			if (isStartNavi) {
				onNaviEndRedraw(_endpos);
			}
			// Only object payloads can carry the Position of the start point, which sets the
			// direction of the start marker.
			if (pvData != null)
				onNaviStartRedraw((Position) pvData);
			break;
		case 2: // map data update
			onNaviUpdate();
			break;
		case 3: // route error
			destroyOfferRouteDialog();
			// isshowerror is set true in initSimulateNaviMap and cleared here, so only the first
			// route error of a session opens the error dialog. Code 1202 maps to the shortdistance
			// text, 700 and 701 to a network message, and any other code to navifail followed by
			// the code.
			if (isshowerror) {
				String promptMeg = null;
				if (pvIntData == 1202) {
					promptMeg = getString(R.string.shortdistance);
				} else if (pvIntData == 700
						|| pvIntData == 701) {
					promptMeg = "糟糕了，此刻网络不好，请返回重试吧！ ";
				} else {
					promptMeg = getResources().getString(R.string.navifail)
							+ pvIntData;
				}
				onNaviError(promptMeg, pvIntData);
				isshowerror = false;
			}
			break;
		case 4: // current road name
			if (pvData != null && !pvData.equals("")) {
				String nowName = (String) pvData;
				// The label is only rewritten when the name changes, but the HUD receives every
				// name.
				if (!nowName.equals(SimulateNaviActivity.this.nowName)) {
					onGetRouteName(nowName);
				}
				HUDActivity.setHudRoute(nowName);
			}
			break;
		case 5: // direction
			onNaviGetDirection(pvIntData);
			break;
		case 6: // remaining distance
			// Until the start statistic is logged, ghdis follows each remaining distance, so the
			// start entry records the latest value.
			if (!isRecordNavi) {
				ghdis = pvIntData;
			}
			onNaviGetRestDistance(pvIntData);
			HUDActivity.setRestDistance(pvIntData);
			// These refresh the remaining-time text and the speed display at the same moment as
			// the distance.
			onNaviGetRestTime(-1);
			onNaviGetSpeed(-1);
			break;
		case 7: // voice playback
			if (pvData != null)
				onNaviGetPlay((BrowseVMapNaviPlayPoint) pvData);
			break;
		case 8: // turn prompt
			// A null prompt clears the HUD prompt with type -1 and distance -1, and the on-screen
			// icon is left as it is.
			if (pvData != null) {
				prompt = ((BrowseVMapNaviPromptPoint) pvData);
				onNaviGetPrompt(prompt);
				HUDActivity.setPromptType(prompt.nTipType);
				HUDActivity
						.setPromptDistance(prompt.nTipDistance, prompt.nTipType);
			} else {
				onNaviGetPrompt(null);
				HUDActivity.setPromptType(-1);
				HUDActivity.setPromptDistance(-1, 0);
			}
			break;
		case 9: // entered service zone
			Toast.makeText(this, R.string.enter_service_zone, Toast.LENGTH_LONG)
					.show();
			break;
		case 10: // camera ahead
			onCamera_view();
			break;
		case 11: // navigation started
			destroyOfferRouteDialog();
			// setOld runs before the flag is set so the direction view appears as soon as guidance
			// begins. startSimulateNaviTimer then starts the one-second stepping loop.
			setOld();
			isStartNavi = true;
			setMediaMode();

			if (pvData != null) {
				onNaviStart((BrowseVMapNaviPlayPoint) pvData);
			}
			startSimulateNaviTimer();
			// The start statistic is logged only on the first event 11 that carries a voice
			// payload.
			if (!isRecordNavi) {
				if (pvData != null) {
					isRecordNavi = true;
					statNaviStartAndEnd(true, ghdis);
				} else {
					isRecordNavi = false;
				}
			}
			break;
		case 12: // start succeeded
			destroyOfferRouteDialog();
			isStartNavi = true;
			break;
		case 13: // start failed
			destroyOfferRouteDialog();
			isStartNavi = false;
			break;
		case 14: // navigation finished

			// The stepping timer is stopped before the closing voice plays, so the simulation no
			// longer moves. The labels are then reset: the welcome text, a zero prompt distance
			// and zero remaining distance.
			destroySimulateNaviTimer();
			if (pvData != null) {
				onNaviEnd((BrowseVMapNaviPlayPoint) pvData);
			}
			Toast.makeText(this, R.string.finish_navi, Toast.LENGTH_LONG).show();
			onGetRouteName(getResources().getString(R.string.welcome));
			// The last prompt is kept but its distance is zeroed, so the turn icon stays and the
			// distance text shows 0m, unless the turn type is 0, which clears it.
			if (prompt != null) {
				prompt.nTipDistance = 0;
				onNaviGetPrompt(prompt);
				HUDActivity
						.setPromptDistance(prompt.nTipDistance, prompt.nTipType);
			}

			onNaviGetRestDistance(0);
			onNaviGetRestTime(0);
			HUDActivity.setRestDistance(0);
			HUDActivity.setHudRoute(getResources().getString(R.string.welcome));

			// Logs the end statistic with the engine's mileage. isDiaoExit keeps destroyRescource
			// from logging a second entry.
			statNaviStartAndEnd(false, 0);

			break;
		case 15: // next road name
			if (pvData != null) {
				String nextName = (String) pvData;
				onGetNextName(nextName);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the heading to both the start marker and the direction view, then centres the view
	 * over the marker again.
	 */
	public void onNaviGetDirection(int direction) {

		if (cSStartingPoint != null)
			cSStartingPoint.setOldAngle(direction);
		if (old != null) {
			old.setAngle(direction);
			setOld();
		}

	}

	/**
	 * nowName and nextName are cached so initWidget can restore them after a layout change.
	 */
	private boolean isshowerror;
	private String nowName, nextName;

	private void onGetRouteName(String routName) {

		nowroad.setText(routName);
		nowName = routName;
	}

	/**
	 * A name matching one of the three fixed labels hides the two helper texts. Any other name
	 * shows them. The name is cached for initWidget.
	 */
	private void onGetNextName(String routName) {
		if(routName.equals("当前道路") || routName.equals("沿当前道路行驶") || routName.equals("目的地")){
			chaoText.setVisibility(View.INVISIBLE);
			directionText.setVisibility(View.INVISIBLE);
		}else{
			chaoText.setVisibility(View.VISIBLE);
			directionText.setVisibility(View.VISIBLE);
		}
		nextroad.setText(routName);
		nextName = routName;
	}

	private void onNaviUpdate() {
		dialogIndex = DIALOG_UPDATE;
		dialogRequestRouteData("地图数据更新");
	}

	/**
	 * Shows the error dialog with the code appended in parentheses. The exit button returns to the
	 * route summary.
	 */
	private void onNaviError(String str, int pvIntData) {
		dialogIndex = DIALOG_NVDI_ERROR;
		dialogRequestRouteData(str + "(" + pvIntData + ")");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Releases the engine and returns to the route summary. super.onKeyDown still runs
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			destroyRescource();
			isback = true;
			startShowRouteSummary();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Volume keys are consumed and return true. All other keys return false without reaching the
	 * superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isReturnTrue = false;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			isReturnTrue = true;
			// Only while a voice clip object exists is the music-stream volume set again to its
			// current value, with no flags.
			if (playsound != null) {
				if (audiomanager != null)
					audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
							audiomanager
									.getStreamVolume(AudioManager.STREAM_MUSIC),
							0);
			}
		}
		return isReturnTrue;
	}

	/**
	 * The statistics run first, while the engine still exists, so the end entry can read its
	 * mileage. The timer, voice and engine are released next, and the engine field is set to null
	 * so later guards skip it.
	 */
	private void destroyRescource() {
		statNaviStartAndEnd(false, 0);
		statFunctionNavi(false);
		destroySimulateNaviTimer();
		stopMedia();
		if (vMapSimulateNavi != null) {
			vMapSimulateNavi.VMapNaviStop();
			vMapSimulateNavi.VMapNaviDestroy();
			vMapSimulateNavi = null;
		}

		// Resets the shared static heading on CSStartingPoint so a later session does not begin
		// with this session's angle.
		CSStartingPoint.angleOld = 0;
	}

	/**
	 * Sends the original route parameters back to ShowRouteSummaryActivity, with
	 * isshowgetdatadialog false and is_from_sumulate_navi true, then finishes this activity.
	 */
	private void startShowRouteSummary() {
		Bundle bundle = new Bundle();
		bundle.putInt("_startpos_lon", _startpos.lon);
		bundle.putInt("_startpos_lat", _startpos.lat);
		bundle.putInt("_endpos_lon", _endpos.lon);
		bundle.putInt("_endpos_lat", _endpos.lat);
		bundle.putBoolean("isshowgetdatadialog", false);
		bundle.putInt("usemylocation", mUseMyLocation);
		bundle.putLong("poigid", poigid);
		bundle.putBoolean("isshowrealbutton",
				isShowRealButton);
		bundle.putBoolean("is_from_sumulate_navi", true);
		Intent intent = new Intent(SimulateNaviActivity.this,
				ShowRouteSummaryActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * Converts metres to kilometres with one decimal. For example, 12345 becomes 12.345, rounds to
	 * 123 tenths and shows as 12.3. At 1000 km or more the value is rounded to a whole number:
	 * 1234567 gives 1234.6, which shows as 1235. The text view is only updated while distance is
	 * the selected view.
	 */
	private void onNaviGetRestDistance(int pvIntData) {
		restDistance = pvIntData;
		float fd = pvIntData / 1000f;
		fd = ((float) Math.round(fd * 10)) / 10;
		if (fd >= 1000) {
			int kio = Math.round(fd);
			restDistanceStr = kio + "";
			if(isShowDistance){
				restDistanceText.setText(restDistanceStr);
			}
		} else {
			restDistanceStr = fd+ "";
			if(isShowDistance){
				restDistanceText.setText(restDistanceStr);
			}
		}
	}

	/**
	 * Sets restTime and the HUD to the restTime_reach string. The remaining-time label is written
	 * only while time is the selected view.
	 */
	private void onNaviGetRestTime(double pvDoubleData) {

		if (!isShowDistance) {
			restDistanceText.setText(getResources().getString(R.string.restTime_reach));
		}
		HUDActivity.setRestTime(getResources().getString(R.string.restTime_reach));
		restTime = getResources().getString(R.string.restTime_reach);
	}

	/**
	 * Stores the passed value for the HUD intent, while the on-screen speed text always shows 00
	 * and the HUD speed 0.
	 */
	private void onNaviGetSpeed(double pvDoubleData) {
		speed = pvDoubleData;
		strSpeed.setText("00");
		HUDActivity.setSpeed(0);

	}

	private void onNaviGetPlay(BrowseVMapNaviPlayPoint pvData) {
		playstart(pvData.pWavData, pvData.nSizeWavData);
	}

	private boolean isnotPlaySound = false;
	private PlaySound playsound = null;

	/**
	 * Only one PlaySound is active at a time, since any earlier clip is stopped first. The engine
	 * is marked voice-busy until the clip completes or stopMedia runs.
	 */
	private void playstart(byte[] pWavData, int nSizeWavData) {
		if (!isnotPlaySound) {
			if (playsound != null) {
				playsound.stopAudioTrack();
				playsound = null;
			}
			if(vMapSimulateNavi != null){
				vMapSimulateNavi.VMapNavi_VoiceBusy(true);
			}

			playsound = new PlaySound();

			playsound.startAudioTrack(pWavData, nSizeWavData);

			// The listener is attached after startAudioTrack, and on completion it stops the track
			// and clears the engine's voice-busy flag.
			playsound.setPlaySoundListener(new PlaySound.PlaySoundListener() {
				@Override
				public void onCompleteListener(PlaySound play) {
					play.stopAudioTrack();

					if (vMapSimulateNavi != null) {
						vMapSimulateNavi.VMapNavi_VoiceBusy(false);
					}

				}

			});
		}
	}

	private String dis_unit = null;

	/**
	 * Created on the thread that builds the activity, so timer callbacks that post here run their
	 * view and engine work on the UI thread. Message 0 advances the simulation and message 1 hides
	 * the camera icon.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The timer is one-shot, so each tick steps the simulation and then replaces the
				// timer. This repeats every second until destroySimulateNaviTimer runs outside
				// this handler.
				updateMapNavi_Simulate();
				destroySimulateNaviTimer();
				startSimulateNaviTimer();
				break;
			case 1:
				if (electronic_eye != null)
					electronic_eye.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};

	/**
	 * Schedules a single message 0 after 1000 ms. Calling it again without
	 * destroySimulateNaviTimer replaces the timer reference without cancelling the old timer.
	 */
	private void startSimulateNaviTimer() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 1000);
	}

	private void destroySimulateNaviTimer() {
		if (timer != null) {
			// Pending message 0 is also removed, so a tick queued before cancellation cannot start
			// a new timer.
			handler.removeMessages(0);
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Stops any playing clip and clears the engine's voice-busy flag, so the engine is not left
	 * waiting on a clip that stopped early.
	 */
	private void stopMedia() {
		if (playsound != null) {
			playsound.stopAudioTrack();
			playsound = null;
		}
		
		if(vMapSimulateNavi != null){
			vMapSimulateNavi.VMapNavi_VoiceBusy(false);
		}
	}

	/**
	 * Asks the engine for the next simulated fix, then feeds DataInfo's static position, speed and
	 * direction back into VMapNaviSimulateNaviStart.
	 */
	private void updateMapNavi_Simulate() {

		if (vMapSimulateNavi != null && isStartNavi) {
			vMapSimulateNavi.VMapNaviGetNextSimulateNaviInfo();

			vMapSimulateNavi.VMapNaviSimulateNaviStart(DataInfo.pst,
					DataInfo.speed, DataInfo.dir);

		}
	}

	/**
	 * Stores the end position in dest even when it cannot be projected, and moves the end image
	 * only when a screen point is returned.
	 */
	private void onNaviEndRedraw(Position end) {
		Point endPoint = getScreenPoint(end);
		dest = end;
		if (endPoint != null)
			setEndImageViewMargin(endPoint.x, endPoint.y);

	}

	/**
	 * Returns null once the engine has been released, and callers skip drawing in that case.
	 */
	private Point getScreenPoint(Position position) {
		return vMapSimulateNavi != null ? vMapSimulateNavi
				.VMapNaviEarthToImage(position) : null;
	}

	/**
	 * Shows the start marker rotated from the start point toward the end point. The end image
	 * becomes visible only when both points can be projected.
	 */
	private void onNaviStartRedraw(Position start) {

		Point naviPoint = getScreenPoint(start);
		Point endPoint = null;
		if (dest != null) {
			endPoint = getScreenPoint(dest);
		}
		if (naviPoint != null) {
			cSStartingPoint.setVisibility(View.VISIBLE);
			cSStartingPoint.setRotateDegree(naviPoint, endPoint);

			if (endPoint != null) {

				setEndImageViewMargin(endPoint.x, endPoint.y);
				simulatenavi_end_img.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The end image is placed through padding: its drawing origin sits 19 px left of and 51 px
	 * above the projected point.
	 */
	private void setEndImageViewMargin(long l, long t) {
		simulatenavi_end_img.setPadding((int) l - 19, (int) t - 51, 0, 0);
	}

	/**
	 * Resolves the direct_<type> drawable by name. A negative type leaves the icon unchanged. The
	 * distance is shown as metres below 1000, and above that as kilometres with one decimal: 800
	 * shows 800m and 1500 shows 1.5km.
	 */
	private void onNaviGetPrompt(BrowseVMapNaviPromptPoint dir) {
		if (dir != null) {
			String pngName = getPackageName() + ":drawable/direct_"
					+ dir.nTipType;
			int id = getResources().getIdentifier(pngName, null, null);
			if (dir.nTipType >= 0)
				directpic.setImageResource(id);
			int dis = dir.nTipDistance;
			// A zero distance with turn type 0 clears the distance text and its cached unit.
			if (dis == 0 && dir.nTipType == 0) {
				dis_unit = null;
				distance.setText("");
			} else {
				if (dis >= 1000) {
					float fdis = dis / 1000f;
					fdis = ((float) Math.round(fdis * 10)) / 10;
					dis_unit = fdis + "km";
					distance.setText(dis_unit);
				} else {
					dis_unit = dis + "m";
					distance.setText(dis_unit);
				}
			}

			direct = dir;

		}
	}

	private void onNaviStart(BrowseVMapNaviPlayPoint pvData) {
		playstart(pvData.pWavData, pvData.nSizeWavData);
	}

	/**
	 * Shows the camera icon, and 3 seconds later a separate one-shot timer posts message 1 to hide
	 * it and cancels itself.
	 */
	private void onCamera_view() {
		electronic_eye.setVisibility(View.VISIBLE);
		final Timer cameraTimer = new Timer();
		cameraTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
				cameraTimer.cancel();
			}
		}, 3000);
	}

	private void onNaviEnd(BrowseVMapNaviPlayPoint pvData) {
		playstart(pvData.pWavData, pvData.nSizeWavData);
	}

	private Dialog OfferRouteGressDialog = null;

	/**
	 * Dismisses any open dialog first, so only one is shown at a time. dialogIndex chooses the
	 * button text and face: ok with a laughing face for an update, cancel for a request, and exit
	 * with a crying face for an error.
	 */
	private void dialogRequestRouteData(String prompt) {
		destroyOfferRouteDialog();
		int ok = R.string.dialog_cancel;
		int resdogId = R.drawable.dog_face_laugh;
		String gressInfo = prompt; 
		switch(dialogIndex){
			case DIALOG_UPDATE:
				ok = R.string.dialog_ok;
				resdogId = R.drawable.dog_face_laugh;
				break;
			case DIALOG_REQUEST:
				ok = R.string.dialog_cancel;
				resdogId = R.drawable.dog_face_laugh;
				break;
			case DIALOG_NVDI_ERROR:
				ok = R.string.dialog_exit;
				resdogId = R.drawable.dog_face_cry;
				break;
		}
		
		View.OnClickListener clearCacheListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the dialog's yes button leads to the exit path. Cancelling the dialog, for
				// example with back, leads there too.
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					dialogBackAndCancel();
				}
			}
		};

		DialogInterface.OnCancelListener oneCancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogBackAndCancel();
			}
		};
		OfferRouteGressDialog = DialogUtils.showYesSelfDialog(this, gressInfo,
				clearCacheListener, oneCancelListener, resdogId, ok);
	}

	/**
	 * Called on every event that ends the route request or reports an error, and before each new
	 * dialog is shown.
	 */
	final private void destroyOfferRouteDialog() {
		if (OfferRouteGressDialog != null) {
			OfferRouteGressDialog.dismiss();
			OfferRouteGressDialog = null;
		}
	}

	/**
	 * The update dialog releases the engine and finishes. The request and error dialogs release the
	 * engine and return to the route summary. Both the button and a cancel end up here.
	 */
	private void dialogBackAndCancel() {
		switch (dialogIndex) {
		case DIALOG_UPDATE:
			destroyRescource();
			finish();
			break;
		case DIALOG_REQUEST:
			destroyRescource();
			isback = true;
			startShowRouteSummary();
			break;
		case DIALOG_NVDI_ERROR:
			destroyRescource();
			isback = true;
			startShowRouteSummary();
			break;
		}
		// Runs after finish or after the summary starts, so the dialog field is always cleared on
		// both paths.
		destroyOfferRouteDialog();
	}

	/**
	 * Each tap on the left panel is logged as an in-navigation statistic and switches the panel
	 * between restDistanceStr and restTime.
	 */
	View.OnTouchListener ontouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			switch (v.getId()) {
			case R.id.simulate_leftlayout:
				Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_NAVI,
						Sstat.S_ING, Utility.GetUid(),
						2);

				// toggle between remaining distance and remaining time
				if (isShowDistance) {
					isShowDistance = false;
					distanceKM.setVisibility(View.GONE);
					distancetext.setText("剩余时间");
					restDistanceText.setText(restTime);
				} else {
					isShowDistance = true;
					distanceKM.setVisibility(View.VISIBLE);
					distancetext.setText("剩余距离");
					restDistanceText.setText(restDistanceStr);
				}
				break;
			}
			// Returns false, so the touch is not consumed and other handlers still receive it.
			return false;
		}

	};
}
