/*
 * Stand-in for the engine's positioning (native locationkit of GFnavidog): started, it runs the
 * app's own GPS bridge (cn.com.mirarex.api.Gps) on Android's LocationManager; each fix that the
 * bridge hands over (GPS_changestate) becomes the last location and is reported to the monitor.
 * Before any fix, the last location is the stand-in's start position (Engine.START_LAT/LON).
 */
package enginestub;

import java.lang.reflect.Constructor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import cn.com.mirarex.api.Gps;
import cn.com.mirarex.gps.locationkit.ELocationInfo;
import cn.com.mirarex.gps.locationkit.LocationKitPosiInfo;
import cn.com.mirarex.gps.locationkit.locationkit;
import cn.com.mirarex.map.Const;

@Implements(locationkit.class)
public class ShadowLocationKit {
	private static LocationKitPosiInfo monitor;
	private static ELocationInfo last;
	private static Gps gps;
	private static int gpsCount;

	/**
	 * No fix yet, as a fresh process (for tests): the last location is the start position again, and
	 * the GPS bridge is made anew on the next start, on the new application's LocationManager. The
	 * monitor stays: it is the app's location kit, which lives in the app's statics and registers
	 * only once. Robolectric calls it after each test.
	 */
	@Resetter
	public static void reset() {
		last = null;
		gps = null;
		gpsCount = 0;
	}

	@Implementation
	protected static boolean lkinitialize(String pProverFilename) {
		return true;
	}

	@Implementation
	protected static boolean lkaddmonitor(Object poiObj) {
		monitor = (LocationKitPosiInfo) poiObj;
		return true;
	}

	@Implementation
	protected static boolean lkdelmonitor(Object poiObj) {
		if (monitor == poiObj) {
			monitor = null;
		}
		return true;
	}

	@Implementation
	protected static void lkemptymonitor() {
		monitor = null;
	}

	@Implementation
	protected static boolean lksetmode(int nMode) {
		return true;
	}

	@Implementation
	protected static boolean lkstart() {
		if (gps == null) {
			try {
				Constructor<Gps> create = Gps.class.getDeclaredConstructor();
				create.setAccessible(true);
				gps = create.newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			Gps.context = Const.context;
			gps.gpscreate(Engine.newHandle());
		}
		return gps.gpsstart();
	}

	@Implementation
	protected static void lkstop() {
		if (gps != null) {
			gps.gpsstop();
		}
	}

	@Implementation
	protected static boolean lkisbusy() {
		return gps != null && gps.gpsisbusy();
	}

	@Implementation
	protected static ELocationInfo getlastloc() {
		if (last == null) {
			last = new ELocationInfo();
			last.lat = Engine.START_LAT;
			last.lon = Engine.START_LON;
		}
		return last;
	}

	/** A fix from the GPS bridge: it becomes the last location and goes to the monitor. */
	static void fix(double lon, double lat, double speed, double bearing, double altitude) {
		ELocationInfo info = new ELocationInfo();
		info.lon = (int) Math.round(lon * Engine.UNITS);
		info.lat = (int) Math.round(lat * Engine.UNITS);
		info.speed = speed;
		info.course = bearing;
		info.altitude = altitude;
		last = info;
		gpsCount++;
		if (monitor != null) {
			monitor.Get_LocationInfo(LocationKitPosiInfo.LMES_GPS_VALID, info, gpsCount, gpsCount);
		}
	}
}
