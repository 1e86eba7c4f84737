/*
 * Wraps one native road event handle: the constructor gets it from Rcevent.roadcecrate, and each
 * method passes it to the matching Rcevent call. Report and request results go through
 * RoadConditionEventReportAdapter, so a listener must be set with roadce_report_fn or
 * roadce_request_fn before those results arrive.
 */
package cn.com.mirarex.rcevent;


public class REvent {
	/**
	 * Handle returned by roadcecrate; roadcedestroy does not reset this field.
	 */
	private int prcek = 0;
	public REvent(String pProverstr, String pUid,String pVid){
		prcek = Rcevent.roadcecrate(pProverstr,pUid,pVid);
	}
	public void roadcedestroy(){
		Rcevent.roadcedestroy(prcek);
	}
	/**
	 * The photo is passed as a byte array, and its length is given separately in nPhotolength.
	 */
	public boolean roadce_event_report(int lon,int lat,double speed,double altitude,double course,
			                                       double radius,long nReportTime,String pDescription,int MTypeid,
			                                       int DTid,int DRid, int BSid,int nPhotolength,byte[] pPhoto){
		return Rcevent.roadce_event_report(prcek,lon,lat,speed,altitude,course,radius,nReportTime,pDescription,MTypeid,DTid,DRid,BSid,nPhotolength,pPhoto);
	}
	public boolean roadce_event_request(long EventID,int nRequestType,int lon,int lat,int _eps,int _epf){
		return Rcevent.roadce_event_request(prcek,EventID,nRequestType,lon,lat,_eps,_epf);
	}
	public boolean roadce_event_request(long EventID,int nRequestType,int parme1,int parme2){
		return Rcevent.roadce_event_request(prcek,EventID,nRequestType,parme1,parme2);
	}
	public boolean roadce_event_request(long EventID,int nRequestType){
		return Rcevent.roadce_event_request(prcek,EventID,nRequestType);
	}
	public void roadce_request_fn(RoadConditionEventReportNotify rceventfn,Object pvUser){
		// The adapter keeps a single static listener for both report and request results. This
		// call therefore replaces any listener set earlier by roadce_report_fn or by another
		// REvent.
		RoadConditionEventReportAdapter.setrceventAdapter(rceventfn);
		Rcevent.roadce_request_fn(prcek,pvUser);
	}
	public boolean roadce_isbusy_http(){
		return Rcevent.roadce_isbusy_http(prcek);
}
	
	public void roadce_cancel_http(){
		Rcevent.roadce_cancel_http(prcek);
	}
	
	public void roadce_report_fn(RoadConditionEventReportNotify rceventfn,Object pvUser){
		// Overwrites the same shared listener that roadce_request_fn sets.
		RoadConditionEventReportAdapter.setrceventAdapter(rceventfn);
		Rcevent.roadce_report_fn(prcek,pvUser);
	}
	
	public boolean roadce_in_evnetscope(int nUserLon,int nUserLat){
		return Rcevent.roadce_in_evnetscope(prcek,nUserLon, nUserLat);
	}
}
