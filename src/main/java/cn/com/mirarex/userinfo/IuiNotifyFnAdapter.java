/*
 * Forwards its four event arguments unchanged to the given listener's IuiNotifyFn_CallBack.
 */
package cn.com.mirarex.userinfo;

public class IuiNotifyFnAdapter {
	public static void Get_IuiUserInfo(IuiNotifyFn iuifn,int nIUIEvent,int nStatus,Object pvData,int nNNameNumber){
		iuifn.IuiNotifyFn_CallBack(nIUIEvent, nStatus, pvData, nNNameNumber);
	}
}
