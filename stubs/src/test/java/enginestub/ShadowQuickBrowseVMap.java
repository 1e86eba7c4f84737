/*
 * Stand-in for the engine's map (native QuickBrowseVMap of GFnavidog): per map, its size, centre
 * and scale; the scale table; and screen <-> earth conversion at that centre and scale. There is
 * no map data: the renderer (ShadowQMapBrowseTool) paints a plain background. The theme options
 * a map shows are the ones the program gave it last; an enumeration in a screen rectangle gives
 * their hot spots there (ShadowThemeJni.hotspots), one group per place, the nearest first.
 */
package enginestub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.map.MapScale;
import cn.com.mirarex.map.MapThemeArray;
import cn.com.mirarex.map.MapThemeData;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.map.QuickBrowseVMap;
import cn.com.mirarex.map.Rectangle;
import cn.com.mirarex.map.RoadConditionEvent;

@Implements(QuickBrowseVMap.class)
public class ShadowQuickBrowseVMap {
	/** Metres that the scale bar stands for, by scale id: the route map's table, 0 the widest. */
	static final int[] SCALE_METERS = RouteMap.SCALE_METERS;
	static final int SCALE_PIXELS = RouteMap.SCALE_PIXELS;

	static class MapState {
		int width, height, scaleId = 12;
		Position centre = new Position();

		double metresPerPixel() {
			return (double) SCALE_METERS[scaleId] / SCALE_PIXELS;
		}

		double metresPerLonUnit() {
			return 111320.0 / Engine.UNITS * Math.cos(Math.toRadians(centre.lat / Engine.UNITS));
		}

		Point toImage(Position p) {
			Point point = new Point();
			point.x = Math.round(width / 2.0 + (p.lon - centre.lon) * metresPerLonUnit() / metresPerPixel());
			point.y = Math.round(height / 2.0 - (p.lat - centre.lat) * (111320.0 / Engine.UNITS) / metresPerPixel());
			return point;
		}

		Position toEarth(Point p) {
			Position pos = new Position();
			pos.lon = (int) Math.round(centre.lon + (p.x - width / 2.0) * metresPerPixel() / metresPerLonUnit());
			pos.lat = (int) Math.round(centre.lat - (p.y - height / 2.0) * metresPerPixel() / (111320.0 / Engine.UNITS));
			return pos;
		}
	}

	static final Map<Integer, MapState> maps = new HashMap<Integer, MapState>();
	/** The theme options each map shows (their ids, as the theme panel stores them). */
	private static final Map<Integer, List<String>> themeTypes = new HashMap<Integer, List<String>>();
	/** Theme enumerations under way: the hot-spot groups each found. */
	private static final Map<Integer, List<MapThemeArray>> themeEnums = new HashMap<Integer, List<MapThemeArray>>();

	static MapState map(int hmap) {
		MapState state = maps.get(hmap);
		if (state == null) {
			state = new MapState();
			state.centre.lat = Engine.START_LAT;
			state.centre.lon = Engine.START_LON;
			maps.put(hmap, state);
		}
		return state;
	}

	@Implementation
	protected static int QuickBrowseVMapCreate(int width, int height) {
		int handle = Engine.newHandle();
		MapState state = map(handle);
		state.width = width;
		state.height = height;
		return handle;
	}

	@Implementation
	protected static void QuickBrowseVMapDestroy(int hmap) {
		maps.remove(hmap);
	}

	@Implementation
	protected static boolean QuickBrowseVMapStart(int hmap) {
		return true;
	}

	@Implementation
	protected static boolean QuickBrowseVMap_MapSize(int hmap, int width, int height) {
		map(hmap).width = width;
		map(hmap).height = height;
		return true;
	}

	@Implementation
	protected static int QuickBrowseVMapGetScaleID(int hmap) {
		return map(hmap).scaleId;
	}

	@Implementation
	protected static int QuickBrowseVMapGetScaleNum(int hmap) {
		return SCALE_METERS.length;
	}

	@Implementation
	protected static MapScale QuickBrowseVMapGetScale(int hmap, int index) {
		if (index < 0 || index >= SCALE_METERS.length) {
			return null;
		}
		MapScale scale = new MapScale();
		scale.scaleMeters = SCALE_METERS[index];
		scale.scalePixels = SCALE_PIXELS;
		scale.degreePixels = (int) Math.round(111320.0 * SCALE_PIXELS / SCALE_METERS[index]);
		return scale;
	}

	@Implementation
	protected static void QuickBrowseVMapMatchScaleID(int hmap, int scaleId, int zoomRatio) {
		map(hmap).scaleId = Math.max(0, Math.min(SCALE_METERS.length - 1, scaleId));
	}

	@Implementation
	protected static Position QuickBrowseVMapGetEarthCenter(int hmap) {
		Position pos = new Position();
		pos.lat = map(hmap).centre.lat;
		pos.lon = map(hmap).centre.lon;
		return pos;
	}

