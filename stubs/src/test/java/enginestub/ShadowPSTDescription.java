/*
 * Stand-in for the engine's reverse geocoder (native PSTDescription of GFnavidog): a position's
 * description is the stand-in server's nearest POI within NEAR metres, else the road it lies on
 * (enginestub/roads.txt), after the name of the city it lies in (enginestub/cities.txt); a
 * position outside every city and off every road is told by its longitude and latitude. The
 * answer goes to the listener registered in PSTDManager with the request's sign, on the main
 * looper, with PSTDescriptionNotify_Done; a cancelled request is not answered.
 */
package enginestub;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import cn.com.mirarex.map.Position;
import cn.com.mirarex.pstdescription.PSTDManager;
import cn.com.mirarex.pstdescription.PSTDescription;
import cn.com.mirarex.pstdescription.PSTDescriptionInfo;
import cn.com.mirarex.pstdescription.PSTDescriptionNotifyFn;

@Implements(PSTDescription.class)
public class ShadowPSTDescription {
	/** A position this near (metres) to a POI is described by the POI's name. */
	static final int NEAR = 100;
	/** A position this near (metres) to a city's centre lies in that city. */
	static final int CITY_REACH = 60000;

	/** One geocoder of the app: who it answers and the request under way. */
	private static class Lookup {
		Object listener;
		boolean busy;
		int asked;
	}

	private static final Map<Integer, Lookup> lookups = new HashMap<Integer, Lookup>();

	@Resetter
	public static void reset() {
		lookups.clear();
	}

	@Implementation
	protected static int PSTDescriptionCreate(String pMobileID) {
		int handle = Engine.newHandle();
		lookups.put(handle, new Lookup());
		return handle;
	}

	@Implementation
	protected static void PSTDescription_Notify(int handle, Object pvUser) {
		Lookup l = lookups.get(handle);
		if (l != null) {
			l.listener = pvUser;
		}
	}

	@Implementation
	protected static void PSTDescriptionDestroy(int handle) {
		lookups.remove(handle);
	}

	@Implementation
	protected static boolean PSTDescriptionIsBusy(int handle) {
		Lookup l = lookups.get(handle);
		return l != null && l.busy;
	}

	@Implementation
	protected static void PSTDescriptionCancel(int handle) {
		Lookup l = lookups.get(handle);
		if (l != null) {
			l.busy = false;
			l.asked++;
		}
	}

	/** nLevel is the caller's sign (PSTDManager.PSTD_REQUEST_SIGN_*); the answer goes back under it. */
	@Implementation
	protected static void PSTDescriptionRequest(int handle, Position pPst, int nLevel) {
		Lookup l = lookups.get(handle);
		if (l == null || pPst == null) {
			return;
		}
		int lat = pPst.lat, lon = pPst.lon;
		l.busy = true;
		int asked = ++l.asked;
		Engine.post(() -> {
			if (lookups.get(handle) != l || l.asked != asked) {
				return;
			}
			l.busy = false;
			PSTDescriptionNotifyFn fn = l.listener instanceof PSTDescriptionNotifyFn ? (PSTDescriptionNotifyFn) l.listener : null;
			PSTDManager.PSTDescription_Call_Back(fn, PSTDescriptionNotifyFn.PSTDescriptionNotify_Done, describe(lat, lon), nLevel);
		});
	}

	/** The description of a position and the code of the city it lies in (0: none). */
	static PSTDescriptionInfo describe(int lat, int lon) {
		PSTDescriptionInfo info = new PSTDescriptionInfo();
		PoiServer.City city = PoiServer.cityAt(lat, lon);
		if (city != null && Engine.distance(lat, lon, city.lat, city.lon) > CITY_REACH) {
			city = null;
		}
		Engine.Poi nearest = null;
		for (Engine.Poi p : Engine.pois()) {
			int d = Engine.distance(lat, lon, p.lat, p.lon);
			if (d <= NEAR && (nearest == null || d < Engine.distance(lat, lon, nearest.lat, nearest.lon))) {
				nearest = p;
			}
		}
		String place;
		if (nearest != null) {
			place = nearest.name;
		} else {
			Position p = new Position();
			p.lat = lat;
			p.lon = lon;
			String road = Roads.nameAt(p);
			place = road.isEmpty() ? "" : road + "附近";
		}
		if (city != null) {
			info.nCityCode = city.code;
			info.pDescription = city.name + place;
		} else if (!place.isEmpty()) {
			info.pDescription = place;
		} else {
			info.pDescription = String.format(Locale.CHINA, "%s%.4f° %s%.4f°", lon < 0 ? "西经" : "东经",
					Math.abs(lon / Engine.UNITS), lat < 0 ? "南纬" : "北纬", Math.abs(lat / Engine.UNITS));
		}
		return info;
	}
}
