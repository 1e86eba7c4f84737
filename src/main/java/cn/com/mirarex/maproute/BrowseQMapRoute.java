/*
 * Declares static native methods, so each call crosses JNI into native code and there are no Java
 * bodies to read. Most methods take, as their first argument, an int handle from
 * BrowseQMapRouteCreate or BrowseQMapRouteCreateWithMap, and that handle should reach
 * BrowseQMapRouteDestroy last. Three methods take no handle: the navigation type, added info and
 * INFO directory calls. Results come back as returned objects such as Image, Position, MapScale or
 * RoadConditionEvent, or as plain int and boolean values.
 */
package cn.com.mirarex.maproute;

import cn.com.mirarex.api.Image;
import cn.com.mirarex.map.MapScale;
import cn.com.mirarex.map.MapVersion;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.map.RGB;
import cn.com.mirarex.map.Rectangle;
import cn.com.mirarex.map.RoadConditionEvent;

public class BrowseQMapRoute {
	/**
	 * bIndexEnabled is an int rather than a boolean, unlike the flags elsewhere; the returned int
	 * is the handle the other methods expect.
	 */
	public native static int BrowseQMapRouteCreate(int nWidth,int nHeight, int bIndexEnabled,String pCfgDir);

	/**
	 * Takes an existing handle and the same int flag, and returns another handle.
	 */
	public native static int BrowseQMapRouteCreateWithMap(int handle, int bIndexEnabled);

	/**
	 * The final call for a handle; nothing else should receive that value afterwards.
	 */
	public native static void BrowseQMapRouteDestroy(int handle);

	public native static void BrowseQMapRouteSetRequestType(int handle, boolean bPNBrow);
	public native static void BrowseQMapRouteSetViewType(int handle, boolean bViewType);
	public native static boolean BrowseQMapRouteIsBusy(int handle);

	/**
	 * Static and handle-free: the route type and the three flags are its only inputs.
	 */
	public native static int BrowseQMapRouteGetNavigationType(int nDrvBrowRouteType, boolean bEnableVoice, 
			boolean bEnablePOI, boolean bHasRealTraffic);

	public native static void BrowseQMapRouteDestroyINFODir();

	public native static void SetQMapRoute_BrowRouteType(int handle, int nBrowRouteType);

	/**
	 * Needs no handle; the four identifiers go in and a string comes back.
	 */
	public native static String BrowseQMapRouteGetAddedInfo(String pNaviDogID, String pCRC,
			String pVersion, long poigid);

	public native static boolean BrowseQMapRouteGetRoadConditionMapStyle( int handle);

	public native static boolean BrowseQMapRoute_RoadConditionMapStyle(int handle, boolean bGrayMap);	

	public native static void BrowseQMapRoute_ShowPOIName(int handle, boolean bShowPOIName);
	public native static boolean BrowseQMapRouteReset(int handle);
	
	/**
	 * The width, center position, image point and scale ID are passed in with each call.
	 */
	public native static Image BrowseQMapRouteGetImage(int handle,int nWidth,
			Position pPstCenter, Point pPntCenter, int nScaleID);

	public native static int BrowseQMapRouteGetScaleID(int handle);
	public native static Position BrowseQMapRouteGetEarthCenter(int handle);
	public native static Point BrowseQMapRouteGetImageCenter(int handle);

	public native static int BrowseQMapRouteGetZoomRatio(int handle);
	public native static String BrowseQMapRouteGetRectName(int handle, Rectangle pRect, int nType);

	public native static int BrowseQMapRouteGetPOICount(int handle);
	public native static String BrowseQMapRouteGetPOI(int handle, int nId);

	public native static int BrowseQMapRouteGetPOITypeCount(int handle);
	public native static String BrowseQMapRouteGetPOIType(int handle, int  nId);
	public native static int BrowseQMapRouteGetPOIBaseTypeCount(int handle);

	public native static int BrowseQMapRouteGetSubPOICount(int handle, int nPOIId);
	public native static String BrowseQMapRouteGetSubPOIType(int handle, int nPOIId, int nSubId);

	/**
	 * The array and nCount travel as separate values, so the caller keeps nCount within
	 * pIds.length.
	 */
	public native static boolean BrowseQMapRoute_POIType(int handle, int []pIds, int nCount);

	public native static RGB BrowseQMapRouteGetBGColor(int handle);

	public native static void BrowseQMapRouteMatchScaleID(int handle, int nSrcScaleID, int nDstScaleID);

	public native static int BrowseQMapRouteGetScaleNum(int handle);
	public native static MapScale BrowseQMapRouteGetScale(int handle, int nScaleID);

	public native static MapVersion BrowseQMapRouteGetVersion(int handle);	
	public native static void BrowseQMapRoute_MeshRedrawCount(int handle, int nCount);
	public native static Position BrowseQMapRouteImageToEarth(int handle, Point pPnt);
	public native static Point BrowseQMapRouteEarthToImage(int handle, Position pPst);

	public native static void BrowseQMapRouteStop(int handle);	
	public native static boolean BrowseQMapRouteHasRealtimeTraffic(int handle, Position pPstStart, Position pPstEnd);

	public native static boolean BrowseQMapRouteGetLabelStatus(int handle);

	public native static void BrowseQMapRouteGetMapSize(int handle, int nWidth, int nHeight);	
	public native static boolean BrowseQMapRoute_TestRoadCondition(int handle, Position pPst);
	//-------------------------------------------------------------------------------
	public native static boolean BrowseQMapRouteStart(int handle);	
	/**
	 * Takes the start and end positions, navigation type, two strings and a route type together in
	 * a single call.
	 */
	public native static void BrowseQMapRoute_Route(int handle, Position pPstStart, Position pPstEnd, int nNavigationType, 
			String pMobileID, String pAddedInfo,  int nRouteType);	
	public native static int BrowseQMapRouteGetRouteDistance(int handle);	
	
	public native static Position BrowseQMapRouteGetPositionStart(int handle);
	public native static Position BrowseQMapRouteGetPositionEnd(int handle);

	/* 获取预计的距离 */
	public native static int BrowseQMapRouteGetPlanDistance(int handle,boolean hasRealTraffic);
	/* 获取预计的用时 */
	public native static int BrowseQMapRouteGetPlanDuration(int handle,boolean hasRealTraffic);
	
	public native static boolean BrowseQMapRoute_MapSize(int handle, int nWidth, int nHeight);	
	public native static boolean BrowseQMapRoute_Memory(int handle, int dwMeshWidth, int dwMeshHeight, int wMaxMemoryCount, int wMaxFileCount);
	public native static void  BrowseQMapRoute_Notify(int handle, Object pUser);	
	public native static boolean BrowseQMapRoute_RoadConditionType(int handle, int RCType);
	public native static int BrowseQMapRouteGetRoadConditionType(int handle);	
	/**
	 * Returns an int for the started enumeration; the count, get and end calls below each take an
	 * int first.
	 */
	public native static int BrowseQMapRouteEnumEventStart(int handle, Rectangle pRect);
	
	public native static int BrowseQMapRouteEnumEventCount(int handle);
	public native static RoadConditionEvent BrowseQMapRouteGetEnumEvent(int handle, int id);
	public native static void BrowseQMapRouteEventEnumEnd(int handle);

    public native static Image BrowseQMapRouteGetEventIcon(int handle, int eventIconID);
}
