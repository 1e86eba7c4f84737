/*
 * Stand-in for the engine's microblog share client (native MicroBlogShareJni of GFnavidog) and the
 * microblogs behind it: a share (text and optional picture) from the dog id logged in goes to a
 * microblog its account is bound to (ShadowMicroBlogInfoJni) and is kept there; the answer (taken
 * or not) reaches the listener given to MBShareNotify through MBSHARAdapter on the main looper.
 * A microblog refuses empty or too long text, a picture it cannot read, and the same text twice.
 */
package enginestub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import android.graphics.BitmapFactory;

import cn.com.mirarex.microblogshare.MBSHARAdapter;
import cn.com.mirarex.microblogshare.MBSHARENOTIFYFUN;
import cn.com.mirarex.microblogshare.MBShareInfor;
import cn.com.mirarex.microblogshare.MicroBlogShareJni;

@Implements(MicroBlogShareJni.class)
public class ShadowMicroBlogShareJni {
	/** Longest text: a Sina post; the user's own words on a QQ share. */
	static final int SINA_TEXT = 140, QQ_EDIT = 40;

	/** One share that a microblog took. */
	public static class Share {
		public int platType;
		public String uid, title, edit, text;
		public byte[] image;
		public int lon, lat;

		/** The words as posted: a Sina post is its title; a QQ share the user's words and the shared text. */
		String words() {
			if (platType == ShadowMicroBlogInfoJni.SINA) {
				return title == null ? "" : title;
			}
			return (edit == null ? "" : edit) + (text == null ? "" : text);
		}
	}

	private static class Client {
		MBSHARENOTIFYFUN listener;
		boolean busy;
		/** Counts cancels: an answer asked for before the last one is dropped. */
		int asked;
	}

	private static final Map<Integer, Client> clients = new HashMap<Integer, Client>();
	private static final List<Share> shares = new ArrayList<Share>();

	/** The shares the microblogs took, oldest first (for tests). */
	public static synchronized List<Share> shares() {
		return new ArrayList<Share>(shares);
	}

	/** Forgets the clients and every share, as a fresh process. */
	@Resetter
	public static synchronized void reset() {
		clients.clear();
		shares.clear();
	}

	@Implementation
	protected static int MBShareCreate(String pProVersion) {
		int handle = Engine.newHandle();
		clients.put(handle, new Client());
		return handle;
	}

	@Implementation
	protected static void MBShareNotify(int pMicroBlogShare, MBSHARENOTIFYFUN pFn) {
		Client c = clients.get(pMicroBlogShare);
		if (c != null) {
			c.listener = pFn;
		}
	}

	@Implementation
	protected static void MBShareDestroy(int pMicroBlogShare) {
		clients.remove(pMicroBlogShare);
	}

	@Implementation
	protected static boolean MBShareQuest(int pMicroBlogShare, int nPlatType, MBShareInfor pMBShareInfor, String pUid,
			int lon, int lat) {
		Client c = clients.get(pMicroBlogShare);
		if (c == null || c.busy || pMBShareInfor == null) {
			return false;
		}
		Share share = new Share();
		share.platType = nPlatType;
		share.uid = pUid;
		share.title = pMBShareInfor.pTitle;
		share.edit = pMBShareInfor.pEdite;
		share.text = pMBShareInfor.pTextDes;
		if (pMBShareInfor.pImage != null && pMBShareInfor.dwImageLen > 0) {
			share.image = new byte[Math.min(pMBShareInfor.dwImageLen, pMBShareInfor.pImage.length)];
			System.arraycopy(pMBShareInfor.pImage, 0, share.image, 0, share.image.length);
		}
		boolean imageCut = pMBShareInfor.dwImageLen > 0
				&& (pMBShareInfor.pImage == null || pMBShareInfor.pImage.length < pMBShareInfor.dwImageLen);
		share.lon = lon;
		share.lat = lat;
		c.busy = true;
		int asked = c.asked;
		Engine.post(() -> {
			if (asked != c.asked || !clients.containsValue(c)) {
				return;
			}
			c.busy = false;
			boolean taken = !imageCut && take(share);
			if (c.listener != null) {
				MBSHARAdapter.MBSHARENOTIFYFUNCallBack(c.listener, taken);
			}
		});
		return true;
	}

	/** Whether the microblog takes the share (and keeps it). */
	private static synchronized boolean take(Share share) {
		if (share.uid == null || !share.uid.equals(RoadEventServer.loginUid())
				|| !ShadowMicroBlogInfoJni.isBound(share.uid, share.platType)) {
			return false;
		}
		String words = share.words();
		if (words.trim().isEmpty()) {
			return false;
		}
		if (share.platType == ShadowMicroBlogInfoJni.SINA ? words.length() > SINA_TEXT
				: share.edit != null && share.edit.length() > QQ_EDIT) {
			return false;
		}
		if (share.image != null && BitmapFactory.decodeByteArray(share.image, 0, share.image.length) == null) {
			return false;
		}
		for (Share s : shares) {
			if (s.uid.equals(share.uid) && s.platType == share.platType && s.words().equals(words)) {
				return false;
			}
		}
		shares.add(share);
		return true;
	}

	@Implementation
	protected static boolean MBShareIsBusy(int pMicroBlogShare) {
		Client c = clients.get(pMicroBlogShare);
		return c != null && c.busy;
	}

	@Implementation
	protected static void MBShareCancle(int pMicroBlogShare) {
		Client c = clients.get(pMicroBlogShare);
		if (c != null) {
			c.busy = false;
			c.asked++;
		}
	}
}
