/*
 * Mutable record of three integer codes, returned by MicroBlogInfo.MBInfoGet.
 */
package cn.com.mirarex.microbloginfo;

public class MBInfor {
	public int nPlatType;
	public int nSwitchStat;
	public int nBindType;
}
