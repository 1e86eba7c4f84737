/*
 * Native city pre-data functions keyed by the handle CPDCreate returns; CPD_Notify registers a
 * CityPreDataNotifyFn whose callback takes a success flag.
 */
package cn.com.mirarex.citypredata;

public class CityPreData {

	public static native int  CPDCreate(String pProVersion);
	public static native void  CPDDestroy(int pCityPreData);
	public static native void  CPD_Notify(int pCityPreData,CityPreDataNotifyFn pvUser);
	public static native boolean CPDRequest(int pCityPreData,int dwSelfLon,int dwSelfLat,String pUid);
	public static native int CPDpreferNumAlgorithm(int pCityPreData,int nCityCode);
	public static native void   CPDClicked( int pCityPreData );
	
}
