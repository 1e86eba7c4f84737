/*
 * Static bridge that forwards a success flag to a listener; a null listener throws
 * NullPointerException.
 */
package cn.com.mirarex.microblogshare;

public class MBSHARAdapter {
	public static void MBSHARENOTIFYFUNCallBack(MBSHARENOTIFYFUN pUser, boolean bisSuccess) {
		pUser.MBSHARENOTIFYFUNCallBack(bisSuccess);
	}
}
