/*
 * Mutable record of a banner prompt string plus three integer codes.
 */
package cn.com.mirarex.memberservice;

public class MSRubBannerInfo {
	public String pBannerPrompt;
	public int nMSMemberTable;
	public int nMSFUNStatus;
	public int nIsShowAD;
}
