/*
 * Stand-in for the engine's bus-transfer detail (native BusChangeLine of GFnavidog): a request for
 * one plan (its type and its place in the list that BusChangeChoice gives for the same two points)
 * keeps its input and answers through BusChangeLineNotifyAdapter on the main looper, to the object
 * registered with BusChangeLine_Notify: Complete with that plan, or Error with the code of the
 * failure, as ShadowBusChangeChoice does. The lists then hold that plan's summary and its legs
 * (walks and rides, with stops and positions); BusChangeLineGetDetail says what a leg is.
 */
package enginestub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.buschange.choice.BusChangeBase;
import cn.com.mirarex.buschange.line.BusChange2Part;
import cn.com.mirarex.buschange.line.BusChangeLine;
import cn.com.mirarex.buschange.line.BusChangeLineNotifyAdapter;
import cn.com.mirarex.buschange.line.BusChangeLineNotifyFn;
import cn.com.mirarex.buschange.line.BusChangeLink;
import cn.com.mirarex.map.Position;

@Implements(BusChangeLine.class)
public class ShadowBusChangeLine {
	private static class Detail {
		BusChangeLineNotifyFn notify;
		int type;
		/** The plan of the answered request, or null. */
		BusNet.Plan plan;
		/** Counts the requests, so that a cancelled answer is not delivered. */
		int sent;
		boolean busy;
	}

	private static final Map<Integer, Detail> details = new HashMap<Integer, Detail>();

	@Implementation
	protected static int BusChangeLineCreate(String pAddedInfo) {
		int handle = Engine.newHandle();
		details.put(handle, new Detail());
		return handle;
	}

	@Implementation
	protected static void BusChangeLineDestroy(int phandle) {
		details.remove(phandle);
	}

	@Implementation
	protected static boolean BusChangeLine_Notify(int phandle, BusChangeLineNotifyFn pUser) {
		Detail d = details.get(phandle);
		if (d == null || pUser == null) {
			return false;
		}
		d.notify = pUser;
		return true;
	}

	@Implementation
	protected static boolean BusChangeLineRequest(int phandle, int nBusChangeType, int nCityCode, Position pPstStart,
			Position pPstEnd, int nIndex) {
		Detail d = details.get(phandle);
		if (d == null) {
			return false;
		}
		int error = BusNet.check(nCityCode, pPstStart, pPstEnd);
		BusNet.Plan plan = null;
		if (error == 0) {
			List<BusNet.Plan> found = BusNet.plans(nBusChangeType, pPstStart, pPstEnd);
			if (found.isEmpty()) {
				error = BusNet.ERR_NO_PLAN;
			} else if (nIndex < 0 || nIndex >= found.size()) {
				error = BusNet.ERR_REQUEST;
			} else {
				plan = found.get(nIndex);
			}
		}
		int sent = ++d.sent;
		int failure = error;
		BusNet.Plan chosen = plan;
		d.busy = true;
		Engine.post(() -> {
			if (d.sent != sent || !d.busy || details.get(phandle) != d) {
				return;
			}
			d.busy = false;
			d.type = nBusChangeType;
			d.plan = chosen;
			if (d.notify != null) {
				if (failure != 0) {
					BusChangeLineNotifyAdapter.BusChangeLineNotifyFnCallBack(d.notify,
							BusChangeLineNotifyFn.BusChangeLineNotify_Error, failure);
				} else {
					BusChangeLineNotifyAdapter.BusChangeLineNotifyFnCallBack(d.notify,
							BusChangeLineNotifyFn.BusChangeLineNotify_Complete, 1);
				}
			}
		});
		return true;
	}

	@Implementation
	protected static boolean BusChangeLineCancel(int phandle) {
		Detail d = details.get(phandle);
		if (d == null) {
			return false;
		}
		d.busy = false;
		return true;
	}

	@Implementation
	protected static BusChangeBase[] BusChangeLineGetBusChangeBaseList(int phandle) {
		Detail d = details.get(phandle);
		return d == null || d.plan == null ? null : new BusChangeBase[] { BusNet.base(d.plan, d.type) };
	}

	@Implementation
	protected static BusChange2Part[] BusChangeLineGetBusChange2PartList(int phandle) {
		Detail d = details.get(phandle);
		return d == null || d.plan == null ? null : new BusChange2Part[] { BusNet.legs(d.plan) };
	}

	@Implementation
	protected static String BusChangeLineGetDetail(BusChangeLink pBusChangeLink, boolean bNewLine) {
		return BusNet.describe(pBusChangeLink, bNewLine);
	}

}
