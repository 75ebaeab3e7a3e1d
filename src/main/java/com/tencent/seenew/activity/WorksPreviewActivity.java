/*
 * Shows one work: a pager of images or a video in an expandable header, author info with a follow
 * button, description, the first few comments, and a two-column grid of recommended works with
 * load-more. initData builds mFeedDisplay from one of three intent extras and records mFromType;
 * initUi finds the views and fills them at once unless only an id was given. onCreate then
 * requests full details (skipped when a full FeedDisplay arrived), recommendations and comments,
 * and each reply refreshes the same views. mFeedDisplay is the shared model that requests, click
 * handlers and EventBus handlers all read and mutate. Seconds spent visible are summed across
 * onStart/onStop and posted with a read event from onDestroy.
 */
package com.tencent.seenew.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qq.taf.jce.JceStruct;
import com.tencent.common.BaseApplication;
import com.tencent.common.log.QLog;
import com.tencent.ijkplayer.VideoManager;
import com.tencent.ijkplayer.builder.VideoOptionBuilder;
import com.tencent.ijkplayer.listener.SampleCallBack;
import com.tencent.ijkplayer.utils.OrientationUtils;
import com.tencent.ijkplayer.utils.VideoType;
import com.tencent.ijkplayer.video.StandardVideoPlayer;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.adapter.BaseAdapter;
import com.tencent.seenew.adapter.FeedOperationUtils;
import com.tencent.seenew.adapter.UserWorkAdapter;
import com.tencent.seenew.bus.UserUpdate;
import com.tencent.seenew.bus.WorkEvent;
import com.tencent.seenew.camera.utils.CameraUtil;
import com.tencent.seenew.dialog.ActionSheet;
import com.tencent.seenew.dialog.AssessDialog;
import com.tencent.seenew.dialog.AssessInutDialog;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.managers.UserInfoManager;
import com.tencent.seenew.ssomodel.Style.CollectEventItem;
import com.tencent.seenew.ssomodel.Style.CollectFeedsReadEventReq;
import com.tencent.seenew.ssomodel.Style.CollectFeedsReadEventRsp;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.FeedPreview;
import com.tencent.seenew.ssomodel.Style.FeedRes;
import com.tencent.seenew.ssomodel.Style.GetFeedDisplayReq;
import com.tencent.seenew.ssomodel.Style.GetFeedDisplayRsp;
import com.tencent.seenew.ssomodel.Style.GetFeedPreviewListReq;
import com.tencent.seenew.ssomodel.Style.GetFeedPreviewListRsp;
import com.tencent.seenew.ssomodel.Style.ReadEventItem;
import com.tencent.seenew.ssomodel.Style.ReqGetHomePage;
import com.tencent.seenew.ssomodel.Style.ReqOperate;
import com.tencent.seenew.ssomodel.Style.RspGetHomePage;
import com.tencent.seenew.ssomodel.Style.RspOperate;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.ssomodel.assess.CmtDisplay;
import com.tencent.seenew.ssomodel.assess.DeleteCmtReq;
import com.tencent.seenew.ssomodel.assess.GetFeedCmtListReq;
import com.tencent.seenew.ssomodel.assess.GetFeedCmtListRsp;
import com.tencent.seenew.ssomodel.assess.LikeCmtReq;
import com.tencent.seenew.ssomodel.assess.LikeCmtRsp;
import com.tencent.seenew.view.CommonLoadingMoreView;
import com.tencent.seenew.view.QQToast;
import com.tencent.seenew.view.TagEditText;
import com.tencent.util.GlideUtils;
import com.tencent.util.ImmersionBar;
import com.tencent.util.OSUtils;
import com.tencent.util.Utils;
import com.tencent.view.ExpandableHeader;
import com.tencent.view.ExpandableLayout;
import com.tencent.view.IndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the toolbar buttons, author row, follow button and comment
 * entries, all routed through one onClick by view id, and as the adapter's load-more listener so
 * reaching the grid's end calls onLoadMore.
 */
public class WorksPreviewActivity extends BaseActivity implements View.OnClickListener, BaseAdapter.OnLoadMoreListener {
    /**
     * Values of mFromType. It decides whether reqMoreInfo runs, whether updateUi runs during
     * initUi, whether reqMoreInfo keeps the existing resource list, and whether
     * updateMoreInfo(false) shows the description and arms the bottom bar.
     */
    public static final int FROM_TYPE_FEEDDISPLAY = 1;
    public static final int FROM_TYPE_FEEDPREVIEW = 2;
    public static final int FROM_TYPE_FEEDID = 3;

    /**
     * Request code under which startTActivity launches this screen for a result.
     */
    public static final int START_REQUEST_CODE = 1001;
    public static String KEY_FROM_TYPE = "from_type";

    protected ExpandableHeader mExpHeader;
    protected ExpandableLayout mExpLayout;
    protected ViewPager mHeaderPager;
    protected View mStatusBar;
    protected View mStatusBarWhite;
    protected LinearLayout mLayoutToolBar;
    protected LinearLayout mLayoutToolBarWhite;
    protected LinearLayout mLayoutBottomBar;
    protected ImageView mTextTitleLeftWhite;
    protected ImageView mTextTitleRightWhite;
    protected TextView mTextTitleLeft;
    protected RecyclerView mRecyclerView;
    protected StaggeredGridLayoutManager mRecyclerViewLayoutManager;
    protected BannerPagerAdapter mBannerAdapter;
    protected LinearLayout mLayoutTitleNameUp;
    protected TextView mTextTitleNameDown;
    protected TextView mTextTitleName;
    protected TextView mTextTitleRight;
    protected View mRecyclerViewHeader;
    protected ImageView mImageCommentUserAvater;
    protected TextView mTextCommentTips;
    protected CheckBox mCheckBottomLikeCount;
    protected CheckBox mCheckBottomCollectionCount;
    protected TextView mTextLikeCount;
    protected TextView mTextCollectionCount;
    protected ImageView mImageUserAvater;
    protected LinearLayout mFollowLayout;
    protected TextView mTextUserName;
    protected TextView mTextDiscription;
    protected TextView mTextCreateTime;
    protected View mViewGapWhenNoRecommend;
    protected LinearLayout mLayoutRecommend;
    protected LinearLayout mLayoutAuthor;


    /**
     * True while the bottom bar is shown by the scroll logic. The scroll listener flips it so each
     * hide or show animation runs once per crossing of the toolbar line rather than on every
     * scroll event.
     */
    protected boolean mIsBottomBarShowWithAnimation;
    /**
     * Index of the header page to show. It comes from the "position" extra, is reset to 0 by
     * updateFullHeights when out of range, and follows the user through onPageSelected so a later
     * updateUi returns to the same page.
     */
    protected int mCurPagerItem;
    /**
     * Set only by initData, from which intent extra produced mFeedDisplay.
     */
    protected int mFromType = 0;    // 1,mFeedDisplay;  2,mFeedPreview;  3,只有mWorkId
    /**
     * Read from the "fromFeed" extra in onCreate and mapped by getFromTypeByReadEvent when the
     * read event is posted.
     */
    protected int mFromFeedType = 0;
    private FeedDisplay mFeedDisplay;
    /**
     * One header height in pixels per entry of mFeedDisplay.res, in the same order. Rebuilt by
     * updateFullHeights; the pager listener blends neighbouring entries while swiping.
     */
    protected List<Integer> fullHeights = new ArrayList<>();

    protected IndicatorView mIndicatorView;

    protected LinearLayout mLayoutCommentItems;

    protected LinearLayout mLayoutComment;

