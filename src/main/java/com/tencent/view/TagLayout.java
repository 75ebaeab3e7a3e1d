/*
 * Lays out adapter-made chips in a wrapping flow. populate rebuilds every child from the adapter,
 * both on setAdapter and on each data change the observer hears. onMeasure sizes the rows up to
 * the line limit, and onLayout repeats the same wrapping to place the chips, giving those on rows
 * past the limit an empty frame. Both passes read margins, so every child must carry
 * MarginLayoutParams, which the generate and check methods enforce.
 */
package com.tencent.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Tag chips from an adapter, laid out left to right and wrapped into rows; rows past the maximum
 * (setMaxLine, 0 = no limit) are not shown. The chips are made again when the adapter's data
 * changes.
 */
public class TagLayout extends ViewGroup {
    private BaseAdapter mAdapter;
    private int mMaxLine;
    /**
     * A single observer instance, kept so it can be unregistered from the old adapter when a new
     * one is set.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public TagLayout(Context context) {
        super(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLine(int maxLine) {
        mMaxLine = maxLine;
        // Only the measured and laid-out rows change; the child views stay as they are.
        requestLayout();
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            // Without this, data changes in the old adapter would keep rebuilding this layout.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    private void populate() {
        // Every chip is created anew on each rebuild, with no view recycling, because convertView
        // is null.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // addView keeps the adapter view's params if checkLayoutParams accepts them. Otherwise
            // it converts them, or generates defaults when the view has none.
            addView(mAdapter.getView(i, null, this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit nothing ever wraps, so all chips fall on one row.
            maxWidth = Integer.MAX_VALUE;
        }
        int lines = 0, lineWidth = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each chip is measured against the whole parent spec minus padding and its own
            // margins, not against the space left on the current row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A new row starts before the first chip and whenever a chip would overflow the
            // current row. For example, with maxWidth 300 and chips 120, 120 and 100 wide, 240
            // fits but 340 does not, so the third chip opens row two.
            if (lines == 0 || lineWidth + w > maxWidth) {
                // Stops at the limit, so chips after the last allowed row add neither width nor
                // height.
                if (mMaxLine > 0 && lines == mMaxLine) {
                    break;
                }
                // Closes the previous row by adding its height; before the first chip lineHeight
                // is still 0.
                height += lineHeight;
                lines++;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            width = Math.max(width, lineWidth);
        }
        // Adds the height of the last row, which no later chip closed.
        height += lineHeight;
        // resolveSize lets an EXACTLY spec replace the wrapped size, or an AT_MOST spec cap it.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit, in the layout's own coordinates and inside the padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Uses the same wrap rule as onMeasure, but against the width actually laid out.
            if (lines == 0 || x + w > maxRight) {
                // Moves down by the finished row's tallest chip; the first row starts at the top
                // padding.
                if (lines > 0) {
                    x = getPaddingLeft();
                    y += lineHeight;
                }
                lines++;
                lineHeight = 0;
            }
            if (mMaxLine > 0 && lines > mMaxLine) {
                // Chips past the limit remain children but get an empty frame, so nothing shows.
                // Unlike onMeasure, the loop keeps going, so every later chip is collapsed as
                // well.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Keeps margins when the given params already carry them; otherwise only width and height
        // carry over.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes addView convert them through generateLayoutParams, so the
        // MarginLayoutParams casts in onMeasure and onLayout hold.
        return p instanceof MarginLayoutParams;
    }
}
