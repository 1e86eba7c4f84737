/*
 * A plain holder of two int fields; Java applies no range or unit to either.
 */
package cn.com.mirarex.mapnavi;

public class BrowseVMapNaviPromptPoint {
	public int nTipType;
	public int nTipDistance;
}
