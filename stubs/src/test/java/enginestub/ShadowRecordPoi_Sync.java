/*
 * Stand-in for the engine's synced favourites (native RecordPoi_Sync of GFnavidog, declared in
 * recordpoisync.RecordPoiData) and the server copy behind them. The device keeps one store per
 * account, as the engine's file per user, kept while the process lives; the server keeps each
 * account's copy. A sync is allowed only for the account logged in now (ShadowUidManage) with its
 * password: it takes the records deleted on the device off the server copy, puts the new and
 * changed ones into it (one record per name and position), and the device store becomes the
 * merged copy. The answer goes through RecordPoiDataNotifyAdapter on the main looper: RECORDPOI_ING,
 * then RECORDPOI_DONE, or RECORDPOI_ERROR with the reason.
 */
package enginestub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import cn.com.mirarex.recordpoisync.RecordPoiData;
import cn.com.mirarex.recordpoisync.RecordPoiDataNotify;
import cn.com.mirarex.recordpoisync.RecordPoiDataNotifyAdapter;
import cn.com.mirarex.recordpoisync.RecordPoiData_Sync;

@Implements(RecordPoiData.class)
public class ShadowRecordPoi_Sync {
	/** How many favourites a store and a server copy hold (the callers delete index 99 of a full store). */
	private static final int SIZE = 100;
	/** RECORDPOI_ERROR codes: the account is not logged in; the password is no longer the account's; the merged copy would be too big. */
	static final int ERR_NOT_LOGGED_IN = 1, ERR_PASSWORD = 2, ERR_FULL = 3;

	/** One favourite of a device store, and whether the server copy holds it as it is. */
	private static class Entry {
		RecordPoiData_Sync data;
		boolean synced;
	}

	/** The device's store of one account, and the records deleted there since its last sync. */
	private static class Store {
		final List<Entry> entries = new ArrayList<Entry>();
		final List<RecordPoiData_Sync> deleted = new ArrayList<RecordPoiData_Sync>();
	}

	/** What one handle was made with; counts its syncs, so that a dropped sync answers nothing. */
	private static class Session {
		String uid, password;
		int sent;
		boolean busy;
	}

	private static final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	private static final Map<String, Store> stores = new HashMap<String, Store>();
	private static final Map<String, List<RecordPoiData_Sync>> server = new HashMap<String, List<RecordPoiData_Sync>>();

	/** A new process (each test) starts with empty stores and an empty server. */
	@Resetter
	public static void reset() {
		sessions.clear();
		stores.clear();
		server.clear();
	}

	/** The favourites the server keeps for an account (for tests). */
	public static List<RecordPoiData_Sync> serverCopy(String uid) {
		List<RecordPoiData_Sync> copy = new ArrayList<RecordPoiData_Sync>();
		for (RecordPoiData_Sync d : server.getOrDefault(uid, new ArrayList<RecordPoiData_Sync>())) {
			copy.add(copy(d));
		}
		return copy;
	}

	private static RecordPoiData_Sync copy(RecordPoiData_Sync d) {
		RecordPoiData_Sync c = new RecordPoiData_Sync();
		c.poigid = d.poigid;
		c.pRemark = d.pRemark;
		c.phone = d.phone;
		c.address = d.address;
		c.poi = d.poi;
		c.lon = d.lon;
		c.lat = d.lat;
		c.tirosid = d.tirosid;
		c.ac = d.ac;
		return c;
	}

	/** Two records are the same favourite when name and position agree. */
	private static boolean same(RecordPoiData_Sync a, RecordPoiData_Sync b) {
		return Objects.equals(a.poi, b.poi) && a.lon == b.lon && a.lat == b.lat;
	}

	private static Store store(int precordpoi) {
		Session s = sessions.get(precordpoi);
		return s == null ? null : stores.computeIfAbsent(s.uid == null ? "" : s.uid, k -> new Store());
	}

	/** Takes an entry out of the store; one the server holds is deleted there at the next sync. */
	private static void remove(Store store, int index) {
		Entry e = store.entries.remove(index);
		if (e.synced) {
			store.deleted.add(e.data);
		}
	}

	@Implementation
	protected static int recordpoicreate_sync(String pUID, String pPSW) {
		Session s = new Session();
		s.uid = pUID;
		s.password = pPSW;
		int handle = Engine.newHandle();
		sessions.put(handle, s);
		return handle;
	}

	@Implementation
	protected static void recordpoidestroy_sync(int precordpoi) {
		sessions.remove(precordpoi);
	}

	@Implementation
	protected static int recordpoigetcount_sync(int precordpoi) {
		Store store = store(precordpoi);
		return store == null ? 0 : store.entries.size();
	}

	@Implementation
	protected static RecordPoiData_Sync recordpoigetdata_sync(int precordpoi, int index) {
		Store store = store(precordpoi);
		if (store == null || index < 0 || index >= store.entries.size()) {
			return null;
		}
		return copy(store.entries.get(index).data);
	}

