/*
 * Static forwarders, one per POIServiceNotifyFn overload. Each passes its arguments unchanged to
 * the handler given in the same call. Unlike the POI search adapter, no handler is stored here. A
 * null handler makes any of them throw NullPointerException.
 */
package cn.com.mirarex.poiservice;

/**
 * POI检索消息回调接口适配器
 */
public class POIServiceNotifyAdapter {

	public static void POIServiceNotifyCallBack(POIServiceNotifyFn poiServiceNotifyFn, int nTypeEvent){
		poiServiceNotifyFn.POIServiceNotifyCallBack(nTypeEvent);
	}
	public static void POIServiceNotifyCallBack(POIServiceNotifyFn poiServiceNotifyFn, int nTypeEvent, int nReason){
		poiServiceNotifyFn.POIServiceNotifyCallBack(nTypeEvent, nReason);
	}

	public static void POIServiceNotifyCallBack(POIServiceNotifyFn poiServiceNotifyFn, int nTypeEvent, POICityList[] pcity, int nCityCount,Object[] ppPOIList, int nCount) {
		poiServiceNotifyFn.POIServiceNotifyCallBack(nTypeEvent, pcity, nCityCount, ppPOIList, nCount);
	}
}
