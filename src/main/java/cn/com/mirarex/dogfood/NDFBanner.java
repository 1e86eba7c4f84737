/*
 * Native banner functions keyed by the handle NDFBCreate returns, which each other call takes
 * first. NDFB_Notify takes a plain Object rather than INdfBannerNotifyFn, so the compiler does not
 * check the listener type.
 */
package cn.com.mirarex.dogfood;

public class NDFBanner {
	public static native int NDFBCreate(String pVersion);
	public static native void NDFBDestroy(int pNdfBanner);
	public static native void NDFB_Notify(int pNdfBanner,Object pUser);
	public static native boolean NDFBQuest(int pNdfBanner,String pUid,int iCurrentLon,int iCurrentLat);
	public static native void NDFBStop(int pNdfBanner);
	public static native boolean NDFBIsBusy(int pNdfBanner);
	public static native int NDFBIsEnable(int pNdfBanner);
	public static native boolean NDFBIsShowAD(int pNdfBanner);
	public static native int NDFBGetIDStatus(int pNdfBanner);
	public static native String NDFBGetPrompt(int pNdfBanner);
}
