/*
 * Integer longitude/latitude pair that QMap uses for earth coordinates.
 */
package cn.com.mirarex.map;

public class Position
{
	public int lon = 0;
	public int lat = 0;
}
