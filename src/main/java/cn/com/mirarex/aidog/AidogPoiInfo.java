package cn.com.mirarex.aidog;

public class AidogPoiInfo {
	/**
	 * Coordinates are ints, like the nLon and nLat taken by Advert.advertrequestvalbook.
	 */
	public int nLon;// 经度
	public int nLat;// 纬度
	public String pPoiName; // POI名称
	public String pAddress; // POI地址
	public String pPhone; // 电话号码
	public String pRemark;// 备注信息
	public long poigid; // POI gid信息
}
