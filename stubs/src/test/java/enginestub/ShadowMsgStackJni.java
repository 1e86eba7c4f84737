/*
 * Stand-in for the engine's message stack (native MsgStackJni of GFnavidog), as far as the
 * scheduler reads it after its events (Scheduler.GSE_*): the AI dog settings of the account the
 * engine logs in (kept by ShadowAIDogSet), and the tip for the last location and the present time;
 * that account's unread messages (enginestub/messages.txt); and the violation query
 * (enginestub/vioquery.txt): the plates it registered with their violations, the page of its
 * violations or, without plates, the page where it registers them, and today's driving restriction
 * in the city at the last location.
 */
package enginestub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.aidog.AidogPoiInfo;
import cn.com.mirarex.aidog.AidogTimeInfo;
import cn.com.mirarex.gps.locationkit.ELocationInfo;
import cn.com.mirarex.msgstack.MsgStackJni;
import cn.com.mirarex.violationquery.VioLPNInfo;
import cn.com.mirarex.violationquery.VioLPNList;

@Implements(MsgStackJni.class)
public class ShadowMsgStackJni {
	private static final String WEEKDAYS = "一二三四五六日";

	/** The on/off switch can be used while a home or company point is set. */
	@Implementation
	protected static boolean MSAidogStartOrCloseButtonCanUse(int pMessageStack) {
		return ShadowAIDogSet.current().hasPoint();
	}

	@Implementation
	protected static boolean MSAidogIsActivation(int pMessageStack) {
		return ShadowAIDogSet.current().active;
	}

	@Implementation
	protected static String MsAidogGetTipInfo(int pMessageStack) {
		ELocationInfo here = ShadowLocationKit.getlastloc();
		return ShadowAIDogSet.tip(ShadowAIDogSet.current(), here.lat, here.lon, Calendar.getInstance());
	}

	/** The point by AIDogSet.AIDOG_POI_HOME/COMPANY, or null if it is not set. */
	@Implementation
	protected static AidogPoiInfo MSGetAidogPoiInfo(int pMessageStack, int nAidogPOIType) {
		ShadowAIDogSet.Settings s = ShadowAIDogSet.current();
		return nAidogPOIType < 0 || nAidogPOIType >= s.points.length ? null : ShadowAIDogSet.copy(s.points[nAidogPOIType]);
	}

	/** The time window by AIDogSet.AIDOG_POI_HOME/COMPANY, or null if it is not set. */
	@Implementation
	protected static AidogTimeInfo MSGetAidogTimeInfo(int pMessageStack, int nAidogPOIType) {
		ShadowAIDogSet.Settings s = ShadowAIDogSet.current();
		return nAidogPOIType < 0 || nAidogPOIType >= s.times.length ? null : ShadowAIDogSet.copy(s.times[nAidogPOIType]);
	}

	/** The messages to the account logged in that it has not read. */
	@Implementation
	protected static int MSGetMessageNumber(int pMessageStack) {
		int unread = 0;
		for (String[] m : DataFile.read("messages.txt")) {
			if (ShadowUidManage.loggedInAs(m[0]) && m[3].trim().equals("0")) {
				unread++;
			}
		}
		return unread;
	}

	/** The plates that the account logged in registered, each with how many violations it has. */
	@Implementation
	protected static VioLPNInfo MSGetLPNInfo(int pMessageStack) {
		List<VioLPNList> plates = new ArrayList<VioLPNList>();
		for (String[] p : records("plate")) {
			if (ShadowUidManage.loggedInAs(p[1])) {
				VioLPNList plate = new VioLPNList();
				plate.pLPNString = p[2];
				for (String[] v : records("violation")) {
					if (v[1].equals(p[2])) {
						plate.uVioInfoCount++;
					}
				}
				plates.add(plate);
			}
		}
		VioLPNInfo info = new VioLPNInfo();
		info.dwCount = plates.size();
		info.pVioLPNList = plates.toArray(new VioLPNList[0]);
		return info;
	}

	/** The page of the violations of the account logged in, or where it registers plates if it has none. */
	@Implementation
	protected static String MSGetURLInfo(int pMessageStack) {
		String uid = ShadowUidManage.uidm_getloginuid(0);
		String page = MSGetLPNInfo(pMessageStack).dwCount > 0 ? "violations" : "register";
		for (String[] p : records("page")) {
			if (uid != null && p[1].equals(page)) {
				return p[2] + "?uid=" + uid;
			}
		}
		return null;
	}

	/** Today's driving restriction in the city at the last location, or null if the server has none. */
	@Implementation
	protected static String MSGetLimitLineInfo(int pMessageStack) {
		ELocationInfo here = ShadowLocationKit.getlastloc();
		PoiServer.City city = PoiServer.cityAt(here.lat, here.lon);
		// Calendar counts Sunday as 1; the data counts Monday as 1
		int weekday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		for (String[] l : records("limit")) {
			if (Integer.parseInt(l[1]) == city.code && Integer.parseInt(l[2]) == weekday) {
				String today = city.name + "今日(周" + WEEKDAYS.charAt(weekday - 1) + ")";
				String digits = DataFile.optional(l[3]);
				return digits == null ? today + "不限行"
						: today + "限行尾号" + digits.replace(",", "和") + "，" + l[4] + "，" + l[5];
			}
		}
		return null;
	}

	/** The records of one kind of the violation-query server's data. */
	private static List<String[]> records(String kind) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] r : DataFile.read("vioquery.txt")) {
			if (r[0].equals(kind)) {
				found.add(r);
			}
		}
		return found;
	}
}