	@Implementation
	protected static Point QuickBrowseVMapGetImageCenter(int hmap) {
		Point point = new Point();
		point.x = map(hmap).width / 2;
		point.y = map(hmap).height / 2;
		return point;
	}

	@Implementation
	protected static Position QuickBrowseVMapImageToEarth(int hmap, Point p) {
		return map(hmap).toEarth(p);
	}

	@Implementation
	protected static Point QuickBrowseVMapEarthToImage(int hmap, Position p) {
		return map(hmap).toImage(p);
	}

	/** Pixels on screen that a distance in metres takes at the current scale. */
	@Implementation
	protected static int QuickBrowseVMapMatchScreenDistance(int hmap, Position p, int distance) {
		return (int) Math.round(distance / map(hmap).metresPerPixel());
	}

	/** The road events that the road-event server holds within the map's view. */
	@Implementation
	protected static int QuickBrowseVMapEnumEventStart(int hmap, Rectangle mapviewrect) {
		return RoadEventServer.enumStart(hmap, mapviewrect);
	}

	@Implementation
	protected static int QuickBrowseVMapEnumEventCount(int hmap) {
		return RoadEventServer.enumCount(hmap);
	}

	@Implementation
	protected static RoadConditionEvent QuickBrowseVMapGetEnumEvent(int hmap, int index) {
		return RoadEventServer.enumEvent(hmap, index);
	}

	@Implementation
	protected static void QuickBrowseVMapEventEnumEnd(int hmap) {
		RoadEventServer.enumEnd(hmap);
	}

	/** The map shows the hot spots of these theme options from now on (the list given replaces the last one). */
	@Implementation
	protected static boolean QuickBrowseVMapAddThemeType(int hmap, String[] theme, int count) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; theme != null && i < Math.min(count, theme.length); i++) {
			if (theme[i] != null) {
				ids.add(theme[i]);
			}
		}
		themeTypes.put(hmap, ids);
		return true;
	}

	/** Finds the hot spots of the map's theme options inside a screen rectangle; gives the enumeration's handle. */
	@Implementation
	protected static int QuickBrowseVMapEnumThemeStart(int hmap, Rectangle rect) {
		MapState state = map(hmap);
		List<MapThemeArray> groups = new ArrayList<MapThemeArray>();
		List<String> ids = themeTypes.get(hmap);
		if (rect != null && ids != null && !ids.isEmpty()) {
			Point topLeft = new Point(), bottomRight = new Point();
			topLeft.x = rect.x;
			topLeft.y = rect.y;
			bottomRight.x = rect.x + rect.width;
			bottomRight.y = rect.y + rect.height;
			Position nw = state.toEarth(topLeft), se = state.toEarth(bottomRight);
			// the hot spots at one place make one group, as one icon on the map
			Map<String, List<MapThemeData>> byPlace = new LinkedHashMap<String, List<MapThemeData>>();
			for (MapThemeData spot : ShadowThemeJni.hotspots(ids, se.lat, nw.lon, nw.lat, se.lon)) {
				String place = spot.nPosition.lat + "," + spot.nPosition.lon;
				if (!byPlace.containsKey(place)) {
					byPlace.put(place, new ArrayList<MapThemeData>());
				}
				byPlace.get(place).add(spot);
			}
			for (List<MapThemeData> spots : byPlace.values()) {
				MapThemeArray group = new MapThemeArray();
				group.mapThemeData = spots.toArray(new MapThemeData[0]);
				group.dwThemeNum = group.mapThemeData.length;
				group.nPosition = spots.get(0).nPosition;
				group.nPoint = state.toImage(group.nPosition);
				groups.add(group);
			}
			final int cx = rect.x + rect.width / 2, cy = rect.y + rect.height / 2;
			groups.sort(Comparator.comparingLong((MapThemeArray g) ->
					(long) (g.nPoint.x - cx) * (g.nPoint.x - cx) + (long) (g.nPoint.y - cy) * (g.nPoint.y - cy)));
		}
		int handle = Engine.newHandle();
		themeEnums.put(handle, groups);
		return handle;
	}

	@Implementation
	protected static int QuickBrowseVMapEnumThemeCount(int hthemecb) {
		List<MapThemeArray> groups = themeEnums.get(hthemecb);
		return groups == null ? 0 : groups.size();
	}

	@Implementation
	protected static MapThemeArray QuickBrowseVMapGetEnumTheme(int hthemecb, int index) {
		List<MapThemeArray> groups = themeEnums.get(hthemecb);
		return groups == null || index < 0 || index >= groups.size() ? null : groups.get(index);
	}

	@Implementation
	protected static void QuickBrowseVMapEnumThemeEnd(int hthemecb) {
		themeEnums.remove(hthemecb);
	}
}
