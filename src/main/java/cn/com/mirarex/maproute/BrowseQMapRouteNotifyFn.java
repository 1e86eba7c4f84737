package cn.com.mirarex.maproute;

import cn.com.mirarex.api.Image;

/**
 * Callback interface for route notifications. There is one overload for integer payloads and one
 * for image payloads.
 */
public interface BrowseQMapRouteNotifyFn {

	/**
	 * Notify codes run 0 to 7 in steps of one from BQMRN_REQUEST. Changing this base shifts every
	 * code after it.
	 */
	static public int BQMRN_REQUEST = 0; /* 请求数据 */
	static public int BQMRN_UPDATE = BQMRN_REQUEST + 1; /* 更新数据(一般在请求之后) */
	static public int BQMRN_REDRAW = BQMRN_REQUEST + 2; /* 重绘 */
	static public int BQMRN_START = BQMRN_REQUEST + 3; /* 导航开始() */
	static public int BQMRN_ERROR = BQMRN_REQUEST + 4; /* 导航出错() */
	static public int BQMRN_RC_UPDATE = BQMRN_REQUEST + 5; /* 更新数据(一般在请求之后) */
	static public int BQMRN_RC_RESPONSE = BQMRN_REQUEST + 6; /* 反馈回头 */
	static public int BQMRN_RC_BODYLEN = BQMRN_REQUEST + 7;

    /* Navi Event Type */
    static public int EEventType_Key_Down				= 0x00;
    static public int EEventType_Key_Up					= 0x01;
	/**
	 * Event codes are grouped by high byte: 0x00xx for keys, 0x01xx for touch (0x100 to 0x102),
	 * and 0x02xx for zoom (0x200 and 0x201).
	 */
	static public int EEventType_Touch_Down				= 0x100;
	static public int EEventType_Touch_Drag				= 0x101;
	static public int EEventType_Touch_Up				= 0x102;
	static public int EEventType_Enlarge				= 0x200;
	static public int EEventType_Reduce					= 0x201;	
	
	// Drive Route Type.
	static public int DrvRouteType_Normal 				= 0x00;		//normal route without real-time traffic
	/**
	 * Route types 0 to 2 mirror the comments beside them.
	 */
	static public int DrvRouteType_RealTime 			= 0x01;		//route adapted with real-time traffic
	static public int DrvRouteType_Combine 				= 0x02;		//route combined of normal and real-time traffic
	
	public void Get_BrowseQMapRouteData(int nEventType, int nData ); 

	public void Get_BrowseQMapRouteData(int nEventType, Image nData );
}
