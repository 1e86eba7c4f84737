/*
 * Native entry points for taxi-company lookup, all keyed by the int handle CarFlagCreate returns;
 * each other call takes that handle first, so it is created before use and passed to
 * CarFlagDestroy last.
 */
package cn.com.mirarex.carflag;

public class CarFlag {
	
	public static native int   CarFlagCreate( String pProVersion, int nPhoneModel );
	public static native void CarFlagDestroy( int pCarFlag );
	public static native void CarFlag_Notify( int pCarFlag,CarFlagNotifyFn pvUser );
	
	public static native boolean CarFlagIsBusy( int pCarFlag );
	public static native void CarFlagCancle( int pCarFlag );
	
	public static native boolean  CarFlagGetQuest( int pCarFlag, String pUid, int dwSelfLon, int dwSelfLat);
	public static native CarFlagInfo  CarFlagGeImage( int pCarFlag );
	
	public static native CarFlagArr[]  CarFlagGetArr( int pCarFlag );
	
	public static native boolean CarFlagSetQuest( int pCarFlag, String pUid, int dwSelfLon, int dwSelfLat, int dwCarFlagID );
	
}
