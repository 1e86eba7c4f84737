/*
 * Declares the native position-description entry points. PSTDescriptionCreate returns an integer
 * handle, and every other method takes that handle as its first argument. PSTD holds one such
 * handle per instance.
 */
package cn.com.mirarex.pstdescription;

import cn.com.mirarex.map.Position;

public class PSTDescription {

	public static native int PSTDescriptionCreate(String pMobileID);
	public static native void PSTDescription_Notify(int handle, Object pvUser);
	public static native void PSTDescriptionDestroy(int handle);
	public static native boolean PSTDescriptionIsBusy(int handle);
	public static native void PSTDescriptionCancel(int handle);
	public static native void PSTDescriptionRequest(int handle, Position pPst,int nLevel);
	public static native void removeCurrentListener(int handle, Object pvUser);
}
