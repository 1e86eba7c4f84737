/*
 * Forwards each Navi_Call_Back to the one static BrowseVMapNaviNotifyFn set by
 * setNaviNotifyAdapter. Setting it again replaces it, and a callback before any set throws
 * NullPointerException.
 */
package cn.com.mirarex.mapnavi;

public class BrowseVMapNaviNotifyAdatper {
	public static BrowseVMapNaviNotifyFn bmapNaviFn = null;
	
	public static void setNaviNotifyAdapter(BrowseVMapNaviNotifyFn browseNavi)
	{
		bmapNaviFn = browseNavi;
	}
	
	public static void Navi_Call_Back(int typeID, int uData)
	{
		bmapNaviFn.Get_BrowseVMapNaviData(typeID, uData);
	}
	
	public static void Navi_Call_Back(int typeID, Object data)
	{
		bmapNaviFn.Get_BrowseVMapNaviData(typeID, data);
	}

}
