package com.tencent.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list view of this widget package, the one an {@link OverScrollViewListener} is told about.
 */
public class ListView extends android.widget.ListView {

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
