/*
 * Static bridge that forwards a bind flag to a listener; a null listener throws
 * NullPointerException.
 */
package cn.com.mirarex.microbloginfo;

public class MBINFOAdapter {
	public static void MBINFONOTIFYFUNCallBack(MBINFONOTIFYFUN pUser, boolean bIsBind) {
		pUser.MBINFONOTIFYFUNCallBack(bIsBind);
	}
}
