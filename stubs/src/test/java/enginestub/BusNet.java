/*
 * Stand-in for the engine's bus-transfer planner (GFnavidog's BusChange) and the bus network its
 * server holds (enginestub/buslines.txt): named stops with positions and lines through them. A plan
 * walks from the start to a stop near it, rides one line or two with a transfer at a stop they
 * share, and walks from a stop near the end; or, for two points close together, walks all the
 * way. Distances come from the positions, times from walking and riding speeds; the plan type
 * orders the plans (fewest transfers, fastest, least walking).
 */
package enginestub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.com.mirarex.buschange.choice.BusChange3Part;
import cn.com.mirarex.buschange.choice.BusChangeBase;
import cn.com.mirarex.buschange.choice.BusChangeChoiceClass;
import cn.com.mirarex.buschange.choice.BusChangeRoute;
import cn.com.mirarex.buschange.line.BusChange2Part;
import cn.com.mirarex.buschange.line.BusChangeInfo1;
import cn.com.mirarex.buschange.line.BusChangeInfo2;
import cn.com.mirarex.buschange.line.BusChangeLink;
import cn.com.mirarex.buschange.line.BusChangeLinkStation;
import cn.com.mirarex.map.Position;

final class BusNet {
	/** Farthest walk to a stop from the start, or from a stop to the end, in metres. */
	static final int REACH = 1000;
	/** Plans given for one request. */
	static final int MAX_PLANS = 5;
	/** Speeds in metres per second, and the wait for a bus or a train in seconds. */
	private static final double WALK_SPEED = 1.2, BUS_SPEED = 15 / 3.6, SUBWAY_SPEED = 36 / 3.6;
	private static final int BUS_WAIT = 300, SUBWAY_WAIT = 180;
	/** Link types of a plan's legs, as the line screen draws them: bus, subway, walk. */
	static final int LINK_BUS = 0, LINK_SUBWAY = 1, LINK_WALK = 2;
	/** The codes of a failed request that the screens tell apart. */
	static final int ERR_REQUEST = 4100, ERR_NO_CITY = 4101, ERR_CROSS_CITY = 4102, ERR_NO_PLAN = 4604;
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	static class Stop {
		String name;
		int lat, lon;
	}

	static class Line {
		int id, type, city;
		String name;
		List<Stop> stops = new ArrayList<Stop>();
	}

	/** One ride of a plan: a line from one of its stops to another. */
	static class Ride {
		Line line;
		int from, to;

		Ride(Line line, int from, int to) {
			this.line = line;
			this.from = from;
			this.to = to;
		}

		List<Stop> stops() {
			List<Stop> passed = new ArrayList<Stop>();
			int step = to > from ? 1 : -1;
			for (int i = from; i != to + step; i += step) {
				passed.add(line.stops.get(i));
			}
			return passed;
		}

		Stop board() {
			return line.stops.get(from);
		}

		Stop alight() {
			return line.stops.get(to);
		}

		int stations() {
			return Math.abs(to - from);
		}

		int distance() {
			int d = 0;
			List<Stop> passed = stops();
			for (int i = 1; i < passed.size(); i++) {
				d += between(passed.get(i - 1), passed.get(i));
			}
			return d;
		}

		int time() {
			boolean subway = line.type == LINK_SUBWAY;
			return (int) Math.round(distance() / (subway ? SUBWAY_SPEED : BUS_SPEED)) + (subway ? SUBWAY_WAIT : BUS_WAIT);
		}
	}

	/** One plan from a start to an end: its rides, none for walking all the way. */
	static class Plan {
		Position start, end;
		List<Ride> rides = new ArrayList<Ride>();

		int walkStart() {
			return rides.isEmpty() ? Engine.distance(start.lat, start.lon, end.lat, end.lon)
					: Engine.distance(start.lat, start.lon, rides.get(0).board().lat, rides.get(0).board().lon);
		}

		int walkEnd() {
			if (rides.isEmpty()) {
				return 0;
			}
			Stop last = rides.get(rides.size() - 1).alight();
			return Engine.distance(last.lat, last.lon, end.lat, end.lon);
		}

