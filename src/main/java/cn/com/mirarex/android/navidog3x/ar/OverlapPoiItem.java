/*
 * Holds one marker icon for the AR view that stands for several overlapping POIs, along with its
 * position, distance and identity. A caller first places it with setVertexArrayByTLeft, which
 * turns an anchor corner and a view direction into a top-left draw origin and four corner points.
 * drawItem then paints at that origin. The static size fields are shared by every instance, so
 * changing them resizes all items.
 */
package cn.com.mirarex.android.navidog3x.ar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * 标记被覆盖了多个POI的类。
 * 
 */
public class OverlapPoiItem implements Cloneable {
	/**
	 * Base size in unscaled pixels. Every use multiplies it by pixel_ratio and truncates to int,
	 * so a ratio of 1.5 gives 75.
	 */
	public static int itemWidth = 50;
	public static int itemHeight = 50;
	public static int itemGap = 15;

	/**
	 * Stays -1 until the item is placed. drawItem only draws when this is at least 1.
	 */
	public int drawTLeftX = -1;// 在AR视图中绘制覆盖的POI的左上角X坐标
	public int drawTLeftY = -1;// 在AR视图中绘制覆盖的POI的左上角Y坐标

	public Bitmap itemBmp = null;// 要绘制的覆盖POI图标
	public double lon = 0;// POI实际经度
	public double lat = 0;// POI实际纬度
	public int curDistance = 0;// 与当前车的距离
	public Point[] vertexArray = new Point[4];// 绘制POI的四个定点坐标
	public String pName = null;
	public String pAddress = null;
	public long poiId = 0;
	public double curPoiOrentationAngle = 0;// 当前POI与端点的角度

	/**
	 * 构造函数
	 */
	public OverlapPoiItem() {
		curDistance = -1;
		curPoiOrentationAngle = 0;
		// Each corner gets its own Point, so setVertexArrayByTLeft can change x and y in place.
		vertexArray[0] = new Point(0, 0);
		vertexArray[1] = new Point(0, 0);
		vertexArray[2] = new Point(0, 0);
		vertexArray[3] = new Point(0, 0);
	}

	/**
	 * 根据方向设置覆盖图标的绘制左上角和四个顶点坐标。
	 * 
	 * @param drawDir
	 *            覆盖图标的方向
	 * @param x
	 *            代表x坐标，在此为：左上x坐标
	 * @param y
	 *            代表y坐标，在此为：左上y坐标
	 * @param pixel_ratio
	 *            图标的像素比例
	 */
	public void setVertexArrayByTLeft(HorizonGridView.VIEWDIR drawDir, int x,
			int y, float pixel_ratio) {
		// (x, y) is the anchor corner and is always stored in vertexArray[0]; the other three
		// corners follow around the square. drawTLeftX/Y is the square's top-left, so drawing does
		// not need the direction. Example: LEFT with (200,100) and ratio 1.0 spans x 150..200 and
		// y 100..150, giving top-left (150,100). Any other VIEWDIR value leaves every field
		// unchanged.
		switch (drawDir) {
		case BOTTOM: // 对应左下角
			drawTLeftX = x;
			drawTLeftY = y;
			vertexArray[0].x = x;
			vertexArray[0].y = y;
			vertexArray[1].x = x + (int) (itemWidth * pixel_ratio);
			vertexArray[1].y = y;
			vertexArray[2].x = x + (int) (itemWidth * pixel_ratio);
			vertexArray[2].y = y + (int) (itemHeight * pixel_ratio);
			vertexArray[3].x = x;
			vertexArray[3].y = y + (int) (itemHeight * pixel_ratio);
			break;

		case LEFT:// 对应左上角
			drawTLeftX = x - (int) (itemWidth * pixel_ratio);
			drawTLeftY = y;

			vertexArray[0].x = x;
			vertexArray[0].y = y;
			vertexArray[1].x = x;
			vertexArray[1].y = y + (int) (itemHeight * pixel_ratio);
			vertexArray[2].x = x - (int) (itemWidth * pixel_ratio);
			vertexArray[2].y = y + (int) (itemHeight * pixel_ratio);
			vertexArray[3].x = x - (int) (itemWidth * pixel_ratio);
			vertexArray[3].y = y;
			break;
		// The anchor is the bottom-right corner; the square extends left and up.
		case TOP:// 对应右上角
			drawTLeftX = x - (int) (itemWidth * pixel_ratio);
			drawTLeftY = y - (int) (itemHeight * pixel_ratio);
			vertexArray[0].x = x;
			vertexArray[0].y = y;
			vertexArray[1].x = x - (int) (itemWidth * pixel_ratio);
			vertexArray[1].y = y;
			vertexArray[2].x = x - (int) (itemWidth * pixel_ratio);
			vertexArray[2].y = y - (int) (itemHeight * pixel_ratio);
			vertexArray[3].x = x;
			vertexArray[3].y = y - (int) (itemHeight * pixel_ratio);
			break;
		// The anchor is the bottom-left corner; the square extends right and up.
		case RIGHT:// 对应右下角
			drawTLeftX = x;
			drawTLeftY = y - (int) (itemHeight * pixel_ratio);
			vertexArray[0].x = x;
			vertexArray[0].y = y;
			vertexArray[1].x = x;
			vertexArray[1].y = y - (int) (itemHeight * pixel_ratio);
			vertexArray[2].x = x + (int) (itemWidth * pixel_ratio);
			vertexArray[2].y = y - (int) (itemHeight * pixel_ratio);
			vertexArray[3].x = x + (int) (itemWidth * pixel_ratio);
			vertexArray[3].y = y;
			break;

		}
	}

