/*
 * eventID is a 64-bit long, while eventTime and eventIconID are ints.
 */
package cn.com.mirarex.map;

public class RoadConditionEvent {
	public long eventID;
	public Point eventPoint;
	public int eventTime;
	public int eventIconID;
	public Mercator eventMercator;
	public String pName;
	
}
