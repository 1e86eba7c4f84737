/*
 * Native point-mix result: vehicle count, vehicle entries, average speed.
 */
package cn.com.mirarex.rcpointmix;

public class UserInfo {
	public int nUserInfoCount;										// 车辆数量
	public UserInfoList pUserInfoList[];							// 车辆信息

	public int nAverageSpeed;										// 车辆平均速度
}
