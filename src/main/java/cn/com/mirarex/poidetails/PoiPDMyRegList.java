/*
 * One activity entry, holding its URL and its name.
 */
package cn.com.mirarex.poidetails;

public class PoiPDMyRegList {
	//=== 活动/路用===
	public String pActivityUrl;	                          //活动URL
	public String pActivityName;	                      //活动名字
}
