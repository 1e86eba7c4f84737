/*
 * Defines the listener that BrowseVMapNaviNotifyAdatper calls, with an int overload and an Object
 * overload, plus the request-type and value codes passed through it.
 */
package cn.com.mirarex.mapnavi;

public interface BrowseVMapNaviNotifyFn {
	/**
	 * The BVMNN_ codes here and below run from 0x0000 to 0x001A without repeats. 0x000F is
	 * declared after 0x0010, and the traffic codes 0x0015 to 0x0019 are placed further down.
	 */
	public static final int BVMNN_REQUEST = 0x0000;
	public static final int BVMNN_REDRAW = 0x0001;
	public static final int BVMNN_UPDATE = 0x0002;
	public static final int BVMNN_ERROR = 0x0003;

	public static final int BVMNN_ROUTENAME = 0x0004;
	
	public static final int BVMNN_DIRECTION = 0x0005;
	public static final int BVMNN_RESTDISTANCE = 0x0006;
	
	public static final int BVMNN_PLAY = 0x0007;
	public static final int BVMNN_PROMPT = 0x0008;
	public static final int BVMNN_SERVICE_AERO = 0x0009;
	public static final int BVMNN_TRAFFIC_LIGHT = 0x000A;
	
	public static final int BVMNN_NAVI_START = 0x000B;
	public static final int BVMNN_NAVI_RESTART = 0x000C;
	public static final int BVMNN_NAVI_OFFROUTE = 0x000D;
	public static final int BVMNN_NAVI_FINISH = 0x000E;
	public static final int BVMNN_CROSS_ZOOMOUT = 0x0010;
	public static final int BVMNN_NEXTROUTENAME = 0x000F;
	
	public static final int BVMNN_CIRCUMVENT = 0x0011;
	public static final int BVMNN_DATACONFIGURATION = 0x0012;
	public static final int BVMNN_RESPONSE = 0x0013;
	public static final int BVMNN_BODYLEN = 0x0014;
	public static final int BVMNN_HUDGPS = 0x001A;
	
	/**
	 * The TRAFFIC_ and BrowseVMapSpeed_ values reuse 0 to 4, so they form a value space separate
	 * from the BVMNN_ request types.
	 */
	public static final int TRAFFIC_NO_STATE = 0x0000;
	public static final int TRAFFIC_GREEN = 0x0001;
	public static final int TRAFFIC_YELLOW = 0x0002;
	public static final int TRAFFIC_RED = 0x0003;
	
	public static final int BrowseVMapSpeed_1X = 0x0000;
	public static final int BrowseVMapSpeed_2X = 0x0001;
	public static final int BrowseVMapSpeed_4X = 0x0003;
	public static final int BrowseVMapSpeed_MAX = 0x0004;
	
	public static final int BVMNN_TRAFF_REQUEST = 0x0015;
	public static final int BVMNN_TRAFF_RESPONSE = 0x0016;
	public static final int BVMNN_TRAFF_BODYLEN = 0x0017;
	public static final int BVMNN_TRAFF_ERROR = 0x0018;
	public static final int BVMNN_TRAFF_DONE = 0x0019;
	
	/**
	 * The high byte groups these codes: 0x00 for keys, 0x01 for touch, 0x02 for enlarge and
	 * reduce.
	 */
	public static final int TControlEventType_Key_Down =0x0000, 
		TControlEventType_Key_Up =0x0001, 
		TControlEventType_Touch_Down =0x0100,
		TControlEventType_Touch_Drag=0x0101,
		TControlEventType_Touch_Up=0x0102,
		TControlEventType_Enlarge=0x0200,
		TControlEventType_Reduce=0x0201;
	
	/**
	 * Which overload runs depends on the static type of the second argument where the adapter
	 * calls it.
	 */
	public void Get_BrowseVMapNaviData(int nRequestType, int uData);
	public void Get_BrowseVMapNaviData(int nRequestType, Object pVoid);
}
