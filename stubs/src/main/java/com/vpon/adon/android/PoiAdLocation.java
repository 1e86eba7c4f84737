/*
 * Stand-in for the Vpon ad SDK's POI-ad request (not served by any registry). No ad is ever
 * served: each request is answered on the main thread with the listener's failure callback.
 */
package com.vpon.adon.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PoiAdLocation {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PoiDetailListener detailListener;
	private PoiLocationListener poiListener;

	public PoiAdLocation(Context context) {
	}

	public void setPoiDetailListener(PoiDetailListener listener) {
		detailListener = listener;
	}

	public void setPoiListener(PoiLocationListener listener) {
		poiListener = listener;
	}

	public void requestPoiAdLocation(String licenseKey, AdOnPlatform platform, double lat, double lon, int radius) {
		handler.post(new Runnable() {
			public void run() {
				if (poiListener != null) {
					poiListener.onFailToReceiveLocation(PoiAdLocation.this);
				}
			}
		});
	}

	public void requestPoiDetail(String poiId) {
		handler.post(new Runnable() {
			public void run() {
				if (detailListener != null) {
					detailListener.onFailToReceiveDetail();
				}
			}
		});
	}
}
