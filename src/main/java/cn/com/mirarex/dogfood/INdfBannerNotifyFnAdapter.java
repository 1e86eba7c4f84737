/*
 * Stateless static forwarder passing a banner event code to the given listener.
 */
package cn.com.mirarex.dogfood;

public class INdfBannerNotifyFnAdapter {

	public static void INdfBanner_CallBack(INdfBannerNotifyFn ibfn,int nNDFBEvent)
	{
		ibfn.INdfBanner_CallBack(nNDFBEvent);
	}
}
