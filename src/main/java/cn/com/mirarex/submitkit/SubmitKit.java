/*
 * Declares the native routines behind SubmitKitData; smkitcreate returns the int handle that every
 * other routine here, smkitnotify included, takes first.
 */
package cn.com.mirarex.submitkit;

public class SubmitKit {
	public static native int smkitcreate(String programVerStr);
	public static native void smkitdestroy(int pSubmitKit);
	public static native void smkitinfostart(int pSubmitKit);
	public static native boolean smkitisbusy(int pSubmitKit);
	public static native void smkitcancel(int pSubmitKit);
	public static native void smkitnotify(int pSubmitKit,Object pfnInfo);
}
