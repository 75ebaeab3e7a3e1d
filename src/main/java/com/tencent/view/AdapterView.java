package com.tencent.view;

import android.view.View;

/**
 * What this widget library's adapter views (Gallery, GestureSelectGridView, XListView) give their
 * item listeners: the view the item belongs to, and its items.
 */
public interface AdapterView<T> {

    Object getItemAtPosition(int position);

    T getAdapter();

    interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    interface OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(AdapterView<?> parent);
    }
}
