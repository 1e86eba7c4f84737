/*
 * Stand-in for the engine's navigation (native BrowseVMapNavi of GFnavidog), simulated and real.
 * The route goes to the end that BrowseVMapNavi_Route stores; the first start call plans it as the
 * straight segment (RouteSegment) from the position it is given, or answers BVMNN_ERROR with the
 * error code. Every start call after that is a position of the car: simulated, the one that
 * BrowseVMapNaviGetNextSimulateNaviInfo put into DataInfo (the screen's own timer asks for the next
 * one each second; a step is the speed given, in metres per second, for one second); real, a fix of
 * the positioning stand-in. Each position is answered through BrowseVMapNaviNotifyAdatper on the main
 * looper with the guidance the screens read: the view repainted (BVMNN_REDRAW, with the car), the
 * road the car is on (Roads), its heading, the distance left, the next prompt (straight ahead, to
 * the destination) and the next road (the destination); at the end the distance left is 0 and
 * BVMNN_NAVI_FINISH follows. The start and the finish carry their voice prompt (Speech, in the
 * voice that the navigation was made with). A real fix too far from the segment answers
 * BVMNN_NAVI_OFFROUTE, and the next fix plans again from there (BVMNN_NAVI_RESTART). The view
 * (RouteMap) follows the car unless the route is being browsed (BrowseVMapNaviViewStart/CmpStart
 * to BrowseVMapNaviViewStop).
 */
package enginestub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.api.Image;
import cn.com.mirarex.gps.locationkit.ELocationInfo;
import cn.com.mirarex.gps.locationkit.locationkit;
import cn.com.mirarex.map.MapScale;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.mapnavi.BrowseVMapNavi;
import cn.com.mirarex.mapnavi.BrowseVMapNaviNotifyAdatper;
import cn.com.mirarex.mapnavi.BrowseVMapNaviNotifyFn;
import cn.com.mirarex.mapnavi.BrowseVMapNaviPromptPoint;
import cn.com.mirarex.mapnavi.DataInfo;

@Implements(BrowseVMapNavi.class)
public class ShadowBrowseVMapNavi {
	/** Scale id of the view while driving: 100 pixels for 100 metres. */
	static final int DRIVE_SCALE = 12;
	/** A car this near to the end has arrived, in metres. */
	static final int ARRIVE_METERS = 20;
	/** A real fix this far from the route is off it, in metres. */
	static final int OFFROUTE_METERS = 100;
	/** Prompt type "straight ahead" (drawable direct_1); type 0 is no prompt. */
	static final int TIP_STRAIGHT = 1;
	/** Name of the next road when the next point of the route is its end. */
	static final String NEXT_DESTINATION = "目的地";

	private static class Navi {
		RouteMap map;
		/** The voice pack's flag that the prompts are spoken in. */
		String voice;
		Position end;
		RouteSegment segment;
		Position car;
		double speed;
		boolean stopped, browsing, finished, offRoute;
	}

	private static final Map<Integer, Navi> navis = new HashMap<Integer, Navi>();

	/** The wrapper passes the view's width and height as the first two arguments, and the voice fourth. */
	@Implementation
	protected static int BrowseVMapNaviCreate(int htask, int notifyfn, String szApiKey, String szInfoPackage, int nType) {
		Navi navi = new Navi();
		navi.map = new RouteMap(htask, notifyfn, DRIVE_SCALE);
		navi.voice = szInfoPackage;
		int handle = Engine.newHandle();
		navis.put(handle, navi);
		return handle;
	}

	@Implementation
	protected static void BrowseVMapNaviDestroy(int hBrowseNavi) {
		navis.remove(hBrowseNavi);
	}

	@Implementation
	protected static void BrowseVMapNaviStop(int hBrowseNavi) {
		Navi navi = navis.get(hBrowseNavi);
		if (navi != null) {
			navi.stopped = true;
		}
	}

	/** The wrapper passes the end of the route as the position. */
	@Implementation
	protected static void BrowseVMapNavi_Route(int hBrowseNavi, Position pRoute, String szarray, String szname, int num) {
		Navi navi = navis.get(hBrowseNavi);
		if (navi == null) {
			return;
		}
		navi.end = pRoute == null ? null : RouteSegment.copy(pRoute);
		navi.segment = null;
		navi.finished = false;
		navi.offRoute = false;
		navi.stopped = false;
	}

	/** The wrapper passes the speed (m/s) third and the heading (degrees, -1: none) last. */
	@Implementation
	protected static boolean BrowseVMapNaviSimulateNaviStart(int hBrowseNavi, Position pst, double speed, double direction) {
		return drive(hBrowseNavi, pst, speed, direction, false);
	}

