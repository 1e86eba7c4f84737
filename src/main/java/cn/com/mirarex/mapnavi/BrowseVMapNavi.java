/*
 * Declares native static entry points for route navigation over a map view. They create an
 * instance from an API key, info package and type, feed it a route, and start simulated or real
 * guidance. They also read back the map image, scales, coordinates, POIs and road-condition
 * events. No method has a Java body, so all state lives behind the int passed first, named
 * hBrowseNavi or hmap. BrowseVMapNaviGetAddedInfo, BrowseVMapNaviIsRestartNavi and the two Clean
 * methods take no handle at all.
 */
package cn.com.mirarex.mapnavi;

import cn.com.mirarex.api.Image;
import cn.com.mirarex.map.MapScale;
import cn.com.mirarex.map.MapVersion;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.map.RGB;
import cn.com.mirarex.map.Rectangle;
import cn.com.mirarex.map.RoadConditionEvent;

public class BrowseVMapNavi {

	/**
	 * Unlike QuickBrowseVMapCreate, it also takes an API key, an info package string and a type
	 * int.
	 */
	public native static int  BrowseVMapNaviCreate(int htask, int notifyfn, 
			String szApiKey, String szInfoPackage, int nType);
	public native static void BrowseVMapNaviDestroy(int hBrowseNavi);
	public native static boolean BrowseVMapNaviReset(int hBrowseNavi);
	public native static void BrowseVMapNaviStop(int hBrowseNavi);
	public native static void BrowseVMapNavi_Notify(int hBrowseNavi, Object pnotify);
	
	public native static void BrowseVManpNavi_BrowseRouteViewShowMode(int hBrowseNavi, boolean bisWholeView);

	/**
	 * szarray is a single String, not an array, and num is passed beside it without any Java check
	 * against its length.
	 */
	public native static void BrowseVMapNavi_Route(int hBrowseNavi, 
			Position pRoute, String szarray, String szname, int num);
	/**
	 * Direction and speed are doubles passed through unchanged with the start Position.
	 */
	public native static boolean BrowseVMapNaviSimulateNaviStart(int hBrowseNavi, Position pst, 
			double direc, double speeddc);
	public native static void BrowseVMapNaviGetNextSimulateNaviInfo(int hBrowseNavi);
	
	/**
	 * Takes the same start position, direction and speed shape as the simulated start.
	 */
	public native static boolean BrowseVMapNaviRealNaviStart(int hBrowseNavi, Position pst,
			double direc, double speed);

	public native static void BrowseVMapNavi_BrowseRequestSwitch(int hBrowseNavi, boolean bres);
	
	public native static void BrowseVMapNavi_ShowPOIName(int hBrowseNavi, boolean bshowname);
	public native static boolean BrowseVMapNaviCmpStart(int hBrowseNavi);
	/**
	 * nspeed is a plain int; BrowseVMapNaviNotifyFn declares BrowseVMapSpeed_ values 0, 1, 3 and
	 * 4.
	 */
	public native static void BrowseVMapNavi_BrowseVMapSpeed(int hBrowseNavi, int nspeed);
	
	public native static void BrowseVMapNavi_HUDMode(int hBrowseNavi, boolean bhud);
	public native static void BrowseVMapNavi_CircumventUpdateOrNot(int hBrowseNavi, boolean bupdate);
	
	/**
	 * Static and handle-free: a version, API key, device code and 64-bit map id go in and a String
	 * comes out.
	 */
	public native static String BrowseVMapNaviGetAddedInfo(
			String szversion, String apikey, String deviceCode, long mapid);
	
	public native static boolean BrowseVMapNavi_NotifyRCR(int hBrowseNavi, int rcrType);
	public native static void BrowseVMapNavi_NeedCircumvent(int hBrowseNavi, int needcircumvent);
	public native static void BrowseVMapNavi_DirectionSwitch(int hBrowseNavi, boolean bopen);
	/**
	 * Takes only a Position, with no handle.
	 */
	public native static boolean BrowseVMapNaviIsRestartNavi(Position p1);
	
	public native static int BrowseVMapNaviGetNavigationType(int hBrowseNavi,
								boolean brecommend1, boolean brecommend2, boolean brecommend3);
	public native static int BrowseVMapNaviGetMileage(int hBrowseNavi);
	public native static int BrowseVMapNaviGetTopDirection(int hmap);
	public native static Image BrowseVMapNaviGetImage(int hmap);
	public native static int BrowseVMapNaviGetZoomRatio(int hmap);
	public native static void   BrowseVMapNavi_ZoomSwitch(int hmap, boolean isszoom);
	
