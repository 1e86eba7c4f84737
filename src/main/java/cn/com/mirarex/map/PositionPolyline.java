/*
 * Array of Position values with an explicit count field.
 */
package cn.com.mirarex.map;

public class PositionPolyline
{
	public Position[] positions;
	public int count;
}
