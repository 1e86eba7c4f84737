/*
 * Tree node: its own entry plus child lists, nesting through POIQRRsDataList.
 */
package cn.com.mirarex.poiservice;

public class POIServiceQRRsNodeData {
	public POIServiceQRRsData pPOIQRRsData;
	public POIQRRsDataList poirrList[];
}
