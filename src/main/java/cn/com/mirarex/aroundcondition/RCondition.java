/*
 * Wraps one native round-condition handle in an object. The constructor gets an int handle from
 * RoundCondition.roundpoiradtypecreat and stores it. Every other method passes that handle, plus
 * its own arguments, to the matching static native in RoundCondition and returns the result
 * unchanged. Calls belong between construction and RoundPoiRadtypeDestory, which hands the handle
 * back.
 */
package cn.com.mirarex.aroundcondition;

import cn.com.mirarex.rcevent.RCEvent_Sort;

public class RCondition {
	/**
	 * The native handle. It is public, so callers can also pass it straight to RoundCondition's
	 * static methods.
	 */
	public int rcondition;
	
	public RCondition() { //构造函数
		rcondition = RoundCondition.roundpoiradtypecreat();
	}
	
	/**
	 * Nothing here resets rcondition after this call, so the object should not be used once it has
	 * run.
	 */
	public void RoundPoiRadtypeDestory() {
		RoundCondition.roundpoiradtypedestory(rcondition);
	}

	public RadData GetRoundRadiusData(int nIndex) {
		return RoundCondition.getroundradiusdata(rcondition, nIndex);
	}

	public int GetRadiusCount() {
		return RoundCondition.getradiuscount(rcondition);
	}
	
	public POITypeData GetRoundPoiData(int nIndex) {
		return RoundCondition.getroundpoidata(rcondition, nIndex);
	}

	public int GetRoundPoiCount() {
		return RoundCondition.getroundpoicount(rcondition);
	}
	
	//返回主类别sort排序信息
	public RCEvent_Sort roadce_get_majorsort()
	{
		return RoundCondition.roadce_get_majorsort(rcondition);
	}
	
	//获取pmtid主类别对应的子类别sort排序信息
	public RCEvent_Sort roadce_get_detailsort(int pmtid)
	{
		return RoundCondition.roadce_get_detailsort(rcondition, pmtid);
	}
	
	//获取方向参数
	public RCEvent_Sort roadce_get_directionsort()
	{
		return RoundCondition.roadce_get_directionsort(rcondition);
	}
	
	//获取楼层参数
	public RCEvent_Sort roadce_get_blocksort()
	{
		return RoundCondition.roadce_get_blocksort(rcondition);
	}
	
	//根据传入的pmtid获取主类别名称
	public String roadce_get_majorstr(int pmtid)
	{
		return RoundCondition.roadce_get_majorstr(rcondition, pmtid);
	}
	
	//根据传入的pmtid获取方向名称
	public String roadce_get_directionstr(int pmtid)
	{
		return RoundCondition.roadce_get_directionstr(rcondition, pmtid);
	}
	
	//根据roadce_detail_sort.pindex的索引获取sortid
	public int roadce_get_sortid(int nIndex)
	{
		return RoundCondition.roadce_get_sortid(rcondition, nIndex);
	}
}
