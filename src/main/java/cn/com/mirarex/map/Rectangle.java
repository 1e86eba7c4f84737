/*
 * Origin and size as public ints; nothing stops a negative width or height.
 */
package cn.com.mirarex.map;

public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;
}
