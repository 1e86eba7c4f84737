/*
 * Three public int fields, each 0 until assigned.
 */
package cn.com.mirarex.mapnavi;

public class BrowseVMapNaviTrafficInfo {
	public int uCurrent;
	public int uNear;
	public int ufar;
}
