/*
 * Stand-in for the engine's recommend-to-friend client (native RecomFriJni of GFnavidog): a
 * recommendation by text message (to a mobile number, or none when the user sends the message
 * himself) or by mail (to a mail address) is taken by the server and kept; the answer
 * (RECOMFRT_OK, or RECOMFRT_FAIL for an address it cannot send to) reaches the listener given to
 * RecomFriEventFn through RecomFriNotifyAdapter on the main looper.
 */
package enginestub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import cn.com.mirarex.recomfri.RecomFriJni;
import cn.com.mirarex.recomfri.RecomFriNotify;
import cn.com.mirarex.recomfri.RecomFriNotifyAdapter;

@Implements(RecomFriJni.class)
public class ShadowRecomFriJni {
	/** RecomFriRequest's return: request sent; a request is under way; no such way of sending. */
	static final int REQUEST_SENT = 0, REQUEST_BUSY = 1, REQUEST_BAD_TYPE = 2;

	private static final Pattern PHONE = Pattern.compile("1\\d{10}");
	private static final Pattern MAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	/** One recommendation that the server took: who made it, how, and to whom (null: sent by the user). */
	public static class Recommendation {
		public String uid, to;
		public int type;
	}

	private static class Client {
		Object listener;
		boolean busy;
		/** Counts stops: an answer asked for before the last one is dropped. */
		int asked;
	}

	private static final Map<Integer, Client> clients = new HashMap<Integer, Client>();
	private static final List<Recommendation> recommendations = new ArrayList<Recommendation>();

	/** Forgets the clients and the recommendations taken, as a fresh process. */
	@Resetter
	public static void reset() {
		clients.clear();
		recommendations.clear();
	}

	/** The recommendations the server took, oldest first (for tests). */
	public static synchronized List<Recommendation> recommendations() {
		return new ArrayList<Recommendation>(recommendations);
	}

	@Implementation
	protected static int RecomFriCreate(String pProverstr) {
		int handle = Engine.newHandle();
		clients.put(handle, new Client());
		return handle;
	}

	@Implementation
	protected static void RecomFriDestory(int pRecomFri) {
		clients.remove(pRecomFri);
	}

	@Implementation
	protected static void RecomFriEventFn(int pRecomFri, Object pUser) {
		Client c = clients.get(pRecomFri);
		if (c != null) {
			c.listener = pUser;
		}
	}

	@Implementation
	protected static boolean RecomFriIsBusy(int pRecomFri) {
		Client c = clients.get(pRecomFri);
		return c != null && c.busy;
	}

	@Implementation
	protected static void RecomFriStop(int pRecomFri) {
		Client c = clients.get(pRecomFri);
		if (c != null) {
			c.busy = false;
			c.asked++;
		}
	}

	@Implementation
	protected static int RecomFriRequest(int pRecomFri, String pUid, int nType, String pEmail) {
		Client c = clients.get(pRecomFri);
		if (c == null || c.busy) {
			return REQUEST_BUSY;
		}
		if (nType != RecomFriNotify.RECOMFRI_MESSAGE && nType != RecomFriNotify.RECOMFRI_EMALI) {
			return REQUEST_BAD_TYPE;
		}
		c.busy = true;
		int asked = c.asked;
		Engine.post(() -> {
			if (asked != c.asked || !clients.containsValue(c)) {
				return;
			}
			c.busy = false;
			int event = take(pUid, nType, pEmail) ? RecomFriNotify.RECOMFRT_OK : RecomFriNotify.RECOMFRT_FAIL;
			if (c.listener instanceof RecomFriNotify) {
				RecomFriNotifyAdapter.RecomFri_CallBack((RecomFriNotify) c.listener, event);
			}
		});
		return REQUEST_SENT;
	}

	/** Whether the server can send to the address (a text message may go without one) and keeps it. */
	private static synchronized boolean take(String uid, int type, String to) {
		String address = to == null ? null : to.trim();
		boolean sendable = type == RecomFriNotify.RECOMFRI_MESSAGE
				? address == null || address.isEmpty() || PHONE.matcher(address).matches()
				: address != null && MAIL.matcher(address).matches();
		if (!sendable) {
			return false;
		}
		Recommendation r = new Recommendation();
		r.uid = uid;
		r.type = type;
		r.to = address == null || address.isEmpty() ? null : address;
		recommendations.add(r);
		return true;
	}
}
