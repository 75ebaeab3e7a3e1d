/*
 * Shows the news tab: a pull-to-refresh list where the news of each day sits under a header row
 * carrying the day and weekday. Paging uses a string cursor. A refresh loads a cached page and
 * then a network page through GetNewsFeedList, and load-more appends further network pages.
 * parseData turns each response's ordered day keys and their feed lists into header and item rows
 * in mInformationModels, the list the adapter shows. Videos pause and resume with visibility, and
 * like and collect WorkEvents are applied to matching feeds.
 */
package com.tencent.seenew.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.taf.jce.JceStruct;
import com.tencent.common.log.QLog;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.R;
import com.tencent.seenew.adapter.BaseAdapter;
import com.tencent.seenew.adapter.InformationAdapter;
import com.tencent.seenew.adapter.InformationModel;
import com.tencent.seenew.bus.WorkEvent;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.GetNewsFeedListReq;
import com.tencent.seenew.ssomodel.Style.GetNewsFeedListRsp;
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

public class InformationFragment extends BaseFragment implements BaseAdapter.OnLoadMoreListener {

    private View mRootView;
    private PtrFrameLayout mPtrFrame;
    private RecyclerView mRecyclerView;
    private InformationAdapter mInformationAdapter;
    /**
     * Rows shown by the adapter. Headers (type 0) carry day and weekDay. Items carry mFeedDisplay,
     * type 1 for the first item of a day and type 2 for the others.
     */
    private List<InformationModel> mInformationModels = new ArrayList<>();
    /**
     * String paging cursor. It starts as "", is reset to "" on refresh, and changes only when a
     * response carries day keys.
     */
    private String next_index = "";
    /**
     * True until the network page of a refresh arrives. Each successful response seen while it is
     * true clears the rows first.
     */
    private boolean isRefresh;
    private ScrollCalculatorHelper mScrollCalculatorHelper;
    private boolean isLoadingMore;

