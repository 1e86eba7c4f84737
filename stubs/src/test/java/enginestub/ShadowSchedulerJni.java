/*
 * Stand-in for the engine's start-up scheduler (native SchedulerJni of GFnavidog): once started it
 * runs its start-up tasks — auto-login of the remembered user; for that account, the violation query
 * (with its plates, or without them where the server tells the day's driving restriction) and its
 * unread messages if it has some (ShadowMsgStackJni); the AI dog's reminder for that account
 * (ShadowAIDogSet.remindEvent); the adverts, start and web (ShadowAdvertJni); version check against
 * the version server (ShadowVersionManage) — and
 * reports each through the listener given to GSchedulerNotify (GSNotifyAdapter), on the main
 * looper, then reports that it is over.
 */
package enginestub;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.advert.Advert;
import cn.com.mirarex.scheduler.GSNotifyAdapter;
import cn.com.mirarex.scheduler.GSNotifyFn;
import cn.com.mirarex.scheduler.Scheduler;
import cn.com.mirarex.scheduler.SchedulerJni;
import cn.com.mirarex.versionmanage.CheckRequestNotifyFn;

@Implements(SchedulerJni.class)
public class ShadowSchedulerJni {
	private static final Map<Integer, GSNotifyFn> listeners = new HashMap<Integer, GSNotifyFn>();
	private static final Map<Integer, String> versionFiles = new HashMap<Integer, String>();

	@Implementation
	protected static int GSchedulerCreate(int pUIDManager, int pAdvManager, int pVersionManage, String pVersionFileName, int memberServiceManager) {
		int handle = Engine.newHandle();
		versionFiles.put(handle, pVersionFileName);
		return handle;
	}

	@Implementation
	protected static void GSchedulerNotify(int pGScheduler, GSNotifyFn listener) {
		listeners.put(pGScheduler, listener);
	}

	@Implementation
	protected static void GSchedulerStart(int pGScheduler) {
		String user = Engine.autoLoginUser();
		send(pGScheduler, user == null ? Scheduler.GSE_AUTOULOGIN_NOUSER : Scheduler.GSE_AUTOULOGIN_OK, user);
		// the message stack of the account now logged in: its violation query and unread messages
		if (user != null) {
			if (ShadowMsgStackJni.MSGetLPNInfo(pGScheduler).dwCount > 0) {
				send(pGScheduler, Scheduler.GSE_VIOQUERY_REGISTER_OK, null);
			} else if (ShadowMsgStackJni.MSGetLimitLineInfo(pGScheduler) != null) {
				send(pGScheduler, Scheduler.GSE_VIOQUERY_NO_REGISTER_OK, null);
			}
			if (ShadowMsgStackJni.MSGetMessageNumber(pGScheduler) > 0) {
				send(pGScheduler, Scheduler.GSE_MESSAGE_EXIST, null);
			}
		}
		// the AI dog of the account now logged in: its settings and what it says here and now
		send(pGScheduler, ShadowAIDogSet.remindEvent(), null);
		boolean advert = ShadowAdvertJni.AdvertGetStartResource() != null
				|| ShadowAdvertJni.advertgetresource(0, Advert.Type_Web_AT) != null;
		send(pGScheduler, advert ? Scheduler.GSE_ADVERT_SUCCESS : Scheduler.GSE_ADVERT_FAILURE, null);
		// under a banner, the member service's offer to remove it (ShadowMemberService.MSGetFunIDInfo)
		if (ShadowAdvertJni.advertgetresource(0, Advert.Type_Web_AT) != null) {
			send(pGScheduler, Scheduler.GSE_NDFB_SUCCESS, null);
		}
		// the version check: the app's version against the newest that the version server holds
		String version = ShadowPublicCommonJni.publicgetversion(versionFiles.get(pGScheduler));
		int sign = ShadowVersionManage.check(version);
		if (sign == CheckRequestNotifyFn.VM_ERROR) {
			send(pGScheduler, Scheduler.GSE_VM_ERROR, "版本检测失败");
		} else {
			send(pGScheduler, Scheduler.GSE_VM_UPDATE_NONE + sign - CheckRequestNotifyFn.VM_UPDATE_NONE,
					ShadowVersionManage.changesSince(version));
		}
		send(pGScheduler, Scheduler.GSE_OVER, null);
	}

	@Implementation
	protected static int GSchedulerGetObj(int pGScheduler, int nGObjtype) {
		return pGScheduler;
	}

	/**
	 * Whether AR navigation can be used on this phone: one with what the AR engine needs
	 * (ShadowGISMapControllerNative). AR is a member function; the main map checks the member table.
	 */
	@Implementation
	protected static boolean GSchedulerIsARUse(int pGScheduler) {
		return ShadowGISMapControllerNative.deviceCanRun();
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
