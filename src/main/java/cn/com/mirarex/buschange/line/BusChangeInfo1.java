/*
 * Per-link line details: the line name and its station array, with an explicit count field.
 */
package cn.com.mirarex.buschange.line;

public class BusChangeInfo1 {
	public String pLineName;					/* 线路名称						*/
	public int nLengthBusChangeLinkStationArray;
	public BusChangeLinkStation[] pBusChangeLinkStationArray;	/* 站点序列						*/
}
