package cn.com.mirarex.recordpoi;

import cn.com.mirarex.map.Position;

public class RecordPoiData
{
	public long poigid;								// poi数据ID
	public String pRemark;							// 备注
	public String phone;							// 电话
	public String address;							// 地址
	public String poi;								// poi
	/**
	 * A Position object, where RecordPoiData_Sync uses integer lon and lat.
	 */
	public Position post;							// 位置信息
	public int tirosid;								// 推老斯ID
	public int ac;									// 精度
}
