/*
 * Point array with an explicit counts field beside it.
 */
package cn.com.mirarex.map;

public class Polyline
{
	public int counts;
	public Point[] point;
}
