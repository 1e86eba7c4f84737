/*
 * Stand-in for the AR engine gisAr_java (native GISMapControllerNative, not rebuilt): each frame of
 * the AR grid it reads where the camera looks from the phone's sensors as the AR screen hands them
 * over (smoothed accelerometer x, y, z and the compass azimuth), sets the heading
 * (orentationAngle, degrees from north) and the screen's turn (rotateAngle, 90 when the phone is
 * held upright in landscape), and draws only the horizon line of the grid, through the grid
 * thread's drawPath. A POI's place on the screen is worked out from its bearing from my position
 * against the heading, over a camera that sees VIEW_ANGLE degrees across; distances are the
 * great-circle distances between the positions. AR can be used (the scheduler's answer) on a phone
 * with a camera, an accelerometer and a compass.
 */
package enginestub;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import cn.com.mirarex.android.navidog3x.MyApplication;
import cn.com.mirarex.android.navidog3x.ar.ARPoiPointData;
import cn.com.mirarex.android.navidog3x.ar.GISMapControllerNative;
import cn.com.mirarex.android.navidog3x.ar.HorizonGridView;

@Implements(GISMapControllerNative.class)
public class ShadowGISMapControllerNative {
	/** How many degrees the camera sees along the screen's long side. */
	public static final double VIEW_ANGLE = 60;

	/** Where the camera stood and looked at the last frame drawn. */
	private static class Sight {
		double lon, lat, heading, turn, tilt;
		int width, height;
	}

	private static volatile Sight last;

	/** Whether the phone has what the AR view needs: a camera, an accelerometer and a compass. */
	static boolean deviceCanRun() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		return Camera.getNumberOfCameras() > 0 && sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
				&& sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
	}

	@Implementation
	protected static float GetPoiDistance(double x1, double y1, double x2, double y2) {
		return Engine.distance((int) Math.round(y1 * Engine.UNITS), (int) Math.round(x1 * Engine.UNITS),
				(int) Math.round(y2 * Engine.UNITS), (int) Math.round(x2 * Engine.UNITS));
	}

	/**
	 * The arguments after the position are, in the AR screen's order: the smoothed accelerometer
	 * x, y and z, the smoothed size of the azimuth, the last azimuth with its sign (degrees, east
	 * positive), the last accelerometer y and 1.
	 */
	@Implementation
	protected static boolean DrawDimensionGrid(HorizonGridView.DrawGridThread surfaceThread,
			MyApplication application, Canvas canvas, int screenOrSurface, int orentation, double longitude,
			double latitude, float direction_z, float direction_y, float direction_x, float offsetAngle,
			float inscribedRectangleRotation, float offsetY_new1, float offsetY_delt) {
		Sight view = new Sight();
		view.lon = longitude;
		view.lat = latitude;
		view.width = screenOrSurface;
		view.height = orentation;
		// the smoothed size of the azimuth, on the side of north that the last reading gives
		view.heading = inscribedRectangleRotation < 0 ? 360 - offsetAngle : offsetAngle;
		// gravity seen on the screen: straight down the short side when held upright in landscape
		view.turn = (Math.toDegrees(Math.atan2(direction_z, direction_y)) + 360) % 360;
		// how far the camera looks above the horizon
		view.tilt = Math.toDegrees(Math.atan2(-direction_x, Math.hypot(direction_z, direction_y)));
		last = view;
		GISMapControllerNative.orentationAngle = (int) Math.round(view.heading) % 360;
		GISMapControllerNative.rotateAngle = (int) Math.round(view.turn) % 360;

		surfaceThread.pathPoint = new Point[] { onScreen(view, -VIEW_ANGLE), onScreen(view, VIEW_ANGLE) };
		surfaceThread.drawPath();
		return true;
	}

	/** Places a POI at its bearing from my position; true when the camera sees it. */
	@Implementation
	protected static boolean LonLatToScreen(MyApplication application, ARPoiPointData poiPointData,
			Point screenPoint) {
		Sight view = last;
		if (view == null) {
			return false;
		}
		double across = (bearing(view.lat, view.lon, poiPointData.lat, poiPointData.lon) - view.heading + 540) % 360
				- 180;
		Point p = onScreen(view, across);
		screenPoint.set(p.x, p.y);
		return Math.abs(across) <= VIEW_ANGLE / 2;
	}

	/** Bearing in degrees from north, clockwise, from one position to another. */
	static double bearing(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
		double y = Math.sin(dl) * Math.cos(p2);
		double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	/**
	 * The screen point on the horizon of a direction that lies the given degrees right of the
	 * heading, turned with the screen.
	 */
	private static Point onScreen(Sight view, double right) {
		double perDegree = Math.max(view.width, view.height) / VIEW_ANGLE;
		double dx = right * perDegree, dy = view.tilt * perDegree;
		double turn = Math.toRadians(view.turn - 90);
		return new Point((int) Math.round(view.width / 2.0 + dx * Math.cos(turn) - dy * Math.sin(turn)),
				(int) Math.round(view.height / 2.0 + dx * Math.sin(turn) + dy * Math.cos(turn)));
	}
}
