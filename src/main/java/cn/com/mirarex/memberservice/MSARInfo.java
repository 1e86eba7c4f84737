/*
 * Mutable data holder pairing a prompt string with three integer codes.
 */
package cn.com.mirarex.memberservice;

public class MSARInfo {
	public String pARPrompt;
	public int nMSMemberTable;
	public int nMSFUNStatus;
	public int nARPermissions;
}
