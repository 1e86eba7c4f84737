package cn.com.mirarex.poiservice;

import cn.com.mirarex.api.Image;

public class POIService {
	/**
	 * Set only by POIServiceCreate and passed unchanged to every POIServiceJni call.
	 */
	private int poiService;									// JNI POISERVICE信息指针
	
	/** 请求标识：*/
	public static final int NONE	   		    = 1000;		//空
	/**
	 * These request codes have the same values as those in RequestTypeEvent, so change both
	 * together.
	 */
	public static final int AROUNDKW_REQUEST    = 1001;  	//周边点检索关键字
	public static final int POSKW_REQUEST	    = 1002;		//点检索关键字
	public static final int CITYCODEKW_REQUEST  = 1003;		//城市检索关键字
	public static final int KW_REQUEST		    = 1004;		//当前视野检索关键字
	public static final int TYPE_REQUEST        = 1005;		//POI类型检索
	public static final int POIGID_REQUEST		= 1006;		//POIGID检索请求
	public static final int POI_MAPCITY_REQUEST = 1007;		//POI第三方检索城市黄页请求
	
	/** 请求返回结果类型*/
	public static final int POIGID_NONE     = 0;			//异常情况无回调信息
	/**
	 * Result kinds reported for a POIGID request; POIGID_NONE means no callback data came back.
	 */
	public static final int POIGID_POI      = 1;			//POI回调消息类型
	public static final int POIGID_ADDRESS  = 2;			//道路回调消息类型
	public static final int POIGID_POIUSER  = 3;			//用户信息回调消息类型
	public static final int POIGID_RESULT   = 4;			//POI错误消息
	
	/** 错误码 */
	public static final int EC_NONE          = 0;
	public static final int EC_NET_ERR       = 1;
	public static final int EC_CLIENT_ERR    = 2;
	public static final int EC_END_ERR       = 3;
	public static final int EC_NOCOUNT_ERR   = 4;
	public static final int EC_CLIENT_PARAM_ERR = 5;
	public static final int EC_READ_INDEX_ERR   = 6;
	public static final int EC_ANALYSIS_ERR     = 7;
	public static final int EC_OTHER_ERR        = 8;
	
	/**
	 * 功能：POI算法接口构造函数；
	 * @param pVersion：版本标识；
	 */
	public POIService(String pVersion) {
		// Stores the handle in poiService, which all other methods depend on.
		POIServiceCreate(pVersion);
	}
	
	/* POIService 消息的回调接口 */
	public static final int POISN_DONE 				  = 0;		//已结束
    /**
     * These have the same values as PSN_DONE, PSN_REQUESTING and PSN_ERROR in POISearchNotifyFn.
     */
    public static final int POISN_REQUESTING          = 1;		//请求中
    public static final int POISN_ERROR               = 2;		//错误
	
    /**
     * This overwrites poiService, so call POIServiceDestroy first before calling it again on the
     * same instance.
     */
    public void POIServiceCreate(String pVersion) {
    	poiService = POIServiceJni.POIServiceCreate(pVersion);
    }
    
    public void POIServiceDestroy() {
    	POIServiceJni.POIServiceDestroy(poiService);
    }
    
    /**
	 * 功能：注册/反注册这个消息;
	 * @param poiServiceNotifyFn！=null 注册，poiServiceNotifyFn==null反注册;
	 */
    public void POIServiceNotify(POIServiceNotifyFn poiServiceNotifyFn) {
    	// The callback object goes straight to native code, so unlike POISearch each instance
    	// keeps its own callback.
    	POIServiceJni.POIServiceNotify(poiService, poiServiceNotifyFn);
    }
    
    /**
	 * 功能：设置请求的结果的起始和结束index；
	 * @param nIndexDistance：请求索引跨度；
	 */
    public boolean POIServiceSetStartEndIndex(int nIndexDistance) {
    	return POIServiceJni.POIServiceSetStartEndIndex(poiService, nIndexDistance);
    }
    
    /**
	  * 功能：POI周边点检索关键字请求；
	  * @param pKeyWord :检索关键字；
	  * @param lon :点经，输入点或者在屏幕上点经值
	  * @param lat :点纬，输入点或者在屏幕上点纬值
	  * @param nPOIServiceRadius :检索半径
	  * @param bPointList：返回的结果列表是否是全地图检索；
	  * @return true：请求成功；
	  */
    public boolean POIServiceKeyWordRequestByAround(String pKeyWord, int lon, int lat,
		    int nPOIServiceRadius, int nCurrentLon, int nCurrentLat, boolean bPointList) {
    	// lon and lat are the search centre. nCurrentLon and nCurrentLat are the current position,
    	// and per POIServiceJni, 0,0 there means a map search.
    	return POIServiceJni.POIServiceKeyWordRequestByAround(poiService, pKeyWord, lon, lat, nPOIServiceRadius, nCurrentLon, nCurrentLat, bPointList);
    }
    
    /**
	  * 功能：POI点检索关键字请求；
	  * @param pKeyWord :检索关键字；
	  * @param bPointList：返回的结果列表是否是全地图检索；
	  * @return true：请求成功；
	  */
    public boolean POIServiceKeyWordRequest(String pKeyWord, boolean bPointList) {
    	return POIServiceJni.POIServiceKeyWordRequest(poiService, pKeyWord, bPointList);
    }
    
    /**
	  * 功能：POI点检索关键字请求；
	  * @param pKeyWord :检索关键字；
	  * @param lon :点经，输入点或者在屏幕上点经值
	  * @param lat :点纬，输入点或者在屏幕上点纬值
	  * @param bPointList：返回的结果列表是否是全地图检索；
	  * @return true：请求成功；
	  */
    public boolean POIServiceKeyWordRequestByPos(String pKeyWord, int lon, int lat,
		    int nCurrentLon, int nCurrentLat, boolean bPointList) {
    	// Takes the same centre and current-position pairs as the around search, but without a
    	// radius.
    	return POIServiceJni.POIServiceKeyWordRequestByPos(poiService, pKeyWord, lon, lat, nCurrentLon, nCurrentLat, bPointList);
    }
    
