/*
 * Wraps one node, so arrays of it form the child lists of the quick-search type tree.
 */
package cn.com.mirarex.poiservice;

/**
 * POI可检索类型列表消息类
 */
public class POIQRRsDataList {
	public POIServiceQRRsNodeData poiServiceQRRsNodeData;
}
