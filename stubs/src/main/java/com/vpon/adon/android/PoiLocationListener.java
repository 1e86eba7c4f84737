/* Stand-in for the Vpon ad SDK (not served by any registry): answers of a POI-ad request. */
package com.vpon.adon.android;

import org.json.JSONArray;

public interface PoiLocationListener {
	void onAddLocation(JSONArray jsonArray);

	void onRemoveLocation(JSONArray jsonArray);

	void onFailToReceiveLocation(PoiAdLocation ad);
}
