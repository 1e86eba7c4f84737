/*
 * Stand-in for the engine's theme module and its server (native ThemeJni of GFnavidog): the theme
 * list (enginestub/themes.txt), first-level themes with their options, each option offered where
 * POIs of its type lie in the city at the position asked about. The list is delivered through
 * ThemeAdapter to the callback given at create, with TKE_DOWN, on the main looper. The hot spots
 * of the chosen options are the POIs of their types (hotspots(), for the map's theme enumeration),
 * each with its option's page address (its detail).
 */
package enginestub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import cn.com.mirarex.map.MapThemeData;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.theme.ThemeAdapter;
import cn.com.mirarex.theme.ThemeCallBack;
import cn.com.mirarex.theme.ThemeData;
import cn.com.mirarex.theme.ThemeDataList;
import cn.com.mirarex.theme.ThemeJni;
import cn.com.mirarex.theme.ThemeNodeData;

@Implements(ThemeJni.class)
public class ShadowThemeJni {
	/** Digits of a first-level theme's id; an option's id has twice as many. */
	private static final int THEME_ID_LENGTH = 6;

	/** A first-level theme or one of its options (those have a POI type). */
	static class Theme {
		String id, name, description, type, url;
		List<Theme> options = new ArrayList<Theme>();
	}

	private static class Kate {
		ThemeCallBack callBack;
		boolean busy;
		/** Counts the requests and cancels: an answer to an earlier one is dropped. */
		int asked;
	}

	private static List<Theme> themes;
	private static final Map<Integer, Kate> kates = new HashMap<Integer, Kate>();

	/** Forgets the handles, as a fresh process (after each test). */
	@Resetter
	public static void reset() {
		kates.clear();
	}

	static synchronized List<Theme> themes() {
		if (themes == null) {
			themes = new ArrayList<Theme>();
			for (String[] f : DataFile.read("themes.txt")) {
				Theme t = new Theme();
				t.id = f[0].trim();
				t.name = f[1].trim();
				t.description = DataFile.optional(f[2]);
				t.type = DataFile.optional(f[3]);
				t.url = DataFile.optional(f[4]);
				if (t.id.length() == THEME_ID_LENGTH) {
					themes.add(t);
				} else {
					for (Theme parent : themes) {
						if (t.id.startsWith(parent.id)) {
							parent.options.add(t);
						}
					}
				}
			}
		}
		return themes;
	}

	/** The POIs of an option: of its type, in a city (0: any). */
	private static List<Engine.Poi> poisOf(Theme option, int cityCode) {
		List<Engine.Poi> found = new ArrayList<Engine.Poi>();
		for (Engine.Poi p : Engine.pois()) {
			if ((p.type.equals(option.type) || p.type.startsWith(option.type + ";")) && (cityCode == 0 || p.cityCode == cityCode)) {
				found.add(p);
			}
		}
		return found;
	}

	/** The themes offered at a position (anywhere without one): those with options that have POIs there. */
	static ThemeDataList[] offered(int lat, int lon) {
		PoiServer.City city = lat == 0 && lon == 0 ? null : PoiServer.cityAt(lat, lon);
		int cityCode = city == null ? 0 : city.code;
		List<ThemeDataList> list = new ArrayList<ThemeDataList>();
		for (Theme t : themes()) {
			List<ThemeDataList> options = new ArrayList<ThemeDataList>();
			for (Theme o : t.options) {
				if (!poisOf(o, cityCode).isEmpty()) {
					options.add(node(o, null));
				}
			}
			if (!options.isEmpty()) {
				list.add(node(t, options.toArray(new ThemeDataList[0])));
			}
		}
		return list.toArray(new ThemeDataList[0]);
	}

	private static ThemeDataList node(Theme t, ThemeDataList[] children) {
		ThemeData data = new ThemeData();
		data.pOptionlID = t.id;
		data.pOptionName = t.name;
		data.pOptionlDes = t.description;
		ThemeDataList item = new ThemeDataList();
		item.pThemaNodeData = new ThemeNodeData();
		item.pThemaNodeData.pThemaData = data;
		item.pThemaNodeData.pThemaDataList = children;
		return item;
	}

	/**
	 * The hot spots of the chosen options (their ids, as the theme panel stores them) that lie in the
	 * box from (minLat, minLon) to (maxLat, maxLon), in engine units: one a POI of the option's type,
	 * with its name, the option's offer and page, its phone and position.
	 */
	static List<MapThemeData> hotspots(Collection<String> optionIds, int minLat, int minLon, int maxLat, int maxLon) {
		List<MapThemeData> spots = new ArrayList<MapThemeData>();
		for (Theme t : themes()) {
			for (Theme o : t.options) {
				if (!optionIds.contains(o.id)) {
					continue;
				}
				for (Engine.Poi p : poisOf(o, 0)) {
					if (p.lat < minLat || p.lat > maxLat || p.lon < minLon || p.lon > maxLon) {
						continue;
					}
					MapThemeData spot = new MapThemeData();
					spot.poicontent1 = p.name;
					spot.poicontent2 = o.name + "：" + o.description;
					spot.pPhone = p.phone;
					spot.pUrl = o.url;
					spot.themeLevelOne = t.id;
					spot.themeLevelTwo = o.id;
					spot.nPosition = new Position();
					spot.nPosition.lat = p.lat;
					spot.nPosition.lon = p.lon;
					spots.add(spot);
				}
			}
		}
		return spots;
	}

	@Implementation
	protected static int ThemaKateCreate(String gbuid, Object callBack) {
		int handle = Engine.newHandle();
		Kate k = new Kate();
		k.callBack = callBack instanceof ThemeCallBack ? (ThemeCallBack) callBack : null;
		kates.put(handle, k);
		return handle;
	}

	@Implementation
	protected static void ThemaKateDestroy(int pThemaKate) {
		Kate k = kates.remove(pThemaKate);
		if (k != null) {
			k.asked++;
		}
	}

	/** Asks for the themes offered at the position; the list comes with TKE_DOWN. */
	@Implementation
	protected static boolean ThemaKateGetList(int pThemaKate, String pUid, int lon, int lat) {
		Kate k = kates.get(pThemaKate);
		if (k == null || k.busy) {
			return false;
		}
		k.busy = true;
		int asked = ++k.asked;
		Engine.post(() -> {
			if (asked != k.asked) {
				return;
			}
			k.busy = false;
			ThemeDataList[] list = offered(lat, lon);
			if (k.callBack != null) {
				ThemeAdapter.themeCallBack(k.callBack, ThemeCallBack.TKE_DOWN, list);
			}
		});
		return true;
	}

	@Implementation
	protected static boolean ThemaKateIsBusy(int pThemaKate) {
		Kate k = kates.get(pThemaKate);
		return k != null && k.busy;
	}

	@Implementation
	protected static void ThemaKateCancle(int pThemaKate) {
		Kate k = kates.get(pThemaKate);
		if (k != null) {
			k.asked++;
			k.busy = false;
		}
	}
}
