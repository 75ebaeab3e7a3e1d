/*
 * Recycler adapter that shows one text chip per TagDisplay and opens TagHomePageActivity with the
 * tag's id when a chip is tapped. The constructor records the screen's short and long sides once,
 * and onCreateView uses their ratio to enlarge text on tall screens. onBindView gives the first
 * chip a 16dp left margin and gives the rest the layout's own margin, using the value each holder
 * saved when it was created.
 */
package com.tencent.seenew.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.seenew.R;
import com.tencent.seenew.activity.TagHomePageActivity;
import com.tencent.seenew.ssomodel.Style.TagDisplay;
import com.tencent.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FeedsTagAdapter extends BaseAdapter<FeedsTagAdapter.TagViewHolder> {

    private Context mContext;
    private List<TagDisplay> mTagDisplays;
    private float mScreenWidth = 0;
    private float mScreenHeight = 0;

    public FeedsTagAdapter(Context context, List<TagDisplay> tagDisplays) {
        mTagDisplays = tagDisplays;
        mContext = context;
        // A null list is replaced with an empty one, so getCount returns 0 instead of failing.
        if (mTagDisplays == null) {
            mTagDisplays = new ArrayList<>();
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Width and height are read swapped, but the min and max below make the result the same in
        // either orientation.
        int orientationWidth = metrics.heightPixels;
        int orientationHeight = metrics.widthPixels;
        mScreenWidth = Math.min(orientationWidth, orientationHeight);
        mScreenHeight = Math.max(orientationWidth, orientationHeight);
    }


    class TagViewHolder extends RecyclerView.ViewHolder {

        public TextView mTagView;
        /**
         * Read once from the inflated layout before any binding changes it, so a recycled holder
         * that was once at position 0 gets its normal margin back.
         */
        int mDefaultLeftMargin;

        public TagViewHolder(View view) {
            super(view);
            mTagView = (TextView) view.findViewById(R.id.tagView);
            mDefaultLeftMargin = ((RecyclerView.LayoutParams) mTagView.getLayoutParams()).leftMargin;
        }
    }

    @Override
    protected int getCount() {
        return mTagDisplays.size();
    }

    @Override
    protected TagViewHolder onCreateView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_view, parent, false);
        TextView textView = (TextView) view;
        // Example: a 1080 by 2280 screen gives a ratio of 2.11, above 1.9, so text is set to 18dp;
        // 1080 by 1920 gives 1.78 and keeps the layout's size.
        if (mScreenWidth > 0 && mScreenHeight / mScreenWidth > 1.9f) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
        return new TagViewHolder(view);
    }

    @Override
    protected void onBindView(final TagViewHolder holder, final int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.mTagView.getLayoutParams();
        layoutParams.leftMargin = position == 0 ? Utils.dp2Px(mContext, 16) : holder.mDefaultLeftMargin;
        holder.mTagView.setLayoutParams(layoutParams);
        holder.mTagView.setText(mTagDisplays.get(position).name);
        holder.mTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TagHomePageActivity.class);
                // position is fixed when the row is bound, and the tag is looked up in the list
                // only when the chip is tapped.
                intent.putExtra("tag_id", mTagDisplays.get(position).id);
                mContext.startActivity(intent);
            }
        });
    }
}
