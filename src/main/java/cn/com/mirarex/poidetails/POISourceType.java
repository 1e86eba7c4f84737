/*
 * Integer codes for where a POI ID comes from, running from unknown (0) to a search-result ID (4).
 */
package cn.com.mirarex.poidetails;

public class POISourceType {
	//此类有本地编辑好了的临时数据
	public static final int POIGID_NONE    = 0; //未知
	public static final int POIGID_POI     = 1; //POI：商家信息
	public static final int POIGID_ADDRESS = 2; //地址信息
	public static final int POIGID_POIUSER = 3; //此数据为POI详情数据
	public static final int POIGID_RESULT  = 4; //搜索结果中的DI商家ID信息
	
}
