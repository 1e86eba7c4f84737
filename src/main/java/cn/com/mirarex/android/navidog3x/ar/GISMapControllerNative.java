/*
 * Declares the native entry points the AR screen uses for map data, point distance,
 * coordinate-to-screen conversion and grid drawing. A native library, such as gisAr_java loaded by
 * ARCameraNavigationActivity's static initializer, must be loaded before any call.
 */
package cn.com.mirarex.android.navidog3x.ar;

import android.graphics.Canvas;
import android.graphics.Point;

import cn.com.mirarex.android.navidog3x.MyApplication;

public class GISMapControllerNative {

	/**
	 * Public static mutable values shared by any class that reads or writes them.
	 */
	public static int rotateAngle = 0;
	public static int orentationAngle = 0;

	public static native boolean InitMapData(final MyApplication application,
			int mapDataType, boolean isOnline, boolean isDebug);

	public static native boolean SetGridMapMode(
			final MyApplication application, boolean mode, double longitude,
			double latitude);

	public static native float GetPoiDistance(double x1, double y1, double x2,
			double y2);

	public static native boolean LonLatToScreen(
			final MyApplication application, ARPoiPointData poiPointData,
			Point screenPoint);

	/**
	 * Draws the grid onto the canvas for the drawing thread, from the current longitude and
	 * latitude, three direction values and several offset and rotation values.
	 */
	public static native boolean DrawDimensionGrid(
			final HorizonGridView.DrawGridThread surfaceThread,
			final MyApplication application, Canvas canvas, int screenOrSurface,
			int orentation, double longitude, double latitude,
			float direction_z, float direction_y, float direction_x,
			float offsetAngle, float inscribedRectangleRotation,
			float offsetY_new1, float offsetY_delt);
}
