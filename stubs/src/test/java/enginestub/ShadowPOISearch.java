/*
 * Stand-in for the engine's POI search (native POISearch of GFnavidog): keyword and type searches
 * over the stand-in server's POIs, answered through POISearchNotifyAdapter on the main looper.
 */
package enginestub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.map.Position;
import cn.com.mirarex.poisearch.POIPoint;
import cn.com.mirarex.poisearch.POISearch;
import cn.com.mirarex.poisearch.POISearchNotifyAdapter;
import cn.com.mirarex.poisearch.POISearchNotifyFn;

@Implements(POISearch.class)
public class ShadowPOISearch {
	private static class Search {
		List<Engine.Poi> all;
		List<Engine.Poi> page;
		Position centre;
	}

	private static final Map<Integer, Search> searches = new HashMap<Integer, Search>();

	@Implementation
	protected static int POISearchCreate(String mobileId) {
		int handle = Engine.newHandle();
		searches.put(handle, new Search());
		return handle;
	}

	@Implementation
	protected static boolean POISearchKeyWordRequest(int handle, String keyWord, int cityCode, int start, int end) {
		return answer(handle, Engine.byKeyword(keyWord, cityCode), null, start, end);
	}

	@Implementation
	protected static boolean POISearchTypeRequest(int handle, String type, Position pos, int radius, int start, int end) {
		return answer(handle, Engine.around(type, pos.lat, pos.lon, radius), pos, start, end);
	}

	private static boolean answer(int handle, List<Engine.Poi> found, Position centre, int start, int end) {
		Search s = searches.get(handle);
		if (s == null) {
			return false;
		}
		s.all = found;
		s.page = Engine.page(found, start, end);
		s.centre = centre;
		Engine.post(() -> POISearchNotifyAdapter.POISearch_Call_Back(
				found.isEmpty() ? POISearchNotifyFn.PSN_ERROR : POISearchNotifyFn.PSN_DONE, 0));
		return true;
	}

	@Implementation
	protected static int POISearchGetTotal(int handle) {
		Search s = searches.get(handle);
		return s == null || s.all == null ? 0 : s.all.size();
	}

	@Implementation
	protected static int POISearchGetCount(int handle) {
		Search s = searches.get(handle);
		return s == null || s.page == null ? 0 : s.page.size();
	}

	@Implementation
	protected static POIPoint POISearchGetPOIPoint(int handle, int index) {
		Search s = searches.get(handle);
		if (s == null || s.page == null || index < 0 || index >= s.page.size()) {
			return null;
		}
		Engine.Poi p = s.page.get(index);
		POIPoint point = new POIPoint();
		point.pName = p.name;
		point.pAddress = p.address;
		point.pPhoneNumber = p.phone;
		point.position = new Position();
		point.position.lat = p.lat;
		point.position.lon = p.lon;
		point.distance = s.centre == null ? 0 : Engine.distance(s.centre.lat, s.centre.lon, p.lat, p.lon);
		return point;
	}

	@Implementation
	protected static void POISearchDestroy(int handle) {
		searches.remove(handle);
	}
}
