/*
 * Plain data holder for one POI search result, as returned by POISearch.POISearchGetPOIPoint for
 * an index.
 */
package cn.com.mirarex.poisearch;

import cn.com.mirarex.map.Position;

public class POIPoint {
		/*POI对象名；*/
	    public String     pName;
		/*POI地址；*/
	    public String     pAddress;
		/*POI电话；*/
	    public String     pPhoneNumber;
		/*POI点经纬度；*/
	    public Position   position;
		/*如果是范围内检索返回离中心点的距离；*/
	    public int		  distance;
}
