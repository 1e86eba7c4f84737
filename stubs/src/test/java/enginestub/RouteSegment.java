/*
 * Stand-in for the engine's route planner (GFnavidog), shared by the route map (ShadowBrowseQMapRoute)
 * and navigation (ShadowBrowseVMapNavi): a route is the straight segment from start to end, with its
 * length, its time at a plain planning speed, its heading, and the points along it.
 */
package enginestub;

import cn.com.mirarex.map.Position;

final class RouteSegment {
	/** Planning speed for the route's time: 40 km/h, in metres per second. */
	static final double PLAN_SPEED = 40 / 3.6;
	/** Stand-in's error code for a route without a start or an end (a position of 0). */
	static final int ERROR_NO_POSITION = 1201;
	/** The engine's error code for a start too close to the end (the screens' R.string.shortdistance). */
	static final int ERROR_TOO_SHORT = 1202;
	/** Shortest route that is planned, in metres. */
	static final int MIN_LENGTH = 50;
	/** The shape points that a straight route is sent as: its start and its end. */
	static final int SHAPE_POINTS = 2;

	final Position start, end;
	final int length;

	RouteSegment(Position start, Position end) {
		this.start = copy(start);
		this.end = copy(end);
		this.length = Engine.distance(start.lat, start.lon, end.lat, end.lon);
	}

	/** 0 when a route can be planned from start to end, otherwise the error code. */
	static int check(Position start, Position end) {
		if (start == null || end == null || start.lat == 0 || start.lon == 0 || end.lat == 0 || end.lon == 0) {
			return ERROR_NO_POSITION;
		}
		if (Engine.distance(start.lat, start.lon, end.lat, end.lon) < MIN_LENGTH) {
			return ERROR_TOO_SHORT;
		}
		return 0;
	}

	static Position copy(Position p) {
		Position c = new Position();
		c.lat = p.lat;
		c.lon = p.lon;
		return c;
	}

	/** Seconds that the route takes at the planning speed. */
	int duration() {
		return (int) Math.round(length / PLAN_SPEED);
	}

	/** The point that lies the given metres from the start, clipped to the segment. */
	Position at(double metres) {
		if (length <= 0 || metres >= length) {
			return copy(end);
		}
		double f = Math.max(0, metres) / length;
		Position p = new Position();
		p.lat = (int) Math.round(start.lat + f * (end.lat - start.lat));
		p.lon = (int) Math.round(start.lon + f * (end.lon - start.lon));
		return p;
	}

	/** Metres from the start to the foot of a position on the segment. */
	double along(Position p) {
		return clippedFraction(p) * length;
	}

	/** Metres from a position to the segment. */
	int offTrack(Position p) {
		double f = clippedFraction(p);
		double[] a = metres(p, start), b = metres(p, end);
		double x = a[0] + f * (b[0] - a[0]), y = a[1] + f * (b[1] - a[1]);
		return (int) Math.round(Math.sqrt(x * x + y * y));
	}

	/** Heading from start to end, degrees clockwise from north. */
	int heading() {
		return heading(start, end);
	}

	/** Heading from one position to another, degrees clockwise from north. */
	static int heading(Position from, Position to) {
		double[] d = metres(from, to);
		double deg = Math.toDegrees(Math.atan2(d[0], d[1]));
		return (int) Math.round((deg + 360) % 360);
	}

	/** East and north offsets in metres of a position from an origin (flat earth near the origin). */
	static double[] metres(Position origin, Position p) {
		double perLat = 111320.0 / Engine.UNITS;
		double perLon = perLat * Math.cos(Math.toRadians(origin.lat / Engine.UNITS));
		return new double[] { (p.lon - origin.lon) * perLon, (p.lat - origin.lat) * perLat };
	}

	private double clippedFraction(Position p) {
		double[] a = metres(p, start), b = metres(p, end);
		double dx = b[0] - a[0], dy = b[1] - a[1], len2 = dx * dx + dy * dy;
		if (len2 == 0) {
			return 0;
		}
		// the foot of the perpendicular from p (the origin) onto start-end
		double f = -(a[0] * dx + a[1] * dy) / len2;
		return Math.max(0, Math.min(1, f));
	}
}
