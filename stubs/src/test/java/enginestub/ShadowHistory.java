/*
 * Stand-in for the engine's history of chosen POIs (native History of GFnavidog): one store, as
 * the engine's history file, shared by every handle and kept while the process lives. The newest
 * entry comes first; choosing a POI again moves it to the front; past the store's size the oldest
 * entry drops out.
 */
package enginestub;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import cn.com.mirarex.history.History;
import cn.com.mirarex.history.HistoryPoiData;

@Implements(History.class)
public class ShadowHistory {
	/** How many entries the store holds. */
	private static final int SIZE = 50;
	private static final List<HistoryPoiData> entries = new ArrayList<HistoryPoiData>();

	/** A new process (each test) starts with an empty store. */
	@Resetter
	public static void reset() {
		entries.clear();
	}

	private static HistoryPoiData copy(HistoryPoiData d) {
		HistoryPoiData c = new HistoryPoiData();
		c.poi = d.poi;
		c.address = d.address;
		c.telephone = d.telephone;
		c.lon = d.lon;
		c.lat = d.lat;
		c.poigid = d.poigid;
		return c;
	}

	private static boolean same(HistoryPoiData a, HistoryPoiData b) {
		return a.lon == b.lon && a.lat == b.lat && (a.poi == null ? b.poi == null : a.poi.equals(b.poi));
	}

	@Implementation
	protected static int historypoicreate() {
		return Engine.newHandle();
	}

	@Implementation
	protected static boolean historypoidestroy(int pHistoryPoi) {
		return true;
	}

	@Implementation
	protected static boolean historypoiadddata(int pHistoryPoi, HistoryPoiData pData) {
		if (pData == null) {
			return false;
		}
		entries.removeIf(e -> same(e, pData));
		entries.add(0, copy(pData));
		while (entries.size() > SIZE) {
			entries.remove(entries.size() - 1);
		}
		return true;
	}

	@Implementation
	protected static boolean historypoidataclear(int pHistoryPoi) {
		entries.clear();
		return true;
	}

	@Implementation
	protected static boolean historypoidatadelete(int pHistoryPoi, int dwID) {
		if (dwID < 0 || dwID >= entries.size()) {
			return false;
		}
		entries.remove(dwID);
		return true;
	}

	@Implementation
	protected static boolean historypoidataisfull(int pHistoryPoi) {
		return entries.size() >= SIZE;
	}

	@Implementation
	protected static int historypoigetcount(int pHistoryPoi) {
		return entries.size();
	}

	@Implementation
	protected static HistoryPoiData historypoigetdata(int pHistoryPoi, int dwID) {
		return dwID < 0 || dwID >= entries.size() ? null : copy(entries.get(dwID));
	}
}
