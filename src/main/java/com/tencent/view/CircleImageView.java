/*
 * Clips image drawing to a circle. The path is rebuilt whenever the view's size changes and is
 * applied around the ImageView's normal drawing in onDraw.
 */
package com.tencent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside the largest circle that fits its content area (avatars).
 */
public class CircleImageView extends ImageView {
    private final Path mClip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding is excluded from the content area. For example, 100x80 with 10px padding on
        // every side gives an 80x60 area, a centre of (50,40) and a radius of 30.
        float cw = w - getPaddingLeft() - getPaddingRight();
        float ch = h - getPaddingTop() - getPaddingBottom();
        mClip.reset();
        mClip.addCircle(getPaddingLeft() + cw / 2f, getPaddingTop() + ch / 2f, Math.min(cw, ch) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // The background is drawn before onDraw, so it is not clipped. save and restoreToCount
        // stop the clip from affecting whatever draws afterwards.
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
