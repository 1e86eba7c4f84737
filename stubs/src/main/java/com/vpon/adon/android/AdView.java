/*
 * Stand-in for the Vpon ad SDK's banner view (not served by any registry). No ad is ever served:
 * a request leaves the banner empty.
 */
package com.vpon.adon.android;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, int width, int height) {
		super(context);
	}

	public void requestPoiAd(String licenseKey, String poiId, AdOnPlatform platform, boolean test) {
	}
}
