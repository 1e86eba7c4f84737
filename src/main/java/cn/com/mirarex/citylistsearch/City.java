package cn.com.mirarex.citylistsearch;

/**
 * Coordinates are held as ints, the same way they pass to the native calls.
 */
public class City {
	
	public int lon; // 经度
	public int lat; // 纬度

}