    public @Override
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home_common, container, false);
        mPtrFrame = (PtrFrameLayout) mRootView.findViewById(R.id.ptr);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.content_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mInformationAdapter = new InformationAdapter(mContext, mInformationModels);
        mInformationAdapter.onAttachedToRecyclerView(mRecyclerView);
        mInformationAdapter.addLoadingView(new CommonLoadingMoreView(mContext));
        mInformationAdapter.setOnLoadMoreListener(this);

        mRecyclerView.setAdapter(mInformationAdapter);
        // Same playback band as the feed tab: 280 dp above and below the screen middle.
        int topBound = (int) (OSUtils.getHeight() / 2 - Utils.dp2Px(mContext, 280));
        int bottomBound = (int) (OSUtils.getHeight() / 2 + Utils.dp2Px(mContext, 280));
        mScrollCalculatorHelper = new ScrollCalculatorHelper(R.id.video_view, topBound, bottomBound);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mScrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollCalculatorHelper.onScroll(recyclerView);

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

                QLog.i(TAG, 2, "onRefreshBegin: ");
                // Same 500 ms delay as the other feed tab, on the main thread.
                mPtrFrame.postDelayed(() -> {
                        isRefresh = true;
                        next_index = "";
                        GetNewsFeedList(true);
                }, 500);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the list is at its top.
                return !mRecyclerView.canScrollVertically(-1);
            }
        });
        // Guards against registering twice, which EventBus rejects. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mPtrFrame is set in onCreateView, so it is ready here. The automatic pull reaches
        // onRefreshBegin and, 500 ms later, the cached-then-network request.
        super.onViewCreated(view, savedInstanceState);
        //进页面时auto tirgger一次下拉刷新
        mPtrFrame.autoRefresh(true);
    }

    /**
     * Sends the current cursor. With isFromCache true, the observer may be called for a cached
     * page and then for the network page. Every call uses request id 17.
     */
    public void GetNewsFeedList(boolean isFromCache) {
        GetNewsFeedListReq req = new GetNewsFeedListReq();
        req.index = next_index;

        // Only network responses end the refresh animation, just as in the feed tab.
        SSOManager.getInstance().sendRequest(isFromCache, "srf_proxy", "Style.HomePageServer.HomePageObj", "GetNewsFeedList", req, GetNewsFeedListRsp.class, new UIObserver() {
            @Override
            public void notifyUi(JceStruct struct, WNSExt wnsExt, Object t) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (!wnsExt.isFromCacheData) {
                    mPtrFrame.refreshComplete();
                }
                if (wnsExt.ret_code == 0 && t != null) {


                    // Unlike the other feed tab, any successful refresh clears the list, even
                    // when it returns no news. The cached page comes first and replaces the old
                    // rows; the network page then replaces it and ends the refresh.
                    if (isRefresh) {
                        mInformationModels.clear();
                        // Staying true after the cached page is what lets the network page clear
                        // the cached rows.
                        isRefresh = wnsExt.isFromCacheData;
                    }

                    // Cast without a type check, so any successful payload is taken to be a
                    // GetNewsFeedListRsp.
                    GetNewsFeedListRsp response = (GetNewsFeedListRsp) t;
                    parseData(response);

                    // Reset on success and on failure alike, after any new rows were added.
                    mInformationAdapter.reset();

                } else {
                    mInformationAdapter.reset();
                }
            }

            @Override
            public int getRequestId() {
                return 17;
            }
        });
    }

    /**
     * Appends rows for the response in key_list order. Nothing is added, and the cursor is kept,
     * when key_list is empty or news_map is null.
     */
    private void parseData(GetNewsFeedListRsp response) {
        if (response.key_list != null && response.key_list.size() > 0 && response.news_map != null) {
            // key format: "day#weekDay"
            for (String key : response.key_list) {
                // The map values are used as a raw List, and each element is cast to FeedDisplay.
                List newsFeedList = response.news_map.get(key);
                if (newsFeedList != null && newsFeedList.size() > 0) {
                    InformationModel informationModel = new InformationModel();//header
                    informationModel.type = 0;
                    // Each key must contain '#', because split[1] is read for the weekday.
                    String[] split = key.split("#");
                    informationModel.day = split[0];
                    informationModel.weekDay = split[1];
                    mInformationModels.add(informationModel);
                    // Worked example: for the keys 12#Mon with [a, b, c] and 11#Sun with an empty
                    // list, the rows are header(12, Mon), a(1), b(2), c(2), and 11#Sun adds
                    // nothing. The type follows the position i, so a null first element leaves its
                    // day with no type 1 row. Headers are not merged across pages.
                    for (int i = 0; i < newsFeedList.size(); i++) {
                        InformationModel informationModel2 = new InformationModel();
                        FeedDisplay feedDisplay = (FeedDisplay) newsFeedList.get(i);
                        if (feedDisplay != null) {
                            // first item of a day uses type 1, the rest type 2
                            if (i == 0) {
                                informationModel2.type = 1;
                            } else {
                                informationModel2.type = 2;
                            }
                            informationModel2.mFeedDisplay = feedDisplay;
                            mInformationModels.add(informationModel2);
                        }


                    }
                }
            }
            // Only set when the response carried day keys and a map. Otherwise the next load-more
            // sends the same cursor again.
            next_index = response.next_index;
        }
    }

    @Override
    public void onLoadMore() {
        // isLoadingMore is set here. isRefresh is untouched, so the rows are appended.
        isLoadingMore = true;
        GetNewsFeedList(false);
    }

    /**
     * viewpager切换至该fragment时标示当前显示fragment
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may run before onCreateView. The video methods check for a null helper.
        if (isVisibleToUser) {
            resumeVideo();
        } else {
            pauseVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        pauseVideo();
    }

    /**
     * Both calls do nothing until onCreateView has built the scroll helper.
     */
    public void pauseVideo() {
        if (mScrollCalculatorHelper != null) {
            mScrollCalculatorHelper.pauseVideo(mRecyclerView);
        }
    }

    public void resumeVideo() {
        if (mScrollCalculatorHelper != null) {

            // Uses the helper's resumeVideo, where the feed tab calls playVideo.
            mScrollCalculatorHelper.resumeVideo(mRecyclerView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCount(WorkEvent event) {
        // Header rows have a null mFeedDisplay and are passed over. Every WorkEvent is handled,
        // whatever its sender, and only like and collect types change anything.
        for (int i = 0; i < mInformationModels.size(); i++) {
            FeedDisplay feedDisplay = mInformationModels.get(i).mFeedDisplay;
            // Counts are clamped at zero as in the feed tab, for example a collect_cnt of 0 after
            // an uncollect stays 0.
            if (feedDisplay != null && event.workId.equals(feedDisplay.id)) {

                // 1/2: like/unlike, 3/4: collect/uncollect
                if (event.type == 1 || event.type == 2) {
                    feedDisplay.is_liked = event.type == 1 ? 1 : 0;
                    feedDisplay.like_cnt += event.type == 1 ? 1 : -1;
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


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
