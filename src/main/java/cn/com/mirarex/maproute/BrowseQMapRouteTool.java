/*
 * Declares static native methods for a route tool. Create takes a route handle and returns the
 * tool's own int handle, which every other method takes first. Start passes the width, center
 * position, center point and scale; Handle forwards an event type and two parameters; Destroy ends
 * the tool.
 */
package cn.com.mirarex.maproute;

import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;

public class BrowseQMapRouteTool {

	public native static int BrowseQMapRouteToolCreate( int vmaproute);
	public native static void BrowseQMapRouteToolDestroy(int vmaproutetool);
	public native static void BrowseQMapRouteToolStart( int vmaproutetool, int nWidth, Position pPstCenter, 
			Point pPntCenter, int nScaleID); 
	public native static void BrowseQMapRouteToolHandle( int vmaproutetool, int nEventType, int nParam1, int nParam2); 
	public native static void BrowseQMapRouteToolMoveMap( int vmaproutetool, Position pPst );
	
	public native static void BrowseQMapRouteToolStop( int vmaproutetool); 

	public native static void BrowseQMapRouteTool_Notify( int vmaproutetool, Object pUser );
	public native static boolean BrowseQMapRouteTool_MapSize( int vmaproutetool, int nWidth, int nHeight, Point pPnt);
}
