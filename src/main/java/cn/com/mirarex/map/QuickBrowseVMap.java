/*
 * Declares the Java side of a map view as native static methods, so no method here has a Java body
 * and no state is kept in Java. QuickBrowseVMapCreate returns an int, and most other methods take
 * an int named hmap as their first argument. Setters configure the view, getters read POIs,
 * scales, coordinates and road-condition events, and QuickBrowseVMapGetImage returns the rendered
 * Image. Several enumerations share one shape: Start, then Count, then a per-index get, then End.
 */
package cn.com.mirarex.map;

import cn.com.mirarex.api.Image;

public class QuickBrowseVMap {
	/**
	 * The listener is passed here as an int, whereas QuickBrowseVMap_Notify takes it as an Object.
	 */
	public native static int QuickBrowseVMapCreate(int htask, int notifyfn);
	public native static void QuickBrowseVMapDestroy(int hmap);
	public native static boolean QuickBrowseVMapStart(int hmap);
	public native static void QuickBrowseVMapStop(int hmap);
	public native static boolean QuickBrowseVMapReset(int hmap);
	
	public native static void QuickBrowseVMap_Notify(int hmap, Object notifyfn);
	public native static void QuickBrowseVMap_ShowPOIName(int hmap, boolean isshowpoiname);
	public native static boolean QuickBrowseVMap_PaletteStyle(int hmap, int style);
	public native static boolean QuickBrowseVMap_MapSize(int hmap, int width, int height);
	public native static void QuickBrowseVMap_MeshRedrawCount(int hmap, int MeshPerServer);
	/**
	 * poitype and count are passed separately, so Java does not check that count matches
	 * poitype.length.
	 */
	public native static boolean QuickBrowseVMap_POIType(int hmap, int[] poitype, int count);
	public native static boolean QuickBrowseVMap_RoadConditionMapStyle(int hmap, boolean mapstyle);
	public native static boolean QuickBrowseVMap_RoadConditionType(int hmap, int retype);
	public native static boolean QuickBrowseVMap_Memory(int hmap, int image, int mesh, int map1, int map2);
	
	/**
	 * POI names are read one at a time by index, alongside the total from
	 * QuickBrowseVMapGetPOICount.
	 */
	public native static String QuickBrowseVMapGetPOI(int hmap, int index);
	public native static int QuickBrowseVMapGetPOICount(int hmap);
	
	public native static int QuickBrowseVMapGetPOIBaseTypeCount(int hmap);
	public native static String QuickBrowseVMapGetPOIType(int hmap, int index);
	public native static int QuickBrowseVMapGetPOITypeCount(int hmap);
	
	/**
	 * Sub-types are addressed by a type index plus a sub-index, and QuickBrowseVMapGetSubPOICount
	 * takes only the type index, so the count is per type.
	 */
	public native static String QuickBrowseVMapGetSubPOIType(int hmap, int index, int subindex);
	public native static int QuickBrowseVMapGetSubPOICount(int hmap, int index);
	
	
	/**
	 * Position, Point and zoom level go in as Java objects and an Image comes back; the calls
	 * below convert between Point and Position in both directions.
	 */
	public native static Image QuickBrowseVMapGetImage(int hmap, int width, Position position, Point P, int zoomlevel);
	public native static Point QuickBrowseVMapGetImageCenter(int hmap);
	public native static Position QuickBrowseVMapImageToEarth(int hmap, Point p);
	public native static Point QuickBrowseVMapEarthToImage(int hmap, Position p);
	public native static int QuickBrowseVMapMatchScreenDistance(int hmap, Position p, int screendistance);
	public native static Position QuickBrowseVMapGetEarthCenter(int hmap);
	public native static int QuickBrowseVMapGetZoomRatio(int hmap);
	
