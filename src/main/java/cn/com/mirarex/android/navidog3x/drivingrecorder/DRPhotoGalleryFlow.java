package cn.com.mirarex.android.navidog3x.drivingrecorder;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * <p>
 * 类描述： 横屏时以封面流方式显示照片、视频缩略图的Gallery
 * </p>
 * The item in the middle is drawn flat and at full size; the further an item lies from the middle,
 * the more it is turned about its vertical axis (towards the middle) and pushed back, up to
 * MAX_ROTATION_ANGLE and MAX_DEPTH. Together with the reflected thumbnails of DRPhotoAdapter this
 * gives the cover-flow look. Only the drawing changes; selection, clicks and long clicks are the
 * Gallery's own.
 */
public class DRPhotoGalleryFlow extends Gallery {
    /** 两侧图片的最大旋转角度 */
    private static final int MAX_ROTATION_ANGLE = 50;
    /** 两侧图片向后推的最大距离 */
    private static final int MAX_DEPTH = 120;

    private final Camera mCamera = new Camera();
    private int mFlowCenter = 0;

    public DRPhotoGalleryFlow(Context context) {
        super(context);
        init();
    }

    public DRPhotoGalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DRPhotoGalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Makes the Gallery ask getChildStaticTransformation for every child it draws.
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mFlowCenter = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

        final int childWidth = child.getWidth();
        if (childWidth <= 0) {
            return false;
        }
        final int childCenter = child.getLeft() + childWidth / 2;
        // The offset from the middle in item widths, -1..1 at most: one item away is fully turned.
        float offset = (float) (mFlowCenter - childCenter) / childWidth;
        if (offset > 1f) {
            offset = 1f;
        } else if (offset < -1f) {
            offset = -1f;
        }

        final float childHalfWidth = childWidth / 2f;
        final float childHalfHeight = child.getHeight() / 2f;
        final Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.translate(0f, 0f, Math.abs(offset) * MAX_DEPTH);
        mCamera.rotateY(offset * MAX_ROTATION_ANGLE);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // Turn about the child's own centre rather than its top-left corner.
        matrix.preTranslate(-childHalfWidth, -childHalfHeight);
        matrix.postTranslate(childHalfWidth, childHalfHeight);
        return true;
    }
}
