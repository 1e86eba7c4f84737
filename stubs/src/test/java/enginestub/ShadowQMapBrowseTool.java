/*
 * Stand-in for the engine's map renderer and browse tool (native QMapBrowseTool of GFnavidog):
 * it moves and zooms its map (ShadowQuickBrowseVMap) as started, dragged, zoomed or moved, and
 * after each change paints a plain background into a new picture of the map's size, handed to the
 * app through BrowseVMapNotifyAdapter (BMN_REDRAW) on the main looper.
 */
package enginestub;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.api.Image;
import cn.com.mirarex.map.BrowseVMapNotifyAdapter;
import cn.com.mirarex.map.BrowseVMapNotifyFn;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.map.QMapBrowseTool;

@Implements(QMapBrowseTool.class)
public class ShadowQMapBrowseTool {
	private static class Tool {
		int hmap;
		boolean started;
		Point dragFrom;
	}

	private static final Map<Integer, Tool> tools = new HashMap<Integer, Tool>();

	private static ShadowQuickBrowseVMap.MapState map(int handle) {
		return ShadowQuickBrowseVMap.map(tools.get(handle).hmap);
	}

	@Implementation
	protected static int QMapBrowseToolCreate(int hmap) {
		Tool tool = new Tool();
		tool.hmap = hmap;
		int handle = Engine.newHandle();
		tools.put(handle, tool);
		return handle;
	}

	@Implementation
	protected static void QMapBrowseToolDestroy(int handle) {
		tools.remove(handle);
	}

	@Implementation
	protected static boolean QMapBrowseTool_MapSize(int handle, int width, int height, Point centre) {
		if (!tools.containsKey(handle)) {
			return false;
		}
		map(handle).width = width;
		map(handle).height = height;
		redraw(handle);
		return true;
	}

	@Implementation
	protected static void QMapBrowseToolStart(int handle, int scaleId, Position centre, Point viewOrg, int zoomRatio) {
		Tool tool = tools.get(handle);
		if (tool == null) {
			return;
		}
		tool.started = true;
		ShadowQuickBrowseVMap.MapState map = map(handle);
		map.scaleId = Math.max(0, Math.min(ShadowQuickBrowseVMap.SCALE_METERS.length - 1, scaleId));
		if (centre != null && (centre.lat != 0 || centre.lon != 0)) {
			map.centre.lat = centre.lat;
			map.centre.lon = centre.lon;
		}
		redraw(handle);
	}

	@Implementation
	protected static void QMapBrowseToolStop(int handle) {
		if (tools.containsKey(handle)) {
			tools.get(handle).started = false;
		}
	}

	@Implementation
	protected static void QMapBrowseToolReStart(int handle) {
		if (tools.containsKey(handle)) {
			tools.get(handle).started = true;
			redraw(handle);
		}
	}

	@Implementation
	protected static void QMapBrowseToolMoveMap(int handle, Position centre) {
		if (tools.containsKey(handle)) {
			map(handle).centre.lat = centre.lat;
			map(handle).centre.lon = centre.lon;
			redraw(handle);
		}
	}

	@Implementation
	protected static void QMapBrowseToolHandle(int handle, int event, int x, int y) {
		Tool tool = tools.get(handle);
		if (tool == null) {
			return;
		}
		ShadowQuickBrowseVMap.MapState map = map(handle);
		Point at = new Point();
		at.x = x;
		at.y = y;
		switch (event) {
		case BrowseVMapNotifyFn.EEventType_Touch_Down:
			tool.dragFrom = at;
			return;
		case BrowseVMapNotifyFn.EEventType_Touch_Drag:
		case BrowseVMapNotifyFn.EEventType_Touch_Up:
			if (tool.dragFrom == null) {
				return;
			}
			// the point under the finger stays under it: the centre moves the other way
			Position from = map.toEarth(tool.dragFrom), to = map.toEarth(at);
			map.centre.lat += from.lat - to.lat;
			map.centre.lon += from.lon - to.lon;
			tool.dragFrom = event == BrowseVMapNotifyFn.EEventType_Touch_Up ? null : at;
			break;
		case BrowseVMapNotifyFn.EEventType_Enlarge:
			map.scaleId = Math.min(ShadowQuickBrowseVMap.SCALE_METERS.length - 1, map.scaleId + 1);
			break;
		case BrowseVMapNotifyFn.EEventType_Reduce:
			map.scaleId = Math.max(0, map.scaleId - 1);
			break;
		default:
			return;
		}
		redraw(handle);
	}

	/** The most detailed scale whose map width covers the distance. */
	@Implementation
	protected static int MapBrowseToolMatchRadiusScaleID(int handle, int distance) {
		int width = Math.max(1, Math.min(map(handle).width, map(handle).height));
		for (int i = ShadowQuickBrowseVMap.SCALE_METERS.length - 1; i >= 0; i--) {
			if ((double) ShadowQuickBrowseVMap.SCALE_METERS[i] / ShadowQuickBrowseVMap.SCALE_PIXELS * width >= 2 * distance) {
				return i;
			}
		}
		return 0;
	}

	private static void redraw(int handle) {
		Tool tool = tools.get(handle);
		ShadowQuickBrowseVMap.MapState map = map(handle);
		if (!tool.started || map.width <= 0 || map.height <= 0) {
			return;
		}
		Image image = Engine.newImage(map.width, map.height);
		image.imgdrawrectangle(0, 0, map.width, map.height, 0xf2, 0xef, 0xe9, true);
		Engine.post(() -> {
			if (tools.containsKey(handle) && BrowseVMapNotifyAdapter.fn != null) {
				BrowseVMapNotifyAdapter.Call_Back(BrowseVMapNotifyFn.BMN_REDRAW, image);
			}
		});
	}
}
