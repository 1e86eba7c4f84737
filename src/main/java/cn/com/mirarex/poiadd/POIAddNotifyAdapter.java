/*
 * Forwards a POI-add event code to the listener object passed as the first argument.
 */
package cn.com.mirarex.poiadd;

public class POIAddNotifyAdapter {
	public static void POIAddNotifyCallBack(POIAddNotifyFn poiaddnotifyfn, int nPOIAddEvent) {
		poiaddnotifyfn.POIAddNotifyFnCallBack(nPOIAddEvent);
	}
}