		int walk() {
			return walkStart() + walkEnd();
		}

		int busDistance() {
			int d = 0;
			for (Ride r : rides) {
				d += r.distance();
			}
			return d;
		}

		int time() {
			int t = walkTime(walk());
			for (Ride r : rides) {
				t += r.time();
			}
			return t;
		}

		int stations() {
			int n = 0;
			for (Ride r : rides) {
				n += r.stations();
			}
			return n;
		}

		int transfers() {
			return Math.max(0, rides.size() - 1);
		}

		String key() {
			StringBuilder key = new StringBuilder();
			for (Ride r : rides) {
				key.append(r.line.id).append('/');
			}
			return key.toString();
		}

		String route() {
			StringBuilder route = new StringBuilder();
			for (Ride r : rides) {
				route.append(route.length() > 0 ? "→" : "").append(r.line.name);
			}
			return route.length() > 0 ? route.toString() : "步行";
		}
	}

	private static List<Stop> stops;
	private static List<Line> lines;

	private static synchronized void load() {
		if (lines != null) {
			return;
		}
		stops = new ArrayList<Stop>();
		List<Line> read = new ArrayList<Line>();
		for (String[] f : DataFile.read("buslines.txt")) {
			if (f[0].equals("stop")) {
				Stop s = new Stop();
				s.name = f[1];
				s.lat = (int) Math.round(Double.parseDouble(f[2]) * Engine.UNITS);
				s.lon = (int) Math.round(Double.parseDouble(f[3]) * Engine.UNITS);
				stops.add(s);
			} else if (f[0].equals("line")) {
				Line l = new Line();
				l.id = Integer.parseInt(f[1]);
				l.name = f[2];
				l.type = Integer.parseInt(f[3]);
				l.city = Integer.parseInt(f[4]);
				for (String name : f[5].split(";")) {
					Stop s = stop(name);
					if (s == null) {
						throw new IllegalStateException("stand-in bus data: no stop " + name);
					}
					l.stops.add(s);
				}
				read.add(l);
			}
		}
		lines = read;
	}

	private static Stop stop(String name) {
		for (Stop s : stops) {
			if (s.name.equals(name)) {
				return s;
			}
		}
		return null;
	}

	static int between(Stop a, Stop b) {
		return Engine.distance(a.lat, a.lon, b.lat, b.lon);
	}

	static int walkTime(int metres) {
		return (int) Math.round(metres / WALK_SPEED);
	}

	private static boolean near(Stop s, Position p) {
		return Engine.distance(s.lat, s.lon, p.lat, p.lon) <= REACH;
	}

	private static boolean unset(Position p) {
		return p == null || (p.lat == 0 && p.lon == 0);
	}

	/** 0 when plans can be looked for between the points, else the code of the failure. */
	static int check(int cityCode, Position start, Position end) {
		load();
		if (unset(start) || unset(end)) {
			return ERR_REQUEST;
		}
		int city = PoiServer.cityAt(start.lat, start.lon).code;
		if (city != PoiServer.cityAt(end.lat, end.lon).code || (cityCode != 0 && cityCode != city)) {
			return ERR_CROSS_CITY;
		}
		for (Line l : lines) {
			if (l.city == city) {
				return 0;
			}
		}
		return ERR_NO_CITY;
	}

	/** How plans of a type come in order. */
	private static Comparator<Plan> order(int type) {
		Comparator<Plan> byTime = Comparator.comparingInt(Plan::time);
		if (type == BusChangeChoiceClass.BusChangeType_Transferless) {
			return Comparator.comparingInt((Plan p) -> p.rides.size()).thenComparing(byTime);
		}
		if (type == BusChangeChoiceClass.BusChangeType_walkless) {
			return Comparator.comparingInt(Plan::walk).thenComparing(byTime);
		}
		return byTime.thenComparingInt(Plan::walk);
	}

