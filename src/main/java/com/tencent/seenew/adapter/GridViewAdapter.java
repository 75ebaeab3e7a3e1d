/*
 * Shows the images of one feed as a grid, and opens WorksFullWndPreviewActivity with the whole
 * FeedDisplay and the clicked position when an image is tapped. The image list is taken from the
 * FeedDisplay's res at construction, and getCount and onBindView both read it. A single image is
 * drawn as one square as wide as the screen minus 32dp; with more images each cell is one third of
 * that width tall. Taps are throttled through mLastClickTimeMillis, and when the hosting
 * RecyclerView has children the preview starts with a shared-element transition.
 */
package com.tencent.seenew.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.WorksFullWndPreviewActivity;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.FeedRes;
import com.tencent.util.OSUtils;
import com.tencent.util.Utils;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter<GridViewAdapter.ViewHolder> {

    /**
     * Screen width read once when the class loads and shared by every instance.
     */
    private static int mScrrenWidth = (int) OSUtils.getWidth();
    private ArrayList<FeedRes> mFeedResArrayList;
    private Context mContext;
    private FeedDisplay mFeedDisplay;
    /**
     * Time of the last accepted tap; Utils.isValidClickEvent compares it with the current time to
     * drop rapid repeats.
     */
    protected long mLastClickTimeMillis;

    public GridViewAdapter(Context context, FeedDisplay mFeedDisplay) {
        this.mContext = context;
        this.mFeedResArrayList = mFeedDisplay.res;
        this.mFeedDisplay = mFeedDisplay;
    }

    @Override
    public int getCount() {
        return mFeedResArrayList.size();
    }

    @Override
    protected ViewHolder onCreateView(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.feeds_common_item_layout, parent, false));
    }

    @Override
    protected void onBindView(ViewHolder holder, final int position) {
        FeedRes feedRes = mFeedResArrayList.get(position);
        RequestOptions requestOpitons = new RequestOptions().placeholder(new ColorDrawable(Color.parseColor("#FBFBFB")));
        requestOpitons.error(new ColorDrawable(Color.parseColor("#FBFBFB")));
        requestOpitons.diskCacheStrategy(DiskCacheStrategy.ALL);
        // three columns sharing the screen width minus 32dp
        int width = (mScrrenWidth - Utils.dp2Px(mContext, 32)) / 3;
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        // A lone image fills the full 984px by 984px area in the same example instead of one cell.
        if (mFeedResArrayList.size() == 1) {
            layoutParams.height = mScrrenWidth - Utils.dp2Px(mContext, 32);
            layoutParams.width = mScrrenWidth - Utils.dp2Px(mContext, 32);
        } else {
            layoutParams.height = width;
            // Grid cells take their width from the column and get a height of one third of the
            // usable width.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        holder.imageView.setLayoutParams(layoutParams);

        Glide.with(mContext).load(feedRes.url).apply(requestOpitons).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long current = System.currentTimeMillis();
                boolean valid = Utils.isValidClickEvent(mLastClickTimeMillis, current);
                if (valid) {
                    mLastClickTimeMillis = current;
                    Intent intent = new Intent(mContext, WorksFullWndPreviewActivity.class);
                    intent.putExtra("FeedDisplay", mFeedDisplay);
                    intent.putExtra("position", position);
                    RecyclerView recyclerView = getRecyclerView();
                    // Each visible child of the RecyclerView is paired with the transition name
                    // "shareImage" plus its child index, giving "shareImage0", "shareImage1" and
                    // so on.
                    Pair[] pairs = null;
                    if (recyclerView != null && recyclerView.getChildCount() > 0) {
                        pairs = new Pair[recyclerView.getChildCount()];
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            pairs[i] = Pair.create(recyclerView.getChildAt(i), "shareImage" + i);
                        }
                    }
                    // With no RecyclerView or no children, the preview opens without a transition;
                    // the transition path casts mContext to Activity.
                    if (pairs != null) {
                        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, pairs);
                        ActivityCompat.startActivity(mContext, intent, activityOptions.toBundle());
                    } else {
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * Holds the single image view of a grid cell.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }
    }
}
