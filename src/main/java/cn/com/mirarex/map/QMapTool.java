/*
 * Instance wrapper that creates a native browse tool for the current map and forwards calls with
 * its handle. Call QMapTool_Notify before events arrive so that BrowseVMapNotifyAdapter has a
 * receiver. QMapToolDestroy frees the handle, and nothing resets pTool.
 */
package cn.com.mirarex.map;

public class QMapTool
{
	public final static int BSG_Normal = 0;
	public final static int BSG_Beginner = 1;
	public final static int BSG_Middle = 2;
	public final static int BSG_Advanced = 3;
	private int pTool = 0;
	
	/**
	 * Reads the static QMap.pqm rather than the qMap argument, so the tool binds to whichever QMap
	 * was built last.
	 */
	public QMapTool(QMap qMap) {
		pTool = cn.com.mirarex.map.QMapBrowseTool.QMapBrowseToolCreate(QMap.pqm);
	}
	
	/**
	 * Sets the static notify receiver, which all tools share, before handing pvUser to this tool's
	 * native side.
	 */
	public void QMapTool_Notify(BrowseVMapNotifyFn pfnNofity, Object pvUser) {
		cn.com.mirarex.map.BrowseVMapNotifyAdapter.setNotifyAdapter(pfnNofity);
		cn.com.mirarex.map.QMapBrowseTool.QMapBrowseTool_Notify(pTool, pvUser);
	}

	public boolean QMapTool_MapSize(int dwMapWidth, int dwMapHeight, Point ptCenter) {
		return cn.com.mirarex.map.QMapBrowseTool.QMapBrowseTool_MapSize(pTool, dwMapWidth, dwMapHeight, ptCenter);
	}

	public void QMapTool_SpeedGrade(int dwSpeedGrade) {
		cn.com.mirarex.map.QMapBrowseTool.QMapBrowseTool_SpeedGrade(pTool, dwSpeedGrade);
	}
	
	public void QMapToolStart(int dwScaleID, Position posEarth, Point ptViewOrg, int wZoomRatio) {
		cn.com.mirarex.map.QMapBrowseTool.QMapBrowseToolStart(pTool, dwScaleID, posEarth, ptViewOrg, wZoomRatio);
	}
	
	public void QMapToolStop() {
		cn.com.mirarex.map.QMapBrowseTool.QMapBrowseToolStop(pTool);
	}
	
	public void QMapToolHandle(int dwEventType, int dwParam1, int dwParam2) {
		cn.com.mirarex.map.QMapBrowseTool.QMapBrowseToolHandle(pTool, dwEventType, dwParam1, dwParam2);
	}
	
	public void QMapToolDestroy() {
		cn.com.mirarex.map.QMapBrowseTool.QMapBrowseToolDestroy(pTool);
	}

	public void QMapBrowseToolReStart() {
		cn.com.mirarex.map.QMapBrowseTool.QMapBrowseToolReStart(pTool);
	}
	
	public int MapBrowseToolMatchRadiusScaleID(int dwDistance) {
		return cn.com.mirarex.map.QMapBrowseTool.MapBrowseToolMatchRadiusScaleID(pTool, dwDistance);
	}
	
	public void QMapBrowseToolMoveMap(Position posCenter) {
		cn.com.mirarex.map.QMapBrowseTool.QMapBrowseToolMoveMap(pTool, posCenter);
	}
}
