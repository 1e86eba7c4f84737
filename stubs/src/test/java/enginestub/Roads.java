/*
 * Stand-in for the engine's road data (GFnavidog): the names of a few roads (enginestub/roads.txt),
 * each a straight piece; navigation names the road nearest to the car.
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
					roads.add(new Object[] { f[0], new RouteSegment(a, b) });
				}
			} catch (Exception e) {
				throw new IllegalStateException("stand-in road data", e);
			}
		}
		return roads;
	}

	/** The name of the road nearest to a position within REACH, or "" (an unnamed road). */
	static String nameAt(Position p) {
		String name = "";
		int best = REACH + 1;
		for (Object[] road : roads()) {
			int d = ((RouteSegment) road[1]).offTrack(p);
			if (d < best) {
				best = d;
				name = (String) road[0];
			}
		}
		return name;
	}
}
