/*
 * One step of a detailed transfer route, with start and end names, length, time, description and
 * coordinates. The point count sits in its own field beside pPositionArray. Line name and stations
 * are in pBusChangeLinkInfo1, and a direction code is in pBusChangeLinkInfo2.
 */
package cn.com.mirarex.buschange.line;

import cn.com.mirarex.map.Position;

public class BusChangeLink {
	public int nLinkType;                            /* 数据类型					*/
	public String pStartName;					/* 站点or路段开始点名称			*/
	public String pEndName;					/* 站点or路段结束点名称			*/
	public int nLengthLink;                             /* 路段长度						*/
	public int nLengthPositionArray;
	public int nTime;                                /* 经过时间						*/
	public BusChangeInfo1 pBusChangeLinkInfo1;
	public BusChangeInfo2 pBusChangeLinkInfo2;
	public String pLinkInfo;					/* 详细描述							*/
	public Position[] pPositionArray;				/* 经纬度点串							*/
}
