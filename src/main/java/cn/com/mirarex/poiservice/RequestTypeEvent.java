/*
 * Request kind codes 1000 to 1007, equal to the same-named constants in POIService; the two sets
 * must stay in step.
 */
package cn.com.mirarex.poiservice;

public class RequestTypeEvent {
	/** 请求标识：*/
	public static final int NONE	   		    = 1000;		//空
	public static final int AROUNDKW_REQUEST    = 1001;  	//周边点检索关键字
	public static final int POSKW_REQUEST	    = 1002;		//点检索关键字
	public static final int CITYCODEKW_REQUEST  = 1003;		//城市检索关键字
	public static final int KW_REQUEST		    = 1004;		//当前视野检索关键字
	public static final int TYPE_REQUEST        = 1005;		//POI类型检索
	public static final int POIGID_REQUEST		= 1006;		//POIGID检索请求
	public static final int POI_MAPCITY_REQUEST = 1007;		//POI第三方检索城市黄页请求
}
