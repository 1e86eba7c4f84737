/*
 * Stand-in for the engine's version manager and the version server behind it (native
 * VersionManage of GFnavidog): the server holds the program's versions with their changes
 * (enginestub/versions.txt). An update check compares the program's version (the one the manager
 * was created with, or the version given) with the newest and answers through
 * CheckRequestNotifyAdapter: VM_UPDATE_NONE, or VM_UPDATE_MANDATORY / VM_UPDATE_NON_MANDATORY with
 * the changes since, after which the newest version's link is given. A history request gives the
 * versions numbered from..to (1 the newest) through HistoryNotifyAdapter. Answers come on the main
 * looper, and only to a manager whose callback was registered.
 */
package enginestub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import cn.com.mirarex.versionmanage.CheckRequestNotifyAdapter;
import cn.com.mirarex.versionmanage.CheckRequestNotifyFn;
import cn.com.mirarex.versionmanage.HistoryData;
import cn.com.mirarex.versionmanage.HistoryNotifyAdapter;
import cn.com.mirarex.versionmanage.HistoryNotifyFn;
import cn.com.mirarex.versionmanage.VERMAN;
import cn.com.mirarex.versionmanage.VersionManage;

@Implements(VersionManage.class)
public class ShadowVersionManage {
	/** Joins the download links of a version. */
	private static final String LINKS = "&&";

	/** One version the server holds. */
	static class Version {
		String version, date, fixed, added, remark, links;
		boolean mandatory;
		int urlType;
	}

	/** One manager: the program's version, its registrations, and what its last answers gave. */
	private static class Manager {
		String proVersion;
		boolean checkRegistered, historyRegistered;
		String url;
		int urlType = VERMAN.URL_NONE;
		List<HistoryData> history = new ArrayList<HistoryData>();
		/** Counts the requests and stops: an answer asked for before the last stop is dropped. */
		int interaction;
	}

	private static List<Version> versions;
	private static final Map<Integer, Manager> managers = new HashMap<Integer, Manager>();

	/** Forgets the managers, as a fresh process (after each test). */
	@Resetter
	public static void reset() {
		managers.clear();
	}

	static synchronized List<Version> versions() {
		if (versions == null) {
			versions = new ArrayList<Version>();
			for (String[] f : DataFile.read("versions.txt")) {
				Version v = new Version();
				v.version = f[0].trim();
				v.date = DataFile.optional(f[1]);
				v.mandatory = "1".equals(f[2].trim());
				v.urlType = Integer.parseInt(f[3].trim());
				v.fixed = DataFile.optional(f[4]);
				v.added = DataFile.optional(f[5]);
				v.remark = DataFile.optional(f[6]);
				v.links = DataFile.optional(f[7]);
				versions.add(v);
			}
		}
		return versions;
	}

	/** Compares dotted versions number by number ("3.0" < "3.0.1" < "3.1"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\D+"), y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
			int n = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
			if (m != n) {
				return m < n ? -1 : 1;
			}
		}
		return 0;
	}

	/** The versions newer than a version, newest first. */
	static List<Version> newerThan(String version) {
		List<Version> newer = new ArrayList<Version>();
		for (Version v : versions()) {
			if (compare(v.version, version) > 0) {
				newer.add(v);
			}
		}
		return newer;
	}

	/**
	 * What a check of a version answers: VM_UPDATE_NONE when none is newer, VM_UPDATE_MANDATORY when
	 * one of the newer ones must be installed, else VM_UPDATE_NON_MANDATORY; VM_ERROR without a
	 * version.
	 */
	static int check(String version) {
		if (version == null || version.trim().isEmpty()) {
			return CheckRequestNotifyFn.VM_ERROR;
		}
		List<Version> newer = newerThan(version.trim());
		if (newer.isEmpty()) {
			return CheckRequestNotifyFn.VM_UPDATE_NONE;
		}
		for (Version v : newer) {
			if (v.mandatory) {
				return CheckRequestNotifyFn.VM_UPDATE_MANDATORY;
			}
		}
		return CheckRequestNotifyFn.VM_UPDATE_NON_MANDATORY;
	}

