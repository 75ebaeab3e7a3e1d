/*
 * Shows an information feed made of day header rows and content rows, with each InformationModel's
 * type choosing the layout. Type 0 is a header with a formatted date and weekday, and type 1 is a
 * large first item whose content is 1.333 times as tall as it is wide. Any other type is a normal
 * item with square content. Content rows show the author, the title and the feed's first resource,
 * passed through initContent as a video player or a Glide image. Tapping a content row opens
 * InformationDetailActivity with the feed's detail URL and id. mScreenWidth holds the content
 * width and is computed once in the constructor.
 */
package com.tencent.seenew.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.ijkplayer.builder.VideoOptionBuilder;
import com.tencent.ijkplayer.video.StandardVideoPlayer;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.InformationDetailActivity;
import com.tencent.seenew.ssomodel.Style.FeedRes;
import com.tencent.util.OSUtils;
import com.tencent.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InformationAdapter extends BaseAdapter {
    private Context mContext;
    private List<InformationModel> mInformationModels;
    /**
     * Content width: screen width minus 24dp.
     */
    private int mScreenWidth;

    public InformationAdapter(Context mContext, List<InformationModel> mInformationModelsls) {
        this.mContext = mContext;
        // Example: a 1080px screen at density 3 gives 1080 - 72 = 1008px.
        mScreenWidth = (int) OSUtils.getWidth()-Utils.dp2Px(mContext,24);

        mInformationModels = mInformationModelsls;
    }

    @Override
    protected int getCount() {
        return mInformationModels.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType comes from the model's type through getItemType, so 0 and 1 select the header
        // and first-item layouts and every other value the normal layout.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.information_title_item, parent, false);
            holder = new TitleViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.information_first_item, parent, false);
            holder = new FirstItemViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.information_normal_item, parent, false);
            holder = new NormalItemViewHolder(itemView);
        }
        return holder;
    }

    /**
     * Parses a yyyyMMdd string and reformats it as month and day, adding the year only when the
     * string does not start with the current year; input that fails to parse is returned
     * unchanged.
     */
    private static String parseTime(String timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat simpleDateFormat1;
        String result = timeStamp;
        try {
            Date date = simpleDateFormat.parse(timeStamp);
            // The year test compares the raw input's leading digits with the current year as text,
            // not the parsed date.
            if (timeStamp.startsWith("" + Calendar.getInstance().get(Calendar.YEAR))) {
                simpleDateFormat1 = new SimpleDateFormat("MM月dd日");
            } else {
                simpleDateFormat1 = new SimpleDateFormat("yyyy年MM月dd日");
            }
            result = simpleDateFormat1.format(date);

        } catch (ParseException e) {
        }
        return result;
    }

    @Override
    protected void onBindView(RecyclerView.ViewHolder holder, int position) {
        final InformationModel model = mInformationModels.get(position);

        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).mDay.setText(parseTime(model.day));
            ((TitleViewHolder) holder).mWeekDay.setText(model.weekDay);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ((TitleViewHolder) holder).mRootView.getLayoutParams();
            // Headers after the first get a 24dp top margin to separate day groups; the first
            // header sits flush at the top.
            layoutParams.topMargin = position > 0 ? Utils.dp2Px(mContext, 24) : 0;
            ((TitleViewHolder) holder).mRootView.setLayoutParams(layoutParams);
        } else {
            // A content row whose feed has no resources is left unbound here.
            if (model.mFeedDisplay.res.size() > 0) {
                if (holder instanceof FirstItemViewHolder) {
                    ((FirstItemViewHolder) holder).mAuthorNameTv.setText(model.mFeedDisplay.author_name);
                    ((FirstItemViewHolder) holder).mBannerTitleTv.setText(model.mFeedDisplay.title);
                    ViewGroup.LayoutParams layoutParams = ((FirstItemViewHolder) holder).mContentLayout.getLayoutParams();
                    layoutParams.width = mScreenWidth;
                    // Example: a width of 1008px gives a height of (int) (1008 * 1.333) = 1343px.
                    layoutParams.height = (int) (mScreenWidth * 1.333f);
                    ((FirstItemViewHolder) holder).mContentLayout.setLayoutParams(layoutParams);
                    initContent(model.mFeedDisplay.res.get(0), ((FirstItemViewHolder) holder).mVideoView, ((FirstItemViewHolder) holder).mContentView);
                    ((FirstItemViewHolder) holder).mRootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, InformationDetailActivity.class);
                            intent.putExtra("url", model.mFeedDisplay.h5_detail_url);
                            intent.putExtra("feed_id", model.mFeedDisplay.id);
                            mContext.startActivity(intent);
                        }
                    });
                } else if (holder instanceof NormalItemViewHolder) {
                    ((NormalItemViewHolder) holder).mAuthorNameTv.setText(model.mFeedDisplay.author_name);
                    ((NormalItemViewHolder) holder).mBannerTitleTv.setText(model.mFeedDisplay.title);
                    ViewGroup.LayoutParams layoutParams = ((NormalItemViewHolder) holder).mContentLayout.getLayoutParams();
                    layoutParams.width = mScreenWidth;
                    // Normal items use square content of the same width.
                    layoutParams.height = mScreenWidth;
                    ((NormalItemViewHolder) holder).mContentLayout.setLayoutParams(layoutParams);
                    initContent(model.mFeedDisplay.res.get(0), ((NormalItemViewHolder) holder).mVideoView, ((NormalItemViewHolder) holder).mContentView);
                    ((NormalItemViewHolder) holder).mRootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, InformationDetailActivity.class);
                            intent.putExtra("url", model.mFeedDisplay.h5_detail_url);
                            intent.putExtra("feed_id", model.mFeedDisplay.id);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemType(int position) {
        // The stored type drives both the layout in onCreateView and the holder branch in
        // onBindView.
        return mInformationModels.get(position).type;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView mWeekDay;
        public TextView mDay;
        public RelativeLayout mRootView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mRootView =  itemView.findViewById(R.id.layout_root);
            mDay = itemView.findViewById(R.id.day);
            mWeekDay = itemView.findViewById(R.id.weekDay);
        }
    }

    public class FirstItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mContentView;
        public TextView mAuthorNameTv;
        public TextView mBannerTitleTv;
        private View mRootView;
        private StandardVideoPlayer mVideoView;
        private RelativeLayout mContentLayout;

        public FirstItemViewHolder(View itemView) {
            super(itemView);
            mContentView = (ImageView) itemView.findViewById(R.id.img_content);
            mAuthorNameTv = itemView.findViewById(R.id.author_name);
            mBannerTitleTv = itemView.findViewById(R.id.banner_title);
            mRootView = itemView.findViewById(R.id.layout_root);
            mVideoView = (StandardVideoPlayer) itemView.findViewById(R.id.video_view);
            mContentLayout = (RelativeLayout) itemView.findViewById(R.id.content_layout);
        }
    }

    public class NormalItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mContentView;
        public TextView mAuthorNameTv;
        public TextView mBannerTitleTv;
        public View mRootView;
        private StandardVideoPlayer mVideoView;
        private RelativeLayout mContentLayout;

        public NormalItemViewHolder(View itemView) {
            super(itemView);
            mContentView = (ImageView) itemView.findViewById(R.id.img_content);
            mAuthorNameTv = itemView.findViewById(R.id.author_name);
            mBannerTitleTv = itemView.findViewById(R.id.banner_title);
            mRootView = itemView.findViewById(R.id.layout_root);
            mVideoView = (StandardVideoPlayer) itemView.findViewById(R.id.video_view);
            mContentLayout = (RelativeLayout) itemView.findViewById(R.id.content_layout);
        }
    }


    /**
     * Shows exactly one of the two views: the video player for type 1, otherwise the image, so a
     * recycled holder never shows both.
     */
    private void initContent(FeedRes feedRes, StandardVideoPlayer mVideoView, ImageView imageView) {

        // type 1 is a video resource, anything else is shown as an image
        if (feedRes.type == 1) {
            imageView.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            // Configures the player with the resource URL and its touch and fullscreen behaviour.
            new VideoOptionBuilder()
                    .setIsTouchWiget(true)
                    .setRotateViewAuto(false)
                    .setAutoFullWithSize(false)
                    .setShowFullAnimation(false)
                    .setNeedLockFull(true)
                    .setUrl(feedRes.url)
                    .build(mVideoView);
        } else {
            imageView.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestOptions.placeholder(new ColorDrawable(Color.parseColor("#FFFFFF")));
            requestOptions.error(new ColorDrawable(Color.parseColor("#FFFFFF")));
            Glide.with(mContext).load(feedRes.url).apply(requestOptions).into(imageView);//加载图片
        }
    }
}