	/** As the simulated start, with a fix's position, speed (m/s) and course (-1: none). */
	@Implementation
	protected static boolean BrowseVMapNaviRealNaviStart(int hBrowseNavi, Position pst, double speed, double direction) {
		return drive(hBrowseNavi, pst, speed, direction, true);
	}

	/** The next simulated position, one second on at the speed given, into DataInfo. */
	@Implementation
	protected static void BrowseVMapNaviGetNextSimulateNaviInfo(int hBrowseNavi) {
		Navi navi = navis.get(hBrowseNavi);
		if (navi == null || navi.segment == null || navi.car == null) {
			return;
		}
		double speed = navi.speed > 0 ? navi.speed : RouteSegment.PLAN_SPEED;
		DataInfo.pst = navi.segment.at(navi.segment.along(navi.car) + speed);
		DataInfo.speed = speed;
		DataInfo.dir = navi.segment.heading();
	}

	private static boolean drive(int handle, Position pst, double speed, double heading, boolean real) {
		Navi navi = navis.get(handle);
		if (navi == null || navi.stopped) {
			return false;
		}
		navi.speed = speed;
		if (navi.finished) {
			return true;
		}
		List<Object[]> answers = new ArrayList<Object[]>();
		if (navi.segment == null) {
			int error = RouteSegment.check(pst, navi.end);
			if (error != 0) {
				answers.add(answer(BrowseVMapNaviNotifyFn.BVMNN_ERROR, error));
				send(handle, navi, answers);
				return false;
			}
			navi.segment = new RouteSegment(pst, navi.end);
			if (real) {
				// the route data arrives as its shape points, one by one
				answers.add(answer(BrowseVMapNaviNotifyFn.BVMNN_RESPONSE, RouteSegment.SHAPE_POINTS));
				for (int i = 1; i <= RouteSegment.SHAPE_POINTS; i++) {
					answers.add(answer(BrowseVMapNaviNotifyFn.BVMNN_BODYLEN, i));
				}
			}
			answers.add(navi.offRoute ? answer(BrowseVMapNaviNotifyFn.BVMNN_NAVI_RESTART, null)
					: answer(BrowseVMapNaviNotifyFn.BVMNN_NAVI_START,
							Speech.say(navi.voice, "开始导航，全程" + Speech.distance(navi.segment.length))));
			navi.offRoute = false;
		} else if (real && pst != null && navi.segment.offTrack(pst) > OFFROUTE_METERS) {
			navi.segment = null;
			navi.offRoute = true;
			answers.add(answer(BrowseVMapNaviNotifyFn.BVMNN_NAVI_OFFROUTE, null));
			send(handle, navi, answers);
			return true;
		}
		if (pst == null) {
			return false;
		}
		navi.car = RouteSegment.copy(pst);
		int rest = Engine.distance(pst.lat, pst.lon, navi.end.lat, navi.end.lon);
		boolean arrived = rest <= ARRIVE_METERS;
		if (arrived) {
			rest = 0;
			navi.finished = true;
		}
		int direction = heading >= 0 ? (int) Math.round(heading) % 360
				: arrived ? navi.segment.heading() : RouteSegment.heading(pst, navi.end);
		if (!navi.browsing) {
			navi.map.moveTo(pst);
		}
		navi.map.paint();
		BrowseVMapNaviPromptPoint prompt = new BrowseVMapNaviPromptPoint();
		prompt.nTipType = TIP_STRAIGHT;
		prompt.nTipDistance = rest;
		answers.add(answer(BrowseVMapNaviNotifyFn.BVMNN_REDRAW, RouteSegment.copy(pst)));
		answers.add(answer(BrowseVMapNaviNotifyFn.BVMNN_ROUTENAME, Roads.nameAt(pst)));
		answers.add(answer(BrowseVMapNaviNotifyFn.BVMNN_DIRECTION, direction));
		answers.add(answer(BrowseVMapNaviNotifyFn.BVMNN_RESTDISTANCE, rest));
		answers.add(answer(BrowseVMapNaviNotifyFn.BVMNN_PROMPT, prompt));
		answers.add(answer(BrowseVMapNaviNotifyFn.BVMNN_NEXTROUTENAME, NEXT_DESTINATION));
		if (arrived) {
			answers.add(answer(BrowseVMapNaviNotifyFn.BVMNN_NAVI_FINISH, Speech.say(navi.voice, "到达目的地，本次导航结束")));
		}
		send(handle, navi, answers);
		return true;
	}

	/** An int answer (Integer) or an object answer (anything else, or null). */
	private static Object[] answer(int event, Object data) {
		return new Object[] { event, data };
	}

