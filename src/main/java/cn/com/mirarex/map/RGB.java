/*
 * Three public int channels, defaulting to 0, with no range enforced.
 */
package cn.com.mirarex.map;

public class RGB {
	public int r;
	public int g;
	public int b;
}