	/** The plans of a type between two points (check them first), best first. */
	static List<Plan> plans(int type, Position from, Position to) {
		load();
		// The request keeps its own copy of the points.
		Position start = copy(from), end = copy(to);
		int city = PoiServer.cityAt(start.lat, start.lon).code;
		Comparator<Plan> order = order(type);
		Map<String, Plan> best = new LinkedHashMap<String, Plan>();
		if (Engine.distance(start.lat, start.lon, end.lat, end.lon) <= REACH) {
			keep(best, plan(start, end), order);
		}
		for (Line a : lines) {
			if (a.city != city) {
				continue;
			}
			for (int i = 0; i < a.stops.size(); i++) {
				if (!near(a.stops.get(i), start)) {
					continue;
				}
				for (int j = 0; j < a.stops.size(); j++) {
					Stop s = a.stops.get(j);
					if (j == i) {
						continue;
					}
					if (near(s, end)) {
						keep(best, plan(start, end, new Ride(a, i, j)), order);
						// Near the end already: no transfer here.
						continue;
					}
					if (near(s, start)) {
						continue;
					}
					for (Line b : lines) {
						int m = b.stops.indexOf(s);
						if (b == a || b.city != city || m < 0) {
							continue;
						}
						for (int k = 0; k < b.stops.size(); k++) {
							if (k != m && near(b.stops.get(k), end)) {
								keep(best, plan(start, end, new Ride(a, i, j), new Ride(b, m, k)), order);
							}
						}
					}
				}
			}
		}
		List<Plan> found = new ArrayList<Plan>(best.values());
		found.sort(order);
		return Engine.page(found, 0, MAX_PLANS);
	}

	private static Plan plan(Position start, Position end, Ride... rides) {
		Plan p = new Plan();
		p.start = start;
		p.end = end;
		for (Ride r : rides) {
			p.rides.add(r);
		}
		return p;
	}

	/** Keeps the better of the plans that take the same lines. */
	private static void keep(Map<String, Plan> best, Plan p, Comparator<Plan> order) {
		Plan now = best.get(p.key());
		if (now == null || order.compare(p, now) < 0) {
			best.put(p.key(), p);
		}
	}

	static BusChangeBase base(Plan p, int type) {
		BusChangeBase b = new BusChangeBase();
		b.nChangeType = type;
		b.pDescription = p.route();
		b.dwTotalTime = p.time();
		b.nDistance = p.walk() + p.busDistance();
		b.nStationCount = p.stations();
		b.nWalkDistance = p.walk();
		b.nChangeCount = p.transfers();
		b.nBusDistance = p.busDistance();
		return b;
	}

	static BusChange3Part rides(Plan p) {
		BusChange3Part part = new BusChange3Part();
		part.pBusChangeRouteArray = new BusChangeRoute[p.rides.size()];
		part.nLengthBusChangeRouteArray = p.rides.size();
		for (int i = 0; i < p.rides.size(); i++) {
			Ride r = p.rides.get(i);
			BusChangeRoute route = new BusChangeRoute();
			route.nLineID = r.line.id;
			route.nLineType = r.line.type;
			route.pLineName = r.line.name;
			route.nTime = r.time();
			route.nDistance = r.distance();
			route.nStationCount = r.stations();
			part.pBusChangeRouteArray[i] = route;
		}
		return part;
	}

	/** The legs of a plan: a walk to the first stop, its rides, and a walk from the last stop. */
	static BusChange2Part legs(Plan p) {
		List<BusChangeLink> links = new ArrayList<BusChangeLink>();
		if (p.rides.isEmpty()) {
			links.add(walk("起点", p.start, "终点", p.end));
		} else {
			Stop first = p.rides.get(0).board(), last = p.rides.get(p.rides.size() - 1).alight();
			if (p.walkStart() > 0) {
				links.add(walk("起点", p.start, first.name, position(first)));
			}
			for (Ride r : p.rides) {
				links.add(ride(r));
			}
			if (p.walkEnd() > 0) {
				links.add(walk(last.name, position(last), "终点", p.end));
			}
		}
		BusChange2Part part = new BusChange2Part();
		part.pBusChangeLinkArray = links.toArray(new BusChangeLink[0]);
		part.nLengthBusChangeLinkArray = links.size();
		return part;
	}

