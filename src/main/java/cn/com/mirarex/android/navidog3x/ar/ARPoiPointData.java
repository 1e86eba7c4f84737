/*
 * Holds one POI for the AR view: name, coordinates, id, bearing, distance, address details and the
 * four screen corners of its bounding box. All fields are public and set by other code.
 */
package cn.com.mirarex.android.navidog3x.ar;

import android.graphics.Point;

public class ARPoiPointData implements Cloneable{
	public String pName;
	// 去点的真实经度
	public double lon;
	// 去点的纬度
	public double lat;
	// 去点的poiId
	public long poiId;
	// 去点的方位角：正北：0 正东：90
	public double curPoiOrentationAngle;
	// 去点与当前位置真实的距离
	public int curDistance;
	public double curIncludedAngle;
	// 去点外接矩形顶点屏幕坐标
	public Point[] vertexArray;

	public int poiSourceType;
	public String pAddress;
	public String pPhoneNumber;
	public String poiReporter;

	/**
	 * Starts with four Points at 0,0, so the corner array never holds null.
	 */
	public ARPoiPointData() {
		lon = 0.0;
		lat = 0.0;
		curDistance = 0;
		vertexArray = new Point[4];
		vertexArray[0] = new Point(0, 0);
		vertexArray[1] = new Point(0, 0);
		vertexArray[2] = new Point(0, 0);
		vertexArray[3] = new Point(0, 0);
	}

	/**
	 * super.clone copies fields shallowly, so the copy shares vertexArray and its Point objects
	 * with the original.
	 */
	@Override
	public Object clone() {
		ARPoiPointData poiPointDataObject = null;
		try {
			poiPointDataObject = (ARPoiPointData)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return poiPointDataObject;
	}
	
}
