/*
 * Static bridge that passes nNotify and pInfo unchanged to the given listener; a null pUser throws
 * NullPointerException.
 */
package cn.com.mirarex.buschange.line;

public class BusChangeLineNotifyAdapter {
	public static void BusChangeLineNotifyFnCallBack(BusChangeLineNotifyFn pUser ,int nNotify, int pInfo) {
		BusChangeLineNotifyFn user = pUser;
		user.BusChangeLineNotifyFnCallBack(nNotify, pInfo);
	}
}