    protected TextView mTextWathcAllComments;
    /**
     * Number of comment rows updateComments may draw. It starts at 3, grows by one for each
     * comment added through an event so the new one does not push an earlier one out, and shrinks
     * on deletion but not below 3 through that path.
     */
    protected int mMaxComments = 3;
    /**
     * Index of the next recommendation page to request; 0 means the first page. After each
     * successful reply it is replaced by the server's next_index.
     */
    private int pageNo = 0;
    private int pageSize = 20;
    private int listType = 6;
    private ArrayList<FeedPreview> feedList;
    private UserWorkAdapter userWorkAdapter;
    /**
     * Total recommendation count from the last reply; onLoadMore compares the adapter's item count
     * against it.
     */
    private int total;
    /**
     * Wall-clock seconds when the screen last became visible; paired with endReadTime in onStop.
     */
    private long startReadTime;
    private long endReadTime;
    /**
     * Seconds summed over every visible period. For example, 10 s visible, a trip to the
     * background, then 5 s more gives 15.
     */
    private int readTime = 0;
    private AssessInutDialog replyDialog;
    private AssessInutDialog sendDialog;
    private boolean needPauseVideo = true;
    private SSOManager manager = SSOManager.getInstance();

    /**
     * Opens this screen for a result. The FeedDisplay extra makes initData choose
     * FROM_TYPE_FEEDDISPLAY, while fromType travels separately as "fromFeed" and only feeds the
     * read-event source. fromView becomes the shared element under the name "shareVideo".
     */
    public static void startTActivity(Activity context, FeedDisplay feedDisplay, int fromType, View fromView) {
        Intent intent = new Intent(context, WorksPreviewActivity.class);
        intent.putExtra("FeedDisplay", feedDisplay);
        intent.putExtra("fromFeed", fromType);
        ActivityCompat.startActivityForResult(context, intent, START_REQUEST_CODE,
                ActivityOptionsCompat.makeSceneTransitionAnimation(context, fromView, "shareVideo").toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_preview);

        // initData must run first: initUi calls updateUi, which reads mFeedDisplay and
        // fullHeights, and every request below uses mFeedDisplay.id.
        initData();
        initUi();
        // A preview or a bare id lacks fields such as pub_time, counts and tags, so the full
        // record is fetched; its reply rebuilds the header and info views.
        if (mFromType != FROM_TYPE_FEEDDISPLAY) {
            // 获得更多的信息
            reqMoreInfo(this, mFeedDisplay.id);
        }
        if (getIntent().hasExtra("fromFeed")) {
            mFromFeedType = getIntent().getIntExtra("fromFeed", 0);
        }
        reqFeedPreviewList(); // 请求推荐列表
        reqComments(); // 请求评论列表
        // Creates the read event lazily and marks one exposure; onDestroy fills in the rest and
        // posts the same object.
        getCollectEventItem().exposuer_times = 1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        mVideoView.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Integer seconds, so each visible period is truncated to whole seconds before it is added
        // in onStop.
        startReadTime = System.currentTimeMillis() / 1000;
    }

    @Override
    protected void onStop() {
        super.onStop();
        endReadTime = System.currentTimeMillis() / 1000;
        // Adds this visible period to the running total. Example: start 1000, stop 1012 gives 12
        // more seconds of read time.
        readTime += (endReadTime - startReadTime);
        Log.d("devlog2", "readTime=" + readTime);
    }
    /**
     * Sends a read-event batch to the event collection service. The reply only has its finishing
     * check, so success or failure changes nothing on screen.
     */
    private void uploadCollectEvent(CollectFeedsReadEventReq req){
        SSOManager.getInstance().sendRequest("srf_proxy", "Style.EventCollectServer.EventCollectObj",
                "CollectFeedsReadEvent", req, CollectFeedsReadEventRsp.class, new UIObserver() {
                    @Override
                    public int getRequestId() {
                        return 0;
                    }

                    @Override
                    public void notifyUi(JceStruct request, WNSExt response, Object result) {
                        if (isFinishing()) {
                            return;
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Flag recorded before any other step of the back handling.
        mBackPressed = true;
        if (orientationUtils != null) {
            // Rotates back to portrait first, in case the video had turned the screen.
            orientationUtils.backToProtVideo();
        }
        // When the player is in window fullscreen, this back press only leaves fullscreen and the
        // activity stays open.
        if (VideoManager.backFromWindowFull(this)) {
            return;
        }
        if (mFromType == FROM_TYPE_FEEDDISPLAY) {
            needPauseVideo = false;
        }
        super.onBackPressed();
    }

    private ReadEventItem collectEventItem;
    private List<CollectEventItem> collectEventItemList = new ArrayList<>();

    /**
     * Creates one ReadEventItem per activity, with type 202 and the current work id, and returns
     * the same instance afterwards. This way the exposure count set in onCreate and the read time
     * set in onDestroy land on one object. mFeedDisplay must already be set when it is first
     * called.
     */
    private ReadEventItem getCollectEventItem() {
        if (collectEventItem == null) {
            collectEventItem = new ReadEventItem();
            collectEventItem.type =  202;
            collectEventItem.id = mFeedDisplay.id;
            return collectEventItem;
        }
        return collectEventItem;
    }

    @Override
    protected void onPause() {
        // Pauses playback whenever the screen leaves the foreground; onResume resumes it.
        if (mVideoView != null) {
            mVideoView.onVideoPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mVideoView != null) {
            mVideoView.onVideoResume(true);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 埋点阅读数

        ReadEventItem item = getCollectEventItem();
        item.read_time = readTime;
        item.from_type = getFromTypeByReadEvent(mFromFeedType);

        // Posts the read event on the EventBus, then unregisters the subscription made in initData
        // so no further WorkEvents reach this instance.
        EventBus.getDefault().post(item);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        QLog.i("devlog1", 2, "onDestroy");
        // The player is released only if initUi found it; orientation listeners exist only once a
        // video was set up in updateUi.
        if (mVideoView != null) {
            mVideoView.release();
            if (orientationUtils != null)
                orientationUtils.releaseListener();
        }
    }

    /**
     * Maps the "fromFeed" value to the read-event source code: 0 becomes 1, 1 becomes 3, 2 becomes
     * 4, and any other value passes through unchanged, so 5 stays 5.
     */
    private int getFromTypeByReadEvent(int mFromFeedType) {
        int nReadFromType = mFromFeedType;
        if (mFromFeedType == 1) {
            nReadFromType = 3;
        } else if (mFromFeedType == 2) {
            nReadFromType = 4;
        } else if (mFromFeedType == 0) {
            nReadFromType = 1;
        }
        return nReadFromType;
    }

    /**
     * Copies only the fields a preview carries. pub_time, collect_cnt, is_collect, tag and cmt_cnt
     * keep their defaults until reqMoreInfo's reply replaces the whole record. Does nothing if
     * either argument is null.
     */
    protected void copyFeedPreviewToFeedDisplay(FeedPreview preview, FeedDisplay display) {
        if (display != null && preview != null) {
            display.id = preview.id;
            display.author_id = preview.author_id;
            display.author_name = preview.author_name;
            display.author_avatar = preview.author_avatar;
            display.res = preview.res;
            display.description = preview.description;
            display.like_cnt = preview.like_cnt;
            display.is_liked = preview.is_liked;
            display.status = preview.status;
        }
    }

    /**
     * Resolves the work in order: a full FeedDisplay extra, then a FeedPreview converted into a
     * new FeedDisplay, and finally only the "WorkId" string in an otherwise empty FeedDisplay.
     * mFromType records which branch was taken.
     */
    protected void initData() {
        mFeedDisplay = (FeedDisplay) getIntent().getSerializableExtra("FeedDisplay");
        mFromType = FROM_TYPE_FEEDDISPLAY;
        if (mFeedDisplay == null) {
            mFromType = FROM_TYPE_FEEDPREVIEW;
            FeedPreview feedPreview = (FeedPreview) getIntent().getSerializableExtra("FeedPreview");
            if (feedPreview != null) {
                mFeedDisplay = new FeedDisplay();
                copyFeedPreviewToFeedDisplay(feedPreview, mFeedDisplay);
            } else {
                mFromType = FROM_TYPE_FEEDID;
                mFeedDisplay = new FeedDisplay();
                mFeedDisplay.id = getIntent().getStringExtra("WorkId");
            }
        }
        // The starting page comes from the intent; updateFullHeights resets it to 0 if it does not
        // match the resources.
        mCurPagerItem = getIntent().getIntExtra("position", 0);
        updateFullHeights();
        // 监听消息
        EventBus.getDefault().register(this);
    }

    /**
     * Asks the user-data service for the author's home page. If extend_info says the current user
     * already follows the author, the follow button is hidden; otherwise it is shown in its
     * unfollowed state. A non-zero ret_code or a null result leaves the button as inflated.
     */
    public void reqFollowData() {
        ReqGetHomePage req = new ReqGetHomePage();
        req.uid = mFeedDisplay.author_id;
        manager.sendRequest(false, "srf_proxy",
                "Style.UserDataServer.UserDataObj", "GetHomePage",
                req, RspGetHomePage.class, new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct request, WNSExt response, Object result) {
                        if (WorksPreviewActivity.this.isFinishing()) {
                            return;
                        }
                        if (response.ret_code == 0) {
                            if (result != null) {
                                RspGetHomePage rsp = (RspGetHomePage) result;
                                if (rsp.extend_info != null && rsp.extend_info.follow) {
                                    mFollowLayout.setVisibility(View.GONE);
                                } else {
                                    updateFollowState(false);
                                }
                            }
                        }
                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }
                });
    }


    /**
     * Sends a relation Operate request with opt 0 for the author. On success the button switches
     * to the followed look and a WorkEvent of type 10 carrying the author id is posted; a null
     * result or error code shows a failure toast instead.
     */
    public void followPerson() {
        ReqOperate req = new ReqOperate();
        req.opt = 0;
        req.uid = mFeedDisplay.author_id;
        SSOManager.getInstance().sendRequest("srf_proxy", "Style.RelationServer.RelationObj", "Operate", req, RspOperate.class,
                new UIObserver() {
                    @Override
                    public int getRequestId() {
                        return 0;
                    }

                    @Override
                    public void notifyUi(JceStruct request, WNSExt response, Object result) {
                        if (isFinishing()) {
                            return;
                        }
                        if (result != null && response.ret_code == 0) {
                            updateFollowState(true);
                            EventBus.getDefault().post(new WorkEvent(10, mFeedDisplay.author_id, 0L));
                        } else {
                            QQToast.makeText(mFollowLayout.getContext(), "关注失败，请稍后再试！", 0).show();
                        }
                    }
                });
    }

    /**
     * Shows the follow button and sets its icon, text and colour. The activated state records
     * "followed", and onClick ignores taps on an activated button, so following is sent once. A
     * UserUpdate is posted on every call, including the unfollowed state set from reqFollowData.
     */
    private void updateFollowState(boolean follow) {
        mFollowLayout.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) mFollowLayout.findViewById(R.id.follow_iv);
        TextView textView = (TextView) mFollowLayout.findViewById(R.id.follow_tv);
        if (follow) {
            imageView.setImageResource(R.drawable.followed);
            textView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.front_color_gray1));
            textView.setText("已关注");
            mFollowLayout.setActivated(true);
        } else {
            imageView.setImageResource(R.drawable.follow_add_selector);
            textView.setTextColor(getResources().getColorStateList(R.color.login_button_text_color));
            textView.setText("关注");
            mFollowLayout.setActivated(false);
        }
        EventBus.getDefault().post(new UserUpdate());
    }

