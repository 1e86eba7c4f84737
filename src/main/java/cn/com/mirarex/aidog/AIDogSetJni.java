/*
 * Declares the native calls behind AIDogSet; AidogSetCreate returns the int handle that every
 * other method here takes as its first argument.
 */
package cn.com.mirarex.aidog;

public class AIDogSetJni {

	public static native int AidogSetCreate(String pUid, String pProverstr);

	public static native void AidogSetDestroy(int pAidogSet);

	/**
	 * The notifier is typed Object here, while AIDogSet passes an AIDogSetNotifyFn.
	 */
	public static native void AidogSet_EventFn(int pAidogSet, Object pNewNotify);

	public static native boolean AidogStartOrClose(int pAidogSet, boolean bType);

	public static native boolean AidogSetTimeRequest(int pAidogSet,
			int nAidogPOIType, AidogTimeInfo pAidogTimeInfo);

	public static native boolean AidogSetPoiRequest(int pAidogSet,
			int nAidogPOIType, int nAidogOperType, AidogPoiInfo pAidogPoiInfo);

	public static native boolean AidogSetIsBusy(int pAidogSet);

	public static native void AidogSetStop(int pAidogSet);
}
