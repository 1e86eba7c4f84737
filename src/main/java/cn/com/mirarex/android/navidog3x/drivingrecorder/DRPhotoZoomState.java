package cn.com.mirarex.android.navidog3x.drivingrecorder;

import java.util.Observable;

/**
 * <p>
 * 类描述： 图片缩放状态类
 * </p>
 * Zoom and pan of the photo shown by DRPhotoZoomView, which observes it. The setters only mark the
 * state as changed; observers are told once the caller calls notifyObservers(), so several values
 * can be changed and drawn in one go.
 * <ul>
 * <li>zoom 1 fits the whole image in the view, 2 shows it twice as large;</li>
 * <li>panX/panY are the point of the image (as a fraction of its width/height) shown in the middle
 * of the view, so 0.5/0.5 centres the image.</li>
 * </ul>
 */
public class DRPhotoZoomState extends Observable {
    private float mZoom;
    private float mPanX;
    private float mPanY;

    public float getPanX() {
        return mPanX;
    }

    public float getPanY() {
        return mPanY;
    }

    public float getZoom() {
        return mZoom;
    }

    public void setPanX(float panX) {
        if (panX != mPanX) {
            mPanX = panX;
            setChanged();
        }
    }

    public void setPanY(float panY) {
        if (panY != mPanY) {
            mPanY = panY;
            setChanged();
        }
    }

    public void setZoom(float zoom) {
        if (zoom != mZoom) {
            mZoom = zoom;
            setChanged();
        }
    }

    /**
     * Horizontal scale of the image against the view width.
     *
     * @param aspectQuotient image aspect ratio divided by view aspect ratio
     */
    public float getZoomX(float aspectQuotient) {
        // An image wider than the view fills the width at zoom 1, a narrower one is scaled down.
        return Math.min(mZoom, mZoom * aspectQuotient);
    }

    /**
     * Vertical scale of the image against the view height.
     *
     * @param aspectQuotient image aspect ratio divided by view aspect ratio
     */
    public float getZoomY(float aspectQuotient) {
        return Math.min(mZoom, mZoom / aspectQuotient);
    }
}
