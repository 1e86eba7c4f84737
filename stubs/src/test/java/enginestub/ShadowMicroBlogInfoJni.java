/*
 * Stand-in for the engine's microblog binding client (native MicroBlogInfoJni of GFnavidog) and
 * the binding that the server keeps per account: which microblogs (SINA, QQ) an account is bound
 * to, as the bind pages record it when the user grants the account (bind / authorize; the pages
 * are played by tests). A request fetches the binding of the dog id logged in and answers through
 * MBINFOAdapter to the listener given to MBInfoNotify, on the main looper; MBInfoGet then gives
 * the fetched binding per microblog.
 */
package enginestub;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import android.net.Uri;

import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.microbloginfo.MBINFOAdapter;
import cn.com.mirarex.microbloginfo.MBINFONOTIFYFUN;
import cn.com.mirarex.microbloginfo.MBInfor;
import cn.com.mirarex.microbloginfo.MicroBlogInfo;
import cn.com.mirarex.microbloginfo.MicroBlogInfoJni;

@Implements(MicroBlogInfoJni.class)
public class ShadowMicroBlogInfoJni {
	/** The microblogs (nPlatType): Sina Weibo, QQ. */
	public static final int SINA = 1, QQ = 2;

	private static class Client {
		MBINFONOTIFYFUN listener;
		/** The dog id whose binding was fetched last, or null. */
		String uid;
		boolean busy;
		/** Counts cancels: an answer asked for before the last one is dropped. */
		int asked;
	}

	private static final Map<Integer, Client> clients = new HashMap<Integer, Client>();
	/** The microblogs bound to each dog id. */
	private static final Map<String, Set<Integer>> bindings = new HashMap<String, Set<Integer>>();

	/**
	 * Forgets every binding and what each client fetched, as a fresh process. The clients stay:
	 * the app keeps its one client (Utility) from test to test in the same JVM.
	 */
	@Resetter
	public static synchronized void reset() {
		for (Client c : clients.values()) {
			c.listener = null;
			c.uid = null;
			c.busy = false;
			c.asked++;
		}
		bindings.clear();
	}

	/** Binds the account of a dog id to a microblog (SINA or QQ), as the server does when the user grants it. */
	public static synchronized void bind(String uid, int platType) {
		if (uid != null && (platType == SINA || platType == QQ)) {
			bindings.computeIfAbsent(uid, k -> new HashSet<Integer>()).add(platType);
		}
	}

	/**
	 * What a bind page of this machine (R.string.sinablog_loginsuccess_url or
	 * qqblog_loginsuccess_url, opened with the dog id in its address) records when the user grants
	 * the account there: the dog id is bound to that microblog. False for any other address.
	 */
	public static boolean authorize(String pageUrl) {
		if (pageUrl == null) {
			return false;
		}
		String sina = RuntimeEnvironment.getApplication().getString(R.string.sinablog_loginsuccess_url);
		String qq = RuntimeEnvironment.getApplication().getString(R.string.qqblog_loginsuccess_url);
		int platType = pageUrl.startsWith(sina + "?") ? SINA : pageUrl.startsWith(qq + "?") ? QQ : 0;
		String uid = Uri.parse(pageUrl).getQueryParameter("uid");
		if (platType == 0 || uid == null || uid.isEmpty() || "null".equals(uid)) {
			return false;
		}
		bind(uid, platType);
		return true;
	}

	/** Whether the account of a dog id is bound to a microblog. */
	static synchronized boolean isBound(String uid, int platType) {
		Set<Integer> bound = uid == null ? null : bindings.get(uid);
		return bound != null && bound.contains(platType);
	}

	@Implementation
	protected static int MBInfoCreate(String pProVersion) {
		int handle = Engine.newHandle();
		clients.put(handle, new Client());
		return handle;
	}

	@Implementation
	protected static void MBInfoNotify(int pMicroBlogInfo, MBINFONOTIFYFUN pUser) {
		Client c = clients.get(pMicroBlogInfo);
		if (c != null) {
			c.listener = pUser;
		}
	}

	@Implementation
	protected static void MBInfoDestroy(int pMicroBlogInfo) {
		clients.remove(pMicroBlogInfo);
	}

	/** Fetches the binding of a dog id; only the account logged in may fetch its own (else the answer is false). */
	@Implementation
	protected static boolean MBInfoGetQuest(int pMicroBlogInfo, String pUid, int lon, int lat) {
		Client c = clients.get(pMicroBlogInfo);
		if (c == null || c.busy) {
			return false;
		}
		c.busy = true;
		int asked = c.asked;
		Engine.post(() -> {
			if (asked != c.asked || !clients.containsValue(c)) {
				return;
			}
			c.busy = false;
			boolean fetched = pUid != null && pUid.equals(RoadEventServer.loginUid());
			if (fetched) {
				c.uid = pUid;
			}
			if (c.listener != null) {
				MBINFOAdapter.MBINFONOTIFYFUNCallBack(c.listener, fetched);
			}
		});
		return true;
	}

	/** The fetched binding to a microblog: bound and switched on, or not bound and off. */
	@Implementation
	protected static MBInfor MBInfoGet(int pMicroBlogInfo, int nPlatType) {
		Client c = clients.get(pMicroBlogInfo);
		MBInfor info = new MBInfor();
		info.nPlatType = nPlatType;
		if (c != null && c.uid != null) {
			boolean bound = isBound(c.uid, nPlatType);
			info.nBindType = bound ? MicroBlogInfo.BIND_YES : MicroBlogInfo.BIND_NO;
			info.nSwitchStat = bound ? MicroBlogInfo.SWITCH_OPEN : MicroBlogInfo.SWITCH_CLOSE;
		}
		return info;
	}

	@Implementation
	protected static boolean MBInfoIsBusy(int pMicroBlogInfo) {
		Client c = clients.get(pMicroBlogInfo);
		return c != null && c.busy;
	}

	@Implementation
	protected static void MBInfoCancle(int pMicroBlogInfo) {
		Client c = clients.get(pMicroBlogInfo);
		if (c != null) {
			c.busy = false;
			c.asked++;
		}
	}
}
