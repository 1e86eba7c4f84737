/*
 * Stand-in for the engine's AI dog settings (native AIDogSetJni of GFnavidog) and the server that
 * keeps them: per account (the dog id given at create; none: this device), the home and company
 * points, their time windows with repeat days, and whether the AI dog is on. A request is checked
 * and stored, then answered through AIDogSetNotifyAdapter on the main looper with the AIDogSet
 * code the settings screen decodes (AIDOGSET_*_OK, or *_FAIL for input the server refuses).
 * The scheduler's message stack reads the same settings back (ShadowMsgStackJni), and remind()
 * works out which AI dog event (Scheduler.GSE_AIDOG_*) applies at a position and time.
 */
package enginestub;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import cn.com.mirarex.aidog.AIDogSet;
import cn.com.mirarex.aidog.AIDogSetJni;
import cn.com.mirarex.aidog.AIDogSetNotifyAdapter;
import cn.com.mirarex.aidog.AIDogSetNotifyFn;
import cn.com.mirarex.aidog.AidogPoiInfo;
import cn.com.mirarex.aidog.AidogTimeInfo;
import cn.com.mirarex.gps.locationkit.ELocationInfo;
import cn.com.mirarex.scheduler.Scheduler;

@Implements(AIDogSetJni.class)
public class ShadowAIDogSet {
	/** A time of day as the time screen writes it ("HH:mm", zero-padded). */
	private static final Pattern TIME = Pattern.compile("([01]\\d|2[0-3]):[0-5]\\d");
	/** Nearer than this (metres) to home or company, the car has arrived: no reminder. */
	static final int ARRIVED = 500;
	/** Minutes before a window opens when the AI dog reminds of it (GSE_AIDOG_PERINFO). */
	static final int AHEAD = 5;

	/** What the server keeps for one account: the points and windows by AIDOG_POI_HOME/COMPANY. */
	static class Settings {
		boolean active;
		final AidogPoiInfo[] points = new AidogPoiInfo[2];
		final AidogTimeInfo[] times = new AidogTimeInfo[2];

		boolean hasPoint() {
			return points[AIDogSet.AIDOG_POI_HOME] != null || points[AIDogSet.AIDOG_POI_COMPANY] != null;
		}
	}

	/** One settings object of the app: whose settings, who hears the answers, the request under way. */
	private static class Client {
		String uid;
		AIDogSetNotifyFn listener;
		boolean busy;
		int asked;
	}

	private static final Map<String, Settings> accounts = new HashMap<String, Settings>();
	private static final Map<Integer, Client> clients = new HashMap<Integer, Client>();

	/** A new process (each test) starts with no settings. */
	@Resetter
	public static void reset() {
		accounts.clear();
		clients.clear();
	}

	/** The settings of an account; a missing or blank dog id means this device's own. */
	static Settings settingsOf(String uid) {
		String key = uid == null ? "" : uid.trim();
		Settings s = accounts.get(key);
		if (s == null) {
			s = new Settings();
			accounts.put(key, s);
		}
		return s;
	}

	/** The settings of the account that the engine logs in (the one the settings screen opens with). */
	static Settings current() {
		return settingsOf(ShadowUidManage.uidm_getautologinuid(0));
	}

	static AidogPoiInfo copy(AidogPoiInfo p) {
		if (p == null) {
			return null;
		}
		AidogPoiInfo c = new AidogPoiInfo();
		c.nLon = p.nLon;
		c.nLat = p.nLat;
		c.pPoiName = p.pPoiName;
		c.pAddress = p.pAddress;
		c.pPhone = p.pPhone;
		c.pRemark = p.pRemark;
		c.poigid = p.poigid;
		return c;
	}

	static AidogTimeInfo copy(AidogTimeInfo t) {
		if (t == null) {
			return null;
		}
		AidogTimeInfo c = new AidogTimeInfo();
		c.pStartTime = t.pStartTime;
		c.pEndTime = t.pEndTime;
		c.stWeekDay = t.stWeekDay.clone();
		return c;
	}

