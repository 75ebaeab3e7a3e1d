/*
 * Draws the round shutter and turns touches into capture calls on a CaptureButtonListener. A press
 * posts mLongPress; lifting it before that runs is a photo, while once it runs a video starts and
 * a ValueAnimator fills the ring over MAX_VIDEO_MS, ending the video itself when full. mRecording,
 * mLongPressed and mProgress are shared by the touch handler, the animator and onDraw.
 * onCreateView must hand in a listener first, since every callback goes through it.
 */
package com.tencent.seenew.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The shutter: a tap takes a photo; with function flag 1 a press held longer than
 * LONG_PRESS_MS records a video until it is let go (or MAX_VIDEO_MS have passed), with a ring
 * that fills as time runs. Flag 2 takes photos only.
 */
public class CameraCaptureButtonLayout extends View {

    public interface CaptureButtonListener {
        void onCaptureButtonFocus(boolean pressed);

        void onCaptureButtonPhoto();

        void onCaptureButtonVideoStart();

        void onCaptureButtonVideoStop();
    }

    public static final int FUNCTION_PHOTO_AND_VIDEO = 1;
    public static final int FUNCTION_PHOTO = 2;
    private static final long LONG_PRESS_MS = 500;
    private static final long MAX_VIDEO_MS = 15000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingRect = new RectF();
    private CaptureButtonListener mListener;
    private int mFunctionFlag = FUNCTION_PHOTO_AND_VIDEO;
    private boolean mEnableCapture = true;
    private boolean mRecording;
    private boolean mLongPressed;
    private float mProgress;
    private ValueAnimator mProgressAnimator;

    /**
     * Runs on the UI thread LONG_PRESS_MS after ACTION_DOWN unless ACTION_UP or ACTION_CANCEL
     * removes it first; setting mLongPressed is what makes the later ACTION_UP stop the video
     * instead of taking a photo.
     */
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            mLongPressed = true;
            mRecording = true;
            mListener.onCaptureButtonVideoStart();
            mProgressAnimator = ValueAnimator.ofFloat(0f, 1f);
            mProgressAnimator.setDuration(MAX_VIDEO_MS);
            mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (Float) animation.getAnimatedValue();
                    invalidate();
                    // The last update carries 1f, so a press still held after MAX_VIDEO_MS ends
                    // the video here.
                    if (mProgress >= 1f) {
                        stopVideo();
                    }
                }
            });
            mProgressAnimator.start();
        }
    };

    public CameraCaptureButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFunctionFlag(int flag) {
        mFunctionFlag = flag;
    }

    public void onCreateView(CaptureButtonListener listener) {
        mListener = listener;
    }

    public void setEnableCameraCapture(boolean enable) {
        mEnableCapture = enable;
    }

    /** Back to the idle shutter, ready to capture again. */
    public void reset() {
        // Removing the pending long press and cancelling the animator keep either from starting or
        // ending a video after the reset; mEnableCapture is switched back on here too.
        removeCallbacks(mLongPress);
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
            mProgressAnimator = null;
        }
        mRecording = false;
        mProgress = 0f;
        mEnableCapture = true;
        setPressed(false);
        invalidate();
    }

    private void stopVideo() {
        // Both the release and the animator's end can call this; the check lets the listener hear
        // the stop once.
        if (mRecording) {
            mRecording = false;
            mListener.onCaptureButtonVideoStop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes the gesture on untouched when there is no listener, the view is
        // disabled or capture is switched off.
        if (mListener == null || !isEnabled() || !mEnableCapture) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared on each press so a previous video press cannot turn this release into a
                // stop.
                mLongPressed = false;
                setPressed(true);
                mListener.onCaptureButtonFocus(true);
                // Only this flag posts the long press; with FUNCTION_PHOTO every release is a
                // photo.
                if (mFunctionFlag == FUNCTION_PHOTO_AND_VIDEO) {
                    postDelayed(mLongPress, LONG_PRESS_MS);
                }
                // Returning true on ACTION_DOWN is what makes the view receive the rest of the
                // gesture.
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPress);
                setPressed(false);
                if (mLongPressed) {
                    stopVideo();
                } else {
                    mListener.onCaptureButtonPhoto();
                }
                mListener.onCaptureButtonFocus(false);
                return true;
            // A cancelled gesture never takes a photo; it only ends a running video.
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                setPressed(false);
                stopVideo();
                mListener.onCaptureButtonFocus(false);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // Sizes follow the smaller half-side: on a 160 px square radius is 80, the ring is 10 px
        // wide and drawn at radius 75 so its outer edge meets the bounds, and the inner disc has
        // radius 60.
        float stroke = radius / 8;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius - stroke / 2, mPaint);
        if (mProgress > 0f) {
            mPaint.setColor(Color.RED);
            mRingRect.set(cx - radius + stroke / 2, cy - radius + stroke / 2, cx + radius - stroke / 2, cy + radius - stroke / 2);
            // The arc starts at the top (-90 degrees) and sweeps clockwise; after 7.5 s of 15 s
            // mProgress is 0.5 and 180 degrees are red.
            canvas.drawArc(mRingRect, -90, 360 * mProgress, false, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        // The inner disc is red while recording, light grey while pressed and white otherwise.
        mPaint.setColor(mRecording ? Color.RED : (isPressed() ? Color.LTGRAY : Color.WHITE));
        canvas.drawCircle(cx, cy, radius - stroke * 2, mPaint);
    }
}
