/*
 * Keeps one static POISearchNotifyFn and forwards each POISearch_Call_Back event to it.
 */
package cn.com.mirarex.poisearch;

/**
 * 事件："POI检索"中回调接口到外部的调用适配器
 */
public class POISearchNotifyAdapter {
	public static POISearchNotifyFn poiFn = null;

	public static void setPoiSearchAdapter(POISearchNotifyFn Fn) {
		poiFn = Fn;
	}

	public static void POISearch_Call_Back(int nTypeEvent, int pvData) {
		// setPoiSearchAdapter must run first, since a null poiFn makes this throw
		// NullPointerException.
		poiFn.Get_POISearchData(nTypeEvent, pvData);
	}
}
