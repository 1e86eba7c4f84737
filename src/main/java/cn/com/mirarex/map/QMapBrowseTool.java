/*
 * Native browse-tool entry points, addressed by the int handle that QMapBrowseToolCreate returns
 * from a map handle. QMapTool owns one such handle and forwards each of its methods here.
 */
package cn.com.mirarex.map;

public class QMapBrowseTool
{	
	public static native int QMapBrowseToolCreate(int hball);

	public static native void QMapBrowseToolDestroy(int hbrowseTool);

	public static native boolean QMapBrowseTool_MapSize(int hbrowseTool, int dwMapWidth, int dwMapHeight, cn.com.mirarex.map.Point ptCenter);

	public static native void QMapBrowseTool_SpeedGrade(int hbrowseTool, int dwSpeedGrade);

	/**
	 * Hands pvUser to native code; the callback target itself is set separately in
	 * BrowseVMapNotifyAdapter.
	 */
	public static native void QMapBrowseTool_Notify(int hbrowseTool, Object pvUser);

	public static native void QMapBrowseToolHandle(int hbrowseTool, int dwEventType, int dwParam1, int dwParam2);

	public static native void QMapBrowseToolStart(int hbrowseTool, int dwScaleID, Position posEarth, cn.com.mirarex.map.Point ptViewOrg, int wZoomRatio);

	public static native void QMapBrowseToolStop(int hbrowseTool);

	public static native void QMapBrowseToolReStart(int hbrowseTool);
	
	public static native int MapBrowseToolMatchRadiusScaleID(int hbrowseTool, int dwDistance);
	
	public static native void QMapBrowseToolMoveMap(int hbrowseTool, Position posCenter);
}
