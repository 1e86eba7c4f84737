package cn.com.mirarex.poiadd;

/**
 * Filled in and returned by POIAddGetPOITypeData. The fields are public and unchecked.
 */
public class POIAddTypeData {
	//POI类别信息
	public int nPoiTypeID;								//类别ID
	public int nPoiTypeLevel;							// 类别等级
	public String pPOITypeName;							//类别名称
}
