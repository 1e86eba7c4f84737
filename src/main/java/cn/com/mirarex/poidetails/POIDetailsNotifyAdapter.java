/*
 * Holds one static listener for each POI-details event kind and dispatches event codes to them.
 * PDetail fills the slots through the setters. Each _Call_Back method forwards its code only when
 * the matching slot is non-null, so an event with no listener registered is dropped.
 */
package cn.com.mirarex.poidetails;

public class POIDetailsNotifyAdapter {
	/**
	 * These slots are shared by all PDetail instances, and the most recent registration wins.
	 */
	public static PoiDataDetailsNotify poiDataDetailFn = null;
	public static PoiPRCUPNotify poiPRCUPFn = null;
	public static PoiModifyNotifyFn poiModifyFn = null;
	
	
	/**
	 * @param poiDataDetailFn the poiDataDetailFn to set
	 */
	public static void setPoiDataDetailFn(PoiDataDetailsNotify poiDataDetailFn) {
		POIDetailsNotifyAdapter.poiDataDetailFn = poiDataDetailFn;
	}
	/**
	 * @param poiPRCUPFn the poiPRCUPFn to set
	 */
	public static void setPoiPRCUPFn(PoiPRCUPNotify poiPRCUPFn) {
		POIDetailsNotifyAdapter.poiPRCUPFn = poiPRCUPFn;
	}
	/**
	 * @param poiModifyFn the poiModifyFn to set
	 */
	public static void setPoiModifyFn(PoiModifyNotifyFn poiModifyFn) {
		POIDetailsNotifyAdapter.poiModifyFn = poiModifyFn;
	}
	
	/**
	 * For example, with no data listener set, a call with POIDATA_NETERR (2) returns without doing
	 * anything.
	 */
	public static void POIDataDetail_Call_Back(int nDataEventType) {
		if(poiDataDetailFn != null) {
			poiDataDetailFn.Get_POIDataDetail(nDataEventType);
		}
	}
	public static void POIModify_Call_Back(int modifyType) {
		if(poiModifyFn != null) {
			poiModifyFn.Get_POIDetailsModify(modifyType);
		}
	}
	public static void PoiPRCUP_Call_Back(int nPRCUpEventType) {
		if(poiPRCUPFn != null) {
			poiPRCUPFn.Get_POIPRCUp(nPRCUpEventType);
		}
	}
}
