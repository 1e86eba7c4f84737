/*
 * Native violation query API keyed by the int handle from CreateVioQuery; results are read back as
 * strings or a VioLPNInfo, and VioQueryIsBusy reports state.
 */
package cn.com.mirarex.violationquery;

public class ViolationQuery {
	
	public static native int CreateVioQuery(String pProverstr);
	
	public static native void DestoryVioQuery(int pVioquery);

	public static native void VioQueryEventFn(int pVioquery,Object pUser);
	
	public static native boolean VioQueryRequest(int pVioQuery,String pUid,int iLon,int iLat);

	public static native String GetURLInfo(int pVioQuery);
	
	public static native String GetLimitLineInfo(int pVioQuery);
	
	public static native VioLPNInfo GetLPNInfo(int pVioQuery);

	public static native boolean VioQueryIsBusy(int pVioQuery);

	public static native void VioQueryStop(int pVioQuery);
}
