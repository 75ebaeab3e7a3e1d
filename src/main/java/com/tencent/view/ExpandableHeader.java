package com.tencent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The header (pictures or video) above an {@link ExpandableLayout}. Its height follows the shown
 * picture; the layout below starts at that height and slides up over it.
 */
public class ExpandableHeader extends FrameLayout {
    private ExpandableLayout mLayout;
    private int mThreshold;

    public ExpandableHeader(Context context) {
        super(context);
    }

    public ExpandableHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void bind(ExpandableLayout layout) {
        mLayout = layout;
    }

    /** Sets the header height in px; an expanded layout below follows it. */
    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        int old = getHeaderHeight();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        }
        if (mLayout != null) {
            mLayout.onHeaderHeightChanged(old, height);
        }
    }

    int getHeaderHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp != null && lp.height > 0 ? lp.height : getHeight();
    }

    /** How far (px) from its bottom the header may be covered before it counts as covered. */
    public void setThreshold(int threshold) {
        mThreshold = threshold;
    }

    public int getThreshold() {
        return mThreshold;
    }
}
