/*
 * Caches the screen size and device id in static fields once init is called with an activity. The
 * drawable height subtracts a fixed 18-pixel status bar, so a height of 800 becomes 782. The
 * screen height is also copied into Font.DISPLAY_HEIGHT.
 */
package cn.com.mirarex.android.navidog3x.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.com.mirarex.api.Font;

public class DeviceInfo {
	
	public static int widthPixels;
	public static int heightPixels;
	public static int drawableHeight;
	public static int drawableWidth;
	
	public static final int statusBarHeight = 18;
	
	// 手机ID
	public static String pMobileID;
	
	/**
	 * Private, so the class is used only through its static members; the activity argument is
	 * ignored.
	 */
	private DeviceInfo(Activity activity) {
		super();
	}
 
	public static synchronized void init(Activity activity) {
		// 获得屏幕宽高
		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		widthPixels = outMetrics.widthPixels;
		heightPixels = outMetrics.heightPixels;
		
		//加载字体库准备
		Font.DISPLAY_HEIGHT = DeviceInfo.heightPixels;
		//实际显示区域宽度
		drawableWidth = DeviceInfo.widthPixels;
		drawableHeight = DeviceInfo.heightPixels - statusBarHeight;

		//ID获取
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		pMobileID = tm.getDeviceId();
		// When the telephony service gives no id, a fixed fallback string is stored, so pMobileID
		// is not null after init.
		if(pMobileID == null){
			pMobileID = "000000000000000";
		}
	}
}
