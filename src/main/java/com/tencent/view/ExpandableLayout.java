package com.tencent.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The content (a scrolling list) laid over an {@link ExpandableHeader}: it starts with a top margin
 * equal to the header height and, as its list is scrolled up, slides up to the minimum margin
 * (the toolbar height) before the list itself scrolls. Scrolling down at the top of the list
 * slides it back down to the header's bottom.
 */
public class ExpandableLayout extends FrameLayout implements NestedScrollingParent {
    private ExpandableHeader mHeader;
    private OnLayoutScrollListener mListener;
    private int mMinMargin;
    private int mThreshold;

    public interface OnLayoutScrollListener {
        void onScroll(int topMargin);
    }

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUpWithHeader(ExpandableHeader header) {
        mHeader = header;
        header.bind(this);
        setTopMargin(header.getHeaderHeight());
    }

    public void setOnLayoutScrollListener(OnLayoutScrollListener listener) {
        mListener = listener;
    }

    public void setMinMargin(int minMargin) {
        mMinMargin = minMargin;
        if (getTopMargin() < minMargin) {
            setTopMargin(minMargin);
        }
    }

    public int getMinMargin() {
        return mMinMargin;
    }

    public void setThreshold(int threshold) {
        mThreshold = threshold;
    }

    public int getThreshold() {
        return mThreshold;
    }

    public int getTopMargin() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).topMargin : 0;
    }

    /** Slid all the way up to the minimum margin. */
    public boolean isCollapsed() {
        return getTopMargin() <= mMinMargin;
    }

    private int getMaxMargin() {
        return mHeader == null ? getTopMargin() : Math.max(mHeader.getHeaderHeight(), mMinMargin);
    }

    void onHeaderHeightChanged(int oldHeight, int newHeight) {
        // An expanded layout stays at the header's bottom; a slid-up one keeps its place but
        // never hangs below the header.
        if (getTopMargin() >= oldHeight || getTopMargin() > newHeight) {
            setTopMargin(Math.max(newHeight, mMinMargin));
        }
    }

    void setTopMargin(int margin) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (!(lp instanceof MarginLayoutParams) || ((MarginLayoutParams) lp).topMargin == margin) {
            return;
        }
        ((MarginLayoutParams) lp).topMargin = margin;
        setLayoutParams(lp);
        if (mListener != null) {
            mListener.onScroll(margin);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int margin = getTopMargin();
        if (dy > 0 && margin > mMinMargin) {
            int used = Math.min(dy, margin - mMinMargin);
            setTopMargin(margin - used);
            consumed[1] = used;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        int margin = getTopMargin();
        if (dyUnconsumed < 0 && margin < getMaxMargin()) {
            setTopMargin(Math.min(getMaxMargin(), margin - dyUnconsumed));
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }
}