	public native static int QuickBrowseVMapGetScaleID(int hmap);
	public native static int QuickBrowseVMapGetScaleNum(int hmap);
	public native static MapScale QuickBrowseVMapGetScale(int hmap, int index);
	public native static void QuickBrowseVMapMatchScaleID(int hmap, int left, int right);
	public native static int QuickBrowseVMapGetMapSize(int hmap);
	
	public native static boolean QuickBrowseVMapIsBusy(int hmap);
	public native static RGB QuickBrowseVMapGetBGColor(int hmap);
	
	public native static int QuickBrowseVMapGetRoadConditionType(int hmap);
	public native static boolean QuickBrowseVMapGetRoadConditionMapStyle(int hmap);
	public native static Image QuickBrowseVMapGetEventIcon(int hmap, int index);
	public native static RoadConditionEvent QuickBrowseVMapGetEnumEvent(int hmap, int index);
	/**
	 * Unlike the style, theme and interactive enumerations, Count, GetEnumEvent and End take hmap,
	 * so the int returned here is not what those calls take.
	 */
	public native static int QuickBrowseVMapEnumEventStart(int hmap, Rectangle mapviewrect);
	public native static int QuickBrowseVMapEnumEventCount(int hmap);
	public native static void QuickBrowseVMapEventEnumEnd(int hmap);
	public native static boolean QuickBrowseVMapGetLabelStatus(int hmap);
	public native static void QuickBrowseVMapAddProVersion(int hmap, String psubname);
	
	public native static MapVersion QuickBrowseVMapGetVersion(int hmap);
	/**
	 * Takes no handle, so it can be called without a map from QuickBrowseVMapCreate.
	 */
	public native static String QuickBrowseVMapGetMapUpdataInfo();
	
	public native static int QuickBrowseVMapGetMapStyle(int hmap);
	public native static String QuickBrowseVMapGetRectName(int hmap, Rectangle rect, int type);
	public native static boolean QuickBrowseVMapTestRoadCondition(int hmap, Position p);
	
	/**
	 * Takes no map handle; the count, per-index and end calls take an int named hstylecb in place
	 * of hmap.
	 */
	public native static int QuickBrowseVMapEnumStyleStart();
	public native static int QuickBrowseVMapEnumStyleCount(int hstylecb);
	public native static MapStyle QuickBrowseVMapEnumStyle(int hstylecb, int index);
	public native static void QuickBrowseVMapEnumStyleEnd(int hstylecb);
	
	/**
	 * Scoped by a Rectangle; the count, get, end and icon calls take hthemecb rather than hmap.
	 */
	public native static int QuickBrowseVMapEnumThemeStart(int hmap, Rectangle rect);
	public native static int QuickBrowseVMapEnumThemeCount(int hthemecb);
	public native static MapThemeArray QuickBrowseVMapGetEnumTheme(int hthemecb, int index);
	public native static void QuickBrowseVMapEnumThemeEnd(int hthemecb);
	public native static Image QuickBrowseVMapGetThemeIcon(int hthemecb, int iconid);
	
	/**
	 * Same shape as the theme enumeration with hinteractcb, except
	 * QuickBrowseVMapGetInteractRCDirIcon takes hmap.
	 */
	public native static int QuickBrowseVMapEnumInteractRCStart(int hmap, Rectangle rect);
	public native static int QuickBrowseVMapEnumInteractRCCount(int hinteractcb);
	public native static InteractRoadCondition QuickBrowseVMapGetEnumInteractRC(int hinteractcb, int index);
	public native static Image QuickBrowseVMapGetInteractRCIcon(int hinteractcb, int index);
	public native static Image QuickBrowseVMapGetInteractRCDirIcon(int hmap, int index);
	public native static void QuickBrowseVMapEnumInteractRCEnd(int hinteractcb);
	/**
	 * As with QuickBrowseVMap_POIType, the array and count travel separately without a Java check.
	 */
	public native static boolean QuickBrowseVMapAddThemeType(int hmap, String[] theme, int count);
	
	
	
	
}
