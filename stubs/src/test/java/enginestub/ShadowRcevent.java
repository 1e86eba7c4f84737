/*
 * Stand-in for the engine's road-event client (native Rcevent of GFnavidog): a report is stored by
 * the road-event server (RoadEventServer) with its types, position, description and photo, and a
 * request about an event (its text, its photo, praise, confirm, complaint) is answered from there,
 * each for the dog id and vid the client was made with, through RoadConditionEventReportAdapter on
 * the main looper. One request at a time per client; a cancelled request is not answered.
 */
package enginestub;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import cn.com.mirarex.rcevent.Rcevent;
import cn.com.mirarex.rcevent.RceventData;
import cn.com.mirarex.rcevent.RoadConditionEventReportAdapter;

@Implements(Rcevent.class)
public class ShadowRcevent {
	private static class Client {
		String uid, vid;
		/** The event asked about last. */
		long event;
		boolean busy;
		/** Counts cancels: an answer asked for before the last one is dropped. */
		int asked;
	}

	private static final Map<Integer, Client> clients = new HashMap<Integer, Client>();

	/** Forgets the clients and the server's reported events and plans, as a fresh process. */
	@Resetter
	public static void reset() {
		clients.clear();
		RoadEventServer.reset();
	}

	@Implementation
	protected static int roadcecrate(String pProverstr, String pUid, String pVid) {
		Client c = new Client();
		c.uid = pUid;
		c.vid = pVid;
		int handle = Engine.newHandle();
		clients.put(handle, c);
		return handle;
	}

	@Implementation
	protected static void roadcedestroy(int handle) {
		clients.remove(handle);
	}

	@Implementation
	protected static boolean roadce_event_report(int handle, int lon, int lat, double speed, double altitude,
			double course, double radius, long nReportTime, String pDescription, int MTypeid, int DTid, int DRid,
			int BSid, int nPhotolength, byte[] pPhoto) {
		Client c = clients.get(handle);
		if (c == null || c.busy) {
			return false;
		}
		byte[] photo = pPhoto == null ? null : pPhoto.clone();
		later(c, () -> {
			int respond = RoadEventServer.report(c.uid, c.vid, lon, lat, nReportTime, pDescription, MTypeid, DTid,
					DRid, BSid, nPhotolength, photo);
			RoadConditionEventReportAdapter.RoadReport_Call_Back(respond);
		});
		return true;
	}

	@Implementation
	protected static boolean roadce_event_request(int handle, long EventID, int nRequestType, int parme1, int parme2) {
		return request(handle, EventID, nRequestType, parme1, parme2);
	}

	@Implementation
	protected static boolean roadce_event_request(int handle, long EventID, int nRequestType) {
		return request(handle, EventID, nRequestType, 0, 0);
	}

	private static boolean request(int handle, long id, int type, int p1, int p2) {
		Client c = clients.get(handle);
		if (c == null || c.busy) {
			return false;
		}
		c.event = id;
		later(c, () -> {
			RceventData[] data = new RceventData[1];
			int respond = RoadEventServer.request(c.uid, c.vid, id, type, p1, p2, data);
			RoadConditionEventReportAdapter.RoadRequest_Call_Back(respond, data[0]);
		});
		return true;
	}

	@Implementation
	protected static boolean roadce_isbusy_http(int handle) {
		Client c = clients.get(handle);
		return c != null && c.busy;
	}

	@Implementation
	protected static void roadce_cancel_http(int handle) {
		Client c = clients.get(handle);
		if (c != null) {
			c.busy = false;
			c.asked++;
		}
	}

	/** Whether the user is near enough to the event asked about last to confirm it or complain of it. */
	@Implementation
	protected static boolean roadce_in_evnetscope(int handle, int nUserLon, int nUserLat) {
		Client c = clients.get(handle);
		return c != null && RoadEventServer.inScope(RoadEventServer.event(c.event), nUserLon, nUserLat);
	}

	/** Runs the server's work and answer on the main looper, unless the client is cancelled or destroyed first. */
	private static void later(Client c, Runnable answer) {
		c.busy = true;
		int asked = c.asked;
		Engine.post(() -> {
			if (asked == c.asked && clients.containsValue(c)) {
				c.busy = false;
				answer.run();
			}
		});
	}
}
