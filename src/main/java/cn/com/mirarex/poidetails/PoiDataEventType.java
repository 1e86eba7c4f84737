/*
 * The same data result codes as PoiDataDetailsNotify, with equal values, held in a plain class.
 */
package cn.com.mirarex.poidetails;

public class PoiDataEventType {
	//商家详情返回的类别
	public static final int POIDATA_OK            = 0;   //成功
	public static final int POIDATA_ERR           = 1;   //出错
	public static final int POIDATA_NETERR        = 2;   //网络错误
}
