/*
 * Turns a ListView into a fixed-height picker: onMeasure makes it exactly mWheelSize rows tall,
 * padding lets the first and last rows reach the middle, and the scroll listener calls settle when
 * scrolling stops to snap and select the middle row. The selection lives in mCurrentPosition and
 * is copied to the BaseWheelAdapter so that row is styled as selected. setWheelAdapter has to come
 * before setWheelData and setStyle, which both go through the adapter. dispatchDraw adds the
 * divider lines and the unit text over the rows.
 */
package com.tencent.seenew.view.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tencent.seenew.view.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * A picker wheel: a list showing wheelSize rows, the middle one being the selection. Scrolling
 * stops with a row in the middle; the listener hears every selection, whether made by scrolling
 * or by setSelection.
 */
public class WheelView extends ListView {

    public enum Skin {
        Common, Holo, None
    }

    /**
     * Text sizes (sp) of the rows and of the selected row; values <= 0 keep the defaults.
     */
    public static class WheelViewStyle {
        public int textSize = -1;
        public int selectedTextSize = -1;
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object o);
    }

    private int mWheelSize = 3;
    private int mItemHeight;
    /**
     * -1 means nothing is selected, as after setWheelData with an empty list.
     */
    private int mCurrentPosition = -1;
    private Skin mSkin = Skin.None;
    private BaseWheelAdapter mWheelAdapter;
    private OnWheelItemSelectedListener mOnWheelItemSelectedListener;

    private String mExtraText;
    private final Paint mExtraPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mExtraMargin;
    private final Paint mLinePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = (int) (WheelItem.HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        setDivider(null);
        setDividerHeight(0);
        // A transparent selector hides ListView's press highlight, so only the adapter's styling
        // marks the selection.
        setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Rows keep drawing inside the padding, so the wheel shows rows above and below the middle
        // one.
        setClipToPadding(false);
        mLinePaint.setColor(Color.parseColor("#FFD5D5D5"));
        // At least 1 px so the lines still show on low-density screens.
        mLinePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
        updatePadding();
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void updatePadding() {
        // With size 5 and 120 px rows the wheel is 600 px tall with 240 px of padding at each end,
        // leaving 240 to 360 for the middle row.
        int pad = mItemHeight * (mWheelSize / 2);
        setPadding(0, pad, 0, pad);
    }

    /**
     * Moves the row nearest the middle exactly into the middle and selects it.
     */
    private void settle() {
        if (getChildCount() == 0) {
            return;
        }
        int middle = getHeight() / 2;
        int best = 0;
        int bestOffset = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child centres are compared with the view's middle: a child centred at 260 in a 600
            // px wheel gives offset -40.
            int offset = (child.getTop() + child.getBottom()) / 2 - middle;
            if (Math.abs(offset) < Math.abs(bestOffset)) {
                bestOffset = offset;
                best = i;
            }
        }
        if (bestOffset != 0) {
            // The smooth scroll ends in another idle state that calls settle again; only then,
            // with offset 0, is the row selected.
            smoothScrollBy(bestOffset, 100);
            return;
        }
        // Children are counted from the first visible position, so child 2 with first visible 7 is
        // row 9.
        int position = getFirstVisiblePosition() + best;
        // An unchanged position is skipped so the listener does not hear the same selection twice.
        if (position != mCurrentPosition) {
            select(position);
        }
    }

    private void select(int position) {
        mCurrentPosition = position;
        if (mWheelAdapter != null) {
            mWheelAdapter.setCurrentPosition(position);
        }
        // The adapter still marks the position, but the listener only hears positions inside the
        // list.
        if (mOnWheelItemSelectedListener != null && position >= 0 && position < getWheelCount()) {
            mOnWheelItemSelectedListener.onItemSelected(position, mWheelAdapter.getItem(position));
        }
    }

    private int getWheelCount() {
        return mWheelAdapter == null ? 0 : mWheelAdapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height passed on is always exactly mWheelSize rows, whatever the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * mWheelSize, MeasureSpec.EXACTLY));
        // A selection made before the first measure was placed without the padding, which is
        // only known now: place it again, in the middle.
        if (getChildCount() == 0 && mCurrentPosition >= 0 && mCurrentPosition < getWheelCount()) {
            setSelectionFromTop(mCurrentPosition, 0);
        }
    }

    public void setWheelAdapter(BaseWheelAdapter adapter) {
        // The typed reference is kept for the wheel's own calls; setAdapter gives ListView the
        // same object.
        mWheelAdapter = adapter;
        setAdapter(adapter);
    }

    /**
     * Replaces the rows; the selection stays where it was, or moves to the last row when the new
     * list is shorter (the listener hears of that move).
     */
    @SuppressWarnings("unchecked")
    public void setWheelData(List list) {
        // The adapter from setWheelAdapter must already be set.
        mWheelAdapter.setList(list);
        int count = getWheelCount();
        if (count == 0) {
            // An empty list clears the selection without telling the listener.
            mCurrentPosition = -1;
            return;
        }
        if (mCurrentPosition >= count) {
            // Goes through setSelection so select runs and the listener is told of the new last
            // row.
            setSelection(count - 1);
        } else if (mCurrentPosition >= 0) {
            // A position still in range is only placed again, without telling the listener.
            setSelectionFromTop(mCurrentPosition, 0);
        }
    }

    public void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
        updatePadding();
        // Measured height and padding both depend on the size, so layout is redone.
        requestLayout();
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        // The skin only decides whether dispatchDraw draws the two lines.
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        // Ignored when no adapter is set yet.
        if (mWheelAdapter != null) {
            mWheelAdapter.setStyle(style);
        }
    }

    /**
     * A unit shown right of the selected row, e.g. "年"; size in px, margin in px from the middle.
     */
    public void setExtraText(String text, int textColor, int textSize, int margin) {
        mExtraText = text;
        mExtraPaint.setColor(textColor);
        mExtraPaint.setTextSize(textSize);
        mExtraMargin = margin;
        invalidate();
    }

    @Override
    public void setSelection(int position) {
        // Overriding ListView's setSelection routes every call through the wheel's range check and
        // select.
        setSelection(position, false);
    }

    public void setSelection(int position, boolean smooth) {
        // Out-of-range positions, and any position while there is no adapter, are ignored.
        if (position < 0 || position >= getWheelCount()) {
            return;
        }
        if (smooth) {
            smoothScrollToPositionFromTop(position, 0);
        } else {
            // Offset 0 from the padded top puts the row just under the top padding, which is the
            // middle slot.
            setSelectionFromTop(position, 0);
        }
        // Selects at once, even before a smooth scroll ends; the settle after that scroll then
        // finds the same position and stays quiet.
        select(position);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public Object getSelectionItem() {
        if (mCurrentPosition < 0 || mCurrentPosition >= getWheelCount()) {
            return null;
        }
        return mWheelAdapter.getItem(mCurrentPosition);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        mOnWheelItemSelectedListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so the lines and unit text land on top of them.
        super.dispatchDraw(canvas);
        // The lines frame the middle row: a 600 px wheel with 120 px rows gets lines at 240 and
        // 360.
        int top = getHeight() / 2 - mItemHeight / 2;
        int bottom = top + mItemHeight;
        if (mSkin == Skin.Holo || mSkin == Skin.Common) {
            canvas.drawLine(0, top, getWidth(), top, mLinePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
        }
        if (mExtraText != null) {
            Paint.FontMetrics fm = mExtraPaint.getFontMetrics();
            // Centres the text vertically on the middle: with ascent -30 and descent 8 the
            // baseline is 11 px below it.
            float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
            // The text starts mExtraMargin px right of the horizontal centre, not of the row's
            // text.
            canvas.drawText(mExtraText, getWidth() / 2f + mExtraMargin, baseline, mExtraPaint);
        }
    }
}
