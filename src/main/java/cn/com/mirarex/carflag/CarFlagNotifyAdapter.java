/*
 * Stateless static forwarder handing an event code to the given listener.
 */
package cn.com.mirarex.carflag;

public class CarFlagNotifyAdapter {
	
	public static void CarFlagNotifyFnCallBack(CarFlagNotifyFn pUser,int nNotify)
	{
		pUser.CarFlagNotifyfnCallBack(nNotify);
	}
}
