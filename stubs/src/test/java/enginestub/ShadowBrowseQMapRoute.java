/*
 * Stand-in for the engine's route map (native BrowseQMapRoute of GFnavidog): a route request from a
 * start to an end is planned as the straight segment between them (RouteSegment) and answered
 * through BrowseQMapRouteNotifyAdapter on the main looper: the route data's size and progress
 * (BQMRN_RC_RESPONSE, BQMRN_RC_BODYLEN), then done (BQMRN_START) or the error code (BQMRN_ERROR);
 * the plan's distance and time then come from the segment. A route has real-time traffic where the
 * roads between its start and end have their speeds now (Roads), and its time with traffic comes
 * from those speeds. The route's view (RouteMap) is sized like the map it is built on; once its tool
 * (ShadowBrowseQMapRouteTool) has started, each change repaints a plain picture handed over as
 * BQMRN_REDRAW.
 */
package enginestub;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import cn.com.mirarex.api.Image;
import cn.com.mirarex.map.MapScale;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.maproute.BrowseQMapRoute;
import cn.com.mirarex.maproute.BrowseQMapRouteNotifyAdapter;
import cn.com.mirarex.maproute.BrowseQMapRouteNotifyFn;

@Implements(BrowseQMapRoute.class)
public class ShadowBrowseQMapRoute {
	static class Route {
		RouteMap map;
		RouteSegment segment;
		/** The request has been answered with its route. */
		boolean done;
		boolean stopped;
		/** The route's tool has started: the view is drawn. */
		boolean drawn;
	}

	static final Map<Integer, Route> routes = new HashMap<Integer, Route>();

	@Implementation
	protected static int BrowseQMapRouteCreateWithMap(int hmap, int bIndexEnabled) {
		ShadowQuickBrowseVMap.MapState base = ShadowQuickBrowseVMap.maps.get(hmap);
		int width, height;
		if (base != null && base.width > 0 && base.height > 0) {
			width = base.width;
			height = base.height;
		} else {
			DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
			width = screen.widthPixels;
			height = screen.heightPixels;
		}
		Route route = new Route();
		route.map = new RouteMap(width, height, 0);
		int handle = Engine.newHandle();
		routes.put(handle, route);
		return handle;
	}

	@Implementation
	protected static void BrowseQMapRouteDestroy(int handle) {
		routes.remove(handle);
	}

	@Implementation
	protected static void BrowseQMapRouteStop(int handle) {
		Route route = routes.get(handle);
		if (route != null) {
			route.stopped = true;
		}
	}

	@Implementation
	protected static void BrowseQMapRoute_Route(int handle, Position pPstStart, Position pPstEnd, int nNavigationType,
			String pMobileID, String pAddedInfo, int nRouteType) {
		Route route = routes.get(handle);
		if (route == null) {
			return;
		}
		int error = RouteSegment.check(pPstStart, pPstEnd);
		route.stopped = false;
		route.done = false;
		route.segment = error == 0 ? new RouteSegment(pPstStart, pPstEnd) : null;
		if (route.segment != null) {
			route.map.fit(route.segment.start, route.segment.end);
		}
		Engine.post(() -> {
			if (error != 0) {
				answer(handle, route, BrowseQMapRouteNotifyFn.BQMRN_ERROR, error);
				return;
			}
			// the route data arrives as its shape points, one by one
			if (!answer(handle, route, BrowseQMapRouteNotifyFn.BQMRN_RC_RESPONSE, RouteSegment.SHAPE_POINTS)) {
				return;
			}
			for (int i = 1; i <= RouteSegment.SHAPE_POINTS; i++) {
				if (!answer(handle, route, BrowseQMapRouteNotifyFn.BQMRN_RC_BODYLEN, i)) {
					return;
				}
			}
			route.done = true;
			if (answer(handle, route, BrowseQMapRouteNotifyFn.BQMRN_START, 0)) {
				redraw(handle);
			}
		});
	}

	/** Hands an answer to the app while the route lives; false once it is gone or no one listens. */
	private static boolean answer(int handle, Route route, int event, int data) {
		if (routes.get(handle) != route || route.stopped || BrowseQMapRouteNotifyAdapter.qmapRouteFn == null) {
			return false;
		}
		BrowseQMapRouteNotifyAdapter.Route_Call_Back(event, data);
		return true;
	}

	/** Paints the route's view and hands it over, once the route is there and its tool has started. */
	static void redraw(int handle) {
		Route route = routes.get(handle);
		if (route == null || route.stopped || !route.done || !route.drawn) {
			return;
		}
		Image image = route.map.paint();
		if (image == null) {
			return;
		}
		Engine.post(() -> {
			if (routes.get(handle) == route && !route.stopped && BrowseQMapRouteNotifyAdapter.qmapRouteFn != null) {
				BrowseQMapRouteNotifyAdapter.Route_Call_Back(BrowseQMapRouteNotifyFn.BQMRN_REDRAW, image);
			}
		});
	}

	@Implementation
	protected static int BrowseQMapRouteGetPlanDistance(int handle, boolean hasRealTraffic) {
		Route route = routes.get(handle);
		return route == null || route.segment == null ? 0 : route.segment.length;
	}

	@Implementation
	protected static int BrowseQMapRouteGetPlanDuration(int handle, boolean hasRealTraffic) {
		Route route = routes.get(handle);
		if (route == null || route.segment == null) {
			return 0;
		}
		int traffic = hasRealTraffic ? Roads.trafficDuration(route.segment) : -1;
		return traffic >= 0 ? traffic : route.segment.duration();
	}

	@Implementation
	protected static boolean BrowseQMapRouteHasRealtimeTraffic(int handle, Position pPstStart, Position pPstEnd) {
		return RouteSegment.check(pPstStart, pPstEnd) == 0 && Roads.trafficDuration(new RouteSegment(pPstStart, pPstEnd)) >= 0;
	}

	@Implementation
	protected static int BrowseQMapRouteGetScaleNum(int handle) {
		return RouteMap.SCALE_METERS.length;
	}

	@Implementation
	protected static MapScale BrowseQMapRouteGetScale(int handle, int nScaleID) {
		return RouteMap.scale(nScaleID);
	}

	@Implementation
	protected static int BrowseQMapRouteGetScaleID(int handle) {
		Route route = routes.get(handle);
		return route == null ? 0 : route.map.scaleId;
	}

	@Implementation
	protected static Position BrowseQMapRouteGetEarthCenter(int handle) {
		Route route = routes.get(handle);
		return route == null ? null : RouteSegment.copy(route.map.centre);
	}

	@Implementation
	protected static Point BrowseQMapRouteGetImageCenter(int handle) {
		Route route = routes.get(handle);
		if (route == null) {
			return null;
		}
		Point point = new Point();
		point.x = route.map.imageCentre.x;
		point.y = route.map.imageCentre.y;
		return point;
	}

	@Implementation
	protected static Point BrowseQMapRouteEarthToImage(int handle, Position pPst) {
		Route route = routes.get(handle);
		return route == null || pPst == null ? null : route.map.toImage(pPst);
	}

	@Implementation
	protected static Position BrowseQMapRouteImageToEarth(int handle, Point pPnt) {
		Route route = routes.get(handle);
		return route == null || pPnt == null ? null : route.map.toEarth(pPnt);
	}
}
