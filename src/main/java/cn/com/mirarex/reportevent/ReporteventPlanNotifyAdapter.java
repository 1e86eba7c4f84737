/*
 * Keeps one listener in a static field for the whole process, and forwards each Call_Back overload
 * to the matching Get_ReportEventData overload.
 */
package cn.com.mirarex.reportevent;

public class ReporteventPlanNotifyAdapter 
{
	public static ReporteventPlanNotify reportEvent;
	
	public static void setNotifyAdapter(ReporteventPlanNotify reporteventnotify)
	{
		reportEvent = reporteventnotify;
	}
	
	/**
	 * setNotifyAdapter must run first, because while reportEvent is still null this call throws
	 * NullPointerException.
	 */
	public static void Call_Back(int event, int pInfo)
    {
    	reportEvent.Get_ReportEventData(event,pInfo);
    }
	
	public static void Call_Back(int event, String pInfo)
    {
    	reportEvent.Get_ReportEventData(event,pInfo);
    }

}
