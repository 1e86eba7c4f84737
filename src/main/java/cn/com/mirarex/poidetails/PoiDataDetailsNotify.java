/*
 * Listener for POI detail data requests; its callback receives one of the three result codes
 * declared here.
 */
package cn.com.mirarex.poidetails;

public interface  PoiDataDetailsNotify {
	//商家详情后调用的接口
	public static final int POIDATA_OK            = 0;   //成功
	public static final int POIDATA_ERR           = 1;   //出错
	public static final int POIDATA_NETERR        = 2;   //网络错误
	
	void Get_POIDataDetail(int nDataEventType);
}