	@Implementation
	protected static int AidogSetCreate(String pUid, String pProverstr) {
		int handle = Engine.newHandle();
		Client c = new Client();
		c.uid = pUid;
		clients.put(handle, c);
		return handle;
	}

	@Implementation
	protected static void AidogSetDestroy(int pAidogSet) {
		clients.remove(pAidogSet);
	}

	@Implementation
	protected static void AidogSet_EventFn(int pAidogSet, Object pNewNotify) {
		Client c = clients.get(pAidogSet);
		if (c != null) {
			c.listener = (AIDogSetNotifyFn) pNewNotify;
		}
	}

	/** Turning on needs a home or company point; turning off always succeeds. */
	@Implementation
	protected static boolean AidogStartOrClose(int pAidogSet, boolean bType) {
		return request(pAidogSet, s -> {
			if (bType && !s.hasPoint()) {
				return AIDogSet.AIDOGSET_STARTCLOSE_FAIL;
			}
			s.active = bType;
			return AIDogSet.AIDOGSET_STARTCLOSE_OK;
		});
	}

	/** A window is two "HH:mm" times, the start not after the end, and seven repeat days (Monday first). */
	@Implementation
	protected static boolean AidogSetTimeRequest(int pAidogSet, int nAidogPOIType, AidogTimeInfo pAidogTimeInfo) {
		AidogTimeInfo t = pAidogTimeInfo == null || pAidogTimeInfo.stWeekDay == null ? null : copy(pAidogTimeInfo);
		return request(pAidogSet, s -> {
			if (!poiType(nAidogPOIType) || t == null || t.stWeekDay.length != 7 || t.pStartTime == null
					|| t.pEndTime == null || !TIME.matcher(t.pStartTime).matches()
					|| !TIME.matcher(t.pEndTime).matches() || t.pStartTime.compareTo(t.pEndTime) > 0) {
				return AIDogSet.AIDOGSET_TIME_FAIL;
			}
			s.times[nAidogPOIType] = t;
			return AIDogSet.AIDOGSET_TIME_OK;
		});
	}

	/**
	 * Add or modify sets the point (a point on earth, not 0/0); delete removes it, and with no point
	 * left the AI dog is off.
	 */
	@Implementation
	protected static boolean AidogSetPoiRequest(int pAidogSet, int nAidogPOIType, int nAidogOperType,
			AidogPoiInfo pAidogPoiInfo) {
		AidogPoiInfo p = copy(pAidogPoiInfo);
		return request(pAidogSet, s -> {
			if (!poiType(nAidogPOIType)) {
				return AIDogSet.AIDOGSET_POI_FAIL;
			}
			switch (nAidogOperType) {
			case AIDogSet.AIDOG_ADD:
			case AIDogSet.AIDOG_MODIFY:
				if (p == null || (p.nLat == 0 && p.nLon == 0) || Math.abs(p.nLat) > 90 * Engine.UNITS
						|| Math.abs(p.nLon) > 180 * Engine.UNITS) {
					return AIDogSet.AIDOGSET_POI_FAIL;
				}
				s.points[nAidogPOIType] = p;
				return AIDogSet.AIDOGSET_POI_OK;
			case AIDogSet.AIDOG_DEL:
				s.points[nAidogPOIType] = null;
				if (!s.hasPoint()) {
					s.active = false;
				}
				return AIDogSet.AIDOGSET_POI_OK;
			default:
				return AIDogSet.AIDOGSET_POI_FAIL;
			}
		});
	}

	@Implementation
	protected static boolean AidogSetIsBusy(int pAidogSet) {
		Client c = clients.get(pAidogSet);
		return c != null && c.busy;
	}

