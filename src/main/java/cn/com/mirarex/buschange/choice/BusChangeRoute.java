/*
 * One ride segment of a transfer plan. It identifies the line by id, type and name, and gives its
 * time, distance and stop count as ints.
 */
package cn.com.mirarex.buschange.choice;

public class BusChangeRoute {
	public int nLineID;            /* 线路ID */
	public int nLineType;          /* 线路类型 */	
	public String pLineName;       /* 线路名称 */			
	public int nTime;              /* 经过时间 */	
	public int nDistance;          /* 经过距离 */	
	public int nStationCount;      /* 经停站个数 */
}
