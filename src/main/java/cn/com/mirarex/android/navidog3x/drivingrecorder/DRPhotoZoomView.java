package cn.com.mirarex.android.navidog3x.drivingrecorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * <p>
 * 类描述： 可缩放、拖动的图片显示控件
 * </p>
 * Draws one bitmap as its DRPhotoZoomState says (zoom and pan) and redraws whenever that state
 * notifies its observers. Only the visible part of the bitmap is drawn, so zooming in never builds
 * a larger bitmap.
 */
public class DRPhotoZoomView extends View implements Observer {
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mRectSrc = new Rect();
    private final Rect mRectDst = new Rect();
    private Bitmap mBitmap;
    private DRPhotoZoomState mState;
    /**
     * Image aspect ratio divided by view aspect ratio: above 1 the image is wider than the view.
     */
    private float mAspectQuotient = 1f;

    public DRPhotoZoomView(Context context) {
        super(context);
    }

    public DRPhotoZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRPhotoZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view does not own the bitmap: the caller recycles it when it is replaced or no longer
     * shown.
     */
    public void setImage(Bitmap bitmap) {
        mBitmap = bitmap;
        calculateAspectQuotient();
        invalidate();
    }

    /**
     * Stops observing the previous state, if any, and draws from the new one.
     */
    public void setZoomState(DRPhotoZoomState state) {
        if (mState != null) {
            mState.deleteObserver(this);
        }
        mState = state;
        if (mState != null) {
            mState.addObserver(this);
        }
        invalidate();
    }

    public float getAspectQuotient() {
        return mAspectQuotient;
    }

    private void calculateAspectQuotient() {
        // Until both the image and the view have a size the image is treated as having the view's
        // shape.
        if (mBitmap != null && !mBitmap.isRecycled() && getWidth() > 0 && getHeight() > 0
                && mBitmap.getWidth() > 0 && mBitmap.getHeight() > 0) {
            mAspectQuotient = ((float) mBitmap.getWidth() / mBitmap.getHeight())
                    / ((float) getWidth() / getHeight());
        } else {
            mAspectQuotient = 1f;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateAspectQuotient();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled() || mState == null || mState.getZoom() <= 0) {
            return;
        }
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        final int bitmapWidth = mBitmap.getWidth();
        final int bitmapHeight = mBitmap.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || bitmapWidth <= 0 || bitmapHeight <= 0) {
            return;
        }

        final float panX = mState.getPanX();
        final float panY = mState.getPanY();
        // View pixels per bitmap pixel in each direction (equal, so the image keeps its shape).
        final float zoomX = mState.getZoomX(mAspectQuotient) * viewWidth / bitmapWidth;
        final float zoomY = mState.getZoomY(mAspectQuotient) * viewHeight / bitmapHeight;

        // The part of the bitmap that covers the whole view, centred on the pan point.
        mRectSrc.left = (int) (panX * bitmapWidth - viewWidth / (zoomX * 2));
        mRectSrc.top = (int) (panY * bitmapHeight - viewHeight / (zoomY * 2));
        mRectSrc.right = (int) (mRectSrc.left + viewWidth / zoomX);
        mRectSrc.bottom = (int) (mRectSrc.top + viewHeight / zoomY);
        mRectDst.left = 0;
        mRectDst.top = 0;
        mRectDst.right = viewWidth;
        mRectDst.bottom = viewHeight;

        // Where that part runs past an edge of the bitmap, both rectangles are cut back so the
        // image is not stretched and the rest of the view stays empty.
        if (mRectSrc.left < 0) {
            mRectDst.left += -mRectSrc.left * zoomX;
            mRectSrc.left = 0;
        }
        if (mRectSrc.right > bitmapWidth) {
            mRectDst.right -= (mRectSrc.right - bitmapWidth) * zoomX;
            mRectSrc.right = bitmapWidth;
        }
        if (mRectSrc.top < 0) {
            mRectDst.top += -mRectSrc.top * zoomY;
            mRectSrc.top = 0;
        }
        if (mRectSrc.bottom > bitmapHeight) {
            mRectDst.bottom -= (mRectSrc.bottom - bitmapHeight) * zoomY;
            mRectSrc.bottom = bitmapHeight;
        }

        canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
    }

    @Override
    public void update(Observable observable, Object data) {
        invalidate();
    }
}
