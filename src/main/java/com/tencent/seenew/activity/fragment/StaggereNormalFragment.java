/*
 * Shows a two-column staggered grid of feed previews for one list type and target, paged from the
 * feed servant. onCreateView reads the arguments, builds the grid and adapter, registers for
 * WorkEvents and loads the first page with mIndex 0; the adapter's load-more callback asks for
 * further pages while mIndex is below mTotal. Each response stores the server's next_index and
 * total_cnt, and a response to a request sent with index 0 clears the adapter first, so a reload
 * replaces the list rather than appending to it. Like events patch counts in place, while collect,
 * publish and delete events reload from the start.
 */
package com.tencent.seenew.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.taf.jce.JceStruct;
import com.tencent.net.wns.SSOConstants;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.R;
import com.tencent.seenew.adapter.BaseAdapter;
import com.tencent.seenew.adapter.UserWorkAdapter;
import com.tencent.seenew.bus.WorkEvent;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.ssomodel.Style.GetFeedPreviewListReq;
import com.tencent.seenew.ssomodel.Style.GetFeedPreviewListRsp;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.CommonLoadingMoreView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Two-column grid of feed previews, paged from GetFeedPreviewList. Arguments: "listType" (a
 * FeedPreviewListType: 1 a user's works, 5 a user's collections, 3/4 a tag's hot/new works) and
 * "uid" (the user or the tag the list belongs to).
 */
public class StaggereNormalFragment extends BaseFragment implements BaseAdapter.OnLoadMoreListener {

    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private UserWorkAdapter mAdapter;
    /**
     * Kept so a listener set before the view exists is attached in onCreateView; one set
     * afterwards is attached directly.
     */
    private RecyclerView.OnScrollListener mScrollListener;
    private int mListType;
    private String mTargetId;
    /**
     * Paging cursor sent as req.index: 0 for the first page, afterwards the server's next_index.
     */
    private int mIndex;
    /**
     * total_cnt of the last response; onLoadMore stops requesting when mIndex reaches it, e.g.
     * mIndex 40 with mTotal 40 adds the end footer.
     */
    private int mTotal;

    public void setRecyclerViewScrollListener(RecyclerView.OnScrollListener listener) {
        mScrollListener = listener;
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_staggere_normal, container, false);
        Bundle args = getArguments();
        if (args != null) {
            mListType = args.getInt("listType");
            mTargetId = args.getString("uid");
        }
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new UserWorkAdapter(mContext);
        mAdapter.setUiTimeStamp(mUiTimeStamp);
        mAdapter.addLoadingView(new CommonLoadingMoreView(mContext));
        mAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mAdapter);
        if (mScrollListener != null) {
            mRecyclerView.addOnScrollListener(mScrollListener);
        }
        // Guarded because EventBus throws when a subscriber already registered registers again;
        // onDestroyView unregisters, and a new view registers anew.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Every new view starts from the first page, since the adapter above is new.
        mIndex = 0;
        load();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void load() {
        // Final so the callback checks the index this request was sent with, not mIndex, which a
        // later response or event may have changed.
        final GetFeedPreviewListReq req = new GetFeedPreviewListReq();
        req.uid = AccountManager.getInstance().getAccount();
        req.target_id = mTargetId;
        req.list_type = mListType;
        req.index = mIndex;
        SSOManager.getInstance().sendRequest(SSOConstants.WNS_CMD, SSOConstants.WNS_FEED_SERVANT,
                SSOConstants.WNS_GET_FEED_PREVIEW_LIST, req, GetFeedPreviewListRsp.class, new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct request, WNSExt wnsExt, Object obj) {
                        // Drops responses that arrive after the activity is gone or finishing.
                        if (getActivity() == null || getActivity().isFinishing() || mAdapter == null) {
                            return;
                        }
                        // On an error code or empty body the data and cursor stay as they were.
                        if (wnsExt.ret_code != 0 || obj == null) {
                            return;
                        }
                        GetFeedPreviewListRsp rsp = (GetFeedPreviewListRsp) obj;
                        // A first-page response empties the grid and clears the loaded-all flag,
                        // so a list that had reached its end can page again after a reload.
                        if (req.index == 0) {
                            mAdapter.clearData();
                            mAdapter.setLoadAll(false);
                        }
                        if (rsp.feed_list != null) {
                            mAdapter.setData(rsp.feed_list);
                        }
                        mIndex = rsp.next_index;
                        mTotal = rsp.total_cnt;
                        mAdapter.reset();
                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Another page is requested while the cursor is below the total; otherwise the adapter is
        // marked fully loaded and an end footer is added.
        if (mIndex < mTotal) {
            load();
        } else {
            mAdapter.setLoadAll(true);
            mAdapter.addFooterView(LayoutInflater.from(mContext).inflate(R.layout.common_footer_layout, mRecyclerView, false));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkEvent(WorkEvent event) {
        // Like and unlike only adjust one work's count, located through the layout manager;
        // collect, publish and delete change which works belong in the list.
        if (event.type == WorkEvent.LIKE || event.type == WorkEvent.CANCEL_LIKE) {
            mAdapter.updateLikeCount(event.workId, event.type == WorkEvent.LIKE, mLayoutManager);
        } else if (event.type == WorkEvent.COLLECT || event.type == WorkEvent.CANCEL_COLLECT
                || event.type == WorkEvent.PUBLISH || event.type == WorkEvent.DELETE) {
            // the list itself changed: read it again from the start
            mIndex = 0;
            load();
        }
    }
}
