/*
 * Stand-in for what the engine's POI server holds beside the POIs themselves (GFnavidog's POI
 * service): the POI ids, the city table (enginestub/cities.txt), the around-search categories
 * (enginestub/categories.txt), and the POI as the POI service hands it out (POIServicePoint).
 */
package enginestub;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.com.mirarex.poidetails.POISourceType;
import cn.com.mirarex.poiservice.POICityList;
import cn.com.mirarex.poiservice.POIQRRsDataList;
import cn.com.mirarex.poiservice.POIServiceBasicData;
import cn.com.mirarex.poiservice.POIServiceCodeData;
import cn.com.mirarex.poiservice.POIServicePoint;
import cn.com.mirarex.poiservice.POIServiceQRRsData;
import cn.com.mirarex.poiservice.POIServiceQRRsNodeData;

public class PoiServer {
	/** How the engine joins the levels of a type ("餐饮服务-->中餐厅"). */
	public static final String LEVELS = "-->";

	/** One city of the city table. */
	public static class City {
		public int code, lat, lon;
		public String name;
	}

	/** One node of the category tree: its name, its type value and the nodes under it. */
	private static class Category {
		String name, value;
		List<Category> children = new ArrayList<Category>();
	}

	private static List<City> cities;
	private static List<Category> categories;

	private static List<String[]> read(String file) {
		List<String[]> lines = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				PoiServer.class.getResourceAsStream(file), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.startsWith("#") && !line.trim().isEmpty()) {
					lines.add(line.split("\\|", -1));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("stand-in data " + file, e);
		}
		return lines;
	}

	public static synchronized List<City> cities() {
		if (cities == null) {
			cities = new ArrayList<City>();
			for (String[] f : read("cities.txt")) {
				City c = new City();
				c.code = Integer.parseInt(f[0]);
				c.name = f[1];
				c.lat = (int) Math.round(Double.parseDouble(f[2]) * Engine.UNITS);
				c.lon = (int) Math.round(Double.parseDouble(f[3]) * Engine.UNITS);
				cities.add(c);
			}
		}
		return cities;
	}

	public static City city(int code) {
		for (City c : cities()) {
			if (c.code == code) {
				return c;
			}
		}
		return null;
	}

	/** The city whose centre is nearest to a position. */
	public static City cityAt(int lat, int lon) {
		City nearest = null;
		for (City c : cities()) {
			if (nearest == null || Engine.distance(lat, lon, c.lat, c.lon) < Engine.distance(lat, lon, nearest.lat, nearest.lon)) {
				nearest = c;
			}
		}
		return nearest;
	}

	/** The cities that hold some of the POIs, with how many each holds, most first. */
	public static POICityList[] citiesOf(List<Engine.Poi> found) {
		List<POICityList> list = new ArrayList<POICityList>();
		for (Engine.Poi p : found) {
			POICityList entry = null;
			for (POICityList c : list) {
				if (c.nAreaCode == p.cityCode) {
					entry = c;
				}
			}
			if (entry == null) {
				entry = new POICityList();
				entry.nAreaCode = p.cityCode;
				City c = city(p.cityCode);
				entry.pAreaName = c == null ? String.valueOf(p.cityCode) : c.name;
				list.add(entry);
			}
			entry.nCount++;
		}
		list.sort((a, b) -> b.nCount - a.nCount);
		return list.toArray(new POICityList[0]);
	}

	/** The server's id of a POI (its place in the data, from 1); 0 for a POI it does not hold. */
	public static long id(Engine.Poi p) {
		List<Engine.Poi> all = Engine.pois();
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i) == p) {
				return i + 1;
			}
		}
		return 0;
	}

	public static Engine.Poi byId(long id) {
		List<Engine.Poi> all = Engine.pois();
		return id >= 1 && id <= all.size() ? all.get((int) id - 1) : null;
	}

	/** A POI's type with its levels joined as the engine joins them. */
	public static String typePath(Engine.Poi p) {
		return p.type.replace(";", LEVELS);
	}

	/** Whether a POI is of a type value or of a type under it. */
	public static boolean isOfType(Engine.Poi p, String value) {
		String path = typePath(p);
		return !value.isEmpty() && (path.equals(value) || path.startsWith(value + LEVELS));
	}

	/** Sorts POIs nearest to a position first. */
	public static void sortByDistance(List<Engine.Poi> found, int lat, int lon) {
		found.sort((a, b) -> Engine.distance(lat, lon, a.lat, a.lon) - Engine.distance(lat, lon, b.lat, b.lon));
	}

	/**
	 * A POI as the POI service hands it out; with a reference position (hasRef), its distance from
	 * there.
	 */
	public static POIServicePoint point(Engine.Poi p, boolean hasRef, int refLat, int refLon) {
		POIServiceBasicData base = new POIServiceBasicData();
		base.pName = p.name;
		base.pAddress = p.address;
		base.pPhoneNumber = p.phone;
		City c = city(p.cityCode);
		base.pAreaName = c == null ? null : c.name;
		base.nAreaCode = p.cityCode;
		base.poigid = id(p);
		base.nSource = POISourceType.POIGID_POI;
		base.lon = p.lon;
		base.lat = p.lat;
		base.distance = hasRef ? Engine.distance(refLat, refLon, p.lat, p.lon) : 0;
		POIServiceCodeData code = new POIServiceCodeData();
		code.pCodeString = typePath(p);
		POIServicePoint point = new POIServicePoint();
		point.poiServiceBaseData = base;
		point.poiServiceCodeData = code;
		return point;
	}

	private static synchronized List<Category> categories() {
		if (categories == null) {
			categories = new ArrayList<Category>();
			for (String[] f : read("categories.txt")) {
				String[] names = f[0].split("/");
				List<Category> level = categories;
				for (int i = 0; i < names.length - 1; i++) {
					for (Category c : level) {
						if (c.name.equals(names[i])) {
							level = c.children;
						}
					}
				}
				Category node = new Category();
				node.name = names[names.length - 1];
				node.value = f[1];
				level.add(node);
			}
		}
		return categories;
	}

	/**
	 * The category tree as the POI service gives it: the groups, and under them levels more levels
	 * of sub-categories (0: all). A node without sub-categories has none (null) below it.
	 */
	public static POIQRRsDataList[] categoryTree(int levels) {
		int[] id = { 0 };
		return nodes(categories(), 0, levels <= 0 ? Integer.MAX_VALUE : levels, id);
	}

	private static POIQRRsDataList[] nodes(List<Category> list, int level, int levels, int[] id) {
		POIQRRsDataList[] nodes = new POIQRRsDataList[list.size()];
		for (int i = 0; i < nodes.length; i++) {
			Category c = list.get(i);
			POIServiceQRRsData data = new POIServiceQRRsData();
			data.pwQRLevelName = c.name;
			data.pQRLevelVaule = c.value;
			data.nQRID = ++id[0];
			data.nQRLevel = level;
			POIServiceQRRsNodeData node = new POIServiceQRRsNodeData();
			node.pPOIQRRsData = data;
			// A group always holds its list, which may be empty; below the groups a node without
			// sub-categories holds none.
			if (level < levels && (level == 0 || !c.children.isEmpty())) {
				node.poirrList = nodes(c.children, level + 1, levels, id);
			}
			nodes[i] = new POIQRRsDataList();
			nodes[i].poiServiceQRRsNodeData = node;
		}
		return nodes;
	}
}
