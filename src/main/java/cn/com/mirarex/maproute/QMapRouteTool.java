/*
 * Attaches an interactive tool to an existing QMapRoute. The constructor reads that route's bqm
 * handle and asks BrowseQMapRouteTool for a separate tool handle. Every later method passes that
 * handle along with its own arguments. Start takes the initial scale, centre point and zoom, and
 * Handle, MoveMap and MapSize act on the same tool until Stop and Destroy.
 */
package cn.com.mirarex.maproute;

import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;

public class QMapRouteTool {
	private int pBrowseQMapRouteTool;

	/**
	 * The QMapRoute must already hold its engine handle; one that has been destroyed still
	 * supplies its old bqm here.
	 */
	public QMapRouteTool(QMapRoute qMapRoute) {
		pBrowseQMapRouteTool = BrowseQMapRouteTool.BrowseQMapRouteToolCreate(qMapRoute.bqm);
	}

	/**
	 * Uses the same static adapter setter as QMapRoute_Notify before registering pUser with the
	 * tool handle.
	 */
	public void BrowseQMapRouteTool_Notify(BrowseQMapRouteNotifyFn pFn, Object pUser) {
		BrowseQMapRouteNotifyAdapter.SetQmapRouteAdapter(pFn);
		BrowseQMapRouteTool.BrowseQMapRouteTool_Notify(pBrowseQMapRouteTool, pUser);
	}
	
	public void BrowseQMapRouteToolStart(int nScaleID, Position pPstCenter, Point point, int nZoomRatio) {
		BrowseQMapRouteTool.BrowseQMapRouteToolStart(pBrowseQMapRouteTool, nScaleID, pPstCenter, point, nZoomRatio);
	}

	public void BrowseQMapRouteToolStop() {
		BrowseQMapRouteTool.BrowseQMapRouteToolStop(pBrowseQMapRouteTool);
	}
	
	public void BrowseQMapRouteToolHandle(int nEventType, int nParam1, int nParam2) {
		BrowseQMapRouteTool.BrowseQMapRouteToolHandle(pBrowseQMapRouteTool, nEventType, nParam1, nParam2);
	}

	public void BrowseQMapRouteToolDestroy() {
		BrowseQMapRouteTool.BrowseQMapRouteToolDestroy(pBrowseQMapRouteTool);
	}

	public void BrowseQMapRouteToolMoveMap(Position posCenter) {
		BrowseQMapRouteTool.BrowseQMapRouteToolMoveMap(pBrowseQMapRouteTool, posCenter);
	}

	public boolean BrowseQMapRouteTool_MapSize(int nWidth, int nHeight, Point pPntCenter) {
		return BrowseQMapRouteTool.BrowseQMapRouteTool_MapSize(pBrowseQMapRouteTool, nWidth, nHeight, pPntCenter);
	}
	
}