    /**
	  * 功能：POI城市检索关键字请求；
	  * @param pKeyWord :检索关键字；
	  * @param nCityCode：城市编码
	  * @param bPointList：返回的结果列表是否是全地图检索；
	  * @return true：请求成功；
	  */
    public boolean POIServiceKeyWordRequestByCityCode(String pKeyWord, int nCityCode,
    		int nCurrentLon, int nCurrentLat, boolean bPointList) {
    	// The city is selected by code, and the current position is still passed for the results.
    	return POIServiceJni.POIServiceKeyWordRequestByCityCode(poiService, pKeyWord, nCityCode, nCurrentLon, nCurrentLat, bPointList);
    }
    
    /**
     * 功能：获取下一组检索索引数据；
     *@return true：请求成功；
     */
    public boolean POIServiceGetNextGroupData() {
    	return POIServiceJni.POIServiceGetNextGroupData(poiService);
    }
    
    /**
     * 功能：获取上一组检索索引数据；
     *@return true：请求成功；
     */
    public boolean POIServiceGetFrontGroupData() {
    	return POIServiceJni.POIServiceGetFrontGroupData(poiService);
    }
    
    /**
	 * 功能：获取总信息条数；
	 * POIQRRsData 包括总点的个数；
	 * POIQRRsDataList 包括快速检索类型子信息；
	 * @note 注意，所有POI消息回调回应之后才能获取
	 */
    public int POIServiceGetTotal() {
       return POIServiceJni.POIServiceGetTotal(poiService);
    }
    
    /**
     * 功能：获取该次搜索的组信息条数；
     * @note 注意，所有POI消息回调回应之后才能获取
     */
    public int POIServiceGetCount() {
    	return POIServiceJni.POIServiceGetCount(poiService);
    }
    
	/**
	 * 功能：查询是否处于消息处理中；
	 * @return TRUE:POI消息进行中；FALSE:POI消息处理结束；
	 */
    public boolean POIServiceIsBusy() {
    	return POIServiceJni.POIServiceIsBusy(poiService);
    }
    
	/**
	 * 功能：POI消息取消；
	 */
    public void POIServiceCancel() {
    	POIServiceJni.POIServiceCancel(poiService);
    }
    
   /**
	 * 功能：用户信息传递给POI模块，user类型的点存在设置的selflon,selflat周围，按照,循环分成多个string;
	 * @param pUid：用户唯一ID
	 * @param selflon, 当前位置用户的经纬度
	 */
    public void POIService_UserInfor(String pUid,int selflon, int selflat){
    	// pUid reaches native code as the pEpl argument.
    	POIServiceJni.POIService_UserInfor(poiService, pUid, selflon, selflat);
    }
    
	/**
	 * 功能：清除POI缓存；
	 */
    public void POIServiceCleanCache() {
    	POIServiceJni.POIServiceCleanCache(poiService);
    }
    
	/**
	 * 功能：POI消息结果子信息获取；
	 * @param pdwNum：指定显示数量，0为所有项，非0指定查询数量；
	 * @return POIQRRsDataList列表
	 */
    public POIQRRsDataList[] POIServiceGetQRRsData(int pdwNum) {
    	return POIServiceJni.POIServiceGetQRRsData(poiService, pdwNum);
    }
    
    /**
	 * 功能：追加POI查询类型简写
	 */
    public void POIServiceAddQRType(String pQRLevelVaule,boolean bQRTypeIsStart) {
    	POIServiceJni.POIServiceAddQRType(poiService, pQRLevelVaule, bQRTypeIsStart);
    }
	
	/**
	 * 功能：POI类型检索接口
	 * @param pKeyWord :快速检索的类型的快速检索字符串，比如"美食"，“加油”，"银行"；
	 * @param lon :点经，输入点或者在屏幕上点经值
	 * @param lat :点纬，输入点或者在屏幕上点纬值
	 * @param nPOIServiceRadius :检索半径
	 * @param bPointList：返回的结果列表是否是全地图检索；
	 * @return true:请求成功；
	 */
    public boolean POIServiceTypeRequest(String pKeyWord, int nCityCode, int lon, int lat,
		    int nPOIServiceRadius, int nCurrentLon, int nCurrentLat, boolean bPointList) {
    	// Takes both a city code and a centre point, together with a radius and the current
    	// position.
    	return POIServiceJni.POIServiceTypeRequest(poiService, pKeyWord, nCityCode, lon, lat, nPOIServiceRadius, nCurrentLon, nCurrentLat, bPointList);
    }
    
    /**
	 * 功能：按照POIGID检索
	 * @param poigid：POI点消息回调中获取的POIGID；
	 * @param nSource：POI数据来源；
	 * @return true:请求成功；
	 */
    public boolean POIServicePOIGIDRequest(int poigid, int nSource) {
    	// POIServiceBasicData.poigid is a long, so callers must cast it to int to call this;
    	// values outside the int range lose their high bits.
    	return POIServiceJni.POIServicePOIGIDRequest(poiService, poigid, nSource);
    }
    
    /**
	 * 功能：获取分类图片
	 * @param dCateIconCode 码
	 * @return Image对象
	 */
    public Image POIServiceGetImage(int dCateIconCode) {
    	// Image memory from this call is released through POIServiceJni.POIServiceFreeImage.
    	return POIServiceJni.POIServiceGetImage(poiService, dCateIconCode);
    }
}
