/*
 * Two constants, 0x0001 and 0x0002, each a distinct single-bit value.
 */
package cn.com.mirarex.memberservice;

public class MSFunTable {
	public static final int MSFT_RUB_AD_BANNER = 0x0001;
	public static final int MSFT_AR = 0x0002;
	
}
