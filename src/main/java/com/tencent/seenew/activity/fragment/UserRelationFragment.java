/*
 * Lists a person's followed users or fans in a vertical list, paged from the relation servant.
 * onCreateView reads "list_type" and "uid", sets up the adapter with a loading view and load-more
 * callback, and requests the first page with mIndex 0. Each successful response hands the page's
 * users to the adapter and stores next_index and total, which onLoadMore compares to choose
 * between another request and the end footer.
 */
package com.tencent.seenew.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.taf.jce.JceStruct;
import com.tencent.net.wns.SSOConstants;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.R;
import com.tencent.seenew.adapter.BaseAdapter;
import com.tencent.seenew.adapter.UserRelationAdapter;
import com.tencent.seenew.ssomodel.Style.ReqGetLikersOrFans;
import com.tencent.seenew.ssomodel.Style.RspGetLikersOrFans;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.CommonLoadingMoreView;

/**
 * The users a person follows ("list_type" 0) or their fans ("list_type" 1), paged from
 * GetLikersOrFans. "uid" is the person whose list it is.
 */
public class UserRelationFragment extends Fragment implements BaseAdapter.OnLoadMoreListener {

    private RecyclerView mRecyclerView;
    private UserRelationAdapter mAdapter;
    private int mListType;
    private String mUid;
    /**
     * Cursor for the next request: 0 on each new view, then the server's next_index.
     */
    private int mIndex;
    /**
     * Server's total; e.g. after next_index 60 with total 60, the next load-more adds the end
     * footer instead of sending a request.
     */
    private int mTotal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_relation, container, false);
        Bundle args = getArguments();
        if (args != null) {
            mListType = args.getInt("list_type");
            mUid = args.getString("uid");
        }
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new UserRelationAdapter(getContext());
        mAdapter.addLoadingView(new CommonLoadingMoreView(getContext()));
        mAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Responses never clear the adapter here; a fresh view gets a fresh adapter, so starting
        // again at 0 does not duplicate rows.
        mIndex = 0;
        load();
        return view;
    }

    private void load() {
        // Built from list type, cursor and the owner's uid, in that order.
        ReqGetLikersOrFans req = new ReqGetLikersOrFans(mListType, mIndex, mUid);
        SSOManager.getInstance().sendRequest(SSOConstants.WNS_CMD, SSOConstants.WNS_TO_RELATION_SERVANT,
                SSOConstants.WNS_GET_FANS_LISK_FUNNAME, req, RspGetLikersOrFans.class, new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct request, WNSExt wnsExt, Object obj) {
                        // Checks getView() rather than the adapter, so a response arriving after
                        // the view is destroyed is dropped even though mAdapter still refers to
                        // the old adapter.
                        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
                            return;
                        }
                        // An error code or empty body changes neither the list nor the cursor.
                        if (wnsExt.ret_code == 0 && obj != null) {
                            RspGetLikersOrFans rsp = (RspGetLikersOrFans) obj;
                            if (rsp.user_list != null) {
                                mAdapter.setData(rsp.user_list);
                            }
                            mIndex = rsp.next_index;
                            mTotal = rsp.total;
                            mAdapter.reset();
                        }
                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Requests the next page while the cursor is below the total; otherwise marks the adapter
        // fully loaded and adds the end footer.
        if (mIndex < mTotal) {
            load();
        } else {
            mAdapter.setLoadAll(true);
            mAdapter.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.common_footer_layout, mRecyclerView, false));
        }
    }
}
