/*
 * Shows a bitmap through one Matrix that holds only a scale and a translation, and keeps the
 * bitmap covering a crop box centred in the view. fitToBox sets the smallest covering scale
 * whenever the bitmap or the view size changes. After that, one-finger drags and the scale
 * detector post changes to the matrix, and keepBoxCovered moves any uncovered edge back after each
 * change. getRestrictRect and getDisplayMatrix give the box and a copy of the matrix for mapping
 * the box back to bitmap pixels.
 */
package com.tencent.seenew.activity.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The crop screen's photo: moved with one finger and zoomed with two, always covering the crop box
 * (the restrict size, centred in the view).
 */
public class PortraitImageview extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private Bitmap mBitmap;
    private int mRestrictWidth;
    private int mRestrictHeight;
    private float mMinScale = 1f;
    private float mLastX, mLastY;
    private int mLastPointerCount;

    public PortraitImageview(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the step so the result stays between mMinScale and 4× mMinScale. With a
                // minimum of 0.5, a current scale of 1.8 and a 1.3 pinch, the cap 2.0/1.8 ≈ 1.11
                // wins and the scale lands at 2.0.
                float factor = Math.max(mMinScale / scale, Math.min(mMinScale * MAX_ZOOM / scale, detector.getScaleFactor()));
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepBoxCovered();
                return true;
            }
        });
    }

    /** The crop box size in pixels. */
    public void setRestrict(int width, int height) {
        // fitToBox reads these values, so set them before setImageBitmap or layout; changing them
        // later does not refit the image.
        mRestrictWidth = width;
        mRestrictHeight = height;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
        fitToBox();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** The crop box in view coordinates. */
    public RectF getRestrictRect() {
        float left = (getWidth() - mRestrictWidth) / 2f;
        float top = (getHeight() - mRestrictHeight) / 2f;
        return new RectF(left, top, left + mRestrictWidth, top + mRestrictHeight);
    }

    /** Maps bitmap pixels to view coordinates. */
    public Matrix getDisplayMatrix() {
        // Returns a copy, so changes to it do not move the displayed image.
        return new Matrix(mMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToBox();
    }

    /** The smallest scale that covers the box, centred. */
    private void fitToBox() {
        // The view has no width before layout; onSizeChanged runs this again once it has one.
        if (mBitmap == null || getWidth() == 0) {
            return;
        }
        int bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        // Cover, not fit: a 1200×800 bitmap in a 600×600 box gets max(0.5, 0.75) = 0.75 and shows
        // at 900×600.
        mMinScale = Math.max((float) mRestrictWidth / bw, (float) mRestrictHeight / bh);
        mMatrix.setScale(mMinScale, mMinScale);
        mMatrix.postTranslate((getWidth() - bw * mMinScale) / 2f, (getHeight() - bh * mMinScale) / 2f);
        setImageMatrix(mMatrix);
    }

    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // The X scale alone is enough because only uniform scales and translations are ever
        // applied to the matrix.
        return values[Matrix.MSCALE_X];
    }

    private void keepBoxCovered() {
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(image);
        RectF box = getRestrictRect();
        float dx = 0, dy = 0;
        // The scale never drops below the cover scale, so the image is at least as large as the
        // box and at most one side per axis can show a gap.
        if (image.left > box.left) {
            dx = box.left - image.left;
        } else if (image.right < box.right) {
            dx = box.right - image.right;
        }
        if (image.top > box.top) {
            dy = box.top - image.top;
        } else if (image.bottom < box.bottom) {
            dy = box.bottom - image.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            // Averages all fingers, so a two-finger gesture also pans by its midpoint.
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        // Pans only when the finger count matches the last event; otherwise the centroid would
        // jump when a finger lands or lifts.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == mLastPointerCount) {
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            keepBoxCovered();
        }
        mLastX = x;
        mLastY = y;
        mLastPointerCount = event.getActionMasked() == MotionEvent.ACTION_UP ? 0 : count;
        return true;
    }
}
