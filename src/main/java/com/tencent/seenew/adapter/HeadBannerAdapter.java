package com.tencent.seenew.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.common.BaseApplication;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.BrowserActivity;
import com.tencent.seenew.ssomodel.Style.BannerItem;
import com.tencent.util.AppUtil;
import com.tencent.util.Utils;

import java.util.ArrayList;

public class HeadBannerAdapter extends BaseAdapter<HeadBannerAdapter.BannerViewHolder> {
    private ArrayList<BannerItem> mBannerItems;
    private Context mContext;

    public HeadBannerAdapter(Context mContext, ArrayList<BannerItem> mBannerItems) {
        this.mBannerItems = mBannerItems;
        this.mContext = mContext;
    }

    @Override
    protected int getCount() {
        return mBannerItems.size();
    }

    @Override
    protected BannerViewHolder onCreateView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_banner_item, parent, false);
        BannerViewHolder bannerViewHolder = new BannerViewHolder(itemView);
        return bannerViewHolder;
    }

    @Override
    protected void onBindView(BannerViewHolder holder, final int position) {
        final BannerItem item = mBannerItems.get(position);
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null item or a null URL makes the tap do nothing.
                if(item!=null&&item.page_url!=null) {
                    if (item.page_url.toLowerCase().indexOf("seenew://") == 0) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(item.page_url);
                        intent.setData(content_url);
                        intent.setPackage(AppUtil.getInstance().getPackageName());
                        // NEW_TASK is added because the activity is started from the application
                        // context rather than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // If the start fails, for example when nothing handles the URI, the
                        // exception is swallowed and the tap has no visible effect.
                        try {
                            BaseApplication.getContext().startActivity(intent);
                        } catch (Exception e) {

                        }
                    } else {
                        Intent intent = new Intent(mContext, BrowserActivity.class);
                        intent.putExtra("url", item.page_url);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        // Margins are reset to the holder's defaults before the edge cases below, since a recycled
        // holder may carry an edge margin from another position.
        RecyclerView.LayoutParams defaultParams = (RecyclerView.LayoutParams)holder.mRootView.getLayoutParams();
        defaultParams.leftMargin = holder.mDefaultLeftMargin;
        defaultParams.rightMargin = holder.mDefaultRightMargin;
        holder.mRootView.setLayoutParams(defaultParams);
        // With one item only this branch runs, so that single row gets the left margin but not the
        // right one.
        if(position==0){
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.mRootView.getLayoutParams();
            layoutParams.leftMargin = Utils.dp2Px(mContext,12f);
            holder.mRootView.setLayoutParams(layoutParams);
        }else if(position==mBannerItems.size()-1){
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.mRootView.getLayoutParams();
            layoutParams.rightMargin = Utils.dp2Px(mContext,12f);
            holder.mRootView.setLayoutParams(layoutParams);
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).load(item.cover_url).apply(requestOptions).into(holder.mContentIv);
        // The title is hidden when it is null or empty.
        if (!TextUtils.isEmpty(item.title)) {
            holder.mTitleTv.setText(item.title);
            holder.mTitleTv.setVisibility(View.VISIBLE);
        } else {
            holder.mTitleTv.setVisibility(View.GONE);
        }
    }


    public class BannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView mContentIv;

        private TextView mTitleTv;
        private LinearLayout mRootView;
        /**
         * Margins from the inflated layout, captured once per holder so onBindView can restore
         * them.
         */
        private int mDefaultLeftMargin;
        private int mDefaultRightMargin;


        public BannerViewHolder(View itemView) {
            super(itemView);
            mRootView = (LinearLayout) itemView.findViewById(R.id.layout_root);
            mContentIv = (ImageView) itemView.findViewById(R.id.img_content);
            mTitleTv = itemView.findViewById(R.id.banner_title);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)mRootView.getLayoutParams();
            mDefaultLeftMargin = layoutParams.leftMargin;
            mDefaultRightMargin = layoutParams.rightMargin;

        }
    }
}
