/*
 * Stand-in for the engine's start-up scheduler (native SchedulerJni of GFnavidog): once started it
 * runs its start-up tasks — auto-login of the remembered user, start advert, version check — and
 * reports each through the listener given to GSchedulerNotify (GSNotifyAdapter), on the main
 * looper, then reports that it is over.
 */
package enginestub;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.scheduler.GSNotifyAdapter;
import cn.com.mirarex.scheduler.GSNotifyFn;
import cn.com.mirarex.scheduler.Scheduler;
import cn.com.mirarex.scheduler.SchedulerJni;

@Implements(SchedulerJni.class)
public class ShadowSchedulerJni {
	private static final Map<Integer, GSNotifyFn> listeners = new HashMap<Integer, GSNotifyFn>();

	@Implementation
	protected static int GSchedulerCreate(int pUIDManager, int pAdvManager, int pVersionManage, String pVersionFileName, int memberServiceManager) {
		return Engine.newHandle();
	}

	@Implementation
	protected static void GSchedulerNotify(int pGScheduler, GSNotifyFn listener) {
		listeners.put(pGScheduler, listener);
	}

	@Implementation
	protected static void GSchedulerStart(int pGScheduler) {
		String user = Engine.autoLoginUser();
		send(pGScheduler, user == null ? Scheduler.GSE_AUTOULOGIN_NOUSER : Scheduler.GSE_AUTOULOGIN_OK, user);
		send(pGScheduler, ShadowAdvertJni.AdvertGetStartResource() == null ? Scheduler.GSE_ADVERT_FAILURE
				: Scheduler.GSE_ADVERT_SUCCESS, null);
		send(pGScheduler, Scheduler.GSE_VM_UPDATE_NONE, null);
		send(pGScheduler, Scheduler.GSE_OVER, null);
	}

	@Implementation
	protected static int GSchedulerGetObj(int pGScheduler, int nGObjtype) {
		return pGScheduler;
	}

	@Implementation
	protected static void GSchedulerDestroy(int pGScheduler) {
		listeners.remove(pGScheduler);
	}

	private static void send(int handle, int event, String data) {
		Engine.post(() -> {
			GSNotifyFn listener = listeners.get(handle);
			if (listener != null) {
				GSNotifyAdapter.GSNotifyCallBack(listener, event, data, null);
			}
		});
	}
}
