/*
 * Wraps one native event plan: the constructor creates it and keeps its int handle, and each
 * method passes that handle to the ReporteventPlan call of the same name.
 */
package cn.com.mirarex.reportevent;

public class ReventPlan 
{
	private int pReEventPlan;
	
	public ReventPlan()
	{
		pReEventPlan = ReporteventPlan.eventplancreate();
	}
	
	public void eventplandestroy()
	{
		ReporteventPlan.eventplandestroy(pReEventPlan);
	}
	
	public void eventplannotify(ReporteventPlanNotify pFn, Object pUser)
	{
		// The listener goes into a static adapter that all ReventPlan instances share, so the
		// latest registration replaces any earlier one.
		ReporteventPlanNotifyAdapter.setNotifyAdapter(pFn);
		ReporteventPlan.eventplannotify(pReEventPlan, pUser);
	}
	
	public boolean eventplanrequest(int nPlanType, String pUid, String pVid)
	{
		return ReporteventPlan.eventplanrequest(pReEventPlan, nPlanType, pUid, pVid);
	}
	
	public boolean eventplanisbusy()
	{
		return ReporteventPlan.eventplanisbusy(pReEventPlan);
	}
	
	public void eventplanstop()
	{
		ReporteventPlan.eventplanstop(pReEventPlan);
	}
}
