/*
 * Object wrapper around one native POI-details handle, created from a version string and passed
 * first to each static POIDetails call. The three event registrations first store the Java
 * listener in a static slot of POIDetailsNotifyAdapter and then hand the user object to native
 * code. The listener is therefore set before the native registration runs. Requests return the
 * native boolean unchanged.
 */
package cn.com.mirarex.poidetails;

public class PDetail {
	//商家详情次
	public PDetail (String pProverstr) {
		// The field initializer runs before this body, so the create result is what stays in
		// pdetail.
		pdetail = POIDetails.POIDetailsCreate(pProverstr);
	}
	public void POIDetailsDestroy(){
		POIDetails.POIDetailsDestroy(pdetail);
	}
	public boolean POIDetailsIsTrueDistance(int iLon, int iLat, int iCurrentLon, int iCurrentLat){
		return POIDetails.POIDetailsIsTrueDistance(pdetail, iLon, iLat,iCurrentLon, iCurrentLat);
	}
	public boolean POIModifyRequest(int iPoiId, String uid, int iSourceType, Object pEditData, int myLon, int myLat){
		// The wrapper takes iPoiId before uid but passes uid first, to match the native order;
		// because one is a String and the other an int, swapping them would not compile.
		return POIDetails.POIModifyRequest(pdetail, uid,iPoiId, iSourceType, pEditData, myLon, myLat);
	}
	public boolean PoiPRCUpRequest(int iPoiId, String uid, int iSourceType, int iPoiPRCUpType, int nPoiReportType, int myLon, int myLat){
		return POIDetails.PoiPRCUpRequest(pdetail, uid, iPoiId, iSourceType, iPoiPRCUpType, nPoiReportType, myLon, myLat);
	}
	public boolean PoiDataRequest(int iPoiId, String uid, int iSourceType, int myLon, int myLat){
		return POIDetails.PoiDataRequest(pdetail, uid, iPoiId, iSourceType, myLon, myLat);
	}
	public void PoiModify_EventFn(PoiModifyNotifyFn pFn, Object pUser){
		// The adapter slots are static, so a registration here replaces the listener for every
		// PDetail instance, not just this one.
		POIDetailsNotifyAdapter.setPoiModifyFn(pFn);
		POIDetails.PoiModify_EventFn(pdetail, pUser);
	}
	public void PoiPRCUp_EventFn(PoiPRCUPNotify pFn, Object pUser){
		POIDetailsNotifyAdapter.setPoiPRCUPFn(pFn);
		POIDetails.PoiPRCUp_EventFn(pdetail, pUser);
	}
	
	/**
	 * Public and mutable handle; it holds 0 until the constructor assigns the create result, and
	 * destroy leaves it unchanged.
	 */
	public int pdetail = 0;
	public void PoiData_EventFn(PoiDataDetailsNotify pFn, Object pUser){
		POIDetailsNotifyAdapter.setPoiDataDetailFn(pFn);
		POIDetails.PoiData_EventFn(pdetail, pUser);
	}
	
	public boolean PoiDetailsIsBusy(){
		return POIDetails.PoiDetailsIsBusy(pdetail);
	}
	public void PoiDetaiCancel(){
		POIDetails.PoiDetaiCancel(pdetail);
	}
	public PoiPRCCountAndIsClick PoiDataGetPRCCountAndIsClick(){
		return POIDetails.PoiDataGetPRCCountAndIsClick(pdetail);
	}
}
