/*
 * Plain holder for one location fix, returned by getlastloc and passed to listener callbacks.
 */
package cn.com.mirarex.gps.locationkit;

public class ELocationInfo
{
	public int    lon = 0;
	public int    lat = 0;
	public double altitude;
	public double radius;
	public double speed;
	public double course;
}
