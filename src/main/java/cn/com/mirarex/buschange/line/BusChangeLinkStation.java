/*
 * Pairs a station name with its Position coordinates.
 */
package cn.com.mirarex.buschange.line;

import cn.com.mirarex.map.Position;

public class BusChangeLinkStation {
	public String pName;      /* 站名			 */
	public Position pst;	   /* 经纬度		 */
}
