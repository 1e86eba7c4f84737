/*
 * Declares the native road event calls. roadcecrate returns an integer handle that each other
 * method takes as its first argument. The calls cover reporting, requesting, a busy check,
 * cancelling, listener registration and a test of whether a user coordinate lies in the event
 * scope.
 */
package cn.com.mirarex.rcevent;

public class Rcevent {
	public static native int roadcecrate(String pProverstr, String pUid,String pVid);
	public static native void roadcedestroy(int handle);	
	public static native boolean roadce_event_report(int handle,int lon,int lat,double speed,double altitude,double course,
									double radius,long nReportTime,String pDescription,int MTypeid,
									int DTid,int DRid,int BSid,int nPhotolength,byte[] pPhoto);
	/**
	 * The three roadce_event_request overloads differ only in how many extra integer arguments
	 * follow the event id and the request type.
	 */
	public static native boolean roadce_event_request(int handle,long EventID,int nRequestType,int lon,int lat,int _eps,int _epf);
	public static native boolean roadce_event_request(int handle,long EventID,int nRequestType,int parme1,int parme2);
	public static native boolean roadce_event_request(int handle,long EventID,int nRequestType);
	public static native void roadce_request_fn(int handle, Object pvUser);
	public static native boolean roadce_isbusy_http(int handle);
	public static native void roadce_cancel_http(int handle);
	public static native void roadce_report_fn(int handle,Object pvUser);
	public static native boolean roadce_in_evnetscope(int handle,int nUserLon,int nUserLat);
}
