/*
 * Stand-in for the engine's bus-transfer plans (native BusChangeChoice of GFnavidog): a request
 * between two points keeps its input and answers through BusChangeChoiceNotifyAdapter on the main
 * looper, to the object registered with BusChangeChoice_Notify: Complete with the plans of the
 * requested type (BusNet), or Error with the code of the failure (no plan: 4604; not one city:
 * 4102; a city without bus data: 4101). The lists then hold the plans found: each plan's summary
 * and its rides, at the same index.
 */
package enginestub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.buschange.choice.BusChange3Part;
import cn.com.mirarex.buschange.choice.BusChangeBase;
import cn.com.mirarex.buschange.choice.BusChangeChoice;
import cn.com.mirarex.buschange.choice.BusChangeChoiceNotifyAdapter;
import cn.com.mirarex.buschange.choice.BusChangeChoiceNotifyFn;
import cn.com.mirarex.map.Position;

@Implements(BusChangeChoice.class)
public class ShadowBusChangeChoice {
	private static class Planner {
		BusChangeChoiceNotifyFn notify;
		int type;
		/** The plans of the answered request, or null. */
		List<BusNet.Plan> plans;
		/** Counts the requests, so that a cancelled answer is not delivered. */
		int sent;
		boolean busy;
	}

	private static final Map<Integer, Planner> planners = new HashMap<Integer, Planner>();

	@Implementation
	protected static int BusChangeChoiceCreate(String pAddedInfo) {
		int handle = Engine.newHandle();
		planners.put(handle, new Planner());
		return handle;
	}

	@Implementation
	protected static void BusChangeChoiceDestroy(int phandle) {
		planners.remove(phandle);
	}

	@Implementation
	protected static boolean BusChangeChoice_Notify(int phandle, BusChangeChoiceNotifyFn pUser) {
		Planner p = planners.get(phandle);
		if (p == null || pUser == null) {
			return false;
		}
		p.notify = pUser;
		return true;
	}

	@Implementation
	protected static boolean BusChangeChoiceRequest(int phandle, int nBusChangeType, int nCityCode, Position pPstStart,
			Position pPstEnd) {
		Planner p = planners.get(phandle);
		if (p == null) {
			return false;
		}
		int error = BusNet.check(nCityCode, pPstStart, pPstEnd);
		List<BusNet.Plan> found = error == 0 ? BusNet.plans(nBusChangeType, pPstStart, pPstEnd) : null;
		if (error == 0 && found.isEmpty()) {
			error = BusNet.ERR_NO_PLAN;
		}
		int sent = ++p.sent;
		int failure = error;
		p.busy = true;
		Engine.post(() -> {
			if (p.sent != sent || !p.busy || planners.get(phandle) != p) {
				return;
			}
			p.busy = false;
			p.type = nBusChangeType;
			p.plans = found;
			if (p.notify != null) {
				if (failure != 0) {
					BusChangeChoiceNotifyAdapter.BusChangeChoiceNotifyFnCallBack(p.notify,
							BusChangeChoiceNotifyFn.BusChangeChoiceNotify_Error, failure);
				} else {
					BusChangeChoiceNotifyAdapter.BusChangeChoiceNotifyFnCallBack(p.notify,
							BusChangeChoiceNotifyFn.BusChangeChoiceNotify_Complete, found.size());
				}
			}
		});
		return true;
	}

	@Implementation
	protected static boolean BusChangeChoiceCancel(int phandle) {
		Planner p = planners.get(phandle);
		if (p == null) {
			return false;
		}
		p.busy = false;
		return true;
	}

	@Implementation
	protected static BusChangeBase[] BusChangeChoiceGetBusChangeBaseList(int phandle) {
		Planner p = planners.get(phandle);
		if (p == null || p.plans == null) {
			return null;
		}
		BusChangeBase[] list = new BusChangeBase[p.plans.size()];
		for (int i = 0; i < list.length; i++) {
			list[i] = BusNet.base(p.plans.get(i), p.type);
		}
		return list;
	}

	@Implementation
	protected static BusChange3Part[] BusChangeChoiceGetBusChange3PartList(int phandle) {
		Planner p = planners.get(phandle);
		if (p == null || p.plans == null) {
			return null;
		}
		BusChange3Part[] list = new BusChange3Part[p.plans.size()];
		for (int i = 0; i < list.length; i++) {
			list[i] = BusNet.rides(p.plans.get(i));
		}
		return list;
	}

	@Implementation
	protected static void BusChangeChoiceClearCache(int phandle) {
		Planner p = planners.get(phandle);
		if (p != null) {
			p.plans = null;
		}
	}
}
