/*
 * Lists the works CreateWorksManager reports as unfinished and shows their upload progress. Each
 * LocalWorksInfo is wrapped in a WorkProgress held in workProgressList, which OutboxAdapter reads
 * by reference, so the list is changed in place and the adapter notified. An observer registered
 * with the manager, only when there are unfinished works, matches each update to an entry by local
 * request id, sets its progress, and drops the entry when its state is 2. onDestroy removes the
 * observer.
 */
package com.tencent.seenew.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.tencent.seenew.R;
import com.tencent.seenew.adapter.OutboxAdapter;
import com.tencent.seenew.data.db.LocalWorksInfo;
import com.tencent.seenew.managers.CreateWorksManager;
import com.tencent.seenew.ssomodel.Style.WorkProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class OutboxActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnBack;
    private RecyclerView mRecyclerview;
    private List<LocalWorksInfo> uncompletedWorks;
    /**
     * Shared with OutboxAdapter by reference; adding to or removing from it needs a
     * notifyDataSetChanged to reach the screen.
     */
    private List<WorkProgress> workProgressList = new ArrayList<>();
    private OutboxAdapter outboxAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbox);
        // initView must run before initData, since initData notifies outboxAdapter, which initView
        // creates.
        initView();
        initEvent();
        initData();

    }

    private void initData() {
        uncompletedWorks = CreateWorksManager.getInstance().getUncompletedWorks();
        if (uncompletedWorks != null && uncompletedWorks.size() > 0) {
            for (LocalWorksInfo localWorksInfo : uncompletedWorks) {
                WorkProgress workProgress = new WorkProgress();
                workProgress.setLocalWorksInfo(localWorksInfo);
                workProgressList.add(workProgress);
            }
            outboxAdapter.notifyDataSetChanged();
            // The observer is registered only when there is something to show; with no unfinished
            // works the list stays empty and no updates arrive.
            CreateWorksManager.getInstance().addCreateWorksObserver(UpdateObserver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CreateWorksManager.getInstance().removeCreateWorksObserver(UpdateObserver);
    }

    private void initEvent() {
        mBtnBack.setOnClickListener(this);
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        outboxAdapter = new OutboxAdapter(workProgressList, this);
        mRecyclerview.setAdapter(outboxAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private Observer UpdateObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            // Every notification argument is expected to be an UploadProcessData; updates whose id
            // matches no entry change nothing.
            CreateWorksManager.UploadProcessData data = (CreateWorksManager.UploadProcessData) o;
            Log.d("devtag", "data.mProcess=" + data.mProcess);
            Log.d("devtag", "data.mState=" + data.mState);
            for (int i = 0; i < workProgressList.size(); i++) {
                if (workProgressList.get(i).getLocalWorksInfo().mLocalRequestId == data.mLocalRequestId) {
                    workProgressList.get(i).setProgress(data.mProcess);
                    // The state is read from the entry's own LocalWorksInfo, not from data.mState,
                    // so the entry disappears only once that object's state has become 2.
                    if (workProgressList.get(i).getLocalWorksInfo().mState == 2) {
                        workProgressList.remove(i);
                    }
                    if (outboxAdapter != null) {
                        outboxAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
    };

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (outboxAdapter != null) {
                outboxAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public int getStatuBarColor() {
        return 0;
    }
}
