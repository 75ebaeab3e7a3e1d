/*
 * Lays out a two-panel sliding drawer: child 0 is a menu and child 1 is the main panel, and the
 * main panel moves horizontally between left 0 (closed) and mSlideRange (open). Touch events go
 * through a ViewDragHelper, whose callback clamps positions, keeps the menu pinned while shifting
 * the main panel by the same dx, and on release settles the main panel open or closed. Drags,
 * settle frames and direct open/close calls end in performSlideEvent, which turns the main panel's
 * left into a 0–1 offset, slides the menu in by translation, updates currentStatus and notifies
 * the listener. onFinishInflate must have bound both containers, and onSizeChanged must have set
 * the sizes, before any drag or open/close call.
 */
package com.tencent.seenew.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlideLayout extends FrameLayout {
    private static final String TAG = "SlideLayout";

    /**
     * Handles both finger drags and the smooth settle of open and close; created in the
     * three-argument constructor, which the other two constructors reach.
     */
    private ViewDragHelper mDragHelper;

    /**
     * Measured height and width of this layout, copied in onSizeChanged and used as the size both
     * panels are laid out with.
     */
    private int mSlideHeight;

    private int mSlideWidth;

    private ViewGroup mMenuContainer;
    private ViewGroup mMainContainer;

    /**
     * Distance in pixels the main panel travels from closed (left 0) to open; width times
     * mRangePercent, recomputed only in onSizeChanged.
     */
    private int mSlideRange;

    private PanelSlideListener mPanelSlideListener;

    /**
     * Set by performSlideEvent from updateStatus, which yields CLOSE, OPEN or SLIDING.
     */
    public Status currentStatus = Status.CLOSE;

    /**
     * Fraction of the width used as mSlideRange; 1.0 lets the main panel slide its full width.
     */
    private float mRangePercent = 1.0f;

    public enum Status {
        CLOSE,
        OPEN,
        SLIDING,
        UNSLIDING
    }


    //是否要拦截或者消费事件
    private boolean isDispatch = true;

    public SlideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A sensitivity of 0.1 scales the helper's touch slop by 1/0.1, so a finger must move ten
        // times the system slop before a child is captured.
        mDragHelper = ViewDragHelper.create(this, 0.1f, mViewCallback);

        // Release speeds below 1000 px/s reach onViewReleased as 0, so slow flings fall to the
        // halfway rule there.
        mDragHelper.setMinVelocity(1000);

    }

    ViewDragHelper.Callback mViewCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // When false, no child can be captured by a drag; open and close still animate, since
            // smoothSlideViewTo needs no capture.
            return isDispatch;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat horizontal movement over a child as a drag
            // when deciding to intercept.
            return mSlideRange;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            Log.d("dbg321", "left = [" + left + "], dx = [" + dx + "]");

            // The main panel stays within [0, mSlideRange]. The menu keeps the proposed left so the
            // move reaches onViewPositionChanged, which puts it back at 0.
            if(child == mMainContainer){
                left = fixLeft(left);
            }else if(child ==mMenuContainer ){
                left = child.getLeft() + dx;
            }
            // Children other than the two containers get the proposed left unclamped.
            return left;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            Log.d("dbg321", "top = [" + top + "], dy = [" + dy + "]");

            // The base callback returns 0, so no child moves vertically.
            return super.clampViewPositionVertical(child, top, dy);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {

            // When the menu is captured, the helper has already shifted it; laying it back at 0
            // keeps it fixed, and the same dx is applied to the main panel instead, clamped to the
            // range. When the main panel is dragged, the helper has moved it already and only the
            // callback below runs.
            if (changedView == mMenuContainer) {
                mMenuContainer.layout(0, 0,
                        mSlideWidth, mSlideHeight);

                left = mMainContainer.getLeft() + dx;
                left = fixLeft(left);
                mMainContainer.layout(left, 0,
                        mSlideWidth + left, mSlideHeight);
            }
            //execute callback
            performSlideEvent();
        }



        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {

            Log.d("dbg321", "onViewReleased() called with: xvel = [" + xvel + "], yvel = [" + yvel + "]");

            // Example with range 800: xvel 0 and left 500 opens, xvel 0 and left 300 closes; any
            // positive xvel opens and any negative xvel closes, whatever the position.
            if (xvel == 0 && mMainContainer.getLeft() > mSlideRange * 0.5f) {
                Log.d("dbg321", "-->open");
                open();
            } else if (xvel > 0) {
                Log.d("dbg321", "xvel > 0 -->open");

                open();
            } else {
                Log.d("dbg321", "-->close");

                close();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            switch (state) {
                default:
                    super.onViewDragStateChanged(state);
                    break;
            }
        }

        /**
         * 修正左边距
         */
        private int fixLeft(int left) {
            // Example with range 800: -20 gives 0, 900 gives 800, 350 stays.
            if (left < 0) {
                left = 0;
            } else if (left > mSlideRange) {
                left = mSlideRange;
            }
            return left;
        }
    };

    public SlideLayout(Context context) {
        this(context, null);
    }

    public void setDispatch(boolean dispatch) {
        isDispatch = dispatch;
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void performSlideEvent() {
        // Left 400 of range 800 gives 0.5. The listener is called only when the status differs
        // from the previous one, so onPanelSlide fires once on entering SLIDING, not on every
        // move.
        float offset = mMainContainer.getLeft() * 1.0f / mSlideRange;
        performAnim(offset);
        Status temp = currentStatus;
        currentStatus = updateStatus(offset);

        if (temp != currentStatus && mPanelSlideListener != null) {
            if (currentStatus == Status.OPEN) {
                mPanelSlideListener.onPanelOpened();
            } else if (currentStatus == Status.CLOSE) {
                mPanelSlideListener.onPanelClosed();
            } else {
                mPanelSlideListener.onPanelSlide(offset);
            }
        }
    }

    private Status updateStatus(float offset) {
        // Exact float comparison: only the clamped end positions give CLOSE or OPEN.
        return (offset == 0) ? Status.CLOSE : (offset == 1 ? Status.OPEN : Status.SLIDING);
    }

    /**
     * add animation to container
     */
    private void performAnim(float offset) {
        // Translation runs from -width at offset 0 to 0 at offset 1; width 1080 and offset 0.5
        // give -540, so the menu slides in alongside the main panel.
        mMenuContainer.setTranslationX(evaluate(offset, -mSlideWidth / 1.0f, 0));
    }

    /**
     * evaluate
     */
    public Float evaluate(float fraction, Number start, Number end) {
        // Linear interpolation: fraction 0.25 between -1080 and 0 gives -810.
        float startFloat = start.floatValue();
        return startFloat + fraction * (end.floatValue() - startFloat);
    }

    /**
     * evaluate color
     */
    public Object evaluateColor(float fraction, Object startValue, Object endValue) {
        // Interpolates each 8-bit ARGB channel separately and repacks them; the casts require both
        // values to be boxed Integers. Example: fraction 0.5 from 0xFF000000 to 0xFF0000FF gives
        // 0xFF00007F.
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        return (int) (startA + (int) (fraction * (endA - startA))) << 24 |
                (int) (startR + (int) (fraction * (endR - startR))) << 16 |
                (int) (startG + (int) (fraction * (endG - startG))) << 8 |
                (int) (startB + (int) (fraction * (endB - startB)));

    }

    public void close() {
        close(true);
    }

    public void open() {
        open(true);
    }

    /**
     * 持续平滑动画 高频率调用
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // smoothSlideViewTo only starts the settle; each frame moves the panel one step here and
        // posts another frame until it returns false.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        int action = MotionEventCompat.getActionMasked(ev);
        // On UP or CANCEL the helper is reset and the event passes to the children; otherwise the
        // helper decides, intercepting once horizontal movement passes the slop.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mDragHelper.cancel();
            result = false;
        } else {
            result = mDragHelper.shouldInterceptTouchEvent(ev);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps this layout receiving the rest of the gesture after DOWN even when
        // no child consumed it; exceptions from the helper are logged and dropped.
        try {
            //将触摸事件委托给dragHelper
            mDragHelper.processTouchEvent(event);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return true;
    }

    /**
     * 初始化 mSlideHeight mSlideWidth
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d("dbg123", "onSizeChanged() called with: w = [" + w + "], h = [" + h + "], oldw = [" + oldw + "], oldh = [" + oldh + "]");

        super.onSizeChanged(w, h, oldw, oldh);

        mSlideHeight = getMeasuredHeight();
        mSlideWidth = getMeasuredWidth();

        // Example: width 1080 with mRangePercent 0.8 gives mSlideRange 864.
        mSlideRange = (int) (mSlideWidth * mRangePercent);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children are taken by index: child 0 is the menu and child 1 the main panel; further
        // children are allowed but not used here.
        if (getChildCount() < 2) {
            throw new IllegalStateException("SlideLayout控件的子View必须大于2个");
        }
        if (!(getChildAt(0) instanceof ViewGroup) || !(getChildAt(1) instanceof ViewGroup)) {
            throw new IllegalArgumentException("SlideLayout控件的子View必须是ViewGroup");
        }

        mMenuContainer = (ViewGroup) getChildAt(0);
        mMainContainer = (ViewGroup) getChildAt(1);
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mPanelSlideListener = listener;
    }

    /**
     * 自定义接口
     */
    public interface PanelSlideListener {
        /**
         * Called from performSlideEvent with the offset at the moment the status becomes SLIDING.
         */
        void onPanelSlide(float slideOffset);

        void onPanelOpened();

        void onPanelClosed();

        void onRightSlide();
    }

    public void setRangePercent(float rangePercent) {
        // Takes effect only at the next onSizeChanged, where mSlideRange is recomputed.
        this.mRangePercent = rangePercent;
    }

    /**
     * 打开
     */
    public void open(boolean isSmooth) {
       // In smooth mode the post starts computeScroll frames; when the helper reports nothing to
       // move, no frame is posted.
       int finalL = mSlideRange;
        if (isSmooth) {
            if (mDragHelper.smoothSlideViewTo(mMainContainer, finalL, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // A direct layout does not go through ViewDragHelper, so performSlideEvent is called
            // here to update status, listener and menu translation.
            mMainContainer.layout(finalL, 0,
                    mSlideWidth + finalL, mSlideHeight);
            performSlideEvent();
        }

    }

    /**
     * 关闭
     */
    public void close(boolean isSmooth) {
        int finalL = 0;
        if (isSmooth) {
            if (mDragHelper.smoothSlideViewTo(mMainContainer, finalL, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }else {
            mMainContainer.layout(finalL, 0, mSlideWidth + finalL, mSlideHeight);
            performSlideEvent();
        }
        // Moves the main panel to the end of the child order so it draws above the menu; this runs
        // in both modes, right after the settle starts or the layout is set.
        mMainContainer.bringToFront();
    }

    public boolean isOpened() {
        return currentStatus == Status.OPEN;
    }

    public boolean isClosed() {
        return currentStatus == Status.CLOSE;
    }
}
