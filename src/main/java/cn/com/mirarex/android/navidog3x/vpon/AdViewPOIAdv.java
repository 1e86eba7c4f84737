/*
 * Builds a 320 by 48 AdView from the ad library when constructed. requestBanner then asks that
 * view for the ad of the stored POI id on the CN platform.
 */
package cn.com.mirarex.android.navidog3x.vpon;

import android.content.Context;

import com.vpon.adon.android.AdOnPlatform;
import com.vpon.adon.android.AdView;

public class AdViewPOIAdv {

	private AdView adView = null;
	private Context ctx = null;
	private String poiId;

	/**
	 * 构造AdView对象
	 * 
	 * @param context
	 *        上下文
	 * @param poiIdTmp
	 *        广告POI的id
	 */
	public AdViewPOIAdv(Context context, int la, int lo, String poiIdTmp) {
		ctx = context;
		poiId = poiIdTmp;
		adView = new AdView(context, 320, 48);
	}

	/**
	 * 请求该POI的广告
	 */
	public void requestBanner() {
		adView.requestPoiAd("YOUR_VPON_LICENSE_KEY", poiId,
				AdOnPlatform.CN, false);

	}

}
