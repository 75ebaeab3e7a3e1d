package com.tencent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that keeps the camera preview's aspect ratio (long side over short side) within the
 * space it gets, in the orientation of that space, so that the preview is not stretched.
 */
public class PreviewFrameLayout extends FrameLayout {
    private double mAspectRatio;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(double ratio) {
        if (ratio <= 0) {
            return;
        }
        if (ratio < 1) {
            ratio = 1 / ratio;
        }
        if (mAspectRatio != ratio) {
            mAspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        if (mAspectRatio > 0 && width > 0 && height > 0) {
            boolean portrait = width < height;
            int shortSide = portrait ? width : height;
            int longSide = portrait ? height : width;
            if (longSide > shortSide * mAspectRatio) {
                longSide = (int) (shortSide * mAspectRatio);
            } else {
                shortSide = (int) (longSide / mAspectRatio);
            }
            width = portrait ? shortSide : longSide;
            height = portrait ? longSide : shortSide;
            widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