	/** The request under way is dropped: it changes nothing and is not answered. */
	@Implementation
	protected static void AidogSetStop(int pAidogSet) {
		Client c = clients.get(pAidogSet);
		if (c != null) {
			c.busy = false;
			c.asked++;
		}
	}

	private static boolean poiType(int type) {
		return type == AIDogSet.AIDOG_POI_HOME || type == AIDogSet.AIDOG_POI_COMPANY;
	}

	/**
	 * Sends a request to the server: refused (false) without a listener or while another is under
	 * way; otherwise the server's work runs and answers later, unless stopped or destroyed first.
	 */
	private static boolean request(int handle, Function<Settings, Integer> work) {
		Client c = clients.get(handle);
		if (c == null || c.listener == null || c.busy) {
			return false;
		}
		c.busy = true;
		int asked = ++c.asked;
		Engine.post(() -> {
			if (clients.get(handle) != c || c.asked != asked) {
				return;
			}
			c.busy = false;
			int code = work.apply(settingsOf(c.uid));
			AIDogSetNotifyAdapter.AIDogSetNotifyCallBack(c.listener, code);
		});
		return true;
	}

	/** Minutes since midnight of an "HH:mm" time. */
	private static int minutes(String time) {
		return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
	}

	/**
	 * What the AI dog of an account says at a position and time (Scheduler.GSE_AIDOG_*): inside a
	 * repeat day's home (company) window and not yet there, TO_HOME (TO_COMPANY); AHEAD minutes or
	 * less before a window opens, PERINFO; else (off, nothing set, or arrived) NO_REMIND.
	 */
	static int remind(Settings s, int lat, int lon, Calendar now) {
		return reminder(s, lat, lon, now).event;
	}

	/** The tip that goes with remind(): where to and how far, or when the window opens; null if none. */
	static String tip(Settings s, int lat, int lon, Calendar now) {
		return reminder(s, lat, lon, now).tip;
	}

	/** remind() for the account the engine logs in, at the last location, now (for the scheduler). */
	public static int remindEvent() {
		ELocationInfo here = ShadowLocationKit.getlastloc();
		return remind(current(), here.lat, here.lon, Calendar.getInstance());
	}

	private static class Reminder {
		int event = Scheduler.GSE_AIDOG_NO_REMIND;
		String tip;
	}

	private static Reminder reminder(Settings s, int lat, int lon, Calendar now) {
		Reminder r = new Reminder();
		if (!s.active) {
			return r;
		}
		// Calendar counts Sunday as 1; the repeat days run Monday (0) to Sunday (6).
		int day = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		for (int type = AIDogSet.AIDOG_POI_HOME; type <= AIDogSet.AIDOG_POI_COMPANY; type++) {
			AidogPoiInfo p = s.points[type];
			AidogTimeInfo t = s.times[type];
			if (p == null || t == null || !t.stWeekDay[day]) {
				continue;
			}
			boolean home = type == AIDogSet.AIDOG_POI_HOME;
			String where = home ? "家" : "公司", go = home ? "回家" : "去公司";
			int start = minutes(t.pStartTime), end = minutes(t.pEndTime);
			int metres = Engine.distance(lat, lon, p.nLat, p.nLon);
			if (minute >= start && minute <= end && metres > ARRIVED) {
				r.event = home ? Scheduler.GSE_AIDOG_TO_HOME : Scheduler.GSE_AIDOG_TO_COMPANY;
				r.tip = String.format(Locale.CHINA, "%s：距%s还有%.1f公里", go, where, metres / 1000.0);
				return r;
			}
			if (start - minute > 0 && start - minute <= AHEAD && metres > ARRIVED) {
				r.event = Scheduler.GSE_AIDOG_PERINFO;
				r.tip = String.format(Locale.CHINA, "%d分钟后该%s了，距%s%.1f公里", start - minute, go, where,
						metres / 1000.0);
				return r;
			}
		}
		return r;
	}
}
