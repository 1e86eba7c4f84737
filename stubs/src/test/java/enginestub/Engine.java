/*
 * Stand-in for the native engine GFnavidog (not rebuilt): what all its shadows share — handles,
 * the server's POI data (enginestub/pois.txt), distances, and answers posted to the main looper
 * as the engine posts its callbacks.
 */
package enginestub;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import cn.com.mirarex.api.Image;

public class Engine {
	/** Units of the engine's int positions per degree. */
	public static final double UNITS = 3600000.0;
	/** Where the car stands before the first GPS fix: Beijing, Tiananmen. */
	public static final int START_LAT = (int) (39.9087 * UNITS), START_LON = (int) (116.3975 * UNITS);
	private static int lastHandle = 0x1000;
	private static List<Poi> pois;

	/** One POI that the stand-in server holds. */
	public static class Poi {
		public String name, address, phone, type;
		public int lat, lon, cityCode;
	}

	/** The account that the engine logs in automatically at start, or null (no user). */
	public static String autoLoginUser() {
		return ShadowUidManage.autoLogin();
	}

	public static synchronized int newHandle() {
		return ++lastHandle;
	}

	/** A new picture of the given size, as the engine makes them (Image has no public constructor). */
	public static Image newImage(int width, int height) {
		try {
			java.lang.reflect.Constructor<Image> create = Image.class.getDeclaredConstructor();
			create.setAccessible(true);
			Image image = create.newInstance();
			image.imgcreate(width, height);
			return image;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the answer on the main looper, as the engine calls its Java callbacks. */
	public static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public static synchronized List<Poi> pois() {
		if (pois == null) {
			pois = new ArrayList<Poi>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					Engine.class.getResourceAsStream("pois.txt"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					if (line.startsWith("#") || line.trim().isEmpty()) {
						continue;
					}
					String[] f = line.split("\\|");
					Poi p = new Poi();
					p.name = f[0];
					p.address = f[1];
					p.phone = f[2];
					p.lat = (int) Math.round(Double.parseDouble(f[3]) * UNITS);
					p.lon = (int) Math.round(Double.parseDouble(f[4]) * UNITS);
					p.type = f[5];
					p.cityCode = Integer.parseInt(f[6]);
					pois.add(p);
				}
			} catch (Exception e) {
				throw new IllegalStateException("stand-in POI data", e);
			}
		}
		return pois;
	}

	/** Great-circle distance in metres between two positions in engine units. */
	public static int distance(int lat1, int lon1, int lat2, int lon2) {
		double p1 = Math.toRadians(lat1 / UNITS), p2 = Math.toRadians(lat2 / UNITS);
		double dp = p2 - p1, dl = Math.toRadians((lon2 - lon1) / UNITS);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/** The POIs whose name, address or type holds the keyword, in a city (0: any city). */
	public static List<Poi> byKeyword(String keyword, int cityCode) {
		List<Poi> found = new ArrayList<Poi>();
		for (Poi p : pois()) {
			boolean match = keyword != null && !keyword.isEmpty()
					&& (p.name.contains(keyword) || p.address.contains(keyword) || p.type.contains(keyword));
			if (match && (cityCode == 0 || p.cityCode == cityCode)) {
				found.add(p);
			}
		}
		return found;
	}

	/** The POIs of a type within a radius of a position, nearest first. */
	public static List<Poi> around(String type, int lat, int lon, int radius) {
		List<Poi> found = new ArrayList<Poi>();
		for (Poi p : pois()) {
			if ((type == null || type.isEmpty() || p.type.contains(type)) && distance(lat, lon, p.lat, p.lon) <= radius) {
				found.add(p);
			}
		}
		found.sort((a, b) -> distance(lat, lon, a.lat, a.lon) - distance(lat, lon, b.lat, b.lon));
		return found;
	}

	/** Items start (inclusive) to end (exclusive) of a list, clipped to its size. */
	public static <T> List<T> page(List<T> all, int start, int end) {
		int from = Math.max(0, Math.min(start, all.size()));
		int to = Math.max(from, Math.min(end, all.size()));
		return new ArrayList<T>(all.subList(from, to));
	}
}
