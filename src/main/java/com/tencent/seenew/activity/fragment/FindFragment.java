/*
 * Shows the feed tab for one page type: a pull-to-refresh list of feeds with an optional banner
 * header, a search entry, and video playback driven by scrolling. A pull (or the automatic one
 * started by loadNetData) runs GetHomeFeedList after 500 ms. That call reads a cached page and
 * then a network page. Load-more calls it again with the cursor stored from the last response.
 * WorkEvents from elsewhere patch like, collect and follow state in place, or reload the list
 * after a publish. The type argument picks the page for both requests and for
 * CollectFeedItemManager, which is resumed and interrupted as the tab shows, hides or pauses.
 */
package com.tencent.seenew.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.taf.jce.JceStruct;
import com.tencent.common.log.QLog;
import com.tencent.ijkplayer.video.StandardVideoPlayer;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.tag.SearchTagActivity;
import com.tencent.seenew.adapter.BaseAdapter;
import com.tencent.seenew.adapter.FindFeedsAdapter;
import com.tencent.seenew.adapter.HeadBannerAdapter;
import com.tencent.seenew.bus.WorkEvent;
import com.tencent.seenew.managers.CollectFeedItemManager;
import com.tencent.seenew.ssomodel.Style.BannerItem;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.GetBannerReq;
import com.tencent.seenew.ssomodel.Style.GetBannerRsp;
import com.tencent.seenew.ssomodel.Style.GetHomeFeedListReq;
import com.tencent.seenew.ssomodel.Style.GetHomeFeedListRsp;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.CommonLoadingMoreView;
import com.tencent.seenew.view.LoadingHeader;
import com.tencent.util.OSUtils;
import com.tencent.util.ScrollCalculatorHelper;
import com.tencent.util.Utils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindFragment extends BaseFragment implements BaseAdapter.OnLoadMoreListener {

    private View mRootView;
    private PtrFrameLayout mPtrFrame;
    private RecyclerView mRecyclerView;
    /**
     * Plays or pauses the video whose view lies inside a vertical band around the screen middle.
     * It is null until onCreateView, which is why pauseVideo and resumeVideo check it.
     */
    private ScrollCalculatorHelper scrollCalculatorHelper;
    private SSOManager mManager = SSOManager.getInstance();


    private List<FeedDisplay> mFeedDisplays = new ArrayList<>();
    private FindFeedsAdapter mFindFeedsAdapter;
    /**
     * Paging cursor sent as req.index. It is reset to 0 on refresh and publish, and set from each
     * response's next_index.
     */
    private int next_index;
    /**
     * True while a refresh is waiting for its network page. While it is true, a non-empty response
     * replaces the list instead of appending to it.
     */
    private boolean isRefresh;
    /**
     * Banner items of the latest successful GetBanner response, handed to the header's
     * HeadBannerAdapter.
     */
    private ArrayList<BannerItem> mBannerItems = new ArrayList<>();

    /**
     * Page type from the fragment arguments. It is sent as req.type and req.PageType, keys
     * CollectFeedItemManager, and picks request id 16 (type 2) or 15.
     */
    private int type;

    public @Override
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        mRootView = inflater.inflate(R.layout.fragment_home_common, container, false);
        mPtrFrame = (PtrFrameLayout) mRootView.findViewById(R.id.ptr);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.content_list);
        View searchEntry = mRootView.findViewById(R.id.search_entry);
        searchEntry.setVisibility(View.VISIBLE);
        searchEntry.setOnClickListener(v -> startActivity(new Intent(mContext, SearchTagActivity.class)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the same mFeedDisplays list this fragment fills, so every change here
        // must be followed by reset or notifyDataSetChanged. It also gets mUiTimeStamp, which
        // onUpdateCount uses to skip this fragment's own events.
        mFindFeedsAdapter = new FindFeedsAdapter(mContext, this, mFeedDisplays, type, mUiTimeStamp);
        mFindFeedsAdapter.onAttachedToRecyclerView(mRecyclerView);
        mFindFeedsAdapter.addLoadingView(new CommonLoadingMoreView(mContext));
        mFindFeedsAdapter.setOnLoadMoreListener(this);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mRecyclerView.setAdapter(mFindFeedsAdapter);
        // The playback band spans 280 dp above and below the screen middle. For example, with a
        // height of 1920 and 280 dp converting to 840 px, topBound is 120 and bottomBound is 1800.
        int topBound = (int) (OSUtils.getHeight() / 2 - Utils.dp2Px(mContext, 280));
        int bottomBound = (int) (OSUtils.getHeight() / 2 + Utils.dp2Px(mContext, 280));
        scrollCalculatorHelper = new ScrollCalculatorHelper(R.id.video_view, topBound, bottomBound);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollCalculatorHelper.onScroll(recyclerView);
            }
        });

        LoadingHeader loadingView = new LoadingHeader(getContext());
        loadingView.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        mPtrFrame.setHeaderView(loadingView);
        mPtrFrame.addPtrUIHandler(loadingView);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                Log.d(TAG, "onRefreshBegin: ");
                // The reset and the request are posted to the main thread and run 500 ms later.
                mPtrFrame.postDelayed(() -> {
                        isRefresh = true;
                        next_index = 0;
                        GetHomeFeedList(true);
                }, 500);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list cannot scroll further up, that is,
                // when it is at the top.
                return !mRecyclerView.canScrollVertically(-1);
            }
        });
        // EventBus throws if the same subscriber registers twice. onCreateView can run again for a
        // fragment whose onDestroy has not run, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        CollectFeedItemManager.getInstance().resume(type);

        return mRootView;
    }


    /**
     * viewpager切换至该fragment时标示当前显示fragment
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView, when the scroll helper is still null. The video
        // calls guard against that case.
        if (isVisibleToUser) {
            CollectFeedItemManager.getInstance().resume(type);
            resumeVideo();
        } else {
            CollectFeedItemManager.getInstance().interrupt(type);
            pauseVideo();
        }
    }


    /**
     * Starts an automatic pull, which reaches onRefreshBegin and the delayed feed request. It also
     * requests the banners in parallel, so the two responses can arrive in either order.
     */
    @Override
    protected void loadNetData() {
        super.loadNetData();


        //进页面时auto tirgger一次下拉刷新
        mPtrFrame.autoRefresh(true);
        GetBanner();


    }

    /**
     * 获取视频列表
     */
    private void GetHomeFeedList(boolean isFromCache) {
        // Builds a request from the current next_index and type. With isFromCache true, notifyUi
        // can run twice, first with cached data and then with network data, and
        // wnsExt.isFromCacheData tells them apart.
        GetHomeFeedListReq req = new GetHomeFeedListReq();
        req.index = next_index;
        req.type = type;

        mManager.sendRequest(isFromCache, "srf_proxy", "Style.HomePageServer.HomePageObj", "GetHomeFeedList", req, GetHomeFeedListRsp.class, new UIObserver() {
            @Override
            public void notifyUi(JceStruct struct, WNSExt wnsExt, Object t) {
                // Responses can arrive after the host activity has gone away. Views are then left
                // alone.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Cached data never reaches mPtrFrame.refreshComplete(). Any network response does, whatever its
                // ret_code.
                if (!wnsExt.isFromCacheData) {
                    mPtrFrame.refreshComplete();
                }
                // A non-zero ret_code or a null payload leaves the list as it is and only resets
                // the adapter. A payload of another type does nothing at all.
                if (wnsExt.ret_code == 0 && t != null) {
                    if (t instanceof GetHomeFeedListRsp) {


                        GetHomeFeedListRsp response = (GetHomeFeedListRsp) t;
                        // During a refresh, the cached page and then the network page each
                        // replace the list, but only when feed_list is non-empty, so an empty
                        // refresh keeps the old items. Only the network page ends the refresh.
                        if (isRefresh) {
                            if (response.feed_list.size() > 0) {
                                mFeedDisplays.clear();
                            }


                            // Keeping isRefresh true after the cached page lets the network page
                            // clear the cached rows. Without it, the network page would be
                            // appended after them.
                            isRefresh = wnsExt.isFromCacheData;
                        }
                        if (QLog.isColorLevel()) {
                            QLog.i("keith", 2, "GetHomeFeedListRsp size : " + response.feed_list.size());
                        }
                        // When both a cached and a network page arrive, the network page's cursor
                        // is the one kept, because it is written last.
                        next_index = response.next_index;
                        mFeedDisplays.addAll(response.feed_list);

                        // Called after the list has grown, so the adapter picks up the new rows.
                        mFindFeedsAdapter.reset();
                    }


                } else {
                    // Also reached on failure, so the adapter is reset whether or not data
                    // arrived.
                    mFindFeedsAdapter.reset();
                }


            }

            @Override
            public int getRequestId() {
                // The same id rule is used in GetBanner: 16 for type 2, 15 for any other type.
                if (type == 2) {
                    return 16;
                }
                return 15;
            }
        });
    }

    public void GetBanner() {
        // The old banners are dropped before the request is sent, and again when a response
        // arrives. Only a network response is asked for (false).
        mBannerItems.clear();
        GetBannerReq req = new GetBannerReq();
        req.PageType = this.type;
        mManager.sendRequest(false, "srf_proxy", "Style.HomePageServer.HomePageObj", "GetBanner", req, GetBannerRsp.class, new UIObserver() {
            @Override
            public void notifyUi(JceStruct struct, WNSExt wnsExt, Object t) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (wnsExt.ret_code == 0 && t != null) {


                    // Cast without a type check, unlike the feed callback, so the payload is taken
                    // to be a GetBannerRsp.
                    GetBannerRsp reponse = (GetBannerRsp) t;
                    mBannerItems.clear();
                    mBannerItems.addAll(reponse.item_list);
                    // Runs only on success, so a failed banner request adds no header.
                    initHeadBanner();
                }
            }

            @Override
            public int getRequestId() {
                if (type == 2) {
                    return 16;
                }
                return 15;
            }
        });
    }

    private void initHeadBanner() {
        // A new header view and adapter are built on each call. The header is attached only when
        // there is at least one banner.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.main_head_banner, null);
        RecyclerView bannerList = (RecyclerView) headerView.findViewById(R.id.banner_list);
        bannerList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        bannerList.setAdapter(new HeadBannerAdapter(mContext, mBannerItems));
        if (mFindFeedsAdapter != null && mBannerItems.size() > 0) {
            mFindFeedsAdapter.addHeaderView(headerView);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCount(WorkEvent event) {
        // Events stamped with this fragment's own mUiTimeStamp (the one passed to the adapter) are
        // skipped.
        if (event.uiTimeStamp == mUiTimeStamp) {
            return;
        }
        // a work just published: the list is read again from the start, with it on top
        if (event.type == WorkEvent.PUBLISH) {
            isRefresh = true;
            next_index = 0;
            GetHomeFeedList(false);
            return;
        }
        // Each row is checked twice: by feed id for like and collect events, and by author_id for
        // follow events. A follow therefore updates every listed feed by that author.
        for (int i = 0; i < mFeedDisplays.size(); i++) {
            if (event.workId.equals(mFeedDisplays.get(i).id)) {
                FeedDisplay feedDisplay = mFeedDisplays.get(i);
                // 1/2: like/unlike, 3/4: collect/uncollect
                if (event.type == 1 || event.type == 2) {
                    feedDisplay.is_liked = event.type == 1 ? 1 : 0;
                    feedDisplay.like_cnt += event.type == 1 ? 1 : -1;
                    // Counts never go below zero. For example, an unlike on a row showing like_cnt
                    // 0 gives -1, which is set back to 0.
                    if (feedDisplay.like_cnt < 0) {
                        feedDisplay.like_cnt = 0;
                    }

                } else if (event.type == 3 || event.type == 4) {
                    feedDisplay.is_collect = event.type == 3 ? 1 : 0;
                    feedDisplay.collect_cnt += event.type == 3 ? 1 : -1;
                    if (feedDisplay.collect_cnt < 0) {
                        feedDisplay.collect_cnt = 0;
                    }

                }
            }

            if (event.workId.equals(mFeedDisplays.get(i).author_id)) {
                FeedDisplay feedDisplay = mFeedDisplays.get(i);
                // 10: follow, 11: unfollow
                if (event.type == 10) {
                    feedDisplay.is_follow = 1;
                } else if (event.type == 11) {
                    feedDisplay.is_follow = 0;
                }
            }

        }
        // Runs once after the loop, even when no row matched.
        mFindFeedsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onLoadMore() {
        // isRefresh is left unchanged, so the next page is appended after the current rows at
        // next_index. Only a network response is asked for.
        GetHomeFeedList(false);
    }

    @Override
    public void onStart() {
        // The collector is resumed before super.onStart. onPause interrupts it before
        // super.onPause.
        CollectFeedItemManager.getInstance().resume(type);
        super.onStart();
    }

    public @Override
    void onPause() {
        CollectFeedItemManager.getInstance().interrupt(type);
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        QLog.i(TAG, 2, "onDetach()");
        pauseVideo();

    }

    public StandardVideoPlayer sCurrentPlayer;

    /**
     * Pauses through the scroll helper, which finds the video view in the list. It does nothing
     * before onCreateView.
     */
    public void pauseVideo() {
        if (scrollCalculatorHelper != null) {
            scrollCalculatorHelper.pauseVideo(mRecyclerView);
        }
    }

    /**
     * Starts playback through the helper's playVideo.
     */
    public void resumeVideo() {

        if (scrollCalculatorHelper != null) {
            scrollCalculatorHelper.playVideo(mRecyclerView);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QLog.i("keithren1", 2, "onActivityResult");
    }
}
