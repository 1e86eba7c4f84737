/*
 * Turns the integer map coordinates given at construction into degrees and registers listeners on
 * a PoiAdLocation. requestAdvPOI then asks for POI ads around that point. Location results are
 * parsed into PoiAd objects and handed to the PoiAdvListener, and a failed request calls its fail
 * method. Because the callbacks call that listener directly, setPoiAdvListener must be called
 * before the first request.
 */
package cn.com.mirarex.android.navidog3x.vpon;

import android.content.Context;

import com.vpon.adon.android.AdOnPlatform;
import com.vpon.adon.android.PoiAdLocation;
import com.vpon.adon.android.PoiDetailListener;
import com.vpon.adon.android.PoiLocationListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvPOI {
	public static final String licenseKey = "YOUR_VPON_LICENSE_KEY";
	private Context ctx = null;
	private PoiLocationListener poiLocationListener = null;
	public PoiDetailListener poiAdvDetailListener = null;
	private PoiAdLocation poiAdRequest = null;
	private List<PoiAd> poiAvNewList = null;

	private PoiAdvListener poiAdvListener = null;

	private double latrequest, lonrequest;
	/**
	 * Passed unchanged as the radius of every location request.
	 */
	private final static int radius = 10000;

	public AdvPOI(Context context, int la, int lo) {
		ctx = context;
		poiAdRequest = new PoiAdLocation(ctx);
		initListener();
		registerListeber();
		changeLatLonToDouble(la, lo);

	}

	/**
	 * 初始化监听类
	 * 
	 */
	public void initListener() {
		// 广告詳細資料傳回監聽
		poiAdvDetailListener = new PoiDetailListener() {
			@Override
			public void onReceiveDetail(JSONObject arg0) {
			}

			@Override
			public void onFailToReceiveDetail() {
			}
		};

		// 廣告POI資料傳回監聽
		poiLocationListener = new PoiLocationListener() {
			@Override
			public void onAddLocation(JSONArray jsonArray) {
				// jsonParse fills poiAvNewList only for a non-empty array. An empty result
				// therefore passes on the previous list, or null if none was ever parsed.
				jsonParse( jsonArray );
				poiAdvListener.requestPOIAdvSuccess(poiAvNewList);

			}

			@Override
			public void onRemoveLocation(JSONArray jsonArray) {

			}

			@Override
			public void onFailToReceiveLocation(PoiAdLocation ad) {
				poiAdvListener.requestPOIAdvFail();

			}
		};

	}

	/**
	 * 註冊監聽類
	 * 
	 */
	public void registerListeber() {
		// Detail results from requestPOIadvDetail arrive at this listener, and location results at
		// the next one.
		poiAdRequest.setPoiDetailListener(poiAdvDetailListener);
		poiAdRequest.setPoiListener(poiLocationListener);
	}

	/**
	 * 以目前的位置送出POI廣告請求
	 * 
	 */
	public void requestAdvPOI() {

		poiAdRequest.requestPoiAdLocation(licenseKey, AdOnPlatform.CN,
				latrequest, lonrequest, radius);

	}

	/**
	 * 從地圖傳回的經緯度為int需要轉為Double
	 * 
	 * @param la
	 *            緯度
	 * @param lo
	 *            經度
	 */
	public void changeLatLonToDouble(int la, int lo) {
		double latTmp = la;
		double lonTmp = lo;
		// Locale.US makes the decimal separator a dot, which Double.parseDouble needs in order to
		// read the string back.
		DecimalFormat df = new DecimalFormat("0.0000000", new DecimalFormatSymbols(Locale.US));
		// Dividing and then formatting rounds to 7 decimals: la = 144000000 becomes 40.0000000.
		String latString = df.format(latTmp / 3.6E06);
		String lonString = df.format(lonTmp / 3.6E06);

		latrequest = (Double.parseDouble(latString));
		lonrequest = (Double.parseDouble(lonString));

	}

	public void requestPOIadvDetail(String poiId) {
		poiAdRequest.requestPoiDetail(poiId);

	}

	/**
	 * Builds a fresh list only when the array has entries. An entry missing any of the six keys
	 * throws JSONException before it is added, so it is logged and skipped. An empty array returns
	 * null and leaves poiAvNewList unchanged.
	 */
	public List<PoiAd> jsonParse(JSONArray jsonArray) {
		if (jsonArray.length() > 0) {
			poiAvNewList = new ArrayList<PoiAd>();
			for (int i = 0; i < jsonArray.length(); i++) {
				PoiAd poiAd = null;
				try {
					poiAd = new PoiAd();

					JSONObject json = jsonArray.getJSONObject(i);
					poiAd.setAdPoiId(json.getString("poiId"));
					poiAd.setLat(json.getDouble("latitude"));
					poiAd.setLon(json.getDouble("longitude"));
					poiAd.setLogo45x45(json.getString("logo45x45"));
					poiAd.setLogo60x60(json.getString("logo60x60"));
					poiAd.setLogo90x90(json.getString("logo90x90"));
					poiAvNewList.add(poiAd);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return poiAvNewList;
		}
		return null;
	}

	/**
	 * Must be set before any location callback, because onAddLocation and onFailToReceiveLocation
	 * call this listener without a null check.
	 */
	public void setPoiAdvListener(PoiAdvListener poiAdvListener) {
		this.poiAdvListener = poiAdvListener;
	}

}
