/*
 * Stand-in for the engine's road data (GFnavidog): the names of a few roads (enginestub/roads.txt),
 * each a straight piece, and the speed on it now where the traffic server has one; navigation names
 * the road nearest to the car, and a route's time with real-time traffic comes from the speeds of the
 * roads that it runs along.
 */
package enginestub;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.com.mirarex.map.Position;

final class Roads {
	/** Farthest that the car may be from a road to be on it, in metres. */
	static final int REACH = 200;
	/** Length of the pieces that a route is followed in, in metres. */
	private static final int STEP = 10;
	private static List<Object[]> roads;

	private static synchronized List<Object[]> roads() {
		if (roads == null) {
			roads = new ArrayList<Object[]>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					Roads.class.getResourceAsStream("roads.txt"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					if (line.startsWith("#") || line.trim().isEmpty()) {
						continue;
					}
					String[] f = line.split("\\|");
					Position a = new Position(), b = new Position();
					a.lat = (int) Math.round(Double.parseDouble(f[1]) * Engine.UNITS);
					a.lon = (int) Math.round(Double.parseDouble(f[2]) * Engine.UNITS);
					b.lat = (int) Math.round(Double.parseDouble(f[3]) * Engine.UNITS);
					b.lon = (int) Math.round(Double.parseDouble(f[4]) * Engine.UNITS);
					// the speed now in km/h, kept in metres per second; none without traffic data
					Double speed = f.length > 5 && !f[5].trim().isEmpty() ? Double.parseDouble(f[5]) / 3.6 : null;
					roads.add(new Object[] { f[0], new RouteSegment(a, b), speed });
				}
			} catch (Exception e) {
				throw new IllegalStateException("stand-in road data", e);
			}
		}
		return roads;
	}

	/** The road nearest to a position within REACH, or null. */
	private static Object[] nearest(Position p) {
		Object[] nearest = null;
		int best = REACH + 1;
		for (Object[] road : roads()) {
			int d = ((RouteSegment) road[1]).offTrack(p);
			if (d < best) {
				best = d;
				nearest = road;
			}
		}
		return nearest;
	}

	/** The name of the road nearest to a position within REACH, or "" (an unnamed road). */
	static String nameAt(Position p) {
		Object[] road = nearest(p);
		return road == null ? "" : (String) road[0];
	}

	/**
	 * Seconds that a route takes with real-time traffic: each piece at the speed now of the road that
	 * it runs along, at the planning speed where that road has none; -1 when no road along it has one.
	 */
	static int trafficDuration(RouteSegment route) {
		int pieces = Math.max(1, route.length / STEP);
		double piece = (double) route.length / pieces, seconds = 0;
		boolean traffic = false;
		for (int i = 0; i < pieces; i++) {
			Object[] road = nearest(route.at((i + 0.5) * piece));
			Double speed = road == null ? null : (Double) road[2];
			traffic |= speed != null;
			seconds += piece / (speed != null ? speed : RouteSegment.PLAN_SPEED);
		}
		return traffic ? (int) Math.round(seconds) : -1;
	}
}
