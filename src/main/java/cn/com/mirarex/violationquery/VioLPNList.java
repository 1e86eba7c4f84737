/*
 * Pairs a pLPNString with its int uVioInfoCount.
 */
package cn.com.mirarex.violationquery;

public class VioLPNList {
	public String pLPNString;
	public int uVioInfoCount;
}
