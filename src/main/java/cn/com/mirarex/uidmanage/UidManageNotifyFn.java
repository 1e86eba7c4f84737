/*
 * Listener for UID management notifications with event codes 0 to 7 and two delivery methods
 * differing in the second payload type.
 */
package cn.com.mirarex.uidmanage;

import cn.com.mirarex.api.Image;

/**
 * UID 回调函数定义
 * @category dynamic
 */
public interface UidManageNotifyFn {
	/************************************UID管理*****************************************/
	public final static int UIDEVENT_GETID = 0;//获取用户id

	public final static int UIDEVENT_REGETCRCODE = 1;// 重新获取验证码

	public final static int UIDEVENT_REGISTER    = 2;// 注册

	public final static int UIDEVENT_LOGIN       = 3;//登录

	public final static int UIDEVENT_MAILBIND    = 4;//邮箱绑定

	public final static int UIDEVENT_REGAINPSW  = 5;// 邮箱找回密码

	public final static int UIDEVENT_MODIFYPSW  =6; //密码修改

	public final static int UIDEVENT_NETERR     = 7;//网络错误

	/**
	 * Reached through UidManageNotifyAdapter.UidManage_Call_Back_1, where the second payload is an
	 * Image.
	 */
	public void Get_UidData1(int nNotifyType ,int nDataType, String pData1, Image pData2);
	/**
	 * Reached through UidManage_Call_Back_2, where both payloads are strings.
	 */
	public void Get_UidData2(int nNotifyType ,int nDataType, String pData1, String pData2);
}
