/*
 * Wraps a native route-map engine behind one integer handle, bqm, which BrowseQMapRoute returns
 * when the object is built. Nearly every instance method passes its arguments plus that handle to
 * the same-named static BrowseQMapRoute call and returns the result unchanged. Routing, image
 * rendering, coordinate conversion, POI lookups and road-condition queries therefore all act on
 * one engine instance. A few calls (navigation type, added info, INFO directory removal) take no
 * handle at all. Road-condition events are read through a second handle, rce, which exists from
 * CreateRouteEmumEvent until BrowseQMapRouteEventEnumEnd.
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

public class QMapRoute
{
	/**
	 * Handle from the create call, passed first to every per-instance native call; QMapRouteTool's
	 * constructor reads it directly, so it must be set before a tool is built and must stay
	 * reachable from that class.
	 */
	public int bqm;

	/**
	 * Creates a new engine from a pixel size, a navitype int such as NaviTypeDrv (0) or
	 * NaviTypeWlk (1) below, and a version string.
	 */
	public QMapRoute(int nWidth, int nHeight, int navitype, String pversion)
	{
		bqm = BrowseQMapRoute.BrowseQMapRouteCreate(nWidth, nHeight, navitype, pversion);
	}
	
    /**
     * Builds the engine from an existing map handle instead of a width and height.
     */
    public QMapRoute(int pQuickBrowseVMap, int navitype)
	{
		bqm = BrowseQMapRoute.BrowseQMapRouteCreateWithMap(pQuickBrowseVMap, navitype);
	}
    
    /**
     * Does not use bqm, so the result depends only on the four arguments; it is an int of the same
     * kind as the nNavigationType parameter of QMapRoute_Route.
     */
    public int QMapRouteGetNavigationType(int nFirst, boolean bStraightVoiceSimplified, boolean bToll, boolean isTrafic)
    {
    	return BrowseQMapRoute.BrowseQMapRouteGetNavigationType(nFirst, bStraightVoiceSimplified, bToll, isTrafic);
    }
    
    /**
     * Also independent of bqm; the returned string has the same type as the pAddedInfo parameter
     * of QMapRoute_Route.
     */
    public String QMapRouteGetAddedInfo(String pNaviDogID, String pCRC,String pVersion, long poigid)
    {
    	return BrowseQMapRoute.BrowseQMapRouteGetAddedInfo(pNaviDogID, pCRC, pVersion, poigid);
    }
	
	/**
	 * The callback goes to the static BrowseQMapRouteNotifyAdapter first, and only then is this
	 * engine told to notify with pUser. QMapRouteTool passes its callback to the same static
	 * setter, so callbacks from both classes go through one adapter.
	 */
	public void QMapRoute_Notify(BrowseQMapRouteNotifyFn pFn, Object pUser)
	{
		BrowseQMapRouteNotifyAdapter.SetQmapRouteAdapter(pFn);
		BrowseQMapRoute.BrowseQMapRoute_Notify(bqm, pUser);
	}
	
	/**
	 * Every argument is passed through as given, together with this engine's handle.
	 */
	public void QMapRoute_Route(Position pPstStart,Position	pPstEnd, int nDirection, String pMobileID, String pAddedInfo, int nNavigationType)
	{
		BrowseQMapRoute.BrowseQMapRoute_Route(bqm, pPstStart, pPstEnd, nDirection, pMobileID, pAddedInfo, nNavigationType);
	}
	
	public boolean QMapRouteIsBusy()
	{
		return BrowseQMapRoute.BrowseQMapRouteIsBusy(bqm);
	}
	
	public Image QMapRouteGetImage(int nScaleID, Position pPstCenter, Point pPntCenter, int nZoomRatio)
	{		
		return BrowseQMapRoute.BrowseQMapRouteGetImage(bqm, nScaleID, pPstCenter, pPntCenter, nZoomRatio);
	}
	
	public boolean QMapRouteStart()
	{
		return BrowseQMapRoute.BrowseQMapRouteStart(bqm);
	}
	
	public Position QMapRouteGetPositionEnd()
	{
		return BrowseQMapRoute.BrowseQMapRouteGetPositionEnd(bqm);
	}
	
	public Position QMapRouteGetPositionStart()
	{
		return BrowseQMapRoute.BrowseQMapRouteGetPositionStart(bqm);
	}
	
	public int QMapRouteGetRouteDistance()
	{
		return BrowseQMapRoute.BrowseQMapRouteGetRouteDistance(bqm);
	}
	
	public void QMapRouteStop()
	{
		BrowseQMapRoute.BrowseQMapRouteStop(bqm);
	}
	
	/**
	 * bqm keeps its old value afterwards, so any later call on this object, or a QMapRouteTool
	 * built from it, still passes that destroyed handle.
	 */
	public void QMapRouteDestroy()
	{
		BrowseQMapRoute.BrowseQMapRouteDestroy(bqm);
	}
	
	public void QMapRoute_ShowPOIName(boolean bShowPOIName)
	{
		BrowseQMapRoute.BrowseQMapRoute_ShowPOIName(bqm, bShowPOIName);
	}
	
	public boolean QMapRouteReset()
	{
		return BrowseQMapRoute.BrowseQMapRouteReset(bqm);
	}
	
	/**
	 * Takes no handle, so nothing ties its effect to this instance's bqm.
	 */
	public void QMapRouteDestroyINFODir()
	{
		BrowseQMapRoute.BrowseQMapRouteDestroyINFODir();
	}
	
	public void QMapRouteSetRequestType(boolean bBothRoute)
	{
		BrowseQMapRoute.BrowseQMapRouteSetRequestType(bqm, bBothRoute);
	}
	
	public void QMapRouteSetViewType(boolean bPoint)
	{
		BrowseQMapRoute.BrowseQMapRouteSetViewType(bqm, bPoint);
	}
	
	public int QMapRouteGetPlanDistance(boolean bRealtimeTraffic)
	{
		return BrowseQMapRoute.BrowseQMapRouteGetPlanDistance(bqm, bRealtimeTraffic);
	}
	
	public int QMapRouteGetPlanDuration(boolean bRealtimeTraffic)
	{
		return BrowseQMapRoute.BrowseQMapRouteGetPlanDuration(bqm, bRealtimeTraffic);
	}
	
	public boolean QMapRouteHasRealtimeTraffic(Position pPstStart, Position pPsEnd)
	{
		return BrowseQMapRoute.BrowseQMapRouteHasRealtimeTraffic(bqm, pPstStart, pPsEnd);
	}

    public boolean QMapRoute_RoadConditionMapStyle(boolean bGrayMap)
    {
    	return BrowseQMapRoute.BrowseQMapRoute_RoadConditionMapStyle(bqm, bGrayMap);
    }
	
	public boolean QMapRoute_Memory(int dwMeshWidth, int dwMeshHeight, int wMaxMemoryCount, int wMaxFileCount)
	{
		return BrowseQMapRoute.BrowseQMapRoute_Memory(bqm, dwMeshWidth, dwMeshHeight, wMaxMemoryCount, wMaxFileCount);
	}
	
	public void QMapRoute_MeshRedrawCount(int meshRedrawCount)
	{
		BrowseQMapRoute.BrowseQMapRoute_MeshRedrawCount(bqm, meshRedrawCount);
	}
	
	public void QMapRouteGetMapSize(int pMapWidth, int pMapHeight)
	{
		BrowseQMapRoute.BrowseQMapRouteGetMapSize(bqm, pMapWidth, pMapHeight);
	}
	
	public void QMapRoute_TestRoadCondition(Position pos)
	{
		BrowseQMapRoute.BrowseQMapRoute_TestRoadCondition(bqm, pos);
	}
	
    public boolean QMapRoute_RoadConditionType(int RCType)
    { 
    	return BrowseQMapRoute.BrowseQMapRoute_RoadConditionType(bqm, RCType);
    } 
	
	public boolean QMapRouteGetLabelStatus()
	{
		return BrowseQMapRoute.BrowseQMapRouteGetLabelStatus(bqm);
	}

	/**
	 * Handle of the current road-condition event enumeration. It is 0 until CreateRouteEmumEvent
	 * runs, and each new call overwrites it, so end the previous enumeration before starting
	 * another.
	 */
	public int  rce;
	
	/**
	 * Opens an enumeration of road-condition events inside pRect on this engine; the count, get
	 * and end methods below work on the stored rce, not on bqm.
	 */
	public void CreateRouteEmumEvent(Rectangle pRect)
	{
		rce = BrowseQMapRoute.BrowseQMapRouteEnumEventStart(bqm, pRect);
	}
	
	/**
	 * Reports the number of events in the enumeration that rce currently refers to.
	 */
	public int  QMapRouteEnumEventCount()
	{
		return BrowseQMapRoute.BrowseQMapRouteEnumEventCount(rce);
	}
		
	/**
	 * id selects one of the events counted by QMapRouteEnumEventCount in the same enumeration.
	 */
	public RoadConditionEvent QMapRouteGetEnumEvent(int id)
	{
		return  BrowseQMapRoute.BrowseQMapRouteGetEnumEvent(rce, id);
	}
	
	/**
	 * Ends the enumeration that rce refers to, but rce keeps the same value afterwards.
	 */
	public void  BrowseQMapRouteEventEnumEnd()
	{
	    BrowseQMapRoute.BrowseQMapRouteEventEnumEnd(rce);
	}
	
	public Image QMapRouteGetEventIcon(int eventIconID)
	{
		return  BrowseQMapRoute.BrowseQMapRouteGetEventIcon(bqm, eventIconID);
	}
	
	
	public int QMapRouteGetRoadConditionType()
	{
		return BrowseQMapRoute.BrowseQMapRouteGetRoadConditionType(bqm);
	}
	
	public boolean QMapRouteGetRoadConditionMapStyle()
	{
		return BrowseQMapRoute.BrowseQMapRouteGetRoadConditionMapStyle(bqm);
	}
	
	public int QMapRouteGetScaleID()
	{
		return BrowseQMapRoute.BrowseQMapRouteGetScaleID(bqm);
	}
	
	public Position QMapRouteGetEarthCenter()
	{
		return BrowseQMapRoute.BrowseQMapRouteGetEarthCenter(bqm);
	}
	
	public Point QMapRouteGetImageCenter()
	{
		return BrowseQMapRoute.BrowseQMapRouteGetImageCenter(bqm);
	}
	
	public int QMapRouteGetZoomRatio()
	{
		return BrowseQMapRoute.BrowseQMapRouteGetZoomRatio(bqm);
	}
	
	public String QMapRouteGetRectName(Rectangle pRect, int nType)
	{
		return BrowseQMapRoute.BrowseQMapRouteGetRectName(bqm, pRect, nType);
	}
	
	public int QMapRouteGetPOICount()
	{
		return BrowseQMapRoute.BrowseQMapRouteGetPOICount(bqm);
	}
	
	public String QMapRouteGetPOI(int nId)
	{
		return BrowseQMapRoute.BrowseQMapRouteGetPOI(bqm, nId);
	}
	
	public RGB QMapRouteGetBGColor()
	{
		return BrowseQMapRoute.BrowseQMapRouteGetBGColor(bqm);
	}
	
	
	public int  QMapRouteGetScaleNum()
	{
		return BrowseQMapRoute.BrowseQMapRouteGetScaleNum(bqm);
	}
	
	public MapScale QMapRouteGetScale(int nScaleID)
	{
		return BrowseQMapRoute.BrowseQMapRouteGetScale(bqm, nScaleID);
	}
	
	public MapVersion QMapRouteGetVersion()
	{
		return BrowseQMapRoute.BrowseQMapRouteGetVersion(bqm);
	}
	
	public void QMapRouteMatchScaleID(int pScaleID, int pwZoomRatio)
	{
		BrowseQMapRoute.BrowseQMapRouteMatchScaleID(bqm, pScaleID, pwZoomRatio);
	}
	
	public Position QMapRouteImageToEarth(Point pPnt)
	{
		return BrowseQMapRoute.BrowseQMapRouteImageToEarth(bqm, pPnt);
	}
	
	public Point QMapRouteEarthToImage(Position pPst)
	{
		return BrowseQMapRoute.BrowseQMapRouteEarthToImage(bqm, pPst);
	}
	
	public int QMapRouteGetPOITypeCount()
	{
		return BrowseQMapRoute.BrowseQMapRouteGetPOITypeCount(bqm);
	}
	
	public int QMapRouteGetPOIBaseTypeCount()
	{
		return BrowseQMapRoute.BrowseQMapRouteGetPOIBaseTypeCount(bqm);
	}
	
	public String QMapRouteGetPOIType(int id)
	{
		return BrowseQMapRoute.BrowseQMapRouteGetPOIType(bqm, id);
	}
	
	public int   QMapRouteGetSubPOICount(int serialNum)
	{
		return BrowseQMapRoute.BrowseQMapRouteGetSubPOICount(bqm, serialNum);
	}
	
	public String  QMapRouteGetSubPOIType(int serialNum, int subID)
	{
		return BrowseQMapRoute.BrowseQMapRouteGetSubPOIType(bqm, serialNum, subID);
	}

    public boolean  QMapRoute_POIType(int[] pSerialNum, int count)
    {
    	return BrowseQMapRoute.BrowseQMapRoute_POIType(bqm, pSerialNum, count);
    }
    public void SetQMapRoute_BrowRouteType(int nDrvBrowRouteType)
    {
        BrowseQMapRoute.SetQMapRoute_BrowRouteType(bqm, nDrvBrowRouteType);
    }

	/**
	 * These are plain static ints, not final, so assigning one changes the value every caller
	 * sees.
	 */
	public static int NaviTypeDrv = 0;
	public static int NaviTypeWlk =1;

    /**
     * Four request modes from 0 to 3; RT_AND_RE (3) equals ONLY_RE (1) | ONLY_RT (2).
     */
    public static int NO_REQUEST = 0;
    public static int ONLY_RE = 1;
    public static int ONLY_RT = 2;
    public static int RT_AND_RE = 3;

}
