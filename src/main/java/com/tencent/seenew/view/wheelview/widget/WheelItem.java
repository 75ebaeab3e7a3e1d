/*
 * A centred single-line TextView whose text size and colour mark whether it is the wheel's
 * selected row.
 */
package com.tencent.seenew.view.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * One row of a WheelView: centred text of a fixed height.
 */
public class WheelItem extends TextView {
    /**
     * WheelView derives its row height from this same value, so the rows and the wheel stay in
     * step.
     */
    static final int HEIGHT_DP = 40;
    private static final int TEXT_SIZE = 16;
    private static final int SELECTED_TEXT_SIZE = 20;

    public WheelItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // Rounds dp to whole pixels: at density 1.5 this gives 60 px.
        int height = (int) (HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        applyStyle(false, null);
    }

    public void applyStyle(boolean selected, WheelView.WheelViewStyle style) {
        // A style size above 0 replaces the built-in 20 sp selected and 16 sp normal sizes; the
        // selected row also gets the darker colour.
        int size = selected ? SELECTED_TEXT_SIZE : TEXT_SIZE;
        if (style != null) {
            int styled = selected ? style.selectedTextSize : style.textSize;
            if (styled > 0) {
                size = styled;
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        setTextColor(selected ? Color.parseColor("#FF222222") : Color.parseColor("#FF999999"));
    }
}
