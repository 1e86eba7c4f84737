/*
 * Declares the native entry points for an event plan: eventplancreate returns an int handle, and
 * every other method here takes that handle as its first argument.
 */
package cn.com.mirarex.reportevent;

public class ReporteventPlan {
	
	public static native int eventplancreate();

	public static native void eventplandestroy(int pReEventPlan);

	public static native void eventplannotify(int pReEventPlan, Object pUser);

	public static native boolean eventplanrequest(int pReEventPlan,
			int nPlanType, String pUid, String pVid);

	public static native boolean eventplanisbusy(int pReEventPlan);

	public static native void eventplanstop(int pReEventPlan);
}
