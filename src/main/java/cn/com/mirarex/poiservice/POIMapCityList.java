package cn.com.mirarex.poiservice;

/**
 *	POI第三方消息城市黄页信息
 */
public class POIMapCityList {
	/*黄页名称；*/
	public String	  pAreaName;
	/*经度；*/
	public int		  nLon;
	/*纬度；*/
	public int		  nLat;	  
	/*黄页对应加密等级；*/
	public int		  dwMapLevel;
}
