/*
 * Static JNI bindings for the native POI-details service. POIDetailsCreate returns an int handle
 * that every other method takes first. The request methods return a boolean, and the three
 * _EventFn methods pass a user object to native code. PoiDataGetPRCCountAndIsClick returns the
 * counts, click flags and related detail fields as one PoiPRCCountAndIsClick object.
 */
package cn.com.mirarex.poidetails;

public class POIDetails {
	//商家详情
	public static native int POIDetailsCreate(String pProverstr);
	public static native void POIDetailsDestroy(int pdetail);
	public static native boolean POIDetailsIsTrueDistance(int pdetail, int iLon, int iLat,int iCurrentLon, int iCurrentLat);
	public static native boolean POIModifyRequest(int pdetail, String uid, int iPoiId, int iSourceType, Object pEditData, int myLon, int myLat);
	public static native boolean PoiPRCUpRequest(int pdetail, String uid, int iPoiId, int iSourceType, int iPoiPRCUpType, int nPoiReportType, int myLon, int myLat);
	public static native boolean PoiDataRequest(int pdetail, String uid, int iPoiId, int iSourceType, int myLon, int myLat);
	public static native void PoiModify_EventFn(int pdetail, Object pUser);
	public static native void PoiPRCUp_EventFn(int pdetail, Object pUser);
	public static native void PoiData_EventFn(int pdetail, Object pUser);
	public static native boolean PoiDetailsIsBusy(int pdetail);
	public static native void PoiDetaiCancel(int pdetail);
	public static native PoiPRCCountAndIsClick PoiDataGetPRCCountAndIsClick(int pdetail);
}
