/*
 * Object wrapper over CityMap holding one native city-map handle. CityMapDownload_Notify stores
 * the Java listener in the static CityMapNotifyFnAdapter before handing the user object to the
 * native side, so one listener serves every instance and a later registration replaces an earlier
 * one.
 */
package cn.com.mirarex.citymap;

import cn.com.mirarex.map.QMap;

public class PCityMap {
	public static int CACHESIZE_DEFAULT = 0;//默认缓存大小
    public static int CACHESIZE_512 = 512;  //512M硬盘缓存
    public static int CACHESIZE_1024 = 1024; //1024M硬盘缓存
    public static int CACHESIZE_2048 = 2048; //2048M硬盘缓存
    public static int CACHESIZE_4096 = 4096; //4096M硬盘缓存
    
	private int pcm;

	/////////////////////////CityMap////////////////////////////
	public PCityMap( QMap qm, int nCacheSizeType ){
		// The native map handle comes from the static QMap.pqm field.
		pcm = CityMap.CityMapCreate(QMap.pqm);

		
	}
	
	public void CityMapDestory(){
		CityMap.CityMapDestory(pcm);
	}
	public void CityMapDownload_Notify(CityMapNotifyFn pfnNotify, Object pvUser){
		CityMapNotifyFnAdapter.setcitymapAdapter(pfnNotify);
		CityMap.CityMapDownload_Notify(pcm, pvUser);
		
		
	}
	
	/**
	 * nCityMapStat is forwarded as the native dwHighMapSetSize argument and bIsAppoint as
	 * bTidyCache, as bIsAppoint also is in CityMapManageCheckMapRsByCode.
	 */
	public boolean CityMapDownloadStartByCode(int nCityCode, int nCityMapStat, boolean bIsAppoint){

	    return CityMap.CityMapEnumByCode(pcm, nCityCode, nCityMapStat, bIsAppoint);
	}
	public boolean CityMapAllCity(int nCityMapStat){
		return CityMap.CityMapAllCity(pcm, nCityMapStat);
	}
		
	public int CityMapManageCheckMapRsByCode(int nCityCode, boolean bIsAppoint){
		return CityMap.CityMapManageCheckMapRsByCode(pcm, nCityCode, bIsAppoint);
	}
	public String CityMapManageGetNewRsStr(){
		return CityMap.CityMapManageGetNewRsStr(pcm);
	}
}