	private static Position copy(Position p) {
		Position c = new Position();
		c.lat = p.lat;
		c.lon = p.lon;
		return c;
	}

	private static Position position(Stop s) {
		Position p = new Position();
		p.lat = s.lat;
		p.lon = s.lon;
		return p;
	}

	private static BusChangeLink walk(String from, Position a, String to, Position b) {
		BusChangeLink link = new BusChangeLink();
		link.nLinkType = LINK_WALK;
		link.pStartName = from;
		link.pEndName = to;
		link.nLengthLink = Engine.distance(a.lat, a.lon, b.lat, b.lon);
		link.nTime = walkTime(link.nLengthLink);
		link.pBusChangeLinkInfo2 = new BusChangeInfo2();
		link.pBusChangeLinkInfo2.nDirectionCode = direction(a, b);
		link.pPositionArray = new Position[] { a, b };
		link.nLengthPositionArray = 2;
		link.pLinkInfo = describe(link, false);
		return link;
	}

	private static BusChangeLink ride(Ride r) {
		BusChangeLink link = new BusChangeLink();
		link.nLinkType = r.line.type == LINK_SUBWAY ? LINK_SUBWAY : LINK_BUS;
		link.pStartName = r.board().name;
		link.pEndName = r.alight().name;
		link.nLengthLink = r.distance();
		link.nTime = r.time();
		List<Stop> passed = r.stops();
		BusChangeInfo1 info = new BusChangeInfo1();
		info.pLineName = r.line.name;
		info.pBusChangeLinkStationArray = new BusChangeLinkStation[passed.size()];
		info.nLengthBusChangeLinkStationArray = passed.size();
		link.pPositionArray = new Position[passed.size()];
		for (int i = 0; i < passed.size(); i++) {
			BusChangeLinkStation station = new BusChangeLinkStation();
			station.pName = passed.get(i).name;
			station.pst = position(passed.get(i));
			info.pBusChangeLinkStationArray[i] = station;
			link.pPositionArray[i] = position(passed.get(i));
		}
		link.nLengthPositionArray = passed.size();
		link.pBusChangeLinkInfo1 = info;
		link.pBusChangeLinkInfo2 = new BusChangeInfo2();
		link.pBusChangeLinkInfo2.nDirectionCode = direction(position(r.board()), position(r.alight()));
		link.pLinkInfo = describe(link, false);
		return link;
	}

	/** The compass direction from a to b: 0 north, then clockwise in eighths to 7 north-west. */
	static int direction(Position a, Position b) {
		double dx = (b.lon - a.lon) * Math.cos(Math.toRadians(a.lat / Engine.UNITS));
		double dy = b.lat - a.lat;
		double degrees = Math.toDegrees(Math.atan2(dx, dy));
		return (int) Math.floorMod(Math.round(degrees / 45), 8L);
	}

	/**
	 * What a leg says: "向东步行350米到天安门西", "在前门乘坐地铁2号线，经过3站，到宣武门下车" (a ride's
	 * parts on lines of their own with newLine). Null for a leg with nothing to say (no way to go).
	 */
	static String describe(BusChangeLink link, boolean newLine) {
		if (link == null || link.nLengthLink <= 0) {
			return null;
		}
		String sep = newLine ? "\n" : "，";
		if (link.nLinkType == LINK_WALK) {
			String way = link.pBusChangeLinkInfo2 == null ? ""
					: "向" + DIRECTIONS[Math.floorMod(link.pBusChangeLinkInfo2.nDirectionCode, 8)];
			return way + "步行" + link.nLengthLink + "米到" + link.pEndName;
		}
		String line = link.pBusChangeLinkInfo1 == null ? null : link.pBusChangeLinkInfo1.pLineName;
		int stations = link.pBusChangeLinkInfo1 == null ? 0 : link.pBusChangeLinkInfo1.nLengthBusChangeLinkStationArray - 1;
		if (line == null || stations <= 0) {
			return null;
		}
		return "在" + link.pStartName + "乘坐" + line + sep + "经过" + stations + "站" + sep + "到" + link.pEndName + "下车";
	}
}
