/*
 * Draws the crop overlay and produces the cropped bitmap, both from the crop box that the
 * PortraitImageview reports in view coordinates. onDraw dims everything outside the box and
 * outlines it. getBitmap maps the photo through the image view's display matrix, shifts the box to
 * the origin and scales it to the target size, so what lies inside the box on screen is what fills
 * the result.
 */
package com.tencent.seenew.activity.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop box drawn over the photo (a square, or a circle for mask shape 1) with the rest dimmed,
 * and the cropped picture cut out of the photo at the target size.
 */
public class RegionView extends View {
    public static final int MASK_SHAPE_RECT = 0;
    public static final int MASK_SHAPE_CIRCLE = 1;

    private final PortraitImageview mImageView;
    private final int mTargetWidth;
    private final int mTargetHeight;
    private final int mMaskShape;
    /**
     * ARGB_8888 keeps an alpha channel at 4 bytes per pixel; RGB_565 has none and takes 2.
     */
    private final boolean mUseARGB;
    private final Paint mMaskPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RegionView(Context context, PortraitImageview imageView, int targetWidth, int targetHeight, int maskShape,
            boolean useARGB) {
        super(context);
        mImageView = imageView;
        mTargetWidth = targetWidth;
        mTargetHeight = targetHeight;
        mMaskShape = maskShape;
        mUseARGB = useARGB;
        mMaskPaint.setColor(0x99000000);
        mBorderPaint.setColor(0xffffffff);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF box = mImageView.getRestrictRect();
        Path hole = new Path();
        if (mMaskShape == MASK_SHAPE_CIRCLE) {
            hole.addOval(box, Path.Direction.CW);
        } else {
            hole.addRect(box, Path.Direction.CW);
        }
        Path mask = new Path();
        // Even-odd filling leaves the area covered by both the full rect and the hole unpainted,
        // so only the outside is dimmed.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addPath(hole);
        canvas.drawPath(mask, mMaskPaint);
        canvas.drawPath(hole, mBorderPaint);
    }

    /** The part of the photo inside the crop box, scaled to the target size. */
    public Bitmap getBitmap() {
        Bitmap source = mImageView.getBitmap();
        if (source == null) {
            return null;
        }
        RectF box = mImageView.getRestrictRect();
        Matrix toTarget = mImageView.getDisplayMatrix();
        toTarget.postTranslate(-box.left, -box.top);
        // Width and height scale separately, so a box whose aspect differs from the target's is
        // stretched; e.g. a 600×600 box to a 200×200 target scales by 1/3, and box point (300,300)
        // lands at (100,100).
        toTarget.postScale(mTargetWidth / box.width(), mTargetHeight / box.height());
        Bitmap result = Bitmap.createBitmap(mTargetWidth, mTargetHeight,
                mUseARGB ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        // Filtering smooths the result when the photo is scaled down or up.
        canvas.drawBitmap(source, toTarget, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
