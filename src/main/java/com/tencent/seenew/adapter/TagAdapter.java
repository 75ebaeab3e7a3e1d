/*
 * Adapts a list of TagHistory to an AdapterView using android.widget.BaseAdapter, not the
 * RecyclerView base used by the other adapters. Each view shows the tag's mSearchedTag text. Taps
 * and long presses are forwarded with the position and tag to an optional OnItemClickListener set
 * through setListener.
 */
package com.tencent.seenew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.seenew.R;
import com.tencent.seenew.data.db.TagHistory;

import java.util.List;

/**
 * 标签
 */
public class TagAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and required to be non-null: getCount calls size on it directly.
     */
    private List<TagHistory> mTagHistoryList;
    /**
     * Optional; while it is null, taps and long presses do nothing.
     */
    private OnItemClickListener mListener;

    /**
     * 标签点击与长按回调
     */
    public interface OnItemClickListener {
        /**
         * Receives the position as of the last getView call, together with the TagHistory bound
         * then.
         */
        void onTagClick(int position, TagHistory tag);

        void onLongClick(int position, TagHistory tag);
    }

    public TagAdapter(Context context, List<TagHistory> tagHistoryList) {
        mContext = context;
        mTagHistoryList = tagHistoryList;
    }

    /**
     * 设置点击事件的监听
     */
    public void setListener(OnItemClickListener listener) {
        // Passing null turns off both callbacks.
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mTagHistoryList.size();
    }

    @Override
    public TagHistory getItem(int position) {
        return mTagHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates its own view from common_tag_view and attaches both listeners to it.
        View v = LayoutInflater.from(mContext).inflate(R.layout.common_tag_view, parent, false);
        TextView tagView = (TextView) v.findViewById(R.id.tagView);
        final TagHistory tag = getItem(position);
        tagView.setText(tag.mSearchedTag);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTagClick(position, tag);
                }
            }
        });

        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onLongClick(position, tag);
                }
                // Returning false leaves the long press unconsumed, so the view may also run its
                // click handling when the finger lifts, which can call onTagClick as well.
                return false;
            }
        });
        return v;
    }
}
