/*
 * Shows a full-screen blurred dialog that turns a feed, an author profile or an invite code into a
 * shareable card, then saves or shares that card as an image. The caller sets the type and data
 * with setShareData before the dialog is created. onCreate then builds the layout: either a
 * per-type stub inside a scaled card, or, for the long-picture type, a scrollable list of the
 * feed's images. It also draws a QR code of a landing address. The download button always renders
 * and saves; the other buttons use the file at mPhotoPath when it exists, otherwise they render
 * the content view, write it on a worker thread and repeat the chosen share on the main thread,
 * with mShareTo carrying the choice across that hop.
 */
package com.tencent.seenew.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.common.log.QLog;
import com.tencent.common.thread.ThreadManager;
import com.tencent.net.wns.SSOManager;
import com.tencent.seenew.R;
import com.tencent.seenew.bus.QQShareEvent;
import com.tencent.seenew.dialog.BlurDialog.BaseSupportBlurDialog;
import com.tencent.seenew.managers.UserInfoManager;
import com.tencent.seenew.ssomodel.Style.BaseInfo;
import com.tencent.seenew.ssomodel.Style.CollectFeedsReadEventReq;
import com.tencent.seenew.ssomodel.Style.CollectFeedsReadEventRsp;
import com.tencent.seenew.ssomodel.Style.ExtendInfo;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.FeedRes;
import com.tencent.seenew.ssomodel.Style.InviteInfo;
import com.tencent.seenew.ssomodel.Style.ReadEventItem;
import com.tencent.seenew.ssomodel.Style.RspGetHomePage;
import com.tencent.seenew.view.QQToast;
import com.tencent.seenew.view.TagEditText;
import com.tencent.share.IShareCallBack;
import com.tencent.share.ShareMgr;
import com.tencent.tauth.Tencent;
import com.tencent.util.DateUtil;
import com.tencent.util.GlideUtils;
import com.tencent.util.OSUtils;
import com.tencent.util.Utils;
import com.tencent.util.ZXingUtils;
import com.tencent.view.CircleImageView;
import com.tencent.view.SignTextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles every button click itself. mContext, TAG, showProgressDialog and hideProgressDailog are
 * not declared here and come from the blur dialog base class.
 */
public class ShareDialog extends BaseSupportBlurDialog implements View.OnClickListener {

    /**
     * Values for setShareData's shareType. onCreate picks the stub layout, star and title by them,
     * and initView picks the QR page parameter by them.
     */
    public static final int SHARE_FEEDS = 0;
    public static final int SHARE_AUTHOR = 1;
    public static final int SHARE_INVITECODE = 2;
    public static final int SHARE_FEEDS_LONG_PIC = 3;