	public native static Point BrowseVMapNaviGetImageCenter(int hmap);
	
	public native static boolean GetRequestMod(int hBrowseNavi, int mod, Position center, int steps);
	public native static int BrowseVMapNaviGetAxisScale(int hmap);
	public native static Position BrowseVMapNaviGetEarthCenter(int hmap);
	public native static Position BrowseVMapNaviImageToEarth(int hmap, Point point);
	public native static Point BrowseVMapNaviEarthToImage(int hmap, Position position);
	
	public native static int BrowseVMapNaviGetScaleID(int hmap);
	public native static int BrowseVMapNaviGetScaleNum(int hmap);
	
	public native static MapScale BrowseVMapNaviGetScale(int hmap, int index);
	public native static int BrowseVMapNaviGetOverlookAngle(int hmap);
	
	public native static MapVersion BrowseVMapNaviGetVersion(int hmap);
	public native static String BrowseVMapNaviGetRectName(int hmap, Rectangle rect, int type);
	
	public native static Position BrowseVMapNaviGetPositionStart(int hmap);
	public native static Position BrowseVMapNaviGetPositionEnd(int hmap);
	/**
	 * Java does not tie count to the length of the returned array, so read the array's own length.
	 */
	public native static Position[] BrowseVMapNaviGetPositionList(int hmap, int count);
	
	/**
	 * Unlike QuickBrowseVMap_POIType, poitype here is a single int, not an array.
	 */
	public native static boolean BrowseVMapNavi_POIType(int hmap, int poitype, int count);
	
	public native static boolean BrowseVMapNaviView_Memory(int hmap, int image, int mesh, int map1, int map2);
	public native static String BrowseVMapNaviGetPOI(int hmap, int index);
	public native static int BrowseVMapNaviGetPOICount(int hmap);
	public native static int BrowseVMapNaviGetPOIBaseTypeCount(int hmap);
	/**
	 * This and BrowseVMapNaviGetSubPOIType take a caller byte[] buf as well as returning a String,
	 * and Java neither sizes nor checks buf.
	 */
	public native static String BrowseVMapNaviGetPOIType(int hmap, int index, byte[] buf);
	
	public native static String BrowseVMapNaviGetSubPOIType(int hmap, int index, int subindex, byte[] buf);
	
	public native static int BrowseVMapNaviGetSubPOICount(int hmap, int index);
	public native static int BrowseVMapNaviGetPOITypeCount(int hmap);
	
	public native static boolean BrowseVMapNaviViewStart(int hmap);
	public native static boolean BrowseVMapNaviViewStop(int hmap);
	public native static RoadConditionEvent BrowseVMapNaviViewGetEnumEvent(int hmap, int index);
	/**
	 * Start, Count, GetEnumEvent and End all take hmap, so the enumeration is tied to the map
	 * handle rather than to the returned int.
	 */
	public native static int BrowseVMapNaviViewEnumEventStart(int hmap, Rectangle mapviewrect);
	
	public native static int BrowseVMapNaviViewEnumEventCount(int hmap);
	public native static boolean BrowseVMapNaviView_RoadConditionMapStyle(int hmap, boolean mapstyle);
	public native static boolean BrowseVMapNaviView_RoadConditionType(int hmap, int retype);
	
	public native static Image BrowseVMapNaviViewGetEventIcon(int hmap, int index);
	public native static void BrowseVMapNaviViewEnumEventEnd(int hmap);
	
	public native static void BrowseVMapNaviViewMoveMap(int hmap, Position p1);
	public native static void BrowseVMapNaviViewHandle(int hmap, int mId, int i, int j);
	public native static int BrowseVMapNaviGetRouteDistance(int hmap);
	public native static void BrowseVMapNavi_StopReport(int hmap);
	
	public native static void BrowseVMapNavi_VoiceBusy(int hBrowseNavi, boolean busy);
	
	/**
	 * Static and handle-free, as is BrowseVMapNaviCleanRestartNavi below.
	 */
	public native static void BrowseVMapNaviCleanVoice();
	
	public native static void BrowseVMapNaviCleanRestartNavi();
	
	public native static boolean BrowseVMapNaviIsBusy(int hmap);
	public native static RGB BrowseVMapNaviGetBGColor(int hmap);
	
	public native static void BrowseVMapNavi_MapSize(int hmap, int width, int height);
}
