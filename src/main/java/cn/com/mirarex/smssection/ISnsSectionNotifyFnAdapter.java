/*
 * Static helper that hands a request type and an event to a listener, and does nothing when the
 * listener is null.
 */
package cn.com.mirarex.smssection;

public class ISnsSectionNotifyFnAdapter {
	
	public static void snsSectionNotify(ISnsSectionNotifyFn notify, int nSSReType, int nEvent)
	{
		if(null != notify)
		{
			notify.snsSectionNotify(nSSReType,nEvent);
		}
	}
	
}
