/*
 * Keeps a ring of the last 60 speeds and averages all 60 slots. Each slot starts at 60.0, and a
 * speed below the minimum is rejected with an exception.
 */
package cn.com.mirarex.android.navidog3x.vo;

import java.util.Arrays;

/**
 *  获取最近60次速度的平均值
 */
public class SpeedUtil {

	private int index;
	// 允许插入的最小速度，默认 2.5
	private double minimum = 2.5;
	private double[] speedDatas;
	
	public SpeedUtil() {
		super();
		speedDatas = new double[60];
		// Until 60 speeds have been inserted, the seed values pull the average toward 60: one
		// insert of 30 gives (59*60+30)/60 = 59.5.
		Arrays.fill(speedDatas, 60.0);
	}
	
	/**
	 * 设置需要屏蔽或者忽略的最小速度
	 * @param minimum 最小的忽略速度
	 */
	public void setMinimum(double minimum) {
		this.minimum = minimum;
	}

	/**
	 * 往循环列表中设置新的当前速度
	 */
	public void insertSpeed(double speed){
		if (speed < minimum) {
			throw new IllegalArgumentException("speed must be equal or greater than 2.5");
		}
		// Wrapping before the store keeps writes inside 0..59, so the 61st insert overwrites slot
		// 0.
		index = index%60;
		speedDatas[index++] = speed;
	}

	/**
	 * 获取最近60次速度的平均值
	 * @return 平均速度
	 */
	public double getAverageSpeed() {
		double averageSpeed = 0;
		for (double s : speedDatas) {
			averageSpeed += s;
		}
		return averageSpeed / speedDatas.length;
	}
}
