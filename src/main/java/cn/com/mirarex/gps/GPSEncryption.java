/*
 * Holds two static coordinates and declares a native routine that takes longitude and latitude.
 */
package cn.com.mirarex.gps;

public class GPSEncryption
{
	public static int lon = 0;
	public static int lat = 0;
	
	public static native void encryption_gps(int lon, int lat);
}
