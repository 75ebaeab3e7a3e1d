/*
 * Builds the title bar in code from three TextViews stacked in a FrameLayout, each placed by its
 * layout gravity. Only the title starts visible. The side buttons stay GONE until one of their
 * text setters or getters is called; the getters reveal them so callers can style the returned
 * view directly. Button texts come only from resource ids, while the title also accepts a
 * CharSequence.
 */
package com.tencent.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Title bar of the title-bar screens (R.id.action_bar): a left button, a centred title and a
 * right button, each a TextView; a button shows once it has text or a background.
 */
public class ActionBar extends FrameLayout {
    private final TextView mLeft;
    private final TextView mTitle;
    private final TextView mRight;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 16dp to pixels for the current density; this is the horizontal padding of the
        // two side buttons.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // Children are added in this order, so the right button draws above the title where the
        // two overlap.
        mLeft = addText(Gravity.LEFT | Gravity.CENTER_VERTICAL, pad, 15);
        mTitle = addText(Gravity.CENTER, 0, 17);
        mRight = addText(Gravity.RIGHT | Gravity.CENTER_VERTICAL, pad, 15);
        mTitle.setVisibility(VISIBLE);
    }

    private TextView addText(int gravity, int pad, int sp) {
        TextView t = new TextView(getContext());
        t.setTextColor(Color.BLACK);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // Centres the text inside each view; the view's own place in the bar comes from the layout
        // gravity passed in.
        t.setGravity(Gravity.CENTER);
        t.setPadding(pad, 0, pad, 0);
        t.setVisibility(GONE);
        // With MATCH_PARENT height, the full bar height is each button's touch area.
        addView(t, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return t;
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public TextView getTitleText() {
        return mTitle;
    }

    public void setLeftTitle(int resId) {
        mLeft.setText(resId);
        mLeft.setVisibility(VISIBLE);
    }

    /**
     * Shows the button even when it has no text yet, so styling done through the returned view
     * appears on screen.
     */
    public TextView getLeftText() {
        mLeft.setVisibility(VISIBLE);
        return mLeft;
    }

    /**
     * Setting a listener alone does not make the button visible.
     */
    public void setOnLeftClickListener(View.OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setRightText(int resId) {
        mRight.setText(resId);
        mRight.setVisibility(VISIBLE);
    }

    public TextView getRightText() {
        mRight.setVisibility(VISIBLE);
        return mRight;
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        mRight.setOnClickListener(listener);
    }
}
