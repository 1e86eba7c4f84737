/*
 * Holds an entry count dwCount and an array of VioLPNList entries.
 */
package cn.com.mirarex.violationquery;

public class VioLPNInfo {
	public int dwCount;
	public VioLPNList[] pVioLPNList;
}
