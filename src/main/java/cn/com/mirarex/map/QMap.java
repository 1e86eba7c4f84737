/*
 * Instance wrapper over the static native QuickBrowseVMap functions, covering map setup, scale and
 * coordinate conversion, road-condition display and several enumerations. The constructor creates
 * the native map and stores its handle in the static pqm. Every map method passes that handle on,
 * and QMapTool also reads it, so the QMap built most recently owns the handle all of them see.
 * Enumerations follow the order Start, Count, Get by index, End. The event, interact and theme
 * kinds keep their cursor in a field, while the style kind returns its cursor to the caller.
 */
package cn.com.mirarex.map;

import cn.com.mirarex.api.Image;

public class QMap
{
	/**
	 * Cursor from QuickBrowseVMapEnumThemeStart; the theme Count, Get and End calls and the theme
	 * icon getter all use it.
	 */
	private int pTheme = 0;

	/**
	 * Named request kinds; numerically RT_AND_RE equals ONLY_RE | ONLY_RT, 1 | 2 = 3.
	 */
	public static final int NO_REQUEST = 0;
	public static final int ONLY_RE = 1;
	public static final int ONLY_RT = 2;
	public static final int RT_AND_RE = 3;
	public static final int ONLY_IRC = 4;
	/**
	 * Static, so a second QMap replaces it for all instances and for QMapTool; it stays 0 until a
	 * QMap is built.
	 */
	public static int pqm = 0;
	/**
	 * Cursors for the event and interact road-condition enumerations. Each Start overwrites the
	 * previous value without ending it, so run only one enumeration of each kind at a time.
	 */
	private int pEnum = 0;
	private int pInRCEnum = 0;

	public QMap(int ScreenWidth, int ScreenHeight) {
		pqm = cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapCreate(ScreenWidth, ScreenHeight);
	}

	/**
	 * pqm is not reset, so call nothing else on this QMap, or on a QMapTool built from it, after
	 * this.
	 */
	public void QMapDestroy() {
		cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapDestroy(pqm);
	}

	public boolean QMapStart() {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapStart(pqm);
	}

	public void QMapStop() {
		cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapStop(pqm);
	}

	public boolean QMapIsBusy() {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapIsBusy(pqm);
	}

	public boolean QMapReset() {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapReset(pqm);
	}

	public String QMapGetRectName(Rectangle pRect, int type) {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetRectName(pqm, pRect, type);
	}

	public int QMapGetScaleID() {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetScaleID(pqm);
	}

	public Position QMapGetEarthCenter() {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetEarthCenter(pqm);
	}

	public int QMapGetScaleNum() {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetScaleNum(pqm);
	}

	public MapScale QMapGetScale(int dwScaleID) {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetScale(pqm, dwScaleID);
	}

	/**
	 * Converts an image-space Point to an earth Position; QMapEarthToImage does the reverse
	 * conversion.
	 */
	public Position  QMapImageToEarth(Point ptSrc) {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapImageToEarth(pqm, ptSrc);
	}

	public Point QMapEarthToImage(Position posSrc) {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapEarthToImage(pqm, posSrc);
	}

	public void QMapMatchScaleID(int pScaleID, int pwZoomRatio) {
		cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapMatchScaleID(pqm, pScaleID, pwZoomRatio);
	}

	public int QMapMatchScreenDistance(Position posSrc, int dwDistance) {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapMatchScreenDistance(pqm, posSrc, dwDistance);
	}

	public int QMapGetPOITypeCount() {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetPOITypeCount(pqm);
	}

	public int QMapGetPOIBaseTypeCount() {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetPOIBaseTypeCount(pqm);
	}

	public boolean QMap_RoadConditionMapStyle(boolean bGrayMap) {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMap_RoadConditionMapStyle(pqm, bGrayMap);
	}

	public boolean QMap_Memory(int dwMeshWidth, int dwMeshHeight, int wMaxMemoryCount, int wMaxFileCount) {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMap_Memory(pqm, dwMeshWidth, dwMeshHeight, wMaxMemoryCount, wMaxFileCount);
	}

	public void QMap_MeshRedrawCount(int meshRedrawCount) {
		cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMap_MeshRedrawCount(pqm, meshRedrawCount);
	}

	public boolean QMapTestRoadCondition(Position posEarth) {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapTestRoadCondition(pqm, posEarth);
	}

	public boolean QMap_RoadConditionType(int RCType) {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMap_RoadConditionType(pqm, RCType);
	}

	/**
	 * Opens an event enumeration over a rectangle. Follow it with QMapEnumEventCount, then
	 * QMapGetEnumEvent for each id, then QMapEventEnumEnd.
	 */
	public void QMapEnumEventStart(Rectangle pRect) {
		pEnum = cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapEnumEventStart(pqm, pRect);
	}

