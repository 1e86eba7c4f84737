/*
 * Keeps one static listener and relays Call_Back events to it; Call_Back throws a
 * NullPointerException if no listener has been set.
 */
package cn.com.mirarex.submitkit;

public class SubmitKitNotifyAdapter {
	
	public static SubmitKitNotifyFn fn = null;
	
	public static void setSubmitKitNotifyFn(SubmitKitNotifyFn pfn)
	{
		fn = pfn;
	}
	
	
	public static void Call_Back(int event)
	{
		fn.Get_SubmitKitData(event);
	}
}
