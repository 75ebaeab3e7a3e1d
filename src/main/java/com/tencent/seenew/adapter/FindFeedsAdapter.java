/*
 * Binds a list of feed posts to feed rows. Each row shows author info, a tagged description, like,
 * collect and comment controls, and preview comments. It also shows either a list video player or
 * a grid of pictures, chosen by the type of the post's first resource. onBindView wires every
 * control through closures over the bound FeedDisplay and holder, so a tap changes the model
 * directly, passes a numeric operation code to FeedOperationUtils and then redraws the row. Taps
 * on the row body, the video's blank area or the description all go to gotoWorksPreviewActivity.
 * Adapter positions include an optional header, so code that maps between adapter positions and
 * mFeedDisplays shifts by one when getHeaderView is non-null.
 */
package com.tencent.seenew.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.tencent.common.log.QLog;
import com.tencent.ijkplayer.VideoManager;
import com.tencent.ijkplayer.builder.VideoOptionBuilder;
import com.tencent.ijkplayer.listener.SampleCallBack;
import com.tencent.ijkplayer.utils.VideoType;
import com.tencent.ijkplayer.video.StandardVideoPlayer;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.BaseActivity;
import com.tencent.seenew.activity.PersonalPageActivity;
import com.tencent.seenew.activity.WorksPreviewActivity;
import com.tencent.seenew.activity.fragment.FindFragment;
import com.tencent.seenew.dialog.AssessDialog;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.managers.CollectFeedItemManager;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.FeedRes;
import com.tencent.seenew.ssomodel.assess.CmtPreview;
import com.tencent.seenew.view.ExpandableTextView;
import com.tencent.seenew.view.TagEditText;
import com.tencent.seenew.view.TextViewFixTouchConsume;
import com.tencent.util.GlideUtils;
import com.tencent.util.OSUtils;
import com.tencent.util.Utils;
import com.tencent.view.CircleImageView;

import java.util.Arrays;
import java.util.List;

public class FindFeedsAdapter extends BaseAdapter<FindFeedsAdapter.FindViewHolder> {

    private Context mContext;
    /**
     * The adapter keeps this list by reference and does not copy it, so the bind and attach/detach
     * callbacks read whatever the caller's list holds at that moment.
     */
    private List<FeedDisplay> mFeedDisplays;
    /**
     * Passed to WorksPreviewActivity as the "fromFeed" extra and to CollectFeedItemManager with
     * each start and end event, so one value identifies which feed this adapter serves.
     */
    private int type;
    /**
     * Read once when the adapter is built and used as the full width of video boxes, so a later
     * width change is not reflected here.
     */
    private int screenWidth = (int) OSUtils.getWidth();
    private FindFragment mFindFragment;
    /**
     * Forwarded unchanged to every FeedOperationUtils call from this adapter.
     */
    private long mUiTimeStamp;
    /**
     * Set only when a video row opens the preview screen, and holds that row's data index.
     */
    public int mCurrentPosition ;

    float scale1_1 = 1f;
    float scale4_3 = 4f / 3f;
    float scale16_9 = 16f / 9f;
    float scale3_4 = 3f / 4f;
    /**
     * binarysearchKey sorts this array in place, so after the first video bind its order becomes
     * 3:4, 1:1, 4:3, 16:9 (0.75, 1, about 1.333, about 1.778). The code compares against the named
     * fields, never against indexes.
     */
    float[] scales = {scale1_1, scale4_3, scale16_9, scale3_4};


    public boolean isNeedPauseVideo() {
        return needPauseVideo;
    }

    public void setNeedPauseVideo(boolean needPauseVideo) {
        this.needPauseVideo = needPauseVideo;
    }

    /**
     * Starts true and is set true again each time a video row opens the preview screen. Nothing in
     * this class reads it, apart from its getter.
     */
    private boolean needPauseVideo = true;

    public FindFeedsAdapter(Context mContext, FindFragment findFragment, List<FeedDisplay> mFeedDisplays, int type, long timeStamp) {
        this.mContext = mContext;
        this.mFeedDisplays = mFeedDisplays;
        this.type = type;
        this.mFindFragment = findFragment;
        this.mUiTimeStamp = timeStamp;
    }

    @Override
    protected int getCount() {
        // Counts only feed items. Any header view is handled by BaseAdapter, which is why other
        // methods correct positions by one.
        return mFeedDisplays.size();
    }

