/*
 * Stand-in for the engine's favourites (native RecordPoi of GFnavidog): one store, as the engine's
 * favourites file, shared by every handle and kept while the process lives. A new favourite goes
 * to the end; a full store takes no more until one is deleted.
 */
package enginestub;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import cn.com.mirarex.map.Position;
import cn.com.mirarex.recordpoi.RecordPoi;
import cn.com.mirarex.recordpoi.RecordPoiData;

@Implements(RecordPoi.class)
public class ShadowRecordPoi {
	/** How many favourites the store holds (the callers delete index 99 of a full store). */
	private static final int SIZE = 100;
	private static final List<RecordPoiData> entries = new ArrayList<RecordPoiData>();

	/** A new process (each test) starts with an empty store. */
	@Resetter
	public static void reset() {
		entries.clear();
	}

	private static RecordPoiData copy(RecordPoiData d) {
		RecordPoiData c = new RecordPoiData();
		c.poigid = d.poigid;
		c.pRemark = d.pRemark;
		c.phone = d.phone;
		c.address = d.address;
		c.poi = d.poi;
		c.post = new Position();
		if (d.post != null) {
			c.post.lon = d.post.lon;
			c.post.lat = d.post.lat;
		}
		c.tirosid = d.tirosid;
		c.ac = d.ac;
		return c;
	}

	@Implementation
	protected static int recordpoicreate() {
		return Engine.newHandle();
	}

	@Implementation
	protected static void recordpoidestroy(int recordpoi) {
	}

	@Implementation
	protected static RecordPoiData recordpoigetdata(int recordpoi, int index) {
		return index < 0 || index >= entries.size() ? null : copy(entries.get(index));
	}

	@Implementation
	protected static int recordpoigetcount(int recordpoi) {
		return entries.size();
	}

	@Implementation
	protected static boolean recordpoiadddata(int recordpoi, RecordPoiData data) {
		if (data == null || entries.size() >= SIZE) {
			return false;
		}
		entries.add(copy(data));
		return true;
	}

	@Implementation
	protected static boolean recordpoidataclear(int recordpoi) {
		entries.clear();
		return true;
	}

	@Implementation
	protected static boolean recordpoidatadelbyid(int recordpoi, int index) {
		if (index < 0 || index >= entries.size()) {
			return false;
		}
		entries.remove(index);
		return true;
	}

	@Implementation
	protected static boolean recordpoidataisfull(int recordpoi) {
		return entries.size() >= SIZE;
	}
}
