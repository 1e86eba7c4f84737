/*
 * Stand-in for the engine's message stack (native MsgStackJni of GFnavidog), as far as the
 * scheduler reads it after an AI dog event (Scheduler.GSE_AIDOG_*): the AI dog settings of the
 * account the engine logs in (kept by ShadowAIDogSet), and the tip for the last location and the
 * present time.
 */
package enginestub;

import java.util.Calendar;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.aidog.AidogPoiInfo;
import cn.com.mirarex.aidog.AidogTimeInfo;
import cn.com.mirarex.gps.locationkit.ELocationInfo;
import cn.com.mirarex.msgstack.MsgStackJni;

@Implements(MsgStackJni.class)
public class ShadowMsgStackJni {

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
}
