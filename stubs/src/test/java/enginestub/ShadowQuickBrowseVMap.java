/*
 * Stand-in for the engine's map (native QuickBrowseVMap of GFnavidog): per map, its size, centre
 * and scale; the scale table; and screen <-> earth conversion at that centre and scale. There is
 * no map data: the renderer (ShadowQMapBrowseTool) paints a plain background.
 */
package enginestub;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.map.MapScale;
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
}
