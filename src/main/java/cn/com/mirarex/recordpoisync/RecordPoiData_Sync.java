package cn.com.mirarex.recordpoisync;

public class RecordPoiData_Sync
{
	public long poigid;
	public String pRemark;		// 备注
	public String phone;			// 电话
	public String address;		// 地址
	public String poi;			// POI
	/**
	 * Integer longitude and latitude, where the non-sync record uses a Position.
	 */
	public int lon;					// 经
	public int lat;					// 纬
	public int tirosid;				// POI的类型ID
	public int ac;					// 精度
}
