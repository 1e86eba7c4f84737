/*
 * Handler type for POI search events; the codes match POIService.POISN_DONE, POISN_REQUESTING and
 * POISN_ERROR.
 */
package cn.com.mirarex.poisearch;

/**
 * POI查询消息回调接口
 */
public interface POISearchNotifyFn {
	public static final int PSN_DONE = 0;
	public static final int PSN_REQUESTING = 1;
	public static final int PSN_ERROR = 2;
	
	public void Get_POISearchData(int nTypeEvent, int pvData);
}