    private ViewStub mViewStub;
    private View mViewStubLayout;
    private TextView mTitle;
    private ImageView mCloseButton;
    private ImageView mShareDownload;
    private ImageView mShareQQ;
    private ImageView mShareWehcat;
    private ImageView mShareMoment;
    private ImageView mShareQzone;
    private ImageView mStar;
    /**
     * Created with no looper argument, so it posts to the thread that constructed the dialog.
     * saveBitmap uses it to get back from the worker thread.
     */
    private Handler mHandler = new Handler();
    /**
     * PNG the card is saved to and shared from, named after the feed id, the author uid, or a
     * fixed invite name. Because the name is stable, a file left by an earlier dialog for the same
     * id is shared as-is by the QQ, WeChat and Qzone buttons.
     */
    private String mPhotoPath;
    /**
     * Last chosen target: 0 save, 1 QQ, 2 WeChat chat, 3 moments, 4 Qzone, -1 none. saveBitmap's
     * main-thread callback reads it to decide what to do once the file is written, and onClick
     * sends it to report.
     */
    private int mShareTo = -1;
    private FeedDisplay mFeedDisplay;
    private RspGetHomePage mRspGetHomePage;
    private int mShareType;
    /**
     * Holds a FeedDisplay, RspGetHomePage or InviteInfo to match mShareType. It is cast without
     * checks, so the type and data must agree.
     */
    private Object mShareData;
    private View mIncludeLayout;
    private ShareMgr mShareMgr;
    private RelativeLayout mContentLayout;
    private CircleImageView mImgHead;
    private TextView mUserNick;
   /* author*/
    private ImageView mSexIv;
    private TextView mAgeIv;
    private TextView mLocationIv;
    private TextView mAttchNumIv;
    private TextView mFansNumIv;
    private TextView mLikeNumIv;
    /**
     * Nine label slots. initAuthorView styles them in fading pairs and fills them from the
     * profile's labels; labels past the ninth are dropped.
     */
    private SignTextView[] tvLabels = new SignTextView[9];
    /*feeds*/
    private ImageView mFeedsImg;
    private TextView mFeedsDesc;
    /*invite code*/
    private TextView mInviteCodeTips;
    private ImageView mQrCodeIv;
    /**
     * Base landing address. initView appends a page name and, for author and feed shares, an id,
     * then encodes the result as the QR code.
     */
    private String mUrl = "http://app.example/hybird/modules/seenew/static/launch.html?pvsrc=app_share";
    private TextView mFeedsTitle;
    private LinearLayout shareButtonLayout;
    /**
     * Whether the long-picture share bar is on screen. Both the scroll listener and the
     * content-view tap flip it, so an animation only starts when the state actually changes.
     */
    private boolean isLayoutShow = true;
    private NestedScrollView mScrollView;
    /**
     * Handed to ShareMgr in onCreate. Both outcomes only toast the message the share manager
     * reports.
     */
    private IShareCallBack mShareCallBack = new IShareCallBack() {
        @Override
        public void success(String msg) {
            QQToast.makeText(mContext, msg, 0).show();
        }

        @Override
        public void fail(String msg) {
            QQToast.makeText(mContext, msg, 0).show();
        }
    };


    /**
     * Only applies the transparent style. setShareData must be called before the dialog is shown,
     * because onCreate reads the type and data once.
     */
    public ShareDialog(Context context) {
        super(context, R.style.TransparentDialog);
    }

    public void setShareData(int shareType, Object shareData) {
        mShareType = shareType;
        mShareData = shareData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checking isRegistered first keeps a repeated onCreate from registering twice. dismiss()
        // pairs it with unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Makes the window full screen so the card and blur cover the status bar area.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // ShareMgr takes an Activity, so the context given to the constructor must be one; the
        // cast throws otherwise.
        mShareMgr = new ShareMgr((Activity) mContext);
        mShareMgr.setCallBack(mShareCallBack);
        // mFeedDisplay is set before initView, because initView builds the feed QR address from
        // its id. For author and invite shares it stays null.
        if (mShareData instanceof FeedDisplay) {
            mFeedDisplay = (FeedDisplay) mShareData;
            mPhotoPath = Utils.getImagePath() + "seenew_" + mFeedDisplay.id + ".png";
        }

        // initView must run before the branches below, since they use mViewStub, mStar, mTitle and
        // mCloseButton, which it looks up.
        initView();
        if (mShareType == SHARE_FEEDS) {
            mViewStub.setLayoutResource(R.layout.share_feeds_layout);
            // setInflatedId gives the inflated layout this id, which the next findViewById depends
            // on to locate it.
            mViewStub.setInflatedId(R.id.feeds_layout);
            mViewStub.inflate();
            mViewStubLayout = findViewById(R.id.feeds_layout);
            mStar.setImageResource(R.drawable.skr);
            mTitle.setText(R.string.share_feeds);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.share_good);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTitle.setCompoundDrawables(null, null, drawable, null);
            initFeedsView();
        } else if (mShareType == SHARE_AUTHOR) {
            mRspGetHomePage = (RspGetHomePage) mShareData;
            // The author image path is only known after the cast, so it is set here rather than
            // with the feed path above.
            mPhotoPath = Utils.getImagePath() + "seenew_" + mRspGetHomePage.base_info.uid + ".png";

            mViewStub.setLayoutResource(R.layout.share_author_layout);
            mViewStub.setInflatedId(R.id.author_layout);
            mViewStub.inflate();
            mViewStubLayout = findViewById(R.id.author_layout);

            mStar.setImageResource(R.drawable.star);
            mTitle.setText(R.string.share_chaoren);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.share_star);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTitle.setCompoundDrawables(null, null, drawable, null);

