/*
 * Holds the list, the selected position and the style for a WheelView; each setter calls
 * notifyDataSetChanged so rows are rebuilt, and getView lets a subclass bind a row before styling
 * it.
 */
package com.tencent.seenew.view.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.seenew.view.wheelview.widget.WheelItem;
import com.tencent.seenew.view.wheelview.widget.WheelView;

import java.util.List;

/**
 * Rows of a WheelView. Subclasses only build a row for mList's entry; the wheel's style (text
 * sizes, the selected row) is applied here on top of it.
 */
public abstract class BaseWheelAdapter<T> extends BaseAdapter {
    protected List<T> mList;
    /**
     * -1 until WheelView selects a row; no row is styled as selected then.
     */
    private int mCurrentPosition = -1;
    private WheelView.WheelViewStyle mStyle;

    public final void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public final void setCurrentPosition(int position) {
        mCurrentPosition = position;
        notifyDataSetChanged();
    }

    public final void setStyle(WheelView.WheelViewStyle style) {
        mStyle = style;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // Reads mList directly; WheelView checks positions against getCount before calling this.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Styling after bindView means a recycled row is restyled for its new position; rows that
        // are not WheelItems stay as bound.
        View view = bindView(position, convertView, parent);
        if (view instanceof WheelItem) {
            ((WheelItem) view).applyStyle(position == mCurrentPosition, mStyle);
        }
        return view;
    }

    protected abstract View bindView(int position, View convertView, ViewGroup parent);
}
