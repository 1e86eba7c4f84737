package cn.com.mirarex.citylistsearch;

/**
 * One city entry. nID is the key that CityListFind looks up.
 */
public class CityNode {
	
	public String pName; // 城市名
	public String pAB; // 城市名的缩译例如：BJ
	public City pCity; // 城市的经度纬度
	public int nID; // 城市列表索引ID, 唯一
	public boolean bList; // 是否有子级的列表
	public int dwCityMapSize; // 城市地图数据包大小
	public CityList pCityList; // 在没有显示子级的时候参数
	
}
