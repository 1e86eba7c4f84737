/*
 * Draws the direct_view bitmap with its top-left corner at the point given to setPoint. The bitmap
 * is rotated about its own centre by the negated value given to setAngle.
 */
package cn.com.mirarex.android.navidog3x.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import cn.com.mirarex.android.navidog3x.R;

/**
 * 方向箭头控件
 * 
 */
public class CSDirectView extends View {
	// 方向箭头
	private int angle = 0;
	// 左上角坐标点
	private int x = 0;
	private int y = 0;
	// 绘制bitmap
	private Bitmap bm = BitmapFactory.decodeResource(getResources(),
			R.drawable.direct_view);
	/**
	 * These are read in field initializers after bm is decoded, so the decode must stay declared
	 * above them.
	 */
	private int bmWidth = bm.getWidth();
	private int bmHeight = bm.getHeight();

	public CSDirectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置角度
	 * 
	 * @param angle
	 */
	public void setAngle(int angle) {
		// Canvas.rotate turns clockwise for positive degrees, so negating makes setAngle(30) turn
		// the arrow 30 degrees counter-clockwise.
		this.angle = angle*(-1);
	}

	/**
	 * 设置坐标点
	 * 
	 * @param x
	 * @param y
	 */
	public void setPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * 获取当前CSDirectView宽度
	 * 
	 * @return int
	 */
	public int getCSDirectViewWidth() {
		return bm.getWidth();
	}

	/**
	 * 获取当前CSDirectView高度
	 * 
	 * @return int
	 */
	public int getCSDirectViewHeight() {
		return bm.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// save/restore keeps the rotation from affecting anything the canvas draws afterwards.
		canvas.save();
		canvas.rotate(angle,x+bmWidth/2,y+bmHeight/2);
		canvas.drawBitmap(bm, x, y, null); 		
		canvas.restore();
	}

}
