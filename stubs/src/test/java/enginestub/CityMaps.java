/*
 * Stand-in for the engine's city list and city map packages (GFnavidog's CityListsearch and
 * CityMap): the cities of the city table (enginestub/cities.txt) as a list, a city under a province
 * listed below it; each city's map package, whose size follows a plain rule (a base and a part for
 * every POI the server holds in the city); and where a downloaded map lies, the library path
 * fs1$maps\<city code>.dat on the external card, which the app's FileClass maps.
 */
package enginestub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.com.mirarex.api.FileClass;
import cn.com.mirarex.citylistsearch.City;
import cn.com.mirarex.citylistsearch.CityList;
import cn.com.mirarex.citylistsearch.CityNode;

final class CityMaps {
	/** A map package's size: a base, and a part for every POI of the city, in bytes. */
	private static final int BASE_SIZE = 2 * 1024 * 1024, POI_SIZE = 512 * 1024;

	/** One city of the table, or one province with its cities. */
	static class Entry {
		int code, lat, lon;
		String name, initials;
		List<Entry> cities;
	}

	private static List<Entry> roots;

	private static synchronized List<Entry> roots() {
		if (roots == null) {
			List<Entry> list = new ArrayList<Entry>();
			for (String[] f : DataFile.read("cities.txt")) {
				Entry city = new Entry();
				city.code = Integer.parseInt(f[0]);
				city.name = f[1];
				city.lat = (int) Math.round(Double.parseDouble(f[2]) * Engine.UNITS);
				city.lon = (int) Math.round(Double.parseDouble(f[3]) * Engine.UNITS);
				city.initials = f.length > 4 ? DataFile.optional(f[4]) : null;
				String province = f.length > 5 ? DataFile.optional(f[5]) : null;
				if (province == null) {
					list.add(city);
					continue;
				}
				String[] p = province.split(":");
				int code = Integer.parseInt(p[0]);
				Entry parent = null;
				for (Entry e : list) {
					if (e.code == code && e.cities != null) {
						parent = e;
					}
				}
				if (parent == null) {
					// A province stands where its first city comes, and lies at that city.
					parent = new Entry();
					parent.code = code;
					parent.name = p[1];
					parent.initials = p.length > 2 ? p[2] : null;
					parent.lat = city.lat;
					parent.lon = city.lon;
					parent.cities = new ArrayList<Entry>();
					list.add(parent);
				}
				parent.cities.add(city);
			}
			roots = list;
		}
		return roots;
	}

	/** The map package's size of a city, or of all the cities of a province. */
	static int size(Entry e) {
		if (e.cities != null) {
			int total = 0;
			for (Entry c : e.cities) {
				total += size(c);
			}
			return total;
		}
		int pois = 0;
		for (Engine.Poi p : Engine.pois()) {
			if (p.cityCode == e.code) {
				pois++;
			}
		}
		return BASE_SIZE + pois * POI_SIZE;
	}

	static int rootCount() {
		return roots().size();
	}

	static CityNode root(int index) {
		List<Entry> list = roots();
		return index >= 0 && index < list.size() ? node(list.get(index)) : null;
	}

	/** A city (not a province) of the list by its code, or null. */
	static Entry city(int code) {
		for (Entry e : all()) {
			if (e.code == code && e.cities == null) {
				return e;
			}
		}
		return null;
	}

	/**
	 * The cities and provinces whose name holds the word or whose initials begin with it (in
	 * either case), in the order of the list; null when none does.
	 */
	static CityList search(String word) {
		if (word == null || word.trim().isEmpty()) {
			return null;
		}
		String w = word.trim();
		List<CityNode> found = new ArrayList<CityNode>();
		for (Entry e : all()) {
			if (e.name.contains(w) || (e.initials != null && e.initials.toUpperCase().startsWith(w.toUpperCase()))) {
				found.add(node(e));
			}
		}
		return found.isEmpty() ? null : list(found);
	}

	/** Every entry: each root, a province followed by its cities. */
	private static List<Entry> all() {
		List<Entry> all = new ArrayList<Entry>();
		for (Entry e : roots()) {
			all.add(e);
			if (e.cities != null) {
				all.addAll(e.cities);
			}
		}
		return all;
	}

	private static CityNode node(Entry e) {
		CityNode n = new CityNode();
		n.pName = e.name;
		n.pAB = e.initials;
		n.pCity = new City();
		n.pCity.lat = e.lat;
		n.pCity.lon = e.lon;
		n.nID = e.code;
		n.dwCityMapSize = size(e);
		n.bList = e.cities != null;
		if (n.bList) {
			List<CityNode> children = new ArrayList<CityNode>();
			for (Entry c : e.cities) {
				children.add(node(c));
			}
			n.pCityList = list(children);
		}
		return n;
	}

	private static CityList list(List<CityNode> nodes) {
		CityList l = new CityList();
		l.pNode = nodes.toArray(new CityNode[0]);
		l.nNodeNumber = l.pNode.length;
		return l;
	}

	/** Where the map of a city lies once downloaded. */
	static File file(int code) {
		return new File(FileClass.libTojavaPath("fs1$maps\\" + code + ".dat"));
	}
}
