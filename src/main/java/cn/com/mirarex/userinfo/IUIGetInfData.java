package cn.com.mirarex.userinfo;

//iui_getinfquest操作获得到的数据(用户的个人信息)
 //pNickName : 用户昵称
 //pMail : 绑定的邮箱名
 //pPhone : 绑定的手机号
 //nMailBindStatus : 邮箱绑定状态
 //nPhoneBindStatus : 手机号绑定状态
public class IUIGetInfData {
	/**
	 * Public fields with no setters; unset strings stay null and statuses stay 0.
	 */
	public String pNickName;
	public String pMail;
	public String pPhone;
	public int nMailBindStatus;
	public int nPhoneBindStatus;
}