    @Override
    protected FindViewHolder onCreateView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_fragment_feeds_item, parent, false);
        return new FindViewHolder(view);
    }


    @Override
    protected void onBindView(final FindViewHolder holder, final int position) {
        // position is a data index into mFeedDisplays. Every listener below captures it together
        // with holder and feedDisplay, so a recycled holder must be rebound for its listeners to
        // act on the right post.
        final FeedDisplay feedDisplay = mFeedDisplays.get(position);

        // userInfo
        Glide.with(mContext).load(feedDisplay.author_avatar).apply(GlideUtils.getAvatarRequestOptions()).into(holder.mUserHead);
        holder.mUserNick.setText(feedDisplay.author_name);

        // One listener is shared by the comment count, the comment input text and the comment
        // icon, so all three open the same dialog.
        View.OnClickListener toAssess = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAssessDialog(feedDisplay, position);
            }
        };
        holder.mAssessCount.setOnClickListener(toAssess);
        holder.mAssessInputTv.setOnClickListener(toAssess);

        // assess count
        if (feedDisplay.cmt_cnt > 0) {
            // A count of zero or less leaves the label empty instead of showing 0.
            holder.mAssessCount.setText(feedDisplay.cmt_cnt + "");
        } else {
            holder.mAssessCount.setText("");
        }

        // desc
        SpannableStringBuilder stringBuilder = TagEditText.mixTextWithTags(feedDisplay.description, feedDisplay.tag);
        holder.mFeedDescTv.setText(stringBuilder);
        holder.mFeedDescTv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        // The description may use the screen width minus 32dp. That value is passed to
        // updateForRecyclerView together with the same builder that was just set as text.
        int maxDescWidth = (int) (OSUtils.getWidth() - Utils.dp2Px(mContext, 32));
        holder.mFeedDescTv.updateForRecyclerView(stringBuilder, maxDescWidth, 0);


        // like
        updateLikedLayout(holder, feedDisplay);
        holder.mLikedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the like in the model first. A like counts up, plays the animation and
                // sends operation code 1; an unlike counts down and sends code 2. The row is then
                // redrawn from the model, without waiting for a server reply.
                if (feedDisplay.is_liked == 1) {
                    feedDisplay.is_liked = 0;
                    feedDisplay.like_cnt--;
                    FeedOperationUtils.InteractWithFeed(mContext, 2, feedDisplay.id, mUiTimeStamp);
                } else {
                    playLottieAnim(holder.mLikedAnim);

                    feedDisplay.is_liked = 1;
                    feedDisplay.like_cnt++;
                    FeedOperationUtils.InteractWithFeed(mContext, 1, feedDisplay.id, mUiTimeStamp);
                }
                // Keeps the like count from going below zero when unliking a post that was already
                // at 0.
                if (feedDisplay.like_cnt < 0) {
                    feedDisplay.like_cnt = 0;
                }
                updateLikedLayout(holder, feedDisplay);
            }
        });

        // assess
        holder.mAssessIcon.setOnClickListener(toAssess);

        // collect
        updateCollectedLayout(holder, feedDisplay);
        holder.mCollectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the like toggle with codes 3 (collect) and 4 (uncollect), but the
                // collect count is not clamped at zero.
                if (feedDisplay.is_collect == 1) {
                    feedDisplay.is_collect = 0;
                    feedDisplay.collect_cnt--;
                    FeedOperationUtils.InteractWithFeed(mContext, 4, feedDisplay.id, mUiTimeStamp);
                } else {
                    playLottieAnim(holder.mCollectedAnim);

                    feedDisplay.is_collect = 1;
                    feedDisplay.collect_cnt++;
                    FeedOperationUtils.InteractWithFeed(mContext, 3, feedDisplay.id, mUiTimeStamp);
                }
                updateCollectedLayout(holder, feedDisplay);
            }
        });

        // more
        holder.mMoreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedOperationUtils.ShareFeeds(mContext, feedDisplay);
            }
        });

        // preview assess
        holder.mPreviewAssess.removeAllViews();
        for (int i = 0; i < feedDisplay.top_cmt.size(); i++) {
            QLog.i("morgan", 2, "feedDisplay.top_cmt.size() : " + feedDisplay.top_cmt.size());
            final CmtPreview cmtPreview = feedDisplay.top_cmt.get(i);
            // Builds "name: content". The first span covers the name and the colon (name length +
            // 1 characters) and opens the author's page. The second span covers the rest and opens
            // the comment dialog. For the name "Ann" the first span is 0..4 and the second starts
            // at 4.
            String content = cmtPreview.author_name + ": " + cmtPreview.content;
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 用户主页
                    Intent intent = new Intent(mContext, PersonalPageActivity.class);
                    intent.putExtra("user_uid", cmtPreview.author_id);
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setFakeBoldText(true);
                    // The name part is drawn bold and without underline, and both spans override
                    // the link color that ClickableSpan would otherwise apply.
                    ds.setColor(Color.parseColor("#000000"));
                }
            }, 0, cmtPreview.author_name.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 评论底部弹框
                    gotoAssessDialog(feedDisplay, position);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor("#000000"));
                }
            }, cmtPreview.author_name.length() + 1, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            TextView textView = new TextView(mContext);
            textView.setText(spannableString);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // LinkMovementMethod is what makes the two spans receive taps; without it the text is
            // not clickable.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = Utils.dp2Px(mContext, 2);
            textView.setLayoutParams(layoutParams);
            holder.mPreviewAssess.addView(textView);
        }
        // The preview container is hidden when the post has no top comments, so an empty box takes
        // no space.
        if (feedDisplay.top_cmt.size() > 0) {
            holder.mPreviewAssess.setVisibility(View.VISIBLE);
        } else {
            holder.mPreviewAssess.setVisibility(View.GONE);
        }


        holder.mUserInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户主页
                Intent intent = new Intent(mContext, PersonalPageActivity.class);
                intent.putExtra("user_uid", feedDisplay.author_id);
                mContext.startActivity(intent);
            }
        });

        holder.mPublishTime.setText(feedDisplay.pub_time);

        // Only the first resource decides whether the row is a video or a picture grid, so an
        // empty res list fails here.
        final FeedRes feedRes = feedDisplay.res.get(0);
        if (feedRes.type == 1) {
            // video Resource
            if (!holder.mVideoView.isInPlayingState()) {
                holder.mVideoView.setVisibility(View.VISIBLE);
                holder.mVideoView.setListVideo(true);
                VideoType.setShowType(4);
                holder.mGridView.setVisibility(View.GONE);
                // The player is built muted for this row, and onPrepared mutes the shared
                // VideoManager again once the source is ready. setPlayPosition stores the data
                // index of this row.
                VideoOptionBuilder videoOption = new VideoOptionBuilder()
                        .setIsTouchWiget(true)
                        .setRotateViewAuto(true)
                        .setAutoFullWithSize(false)
                        .setShowFullAnimation(false)
                        .setNeedLockFull(true)
                        .setUrl(feedRes.url)
                        .setPlayPosition(position)
                        .setCoverUrl(feedRes.cover)
                        .setNeedMute(true);
                videoOption.build(holder.mVideoView);
                holder.mVideoView.getBackButton().setVisibility(View.GONE);
                holder.mVideoView.setVideoAllCallBack(new SampleCallBack() {
                    @Override
                    public void onClickBlank(String url, Object... objects) {
                        super.onClickBlank(url, objects);
                        gotoWorksPreviewActivity(feedRes, feedDisplay, holder, position);
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        VideoManager.instance().setNeedMute(true);
                    }
                });

                ViewGroup.LayoutParams layoutParams = holder.mFeedsContentLayout.getLayoutParams();
                float scale = 1.0f;
                // A zero width or height falls back to a square ratio of 1.0 rather than dividing
                // by zero.
                if (feedRes.height != 0 && feedRes.width != 0) {
                    scale = feedRes.width * 1.0f / feedRes.height;
                }
                QLog.i("morgan", 2, "feedRes.width : " + feedRes.width + " feedRes.height : " + feedRes.height);
                QLog.i("morgan", 2, "scale : " + scale);
                float newScale = binarysearchKey(scales, scale);
                QLog.i("morgan", 2, "new scale : " + newScale);
                // Example with a 1080px screen: 1920x1080 gives 1.778, which snaps to 16:9 and
                // produces a 1080x607 box. 1080x1440 gives 0.75, which snaps to 3:4 and produces a
                // box 810 wide and 1080 high, i.e. three quarters of the screen width. Anything
                // that snaps to 1:1 becomes 1080x1080.
                if (newScale == scale4_3 || newScale == scale16_9) {
                    layoutParams.width = screenWidth;
                    layoutParams.height = (int) (screenWidth * 1f / newScale);
                } else if (newScale == scale3_4) {
                    layoutParams.width = (int) (screenWidth * 0.75f);
                    layoutParams.height = (int) (screenWidth * 0.75f / newScale);
                } else {
                    // scale1_1
                    layoutParams.width = screenWidth;
                    layoutParams.height = screenWidth;
                }
                holder.mFeedsContentLayout.setLayoutParams(layoutParams);
            }
        } else {
            // picture Resource
            ViewGroup.LayoutParams layoutParams = holder.mFeedsContentLayout.getLayoutParams();
            // Picture rows reset the size a previous video bind may have set on the recycled
            // layout, and let the grid decide the height.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            holder.mGridView.setVisibility(View.VISIBLE);
            holder.mVideoView.setVisibility(View.GONE);
            // One picture uses a single column, and four pictures use a 2x2 grid narrowed to 2.2/3
            // of the screen width. Every other count uses three columns at full width.
            int spanCount = 3;
            if (feedDisplay.res.size() == 1) {
                spanCount = 1;
            } else if (feedDisplay.res.size() == 4) {
                layoutParams.width = (int) (OSUtils.getWidth() * 2.2f / 3);
                spanCount = 2;
            }
            holder.mFeedsContentLayout.setLayoutParams(layoutParams);

            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(spanCount,
                    StaggeredGridLayoutManager.VERTICAL);
            holder.mGridView.setLayoutManager(staggeredGridLayoutManager);
            // A new layout manager and GridViewAdapter are created on every bind, so the grid
            // always reflects the current post.
            holder.mGridView.setAdapter(new GridViewAdapter(mContext, feedDisplay));
        }

        // Both expanding and shrinking the description open the preview screen rather than only
        // changing the text.
        holder.mFeedDescTv.setExpandListener(new ExpandableTextView.OnExpandListener() {
            @Override
            public void onExpand(ExpandableTextView view) {
                gotoWorksPreviewActivity(feedRes, feedDisplay, holder, position);
            }

            @Override
            public void onShrink(ExpandableTextView view) {
                //收起
                gotoWorksPreviewActivity(feedRes, feedDisplay, holder, position);
            }
        });

        if (feedDisplay.badge_list != null && feedDisplay.badge_list.size() > 0) {
            holder.mBadgeIv.setVisibility(View.VISIBLE);
        } else {
            holder.mBadgeIv.setVisibility(View.GONE);
        }

        // The FeedDisplay is stored as the follow view's tag before the visibility check, so the
        // tag is set even when the button is hidden.
        holder.mFollowLayout.setTag(feedDisplay);
        // The follow button shows only when the post's is_follow is not 1 and the author is not
        // the logged-in account. Otherwise it is hidden, and the listener from an earlier bind
        // stays attached to the hidden view.
        if (feedDisplay.is_follow != 1 && !AccountManager.getInstance().getAccount().equals(feedDisplay.author_id)) {
            holder.mFollowLayout.setVisibility(View.VISIBLE);
            holder.mFollowIv.setImageResource(R.drawable.follow_add_selector);
            holder.mFollowTv.setText("关注");
            // getColorStateList with a theme argument exists only from API 23, so older devices
            // use the deprecated single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.mFollowTv.setTextColor(mContext.getResources().getColorStateList(R.color.login_button_text_color, mContext.getTheme()));
            } else {
                holder.mFollowTv.setTextColor(mContext.getResources().getColorStateList(R.color.login_button_text_color));
            }
            holder.mFollowLayout.setEnabled(true);
            holder.mFollowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The follow layout and the model are passed along so FeedOperationUtils can
                    // update the button after following.
                    FeedOperationUtils.followPerson(feedDisplay.author_id, holder.mFollowLayout, feedDisplay, mUiTimeStamp);
                }
            });
        } else {
            holder.mFollowLayout.setVisibility(View.GONE);
        }

        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWorksPreviewActivity(feedRes, feedDisplay, holder, position);
            }
        });
    }

    private void gotoWorksPreviewActivity(FeedRes feedRes, FeedDisplay feedDisplay, FindViewHolder holder, int position) {
        if (feedRes.type == 1) {
            // Video rows hand their live player to the fragment and record this row, so playback
            // can be handed to WorksPreviewActivity. Picture rows clear the fragment's player and
            // start the activity with the post in an Intent.
            mFindFragment.sCurrentPlayer = holder.mVideoView;
            setNeedPauseVideo(true);
            mCurrentPosition = position;
            // Casts mContext to BaseActivity, so video rows need the adapter to be created with an
            // activity context of that type.
            WorksPreviewActivity.startTActivity((BaseActivity) mContext, feedDisplay, type, holder.mVideoView);
        } else {
            mFindFragment.sCurrentPlayer = null;
            Intent intent = new Intent(mContext, WorksPreviewActivity.class);
            intent.putExtra("FeedDisplay", feedDisplay);
            intent.putExtra("fromFeed", type);
            mContext.startActivity(intent);
        }
    }


    private void updateLikedLayout(FindViewHolder holder, FeedDisplay feedDisplay) {
        // Any is_liked value other than 0 is drawn as liked, which matches the click handler's
        // test of 1 only when the flag is 0 or 1.
        if (feedDisplay.is_liked == 0) {
            holder.mLikedIcon.setImageResource(R.drawable.feeds_no_like);
        } else {
            holder.mLikedIcon.setImageResource(R.drawable.feeds_opr_liked);
        }
        if (feedDisplay.like_cnt > 0) {
            holder.mLikedCNT.setText(feedDisplay.like_cnt + "");
        } else {
            holder.mLikedCNT.setText("");
        }
    }

    private void updateCollectedLayout(FindViewHolder holder, FeedDisplay feedDisplay) {
        // Same rule as the like layout: only 0 is shown as not collected, and a count of zero or
        // less leaves the label empty.
        if (feedDisplay.is_collect == 0) {
            holder.mCollectIcon.setImageResource(R.drawable.feeds_collect);
        } else {
            holder.mCollectIcon.setImageResource(R.drawable.feeds_collected);
        }
        if (feedDisplay.collect_cnt > 0) {
            holder.mCollectCNT.setText(feedDisplay.collect_cnt + "");
        } else {
            holder.mCollectCNT.setText("");
        }
    }

    private void playLottieAnim(final LottieAnimationView lottieAnimationView) {
        // Listeners are cleared before one is added, so repeated taps on the same recycled view do
        // not pile up listeners. The listener shows the animation view while it runs and hides it
        // when it ends.
        lottieAnimationView.playAnimation();
        lottieAnimationView.removeAllAnimatorListeners();
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {  //添加监听
            @Override
            public void onAnimationStart(Animator animation) {
                lottieAnimationView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieAnimationView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Looks up every child view once when the row is created, so binding does not search the view
     * tree again. mVideoView is public so the fragment and preview flow can reach the player.
     */
    public class FindViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView mUserHead;
        private TextView mUserNick;
        private ExpandableTextView mFeedDescTv;
        private ImageView mLikedIcon;
        private TextView mLikedCNT;
        private ImageView mAssessIcon;
        public StandardVideoPlayer mVideoView;
        private ImageView mCollectIcon;
        private ImageView mMoreIcon;
        private TextView mAssessCount;
        private TextView mAssessInputTv;
        private TextView mPublishTime;
        private LinearLayout mPreviewAssess;
        private TextView mCollectCNT;
        private RecyclerView mGridView;
        private ConstraintLayout mUserInfoLayout;
        private RelativeLayout mFeedsContentLayout;
        private ImageView mBadgeIv;
        private LinearLayout mFollowLayout;
        private TextView mFollowTv;
        private ImageView mFollowIv;
        private LinearLayout mRootView;
        private LottieAnimationView mCollectedAnim;
        private LottieAnimationView mLikedAnim;

        public FindViewHolder(View itemView) {
            super(itemView);
            mUserHead = itemView.findViewById(R.id.user_head);
            mUserNick = itemView.findViewById(R.id.user_nick);
            mUserInfoLayout = itemView.findViewById(R.id.user_info_layout);
            mFeedsContentLayout = itemView.findViewById(R.id.feeds_layout);
            mLikedIcon = itemView.findViewById(R.id.no_like_icon);
            mLikedCNT = itemView.findViewById(R.id.like_count);
            mAssessIcon = itemView.findViewById(R.id.assess_icon);
            mCollectIcon = itemView.findViewById(R.id.collect_icon);
            mCollectCNT = itemView.findViewById(R.id.collect_count);
            mMoreIcon = itemView.findViewById(R.id.more_icon);
            mFeedDescTv = itemView.findViewById(R.id.feeds_desc);
            mAssessCount = itemView.findViewById(R.id.assess_count);
            mAssessInputTv = itemView.findViewById(R.id.assess_Input_tv);
            mPreviewAssess = itemView.findViewById(R.id.preview_assess);
            mPublishTime = itemView.findViewById(R.id.publish_time);
            mVideoView = itemView.findViewById(R.id.video_view);
            mBadgeIv = itemView.findViewById(R.id.badge);
            mGridView = itemView.findViewById(R.id.feeds_gridView);
            mFollowLayout = itemView.findViewById(R.id.follow_layout);
            mFollowTv = itemView.findViewById(R.id.follow_tv);
            mFollowIv = itemView.findViewById(R.id.follow_iv);
            mRootView = itemView.findViewById(R.id.root_view);
            mCollectedAnim = itemView.findViewById(R.id.collected_anim);
            mLikedAnim = itemView.findViewById(R.id.liked_anim);
            // Both Lottie views load their image assets from the "images" assets folder.
            mLikedAnim.setImageAssetsFolder("images");
            mCollectedAnim.setImageAssetsFolder("images");
        }
    }

    /**
     * Sorts key in place, then narrows a start/end window toward target until at most two or three
     * entries remain, and returns the closer of the two window ends. A target exactly equal to a
     * middle entry is returned at once. Example with the sorted scales and target 1.5: mid=1
     * (value 1), so start becomes 1. Then mid=2 (about 1.333), so start becomes 2, and the range
     * of 2 ends the loop. 1.333 is nearer than 1.778, so 4:3 is returned.
     */
    public static float binarysearchKey(float key[], float target) {

        Arrays.sort(key);  //升序排序
        int start = 0;
        int end = key.length - 1;
        while (start != end) {
            int mid = (start + end) / 2;
            int range = end - start;
            // Exact float equality, so only values that exactly equal a middle entry leave early.
            // Every other value falls through to the nearest-end choice.
            if (target == key[mid]) {
                // 查找的数值直接返回
                return target;
            }
            if (target > key[mid]) {
                //如果查找的数值大于中间的数值，那么将开始位置改为mid
                start = mid;
            } else {
                //如果查找的数值小于中间的数值，那么将结束位置改为mid
                end = mid;
            }
            // range is measured before the window moves, so the loop stops once the old window
            // spanned three or fewer entries.
            if (range <= 2) {
                break;
            }
        }
        // 比较两端与目标值的差的绝对值，取较近者作为近似值
        target = (Math.abs(key[end] - target) < Math.abs(key[start] - target) ? key[end] : key[start]);
        return target;
    }

    /**
     * The dialog may change the post's comment data, so the row is rebound when the dialog closes.
     */
    private void gotoAssessDialog(final FeedDisplay feedDisplay, final int position) {
        AssessDialog assessDialog = new AssessDialog(mContext);
        assessDialog.setFeedDisplay(feedDisplay);
        assessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The data index is turned back into an adapter position, adding one when a header
                // view sits above the feed items.
                if (getHeaderView() == null) {
                    notifyItemChanged(position);
                } else {
                    notifyItemChanged(position + 1);
                }
            }
        });
        assessDialog.show();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Subtracts the header offset to get a data index. The bounds check skips the header
        // itself (index -1) and holders whose position is no longer valid.
        int position = holder.getAdapterPosition() - (getHeaderView() == null ? 0 : 1);
        if (mFeedDisplays != null && position >= 0 && position < mFeedDisplays.size()) {
            // A start event for this feed type and post id is sent when the row enters the window,
            // paired with the end event sent when it is detached.
            CollectFeedItemManager.getInstance().postEventStart(type, mFeedDisplays.get(position).id);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Uses the same header correction and bounds check as attachment, so a start event and its
        // end event normally refer to the same post.
        int position = holder.getAdapterPosition() - (getHeaderView() == null ? 0 : 1);
        if (mFeedDisplays != null && position >= 0 && position < mFeedDisplays.size()) {
            CollectFeedItemManager.getInstance().postEventEnd(type, mFeedDisplays.get(position).id);
        }
    }
}
