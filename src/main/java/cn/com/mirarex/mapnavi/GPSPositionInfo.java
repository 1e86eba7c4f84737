/*
 * Holds latitude, longitude, direction, speed, altitude and two counts as public fields; the PEC_
 * constants define the values 0 to 4, with PEC_OK as 0.
 */
package cn.com.mirarex.mapnavi;

public class GPSPositionInfo {
	public double lat;
	public double lon;
	public double direction;
	public double speed;
	public int    viewnum;
	public int    usednum;
	public double altitude;
	public int errcode;
	public static final int PEC_OK = 0;
	public static final int PEC_TIMEOUT=1;
	public static final int PEC_CANCEL=2;
	public static final int PEC_QUALITYLOSS=3;
	public static final int PEC_UNKNOWN=4;
}
