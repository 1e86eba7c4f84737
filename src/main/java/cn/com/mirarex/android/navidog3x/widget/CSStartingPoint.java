/*
 * Draws the start marker, a car flag bitmap centred on the point given to setLocation or
 * setRotateDegree. When Utility.getIsShowOld is false, only the flag is drawn, rotated by angle.
 * Otherwise the flag is drawn unrotated, with two more bitmaps centred on it: the direct_view
 * arrow turned by angleOld, and the end_direction_view arrow turned by the bearing that
 * setRotateDegree computes.
 */
package cn.com.mirarex.android.navidog3x.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.carflag.CarFlagclass;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.publiccommon.PublicCommonJni;

import java.io.InputStream;

/**
 * 绘制起点位置箭头
 * 
 */
public class CSStartingPoint extends View {

	// 方向箭头
	private int angle = 0;
	/**
	 * Static, so every instance shares the same value. setOldAngle stores it negated.
	 */
	public static int angleOld = 0;
	// 左上角坐标点
	private int backgroundLeft;
	private int backgroundTop;
	// 绘制bitmap
	private Bitmap naviFlag;
	private Bitmap oldBm;
	private Bitmap endDirection;
	private int bmWidth;
	private int bmHeight;
	private Context context_;
	
	CarFlagclass carFlag = new CarFlagclass(
			PublicCommonJni.publicgetversion("androidversion.txt"), 5);
	InputStream is;
	private double rotateDegree;

	public CSStartingPoint(Context context, AttributeSet attrs) {
		super(context, attrs);
		context_ = context;
		// The stored car flag image is used only when Uidm_islogin() returns 0, the image and its
		// bitmap exist and the bitmap is not recycled; otherwise the navidog drawable is used.
		if (Utility.getUidManInstance().Uidm_islogin() == 0
				&& NaviDogActivity.carFlag != null) {
			if (NaviDogActivity.carFlag.carflagImage != null) {

				if (NaviDogActivity.carFlag.carflagImage.pngbitmap != null
						&& !NaviDogActivity.carFlag.carflagImage.pngbitmap.isRecycled()) {

					naviFlag = NaviDogActivity.carFlag.carflagImage.pngbitmap;
				} else {
					naviFlag = BitmapFactory.decodeResource(getResources(),
							R.drawable.navidog);
				}
			} else {
				naviFlag = BitmapFactory.decodeResource(getResources(),
						R.drawable.navidog);
			}
		} else {
			naviFlag = BitmapFactory.decodeResource(getResources(),
					R.drawable.navidog);
		}
		// Both overlay bitmaps are decoded for each instance, whichever flag image is chosen.
		oldBm = BitmapFactory.decodeResource(getResources(),
				R.drawable.direct_view);

		endDirection = BitmapFactory.decodeResource(getResources(),
				R.drawable.end_direction_view);
		// All centring uses the flag's size, so the overlays are placed by their size difference
		// from the flag.
		bmWidth = naviFlag.getWidth();
		bmHeight = naviFlag.getHeight();
	}

	public int getLeftDidstance() {
		return backgroundLeft;
	}

	public int getTopDistance() {
		return backgroundTop;
	}

	public int getBmWidth() {
		return bmWidth;
	}

	public int getBmHeight() {
		return bmHeight;
	}

	/**
	 * 目的在于把原地点绘制图片弃置
	 */
	public void setOldNull() {
		// Once this is null, onDraw skips the direct_view arrow.
		oldBm = null;
	}

	/**
	 * 设置箭头角度
	 * 
	 * @param angle
	 */
	public void setNaviFlagAngle(int angle) {
		// Passed unchanged, unlike setOldAngle, which negates its value.
		this.angle = angle * 1;
	}

	/**
	 * 设置箭头角度
	 * 
	 * @param angle
	 */
	public void setOldAngle(int angle) {
		angleOld = angle * (-1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		boolean isShowOld = Utility.getIsShowOld(context_);
		if (!isShowOld) {
			canvas.save();
			canvas.rotate(angle, backgroundLeft + bmWidth / 2, backgroundTop
					+ bmHeight / 2);
			canvas.drawBitmap(naviFlag, backgroundLeft, backgroundTop, null);
			canvas.restore();
		} else {
			canvas.drawBitmap(naviFlag, backgroundLeft, backgroundTop, null);
			if (oldBm != null && isShowOld) {
				int x = getLeftDidstance(), y = getTopDistance();
				// Shifting right by 1 halves the size difference: a 60-wide flag and a 40-wide
				// arrow move the arrow 10 pixels right, so their centres line up.
				x += (getBmWidth() - oldBm.getWidth()) >> 1;
				y += (getBmHeight() - oldBm.getHeight()) >> 1;
				// save/restore keeps this rotation from reaching endDirection below, which turns
				// by rotateDegree only.
				canvas.save();
				canvas.rotate(angleOld, backgroundLeft + bmWidth / 2,
						backgroundTop + bmHeight / 2);
				canvas.drawBitmap(oldBm, x, y, null);
				canvas.restore();

			}
			if (endDirection != null && isShowOld) {
				int x = getLeftDidstance(), y = getTopDistance();
				x += (getBmWidth() - endDirection.getWidth()) >> 1;
				y += (getBmHeight() - endDirection.getHeight()) >> 1;
				// Casting to int drops the fraction of the degrees. A NaN bearing becomes 0.
				canvas.rotate((int) rotateDegree, backgroundLeft + bmWidth / 2,
						backgroundTop + bmHeight / 2);
				canvas.drawBitmap(endDirection, x, y, null);

			}
		}

	}

	/**
	 * 以from点设置绘图位置，并以from到to的直线斜率计算二维绘图的旋转角度
	 * 
	 * @param from
	 *            当前用户位置的坐标
	 * @param to
	 *            目标方向的坐标
	 */
	public void setRotateDegree(Point from, Point to) {
		// With a null from, the position stays where it was and only a redraw is posted. The angle
		// needs both points.
		if (null != from) {

			setLocation((int) (from.x), (int) (from.y));
		} else {
			postInvalidate();
		}

		if (null != to && null != from) {
			// The numerator is a double, so dividing by a zero x difference gives +Infinity,
			// -Infinity or NaN instead of throwing.
			double k = (to.y - from.y) * 1.0 / (to.x - from.x);
			rotateDegree = Math.atan(k);
			// Math.atan方法绘出来的图是左右对称的 所以 转换成二维绘图角度需要特殊对待
			if (rotateDegree > 0) {
				// k>0 used index = 3 or 1
				if (to.x - from.x < 0) {
					// index = 3
					rotateDegree += Math.PI;
				}
			} else {
				// k=0 or k<0, used index = 4 or 2
				if (to.x - from.x < 0) {
					// index = 2
					rotateDegree += Math.PI;
				}
			}
			// 二维绘图角度*180/PI即为旋转角度
			rotateDegree = rotateDegree * 180 / Math.PI;
			// 角度再偏移90度
			rotateDegree += 90;
		}
	}

	/**
	 * 设置绘图的中心位置（非四角）
	 * 
	 * @param x
	 * @param y
	 */
	public void setLocation(int x, int y) {
		// Converts the centre to a top-left corner: x = 100 with a 60-wide flag puts the left edge
		// at 70.
		backgroundLeft = x - bmWidth / 2;
		backgroundTop = y - bmHeight / 2;
		this.postInvalidate();
	}
}
