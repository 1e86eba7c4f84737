package cn.com.mirarex.android.navidog3x.poiservice;

import cn.com.mirarex.poiservice.POICityList;

/**
 * 城市POI搜索结果回调接口
 * <p>
 * Implemented by the search screens (keyword, around and speak search). A screen registers itself
 * with {@link CityListAdapterFn}, which receives the engine's POIService callbacks and hands them
 * on through these two methods.
 */
public interface CityListSearchFn {

	/**
	 * 搜索成功回调
	 * @param nTypeEvent 请求类型(RequestTypeEvent)
	 * @param cityList 城市列表
	 * @param cityCnt 城市个数
	 * @param dataList 结果点列表，元素为POIServicePoint
	 * @param dataCnt 结果点个数
	 */
	public void getCityListResultSuccess(int nTypeEvent, POICityList[] cityList, int cityCnt,
			Object[] dataList, int dataCnt);

	/**
	 * 搜索失败回调
	 * @param nTypeEvent 请求类型(RequestTypeEvent)
	 * @param errorCode 错误码(POIService.EC_*)
	 */
	public void getCityListResultFail(int nTypeEvent, int errorCode);
}
