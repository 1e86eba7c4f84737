/*
 * Static relay from native map events to a single registered BrowseVMapNotifyFn.
 */
package cn.com.mirarex.map;

import cn.com.mirarex.api.Image;

public class BrowseVMapNotifyAdapter
{
	public static BrowseVMapNotifyFn fn = null;	
	
	public static void setNotifyAdapter(BrowseVMapNotifyFn bmapFn) {
		fn = bmapFn;
	}
	
	/**
	 * fn must first be set through setNotifyAdapter or QMapTool_Notify; otherwise both Call_Back
	 * overloads throw NullPointerException.
	 */
	public static void Call_Back(int nWhichmessage, int dwID) {
		fn.Get_BrowseVMapData(nWhichmessage, dwID);
	}
	
	public static void Call_Back(int nWhichmessage, Image pImage) {
		fn.Get_BrowseVMapDta(nWhichmessage, pImage);
	}
}
