/*
 * Six consecutive integer constants, 0 through 5, where MSMT_NO takes zero and each following name
 * adds one.
 */
package cn.com.mirarex.memberservice;

public class MSMemberTable {
	public static final int MSMT_NO = 0;
	public static final int MSMT_ONE = 1;
	public static final int MSMT_TWO = 2;
	public static final int MSMT_THREE = 3;
	public static final int MSMT_FOUR = 4;
	public static final int MSMT_FIVE = 5;
}
