/*
 * Callback contract receiving one boolean; MicroBlogInfo.MBInfoNotify registers it.
 */
package cn.com.mirarex.microbloginfo;

public interface MBINFONOTIFYFUN {
	public void MBINFONOTIFYFUNCallBack(boolean bIsBind);
}
