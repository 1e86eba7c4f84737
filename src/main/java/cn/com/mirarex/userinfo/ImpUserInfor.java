/*
 * Declares the native user-info calls: iui_create returns an int handle, and every other method
 * takes that handle as its first argument.
 */
package cn.com.mirarex.userinfo;

public class ImpUserInfor {

	public static native int iui_create(String pVerString);
	
	public static native void iui_destroy(int pImpUserInfor);
	
	public static native void iui_notify(int pImpUserInfor,Object pUser);
	
	public static native void iui_stop(int pImpUserInfor);
	
	public static native int iui_getinfquest(int pImpUserInfor,String dogId);
	
	public static native int iui_nnamecbquest(int pImpUserInfor,String puid,String pNickName,int nNNameOperType,int nLon,int nLat); 
	

}
