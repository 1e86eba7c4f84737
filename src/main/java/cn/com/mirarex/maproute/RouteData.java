package cn.com.mirarex.maproute;

import cn.com.mirarex.map.Point;

public class RouteData
{
	public int matchscaleid;            // 地图比例尺索引号
	public int matchzoomratio;          // 地图缩放等级
	
	/**
	 * Static, so it is shared by all RouteData objects, unlike the other fields.
	 */
	public static int pSerialNum;        // 用于获取所有的POI类型, 0-所有的POI类型
	public static int pSubSerialNum;     // 用于获取指定POI类型下的子类, pSerialNum=0时, 此参数无效
	
	public Point rectnamepoint;         // 最近的道路的名称的目标点
	public Point poipoint;              // 最近的POI引导的目标点
}
