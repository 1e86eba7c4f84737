/*
 * Carries a single direction code for a link; its values are not defined in this code.
 */
package cn.com.mirarex.buschange.line;

public class BusChangeInfo2 {
	public int nDirectionCode;
}
