/*
 * Static native declarations behind ArTSet; the int that ArTSetCreate returns is the pGScheduler
 * handle the other two take.
 */
package cn.com.mirarex.artimeset;

public class ArTSetJni {
	public static native int ArTSetCreate (String pProVersion);
	
	public static native void ArTSetDestroy(int pGScheduler);
	
	public static native boolean ArTSetQuest(int pGScheduler, String pUid, int dwSelfLon, int dwSelfLat);
}
