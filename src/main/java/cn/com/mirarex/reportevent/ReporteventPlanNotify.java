/*
 * Defines the callback contract for event-plan results, with two Get_ReportEventData overloads so
 * that a result carries either a string or an int.
 */
package cn.com.mirarex.reportevent;

public interface ReporteventPlanNotify 
{
	public final static int REEVENTPLAN_EVENT_IN = 0;
	public final static int REEVENTPLAN_EVENT_OUT = 1;
	public final static int REEVENTPLAN_ITRT_TRA_IN = 2;
	public final static int REEVENTPLAN_ITRT_TRA_OUT = 3;

	/**
	 * This second group of codes reuses the values 0 to 3 from the first group, so a bare int
	 * cannot show which group it comes from.
	 */
	public final static int REEVENTPLAN_QUEST_SUCCESS = 0;
	public final static int REEVENTPLAN_QUEST_FALSE = 1;
	public final static int REEVENTPLAN_CLIENT_ERR = 2;
	public final static int REEVENTPLAN_NETWORK_ERR = 3;

	void Get_ReportEventData(int event, String pInfo);
	
	void Get_ReportEventData(int event, int  pInfo);
}
