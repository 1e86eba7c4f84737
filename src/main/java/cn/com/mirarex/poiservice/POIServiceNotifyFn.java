package cn.com.mirarex.poiservice;

/**
 * Three event shapes: event code only, event with a reason code, or event with city and POI lists.
 */
public interface POIServiceNotifyFn {
	
    public void POIServiceNotifyCallBack(int nTypeEvent);
    public void POIServiceNotifyCallBack(int nTypeEvent, int nReason);
    public void POIServiceNotifyCallBack(int nTypeEvent, POICityList[] pcity, int nCityCount,Object[] ppPOIList, int nCount);
}