	/** The changes of the versions newer than a version, newest first; null when none is newer. */
	static String changesSince(String version) {
		List<Version> newer = version == null ? new ArrayList<Version>() : newerThan(version.trim());
		if (newer.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Version v : newer) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append("版本").append(v.version).append('：');
			if (v.added != null) {
				sb.append("\n新增：").append(v.added);
			}
			if (v.fixed != null) {
				sb.append("\n修正：").append(v.fixed);
			}
			if (v.remark != null) {
				sb.append("\n备注：").append(v.remark);
			}
		}
		return sb.toString();
	}

	@Implementation
	protected static int vmcreate(String pVerString) {
		int handle = Engine.newHandle();
		Manager m = new Manager();
		m.proVersion = pVerString;
		managers.put(handle, m);
		return handle;
	}

	@Implementation
	protected static void vmdestroy(int versionManage) {
		Manager m = managers.remove(versionManage);
		if (m != null) {
			m.interaction++;
		}
	}

	@Implementation
	protected static String vmgetprover(int versionManage) {
		Manager m = managers.get(versionManage);
		return m == null ? null : m.proVersion;
	}

	@Implementation
	protected static void vmcheckrequestrfn(int versionManage, Object pvUser) {
		Manager m = managers.get(versionManage);
		if (m != null) {
			m.checkRegistered = true;
		}
	}

	@Implementation
	protected static void vmhistoryrfn(int versionManage, Object pvUser) {
		Manager m = managers.get(versionManage);
		if (m != null) {
			m.historyRegistered = true;
		}
	}

	/** Checks the version given, or without one the program's version, against the newest. */
	@Implementation
	protected static boolean vmcheckrequest(int versionManage, String pDownloadVersion) {
		Manager m = managers.get(versionManage);
		if (m == null) {
			return false;
		}
		String version = pDownloadVersion != null && !pDownloadVersion.trim().isEmpty() ? pDownloadVersion : m.proVersion;
		later(m, () -> {
			int sign = check(version);
			String suggest = changesSince(version);
			boolean update = sign == CheckRequestNotifyFn.VM_UPDATE_MANDATORY
					|| sign == CheckRequestNotifyFn.VM_UPDATE_NON_MANDATORY;
			Version newest = update ? versions().get(0) : null;
			m.url = newest == null || newest.links == null ? null : newest.links.split(LINKS)[0].trim();
			m.urlType = m.url == null ? VERMAN.URL_NONE : newest.urlType;
			if (m.checkRegistered && CheckRequestNotifyAdapter.VMFn != null) {
				CheckRequestNotifyAdapter.CheckRequest_Call_Back(sign, suggest);
			}
		});
		return true;
	}

	/** The link of the newest version after a check that found it, without "http://"; null otherwise. */
	@Implementation
	protected static String vmgeturl(int versionManage) {
		Manager m = managers.get(versionManage);
		return m == null ? null : m.url;
	}

	@Implementation
	protected static int vmgeturltype(int versionManage) {
		Manager m = managers.get(versionManage);
		return m == null ? VERMAN.URL_ERROR : m.urlType;
	}

	/** Asks for the versions numbered from..to, 1 the newest. */
	@Implementation
	protected static boolean vmhistoryrequest(int versionManage, int from, int to) {
		Manager m = managers.get(versionManage);
		if (m == null) {
			return false;
		}
		later(m, () -> {
			List<Version> all = versions();
			m.history.clear();
			for (int n = Math.max(from, 1); n <= Math.min(to, all.size()); n++) {
				m.history.add(historyData(all.get(n - 1), n));
			}
			if (m.historyRegistered && HistoryNotifyAdapter.hisfn != null) {
				HistoryNotifyAdapter.History_Call_Back(m.history.isEmpty() ? HistoryNotifyFn.HISTORY_EMPTY
						: HistoryNotifyFn.HISTORY_FILL);
			}
		});
		return true;
	}

	private static HistoryData historyData(Version v, int n) {
		HistoryData h = new HistoryData();
		h.n = n;
		h.str_version = v.version;
		h.str_date = v.date;
		h.pFix = v.fixed;
		h.pAdd = v.added;
		h.pRemark = v.remark;
		h.strVersionDownload = v.links;
		return h;
	}

	@Implementation
	protected static int vmhistorygetcount(int versionManage) {
		Manager m = managers.get(versionManage);
		return m == null ? 0 : m.history.size();
	}

	@Implementation
	protected static HistoryData vmhistorygetdata(int versionManage, int index) {
		Manager m = managers.get(versionManage);
		return m == null || index < 0 || index >= m.history.size() ? null : m.history.get(index);
	}

	@Implementation
	protected static void vmstopinteraction(int versionManage) {
		Manager m = managers.get(versionManage);
		if (m != null) {
			m.interaction++;
		}
	}

	private static void later(Manager m, Runnable answer) {
		int asked = m.interaction;
		Engine.post(() -> {
			if (asked == m.interaction) {
				answer.run();
			}
		});
	}
}
