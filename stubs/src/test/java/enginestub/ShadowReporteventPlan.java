/*
 * Stand-in for the engine's road-sharing plan client (native ReporteventPlan of GFnavidog): a
 * request joins or leaves the event-report plan or the interactive-traffic plan for the account of
 * the dog id and vid given (kept by RoadEventServer), answered through ReporteventPlanNotifyAdapter
 * on the main looper with REEVENTPLAN_QUEST_SUCCESS or _QUEST_FALSE and the server's words. One
 * request at a time; a stopped request is not answered.
 */
package enginestub;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import cn.com.mirarex.reportevent.ReporteventPlan;
import cn.com.mirarex.reportevent.ReporteventPlanNotify;
import cn.com.mirarex.reportevent.ReporteventPlanNotifyAdapter;

@Implements(ReporteventPlan.class)
public class ShadowReporteventPlan {
	private static class Plan {
		boolean busy;
		/** Counts stops: an answer asked for before the last one is dropped. */
		int asked;
	}

	private static final Map<Integer, Plan> plans = new HashMap<Integer, Plan>();

	/**
	 * Drops the requests under way. The clients stay: the app keeps its one plan client (Utility)
	 * from test to test in the same JVM.
	 */
	@Resetter
	public static void reset() {
		for (Plan plan : plans.values()) {
			plan.busy = false;
			plan.asked++;
		}
	}

	@Implementation
	protected static int eventplancreate() {
		int handle = Engine.newHandle();
		plans.put(handle, new Plan());
		return handle;
	}

	@Implementation
	protected static void eventplandestroy(int pReEventPlan) {
		plans.remove(pReEventPlan);
	}

	@Implementation
	protected static boolean eventplanrequest(int pReEventPlan, int nPlanType, String pUid, String pVid) {
		Plan plan = plans.get(pReEventPlan);
		if (plan == null || plan.busy) {
			return false;
		}
		plan.busy = true;
		int asked = plan.asked;
		Engine.post(() -> {
			if (asked != plan.asked || !plans.containsValue(plan)) {
				return;
			}
			plan.busy = false;
			String refused = RoadEventServer.setPlan(nPlanType, pUid, pVid);
			if (ReporteventPlanNotifyAdapter.reportEvent != null) {
				if (refused == null) {
					ReporteventPlanNotifyAdapter.Call_Back(ReporteventPlanNotify.REEVENTPLAN_QUEST_SUCCESS,
							RoadEventServer.planDone(nPlanType));
				} else {
					ReporteventPlanNotifyAdapter.Call_Back(ReporteventPlanNotify.REEVENTPLAN_QUEST_FALSE, refused);
				}
			}
		});
		return true;
	}

	@Implementation
	protected static boolean eventplanisbusy(int pReEventPlan) {
		Plan plan = plans.get(pReEventPlan);
		return plan != null && plan.busy;
	}

	@Implementation
	protected static void eventplanstop(int pReEventPlan) {
		Plan plan = plans.get(pReEventPlan);
		if (plan != null) {
			plan.busy = false;
			plan.asked++;
		}
	}
}
