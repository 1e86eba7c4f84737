/*
 * Wraps one native user-info handle: the constructor stores the int returned by iui_create, and
 * each later method passes it with its own arguments to the matching ImpUserInfor call.
 */
package cn.com.mirarex.userinfo;

public class UserInfo {
	public int pImpUserInfor = 0;
	public UserInfo(String pVerString, String pUid) {
		pImpUserInfor = ImpUserInfor.iui_create(pVerString);	
	}
	
	public void iui_destroy() {
		ImpUserInfor.iui_destroy(pImpUserInfor);
	}
	
	/**
	 * The listener object itself goes to the native call, not into a static slot.
	 */
	public void iui_notify( IuiNotifyFn pUser) {
		ImpUserInfor.iui_notify(pImpUserInfor, pUser);
	}
	public void iui_stop() {
		ImpUserInfor.iui_stop(pImpUserInfor);
	}
	public int iui_getinfquest( String dogId) {
		return ImpUserInfor.iui_getinfquest(pImpUserInfor, dogId);
	} 
		public int iui_nnamecbquest( String puid, 
					  String pNickName,int nNNameOperType,int nLon,int nLat) {
		 return ImpUserInfor.iui_nnamecbquest(pImpUserInfor, puid, pNickName, nNNameOperType, nLon, nLat);
	}
	 

}
