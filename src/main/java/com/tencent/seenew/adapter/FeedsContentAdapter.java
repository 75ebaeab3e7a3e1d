/*
 * Pager adapter that shows one page per entry in a feed's res list; each page is an inflated
 * layout whose image view Glide loads from that entry's url.
 */
package com.tencent.seenew.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.common.log.QLog;
import com.tencent.seenew.R;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;

/**
 * 自定义PagerAdapter类
 */
public class FeedsContentAdapter extends PagerAdapter{

    private Context mContext;
    private FeedDisplay feedDisplay;
    private FindFeedsAdapter.FindViewHolder holder;
    public FeedsContentAdapter(Context context,FeedDisplay fd,FindFeedsAdapter.FindViewHolder mHolder)
    {
        this.mContext=context;
        feedDisplay=fd;
        holder=mHolder;
    }


    @Override
    public int getCount() {
        // feedDisplay and its res list must be non-null; an empty list gives no pages.
        return feedDisplay.res.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object, because instantiateItem returns the view it
        // added.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        QLog.i("test", 2,"instantiateItem : "+position);
        View view= LayoutInflater.from(mContext).inflate(R.layout.feeds_common_item_layout,container,false);
        ImageView imageView=(ImageView)view.findViewById(R.id.imageView);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        // DiskCacheStrategy.ALL keeps both the downloaded data and the transformed image on disk,
        // so paging back to a page does not refetch it.
        Glide.with(mContext).load(feedDisplay.res.get(position).url).apply(requestOptions).into(imageView);

        // The view is inflated with attachToRoot false, so it must be added here by hand;
        // destroyItem removes it again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
