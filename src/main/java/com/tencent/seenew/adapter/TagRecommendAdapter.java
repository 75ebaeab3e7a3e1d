/*
 * Adapts a list of TagDisplay entries to a list widget using the same common_tag_view row as the
 * hot-tag list. Rows always use the gray look, and only the icon changes, chosen from the entry's
 * type. Click and long-click are passed, with the position and the entry, to an
 * OnItemClickListener registered through setListener.
 */
package com.tencent.seenew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.seenew.R;
import com.tencent.seenew.ssomodel.Style.TagDisplay;

import java.util.List;

public class TagRecommendAdapter extends android.widget.BaseAdapter {

    /**
     * Kept by reference from the constructor, so getCount and getItem see any later change the
     * owner makes to this list.
     */
    private List<TagDisplay>    mTagHistoryList;
    private Context             mContext;

    private OnItemClickListener mListener;

    public void setListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public TagRecommendAdapter(Context mContext, List<TagDisplay> list) {
        super();
        this.mContext = mContext;
        this.mTagHistoryList = list;
    }

    @Override
    public int getCount() {
        return mTagHistoryList.size();
    }

    @Override
    public TagDisplay getItem(int position) {
        return mTagHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int p_i_position, View view, ViewGroup p_group_parent) {
        // A new row is inflated on each call, and the recycled view argument is ignored.
        View v = LayoutInflater.from(mContext).inflate(R.layout.common_tag_view, p_group_parent, false);
        TextView tagView = (TextView) v.findViewById(R.id.tagView);
        ImageView imgIcon = (ImageView) v.findViewById(R.id.img_icon);
        final TagDisplay tag = getItem(p_i_position);
        tagView.setText(tag.name);
        imgIcon.setVisibility(View.VISIBLE);
        // Type 3 uses the gray topic icon, 4 the location icon, and any other value the gray tag
        // icon; for example, type 0 shows icon_tag_gray.
        if (tag.type == 3) {
            imgIcon.setImageResource(R.drawable.icon_topic_gray);
        } else if (tag.type == 4) {
            imgIcon.setImageResource(R.drawable.icon_locat);
        } else {
            imgIcon.setImageResource(R.drawable.icon_tag_gray);
        }

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTagClick(p_i_position, tag);
                }
            }
        });

        v.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Skipped when no listener has been set.
                if (mListener != null) {
                    mListener.onLongClick(p_i_position, tag);
                }
                // Returning false keeps the long press unconsumed, so the release may also fire
                // onTagClick.
                return false;
            }
        });
        return v;
    }

    public interface OnItemClickListener {

        void onLongClick(int p_i_position, TagDisplay tag);

        void onTagClick(int p_i_position, TagDisplay tag);
    }
}