	public int QMapEnumEventCount() {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapEnumEventCount(pEnum);
	}

	public RoadConditionEvent QMapGetEnumEvent(int id) {
		return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetEnumEvent(pEnum, id);
	}

	public void QMapEventEnumEnd() {
		cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapEventEnumEnd(pEnum);
	}

    public Image QMapGetEventIcon(int eventIconID) {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetEventIcon(pqm, eventIconID);
    }
  
    public int QMapGetRoadConditionType() {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetRoadConditionType(pqm);
    }
  
    public boolean QMapGetRoadConditionMapStyle() {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetRoadConditionMapStyle(pqm);
    }
    
    /**
     * Static native call; unlike its neighbours it does not take the map handle.
     */
    public String QuickBrowseVMapGetMapUpdataInfo() {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetMapUpdataInfo();
    }
    
    /**
     * Follows the same Start, Count, Get, End order as events, with the cursor kept in pInRCEnum.
     */
    public void QuickBrowseVMapEnumInteractRCStart(Rectangle pRect) {
    	pInRCEnum = cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapEnumInteractRCStart(pqm, pRect);
    }
    
    public int QuickBrowseVMapEnumInteractRCCount() {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapEnumInteractRCCount(pInRCEnum);
    }
    
    public InteractRoadCondition QuickBrowseVMapGetEnumInteractRC(int id) {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetEnumInteractRC(pInRCEnum, id);
    }
    
    public void QuickBrowseVMapEnumInteractRCEnd() {
    	cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapEnumInteractRCEnd(pInRCEnum);
    }
    
    public Image QuickBrowseVMapGetInteractRCIcon(int RCIconID) {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetInteractRCIcon(pqm, RCIconID);
    }
    
    public Image QuickBrowseVMapGetInteractRCDirIcon(int RCDirIconID) {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetInteractRCDirIcon(pqm, RCDirIconID);
    }
    
    public boolean QuickBrowseVMap_PaletteStyle(int MapPaletteStyle) {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMap_PaletteStyle(pqm, MapPaletteStyle);
    }
    
    /**
     * The returned cursor belongs to the caller, who passes it to the style Count, EnumStyle and
     * EnumStyleEnd calls; no map handle is needed.
     */
    public int QuickBrowseVMapEnumStyleStart()
    {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapEnumStyleStart();
    }
    
    public int QuickBrowseVMapEnumStyleCount(int pMapStyleEnum) {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapEnumStyleCount(pMapStyleEnum);
    }

    public MapStyle QuickBrowseVMapEnumStyle(int pMapStyleEnum, int id) {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapEnumStyle(pMapStyleEnum, id);
    }
    
    public void QuickBrowseVMapEnumStyleEnd(int pMapStyleEnum) {
    	cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapEnumStyleEnd(pMapStyleEnum);
    }
    
    public int QuickBrowseVMapGetMapStyle() {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetMapStyle(pqm);
    }
    
    public void QuickBrowseVMapAddProVersion(String pProVersion) {
    	cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapAddProVersion(pqm, pProVersion);
    }
      
    /**
     * dwListNum is passed separately from the array and is not compared with select.length here.
     */
    public boolean QuickBrowseVMapAddThemeType(String[] select, int dwListNum) {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapAddThemeType(pqm, select, dwListNum);
    }
      
    /**
     * The theme cursor is kept in pTheme; a new Start replaces it without ending the old one.
     */
    public void QuickBrowseVMapEnumThemeStart(Rectangle pRect) {
    	pTheme = cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapEnumThemeStart(pqm, pRect);
    }
    
    public int QuickBrowseVMapEnumThemeCount() {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapEnumThemeCount(pTheme);
    }
    
    public MapThemeArray QuickBrowseVMapGetEnumTheme(int id) {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetEnumTheme(pTheme, id);
    }
    
    public void QuickBrowseVMapEnumThemeEnd() {
    	cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapEnumThemeEnd(pTheme);
    }
    
    /**
     * Passes the theme cursor rather than the map handle, so call it while a theme enumeration is
     * open.
     */
    public Image QuickBrowseVMapGetThemeIcon(int ThemeIconID) {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetThemeIcon(pTheme,ThemeIconID);
    }

    /**
     * Returns an Image for the given scale id, earth position, view origin and zoom ratio.
     */
    public Image QMapGeImage(int dwScaleID, Position posEarth, Point ptViewOrg, int wZoomRatio) {
    	return cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMapGetImage(pqm, dwScaleID, posEarth, ptViewOrg, wZoomRatio);
    }
  
   	public void QMap_ShowPOIName(boolean bShowPOIName) {
   		cn.com.mirarex.map.QuickBrowseVMap.QuickBrowseVMap_ShowPOIName(pqm, bShowPOIName);
   	}
   }
