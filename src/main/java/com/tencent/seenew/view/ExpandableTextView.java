package com.tencent.seenew.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * A description that shows at most {@link #MAX_LINES} lines followed by "展开" while shrunk;
 * expanded it shows the whole text followed by "收起". Tapping the word tells the listener.
 * In a list the width is passed in, since the view may not be laid out yet when bound.
 */
public class ExpandableTextView extends TextViewFixTouchConsume {
    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;
    static final int MAX_LINES = 3;
    static final String ELLIPSIS = "...";
    static final String TO_EXPAND = "展开";
    static final String TO_SHRINK = "收起";

    private OnExpandListener mListener;
    private int mState = STATE_SHRINK;
    private CharSequence mOrigText;
    private int mWidth;

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onShrink(ExpandableTextView view);
    }

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExpandListener(OnExpandListener listener) {
        mListener = listener;
    }

    public int getExpandState() {
        return mState;
    }

    /** Shows text laid out for the given width in the given state (STATE_SHRINK / STATE_EXPAND). */
    public void updateForRecyclerView(CharSequence text, int width, int state) {
        mOrigText = text == null ? "" : text;
        mWidth = width;
        mState = state;
        setText(buildText());
    }

    CharSequence buildText() {
        int width = mWidth - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return mOrigText;
        }
        TextPaint paint = getPaint();
        Layout layout = new StaticLayout(mOrigText, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        if (layout.getLineCount() <= MAX_LINES) {
            return mOrigText;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (mState == STATE_EXPAND) {
            builder.append(mOrigText).append(' ');
            appendAction(builder, TO_SHRINK);
            return builder;
        }
        // Cut the last shown line back until the ellipsis and the action word fit on it.
        int lastLine = MAX_LINES - 1;
        int start = layout.getLineStart(lastLine);
        int end = layout.getLineEnd(lastLine);
        float tail = paint.measureText(ELLIPSIS + TO_EXPAND);
        while (end > start && (mOrigText.charAt(end - 1) == '\n'
                || paint.measureText(mOrigText, start, end) + tail > width)) {
            end--;
        }
        builder.append(mOrigText.subSequence(0, end)).append(ELLIPSIS);
        appendAction(builder, TO_EXPAND);
        return builder;
    }

    private void appendAction(SpannableStringBuilder builder, String word) {
        int start = builder.length();
        builder.append(word);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mListener == null) {
                    return;
                }
                if (mState == STATE_SHRINK) {
                    mListener.onExpand(ExpandableTextView.this);
                } else {
                    mListener.onShrink(ExpandableTextView.this);
                }
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