            initAuthorView();
        } else if (mShareType == SHARE_INVITECODE) {
            mPhotoPath = Utils.getImagePath() + "seenew_invite_code.png";
            mViewStub.setLayoutResource(R.layout.share_invite_code_layout);
            // The invite layout reuses the author_layout id, so it is found the same way as the
            // author layout.
            mViewStub.setInflatedId(R.id.author_layout);
            mViewStub.inflate();
            mViewStubLayout = findViewById(R.id.author_layout);
            mStar.setImageResource(R.drawable.skr);
            mTitle.setText(R.string.share_inviteCode);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.share_star);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTitle.setCompoundDrawables(null, null, drawable, null);
            initInvitCodeView();
        } else if (mShareType == SHARE_FEEDS_LONG_PIC) {
            // Long-picture mode uses no stub: initView already added its whole layout.
            initFeedsLongPicView();
        }
    }

    /**
     * Sets the content view for the mode, looks up the close and share buttons common to both
     * layouts, and draws the QR code.
     */
    private void initView() {
        if (mShareType != SHARE_FEEDS_LONG_PIC) {
            this.setContentView(R.layout.activity_share_layout_normal);
            mContentLayout = (RelativeLayout) findViewById(R.id.content_view);
            // The card is laid out at a fixed 375x667dp and then scaled to the screen height minus
            // 205dp. Because 0.5622 is about 375/667, v and v1 come out nearly equal and the card
            // keeps its shape. Example with density 3 and a 2400px screen: height = 2400 - 615 =
            // 1785px, v = 1785 × 0.5622 / 1125 ≈ 0.892, and v1 = 1785 / 2001 ≈ 0.892.
            int heightRemove = (int) Utils.dp2Px(getContext(), 205f);
            int allHeight = (int) OSUtils.getHeight();
            int height = (int) (allHeight - heightRemove);
            // scale the 375x667dp template to fit the available height
            float v = height * 1.0f * 0.5622f / Utils.dp2Px(getContext(), 375);
            float v1 = height * 1.0f / Utils.dp2Px(getContext(), 667);
            int minheight = Utils.dp2Px(getContext(), 667);
            ViewGroup.LayoutParams params = mContentLayout.getLayoutParams();
            params.width = Utils.dp2Px(getContext(), 375);
            params.height = minheight;
            mContentLayout.setLayoutParams(params);
            mIncludeLayout = getLayoutInflater().inflate(R.layout.activity_share_mould, null);
            // Scaling only changes how the parent draws the view. draw() in saveBitmap still
            // renders the unscaled 375x667dp layout.
            mContentLayout.setScaleX(v);
            mContentLayout.setScaleY(v1);
            mContentLayout.setTranslationY(Utils.dp2Px(mContext, -20f));
            mContentLayout.addView(mIncludeLayout);
            mStar = (ImageView) mIncludeLayout.findViewById(R.id.star);
            mViewStub = (ViewStub) mIncludeLayout.findViewById(R.id.share_layout);
            mTitle = (TextView) mIncludeLayout.findViewById(R.id.share_title);
        } else {
            this.setContentView(R.layout.activity_share_layout_scroll);
            mScrollView = (NestedScrollView) findViewById(R.id.feeds_ScrollView);

            // A positive delta means the content moved up, so the share bar slides off by its own
            // height; a negative delta slides it back. shareButtonLayout is assigned later in
            // initFeedsLongPicView, and the listener only reads it once scrolling happens.
            mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY - oldScrollY > 0) {
                        if (isLayoutShow) {
                            isLayoutShow = false;
                            shareButtonLayout.animate().translationY(shareButtonLayout.getHeight());
                        }

                    } else if (scrollY - oldScrollY < 0) {
                        if (!isLayoutShow) {
                            isLayoutShow = true;
                            shareButtonLayout.animate().translationY(0);
                        }

                    }
                }
            });

            mContentLayout = (RelativeLayout) findViewById(R.id.content_view);
            // Only this mode listens for taps on the content view. onClick uses that tap to toggle
            // the share bar.
            mContentLayout.setOnClickListener(this);
            mIncludeLayout = getLayoutInflater().inflate(R.layout.share_feeds_long_pic_layout, null);
            mContentLayout.addView(mIncludeLayout);
        }

        mCloseButton = (ImageView) findViewById(R.id.close_btn);
        mCloseButton.setOnClickListener(this);
        // Looked up in both modes but only filled for invite shares.
        mInviteCodeTips = (TextView) findViewById(R.id.invite_code_tips);

        mShareDownload = (ImageView) findViewById(R.id.share_download);
        mShareDownload.setOnClickListener(this);
        mShareQQ = (ImageView) findViewById(R.id.share_qq);
        mShareQQ.setOnClickListener(this);
        mShareWehcat = (ImageView) findViewById(R.id.share_wechat);
        mShareWehcat.setOnClickListener(this);
        mShareMoment = (ImageView) findViewById(R.id.share_moment);
        mShareMoment.setOnClickListener(this);
        mShareQzone = (ImageView) findViewById(R.id.share_qzone);
        mShareQzone.setOnClickListener(this);

        mQrCodeIv = (ImageView) findViewById(R.id.qr_code);
        // Invite shares link to the main page and author shares pass the uid. Every other type
        // passes the feed id, so those types need mFeedDisplay to be set.
        if (mShareType == SHARE_INVITECODE) {
            mUrl = mUrl + "&page=main";
        } else if (mShareType == SHARE_AUTHOR) {
            mUrl = mUrl + "&page=person&param=" + ((RspGetHomePage) mShareData).base_info.uid;
        } else {
            mUrl = mUrl + "&page=feed_detail&param=" + mFeedDisplay.id;
        }
        // The QR bitmap is 55dp square, e.g. 165px at density 3.
        Bitmap bitmap = ZXingUtils.createQRImage(mUrl, Utils.dp2Px(mContext, 55), Utils.dp2Px(mContext, 55));
        mQrCodeIv.setImageBitmap(bitmap);
    }

    /**
     * Relies on initView having set mCloseButton and added the long-picture layout as
     * mIncludeLayout.
     */
    private void initFeedsLongPicView() {
        mCloseButton.setImageResource(R.drawable.common_black_close_selector);
        shareButtonLayout = (LinearLayout) findViewById(R.id.share_button_layout);
        shareButtonLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        // setElevation exists only from API 21, so older devices get the white bar without a
        // shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            shareButtonLayout.setElevation(Utils.dp2Px(mContext, 4));
        }

        mImgHead = (CircleImageView) mIncludeLayout.findViewById(R.id.img_head);
        Glide.with(mContext).load(mFeedDisplay.author_avatar)
                .apply(GlideUtils.getAvatarRequestOptions())
                .into(mImgHead);
        mUserNick = (TextView) mIncludeLayout.findViewById(R.id.user_nick);
        mUserNick.setText(mFeedDisplay.author_name);

        mFeedsDesc = (TextView) mIncludeLayout.findViewById(R.id.feeds_desc);
        mFeedsTitle = (TextView) mIncludeLayout.findViewById(R.id.feeds_title);
        mFeedsTitle.setText(mFeedDisplay.title);
        // An empty or null description hides the text view entirely instead of leaving a blank
        // line.
        if (!TextUtils.isEmpty(mFeedDisplay.description)) {
            mFeedsDesc.setText(TagEditText.mixTextWithTags(mFeedDisplay.description, mFeedDisplay.tag));
        } else {
            mFeedsDesc.setVisibility(View.GONE);
        }
        TextView likeCount = (TextView) mIncludeLayout.findViewById(R.id.like_count);
        // Each count is shown with a fixed text suffix after the number.
        likeCount.setText(mFeedDisplay.like_cnt + "赞");
        TextView collectCount = (TextView) mIncludeLayout.findViewById(R.id.collect_count);
        collectCount.setText(mFeedDisplay.collect_cnt + "收藏");
        TextView assessCount = (TextView) mIncludeLayout.findViewById(R.id.assess_count);
        assessCount.setText(mFeedDisplay.cmt_cnt + "评论");
        LinearLayout mFeedsContentLayout = (LinearLayout) mIncludeLayout.findViewById(R.id.feeds_content_layout);
        // Clears any children the layout declares, so only the feed's resources appear.
        mFeedsContentLayout.removeAllViews();
        // Each resource gets a square slot as wide as the screen, e.g. 1080×1080px on a
        // 1080px-wide screen, with a 4dp gap below it. An empty res list adds nothing.
        int width = (int) OSUtils.getWidth();
        int height = width;
        int bottomMargin = Utils.dp2Px(mContext, 4);
        for (int index = 0; index < mFeedDisplay.res.size(); index++) {
            FeedRes feedRes = mFeedDisplay.res.get(index);
            String url;
            // type 1 is a video: show its cover image
            if (feedRes.type == 1) {
                url = feedRes.cover;
            } else {
                url = feedRes.url;
            }

            // One params object per resource serves both the wrapper and the image.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            RelativeLayout mParentLayout = new RelativeLayout(mContext);
            mParentLayout.setLayoutParams(layoutParams);

            ImageView mResImg = new ImageView(mContext);
            layoutParams.bottomMargin = bottomMargin;
            mResImg.setLayoutParams(layoutParams);
            mResImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Only the first resource of a feed with a non-empty badge list is wrapped in a
            // RelativeLayout, so a 73×25dp badge can sit over it. Every other resource is added
            // directly.
            if (mFeedDisplay.badge_list != null && mFeedDisplay.badge_list.size() > 0 && index == 0) {
                mParentLayout.addView(mResImg);
                ImageView mMarkImg = new ImageView(mContext);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(Utils.dp2Px(mContext, 73), Utils.dp2Px(mContext, 25));
                mMarkImg.setLayoutParams(layoutParams1);
                mMarkImg.setImageResource(R.drawable.tag_best_feed);
                mParentLayout.addView(mMarkImg);
                mFeedsContentLayout.addView(mParentLayout);
            } else
                mFeedsContentLayout.addView(mResImg);

            // Caches both the downloaded and the transformed image on disk, so later dialogs for
            // the same feed can load them without the network.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext).load(url).apply(options).into(mResImg);
        }
    }

    /**
     * Finds the author card's views, styles the nine label slots, then fills everything from
     * mRspGetHomePage.
     */
    private void initAuthorView() {
        mImgHead = (CircleImageView) mViewStubLayout.findViewById(R.id.img_head);
        mUserNick = (TextView) mViewStubLayout.findViewById(R.id.user_nick);
        mSexIv = (ImageView) mViewStubLayout.findViewById(R.id.img_sex);
        mAgeIv = (TextView) mViewStubLayout.findViewById(R.id.tv_age);
        mLocationIv = (TextView) mViewStubLayout.findViewById(R.id.tv_location);
        mAttchNumIv = (TextView) mViewStubLayout.findViewById(R.id.tv_attch_num);
        mFansNumIv = (TextView) mViewStubLayout.findViewById(R.id.tv_fans_num);
        mLikeNumIv = (TextView) mViewStubLayout.findViewById(R.id.tv_like_num);

        tvLabels[0] = (SignTextView) mViewStubLayout.findViewById(R.id.tv_label_1);
        tvLabels[1] = (SignTextView) mViewStubLayout.findViewById(R.id.tv_label_2);
        tvLabels[2] = (SignTextView) mViewStubLayout.findViewById(R.id.tv_label_3);
        tvLabels[3] = (SignTextView) mViewStubLayout.findViewById(R.id.tv_label_4);
        tvLabels[4] = (SignTextView) mViewStubLayout.findViewById(R.id.tv_label_5);
        tvLabels[5] = (SignTextView) mViewStubLayout.findViewById(R.id.tv_label_6);
        tvLabels[6] = (SignTextView) mViewStubLayout.findViewById(R.id.tv_label_7);
        tvLabels[7] = (SignTextView) mViewStubLayout.findViewById(R.id.tv_label_8);
        tvLabels[8] = (SignTextView) mViewStubLayout.findViewById(R.id.tv_label_9);

        // Labels fade and shrink in pairs: slots 0–1 at full alpha and 18, 2–3 at 0.8 and 13, 4–5
        // at 0.6 and 12, 6–7 at 0.4 and 9, and slot 8 at 0.2 and 8.
        tvLabels[0].setAlpha(1f);
        tvLabels[1].setAlpha(1f);
        tvLabels[0].setTextSize(18);
        tvLabels[1].setTextSize(18);
        tvLabels[2].setAlpha(0.8f);
        tvLabels[3].setAlpha(0.8f);
        tvLabels[2].setTextSize(13);
        tvLabels[3].setTextSize(13);
        tvLabels[4].setAlpha(0.6f);
        tvLabels[5].setAlpha(0.6f);

        tvLabels[4].setTextSize(12);
        tvLabels[5].setTextSize(12);
        tvLabels[6].setAlpha(0.4f);
        tvLabels[7].setAlpha(0.4f);
        tvLabels[6].setTextSize(9);
        tvLabels[7].setTextSize(9);
        tvLabels[8].setAlpha(0.2f);
        tvLabels[8].setTextSize(8);
        // Each section is guarded separately, so a response without base_info or extend_info
        // leaves those views as the layout defines them.
        if (mRspGetHomePage != null) {
            BaseInfo baseInfo = mRspGetHomePage.base_info;
            if (baseInfo != null) {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // With lenient off, an impossible date such as 1995-2-30 throws instead of
                    // rolling over into March.
                    simpleDateFormat.setLenient(false);
                    Date date = simpleDateFormat.parse(baseInfo.year + "-" + baseInfo.month + "-" + baseInfo.day);
                    mAgeIv.setText(String.format(mContext.getString(R.string.age_num), DateUtil.getAgeByBirth(date) + ""));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Province and city are joined by a middle dot, and one trailing middle dot is
                // trimmed.
                String locationStr = baseInfo.province + "·" + baseInfo.city;
                if (locationStr.endsWith("·")) {
                    locationStr = locationStr.substring(0, locationStr.length() - 1);
                }
                mLocationIv.setText(locationStr);

                // Only 1 selects the man icon; any other value shows the women icon.
                if (baseInfo.sex == 1) {
                    mSexIv.setImageResource(R.drawable.icon_man);
                } else {
                    mSexIv.setImageResource(R.drawable.icon_women);
                }
                mUserNick.setText(baseInfo.nickname);
                Glide.with(mContext).load(baseInfo.figureurl)
                        .apply(GlideUtils.getAvatarRequestOptions())
                        .into(mImgHead);
            }

            ExtendInfo extendInfo = mRspGetHomePage.extend_info;
            if (extendInfo != null) {
                // The three counters are shown as plain numbers.
                mAttchNumIv.setText(extendInfo.likers_number + "");

                mFansNumIv.setText(extendInfo.fans_number + "");
                mLikeNumIv.setText(extendInfo.redhearts_number + "");

                // The loop visits every label, but only the first nine reach a view. labels itself
                // must be non-null, because only extend_info is checked.
                for (int i = 0; i < mRspGetHomePage.extend_info.labels.size(); i++) {
                    if (i < tvLabels.length) {
                        tvLabels[i].setText(mRspGetHomePage.extend_info.labels.get(i));
                    }
                }
            }
        }
    }

    /**
     * Needs at least one entry in mFeedDisplay.res, since it reads the first one. Only that single
     * image appears on the card.
     */
    private void initFeedsView() {
        mImgHead = (CircleImageView) mViewStubLayout.findViewById(R.id.img_head);
        mUserNick = (TextView) mViewStubLayout.findViewById(R.id.user_nick);
        mFeedsImg = (ImageView) mViewStubLayout.findViewById(R.id.feeds_img);
        mFeedsDesc = (TextView) mViewStubLayout.findViewById(R.id.feeds_desc);
        mUserNick.setText(mFeedDisplay.author_name);
        if (!TextUtils.isEmpty(mFeedDisplay.description)) {
            mFeedsDesc.setText(TagEditText.mixTextWithTags(mFeedDisplay.description, mFeedDisplay.tag));
            // Real descriptions are opaque black. The fallback string below uses black at alpha
            // 0x4D, about 30%, so it reads as a placeholder.
            mFeedsDesc.setTextColor(Color.parseColor("#FF000000"));
        } else {
            mFeedsDesc.setText(mContext.getString(R.string.main_feed_desc));
            mFeedsDesc.setTextColor(Color.parseColor("#4D000000"));
        }

        FeedRes feedRes = mFeedDisplay.res.get(0);
        String feedImgUrl;
        // type 1 is a video: show its cover image
        if (feedRes.type == 1) {
            feedImgUrl = feedRes.cover;
        } else {
            feedImgUrl = feedRes.url;
        }
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext)
                .load(feedImgUrl)
                .apply(options)
                .into(mFeedsImg);

        Glide.with(mContext).load(mFeedDisplay.author_avatar)
                .apply(GlideUtils.getAvatarRequestOptions())
                .into(mImgHead);
    }


    /**
     * The avatar and greeting come from the signed-in user's info and are skipped when none is
     * loaded. The code and the success and remaining counts come from the InviteInfo passed to
     * setShareData.
     */
    private void initInvitCodeView() {
        mImgHead = (CircleImageView) mViewStubLayout.findViewById(R.id.img_head);
        mUserNick = (TextView) mViewStubLayout.findViewById(R.id.user_nick);
        if (UserInfoManager.getInstance().getUserInfo() != null) {
            Glide.with(mContext).load(UserInfoManager.getInstance().getUserInfo().figureurl)
                    .apply(GlideUtils.getAvatarRequestOptions())
                    .into(mImgHead);
            mUserNick.setText("HI 我是" + UserInfoManager.getInstance().getUserInfo().nickname + "\n我在SeeNew等你");
        }
        TextView inviteCode = (TextView) mViewStubLayout.findViewById(R.id.invite_code);
        InviteInfo inviteInfo = (InviteInfo) mShareData;
        inviteCode.setText(inviteInfo.my_invite_code);
        mInviteCodeTips.setText(mContext.getString(R.string.personal_invite_info, inviteInfo.succ_invate_num + "", inviteInfo.left_invate_num + ""));
    }

    /**
     * Fixed radius handed to the blur base class.
     */
    @Override
    protected int getBlurRadius() {
        return 20;
    }

    /**
     * Close and the content-view tap return early and are never reported. Every share button falls
     * through to the report at the end.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                dismiss();
                return;
            case R.id.content_view:
                if (isLayoutShow) {
                    isLayoutShow = false;
                    shareButtonLayout.animate().translationY(shareButtonLayout.getHeight());
                } else {
                    isLayoutShow = true;
                    shareButtonLayout.animate().translationY(0);
                }
                return;
            case R.id.share_download:
                // Download always re-renders and overwrites the file, so it reflects the current
                // card. saveBitmap's callback shows the saved toast for target 0.
                mShareTo = 0;
                showProgressDialog();
                saveBitmap();
                break;
            case R.id.share_wechat:
                mShareTo = 2;
                shareToWechat(false);
                break;
            case R.id.share_moment:
                mShareTo = 3;
                shareToWechat(true);
                break;
            case R.id.share_qq:
                mShareTo = 1;
                // An existing file is shared at once. Otherwise the card is saved first, and
                // saveBitmap's callback shares it to QQ after the file is written.
                File file = new File(mPhotoPath);
                if (!file.exists()) {
                    showProgressDialog();
                    saveBitmap();
                } else {
                    mShareMgr.getQQShare().shareImgToQQ(mPhotoPath);
                }
                break;
            case R.id.share_qzone:
                mShareTo = 4;
                sharetoQzone();
                break;
        }
        // Only share targets report. mFeedDisplay is null for author and invite shares, so those
        // never report.
        if (mFeedDisplay != null) {
            report(mShareTo, mFeedDisplay.id);
        }
    }

    /**
     * Static, so it needs only the target code and the item id. It wraps them in a single
     * read-event item with type 401 and sends that through SSOManager. Nothing here waits on the
     * reply.
     */
    public static void report(int type, String id) {
        CollectFeedsReadEventReq collectFeedsReadEventReq = new CollectFeedsReadEventReq();
        ArrayList<ReadEventItem> event_list = new ArrayList<>();
        ReadEventItem readEventItem = new ReadEventItem();
        readEventItem.type = 401;
        readEventItem.from_type = type;
        readEventItem.id = id;
        event_list.add(readEventItem);
        collectFeedsReadEventReq.event_list = event_list;
        SSOManager.getInstance().sendRequest("srf_proxy",
                "Style.EventCollectServer.EventCollectObj",
                "CollectFeedsReadEvent",
                collectFeedsReadEventReq, CollectFeedsReadEventRsp.class, null);

    }

    /**
     * Renders mContentLayout into a bitmap on the calling thread. It writes the file on a
     * ThreadManager thread, then returns to mHandler's thread to finish whichever action mShareTo
     * names. Callers open the progress dialog first, and every path here closes it.
     */
    public void saveBitmap() {
        Bitmap mShareBitmap = null;
        try {
            RelativeLayout mContentLayout = this.mContentLayout;
            // The bitmap matches the content view's laid-out size. If that size is zero, creation
            // fails; that error, or running out of memory, is caught and leaves the bitmap null.
            mShareBitmap = Bitmap.createBitmap(mContentLayout.getWidth(), mContentLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mShareBitmap);
            mContentLayout.draw(canvas);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null means nothing was drawn, so the caller's progress dialog is closed and no share
        // happens.
        if (mShareBitmap == null) {
            QLog.i(TAG, 2, "bmp is null...");
            hideProgressDailog();
            return;
        }
        final Bitmap finalMShareBitmap = mShareBitmap;
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                // The PNG is written at quality 100 off the main thread. The bitmap is recycled
                // right after, since only the file is used from here on.
                boolean isOk = Utils.saveBitmapToFile(finalMShareBitmap, mPhotoPath, Bitmap.CompressFormat.PNG, 100);
                QLog.i(TAG, 2, "isOk = " + isOk);
                if (finalMShareBitmap != null) {
                    if (!finalMShareBitmap.isRecycled()) {
                        finalMShareBitmap.recycle();
                    }
                }
                // On a failed write only the progress dialog closes. mShareTo is left as is, so
                // nothing is shared.
                if (!isOk) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDailog();
                        }
                    });
                    return;
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The share methods called again here now find the file at mPhotoPath, so
                        // they share it instead of saving again.
                        if (mShareTo == 0) {
                            QQToast.makeText(mContext, "已保存到系统相册！", 1).show();
                        } else if (mShareTo == 1) {
                            mShareMgr.getQQShare().shareImgToQQ(mPhotoPath);
                        } else if (mShareTo == 2) {
                            shareToWechat(false);
                        } else if (mShareTo == 3) {
                            shareToWechat(true);
                        } else if (mShareTo == 4) {
                            sharetoQzone();
                        }
                        hideProgressDailog();
                        // The media-scan broadcast runs after every successful save, not only
                        // downloads, so the file shows up in the gallery.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(mPhotoPath));
                        intent.setData(uri);
                        mContext.sendBroadcast(intent);
                    }
                });
            }
        }, 10, null, true);
    }

    /**
     * flag true posts to moments and false to a chat, matching the share_moment and share_wechat
     * buttons. Decoding doubles as the file check: a missing or unreadable file gives null and
     * starts a save, whose callback comes back here.
     */
    private void shareToWechat(boolean flag) {
        Bitmap bitmap = BitmapFactory.decodeFile(mPhotoPath);
        if (bitmap == null) {
            showProgressDialog();
            saveBitmap();
        } else
            mShareMgr.getWXShare().shareImgMessage(flag, bitmap, mPhotoPath);
    }

    /**
     * Same pattern as QQ: a missing file is saved first, and saveBitmap's callback calls back into
     * this method with target 4.
     */
    private void sharetoQzone() {
        File imgFile = new File(mPhotoPath);
        if (!imgFile.exists()) {
            showProgressDialog();
            saveBitmap();
        } else {
            ArrayList<String> imageList = new ArrayList<>();
            imageList.add(mPhotoPath);
            mShareMgr.getQQShare().publishToQzone(imageList);
        }
    }

    /**
     * Runs on the main thread for each QQShareEvent posted while the dialog is registered. It
     * hands the result to the SDK with the share manager's listener, so QQ share outcomes reach
     * it. Any exception is printed and dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResult(QQShareEvent e) {
        try {
            Tencent.onActivityResultData(e.requestCode, e.resultCode, e.data, mShareMgr.mIUiListener);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Resets the target, so a save that finishes after dismissal starts no share. It also releases
     * the share manager and unregisters from EventBus, undoing the register in onCreate.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mShareTo = -1;
        if (mShareMgr != null) {
            mShareMgr.onDestory();
        }
        EventBus.getDefault().unregister(this);
    }
}
