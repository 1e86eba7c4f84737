/*
 * Static native entry points of the POI search library. POISearchCreate returns an int handle, and
 * every other method takes that handle as its first argument. PSearch holds one such handle and
 * forwards its calls here, so callers normally go through PSearch.
 */
package cn.com.mirarex.poisearch;

import cn.com.mirarex.map.Position;

/**
 * POISearch 相关的消息类
 */
public class POISearch {
    
    /**
	 * 功能：创建POISearch
	 */
	public static native int POISearchCreate(String pMobileID);
	
	/**
	 * Passes pvUser to the native side for this handle; PSearch.PSearchNotify stores the Java
	 * handler in POISearchNotifyAdapter just before calling this.
	 */
	public static native void POISearch_Notify(int poisearch, Object pvUser);

	/**
	 * 功能：根据关键字检索 
	 */
	public static native boolean POISearchKeyWordRequest(int poisearch, String pKeyWord, int nCityCode, int nStartIndex, int nEndIndex);
	
	/**
	 * 功能：根据类型检索 
	 */
	public static native boolean POISearchTypeRequest(int poisearch, String pTypeWord, Position pPst, int nPOISearchRadius, int nStartIndex, int nEndIndex);
	
	/**
	 * 功能：取消POISearch 
	 */
	public static native void POISearchCancel(int poisearch);
	
	/**
	 * 功能：获取总信息长度；
	 */
	public static native int POISearchGetTotal(int poisearch);
	
	/**
	 * 功能：获取该次搜索的组信息条数；
	 */
	public static native int POISearchGetCount(int poisearch);
	
	/**
	 * 功能：是否处于消息处理中；
	 */
	public static native boolean POISearchIsBusy(int poisearch);
	
	/**
	 * 功能：获取该次信息
	 */
	public static native POIPoint POISearchGetPOIPoint(int poisearch, int nIndex);
	
	/**
	 * 功能：销毁POISearch 
	 */
	public static native void POISearchDestroy(int poisearch);
}