	/** Hands the answers to the app in order, as long as the navigation lives and someone listens. */
	private static void send(int handle, Navi navi, List<Object[]> answers) {
		Engine.post(() -> {
			for (Object[] a : answers) {
				if (navis.get(handle) != navi || navi.stopped || BrowseVMapNaviNotifyAdatper.bmapNaviFn == null) {
					return;
				}
				int event = (Integer) a[0];
				if (a[1] instanceof Integer) {
					BrowseVMapNaviNotifyAdatper.Navi_Call_Back(event, ((Integer) a[1]).intValue());
				} else {
					BrowseVMapNaviNotifyAdatper.Navi_Call_Back(event, a[1]);
				}
			}
		});
	}

	/** Repaints the view and hands it over, without a car position (a browse change). */
	private static void redraw(int handle) {
		Navi navi = navis.get(handle);
		if (navi == null || navi.stopped || navi.map.paint() == null) {
			return;
		}
		List<Object[]> answers = new ArrayList<Object[]>();
		answers.add(answer(BrowseVMapNaviNotifyFn.BVMNN_REDRAW, null));
		send(handle, navi, answers);
	}

	@Implementation
	protected static Image BrowseVMapNaviGetImage(int hmap) {
		Navi navi = navis.get(hmap);
		return navi == null ? null : navi.map.image();
	}

	@Implementation
	protected static void BrowseVMapNavi_MapSize(int hmap, int width, int height) {
		Navi navi = navis.get(hmap);
		if (navi != null) {
			navi.map.size(width, height);
			redraw(hmap);
		}
	}

	@Implementation
	protected static int BrowseVMapNaviGetScaleID(int hmap) {
		Navi navi = navis.get(hmap);
		return navi == null ? 0 : navi.map.scaleId;
	}

	@Implementation
	protected static int BrowseVMapNaviGetScaleNum(int hmap) {
		return RouteMap.SCALE_METERS.length;
	}

	@Implementation
	protected static MapScale BrowseVMapNaviGetScale(int hmap, int index) {
		return RouteMap.scale(index);
	}

	@Implementation
	protected static Point BrowseVMapNaviEarthToImage(int hmap, Position position) {
		Navi navi = navis.get(hmap);
		return navi == null || position == null ? null : navi.map.toImage(position);
	}

	@Implementation
	protected static Position BrowseVMapNaviImageToEarth(int hmap, Point point) {
		Navi navi = navis.get(hmap);
		return navi == null || point == null ? null : navi.map.toEarth(point);
	}

	@Implementation
	protected static Position BrowseVMapNaviGetEarthCenter(int hmap) {
		Navi navi = navis.get(hmap);
		return navi == null ? null : RouteSegment.copy(navi.map.centre);
	}

	@Implementation
	protected static Point BrowseVMapNaviGetImageCenter(int hmap) {
		Navi navi = navis.get(hmap);
		if (navi == null) {
			return null;
		}
		Point point = new Point();
		point.x = navi.map.imageCentre.x;
		point.y = navi.map.imageCentre.y;
		return point;
	}

	/** Browsing the route: the view stays where the user moves it. */
	@Implementation
	protected static boolean BrowseVMapNaviViewStart(int hmap) {
		Navi navi = navis.get(hmap);
		if (navi == null) {
			return false;
		}
		navi.browsing = true;
		return true;
	}

	/** Browsing the route to change it: as BrowseVMapNaviViewStart. */
	@Implementation
	protected static boolean BrowseVMapNaviCmpStart(int hBrowseNavi) {
		return BrowseVMapNaviViewStart(hBrowseNavi);
	}

	/** Back to guidance: the view follows the car again. */
	@Implementation
	protected static boolean BrowseVMapNaviViewStop(int hmap) {
		Navi navi = navis.get(hmap);
		if (navi == null) {
			return false;
		}
		navi.browsing = false;
		BrowseVMapNaviViewMoveMap(hmap, null);
		return true;
	}

	@Implementation
	protected static void BrowseVMapNaviViewHandle(int hmap, int mId, int i, int j) {
		Navi navi = navis.get(hmap);
		if (navi != null && navi.map.handle(mId, i, j)) {
			redraw(hmap);
		}
	}

	/** Moves the view to a position, or with null back to the car (before any, the last location). */
	@Implementation
	protected static void BrowseVMapNaviViewMoveMap(int hmap, Position p1) {
		Navi navi = navis.get(hmap);
		if (navi == null) {
			return;
		}
		Position to = p1;
		if (to == null) {
			to = navi.car;
		}
		if (to == null) {
			ELocationInfo last = locationkit.getlastloc();
			if (last == null) {
				return;
			}
			to = new Position();
			to.lat = last.lat;
			to.lon = last.lon;
		}
		navi.map.moveTo(to);
		redraw(hmap);
	}
}
