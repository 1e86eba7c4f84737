/*
 * Listener for praise, report and confirm submissions; its callback receives a POIPRCUp_ result
 * code.
 */
package cn.com.mirarex.poidetails;

public interface PoiPRCUPNotify {
	//用户进行点赞，报错，确认后得到的结果
	public static final int POIPRCUp_OK            = 0;   //成功
	public static final int POIPRCUp_FAIL          = 1;   //失败
	public static final int POIPRCUp_ERR           = 2;   //出错
	public static final int POIPRCUp_NETERR       = 3;   //网络错误
	public static final int POIPRCUp_REPORTED      = 4;   //已经报过错了
	
	/**
	 * The POIRE_ codes are report reasons, not callback results, and they reuse the values 0 to 5,
	 * so 2 means both ERR and ADDRESS_ERR.
	 */
	public static final int POIRE_NONE              =0;	//=没有出错
	public static final int POIRE_NAME_ERR          =1;	//=名称错
	public static final int POIRE_ADDRESS_ERR       =2;	//=地址错
	public static final int POIRE_PHONE_ERR         =3;	//=电话错
	public static final int POIRE_PICTURE_ERR       =4;	//=图片错
	public static final int POIRE_UN_EXIST_ERR      =5;	//=此商家不存在
	public void Get_POIPRCUp(int nPRCUpEventType);
}
