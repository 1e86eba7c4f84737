/*
 * One vehicle entry in UserInfo: speed, UID, nickname.
 */
package cn.com.mirarex.rcpointmix;

public class UserInfoList {
	public int nSpeed;							// 车辆速
	public String pUid;							// UID
	public String pNickName;					// 用户姓名
}
