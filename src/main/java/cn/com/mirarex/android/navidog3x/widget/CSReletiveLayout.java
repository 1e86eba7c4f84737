/*
 * A RelativeLayout that, in HUD mode, draws its children onto a black offscreen RGB_565 bitmap and
 * then paints that bitmap flipped upside down. Outside HUD mode it draws normally. Any touch calls
 * exitListener.exitActivity, so the listener must be set before the view can be touched.
 */
package cn.com.mirarex.android.navidog3x.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 
 * HUD模式相对布局View描述类
 * 
 */
public class CSReletiveLayout extends RelativeLayout {

	private boolean isHud = false;// hud图像是否打开
	private ExitHUDInterface exitListener; // HUD退出监听

	/**
	 * Must be positive before the first HUD draw, because Bitmap.createBitmap throws on a zero
	 * size. The bitmap is made once at this size and is only rebuilt after release.
	 */
	public int drawableWidth = 0;
	public int drawableHeight = 0;

	Bitmap mBitmap;
	Canvas mCanvas;
	Paint mPaint = new Paint();
	Matrix mMatrix = new Matrix();

	/**
	 * 
	 * 描述：构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            包含XML中的属性
	 */
	public CSReletiveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		invalidate();
	}

	/**
	 * HUD退出事件监听者
	 * 
	 * @param exitListener
	 */
	public void setExitListener(ExitHUDInterface exitListener) {
		this.exitListener = exitListener;
	}

	/**
	 * 
	 * 描述：释放资源
	 * 
	 */
	public void release() {
		// Clearing both the canvas and the bitmap makes the next HUD draw create a new bitmap and
		// a canvas bound to it together.
		mCanvas = null;
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (isHud) {
			if (mBitmap == null) {
				mBitmap = Bitmap.createBitmap(drawableWidth, drawableHeight,
						Bitmap.Config.RGB_565);
			}
			if (mCanvas == null) {
				mCanvas = new Canvas(mBitmap);
			}
			mPaint.setAntiAlias(true);
			mCanvas.drawColor(Color.BLACK);
			super.dispatchDraw(mCanvas);
			// 上下翻转后绘制
			mMatrix.setScale(1.0F, -1.0F);
			mMatrix.postTranslate(0.0F, drawableHeight);
			canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		} else {
			super.dispatchDraw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Called before the layout's own touch handling with no null check, so every touch reaches
		// the listener.
		exitListener.exitActivity();
		return super.onTouchEvent(event);
	}

	/**
	 * HUD退出
	 * 
	 * 
	 */
	public interface ExitHUDInterface {
		public void exitActivity();
	}

	/**
	 * 
	 * 描述：设置HUD模式标识
	 * 
	 * @param isHud
	 *            HUD模式标识
	 */
	public void setIsHud(Boolean isHud) {
		this.isHud = isHud;
	}

	/**
	 * 
	 * 描述：获取HUD标识
	 * 
	 * @return boolean HUD标识
	 */
	public boolean getIsHud() {
		return isHud;
	}

	/**
	 * 
	 * 描述：重新绘制HUD View
	 * 
	 */
	public void redraw() {
		invalidate();
	}
}
