/*
 * Callback pair through which AdvPOI reports parsed POI ads or a failed request.
 */
package cn.com.mirarex.android.navidog3x.vpon;

import java.util.List;

public interface PoiAdvListener {
	public void requestPOIAdvSuccess(List<PoiAd> poiAvList);
	public void requestPOIAdvFail();
}
