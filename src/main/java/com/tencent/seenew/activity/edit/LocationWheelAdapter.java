/*
 * Binds address entries into wheel-picker rows, reusing the row view the wheel passes back when
 * there is one and labelling each row with the entry's name field.
 */
package com.tencent.seenew.activity.edit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.seenew.managers.address.BaseAddress;
import com.tencent.seenew.view.wheelview.adapter.BaseWheelAdapter;
import com.tencent.seenew.view.wheelview.widget.WheelItem;

/**
 * 位置选择器
 */
public class LocationWheelAdapter extends BaseWheelAdapter<BaseAddress>
{

    private Context mContext;

    public LocationWheelAdapter(Context context)
    {
        mContext = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        WheelItem wheelItem = null;
        if (convertView == null) {
            wheelItem = new WheelItem(mContext);
        } else {
            // The cast assumes each recycled view came from this adapter; every row it creates is
            // a WheelItem.
            wheelItem = (WheelItem) convertView;
        }
        wheelItem.setText(mList.get(position).name);
        return wheelItem;
    }

}
