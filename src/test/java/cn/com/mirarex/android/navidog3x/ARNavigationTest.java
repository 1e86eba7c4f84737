/*
 * Robolectric tests that drive the AR camera navigation screen. Before each test a paying member
 * is logged in and a back camera, an accelerometer and a magnetic sensor are registered with the
 * shadows. Each test reaches the main screen through AppStart, fixes a position and runs the
 * around search for stations, then opens the AR view or is refused it. lookAt feeds readings
 * through the shadow SensorManager. frameShowing polls the canvas last posted to the grid surface
 * until a given label is drawn inside the screen width. The surfaces list and the width field link
 * these helpers to the teardown.
 */
package cn.com.mirarex.android.navidog3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.ar.ARCameraNavigationActivity;
import cn.com.mirarex.android.navidog3x.poi.ListAroundSearchCategoryActivity;
import cn.com.mirarex.android.navidog3x.poidetails.PoiDetailActivity;
import cn.com.mirarex.android.navidog3x.util.Utility;
import enginestub.ShadowLocationKit;
import enginestub.ShadowUidManage;
import testshadows.ShadowPaidMemberService;
import enginestub.ShadowSurfaceCanvasView;

/** AR camera navigation over the around-search results. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPaidMemberService.class)
public class ARNavigationTest {
	/**
	 * Each holder that showSurface hands out is kept here so that hideSurfaces can send
	 * surfaceDestroyed to every one after the test.
	 */
	private final List<ShadowSurfaceCanvasView.Holder> surfaces = new ArrayList<ShadowSurfaceCanvasView.Holder>();
	/**
	 * Created in the setup and registered with the shadow SensorManager; send() addresses its
	 * events to one of them.
	 */
	private Sensor accelerometer, compass;
	/**
	 * Screen width in pixels, set only once the AR screen is open; frameShowing counts a label as
	 * on screen when 0 <= x < width.
	 */
	private int width;

	/** A paying member logged in before on a phone with a back camera, an accelerometer and a compass. */
	@Before
	public void phoneWithCameraAndSensors() {
		ShadowLocationKit.reset();
		ShadowUidManage.reset();
		// The account registered on the web is marked as paid before it logs in, so the member
		// check for the AR view passes.
		ShadowPaidMemberService.payFor(ShadowUidManage.registerMailOnWeb("qian@example.com", "secret4"));
		Utility.getUidManInstance().Uidm_Login("qian@example.com", "secret4", false);
		AppStart.idle(1);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera id 0 is declared back-facing, so the AR screen has a camera to open and preview.
		ShadowCamera.addCameraInfo(0, back);
		ShadowSensorManager sensors = shadowOf(sensorManager());
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		compass = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(accelerometer);
		sensors.addSensor(compass);
	}

	/** The window takes the surfaces away when the screen goes; the next start is a new process. */
	@After
	public void hideSurfaces() {
		for (ShadowSurfaceCanvasView.Holder surface : surfaces) {
			// Each surface gets its destroyed callback, as it would when the window goes away.
			surface.emitSurfaceDestroyed();
		}
		// The static reference is cleared so that no later test reaches this test's AR screen
		// through it.
		ARCameraNavigationActivity.arCameraInstance = null;
		ShadowLocationKit.reset();
		ShadowUidManage.reset();
	}

	@Test
	public void theStationsAroundMeStandWhereTheyLieAndATapOpensOne() throws Exception {
		NaviDogActivity main = AppStart.toMainScreen();
		// 北京站 lies east of here, 北京南站 south-south-west, 北京西站 west
		AppStart.fix(main, 39.9025, 116.4000);
		// The categories screen started the main screen with the results; delivering that intent
		// to main is what lets the reallyMode button work.
		AppStart.backToMain(aroundSearch(main), main);
		// the AR screen asks for landscape, and the phone turns it so
		RuntimeEnvironment.setQualifiers("+land");
		ARCameraNavigationActivity ar = AppStart.open(main, main.findViewById(R.id.reallyMode),
				ARCameraNavigationActivity.class);
		showSurface(ar.findViewById(R.id.myCameraView));
		ShadowSurfaceCanvasView.Holder grid = showSurface(ar.findViewById(R.id.horizongridview));
		width = ar.getResources().getDisplayMetrics().widthPixels;
		// The camera is previewing once the camera surface exists.
		assertTrue(shadowOf(ar.camera).isPreviewing());

		// Facing east (90), the east station falls inside the screen, while the stations to the
		// south-south-west and west are drawn past the right edge. At 263 they swap sides. The
		// sign of x outside [0, width) shows which side a label is on.
		lookAt(90);
		Map<String, PointF> labels = frameShowing(grid, "北京站 (2.3公里)");
		assertTrue(labels.get("北京南站 (4.5公里)").x > width);
		assertTrue(labels.get("北京西站 (6.8公里)").x > width);
		lookAt(263);
		labels = frameShowing(grid, "北京西站 (6.8公里)");
		assertTrue(labels.get("北京站 (2.3公里)").x < 0);
		assertTrue(labels.get("北京南站 (4.5公里)").x < 0);
		// walking west, the distances follow
		AppStart.fix(main, 39.9025, 116.3700);
		PointF west = frameShowing(grid, "北京西站 (4.2公里)").get("北京西站 (4.2公里)");

		// The label's drawn x is where its text starts, so 5 pixels further lands on the label.
		tap(ar.horizongridview, west.x + 5, west.y);
		PoiDetailActivity detail = AppStart.next(ar, PoiDetailActivity.class);
		assertEquals("北京西站", ((TextView) detail.findViewById(R.id.poi_name)).getText().toString());
		// Leaving for the detail screen releases the camera.
		assertNull(ar.camera);
	}

	@Test
	public void withNoStationAroundMeTheArViewIsNotOffered() {
		NaviDogActivity main = AppStart.toMainScreen();
		AppStart.fix(main, 40.2500, 116.2000); // 昌平: every station is farther than the search reaches
		ListAroundSearchCategoryActivity categories = aroundSearch(main);

		TextView prompt = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_yes_text);
		assertEquals("无匹配结果", prompt.getText().toString());
		// With no results, the categories screen starts nothing, so the main screen never receives
		// results.
		assertNull(shadowOf(categories).getNextStartedActivity());
		assertFalse(main.findViewById(R.id.reallyMode).isShown());
	}

	@Test
	public void arIsRefusedAfterTheMemberLogsOutAndToWhoIsNoMember() {
		NaviDogActivity main = AppStart.toMainScreen();
		AppStart.fix(main, 39.9025, 116.4000);
		AppStart.backToMain(aroundSearch(main), main);
		main.findViewById(R.id.login_menu).performClick();
		ListView accountMenu = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Item 1 of the account menu logs out.
		accountMenu.performItemClick(accountMenu.getChildAt(1), 1, 1);
		assertEquals("已注销登录", ShadowToast.getTextOfLatestToast());
		assertArRefused(main);

		// This account is never paid for, so logging it in tests the refusal for a non-member.
		ShadowUidManage.registerMailOnWeb("sun@example.com", "secret5");
		Utility.getUidManInstance().Uidm_Login("sun@example.com", "secret5", false);
		AppStart.idle(1);
		assertArRefused(main);
	}

	/**
	 * A refusal shows the member toast and starts no screen.
	 */
	private static void assertArRefused(NaviDogActivity main) {
		main.findViewById(R.id.reallyMode).performClick();
		AppStart.idle(1);
		assertEquals("实景为会员功能，请开通会员功能！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Holds the phone upright in landscape with the camera toward a heading (degrees from north). */
	private void lookAt(double heading) {
		// Gravity along x holds the phone upright in landscape. The magnetic y and z follow the
		// heading: at 90 they are (20, 0), and at 0 they are (0, -20). The x stays -40.
		double h = Math.toRadians(heading);
		for (int i = 0; i < 8; i++) {
			send(accelerometer, 9.81f, 0, 0);
			send(compass, -40, (float) (20 * Math.sin(h)), (float) (-20 * Math.cos(h)));
		}
	}

	private void send(Sensor sensor, float x, float y, float z) {
		// Each event is stamped with the current elapsed time, so the readings carry rising
		// timestamps.
		shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[] { x, y, z }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/** The labels of the POIs and where they are written, in the first frame that shows the given one on screen. */
	private Map<String, PointF> frameShowing(ShadowSurfaceCanvasView.Holder grid, String label) throws InterruptedException {
		Map<String, PointF> labels = new HashMap<String, PointF>();
		// Frames are drawn apart from the test thread, so this polls every 20 ms for up to 5
		// seconds. Each pass rebuilds the map from the latest posted canvas only.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			labels.clear();
			Canvas frame = grid.getPostedCanvas();
			// Nothing has been posted before the first frame is drawn.
			ShadowLegacyCanvas drawn = frame == null ? null : (ShadowLegacyCanvas) Shadow.extract(frame);
			for (int i = 0; drawn != null && i < drawn.getTextHistoryCount(); i++) {
				ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(i);
				labels.put(text.text, new PointF(text.x, text.y));
			}
			PointF at = labels.get(label);
			if (at != null && at.x >= 0 && at.x < width) {
				return labels;
			}
		}
		// A failure lists the labels of the last frame that was read.
		throw new AssertionError(label + " not on screen: " + labels);
	}

	/** A finger on the grid for a moment, as the frames go on. */
	private static void tap(View view, float x, float y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		// Both events share the down time t. The real 200 ms sleep between them lets frames keep
		// being drawn while the finger is down.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		Thread.sleep(200);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the click's posted work, which starts the detail screen.
		AppStart.idle(1);
	}

	/** Searches around my position for train stations (交通: 火车站) from the main screen. */
	private static ListAroundSearchCategoryActivity aroundSearch(NaviDogActivity main) {
		ListAroundSearchCategoryActivity categories = AppStart.open(main,
				main.findViewById(R.id.map_search_around_id), ListAroundSearchCategoryActivity.class);
		ExpandableListView list = (ExpandableListView) categories.findViewById(R.id.around_search_category_list);
		// Group 4 is tapped open first, because its children only get rows once it is expanded.
		AppStart.clickGroup(list, 4);
		AppStart.clickChild(list, 4, 0);
		// Two seconds let the search's answers come back.
		AppStart.idle(2);
		return categories;
	}

	private ShadowSurfaceCanvasView.Holder showSurface(View view) {
		ShadowSurfaceCanvasView.Holder surface = (ShadowSurfaceCanvasView.Holder) shadowOf((SurfaceView) view)
				.getFakeSurfaceHolder();
		surfaces.add(surface);
		// Created, then changed to the view's size, in the order Android calls these callbacks.
		surface.emitSurfaceCreated();
		surface.emitSurfaceChanged(PixelFormat.TRANSLUCENT, view.getWidth(), view.getHeight());
		return surface;
	}

	private static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}
}
