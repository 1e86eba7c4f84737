/*
 * Wraps one native POI search handle. The constructor creates the handle, and each method forwards
 * it with its own arguments to the matching static native in POISearch. A caller registers a
 * handler with PSearchNotify, issues a keyword or type request, reads total, count and points by
 * index, and ends with PSearchDestroy. Destroy does not reset the field, so it still holds the old
 * handle afterwards.
 */
package cn.com.mirarex.poisearch;

import cn.com.mirarex.map.Position;

public class PSearch {
	/**
	 * Native handle from POISearchCreate; it is public, so callers may also pass it to POISearch
	 * directly.
	 */
	public int psearch;
	
	/**
	 * 构造函数；POISearch的相关参数初始化；
	 */
	public PSearch(String pMobileID) {
		psearch = POISearch.POISearchCreate(pMobileID);
	}
	
	public void PSearchNotify(POISearchNotifyFn poiSearchNofity, Object pvUser) {
		// The adapter slot is static and shared by all PSearch objects, so registering on one
		// instance replaces the handler of every other.
		POISearchNotifyAdapter.setPoiSearchAdapter(poiSearchNofity);
		POISearch.POISearch_Notify(psearch, pvUser);
	}
	
	/**
	 * POI关键字检索请求
	 * @param pKeyWord：请求关键字，必填；
	 * @param nCityCode：请求POI所在城市的城市编码，必填；
	 * @param nStartIndex：请求数据的起始下标；
	 * @param nEndIndex：请求数据的结束下标
	 * @return true: 请求成功
	 */
	public boolean PSearchKeyWordRequest(String pKeyWord, int nCityCode, int nStartIndex, int nEndIndex) {
		// The boolean reports only whether the request was issued; totals and points are read
		// afterwards through the getters below.
		return POISearch.POISearchKeyWordRequest(psearch, pKeyWord, nCityCode, nStartIndex, nEndIndex);
	}
	
	/**
	 * POI类型检索请求
	 * @param pType：POI类型；
	 * @param pPst：请求位置点，必填；
	 * @param nPOISearchRadius：检索半径；
	 * @param nStartIndex：请求数据的起始下标；
	 * @param nEndIndex：请求数据的结束下标
	 * @return true: 请求成功
	 */
	public boolean PSearchTypeRequest(String pType, Position pPst, int nPOISearchRadius, int nStartIndex, int nEndIndex) {
		return POISearch.POISearchTypeRequest(psearch, pType, pPst, nPOISearchRadius, nStartIndex, nEndIndex);
	}
	
	/**
	 * POISearch取消检索；
	 */
	public void PSearchCancel() {
		POISearch.POISearchCancel(psearch);
	}
	
	/**
	 * 获取总信息长度；
	 */
	public int PSearchGetTotal() {
		return POISearch.POISearchGetTotal(psearch);	
	}
	
	/**
	 * 获取该次搜索的组信息条数；
	 */
	public  int PSearchGetCount(){
		return POISearch.POISearchGetCount(psearch);	
	}
	
	/**
	 * 是否处于消息处理中；
	 */
	public  boolean PSearchIsBusy(){
		return POISearch.POISearchIsBusy(psearch);	
	}
	
	/**
	 * 获取该次信息
	 */
	public  POIPoint PSearchGetPOIPoint(int nIndex){
		return POISearch.POISearchGetPOIPoint(psearch, nIndex);	
	}
	
	/**
	 * POISearch的相关参数释放；
	 */
	public void PSearchDestroy() {
		// Releases the native handle; psearch keeps its old value.
		POISearch.POISearchDestroy(psearch);
	}
}
