/*
 * Fills each wheel row with String.valueOf of its list entry, so a null entry shows as "null".
 */
package com.tencent.seenew.view.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.seenew.view.wheelview.widget.WheelItem;

/**
 * Wheel rows showing each entry's toString().
 */
public class ArrayWheelAdapter<T> extends BaseWheelAdapter<T> {
    private Context mContext;

    public ArrayWheelAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        // A recycled WheelItem is reused; any other convertView is replaced by a new WheelItem,
        // which the base class then styles.
        WheelItem item = convertView instanceof WheelItem ? (WheelItem) convertView : new WheelItem(mContext);
        item.setText(String.valueOf(mList.get(position)));
        return item;
    }
}
