/*
 * Shows the user's block list in pages of 20 and lets entries be unblocked. loadShield appends
 * each page to userList, which the adapter reads directly, and stores the server's next_index and
 * total_count. onLoadMore keeps fetching while index is below total, then marks the list complete
 * and adds a footer. An unblock starts from a ShieldEvent delivered on the main thread, and a
 * successful reply removes the row locally and moves index and total down by one.
 */
package com.tencent.seenew.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.qq.taf.jce.JceStruct;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.R;
import com.tencent.seenew.adapter.BaseAdapter;
import com.tencent.seenew.adapter.ShieldListAdapter;
import com.tencent.seenew.bus.ShieldEvent;
import com.tencent.seenew.ssomodel.Style.QueryBlockListReq;
import com.tencent.seenew.ssomodel.Style.QueryBlockListRsp;
import com.tencent.seenew.ssomodel.Style.ReqOperate;
import com.tencent.seenew.ssomodel.Style.RspOperate;
import com.tencent.seenew.ssomodel.Style.User;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.CommonLoadingMoreView;
import com.tencent.seenew.view.QQToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShieldListActivity extends BaseActivity implements View.OnClickListener, BaseAdapter.OnLoadMoreListener {

    private RecyclerView revShield;
    private ShieldListAdapter shieldListAdapter;
    /**
     * Offset for the next request, as returned by the server; it counts entries, not pages.
     */
    private int index = 0;
    private int total = 0;
    private int pageSize = 20;
    private ImageButton imgBack;

    /**
     * Shared with the adapter, so it is changed in place and never replaced.
     */
    private List<User> userList = new ArrayList<>();

    private SSOManager manager = SSOManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shield_list);
        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        loadShield();
    }

    private void initView() {
        revShield = (RecyclerView) findViewById(R.id.rev_shield);
        imgBack = (ImageButton) findViewById(R.id.btn_back);
        shieldListAdapter = new ShieldListAdapter(userList);
        revShield.setLayoutManager(new LinearLayoutManager(this));
        shieldListAdapter.onAttachedToRecyclerView(revShield);
        shieldListAdapter.addLoadingView(new CommonLoadingMoreView(this));
        shieldListAdapter.setOnLoadMoreListener(this);
        revShield.setAdapter(shieldListAdapter);
        imgBack.setOnClickListener(this);
    }

    /**
     * 分页获取 屏蔽列表
     */
    private void loadShield() {
        QueryBlockListReq req = new QueryBlockListReq();
        req.count = pageSize;
        req.index = index;
        manager.sendRequest("srf_proxy", "Style.RelationServer.RelationObj", "QueryBlockList", req, QueryBlockListRsp.class, new UIObserver() {
            @Override
            public int getRequestId() {
                return 0;
            }

            @Override
            public void notifyUi(JceStruct jceStruct, WNSExt wnsExt, Object rsp) {
                if (!isFinishing()) {
                    if (wnsExt.ret_code == 0 && rsp != null) {
                        QueryBlockListRsp data = (QueryBlockListRsp) rsp;
                        // Pages are appended in the order replies arrive. A failed call leaves
                        // index unchanged, so the next load-more asks for the same offset again.
                        userList.addAll(data.user_list);
                        index = data.next_index;
                        total = data.total_count;
                        shieldListAdapter.reset();

                    }
                }
            }
        });
    }

    private void toUnBlock(final int pos, String uid) {
        showProgressDialog();
        ReqOperate req = new ReqOperate();
        // 12: 取消屏蔽
        req.opt = 12;
        req.uid = uid;
        manager.sendRequest("srf_proxy", "Style.RelationServer.RelationObj", "Operate", req, RspOperate.class, new UIObserver() {
            @Override
            public int getRequestId() {
                return 0;
            }

            @Override
            public void notifyUi(JceStruct jceStruct, WNSExt wnsExt, Object rsp) {
                if (!isFinishing()) {
                    hideProgressDailog();
                    if (wnsExt.ret_code == 0) {
                        // pos is checked against the list size because the list may have changed
                        // while the request was pending.
                        if (pos < userList.size()) {
                            userList.remove(pos);
                            // Example: with 20 of 25 loaded, index is 20; after one removal the
                            // server holds 24, so the next page has to start at 19 or one entry
                            // would be skipped.
                            index--;
                            total--;
                            shieldListAdapter.notifyDataSetChanged();
                            QQToast.makeText(ShieldListActivity.this, "移除成功",0).show();
                        }
                    } else {
                        QQToast.makeText(ShieldListActivity.this,"移除失败",0).show();
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveUser(ShieldEvent shieldEvent) {
        toUnBlock(shieldEvent.getPos(), shieldEvent.getUid());
    }


    @Override
    protected boolean getFullScreen() {
        return false;
    }

    @Override
    public int getStatuBarColor() {
        return -1;
    }

    @Override
    public void onLoadMore() {
        // Example: index 20 with total 25 loads another page; once index reaches 25, no request is
        // sent and the footer is shown.
        if (index < total) {
            loadShield();
        } else {
            shieldListAdapter.setLoadAll(true);
            View view = LayoutInflater.from(this).inflate(R.layout.common_footer_layout, revShield, false);
            shieldListAdapter.addFooterView(view);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
