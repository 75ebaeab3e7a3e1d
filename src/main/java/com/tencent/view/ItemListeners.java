/*
 * Adapts this library's item listeners to the framework's. Each wrapper drops the framework parent
 * and passes the library view captured when the listener was set; every other argument is passed
 * through unchanged.
 */
package com.tencent.view;

import android.view.View;

/** Hands the framework's item callbacks on to this library's listeners, naming the library view. */
class ItemListeners {

    static android.widget.AdapterView.OnItemClickListener click(final AdapterView<?> owner,
            final AdapterView.OnItemClickListener listener) {
        // A null listener maps to null, so setting null on the widget clears the framework
        // listener too.
        if (listener == null) {
            return null;
        }
        return new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(owner, view, position, id);
            }
        };
    }

    static android.widget.AdapterView.OnItemSelectedListener select(final AdapterView<?> owner,
            final AdapterView.OnItemSelectedListener listener) {
        if (listener == null) {
            return null;
        }
        return new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(owner, view, position, id);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
                // The captured owner is passed here as well, so both callbacks name the same view.
                listener.onNothingSelected(owner);
            }
        };
    }
}
