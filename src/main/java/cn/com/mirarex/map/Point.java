/*
 * Image-space point with long x and y, as QMapEarthToImage returns.
 */
package cn.com.mirarex.map;

public class Point
{
	public long x;
	public long y;
}
