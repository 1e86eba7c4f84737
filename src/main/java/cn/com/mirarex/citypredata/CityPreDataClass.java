/*
 * Object wrapper over CityPreData that creates one native handle from the version string and
 * passes it to each request, notify and click call; CPDDestroy releases it.
 */
package cn.com.mirarex.citypredata;

public class CityPreDataClass {

	/**
	 * Public, so callers may read or overwrite the handle directly.
	 */
	public int pCityPreData;
	
	public CityPreDataClass(String pProVersion)
	{
		pCityPreData = CityPreData.CPDCreate(pProVersion);
	}
	
	public void CPDDestroy()
	{
		CityPreData.CPDDestroy(pCityPreData);
	}
	
	public void CPD_Notify(CityPreDataNotifyFn pvUser)
	{
		CityPreData.CPD_Notify(pCityPreData,pvUser);
	}
	
	public boolean CPDRequest(int dwSelfLon,int dwSelfLat,String pUid)
	{
		return CityPreData.CPDRequest(pCityPreData,dwSelfLon,dwSelfLat,pUid);
	}
	
	public int CPDpreferNumAlgorithm(int nCityCode)
	{
		return CityPreData.CPDpreferNumAlgorithm(pCityPreData,nCityCode);
	}
	
	public void CPDClicked()
	{
		CityPreData.CPDClicked(pCityPreData);
		
	}
	
	
}
