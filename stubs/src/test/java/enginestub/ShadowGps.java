/*
 * Stand-in for the engine's side of the GPS bridge (native Gps.GPS_changestate of GFnavidog): each
 * Android fix that cn.com.mirarex.api.Gps hands over goes to the positioning stand-in.
 */
package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.api.Gps;

@Implements(Gps.class)
public class ShadowGps {
	@Implementation
	protected static void GPS_changestate(int handle, double longitude, double latitude, double speed, double bearing,
			double gpsaltitude, int countStar, int fixStar) {
		ShadowLocationKit.fix(longitude, latitude, speed, bearing, gpsaltitude);
	}
}
