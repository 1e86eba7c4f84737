/*
 * Two status constants, 1 and 2, so zero matches neither of them.
 */
package cn.com.mirarex.memberservice;

public class MSMoIDStatus {
	public static final int MSMID_USER = 1;
	public static final int MSMID_USER_NO = 2;
}