	/**
	 * Raw data (a local favourite copied in to be uploaded) goes to the end as it is; otherwise a
	 * favourite already in the store under the same name and position is updated in its place,
	 * and a new one goes to the end. A full store takes no new one.
	 */
	@Implementation
	protected static boolean recordpoiadddata_sync(int precordpoi, RecordPoiData_Sync data, boolean bIsRawData) {
		Store store = store(precordpoi);
		if (store == null || data == null) {
			return false;
		}
		if (!bIsRawData) {
			for (Entry e : store.entries) {
				if (same(e.data, data)) {
					e.data = copy(data);
					e.synced = false;
					return true;
				}
			}
		}
		if (store.entries.size() >= SIZE) {
			return false;
		}
		Entry e = new Entry();
		e.data = copy(data);
		store.entries.add(e);
		return true;
	}

	@Implementation
	protected static boolean recordpoideldatabyid_sync(int precordpoi, int index) {
		Store store = store(precordpoi);
		if (store == null || index < 0 || index >= store.entries.size()) {
			return false;
		}
		remove(store, index);
		return true;
	}

	/** Deletes the last favourite that is the same as the record (the copy added last). */
	@Implementation
	protected static boolean recordpoideldatabyname_sync(int precordpoi, RecordPoiData_Sync data) {
		Store store = store(precordpoi);
		if (store == null || data == null) {
			return false;
		}
		for (int i = store.entries.size() - 1; i >= 0; i--) {
			if (same(store.entries.get(i).data, data)) {
				remove(store, i);
				return true;
			}
		}
		return false;
	}

	@Implementation
	protected static boolean recordpoidataclear_sync(int precordpoi) {
		Store store = store(precordpoi);
		if (store == null) {
			return false;
		}
		while (!store.entries.isEmpty()) {
			remove(store, store.entries.size() - 1);
		}
		return true;
	}

	@Implementation
	protected static boolean recordpoidataisfull_sync(int precordpoi) {
		Store store = store(precordpoi);
		return store != null && store.entries.size() >= SIZE;
	}

	/** Starts a sync of the handle's store with its account's server copy; refused while one runs. */
	@Implementation
	protected static boolean recordpoisyncml_sync(int precordpoi) {
		Session s = sessions.get(precordpoi);
		if (s == null || s.busy) {
			return false;
		}
		int sent = ++s.sent;
		s.busy = true;
		Engine.post(() -> {
			if (s.sent == sent && s.busy) {
				answer(RecordPoiDataNotify.RECORDPOI_ING, 0);
			}
		});
		Engine.post(() -> {
			if (s.sent != sent || !s.busy) {
				return;
			}
			s.busy = false;
			int error = sync(s);
			if (error == 0) {
				answer(RecordPoiDataNotify.RECORDPOI_DONE, 0);
			} else {
				answer(RecordPoiDataNotify.RECORDPOI_ERROR, error);
			}
		});
		return true;
	}

	/** Ends the running sync of the handle: its answer is not given. The store stays. */
	@Implementation
	protected static void recordpoidestroysyncml_sync(int precordpoi) {
		Session s = sessions.get(precordpoi);
		if (s != null) {
			s.sent++;
			s.busy = false;
		}
	}

	/** Merges the session's store with its account's server copy; 0, or why the server refuses. */
	private static int sync(Session s) {
		if (s.uid == null || ShadowUidManage.uidm_islogin(0) != ShadowUidManage.ISLOGIN_OK
				|| !s.uid.equals(ShadowUidManage.uidm_getloginuid(0))) {
			return ERR_NOT_LOGGED_IN;
		}
		if (s.password == null || !s.password.equals(ShadowUidManage.uidm_getautologinpwd(0))) {
			return ERR_PASSWORD;
		}
		Store store = stores.computeIfAbsent(s.uid, k -> new Store());
		List<RecordPoiData_Sync> merged = new ArrayList<RecordPoiData_Sync>(server.getOrDefault(s.uid,
				new ArrayList<RecordPoiData_Sync>()));
		for (RecordPoiData_Sync d : store.deleted) {
			merged.removeIf(m -> same(m, d));
		}
		for (Entry e : store.entries) {
			if (e.synced) {
				continue;
			}
			int at = -1;
			for (int i = 0; i < merged.size() && at < 0; i++) {
				if (same(merged.get(i), e.data)) {
					at = i;
				}
			}
			if (at >= 0) {
				merged.set(at, copy(e.data));
			} else {
				merged.add(copy(e.data));
			}
		}
		if (merged.size() > SIZE) {
			return ERR_FULL;
		}
		server.put(s.uid, merged);
		store.deleted.clear();
		store.entries.clear();
		for (RecordPoiData_Sync d : merged) {
			Entry e = new Entry();
			e.data = copy(d);
			e.synced = true;
			store.entries.add(e);
		}
		return 0;
	}

	/** The answer reaches the screen that set the listener last (RecordPoi_Sync.recordpoinotify_sync), if one did. */
	private static void answer(int event, int errcode) {
		if (RecordPoiDataNotifyAdapter.recordpoinotify != null) {
			RecordPoiDataNotifyAdapter.Call_Back(event, errcode);
		}
	}
}
