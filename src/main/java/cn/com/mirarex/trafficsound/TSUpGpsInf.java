package cn.com.mirarex.trafficsound;

/**
 * 路况语音GPS信息
 * @category nodynamic
 */
public class TSUpGpsInf {
	/**
	 * 经度
	 */
	public int iLon;
	/**
	 * 纬度
	 */
	public int iLat;
	/**
	 * 方向角度
	 */
	public double dDirection;
	/**
	 * 速度
	 */
	public double dSpeed;
}
