/* Stand-in for the Vpon ad SDK (not served by any registry): answers of a POI-ad detail request. */
package com.vpon.adon.android;

import org.json.JSONObject;

public interface PoiDetailListener {
	void onReceiveDetail(JSONObject detail);

	void onFailToReceiveDetail();
}
