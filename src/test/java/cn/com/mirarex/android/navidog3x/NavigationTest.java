/*
 * Drives the navigation screens through Robolectric, from a long press on the main map to the
 * route summary, then simulated navigation, real navigation with the HUD, and two error dialogs.
 * Each test builds its route with routeFromMyPosition, which goes from the map through the place's
 * detail and "navigate there". The helpers start and end read the route's endpoints back from the
 * summary's intent. Expected distances and times are computed from those endpoints with
 * Engine.distance, so the assertions follow whatever route the engine returns. Voice prompts are
 * counted through an audio listener that is registered before each test and removed after it.
 */
package cn.com.mirarex.android.navidog3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.navi.HUDActivity;
import cn.com.mirarex.android.navidog3x.navi.RealNaviActivity;
import cn.com.mirarex.android.navidog3x.navi.ShowRouteSummaryActivity;
import cn.com.mirarex.android.navidog3x.navi.SimulateNaviActivity;
import cn.com.mirarex.android.navidog3x.poidetails.PoiDetailActivity;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import enginestub.Engine;
import enginestub.ShadowLocationKit;

/** Route summary, simulated navigation, real navigation with the HUD, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	/** Voice prompts that the screens played. */
	private final List<byte[]> spoken = new ArrayList<byte[]>();
	/**
	 * Each audio buffer written to any AudioTrack counts as one prompt; spoken is an instance
	 * field, so it starts empty in every test.
	 */
	private final ShadowAudioTrack.OnAudioDataWrittenListener voice = (track, data, format) -> spoken.add(data);

	@Before
	public void setUp() {
		// no fix yet, as a fresh process
		ShadowLocationKit.reset();
		// The listener list is static in the shadow, so it must be added per test and removed in
		// tearDown, or later tests would add to an old list.
		ShadowAudioTrack.addAudioDataListener(voice);
	}

	@After
	public void tearDown() {
		ShadowAudioTrack.removeAudioDataListener(voice);
	}

	@Test
	public void summaryShowsTheLengthOfTheRouteToTheChosenPlace() {
		// The place lies 300 pixels east of my position; the summary's text must begin with a
		// space, the route length and "m - ".
		ShowRouteSummaryActivity summary = routeFromMyPosition(300);
		int length = length(start(summary), end(summary));
		assertTrue(length > 100);
		assertTrue(text(summary, R.id.commontextview).startsWith(" " + length + "m - "));
	}

	@Test
	public void aRouteAlongARoadWithTrafficOffersTheTrafficPlan() {
		// east of my position along 东长安街, where traffic moves at 18 km/h now (stand-in road data)
		ShowRouteSummaryActivity summary = routeFromMyPosition(300);
		int length = length(start(summary), end(summary));
		// 18 km/h is 18 / 3.6 = 5.0 m/s, so a 500 m route gives 100 s, shown as " 500m -
		// 00:01:40".
		int seconds = (int) Math.round(length / (18 / 3.6));
		assertEquals(String.format(" %dm - 00:%02d:%02d", length, seconds / 60, seconds % 60),
				text(summary, R.id.refertextview));
		assertTrue(summary.findViewById(R.id.lineTwo).isEnabled());
	}

	@Test
	public void simulatedNavigationCountsTheDistanceDownToArrival() throws InterruptedException {
		ShowRouteSummaryActivity summary = routeFromMyPosition(300);
		SimulateNaviActivity navi = AppStart.open(summary, summary.findViewById(R.id.simulateNavi),
				SimulateNaviActivity.class);
		// Opening the simulation plays exactly one prompt; arrival must add the second.
		assertEquals(1, spoken.size());
		float left = Float.parseFloat(text(navi, R.id.restDistance));
		assertEquals(km(length(start(summary), end(summary))), left, 0.001);
		// At most ten one-second steps; the loop stops early once the remaining distance reads 0,
		// and each reading may not grow.
		for (int tick = 0; tick < 10 && left > 0; tick++) {
			// the screen's own timer steps the car once a second, in real time
			Thread.sleep(1100);
			// Lets the screen's timer callbacks run after the real-time sleep, before the text is
			// read.
			AppStart.idle(1);
			float now = Float.parseFloat(text(navi, R.id.restDistance));
			assertTrue(now <= left);
			left = now;
		}
		// The route must be used up within the ten steps, or this fails with the last reading.
		assertEquals(0, left, 0);
		assertEquals(navi.getString(R.string.finish_navi), ShadowToast.getTextOfLatestToast());
		assertEquals(2, spoken.size());
	}

	@Test
	public void realNavigationGuidesByTheFedPositionsAndTheHudShowsSpeedAndDistance() {
		ShowRouteSummaryActivity summary = routeFromMyPosition(300);
		Position start = start(summary), end = end(summary);
		RealNaviActivity navi = AppStart.open(summary, summary.findViewById(R.id.realNavi), RealNaviActivity.class);
		// the first-use overlay: a touch starts the guidance
		touch(navi.findViewById(R.id.navilayout_mengban));

		// The first position is the route's start, at 12.5 m/s.
		Position at = drive(navi, start, end, 0, 12.5f);
		// The speed is shown in km/h: 12.5 m/s × 3.6 = 45.
		assertEquals("45", text(navi, R.id.curspeedText));
		// The remaining distance is shown as km() of the metres left, e.g. 1234 m shows "1.2".
		assertEquals(String.valueOf(km(length(at, end))), text(navi, R.id.restDistance));
		assertEquals(length(at, end) + "m", text(navi, R.id.distance));
		assertEquals("目的地", text(navi, R.id.addText));

		at = drive(navi, start, end, 0.4, 12.5f);
		// The HUD opens after the car has moved 0.4 of the way and must show the same speed and
		// distances as the navigation screen.
		HUDActivity hud = AppStart.open(navi, navi.findViewById(R.id.hud_switch), HUDActivity.class);
		assertEquals("45 KM/H", text(hud, R.id.hud_speed));
		assertEquals(km(length(at, end)) + "KM", text(hud, R.id.hud_restDistance));
		assertEquals(length(at, end) + "M", text(hud, R.id.hud_distance));

		// At 0.7 of the way and 10 m/s, the HUD must show 10 × 3.6 = 36 km/h.
		at = drive(navi, start, end, 0.7, 10f);
		assertEquals("36 KM/H", text(hud, R.id.hud_speed));
		assertEquals(length(at, end) + "M", text(hud, R.id.hud_distance));
	}

	@Test
	public void aPlaceTooNearToMyPositionGetsNoRoute() {
		// 20 pixels east is close enough that no route is made; a yes/no dialog appears instead.
		ShowRouteSummaryActivity summary = routeFromMyPosition(20);
		TextView prompt = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_yesandno_text);
		// The dialog shows the short-distance message followed by the code in parentheses.
		assertEquals(summary.getString(R.string.shortdistance) + "(1202)", prompt.getText().toString());
	}

	@Test
	public void realNavigationWithTheGpsOffAsksToTurnItOn() {
		ShowRouteSummaryActivity summary = routeFromMyPosition(300);
		LocationManager gps = (LocationManager) summary.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is turned off before the real-navigation button is pressed, so the
		// check happens on the click.
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		summary.findViewById(R.id.realNavi).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(summary.getString(R.string.error_no_gps),
				((TextView) ask.findViewById(R.id.dialog_self_yesandno_text)).getText().toString());
		ask.findViewById(R.id.dialog_self_yesandno_button1).performClick();
		// The first dialog button must open the system's location source settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(summary).getNextStartedActivity().getAction());
	}

	/**
	 * From the start: on the main map a long press the given pixels east of my position, the place's
	 * detail, "navigate there", and the route panel's start: the route summary from my position.
	 */
	private static ShowRouteSummaryActivity routeFromMyPosition(int east) {
		// The sticky battery broadcast is sent before the route is built, so it is already there
		// when real navigation reads the level.
		NaviDogActivity main = AppStart.toMainScreen();
		// the device's battery reports its level (real navigation reads it)
		main.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		// Converts my position to screen pixels so the press lands a known distance east of it.
		Point me = FrameActivity.getQmap().QMapEarthToImage(NaviDogActivity.mypos);
		long t = SystemClock.uptimeMillis();
		// DOWN, then idling, then UP with the same down time makes a held press rather than a tap.
		main.mapview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, me.x + east, me.y, 0));
		AppStart.idle(2);
		main.mapview.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
				me.x + east, me.y, 0));
		AppStart.idle(2);
		// The place's detail opens from the main screen's right image button after the press.
		PoiDetailActivity detail = AppStart.open(main, main.findViewById(R.id.imagebuttonright), PoiDetailActivity.class);
		NaviDogActivity map = AppStart.open(detail, detail.findViewById(R.id.poi_setdesnavi), NaviDogActivity.class);
		return AppStart.open(map, map.findViewById(R.id.set_navi_start_navi), ShowRouteSummaryActivity.class);
	}

	/** Feeds the GPS fix that lies the given part of the way from start to end, at a speed in m/s. */
	private static Position drive(Activity screen, Position start, Position end, double part, float speed) {
		Position at = new Position();
		// Linear interpolation in engine units, rounded: part 0 is the start and part 1 is the
		// end.
		at.lat = (int) Math.round(start.lat + part * (end.lat - start.lat));
		at.lon = (int) Math.round(start.lon + part * (end.lon - start.lon));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Dividing by Engine.UNITS turns engine units back into degrees for the Location.
		fix.setLatitude(at.lat / Engine.UNITS);
		fix.setLongitude(at.lon / Engine.UNITS);
		fix.setSpeed(speed);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The location is pushed through the screen's own LocationManager shadow, so its listeners
		// receive it.
		shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Lets the screen handle the location before its text is asserted.
		AppStart.idle(2);
		return at;
	}

	private static void touch(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AppStart.idle(2);
	}

	/**
	 * A start stored as 0 stands for my position, so mypos is used in its place.
	 */
	private static Position start(Activity summary) {
		return position(summary, ShowRouteSummaryActivity.ROUTESUMMARY_STARTPOS_LAT,
				ShowRouteSummaryActivity.ROUTESUMMARY_STARTPOS_LON, NaviDogActivity.mypos);
	}

	private static Position end(Activity summary) {
		return position(summary, ShowRouteSummaryActivity.ROUTESUMMARY_ENDPOS_LAT,
				ShowRouteSummaryActivity.ROUTESUMMARY_ENDPOS_LON, null);
	}

	/** A position that the summary was given, or (given as 0: my position) the one it stands for. */
	private static Position position(Activity summary, String lat, String lon, Position mine) {
		Position p = new Position();
		p.lat = summary.getIntent().getIntExtra(lat, 0);
		p.lon = summary.getIntent().getIntExtra(lon, 0);
		// Only the latitude is checked for 0; when it is 0, both coordinates are taken from the
		// given position.
		if (p.lat == 0 && mine != null) {
			p.lat = mine.lat;
			p.lon = mine.lon;
		}
		return p;
	}

	private static int length(Position a, Position b) {
		// The engine's distance, which the assertions compare with the metres the screens show.
		return Engine.distance(a.lat, a.lon, b.lat, b.lon);
	}

	/** Metres in kilometres to one decimal, as the navigation screens show them. */
	private static float km(int metres) {
		// Rounds to one decimal: 1234 m → 1.234 × 10 = 12.34 → 12 → 1.2 km.
		return Math.round(metres / 1000f * 10) / 10f;
	}

	private static String text(Activity screen, int id) {
		// Assumes the view with this id is a TextView on that screen.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
