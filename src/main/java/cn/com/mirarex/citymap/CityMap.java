/*
 * Native city-map download functions, keyed by the handle CityMapCreate builds from a map handle.
 * CityMapDownload_Notify takes only an opaque user object; the Java listener is kept apart in
 * CityMapNotifyFnAdapter.
 */
package cn.com.mirarex.citymap;

public class CityMap {

	public static native int   CityMapCreate(int pqMap);
	public static native void CityMapDestory(int pCityMap);
	public static native void CityMapDownload_Notify(int pCityMap, Object pvUser);

	public static native boolean CityMapEnumByCode(int pCityMap, int dwCityCode, int dwHighMapSetSize, boolean bTidyCache);
	public static native boolean CityMapAllCity(int pCityMap, int dwHighMapSetSize);
	
	public static native int  CityMapManageCheckMapRsByCode(int pCityMap, int dwCityCode, boolean bTidyCache);
	public static native String CityMapManageGetNewRsStr(int pCityMap);
}
