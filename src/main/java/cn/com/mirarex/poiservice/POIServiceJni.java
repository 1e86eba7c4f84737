package cn.com.mirarex.poiservice;

import cn.com.mirarex.api.Image;

/**
 * Static native entry points wrapped by POIService. Every method except POIServiceFreeImage takes
 * the int handle from POIServiceCreate as poiservice.
 */
public class POIServiceJni {
    
    /**
	 * 功能：POIService的构造函数；
	 */
	public static native int POIServiceCreate(String pPOIVersion);
	
	/**
	 * 功能：POIService的析构函数；
	 */
	public static native void POIServiceDestroy(int poiservice);
	
	/**
	 * 功能：注册/反注册这个消息;
	 * @param user！=null 注册，user==null反注册;
	 */
	public static native void POIServiceNotify(int poiservice, Object user);
	
	/**
	 * 功能：设置请求的结果的起始和结束index；
	 * @param nIndexDistance：请求索引跨度；
	 */
	public static native boolean POIServiceSetStartEndIndex(int poiservice, int nIndexDistance);
	
	/**
	  * 功能：POI周边点关键字检索请求；
	  * @param pValue :检索关键字；
	  * @param nCurrentLon,nCurrentLat：检索开始时当前位置点，如果为0,0表示当地图检索；
	  * @return true：请求成功；
	  */
	public static native boolean POIServiceKeyWordRequestByAround(int poiservice, String pValue, int pointLon, int pointLat, 
			int nPOIServiceRadius, int nCurrentLon, int nCurrentLat, boolean bPointList);
	
	/**
	  * 功能：POI点关键字检索请求；
	  * @param pKeyWord :检索关键字；
	  * @return true：请求成功；
	  */
	public static native boolean POIServiceKeyWordRequest(int poiservice, String pKeyWord, boolean bPointList);
	
	/**
	  * 功能：POI点检索关键字请求；
	  * @param pKeyWord :检索关键字；
	  * @param bPointList：返回的结果列表是否是全地图检索；
	  * @return true：请求成功；
	  */
	public static native boolean POIServiceKeyWordRequestByPos(int poiservice, String pKeyWord, int pointLon, int pointLat,
		    int nCurrentLon, int nCurrentLat, boolean bPointList);
	
	/**
	  * 功能：POI城市检索关键字请求；
	  * @param pKeyWord :检索关键字；
	  * @param nCityCode：城市编码
	  * @param bPointList：返回的结果列表是否是全地图检索；
	  * @return true：请求成功；
	  */
	public static native boolean POIServiceKeyWordRequestByCityCode(int poiservice, String pKeyWord, int nCityCode,
		    int nCurrentLon, int nCurrentLat, boolean bPointList);
	
	/**
     * 功能：获取下一组检索索引数据；
     *@return true：请求成功；
     */
	public static native boolean POIServiceGetNextGroupData(int poiservice);
	
	/**
     * 功能：获取上一组检索索引数据；
     *@return true：请求成功；
     */
	public static native boolean POIServiceGetFrontGroupData(int poiservice);
	
	/**
	 * 功能：获取总信息条数；
	 * POIQRRsData 包括总点的个数；
	 * POIQRRsDataList 包括快速检索类型子信息；
	 * @note 注意，所有POI消息回调回应之后才能获取
	 */
	public static native int POIServiceGetTotal(int poiservice);
	
	/**
     * 功能：获取该次搜索的组信息条数；
     * @note 注意，所有POI消息回调回应之后才能获取
     */
	public static native int POIServiceGetCount(int poiservice);
	
	/**
	 * 功能：查询是否处于消息处理中；
	 * @return TRUE:POI消息进行中；FALSE:POI消息处理结束；
	 */
	public static native boolean POIServiceIsBusy(int poiservice);
	
	/**
	 * 功能：POI消息取消；
	 */
	public static native void POIServiceCancel(int poiservice);
	
	/**
	 * 功能：用户信息传递给POI模块，user类型的点存在设置的selflon,selflat周围，按照epl循环分成多个string;
	 */
	public static native void POIService_UserInfor(int poiservice, String pEpl, int selflon, int selflat); 
	
	/**
	 * 功能：清除POI缓存；
	 */
	public static native void POIServiceCleanCache(int poiservice);
	
	/**
	 * 功能：POI消息结果子信息获取；
	 * @param num：指定显示数量，0为所有项，非0指定查询数量；
	 * @return POIQRRsDataList列表
	 */
	public static native POIQRRsDataList[] POIServiceGetQRRsData(int poiservice, int num);
	
	/**
	 * 功能：追加POI查询类型简写
	 */
	public static native void POIServiceAddQRType(int poiservice, String pQRLevelVaule,boolean bQRTypeIsStart); 
	
	/**
	 * 功能：POI类型检索接口
	 * @param pTypeString :快速检索的类型的快速检索字符串，比如"美食"，“加油”，"银行"；
	 * @param pointLon :点经，输入点或者在屏幕上点经值
	 * @param pointLat :点纬，输入点或者在屏幕上点纬值
	 * @param nPOIServiceRadius :检索半径
	 * @param bPointList：返回的结果列表是否是全地图检索；
	 * @return true:请求成功；
	 */
	public static native boolean POIServiceTypeRequest(int poiservice, String pTypeString, int nCityCode, int pointLon, int pointLat, 
			int nPOIServiceRadius, int nCurrentLon, int nCurrentLat, boolean bPointList);
	
	/**
	 * 功能：按照POIGID检索
	 * @param POIGID：POI点消息回调中获取的POIGID；
	 * @param nSource：POI数据来源；
	 * @return true:请求成功；
	 */
	public static native boolean POIServicePOIGIDRequest(int poiservice, int POIGID, int nSource);
	
	/**
	 * 功能：获取分类图片
	 * @param dCateIconCode 码
	 * @return Image对象
	 */
	public static native Image POIServiceGetImage(int poiservice, int dCateIconCode);
	
	/**
	 * 功能：释放图片内存
	 * @param pImage 对象
	 */
	public static native void POIServiceFreeImage(Image pImage);
}
