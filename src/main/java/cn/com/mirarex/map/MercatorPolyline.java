/*
 * Mercator point array paired with an explicit count field.
 */
package cn.com.mirarex.map;

public class MercatorPolyline
{
	public Mercator[] pMercators;
	public int count;
}
