/*
 * Shows interaction and follow notices under two tabs and marks every notice kind read on the
 * server when created. onCreate sets up the follow list, adds InteractMsgFragment to its container
 * unless the fragment manager restored one, shows the interaction tab, sends ClearUnReadNum and
 * loads the first follow page. The interaction list lives in the fragment, so onStart takes its
 * RecyclerView's adapter once, attaches the loading view and load-more callback, and loads the
 * first interaction page. Each list keeps its own index and total, and switching tabs only swaps
 * visibility without reloading.
 */
package com.tencent.seenew.activity.msgcenter;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qq.taf.jce.JceStruct;
import com.tencent.net.wns.SSOConstants;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.BaseActivity;
import com.tencent.seenew.activity.fragment.InteractMsgFragment;
import com.tencent.seenew.adapter.BaseAdapter;
import com.tencent.seenew.adapter.InteractAdapter;
import com.tencent.seenew.adapter.MsgNoticeAdapter;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.ssomodel.Style.ClearUnReadNumReq;
import com.tencent.seenew.ssomodel.Style.FollowNoticeInfo;
import com.tencent.seenew.ssomodel.Style.GetFollowNoticeListReq;
import com.tencent.seenew.ssomodel.Style.GetFollowNoticeListRsp;
import com.tencent.seenew.ssomodel.Style.GetInteractNoticeListReq;
import com.tencent.seenew.ssomodel.Style.GetInteractNoticeListRsp;
import com.tencent.seenew.ssomodel.Style.NOTICE_TYPE;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.CommonLoadingMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center: interaction notices (comments, likes; InteractMsgFragment) and follow
 * notices, each paged from the notify center. Opening it tells the server the notices are read.
 */
