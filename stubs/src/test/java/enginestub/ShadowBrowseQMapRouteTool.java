/*
 * Stand-in for the engine's route map tool (native BrowseQMapRouteTool of GFnavidog): started, it
 * shows its route's view (ShadowBrowseQMapRoute) at the given scale and centre, or fits the whole
 * route when asked to choose (scale 32767, no centre); it drags, zooms, moves and resizes that view,
 * each change repainted and handed over as BQMRN_REDRAW.
 */
package enginestub;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.maproute.BrowseQMapRouteTool;

@Implements(BrowseQMapRouteTool.class)
public class ShadowBrowseQMapRouteTool {
	/** Tool handle -> its route's handle. */
	private static final Map<Integer, Integer> tools = new HashMap<Integer, Integer>();

	private static ShadowBrowseQMapRoute.Route route(int tool) {
		Integer handle = tools.get(tool);
		return handle == null ? null : ShadowBrowseQMapRoute.routes.get(handle);
	}

	@Implementation
	protected static int BrowseQMapRouteToolCreate(int vmaproute) {
		if (!ShadowBrowseQMapRoute.routes.containsKey(vmaproute)) {
			return 0;
		}
		int handle = Engine.newHandle();
		tools.put(handle, vmaproute);
		return handle;
	}

	@Implementation
	protected static void BrowseQMapRouteToolDestroy(int vmaproutetool) {
		tools.remove(vmaproutetool);
	}

	/** The wrapper passes the scale id second and the zoom ratio last. */
	@Implementation
	protected static void BrowseQMapRouteToolStart(int vmaproutetool, int nScaleID, Position pPstCenter, Point pPntCenter,
			int nZoomRatio) {
		ShadowBrowseQMapRoute.Route route = route(vmaproutetool);
		if (route == null) {
			return;
		}
		if (pPntCenter != null) {
			route.map.imageCentre.x = pPntCenter.x;
			route.map.imageCentre.y = pPntCenter.y;
		}
		if (nScaleID != RouteMap.AUTO) {
			route.map.scaleId = RouteMap.clampScale(nScaleID);
		}
		if (pPstCenter != null) {
			route.map.moveTo(pPstCenter);
		} else if (nScaleID == RouteMap.AUTO && route.segment != null) {
			route.map.fit(route.segment.start, route.segment.end);
		}
		route.drawn = true;
		ShadowBrowseQMapRoute.redraw(tools.get(vmaproutetool));
	}

	@Implementation
	protected static void BrowseQMapRouteToolStop(int vmaproutetool) {
		ShadowBrowseQMapRoute.Route route = route(vmaproutetool);
		if (route != null) {
			route.drawn = false;
		}
	}

	@Implementation
	protected static void BrowseQMapRouteToolHandle(int vmaproutetool, int nEventType, int nParam1, int nParam2) {
		ShadowBrowseQMapRoute.Route route = route(vmaproutetool);
		if (route != null && route.map.handle(nEventType, nParam1, nParam2)) {
			ShadowBrowseQMapRoute.redraw(tools.get(vmaproutetool));
		}
	}

	@Implementation
	protected static void BrowseQMapRouteToolMoveMap(int vmaproutetool, Position pPst) {
		ShadowBrowseQMapRoute.Route route = route(vmaproutetool);
		if (route != null && pPst != null) {
			route.map.moveTo(pPst);
			ShadowBrowseQMapRoute.redraw(tools.get(vmaproutetool));
		}
	}

	@Implementation
	protected static boolean BrowseQMapRouteTool_MapSize(int vmaproutetool, int nWidth, int nHeight, Point pPnt) {
		ShadowBrowseQMapRoute.Route route = route(vmaproutetool);
		if (route == null) {
			return false;
		}
		route.map.size(nWidth, nHeight);
		if (pPnt != null) {
			route.map.imageCentre.x = pPnt.x;
			route.map.imageCentre.y = pPnt.y;
		}
		ShadowBrowseQMapRoute.redraw(tools.get(vmaproutetool));
		return true;
	}
}
