/*
 * A GridView that implements the library's AdapterView interface for click listeners. It can cap
 * fling speed by scaling every fling velocity against the device's maximum.
 */
package com.tencent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

/** The picker's grid of photos and videos. */
public class GestureSelectGridView extends GridView implements AdapterView<ListAdapter> {

    public GestureSelectGridView(Context context) {
        super(context);
    }

    public GestureSelectGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(ItemListeners.click(this, listener));
    }

    /** Caps flings at this speed (px/s) by scaling every fling down to it. */
    public void setMaximumVelocity(int maxVelocity) {
        // For example, a device maximum of 8000 px/s and a cap of 4000 give a scale of 0.5. A cap
        // that is zero, negative, or at least the maximum restores full speed.
        int systemMax = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        if (maxVelocity > 0 && maxVelocity < systemMax) {
            setVelocityScale((float) maxVelocity / systemMax);
        } else {
            setVelocityScale(1f);
        }
    }
}
