/*
 * Holds one static listener, set by SetQmapRouteAdapter. Both Route_Call_Back overloads forward an
 * event with int or Image data to that listener and throw NullPointerException if no listener has
 * been set.
 */
package cn.com.mirarex.maproute;

import cn.com.mirarex.api.Image;

public class BrowseQMapRouteNotifyAdapter {

	static public BrowseQMapRouteNotifyFn qmapRouteFn = null;

	static public void SetQmapRouteAdapter(
			BrowseQMapRouteNotifyFn routeFn) {
		qmapRouteFn = routeFn;
	}

	static public void Route_Call_Back(int nEvent, int pData ) {
		 qmapRouteFn.Get_BrowseQMapRouteData(nEvent, pData);
	}
	static public void Route_Call_Back(int nEvent, Image pData ) {
		qmapRouteFn.Get_BrowseQMapRouteData(nEvent, pData);		
	}
}
