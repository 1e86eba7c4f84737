/*
 * Plain int state codes 0 to 4 for a city-map download; being ints rather than an enum, nothing
 * stops other values being passed.
 */
package cn.com.mirarex.citymap;

public class CityMapState {
	  public static final int CMS_START = 0; // 开始下载
	  public static final int CMS_STOP  = 1; // 停止
	  public static final int CMS_CANCLE = 2; // 停止并且删除已经下载的数据
	  public static final int CMS_BUSY  = 3; // 忙碌状态，不能做停止，删除动作

	  /*
	  ** 停止情况下：
	  ** 1、CityMapGetCityMapState：发现是CMS_CANCLE的时候表示已经被删除
	  ** 2、CityMapDownloadStartByCode(CMS_START)：可以开始下载了
	  */
	  public static final int CMS_DEL   = 4; // ( CMS_STOP + 1 )
}
