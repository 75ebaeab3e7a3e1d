/*
 * Draws a stroked focus circle on the render overlay at the last point set. Every layout moves
 * that point back to the overlay centre. A state kept across calls decides whether the ring shows:
 * the show methods set focusing or finished with a colour and invalidate the overlay, and clear
 * returns to idle. While focus is blocked, the show calls are ignored and draw paints nothing.
 */
package com.tencent.seenew.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The focus ring at the tapped point: white while focusing, green when focused, red when focus
 * failed. Blocked (nothing shown) while a zoom gesture runs.
 */
public class PieRenderer implements RenderOverlay.Renderer, FocusIndicator {
    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_FINISHED = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private RenderOverlay mOverlay;
    private int mState = STATE_IDLE;
    private int mX, mY;
    private boolean mBlockFocus;

    public PieRenderer(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Radius and stroke are given in dp and turned into pixels; e.g. 30 dp is 90 px at density
        // 3.
        mRadius = 30 * density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
    }

    @Override
    public void setOverlay(RenderOverlay overlay) {
        mOverlay = overlay;
    }

    /**
     * Each layout moves the ring to the centre and replaces any point from setFocus.
     */
    @Override
    public void layout(int left, int top, int right, int bottom) {
        mX = (left + right) / 2;
        mY = (top + bottom) / 2;
    }

    public void setFocus(int x, int y) {
        mX = x;
        mY = y;
    }

    public void setBlockFocus(boolean blocked) {
        mBlockFocus = blocked;
        if (blocked) {
            // Clearing also invalidates the overlay, so a ring already on screen goes away at
            // once.
            clear();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mState != STATE_IDLE && !mBlockFocus) {
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
    }

    private void show(int state, int color) {
        if (mBlockFocus) {
            return;
        }
        mState = state;
        mPaint.setColor(color);
        update();
    }

    @Override
    public void clear() {
        mState = STATE_IDLE;
        update();
    }

    @Override
    public void showStart() {
        show(STATE_FOCUSING, Color.WHITE);
    }

    @Override
    public void showSuccess(boolean timeout) {
        // The timeout flag changes nothing here; only the colour tells success from failure.
        show(STATE_FINISHED, Color.GREEN);
    }

    @Override
    public void showFail(boolean timeout) {
        show(STATE_FINISHED, Color.RED);
    }

    private void update() {
        if (mOverlay != null) {
            mOverlay.invalidate();
        }
    }
}
