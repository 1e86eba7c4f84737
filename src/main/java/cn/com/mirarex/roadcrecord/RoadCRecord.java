/*
 * Declares the native entry points for a record object: rcrcreate returns an int handle, and the
 * other four methods take it as their first argument.
 */
package cn.com.mirarex.roadcrecord;

public class RoadCRecord 
{
	public static native int rcrcreate(String pProverstr,String pUid, String pVid, String pNickname);
	
	public static native void rcrdestroy(int prcr);
	
	public static native void rcsetfunctionid(int prcr, int nID);
	
	public static native boolean rcreportinfo(int prcr, RInfo pReportInfo, int nSite);
	
	public static native void rcrstop(int prcr);

}
