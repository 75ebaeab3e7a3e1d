/*
 * Binds date values into wheel-picker rows. bindView reuses the recycled row when the wheel passes
 * one back, otherwise it builds a new WheelItem, and it shows the getDate value of the list entry
 * at that position as the row text.
 */
package com.tencent.seenew.activity.edit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.seenew.managers.DateData;
import com.tencent.seenew.view.wheelview.adapter.BaseWheelAdapter;
import com.tencent.seenew.view.wheelview.widget.WheelItem;

/**
 * 日期选择器
 */
public class DateWheelAdapter extends BaseWheelAdapter<DateData>
{

    private Context mContext;
    private int mType;

    public static final int TYPE_YEAR = 1;
    public static final int TYPE_MONTH = 2;
    public static final int TYPE_DAY = 3;

    public DateWheelAdapter(Context context)
    {
        mContext = context;
    }

    public DateWheelAdapter(Context context,int type)
    {
        this(context);
        mType = type;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        WheelItem wheelItem = null;
        if (convertView == null) {
            wheelItem = new WheelItem(mContext);
        } else {
            wheelItem = (WheelItem) convertView;
        }
        // The empty-string prefix turns the getDate result into a String by concatenation,
        // whatever its type, before it is set on the row.
        wheelItem.setText(""+mList.get(position).getDate());
        return wheelItem;
    }

}
