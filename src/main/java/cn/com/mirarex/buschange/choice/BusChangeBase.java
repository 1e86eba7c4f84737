/*
 * Summary record for one bus transfer plan, as returned in arrays by the choice and line
 * GetBusChangeBaseList calls. Its ints carry type, time, distances and counts, with units this
 * code does not fix.
 */
package cn.com.mirarex.buschange.choice;

public class BusChangeBase {
	
	public int nChangeType;               /* 换乘方案类型 */
	public String pDescription;           /* 换乘描述 */
	public int dwTotalTime;               /* 换乘所用总时间 */
	public int nDistance;                 /* 换乘所用总距离 */
	public int nStationCount;             /* 站点总数 */
	public int nWalkDistance;             /* 步行距离 */
	public int nBustype;                  /* 保留参数 */
	public int nChangeCount;              /* 换乘方案换乘次数 */
	public int nBusDistance;	           /* 乘车距离 */
}
