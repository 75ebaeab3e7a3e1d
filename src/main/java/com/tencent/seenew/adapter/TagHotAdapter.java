/*
 * Feeds a list of AIOSearchItem tags to a list widget. Each row is built from common_tag_view and
 * shows the item's display name and an icon chosen by its display type. Rows with highlight_flag 1
 * use red styling and all other rows use gray. Click and long-click on a row are passed, with the
 * position and the item, to the OnItemClickListener set through setListener. Until a listener is
 * set, touches do nothing.
 */
package com.tencent.seenew.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.seenew.R;
import com.tencent.seenew.ssomodel.Style.AIOSearchItem;

import java.util.List;

public class TagHotAdapter extends android.widget.BaseAdapter {

    /**
     * Stored as passed to the constructor, and getCount and getItem read it directly, so a null
     * list would fail on the first getCount.
     */
    private List<AIOSearchItem> mTagHistoryList;
    private Context             mContext;

    private OnItemClickListener mListener;

    public void setListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public TagHotAdapter(Context mContext, List<AIOSearchItem> list) {
        super();
        this.mContext = mContext;
        this.mTagHistoryList = list;
    }

    @Override
    public int getCount() {
        return mTagHistoryList.size();
    }

    @Override
    public AIOSearchItem getItem(int position) {
        return mTagHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int p_i_position, View view, ViewGroup p_group_parent) {
        // The recycled view argument is not reused, so each call inflates a fresh row and no state
        // carries over from an item shown earlier.
        View v = LayoutInflater.from(mContext).inflate(R.layout.common_tag_view, p_group_parent, false);
        TextView tagView = (TextView) v.findViewById(R.id.tagView);
        ImageView imgIcon = (ImageView) v.findViewById(R.id.img_icon);
        LinearLayout rootLayout = (LinearLayout) v.findViewById(R.id.root_layout);
        final AIOSearchItem tag = getItem(p_i_position);
        tagView.setText(tag.display_info.name);
        imgIcon.setVisibility(View.VISIBLE);
        // highlight_flag 1 selects the red background, text color and icon, and any other value
        // gets the gray ones. In both branches display_info.type 3 picks the topic icon, 4 the
        // location icon, and any other value the generic tag icon.
        if (tag.highlight_flag == 1) {
            rootLayout.setBackgroundResource(R.drawable.shape_corner_red);
            tagView.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            if (tag.display_info.type == 3) {
                imgIcon.setImageResource(R.drawable.icon_topic_red);
            } else if (tag.display_info.type == 4) {
                imgIcon.setImageResource(R.drawable.icon_locat_red);
            } else {
                imgIcon.setImageResource(R.drawable.icon_tag_red);
            }
        } else {
            rootLayout.setBackgroundResource(R.drawable.shape_corner_lable);
            tagView.setTextColor(ContextCompat.getColor(mContext, R.color.gray4));
            if (tag.display_info.type == 3) {
                imgIcon.setImageResource(R.drawable.icon_topic_gray);
            } else if (tag.display_info.type == 4) {
                imgIcon.setImageResource(R.drawable.icon_locat);
            } else {
                imgIcon.setImageResource(R.drawable.icon_tag_gray);
            }
        }
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This check makes clicks a no-op until setListener has been called.
                if (mListener != null) {
                    mListener.onTagClick(p_i_position, tag);
                }
            }
        });

        v.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.onLongClick(p_i_position, tag);
                }
                // Returning false leaves the long press unconsumed, so when the press is released
                // the click listener may also run and call onTagClick after onLongClick.
                return false;
            }
        });
        return v;
    }

    /**
     * Both callbacks receive the adapter position and the item bound to the row that was touched.
     */
    public interface OnItemClickListener {

        void onLongClick(int p_i_position, AIOSearchItem tag);

        void onTagClick(int p_i_position, AIOSearchItem tag);
    }
}
