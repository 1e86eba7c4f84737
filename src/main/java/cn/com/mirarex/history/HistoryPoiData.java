/*
 * One history record exchanged with the native store through History.
 */
package cn.com.mirarex.history;

public class HistoryPoiData
{
	public String address;
	public String poi;
	public String telephone;
	public int lon;
	public int lat;
	public long poigid;
}
