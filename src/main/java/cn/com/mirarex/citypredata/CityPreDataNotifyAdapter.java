/*
 * Stateless static forwarder passing a success flag to the given listener.
 */
package cn.com.mirarex.citypredata;

public class CityPreDataNotifyAdapter {

	public static void CityPreDataNotifyCallback(CityPreDataNotifyFn pvUser,boolean bIsSuccess)
	{
		pvUser.CityPreDataNotifyCallback(bIsSuccess);
	}
}