	/**
	 * 拷贝本类的实例。
	 * 
	 * @return OverlapPoiItem的实例
	 */
	@Override
	public Object clone() {
		OverlapPoiItem o = null;
		try {
			// The clone gets its own vertex points, so repositioning one item leaves the other's.
			o = (OverlapPoiItem) super.clone();
			o.vertexArray = new Point[vertexArray.length];
			for (int i = 0; i < vertexArray.length; i++) {
				o.vertexArray[i] = new Point(vertexArray[i]);
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * 在Canvas上绘制标记被覆盖多个POI的图标。
	 * 
	 * @param canvas
	 *            绘制图像的ar 缓存
	 * @param bitmap
	 *            包含的POI图标的bitmap
	 * @param layerPaint
	 *            绘制时的Paint
	 * @param backgroudClr
	 *            绘制的POI图标的背景色
	 * @param pixel_ratio
	 *            图标绘制时的像素比例
	 */
	public void drawItem(Canvas canvas, Bitmap bitmap, Paint layerPaint,
			int backgroudClr, float pixel_ratio) {
		// A top-left x of 0 or less skips drawing entirely.
		if (drawTLeftX >= 1) {
			if (bitmap == null) {
				// Without a bitmap, the rectangle uses layerPaint exactly as the caller set it.
				canvas.drawRect(drawTLeftX, drawTLeftY, drawTLeftX
						+ (int) (itemWidth * pixel_ratio), drawTLeftY
						+ (int) (itemHeight * pixel_ratio), layerPaint);
			} else {
				// This overwrites the caller's paint colour and style, and they stay changed after
				// the call. The background is filled first so the bitmap lands on top. The bitmap
				// itself is drawn at its own size, not scaled by pixel_ratio.
				layerPaint.setColor(backgroudClr);
				layerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

				canvas.drawRect(drawTLeftX, drawTLeftY, drawTLeftX
						+ (int) (itemWidth * pixel_ratio), drawTLeftY
						+ (int) (itemHeight * pixel_ratio), layerPaint);
				canvas.drawBitmap(bitmap, drawTLeftX, drawTLeftY, layerPaint);
			}
		}

	}

}
