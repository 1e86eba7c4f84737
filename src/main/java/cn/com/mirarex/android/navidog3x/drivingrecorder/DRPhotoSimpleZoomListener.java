package cn.com.mirarex.android.navidog3x.drivingrecorder;

import android.view.MotionEvent;
import android.view.View;

/**
 * <p>
 * 类描述： 图片拖动、缩放的触摸监听类
 * </p>
 * Set on a DRPhotoZoomView: dragging one finger pans the photo, spreading or pinching two fingers
 * zooms it about the middle of the view. Every change is written to the zoom state and its
 * observers (the view) are notified at once.
 */
public class DRPhotoSimpleZoomListener implements View.OnTouchListener {
    /**
     * The smallest zoom a pinch can reach, the same as the zoom-out button's last step.
     */
    private static final float MIN_ZOOM = 0.25f;
    /**
     * Fingers closer than this (in pixels) give no reliable distance to zoom by.
     */
    private static final float MIN_FINGER_SPACING = 10f;

    private DRPhotoZoomState mState;
    private float mX;
    private float mY;
    private boolean isZooming = false;
    private float mStartSpacing;
    private float mStartZoom;

    public void setZoomState(DRPhotoZoomState state) {
        mState = state;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mState == null || v.getWidth() <= 0 || v.getHeight() <= 0) {
            return false;
        }
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            isZooming = false;
            mX = event.getX();
            mY = event.getY();
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            if (event.getPointerCount() >= 2) {
                float spacing = spacing(event);
                if (spacing > MIN_FINGER_SPACING) {
                    isZooming = true;
                    mStartSpacing = spacing;
                    mStartZoom = mState.getZoom();
                }
            }
            break;

        case MotionEvent.ACTION_MOVE:
            if (isZooming && event.getPointerCount() >= 2) {
                float spacing = spacing(event);
                if (spacing > MIN_FINGER_SPACING) {
                    float zoom = mStartZoom * spacing / mStartSpacing;
                    if (zoom < MIN_ZOOM) {
                        zoom = MIN_ZOOM;
                    }
                    mState.setZoom(zoom);
                    mState.notifyObservers();
                }
            } else if (!isZooming) {
                final float x = event.getX();
                final float y = event.getY();
                float aspectQuotient = 1f;
                if (v instanceof DRPhotoZoomView) {
                    aspectQuotient = ((DRPhotoZoomView) v).getAspectQuotient();
                }
                // The finger's move as a fraction of the view, turned into a move of the image
                // point in the middle: at a higher zoom the same move covers less of the image.
                final float dx = (x - mX) / v.getWidth();
                final float dy = (y - mY) / v.getHeight();
                mState.setPanX(clamp(mState.getPanX() - dx / mState.getZoomX(aspectQuotient)));
                mState.setPanY(clamp(mState.getPanY() - dy / mState.getZoomY(aspectQuotient)));
                mState.notifyObservers();
                mX = x;
                mY = y;
            }
            break;

        case MotionEvent.ACTION_POINTER_UP:
            if (isZooming) {
                isZooming = false;
                // Panning goes on with the finger that stays down, from where it is now, so the
                // photo does not jump.
                int upIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int keepIndex = (upIndex == 0) ? 1 : 0;
                mX = event.getX(keepIndex);
                mY = event.getY(keepIndex);
            }
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isZooming = false;
            break;

        default:
            break;
        }
        return true;
    }

    /**
     * Keeps the pan point on the image, so the photo cannot be dragged out of sight.
     */
    private float clamp(float pan) {
        if (pan < 0f) {
            return 0f;
        }
        if (pan > 1f) {
            return 1f;
        }
        return pan;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
