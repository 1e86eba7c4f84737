/*
 * Declares the static native entry points behind RCondition. Each one except roundpoiradtypecreat
 * takes, as its first argument, the int handle that roundpoiradtypecreat returns. None has a Java
 * body, so the library that provides these symbols has to be loaded before the first call, or the
 * JVM throws UnsatisfiedLinkError.
 */
package cn.com.mirarex.aroundcondition;

import cn.com.mirarex.rcevent.RCEvent_Sort;

public class RoundCondition {	
	public static native int roundpoiradtypecreat();
	public static native void roundpoiradtypedestory(int rcondition);
	public static native RadData getroundradiusdata(int rcondition, int nIndex);
	public static native int getradiuscount(int rcondition);
	public static native POITypeData getroundpoidata(int rcondition, int nIndex);
	public static native int getroundpoicount(int rcondition);
	
	//返回主类别sort排序信息
	public static native RCEvent_Sort roadce_get_majorsort(int rcondition);
	
	//获取pmtid对应的子类别sort排序信息
	public static native RCEvent_Sort roadce_get_detailsort(int rcondition, int pmtid);
	
	//获取方向参数
	public static native RCEvent_Sort roadce_get_directionsort(int rcondition);
	
	//获取楼层参数
	public static native RCEvent_Sort roadce_get_blocksort(int rcondition);
	
	//根据传入的pmtid获取主类别名称
	public static native String roadce_get_majorstr(int rcondition, int pmtid);
	
	//根据传入的pmtid获取方向名称
	public static native String roadce_get_directionstr(int rcondition, int pmtid);
	
	//根据roadce_detail_sort.pindex的索引获取sortid
	public static native int roadce_get_sortid(int rcondition, int nIndex);
}
