/*
 * One city entry of the pcity array passed to POIServiceNotifyCallBack.
 */
package cn.com.mirarex.poiservice;

public class POICityList {
	/*城市名；*/
	public String	  pAreaName;
	/*城市code；*/
	public int		  nAreaCode;
	/*此城市中的POI总数；*/
	public int		  nCount;	  
}
