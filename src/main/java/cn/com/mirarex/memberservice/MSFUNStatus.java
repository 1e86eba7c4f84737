/*
 * Status constants with the values 1, 2 and 3, so zero matches none of them.
 */
package cn.com.mirarex.memberservice;

public class MSFUNStatus {
	public static final int MSFUNS_OPEN = 1;
	public static final int MSFUNS_NO_OPEN = 2;
	public static final int MSFUNS_CLOSE = 3;
}
