/*
 * Declares the native location engine entry points as static methods. LocKit calls each of them
 * except lkdelmonitor, and it passes its LocationAdapter to lkaddmonitor as the Object monitor.
 */
package cn.com.mirarex.gps.locationkit;

public class locationkit
{
	public native static boolean lkinitialize(String pProverFilename);
	
	public native static void lkclear();
	
	public native static boolean lksetmode(int nMode);
	
	public native static boolean lkstart();
	
	public native static void lkstop();
	
	public native static boolean lkisbusy();
	
	public native static ELocationInfo getlastloc();
	
	public native static boolean lkaddmonitor(Object poiObj);
	
	public native static boolean lkdelmonitor(Object poiObj);
	
	public native static void lkemptymonitor();
	
	public native static void SendMessageStartOwnLocation();
	
	public native static void SendMessageCloseOwnLocation();
	
	public native static void Set_OwnLocationInfo(double lon, double lat, float scope);
}
