/*
 * Callback contract receiving one success boolean, registered through
 * MicroBlogShare.MBShareNotify.
 */
package cn.com.mirarex.microblogshare;

public interface MBSHARENOTIFYFUN {

	public void MBSHARENOTIFYFUNCallBack(boolean bisSuccess);
}
