/*
 * Stand-in for the engine's POI details (native POIDetails of GFnavidog): the details of a POI that
 * the stand-in server holds, asked for by its id, and the praise, confirm and tip-off of a POI, which
 * the server keeps per POI and user. Answers go through POIDetailsNotifyAdapter on the main looper.
 */
package enginestub;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import cn.com.mirarex.poidetails.POIDetails;
import cn.com.mirarex.poidetails.POIDetailsNotifyAdapter;
import cn.com.mirarex.poidetails.PoiDataDetailsNotify;
import cn.com.mirarex.poidetails.PoiPRCCountAndIsClick;

@Implements(POIDetails.class)
public class ShadowPOIDetails {
	/** What PoiPRCUpRequest reports: praise, tip-off (report) and confirm. */
	private static final int PRAISE = 1, REPORT = 2, CONFIRM = 3;
	/** Get_POIPRCUp codes: done, and already reported by this user. */
	private static final int PRCUP_OK = 0, PRCUP_DONE_BEFORE = 4;
	/** How near (metres) a user must be to confirm a POI or take its photo. */
	private static final int NEAR = 1000;

	private static class Detail {
		Engine.Poi poi;
		String uid;
		int sent;
		boolean busy;
	}

	private static final Map<Integer, Detail> details = new HashMap<Integer, Detail>();
	/** The users who did each action on each POI (by POI id, then action). */
	private static final Map<Long, Map<Integer, Set<String>>> actions = new HashMap<Long, Map<Integer, Set<String>>>();

	/** A new process (each test) starts with no praise, confirm or tip-off on the server. */
	@Resetter
	public static void reset() {
		actions.clear();
	}

	@Implementation
	protected static int POIDetailsCreate(String pProverstr) {
		int handle = Engine.newHandle();
		details.put(handle, new Detail());
		return handle;
	}

	@Implementation
	protected static void POIDetailsDestroy(int pdetail) {
		details.remove(pdetail);
	}

	@Implementation
	protected static boolean POIDetailsIsTrueDistance(int pdetail, int iLon, int iLat, int iCurrentLon, int iCurrentLat) {
		return Engine.distance(iLat, iLon, iCurrentLat, iCurrentLon) <= NEAR;
	}

	@Implementation
	protected static boolean PoiDataRequest(int pdetail, String uid, int iPoiId, int iSourceType, int myLon, int myLat) {
		Detail d = details.get(pdetail);
		if (d == null) {
			return false;
		}
		Engine.Poi poi = PoiServer.byId(iPoiId);
		d.uid = uid == null ? "" : uid;
		int sent = ++d.sent;
		d.busy = true;
		Engine.post(() -> {
			if (d.sent != sent || !d.busy) {
				return;
			}
			d.busy = false;
			d.poi = poi;
			POIDetailsNotifyAdapter.POIDataDetail_Call_Back(
					poi == null ? PoiDataDetailsNotify.POIDATA_ERR : PoiDataDetailsNotify.POIDATA_OK);
		});
		return true;
	}

	private static Set<String> users(Engine.Poi poi, int action) {
		return actions.computeIfAbsent(PoiServer.id(poi), k -> new HashMap<Integer, Set<String>>())
				.computeIfAbsent(action, k -> new HashSet<String>());
	}

	@Implementation
	protected static PoiPRCCountAndIsClick PoiDataGetPRCCountAndIsClick(int pdetail) {
		Detail d = details.get(pdetail);
		PoiPRCCountAndIsClick info = new PoiPRCCountAndIsClick();
		if (d == null || d.poi == null) {
			return info;
		}
		Engine.Poi p = d.poi;
		info.dwPraiseCount = users(p, PRAISE).size();
		info.bPraiseIsClick = !users(p, PRAISE).contains(d.uid);
		info.dwConfirmCount = users(p, CONFIRM).size();
		info.bConfirmIsClink = !users(p, CONFIRM).contains(d.uid);
		info.dwReportCount = users(p, REPORT).size();
		info.bReportIsClick = !users(p, REPORT).contains(d.uid);
		info.pUid = d.uid;
		StringBuilder more = new StringBuilder(p.name);
		more.append("\n类别：").append(p.type.replace(";", " / "));
		more.append("\n地址：").append(p.address);
		more.append("\n电话：").append(p.phone);
		PoiServer.City city = PoiServer.city(p.cityCode);
		if (city != null) {
			more.append("\n城市：").append(city.name);
		}
		info.pPOIDeInfomation = more.toString();
		return info;
	}

	@Implementation
	protected static boolean PoiPRCUpRequest(int pdetail, String uid, int iPoiId, int iSourceType, int iPoiPRCUpType,
			int nPoiReportType, int myLon, int myLat) {
		Detail d = details.get(pdetail);
		Engine.Poi poi = PoiServer.byId(iPoiId);
		if (d == null || poi == null || iPoiPRCUpType < PRAISE || iPoiPRCUpType > CONFIRM) {
			return false;
		}
		String user = uid == null ? "" : uid;
		int sent = ++d.sent;
		d.busy = true;
		Engine.post(() -> {
			if (d.sent != sent || !d.busy) {
				return;
			}
			d.busy = false;
			boolean first = users(poi, iPoiPRCUpType).add(user);
			POIDetailsNotifyAdapter.PoiPRCUP_Call_Back(first ? PRCUP_OK : PRCUP_DONE_BEFORE);
		});
		return true;
	}

	@Implementation
	protected static boolean PoiDetailsIsBusy(int pdetail) {
		Detail d = details.get(pdetail);
		return d != null && d.busy;
	}

	@Implementation
	protected static void PoiDetaiCancel(int pdetail) {
		Detail d = details.get(pdetail);
		if (d != null) {
			d.busy = false;
		}
	}
}
