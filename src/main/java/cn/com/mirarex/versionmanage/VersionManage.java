/*
 * Declares the native version manager API: vmcreate returns an int handle, every other method
 * takes it as its first argument, and vmdestroy takes it to destroy the manager. The three rfn
 * methods receive only a user object, while their Java listeners are kept in the adapter classes.
 */
package cn.com.mirarex.versionmanage;

public class VersionManage {
	
	public static native int vmcreate(String pVerString);
	
	public static native void vmdestroy(int versionManage);
	
	public static native boolean vmcheckrequest(int versionManage,String pDownloadVersion);

	public static native boolean vmsisdownload(int versionManage,String pUrl,int cachesize);
		
	public static native boolean vmhistoryrequest(int versionManage,int from,int to);
	
	public static native int vmgeturltype(int versionManage);
	
	public static native String vmgeturl(int versionManage);
	
	public static native int vmhistorygetcount(int versionManage);
	
	public static native HistoryData vmhistorygetdata(int versionManage,int index); 
	
	public static native void vmhistoryrfn(int versionManage, Object pvUser);
	
	public static native void vmcheckrequestrfn(int versionManage,Object pvUser);

	public static native void vmsisdownloadrfn(int versionManage,Object pvUser);
	
	public static native String vmgetprover(int versionManage);
	
	public static native void vmstopinteraction(int versionManage);
}
