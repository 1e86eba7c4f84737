/*
 * Result payload holding a description text and a city code.
 */
package cn.com.mirarex.pstdescription;


public class PSTDescriptionInfo {
	public String pDescription;
	public int nCityCode;
}
