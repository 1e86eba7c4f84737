/*
 * Declares the native entry points behind Advert; each takes the int manager handle from
 * advertcreate, except advertcreate itself and AdvertGetStartResource, which take no handle.
 */
package cn.com.mirarex.advert;

public class AdvertJni {

	public static native int advertcreate(int ePlatForm, String pProgramVersion);

	public static native void advertcheckregmonitor(int pAdvertManager,
			AdvertFn pListener);

	public static native void advertdestory(int pAdvertManager);

	public static native boolean advertrequestcheck(int pAdvertManager,
			String pUserID);

	public static native boolean advertrequestvalbook(int pAdvertManager,
			int nLon, int nLat, String pUserID);

	public static native Object advertgetresource(int pAdvertManager,
			int eGetType);

	public static native void advertsetwebnodisplay(int pAdvertManager);

	public static native void advertrequeststop(int pAdvertManager);

	public static native boolean advertrequestisbusy(int pAdvertManager);

	/**
	 * Unlike advertcheckregmonitor, this takes no listener; Advert registers it separately through
	 * AdvertAdapter.
	 */
	public static native void AdvertVBookRegMonitor(int pAdvertManager, Object pUser);
	
	public static native void AdvertVBookRequestStop(int pAdvertManager);
	
	public static native boolean AdvertVBookRequestIsBusy(int pAdvertManager);
	
	public static native Object AdvertGetStartResource();
}
