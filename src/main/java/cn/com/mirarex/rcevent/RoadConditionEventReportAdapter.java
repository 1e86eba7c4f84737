/*
 * Holds one static listener and forwards report and request results to it. Calling either callback
 * before setrceventAdapter has set a listener throws NullPointerException.
 */
package cn.com.mirarex.rcevent;

public class RoadConditionEventReportAdapter {
	private static RoadConditionEventReportNotify rceventfn = null;
	public static void  setrceventAdapter(RoadConditionEventReportNotify Fn){
		rceventfn = Fn;
		return;
	}
	public static void RoadReport_Call_Back(int nRespond){
		rceventfn.Get_RoadReportData(nRespond);
	}
	public static void RoadRequest_Call_Back(int nRespond,RceventData rcdata){
		rceventfn.Get_RoadRequestData(nRespond,rcdata);
	}
}
