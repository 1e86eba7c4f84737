/*
 * Metric and pixel measures for one scale, returned by QMapGetScale.
 */
package cn.com.mirarex.map;

public class MapScale
{
	public int scaleMeters;
	public int scalePixels;
	public int degreePixels;
}