public class MessageListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab ids used only by selectTab; the shown tab is not saved, so a recreated screen opens on
     * interactions again.
     */
    private static final int TAB_INTERACT = 0;
    private static final int TAB_FOLLOW = 1;

    private TextView mTvInteract, mTvFollow;
    private View mInteractContainer;
    private RecyclerView mFollowList;
    private InteractMsgFragment mInteractFragment;

    private InteractAdapter mInteractAdapter;
    /**
     * Interaction cursor and total: the index sent with the next request and the server's
     * total_count, both 0 at first.
     */
    private int mInteractIndex, mInteractTotal;

    private MsgNoticeAdapter mFollowAdapter;
    /**
     * The list handed to the follow adapter in onCreate; each follow response appends to it before
     * reset() is called.
     */
    private List<FollowNoticeInfo> mFollowNotices = new ArrayList<>();
    private int mFollowIndex, mFollowTotal;

    /**
     * SSOManager singleton, read once and used for every request on this screen.
     */
    private SSOManager mManager = SSOManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mTvInteract = (TextView) findViewById(R.id.tv_interact);
        mTvFollow = (TextView) findViewById(R.id.tv_follow_notice);
        mTvInteract.setOnClickListener(this);
        mTvFollow.setOnClickListener(this);
        mInteractContainer = findViewById(R.id.interact_container);

        mFollowList = (RecyclerView) findViewById(R.id.rev_follow_notice);
        mFollowList.setLayoutManager(new LinearLayoutManager(this));
        mFollowAdapter = new MsgNoticeAdapter();
        mFollowAdapter.setData(mFollowNotices);
        mFollowAdapter.addLoadingView(new CommonLoadingMoreView(this));
        // More follow notices are requested while the cursor is below the total; otherwise the
        // list is marked fully loaded and gets an end footer.
        mFollowAdapter.setOnLoadMoreListener(new BaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mFollowIndex < mFollowTotal) {
                    loadFollowNotices();
                } else {
                    mFollowAdapter.setLoadAll(true);
                    mFollowAdapter.addFooterView(footer(mFollowList));
                }
            }
        });
        mFollowList.setAdapter(mFollowAdapter);

        // After a recreation the fragment manager has re-added the fragment, so a new one is added
        // only on a fresh start; commit() is asynchronous, so the fragment's view is not touched
        // until onStart.
        mInteractFragment = (InteractMsgFragment) getSupportFragmentManager().findFragmentById(R.id.interact_container);
        if (mInteractFragment == null) {
            mInteractFragment = new InteractMsgFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.interact_container, mInteractFragment).commit();
        }
        selectTab(TAB_INTERACT);
        // Sent on every creation, recreation included, before either list has loaded.
        clearUnRead();
        loadFollowNotices();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's list exists from here on; its adapter is fed from this screen.
        if (mInteractAdapter == null && mInteractFragment.getView() != null) {
            final RecyclerView list = (RecyclerView) mInteractFragment.getView().findViewById(R.id.rev_interact);
            // The fragment's list must carry an InteractAdapter, or this cast fails.
            mInteractAdapter = (InteractAdapter) list.getAdapter();
            mInteractAdapter.addLoadingView(new CommonLoadingMoreView(this));
            mInteractAdapter.setOnLoadMoreListener(new BaseAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (mInteractIndex < mInteractTotal) {
                        loadInteractNotices();
                    } else {
                        mInteractAdapter.setLoadAll(true);
                        mInteractAdapter.addFooterView(footer(list));
                    }
                }
            });
            loadInteractNotices();
        }
    }

    /**
     * Inflated against the list so it gets layout params that fit it, but not attached; the
     * adapter adds it as a footer.
     */
    private View footer(RecyclerView list) {
        return LayoutInflater.from(this).inflate(R.layout.common_footer_layout, list, false);
    }

    private void clearUnRead() {
        ClearUnReadNumReq req = new ClearUnReadNumReq();
        req.uid = AccountManager.getInstance().getAccount();
        req.notice_type = NOTICE_TYPE._NOTICE_COMMENT | NOTICE_TYPE._NOTICE_LIKE | NOTICE_TYPE._NOTICE_LIKE_COMMENT
                | NOTICE_TYPE._NOTICE_FOLLOW | NOTICE_TYPE._NOTICE_COMMENT_REPLY;
        // No response class and an empty callback: the result is never read and a failure is not
        // retried.
        mManager.sendRequest(SSOConstants.WNS_CMD, SSOConstants.WNS_NOTIFYCENTER_SERVANT, "ClearUnReadNum", req, null, new UIObserver() {
            @Override
            public void notifyUi(JceStruct request, WNSExt wnsExt, Object obj) {
            }

            @Override
            public int getRequestId() {
                return 0;
            }
        });
    }

    private void loadInteractNotices() {
        GetInteractNoticeListReq req = new GetInteractNoticeListReq();
        req.uid = AccountManager.getInstance().getAccount();
        req.index = mInteractIndex;
        mManager.sendRequest(SSOConstants.WNS_CMD, SSOConstants.WNS_NOTIFYCENTER_SERVANT,
                SSOConstants.WNS_GET_INTERACT_NOTICELIST_FUNNAME, req, GetInteractNoticeListRsp.class, new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct request, WNSExt wnsExt, Object obj) {
                        // Responses after finish() or with an error code or empty body are
                        // dropped, leaving cursor and total as they were.
                        if (isFinishing() || wnsExt.ret_code != 0 || obj == null) {
                            return;
                        }
                        GetInteractNoticeListRsp rsp = (GetInteractNoticeListRsp) obj;
                        if (rsp.notice_list != null) {
                            mInteractAdapter.setData(rsp.notice_list);
                        }
                        mInteractIndex = rsp.next_index;
                        mInteractTotal = rsp.total_count;
                        mInteractAdapter.reset();
                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }
                });
    }

    private void loadFollowNotices() {
        GetFollowNoticeListReq req = new GetFollowNoticeListReq();
        req.uid = AccountManager.getInstance().getAccount();
        req.index = mFollowIndex;
        mManager.sendRequest(SSOConstants.WNS_CMD, SSOConstants.WNS_NOTIFYCENTER_SERVANT,
                SSOConstants.WNS_GET_FOLLOW_NOTICELIST_FUNNAME, req, GetFollowNoticeListRsp.class, new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct request, WNSExt wnsExt, Object obj) {
                        // Same drop rule as the interaction callback.
                        if (isFinishing() || wnsExt.ret_code != 0 || obj == null) {
                            return;
                        }
                        GetFollowNoticeListRsp rsp = (GetFollowNoticeListRsp) obj;
                        if (rsp.notice_list != null) {
                            // Appended, so earlier pages stay above the new one.
                            mFollowNotices.addAll(rsp.notice_list);
                        }
                        mFollowIndex = rsp.next_index;
                        mFollowTotal = rsp.total_count;
                        mFollowAdapter.reset();
                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }
                });
    }

    private void selectTab(int tab) {
        boolean interact = tab == TAB_INTERACT;
        // Only visibility changes; both lists keep their data and cursors across tab switches.
        mInteractContainer.setVisibility(interact ? View.VISIBLE : View.GONE);
        mFollowList.setVisibility(interact ? View.GONE : View.VISIBLE);
        styleTab(mTvInteract, interact);
        styleTab(mTvFollow, !interact);
    }

    private void styleTab(TextView tab, boolean selected) {
        // The selected tab gets 18sp in black, the other 16sp in gray.
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 18 : 16);
        tab.setTextColor(ContextCompat.getColor(this, selected ? R.color.front_color_black1 : R.color.front_color_gray1));
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through with no action.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_interact:
                selectTab(TAB_INTERACT);
                break;
            case R.id.tv_follow_notice:
                selectTab(TAB_FOLLOW);
                break;
        }
    }
}
