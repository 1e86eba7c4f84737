/*
 * Integer projected x/y pair, used in theme records and MercatorPolyline.
 */
package cn.com.mirarex.map;

public class Mercator
{
	public int ix;
	public int iy;
}
