/*
 * Stand-in for the engine's user-information client (native ImpUserInfor of GFnavidog): checks
 * whether a nickname can be registered, against the accounts of ShadowUidManage, and answers
 * through the listener given to iui_notify (IuiNotifyFnAdapter) on the main looper: free (16),
 * taken (15, with up to three free nicknames made from it) or of a wrong format (3).
 */
package enginestub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.userinfo.ImpUserInfor;
import cn.com.mirarex.userinfo.IuiNotifyFn;
import cn.com.mirarex.userinfo.IuiNotifyFnAdapter;
import cn.com.mirarex.userinfo.NickName;

@Implements(ImpUserInfor.class)
public class ShadowImpUserInfor {
	/** IUI_NAME_CHECKBIND_QUEST status: the nickname is free; taken; of a wrong format. */
	static final int NAME_FREE = 16, NAME_TAKEN = 15, NAME_BAD_FORMAT = 3;
	/** Free nicknames offered for a taken one. */
	static final int OFFERED_NAMES = 3;

	private static class Client {
		Object listener;
		/** Counts requests and stops: an answer to an older request is dropped. */
		int asked;
	}

	private static final Map<Integer, Client> clients = new HashMap<Integer, Client>();

	@Implementation
	protected static int iui_create(String pVerString) {
		int handle = Engine.newHandle();
		clients.put(handle, new Client());
		return handle;
	}

	@Implementation
	protected static void iui_destroy(int pImpUserInfor) {
		clients.remove(pImpUserInfor);
	}

	@Implementation
	protected static void iui_notify(int pImpUserInfor, Object pUser) {
		Client c = clients.get(pImpUserInfor);
		if (c != null) {
			c.listener = pUser;
		}
	}

	@Implementation
	protected static void iui_stop(int pImpUserInfor) {
		Client c = clients.get(pImpUserInfor);
		if (c != null) {
			c.asked++;
		}
	}

	/** Checks a nickname (NNameOperType_CHECK): 0 when asked; -1 for other operations, which the stand-in does not serve. */
	@Implementation
	protected static int iui_nnamecbquest(int pImpUserInfor, String puid, String pNickName, int nNNameOperType,
			int nLon, int nLat) {
		Client c = clients.get(pImpUserInfor);
		if (c == null || nNNameOperType != IuiNotifyFn.NNameOperType_CHECK) {
			return -1;
		}
		String name = pNickName == null ? "" : pNickName.trim();
		int asked = ++c.asked;
		Engine.post(() -> {
			if (c.asked != asked || clients.get(pImpUserInfor) != c || !(c.listener instanceof IuiNotifyFn)) {
				return;
			}
			IuiNotifyFn listener = (IuiNotifyFn) c.listener;
			if (!ShadowUidManage.nickNameFormat(name)) {
				IuiNotifyFnAdapter.Get_IuiUserInfo(listener, IuiNotifyFn.IUI_NAME_CHECKBIND_QUEST, NAME_BAD_FORMAT, null, 0);
			} else if (ShadowUidManage.nickNameTaken(name)) {
				List<String> free = ShadowUidManage.freeNickNames(name, OFFERED_NAMES);
				Object[] offered = new Object[free.size()];
				for (int i = 0; i < offered.length; i++) {
					NickName n = new NickName();
					n.nickName = free.get(i);
					offered[i] = n;
				}
				IuiNotifyFnAdapter.Get_IuiUserInfo(listener, IuiNotifyFn.IUI_NAME_CHECKBIND_QUEST, NAME_TAKEN, offered,
						offered.length);
			} else {
				IuiNotifyFnAdapter.Get_IuiUserInfo(listener, IuiNotifyFn.IUI_NAME_CHECKBIND_QUEST, NAME_FREE, null, 0);
			}
		});
		return 0;
	}
}
