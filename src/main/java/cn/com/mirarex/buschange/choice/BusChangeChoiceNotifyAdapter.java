/*
 * Static bridge that forwards nNotify and pInfo unchanged to the given listener; a null pUser
 * throws NullPointerException.
 */
package cn.com.mirarex.buschange.choice;

public class BusChangeChoiceNotifyAdapter {
	
	public static void BusChangeChoiceNotifyFnCallBack(BusChangeChoiceNotifyFn pUser ,int nNotify, int pInfo) {
		BusChangeChoiceNotifyFn user = pUser;
		user.BusChangeChoiceNotifyFnCallBack(nNotify, pInfo);
	}

}
