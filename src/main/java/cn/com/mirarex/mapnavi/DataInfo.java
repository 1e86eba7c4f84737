/*
 * Mutable static fields shared by every user of the class; the Positions and Points start null and
 * the doubles start at 0.
 */
package cn.com.mirarex.mapnavi;

import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;

public class DataInfo {
	public static Position pst = null;
	public static double dir = 0;
	public static double speed = 0;
	public static Point poipoint = null;
	public static Point rectnamepoint = null;
	public static Position isresttartposition = null;
}
