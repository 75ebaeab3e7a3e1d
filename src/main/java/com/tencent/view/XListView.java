/*
 * A ListView that is also this package's AdapterView, so listeners of that interface's click type
 * can be set on it.
 */
package com.tencent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A list view of this widget library (the picker's album list). */
public class XListView extends ListView implements AdapterView<ListAdapter> {

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener reaches the platform list only wrapped by ItemListeners.click, which also
     * receives this view.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(ItemListeners.click(this, listener));
    }
}
