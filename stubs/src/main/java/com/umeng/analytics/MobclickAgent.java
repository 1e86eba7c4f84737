/*
 * Stand-in for the Umeng analytics SDK (not served by any registry): the app only reports screen
 * visits and errors to it. Nothing is collected or sent; every call does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}
}