    /**
     * Computes one header height per resource from the screen size. Example on a 1080x1920 screen:
     * a 1080x1080 image gives 1080, within the 768 to 1440 band; 1080x540 gives 540, raised to
     * 768; 1000x3000 gives 3240, capped at 1440. A resource without a width or height gets 1920/3
     * = 640, which skips the band. The multiplication is done in int before the division.
     */
    protected void updateFullHeights() {
        Point p = new Point();
        CameraUtil.getDefaultDisplaySize(this, p);

        if (mFeedDisplay != null && mFeedDisplay.res != null) {
            fullHeights.clear();
            for (FeedRes res : mFeedDisplay.res) {
                int height = p.y / 3;
                if (res.height > 0 && res.width > 0) {
                    height = p.x * res.height / res.width;
                    if (height < p.y * 0.4) {
                        height = (int) (p.y * 0.4);
                    } else if (height > p.y * 3 / 4) {
                        height = p.y * 3 / 4;
                    }
                }
                fullHeights.add(height);
            }

            // Keeps the starting page inside the list; with two resources, position 5 becomes 0.
            if (mCurPagerItem >= mFeedDisplay.res.size()) {
                mCurPagerItem = 0;
            }
        } else {
            mCurPagerItem = 0;
        }
    }

    /**
     * Applies the current model to the header, video, author row and bottom bar. It runs from
     * initUi and again after reqMoreInfo's reply, so each step must tolerate a second pass.
     */
    protected void updateUi() {
        // With no heights known, the pager keeps its current page and the header its current
        // height; only the indicator dots are hidden.
        if (fullHeights.size() > 0) {
            mHeaderPager.setCurrentItem(mCurPagerItem);
            mExpHeader.setHeight(fullHeights.get(mCurPagerItem));
            if (fullHeights.size() > 1) {
                mIndicatorView.setViewPager(mHeaderPager, fullHeights.size());
            } else {
                // 隐藏小点
                mIndicatorView.setVisibility(View.GONE);
            }
        } else {
            // 隐藏小点
            mIndicatorView.setVisibility(View.GONE);
        }

        // Only the first resource decides whether the video player is used; type 1 means video
        // here, as in the banner adapter, which shows a cover for it.
        if (mFeedDisplay.res != null && mFeedDisplay.res.get(0).type == 1) {
            VideoType.setShowType(0);
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.getBackButton().setVisibility(View.GONE);
            VideoManager.instance().setNeedMute(false);
            String source1 = mFeedDisplay.res.get(0).url;
            // Rotation stays disabled until onPrepared, so turning the device cannot force
            // fullscreen before the video is playable.
            if (orientationUtils == null) {
                orientationUtils = new OrientationUtils(this, mVideoView);
                orientationUtils.setEnable(false);
            }
            QLog.i("devlog1", 2, "mFromType : " + mFromType);
            // isStart keeps a second updateUi from rebuilding the player and restarting playback
            // from the start.
            if (!isStart) {
                new VideoOptionBuilder()
                        .setIsTouchWiget(true)
                        .setRotateViewAuto(true)
                        .setShowFullAnimation(false)
                        .setNeedLockFull(true)
                        .setUrl(source1)
                        .setSeekRatio(1)
                        .setNeedMute(false)
                        .setCoverUrl(mFeedDisplay.res.get(0).cover)
                        .setVideoAllCallBack(new SampleCallBack() {
                            @Override
                            public void onPrepared(String url, Object... objects) {
                                super.onPrepared(url, objects);
                                //开始播放了才能旋转和全屏
                                orientationUtils.setEnable(true);
                            }

                            @Override
                            public void onQuitFullscreen(String url, Object... objects) {
                                super.onQuitFullscreen(url, objects);
                                if (orientationUtils != null) {
                                    orientationUtils.backToProtVideo();
                                }
                                mVideoView.getBackButton().setVisibility(View.GONE);
                                mVideoView.getFullscreenButton().setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onEnterFullscreen(String url, Object... objects) {
                                super.onEnterFullscreen(url, objects);
                                mVideoView.getFullscreenButton().setVisibility(View.GONE);
                            }
                        }).build(mVideoView);
                mVideoView.startPlayLogic();
                isStart = true;
            }
            // Reassigned on every pass, replacing the previous listener. If the screen is not
            // already landscape (getIsLand not 1), it rotates first, then enters window
            // fullscreen.
            mVideoView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orientationUtils.getIsLand() != 1) {
                        //直接横屏
                        orientationUtils.resolveByClick();
                    }
                    mVideoView.startWindowFullscreen(WorksPreviewActivity.this, true);
                }
            });
        }

        mTextTitleName.setText(mFeedDisplay.author_name);
        mTextUserName.setText(mFeedDisplay.author_name);
        Glide.with(this).load(mFeedDisplay.author_avatar)
                .apply(GlideUtils.getAvatarRequestOptions())
                .into(mImageUserAvater);
        // 更多的信息
        updateMoreInfo(false);

        // Own works skip the follow query, so the follow button keeps its inflated visibility.
        if (!mFeedDisplay.author_id.equals(AccountManager.getInstance().getAccount())) {
            reqFollowData();
        }
    }

    /**
     * Creates both comment dialogs, finds the header views, links the expandable layout to toolbar
     * fading and the pager to header resizing, then builds the bottom bar, toolbar and grid. With
     * only an id known, it shows a progress dialog instead of filling views; reqMoreInfo's reply
     * hides it.
     */
    protected void initUi() {
        replyDialog = new AssessInutDialog(this);
        sendDialog = new AssessInutDialog(this);
        mExpHeader = (ExpandableHeader) findViewById(R.id.exp_header);
        mVideoView = (StandardVideoPlayer) findViewById(R.id.video_view);
        mExpLayout = (ExpandableLayout) findViewById(R.id.exp_layout);
        mHeaderPager = (ViewPager) findViewById(R.id.viewPager);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mIndicatorView = (IndicatorView) findViewById(R.id.IndicatorView);
        mExpLayout.setUpWithHeader(mExpHeader);
        mExpLayout.setOnLayoutScrollListener(new ExpandableLayout.OnLayoutScrollListener() {
            @Override
            public void onScroll(int topMargin) {
                // 更改toolbar背景
                changeToolbar(mExpLayout.isCollapsed(), topMargin);
            }
        });

        mHeaderPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Blends the header height between this page and the next in proportion to the
                // swipe. Example: heights 800 and 1200 at offset 0.25 give 800*0.75 + 1200*0.25 =
                // 900. The last page has no next page, so it is skipped. A zero entry falls back
                // to the first page's height.
                if (position != fullHeights.size() - 1) {
                    //按滑动比例过渡头部高度
                    int width0 = (fullHeights.get(position) == 0 ? fullHeights.get(0) : fullHeights.get(position));
                    int width1 = (fullHeights.get(position + 1) == 0 ? fullHeights.get((0)) : fullHeights.get(position + 1));

                    float suspense = width0 * (1 - positionOffset) + width1 * positionOffset;

                    mExpHeader.setHeight((int) suspense);
                }

            }

            @Override
            public void onPageSelected(int position) {
                mCurPagerItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter reads mFeedDisplay on every call, so replacing the model requires
        // notifyDataSetChanged, which reqMoreInfo's reply does.
        mBannerAdapter = new BannerPagerAdapter(getApplicationContext());
        mHeaderPager.setAdapter(mBannerAdapter);

        // 底部toolbar
        mLayoutBottomBar = (LinearLayout) findViewById(R.id.layout_bottom_bar);
        mLayoutBottomBar.setClickable(true);
        mLayoutBottomBar.setOnClickListener(this);
        mImageCommentUserAvater = (ImageView) findViewById(R.id.image_comment_user_avatar);
        mCheckBottomLikeCount = findViewById(R.id.checkbox_bottom_like_count);
        mCheckBottomLikeCount.setOnCheckedChangeListener(mCheckedChangeListener);

        mTextCommentTips = (TextView) findViewById(R.id.text_comment_tips);
        mTextCommentTips.setClickable(true);
        mTextCommentTips.setOnClickListener(this);

        mCheckBottomCollectionCount = findViewById(R.id.checkbox_bottom_collection_count);
        mCheckBottomCollectionCount.setOnCheckedChangeListener(mCheckedChangeListener);

        mTextLikeCount = (TextView) findViewById(R.id.text_like_count);
        mTextCollectionCount = (TextView) findViewById(R.id.text_collection_count);

        // The comment-entry avatar shows the signed-in user, not the author.
        Glide.with(this).load(UserInfoManager.getInstance().getUserInfo().figureurl)
                .apply(GlideUtils.getAvatarRequestOptions())
                .into(mImageCommentUserAvater);

        initToolBar();

        initRecyclerView();

        if (mFromType != FROM_TYPE_FEEDID) {
            updateUi();
        } else {
            showProgressDialog();
        }
    }

    /**
     * Two toolbars are stacked: one with white icons for the expanded header and one faded in by
     * alpha as the header collapses. When immersive mode is supported, both status-bar spacers
     * take the status bar's height so the content starts below it.
     */
    protected void initToolBar() {
        // 状态栏
        mStatusBar = findViewById(R.id.status_bar);
        mStatusBarWhite = findViewById(R.id.status_bar_white);
        mLayoutToolBar = (LinearLayout) findViewById(R.id.layout_toolbar);
        mLayoutToolBarWhite = (LinearLayout) findViewById(R.id.layout_toolbar_white);
        mTextTitleLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
        mTextTitleLeftWhite = (ImageView) findViewById(R.id.ivTitleBtnLeftWhite);
        mTextTitleRight = (TextView) findViewById(R.id.ivTitleBtnRightText);
        mTextTitleRightWhite = (ImageView) findViewById(R.id.ivTitleBtnRightTextWhite);
        mLayoutTitleNameUp = (LinearLayout) findViewById(R.id.layout_title_name_up);
        mTextTitleName = (TextView) findViewById(R.id.ivTitleName);
        mTextTitleNameDown = (TextView) findViewById(R.id.ivTitleName_down);

        // 留出被状态栏遮住的空白
        if (ImmersionBar.isSupporImmersive() == 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStatusBar.getLayoutParams();
            params.height = ImmersionBar.getStatusBarHeight(this);
            mStatusBar.setLayoutParams(params);

            ((LinearLayout.LayoutParams) mStatusBarWhite.getLayoutParams()).height = ImmersionBar.getStatusBarHeight(this);
            mStatusBarWhite.setLayoutParams(params);
        }
        // Starts fully transparent because the layout opens expanded.
        setToolbarAlpha(0.0f);
        // Posted so the toolbar has been measured. Its height becomes the collapsed minimum margin
        // and the fade threshold, and the window then switches to fullscreen.
        mLayoutToolBar.post(new Runnable() {
            @Override
            public void run() {
                // 设置初始布局和触发变化的位置
                mExpLayout.setMinMargin(mLayoutToolBar.getHeight());
                mExpLayout.setThreshold(mLayoutToolBar.getHeight());
                mExpHeader.setThreshold(mLayoutToolBar.getHeight());

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
        mTextTitleLeft.setClickable(true);
        mTextTitleLeft.setOnClickListener(this);

        mTextTitleLeftWhite.setClickable(true);
        mTextTitleLeftWhite.setOnClickListener(this);

        mTextTitleRight.setClickable(true);
        mTextTitleRight.setOnClickListener(this);

        mTextTitleRightWhite.setClickable(true);
        mTextTitleRightWhite.setOnClickListener(this);
    }

    @Override
    public int getStatuBarColor() {
        return 0;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected boolean getFullScreen() {
        return true;
    }

    /**
     * One handler for every registered view, dispatched by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivTitleBtnLeft:
            case R.id.ivTitleBtnLeftWhite:
                // Back from the title bar is routed through onBackPressed, so the fullscreen and
                // orientation handling there also applies to it.
                if (mFromType == FROM_TYPE_FEEDDISPLAY) {
                    needPauseVideo = false;
                }
                onBackPressed();

                break;

            case R.id.ivTitleBtnRightText:
            case R.id.ivTitleBtnRightTextWhite:
                // 分享
                FeedOperationUtils.ShareFeeds(this, mFeedDisplay);
                break;
            case R.id.layout_author:
                Intent intent = new Intent(this, PersonalPageActivity.class);
                intent.putExtra("user_uid", mFeedDisplay.author_id);
                startActivity(intent);
                break;
            case R.id.text_watch_all_comments:
                AssessDialog dialog = new AssessDialog(this);
                // Copies the comment total into the model before the full comment dialog reads it.
                mFeedDisplay.cmt_cnt = mFeedCmtList.total_cnt;
                dialog.setFeedDisplay(mFeedDisplay);
                dialog.show();
                break;
            case R.id.follow_layout:
                // An activated button means the author is already followed, so the tap does
                // nothing.
                if (!mFollowLayout.isActivated()) {
                    followPerson();
                }
                break;
            case R.id.text_comment_tips:
                // 提交评论信息
                if (mFeedDisplay != null) {
                    if (mFeedCmtList != null) {
                        mFeedDisplay.cmt_cnt = mFeedCmtList.total_cnt;
                    }
                    sendDialog.setFeedDisplay(mFeedDisplay);
                    sendDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates one full-size ImageView per resource; videos show their cover and images their url.
     * The count is read live from mFeedDisplay.res, so it is 0 until resources are known.
     */
    protected class BannerPagerAdapter extends PagerAdapter {

        public BannerPagerAdapter(Context context) {
        }

        @Override
        public int getCount() {
            if (mFeedDisplay != null && mFeedDisplay.res != null) {
                return mFeedDisplay.res.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Integer.MIN_VALUE is Glide's original-size marker, so images load at their own
            // dimensions and are cropped by CENTER_CROP.
            RequestOptions options = new RequestOptions().override(Integer.MIN_VALUE);

            if (mFeedDisplay.res.get(position).type == 1) {
                Glide.with(container.getContext()).load(mFeedDisplay.res.get(position).cover)
                        .apply(options)
                        .into(imageView);
            } else {
                Glide.with(container.getContext()).load(mFeedDisplay.res.get(position).url)
                        .apply(options)
                        .into(imageView);
            }

            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            container.addView(imageView);
            imageView.setClickable(true);
            // Opens the full-window preview at this page. The transition name includes the
            // position so each page's image gets a distinct shared-element name.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 打开大图预览
                    Intent intent = new Intent(WorksPreviewActivity.this, WorksFullWndPreviewActivity.class);
                    intent.putExtra("FeedDisplay", mFeedDisplay);
                    intent.putExtra("position", position);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(WorksPreviewActivity.this, view,
                            "shareImage" + position);
                    ActivityCompat.startActivity(WorksPreviewActivity.this, intent, options.toBundle());
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view created in instantiateItem, which is returned as the page key
            // by isViewFromObject.
            container.removeView((View) object);
        }
    }

    /**
     * Moves the like count by one and floors it at 0; at 0 the label is hidden. Example: count 0
     * and an unlike event gives -1, then 0, and the label disappears.
     */
    protected void updateLikeCount(boolean like) {
        if (like) {
            mFeedDisplay.like_cnt++;
        } else {
            mFeedDisplay.like_cnt--;
        }
        if (mFeedDisplay.like_cnt < 0) {
            mFeedDisplay.like_cnt = 0;
        }

        if (mFeedDisplay.like_cnt > 0) {
            mTextLikeCount.setText(String.valueOf(mFeedDisplay.like_cnt));
            mTextLikeCount.setVisibility(View.VISIBLE);
        } else {
            mTextLikeCount.setText("");
            mTextLikeCount.setVisibility(View.GONE);
        }
    }

    /**
     * Sends interaction 1 on check and 2 on uncheck. In this class the count label changes only
     * when a WorkEvent of type 1 or 2 for this work reaches onUpdateCount.
     */
    protected void onLikeCountCheckedChanged(boolean checked) {
        FeedOperationUtils.InteractWithFeed(this, checked ? 1 : 2,
                mFeedDisplay.id, mUiTimeStamp);
    }

    /**
     * Same as updateLikeCount but for the collection count and its label.
     */
    protected void updateCollectionCount(boolean collected) {
        if (collected) {
            mFeedDisplay.collect_cnt++;
        } else {
            mFeedDisplay.collect_cnt--;
        }
        if (mFeedDisplay.collect_cnt < 0) {
            mFeedDisplay.collect_cnt = 0;
        }

        if (mFeedDisplay.collect_cnt > 0) {
            mTextCollectionCount.setVisibility(View.VISIBLE);
            mTextCollectionCount.setText(String.valueOf(mFeedDisplay.collect_cnt));
        } else {
            mTextCollectionCount.setText("");
            mTextCollectionCount.setVisibility(View.GONE);
        }
    }

    /**
     * Sends interaction 3 on check and 4 on uncheck; the count follows WorkEvents of type 3 or 4.
     */
    protected void onCollectionCountCheckedChanged(boolean checked) {
        FeedOperationUtils.InteractWithFeed(this, checked ? 3 : 4,
                mFeedDisplay.id, mUiTimeStamp);
    }

    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Acts only on a user press, so setChecked calls in updateMoreInfo do not send
            // interaction requests.
            if (compoundButton.isPressed()) {
                switch (compoundButton.getId()) {
                    case R.id.checkbox_bottom_like_count:
                        onLikeCountCheckedChanged(b);
                        break;
                    case R.id.checkbox_bottom_collection_count:
                        onCollectionCountCheckedChanged(b);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Shows pub_time, like and collection counts, and the checkbox states. The description and the
     * bottom-bar flag are applied only with forceShow or a full FeedDisplay from the intent; the
     * first call from updateUi passes false, and reqMoreInfo's reply passes true.
     */
    protected void updateMoreInfo(boolean forceShow) {
        mTextCreateTime.setText(mFeedDisplay.pub_time);
        if (mFeedDisplay.like_cnt > 0) {
            mTextLikeCount.setText(String.valueOf(mFeedDisplay.like_cnt));
            mTextLikeCount.setVisibility(View.VISIBLE);
        } else {
            mTextLikeCount.setText("");
            mTextLikeCount.setVisibility(View.GONE);
        }
        if (mFeedDisplay.collect_cnt > 0) {
            mTextCollectionCount.setVisibility(View.VISIBLE);
            mTextCollectionCount.setText(String.valueOf(mFeedDisplay.collect_cnt));
        } else {
            mTextCollectionCount.setText("");
            mTextCollectionCount.setVisibility(View.GONE);
        }
        if (forceShow || mFromType == FROM_TYPE_FEEDDISPLAY) {
            mTextDiscription.setText(TagEditText.mixTextWithTags(mFeedDisplay.description, mFeedDisplay.tag));
        }

        // bottom
        mLayoutBottomBar.setVisibility(View.VISIBLE);
        // is_liked and is_collect equal to 1 mean checked; any other value leaves the box
        // unchecked.
        mCheckBottomLikeCount.setChecked(mFeedDisplay.is_liked == 1);
        mCheckBottomLikeCount.setOnCheckedChangeListener(mCheckedChangeListener);
        mCheckBottomCollectionCount.setChecked(mFeedDisplay.is_collect == 1);
        mCheckBottomCollectionCount.setOnCheckedChangeListener(mCheckedChangeListener);
        if (forceShow || mFromType == FROM_TYPE_FEEDDISPLAY) {
            mIsBottomBarShowWithAnimation = true;
            mLayoutBottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Latest comment list, also patched locally by WorkEvents of types 5 and 6. It stays null
     * until the first reply or an added-comment event.
     */
    private GetFeedCmtListRsp mFeedCmtList;

    /**
     * Builds the grid: the header view holds the author, comments and recommendation title, with
     * two staggered columns below and a loading row for load-more. GAP_HANDLING_NONE stops the
     * manager from moving items between columns to close gaps.
     */
    private void initRecyclerView() {
        // 设置RecyclerView
        View v = initRecyclerViewHeaderView();

        userWorkAdapter = new UserWorkAdapter(this);
        mRecyclerViewLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        mRecyclerViewLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        mRecyclerView.setLayoutManager(mRecyclerViewLayoutManager);

        userWorkAdapter.setUiTimeStamp(mUiTimeStamp);
        userWorkAdapter.onAttachedToRecyclerView(mRecyclerView);
        userWorkAdapter.addHeaderView(v);
        userWorkAdapter.addLoadingView(new CommonLoadingMoreView(this));
        userWorkAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(userWorkAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The bar and title swap only apply once recommendations exist, because the
                // recommendation section is their reference point.
                if (mLayoutRecommend.getVisibility() != View.VISIBLE) {
                    return;
                }

                int m1[] = new int[2];
                mLayoutRecommend.getLocationOnScreen(m1);
                int y1 = m1[1];

                m1 = new int[2];
                mLayoutToolBar.getLocationOnScreen(m1);
                int y2 = m1[1];
                QLog.i(TAG, 4, "onScrolled dy:" + dy + " c1:" + y1 + " t1:" + y2
                );
                // Compares the recommendation section's top with the toolbar's bottom edge.
                // Example: toolbar at y=0 and height 150; scrolling up with the section top at 140
                // (below 150) hides the bottom bar and shows the lower title; scrolling down until
                // it passes 150 restores both. The flag makes each swap run once.
                if (dy > 0) {
                    // 向上滑动
                    if (y1 < y2 + mLayoutToolBar.getHeight()) {
                        // 底部栏下移隐藏
                        QLog.i(TAG, 4, "onScrolled 1mIsBottomBarShowWithAnimation:" + mIsBottomBarShowWithAnimation);
                        if (mIsBottomBarShowWithAnimation) {
                            mIsBottomBarShowWithAnimation = false;
                            hideViewWithDownAnimation(mLayoutBottomBar);


                            mLayoutTitleNameUp.setVisibility(View.INVISIBLE);
                            showViewWithUpAnimation(mTextTitleNameDown);
                        }
                    }
                } else if (dy < 0) {
                    // 向下滑动
                    if (y1 > y2 + mLayoutToolBar.getHeight()) {
                        // 底部栏上移显示
                        QLog.i(TAG, 4, "onScrolled 2mIsBottomBarShowWithAnimation:" + mIsBottomBarShowWithAnimation);
                        if (!mIsBottomBarShowWithAnimation) {
                            mIsBottomBarShowWithAnimation = true;
                            showViewWithUpAnimation(mLayoutBottomBar);


                            mTextTitleNameDown.setVisibility(View.INVISIBLE);
                            showViewWithDownAnimation(mLayoutTitleNameUp);
                        }
                    }
                }
            }
        });
    }

    /**
     * Inflated without a parent because it is handed to the adapter as a header. The comment and
     * recommendation sections start hidden, with a gap shown in place of recommendations, until
     * their replies arrive.
     */
    private View initRecyclerViewHeaderView() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_works_preview_recyclerview_header, null);

        // 作者信息
        mRecyclerViewHeader = v;
        mLayoutAuthor = (LinearLayout) v.findViewById(R.id.layout_author);
        mTextUserName = v.findViewById(R.id.text_user_name);
        mImageUserAvater = v.findViewById(R.id.image_user_avatar);
        mFollowLayout = v.findViewById(R.id.follow_layout);
        mLayoutAuthor.setOnClickListener(this);
        mFollowLayout.setOnClickListener(this);
        mTextDiscription = v.findViewById(R.id.text_discription);
        mTextDiscription.setMovementMethod(LinkMovementMethod.getInstance());
        mTextCreateTime = v.findViewById(R.id.text_create_time);
        mLayoutComment = v.findViewById(R.id.layout_comment);

        // 加入评论
        mLayoutCommentItems = v.findViewById(R.id.layout_comment_items);
        mTextWathcAllComments = v.findViewById(R.id.text_watch_all_comments);
        mLayoutComment.setVisibility(View.GONE);

        // 推荐列表
        mViewGapWhenNoRecommend = v.findViewById(R.id.view_gap_when_no_recommend);
        mLayoutRecommend = v.findViewById(R.id.layout_recommend);
        mLayoutRecommend.setVisibility(View.GONE);
        mViewGapWhenNoRecommend.setVisibility(View.VISIBLE);

        return v;
    }

    /**
     * Stores the list, labels the "watch all" link with the total, and redraws up to mMaxComments
     * rows from cmt_id order. Example: ids a, b, c, d with a limit of 3 draw a, b and c. Each row
     * is tagged with its comment id so type 7 events can find it. An id without content is counted
     * against the limit but draws no row.
     */
    protected void updateComments(GetFeedCmtListRsp rsp) {
        mFeedCmtList = rsp;
        mTextWathcAllComments.setText("查看全部" + rsp.total_cnt + "条评论");
        mTextWathcAllComments.setClickable(true);
        mTextWathcAllComments.setOnClickListener(this);
        // The link is hidden when the list has no ids, even if total_cnt is positive.
        if (rsp.cmt_id.size() <= 0) {
            mTextWathcAllComments.setVisibility(View.GONE);
        } else {
            mTextWathcAllComments.setVisibility(View.VISIBLE);
        }
        mLayoutCommentItems.removeAllViews();
        for (int i = 0; i < mMaxComments && i < rsp.cmt_id.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.assess_item_layout, null, false);
            v.setTag(rsp.cmt_id.get(i));
            ImageView userIcon = v.findViewById(R.id.assess_user_icon);
            TextView userNick = v.findViewById(R.id.assess_user_nick);
            TextView userAssessTime = v.findViewById(R.id.assess_time);
            TextView userAssessContent = v.findViewById(R.id.user_assess_content);
            TextView refContent = v.findViewById(R.id.ref_assess_content);
            // 点赞图标
            LinearLayout likeLayout = v.findViewById(R.id.assess_like_layout);
            final String cmtId = rsp.cmt_id.get(i);
            final CmtDisplay cmtDisplay = rsp.cmt_content.get(cmtId);

            ImageView shenPin = v.findViewById(R.id.shenpin_iv);
            if (cmtDisplay != null && cmtDisplay.badge_list != null && cmtDisplay.badge_list.size() > 0) {
                shenPin.setVisibility(View.VISIBLE);
            } else {
                shenPin.setVisibility(View.GONE);
            }

            if (cmtDisplay != null) {
                userNick.setText(cmtDisplay.author_name);
                userAssessTime.setText(cmtDisplay.time);
                userAssessContent.setText(cmtDisplay.content);
                Glide.with(this).load(cmtDisplay.avatar_url)
                        .apply(GlideUtils.getAvatarRequestOptions(R.drawable.avatar_default, R.drawable.avatar_default))
                        .into(userIcon);
                // 引用评论
                String refId = cmtDisplay.ref_id;
                // A quoted comment is shown only if its content is in this same reply's map.
                CmtDisplay refCmtDisplay = TextUtils.isEmpty(refId) ? null : rsp.cmt_content.get(refId);
                if (refCmtDisplay != null) {
                    refContent.setText("@" + refCmtDisplay.author_name + " : " + refCmtDisplay.content);
                    refContent.setVisibility(View.VISIBLE);
                } else {
                    refContent.setVisibility(View.GONE);
                }

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping one's own comment offers deletion through the shared
                        // mUIObserver, which posts a type 6 event on success; tapping someone
                        // else's opens the reply dialog.
                        if (cmtDisplay.author_id.equals(FashionStyleApp.getAppRuntime().getAccountManager().getAccount())) {
                            final ActionSheet actionSheet = ActionSheet.create(WorksPreviewActivity.this);
                            actionSheet.addCancelButton(R.string.button_cancel);
                            actionSheet.addButton(R.string.content_desc_delete);
                            actionSheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
                                @Override
                                public void OnClick(View v, int which) {
                                    DeleteCmtReq deleteCmtReq = new DeleteCmtReq();
                                    deleteCmtReq.cmt_id = cmtDisplay.id;
                                    SSOManager.getInstance().sendRequest("srf_proxy",
                                            "Style.CommentServer.CommentObj",
                                            "DeleteCmt",
                                            deleteCmtReq,
                                            null,
                                            mUIObserver);
                                    actionSheet.dismiss();
                                }
                            });
                            actionSheet.show();
                        } else {
                            replayAssess(cmtDisplay);
                        }
                    }
                });
                userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(WorksPreviewActivity.this, PersonalPageActivity.class);
                        intent.putExtra("user_uid", cmtDisplay.author_id);
                        startActivity(intent);
                    }
                });
                updateCommentLikes(likeLayout, cmtDisplay);
                final int position = i;
                likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final LikeCmtReq likeCmtReq = new LikeCmtReq();
                        // The id is looked up by row position in the current list when the like is
                        // tapped.
                        likeCmtReq.cmt_id = mFeedCmtList.cmt_id.get(position);
                        // Optimistic toggle: the count and icon change before the request is sent,
                        // and a failed reply turns them back. The count is floored at 0 on unlike.
                        if (cmtDisplay.is_liked != 0) {
                            cmtDisplay.like_cnt--;
                            cmtDisplay.like_cnt = (cmtDisplay.like_cnt < 0 ? 0 : cmtDisplay.like_cnt);
                        } else {
                            cmtDisplay.like_cnt++;
                        }
                        likeCmtReq.like = (cmtDisplay.is_liked == 0 ? 1 : 0);
                        cmtDisplay.is_liked = likeCmtReq.like;

                        updateCommentLikes(view, cmtDisplay);
                        SSOManager.getInstance().sendRequest("srf_proxy", "Style.CommentServer.CommentObj", "LikeCmt",
                                likeCmtReq, LikeCmtRsp.class, new UIObserver() {
                                    @Override
                                    public void notifyUi(JceStruct req, WNSExt wnsExt, Object rsp) {
                                        // The rollback only happens when the call fails and
                                        // FeedOperationUtils.undoCommentLike returns true.
                                        if (wnsExt.ret_code != 0 && FeedOperationUtils.undoCommentLike(cmtDisplay, likeCmtReq)) {
                                            updateCommentLikes(view, cmtDisplay);
                                        }
                                    }

                                    @Override
                                    public int getRequestId() {
                                        return 0;
                                    }
                                });
                    }
                });
                // Text width is the screen width minus 76 dp and 81 dp of fixed row parts. The
                // nickname also leaves room for the time on the same line. Example: 1080 px at 3x
                // density gives 1080 - 228 - 243 = 609, and a 150 px time leaves 459 for the
                // nickname.
                int width = (int) (OSUtils.getWidth() - Utils.dp2Px(this, 76) - Utils.dp2Px(this, 81));
                userNick.setMaxWidth((int) (width - Utils.getTextWidth(this, userAssessTime)));
                userAssessContent.setMaxWidth(width);
                refContent.setMaxWidth(width);
                mLayoutCommentItems.addView(v);
            }

        }

        // 评论
        mLayoutComment.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog is given the work and shown before it is told which comment is being answered.
     */
    private void replayAssess(CmtDisplay display) {

        replyDialog.setFeedDisplay(mFeedDisplay);
        replyDialog.show();
        replyDialog.replayAssess(display);
    }

    /**
     * A count of zero is INVISIBLE rather than GONE, so the icon keeps its place; the text is
     * still set to "0".
     */
    protected void updateCommentLikes(View v, final CmtDisplay cmtDisplay) {
        ImageView likeIcon = v.findViewById(R.id.assess_like_icon);
        TextView likeCounts = v.findViewById(R.id.assess_like_count);
        if (cmtDisplay.like_cnt == 0) {
            likeCounts.setVisibility(View.INVISIBLE);
        } else {
            likeCounts.setVisibility(View.VISIBLE);
        }
        likeCounts.setText(cmtDisplay.like_cnt + "");

        if (cmtDisplay.is_liked == 0) {
            likeIcon.setImageResource(R.drawable.assess_no_like_icon);
        } else {
            likeIcon.setImageResource(R.drawable.assess_like_icon);
        }
    }

    /**
     * Requests the first three comments (index 0, count 3), whatever mMaxComments currently is.
     * The reply redraws the comment section only on ret_code 0 with a result.
     */
    protected void reqComments() {
        GetFeedCmtListReq req = new GetFeedCmtListReq();
        req.feed_id = mFeedDisplay.id;
        req.index = 0;
        req.count = 3;
        SSOManager.getInstance().sendRequest("srf_proxy", "Style.CommentServer.CommentObj", "GetFeedCmtList", req,
                GetFeedCmtListRsp.class, new UIObserver() {
                    @Override
                    public int getRequestId() {
                        return 0;
                    }

                    @Override
                    public void notifyUi(JceStruct request, WNSExt response, Object result) {
                        if (isFinishing()) {
                            return;
                        }
                        if (response.ret_code == 0) {
                            if (result != null) {
                                GetFeedCmtListRsp rsp = (GetFeedCmtListRsp) result;
                                updateComments(rsp);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the full record for one id. If the reply has resources, it replaces mFeedDisplay,
     * recomputes heights, refreshes the pager, reruns updateUi, forces the description and bottom
     * bar, and hides the progress dialog. An empty resource list shows a blocking dialog whose OK
     * finishes the screen. A missing key or null entry changes nothing, so the progress dialog
     * stays.
     */
    protected void reqMoreInfo(Context context, String workId) {
        GetFeedDisplayReq req = new GetFeedDisplayReq();
        ArrayList<String> feedIdList = new ArrayList<>();
        feedIdList.add(workId);
        req.feed_id = feedIdList;

        SSOManager.getInstance().sendRequest("srf_proxy", "Style.FeedOperationServer.FeedOperationObj", "GetFeedDisplay", req,
                GetFeedDisplayRsp.class, new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct request, WNSExt response, Object result) {
                        if (isFinishing()) {
                            return;
                        }
                        if (response.ret_code == 0) {
                            if (result != null) {
                                GetFeedDisplayRsp rsp = (GetFeedDisplayRsp) result;
                                if (rsp.feed.containsKey(workId)) {
                                    FeedDisplay newFeedDisplay = rsp.feed.get(workId);
                                    if (newFeedDisplay != null) {
                                        if (newFeedDisplay.res != null && newFeedDisplay.res.size() > 0) {
                                            // Unless only an id was given, the earlier resource
                                            // list is kept, so the pages already shown and their
                                            // heights match what the user sees.
                                            ArrayList<FeedRes> res = mFeedDisplay.res;
                                            mFeedDisplay = newFeedDisplay;
                                            if (mFromType != FROM_TYPE_FEEDID) {
                                                mFeedDisplay.res = res;
                                            }
                                            updateFullHeights();
                                            mBannerAdapter.notifyDataSetChanged();
                                            updateUi();
                                            updateMoreInfo(true);
                                            hideProgressDailog();
                                        } else {
                                            new AlertDialog.Builder(WorksPreviewActivity.this).setMessage("作品不存在或已删除！")
                                                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            WorksPreviewActivity.this.finish();
                                                        }
                                                    })
                                                    .setCancelable(false)
                                                    .setTitle("提示")
                                                    .show();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }
                });
    }

    /**
     * alpha = (threshold - topMargin + minMargin) / threshold, read from mExpLayout. With
     * threshold 150 and minMargin 150: topMargin 300 gives 0, 225 gives 0.5, and 150 gives 1.
     * Negative values clamp to 0. At full opacity the status bar returns and the white icons hide;
     * at zero the fullscreen flag and white icons return; in between only alpha changes.
     */
    protected void changeToolbar(boolean isCollapsed, int topMargin) {
        float alpha = (float) (mExpLayout.getThreshold() - mExpLayout.getTopMargin() + mExpLayout.getMinMargin()) / (float) mExpLayout.getThreshold();

        if (alpha < 0) {
            alpha = 0;
        }

        if (alpha > 0.999999f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mTextTitleLeftWhite.setVisibility(View.INVISIBLE);
            mTextTitleRightWhite.setVisibility(View.INVISIBLE);
        } else if (alpha < 0.000001f) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mTextTitleLeftWhite.setVisibility(View.VISIBLE);
            mTextTitleRightWhite.setVisibility(View.VISIBLE);
        }
        setToolbarAlpha(alpha);
    }

    /**
     * Fades the collapsed toolbar and its title and buttons together; the white overlay icons are
     * handled by changeToolbar.
     */
    public void setToolbarAlpha(float alpha) {
        mLayoutToolBar.setAlpha(alpha);
        mTextTitleLeft.setAlpha(alpha);
        mTextTitleRight.setAlpha(alpha);
        mTextTitleName.setAlpha(alpha);
    }

    boolean mBackPressed;

    /**
     * Events for this work update counts and comments. Type 1/2 changes likes, 3/4 changes
     * collections, 5 adds a comment, 6 removes one, 7 redraws a comment's like state, and 9 closes
     * the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCount(WorkEvent event) {
        if (mFeedDisplay.id.equals(event.workId)) {
            if (event.type == 1 || event.type == 2) {
                updateLikeCount(event.type == 1);
            } else if (event.type == 3 || event.type == 4) {
                updateCollectionCount(event.type == 3);
            } else if (event.type == 5) {
                // 添加评论的情况
                mMaxComments++;
                if (mFeedCmtList == null) {
                    mFeedCmtList = new GetFeedCmtListRsp();
                    mFeedCmtList.cmt_id = new ArrayList<>();
                    mFeedCmtList.cmt_content = new HashMap<>();
                }
                mFeedCmtList.total_cnt = event.commentCount;
                // The new comment goes first, matching where a fresh comment appears in the list.
                mFeedCmtList.cmt_id.add(0, event.commentDisplay.id);
                mFeedCmtList.cmt_content.put(event.commentDisplay.id, event.commentDisplay);
                updateComments(mFeedCmtList);
            } else if (event.type == 6) {
                // 删除评论的情况
                if (mFeedCmtList == null) {
                    return;
                }
                // Walks backwards so removing an index does not shift entries still to be checked,
                // and only searches the first mMaxComments ids. The removed comment's content
                // stays in cmt_content.
                for (int i = mMaxComments - 1; i >= 0; i--) {
                    if (i < mFeedCmtList.cmt_id.size()) {
                        String cmtId = mFeedCmtList.cmt_id.get(i);
                        if (cmtId.equals(event.commentId)) {
                            mFeedCmtList.cmt_id.remove(i);
                            if (mMaxComments > 3) {
                                mMaxComments--;
                            }
                        }
                    }
                }
                mFeedCmtList.total_cnt = event.commentCount;
                updateComments(mFeedCmtList);
            } else if (event.type == 7) {
                // 评论点赞状态变化
                if (mFeedCmtList == null) {
                    return;
                }

                // Matches rows by the comment id stored as each row's tag in updateComments and
                // redraws only that row's like icon and count.
                for (int i = 0; i < mLayoutCommentItems.getChildCount(); i++) {
                    View childView = mLayoutCommentItems.getChildAt(i);
                    String tag = (String) childView.getTag();
                    if (tag != null && event.commentDisplay != null && tag.equals(event.commentDisplay.id)) {
                        LinearLayout likeLayout = childView.findViewById(R.id.assess_like_layout);
                        updateCommentLikes(likeLayout, event.commentDisplay);
                    }
                }
            } else if (event.type == 9) {
                // Returns here so the grid update below is skipped for a closing screen.
                finish();
                return;
            }
        }
        // Runs for any work id, so like changes made elsewhere also reach matching cards in the
        // recommendation grid.
        if (event.type == 1 || event.type == 2) {
            userWorkAdapter.updateLikeCount(event.workId, event.type == 1, mRecyclerViewLayoutManager);
        }
    }

    // Video
    protected boolean isPlay;
    /**
     * Set once playback has been started, so repeated updateUi calls do not restart the video.
     */
    private boolean isStart = false;
    OrientationUtils orientationUtils;
    StandardVideoPlayer mVideoView;
    int mCurrentVidePostion;

    /**
     * Requests one page of recommendations for this work. An empty first page returns early and
     * leaves the section hidden. Otherwise the next index and total are stored, the adapter gets
     * this reply's list, and reset() is called so the adapter can load more again.
     */
    private void reqFeedPreviewList() {
        GetFeedPreviewListReq req = new GetFeedPreviewListReq();
        req.target_id = mFeedDisplay.id;
        req.index = pageNo;
        req.list_type = listType;
        req.count = pageSize;

        SSOManager.getInstance().sendRequest("srf_proxy", "Style.FeedOperationServer.FeedOperationObj", "GetFeedPreviewList", req,
                GetFeedPreviewListRsp.class, new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct request, WNSExt response, Object result) {
                        if (isFinishing()) {
                            return;
                        }

                        if (response.ret_code == 0) {
                            if (result != null) {
                                GetFeedPreviewListRsp rsp = (GetFeedPreviewListRsp) result;

                                if (pageNo == 0) {
                                    if (rsp.feed_list != null && rsp.feed_list.size() > 0) {
                                        mLayoutRecommend.setVisibility(View.VISIBLE);
                                        mViewGapWhenNoRecommend.setVisibility(View.GONE);
                                    } else {
                                        return;
                                    }
                                }

                                pageNo = rsp.next_index;
                                total = rsp.total_cnt;
                                setupList(rsp);
                                userWorkAdapter.reset();
                            }
                        }
                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }
                });
    }

    /**
     * feedList holds only the list from the latest reply, which is handed to the adapter through
     * setData.
     */
    private void setupList(GetFeedPreviewListRsp rsp) {
        feedList = rsp.feed_list;
        userWorkAdapter.setData(feedList);
    }

    /**
     * Requests another page while the adapter's item count is below the server total; otherwise it
     * marks the list fully loaded and appends a footer.
     */
    @Override
    public void onLoadMore() {
        if (userWorkAdapter.getItemCount() < total) {
            reqFeedPreviewList();
        } else {
            userWorkAdapter.setLoadAll(true);
            View footView = LayoutInflater.from(this).inflate(R.layout.common_footer_layout, mRecyclerView, false);
            userWorkAdapter.addFooterView(footView);
        }
    }

    /**
     * Shared observer for comment deletion, with request id 6. On success it decrements the total
     * and posts a type 6 WorkEvent; onUpdateCount receives it and removes the row, as do any other
     * subscribers.
     */
    private UIObserver mUIObserver = new UIObserver() {
        @Override
        public int getRequestId() {
            // 删除评论
            return 6;
        }

        @Override
        public void notifyUi(JceStruct request, WNSExt response, Object result) {
            if (isFinishing()) {
                return;
            }
            if (response.ret_code == 0 && request instanceof DeleteCmtReq) {
                DeleteCmtReq deleteCmtReq = (DeleteCmtReq) request;
                mFeedCmtList.total_cnt--;
                QQToast.makeText(WorksPreviewActivity.this, R.string.assess_delete_success, 0).show();
                WorkEvent workEvent = new WorkEvent(6, mFeedDisplay.id, 0L,
                        mFeedCmtList.total_cnt, deleteCmtReq.cmt_id);
                EventBus.getDefault().post(workEvent);
            }
        }
    };

    /**
     * Slides the view down from one own height above into place over 200 ms, making it visible
     * when the animation starts.
     */
    protected void showViewWithDownAnimation(final View view) {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);

        // 设置分区动画持续时间
        anim.setDuration(200);
        // 动画结束后不停留在结束位置
        anim.setFillAfter(false);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 开始播放动画
        view.clearAnimation();
        view.startAnimation(anim);
    }

    /**
     * Slides the view down by its own height over 200 ms. Because fillAfter is false the view
     * snaps back at the end, so it is made INVISIBLE in onAnimationEnd to stay hidden.
     */
    protected void hideViewWithDownAnimation(final View view) {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);

        // 设置分区动画持续时间
        anim.setDuration(200);
        // 动画结束后不停留在结束位置
        anim.setFillAfter(false);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // 开始播放动画
        view.clearAnimation();
        view.startAnimation(anim);
    }

    /**
     * Slides the view up from one own height below into place over 300 ms, making it visible when
     * the animation starts.
     */
    protected void showViewWithUpAnimation(final View view) {
        QLog.i(TAG, 4, "onScrolled showViewWithUpAnimation");
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);

        // 设置分区动画持续时间
        anim.setDuration(300);
        // 动画结束后不停留在结束位置
        anim.setFillAfter(false);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // 开始播放动画
        view.clearAnimation();
        view.startAnimation(anim);
    }

}
