/*
 * Shows and edits the comment list of one feed inside a dialog, and talks to the comment server
 * through SSOManager. setFeedDisplay has to be called before show, because onStart loads the first
 * page using feedDisplay.id. Every request goes out with the same mUIObserver, which sorts the
 * reply by response or request type: list pages replace or extend the data, publish puts a new
 * comment on top, delete drops an id, and a failed like is undone. The id list and content map
 * feed AssessAdapter, and total_cnt drives the title, the empty view and the keyboard. On dismiss,
 * if anything changed, updateData writes the count back to the feed and clears the paging state.
 */
package com.tencent.seenew.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qq.taf.jce.JceStruct;
import com.tencent.common.log.QLog;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.PersonalPageActivity;
import com.tencent.seenew.adapter.AssessAdapter;
import com.tencent.seenew.adapter.FeedOperationUtils;
import com.tencent.seenew.adapter.BaseAdapter;
import com.tencent.seenew.bus.WorkEvent;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.managers.UserInfoManager;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.ssomodel.assess.CmtDisplay;
import com.tencent.seenew.ssomodel.assess.DeleteCmtReq;
import com.tencent.seenew.ssomodel.assess.GetFeedCmtListReq;
import com.tencent.seenew.ssomodel.assess.GetFeedCmtListRsp;
import com.tencent.seenew.ssomodel.assess.LikeCmtReq;
import com.tencent.seenew.ssomodel.assess.LikeCmtRsp;
import com.tencent.seenew.ssomodel.assess.PublishCmtReq;
import com.tencent.seenew.ssomodel.assess.PublishCmtRsp;
import com.tencent.seenew.view.QQToast;
import com.tencent.util.GlideUtils;
import com.tencent.util.Utils;
import com.tencent.util.net.NetConnInfo;
import com.tencent.view.CircleImageView;
import com.tencent.view.SoftKeyboardScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The dialog itself serves as the refresh, click, touch, item-click, load-more and like/avatar
 * listener, so each callback below comes in from the views or the adapter it sets up.
 */
public class AssessDialog extends BaseDialog implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener, AssessAdapter.OnAssessListener, BaseAdapter.OnItemClickListener, BaseAdapter.OnLoadMoreListener {

    private AssessAdapter mAssessAdapter;

    /**
     * The list gives the order in which comments are shown, and the map gives each comment's
     * content by id; both are handed to AssessAdapter when it is created.
     */
    private List<String> mAssessIDLists = new ArrayList<>();
    private Map<String, CmtDisplay> mAssessContent = new HashMap<>();

    private SSOManager mManager = SSOManager.getInstance(); // 获取SSOManager

    /**
     * Paging cursor sent as the request index; while it is 0, the next list reply replaces the
     * data instead of adding to it.
     */
    private int next_index = 0;
    /**
     * Upper bound from the server; onLoadMore asks for another page only while next_index is below
     * it.
     */
    private int max_index = 0;
    /**
     * Id of the comment being replied to; replayAssess sets it, and onClick clears it after a send
     * so the next message is not a reply.
     */
    private String ref_id;
    /**
     * Comment count shown in the title; it is taken from each list reply and adjusted locally by
     * one on each publish and delete.
     */
    private int total_cnt;

    private Context mContext;

    private ImageButton mCloseBtn;
    private RecyclerView mAssessRecyclerView;
    private ImageButton mAssessSendButton;
    private EditText mAssessInputTV;
    private TextView mAssessTitleTv;
    private SwipeRefreshLayout mRefreshLayout;
    private FeedDisplay feedDisplay;
    private RelativeLayout mRootLayout;
    private LinearLayout mAssessLayout;

    private AccountManager mAccountManager = FashionStyleApp.getAppRuntime().getAccountManager();
    /**
     * Also set by any successful reply with a body, list pages included, so dismiss resets the
     * state after any load that worked.
     */
    private boolean needUpdateAssessCnt;//最新的评价条数通知给上层页面更新评价条数

    public AssessDialog(Context mContext) {
        super(mContext, R.style.TransparentDialog);
        this.mContext = mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mDarkFont = true;
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.AssessDialog);  //添加动画

        QLog.i(TAG, 2, "onCreate");
        // The layout has to be set before initView, because every findViewById there looks up
        // views in it.
        setContentView(R.layout.activity_assess_layout);
        initView();
    }

    @Override
    public int getStatuBarColor() {
        return getContext().getResources().getColor(R.color.white);
    }

    private void initView() {
        mAssessRecyclerView = (RecyclerView) findViewById(R.id.assess_content);
        SimpleItemAnimator animator = (SimpleItemAnimator) mAssessRecyclerView.getItemAnimator();
        // Turning off change animations stops rows from fading when notifyItemChanged runs after a
        // like.
        animator.setSupportsChangeAnimations(false);
        mAssessRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Any touch on the list hides the keyboard through onTouch, which returns false so
        // scrolling still works.
        mAssessRecyclerView.setOnTouchListener(this);

        mCloseBtn = (ImageButton) findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(this);

        mRootLayout = (RelativeLayout) findViewById(R.id.root_view);

        mAssessLayout = (LinearLayout) findViewById(R.id.assess_layout);

        mAssessInputTV = (EditText) findViewById(R.id.input_content);
        mAssessInputTV.addTextChangedListener(mTextWatcher);
        mAssessTitleTv = (TextView) findViewById(R.id.assess_count);
        mAssessSendButton = (ImageButton) findViewById(R.id.send_assess);
        // Send starts disabled; the text watcher's afterTextChanged turns it on once there is
        // text.
        mAssessSendButton.setEnabled(false);
        mAssessSendButton.setOnClickListener(this);

        CircleImageView mImg = (CircleImageView) findViewById(R.id.user_icon);
        Glide.with(mContext)
                .load(UserInfoManager.getInstance().getUserInfo().figureurl)
                .apply(GlideUtils.getAvatarRequestOptions(R.drawable.avatar_default, R.drawable.avatar_default))
                .into(mImg);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.red);
        mRefreshLayout.setOnRefreshListener(this);

        SoftKeyboardScrollView skView = (SoftKeyboardScrollView) findViewById(R.id.softKeyboardScrollView);
        // The input grows to four lines while the keyboard is open and shrinks back to one when it
        // closes.
        skView.setSoftKeyboardChangedListener(new SoftKeyboardScrollView.SoftKeyboardChangedListener() {
            public void onSoftKeyboardOpened() {
                mAssessInputTV.setMaxLines(4);
            }

            public void onSoftKeyboardClosed() {
                mAssessInputTV.setMaxLines(1);
            }
        });
    }

    /**
     * Called from every onStart, so each show asks for the page at the current next_index;
     * updateData sets this back to 0 after a dismiss that changed anything.
     */
    private void initData() {
        mAssessTitleTv.setText(String.format(mContext.getString(R.string.assess_title), total_cnt));
        mRefreshLayout.setRefreshing(true);
        GetFeedCmtList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn://关闭评论
                dismiss();
                break;
            case R.id.send_assess:
                // The button can be enabled by text that is only spaces, so the trimmed text is
                // checked again here.
                if (!TextUtils.isEmpty(mAssessInputTV.getText().toString().trim())) {
                    if (NetConnInfo.isNetSupport()) {
                        Utils.hideSoftInput(mAssessInputTV);
                        // addAssess reads the text straight from the input field, so it must run
                        // before the field is cleared two lines below; ref_id is passed in and
                        // then reset.
                        addAssess(ref_id);
                        ref_id = "";
                        mAssessInputTV.setText("");
                        mAssessInputTV.setHint(R.string.assess_input_tips);
                    } else {
                        QQToast.makeText(mContext, 0,
                                mContext.getString(R.string.assess_no_net), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    QQToast.makeText(mContext, 0, mContext.getString(R.string.assess_content_cannot_empty), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void setFeedDisplay(FeedDisplay feedDisplay) {
        this.feedDisplay = feedDisplay;
    }

    //回复评论
    private void replayAssess(CmtDisplay cmtDisplay) {
        mAssessInputTV.requestFocus();
        mAssessInputTV.setHint(String.format(mContext.getString(R.string.assess_replay_assess_tips), cmtDisplay.author_name));
        ref_id = cmtDisplay.id;
        Utils.touchEditText(mAssessInputTV);
    }

    /**
     * The server's answer comes back as a PublishCmtRsp in mUIObserver, where the new comment is
     * added to the list.
     */
    private void addAssess(String ref_id) {
        String content = mAssessInputTV.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            PublishCmtReq publishCmtReq = new PublishCmtReq();
            publishCmtReq.feed_id = feedDisplay.id;
            publishCmtReq.content = content;
            publishCmtReq.ref_id = ref_id;
            mManager.sendRequest("srf_proxy", "Style.CommentServer.CommentObj", "PublishCmt", publishCmtReq, PublishCmtRsp.class, mUIObserver);
        }
    }

    private UIObserver mUIObserver = new UIObserver() {
        @Override
        public void  notifyUi(JceStruct req, WNSExt wnsExt, Object rsp) {
            // Replies that arrive after the dialog has closed are dropped; any reply while it is
            // showing stops the refresh spinner.
            if (isShowing()) {
                mRefreshLayout.setRefreshing(false);
                if (wnsExt.ret_code == 0 && rsp != null) {
                    needUpdateAssessCnt = true;
                    if (rsp instanceof GetFeedCmtListRsp) {
                        GetFeedCmtListRsp getFeedCmtListRsp = (GetFeedCmtListRsp) rsp;

                        // next_index is 0 on the first load and after a pull-to-refresh, so the
                        // old data is cleared first; for example, with next_index at 20, a
                        // load-more reply is added after the existing comments instead.
                        if (next_index == 0) {
                            mAssessIDLists.clear();
                            mAssessContent.clear();
                        }

                        mAssessIDLists.addAll(getFeedCmtListRsp.cmt_id);
                        mAssessContent.putAll(getFeedCmtListRsp.cmt_content);
                        // The cursor, total and bound all come from the server, so the next
                        // onLoadMore compares the new next_index with the new max_index.
                        next_index = getFeedCmtListRsp.next_index;
                        total_cnt = getFeedCmtListRsp.total_cnt;
                        max_index = getFeedCmtListRsp.max_index;
                        updateAdapter();

                    } else if (rsp instanceof PublishCmtRsp) {
                        // Only addAssess sends with PublishCmtRsp as the response class, so the
                        // matching request is always a PublishCmtReq.
                        PublishCmtReq publishCmtReq = (PublishCmtReq) req;
                        PublishCmtRsp publishCmtRsp = (PublishCmtRsp) rsp;
                        // The new comment is built locally from the current user and the text that
                        // was sent, rather than loaded again, and goes to index 0 so it shows
                        // first.
                        mAssessIDLists.add(0, publishCmtRsp.cmt_id); //添加ID
                        CmtDisplay cmtDisplay = new CmtDisplay();
                        cmtDisplay.author_name = UserInfoManager.getInstance().getUserInfo().nickname;
                        cmtDisplay.time = "刚刚";
                        cmtDisplay.author_id = mAccountManager.getAccount();
                        cmtDisplay.avatar_url = UserInfoManager.getInstance().getUserInfo().figureurl;
                        cmtDisplay.content = publishCmtReq.content;
                        cmtDisplay.ref_id = publishCmtReq.ref_id;
                        cmtDisplay.id = publishCmtRsp.cmt_id;
                        mAssessContent.put(publishCmtRsp.cmt_id, cmtDisplay);//添加内容
                        total_cnt++;
                        updateAdapter();
                        QQToast.makeText(mContext, R.string.assess_publish_success, Toast.LENGTH_SHORT).show();
                        // Sends the new total and the comment out on the EventBus with code 5.
                        WorkEvent workEvent = new WorkEvent(5, feedDisplay.id, 0L, total_cnt, cmtDisplay);
                        EventBus.getDefault().post(workEvent);
                        noComment();
                    } else if (rsp instanceof LikeCmtRsp) {
                        LikeCmtRsp likeCmtRsp = (LikeCmtRsp) rsp;
                        if (QLog.isColorLevel()) {
                            QLog.i(TAG, 2, "likeCmtRsp :" + likeCmtRsp.toString());
                        }
                    }
                }
                // Delete is sent with no response class, so it is matched on the request type
                // here, outside the block above that needs a non-null rsp. Only the id leaves the
                // list; the map entry stays.
                if (wnsExt.ret_code == 0 && req instanceof DeleteCmtReq) {
                    needUpdateAssessCnt = true;
                    DeleteCmtReq deleteCmtReq = (DeleteCmtReq) req;
                    mAssessIDLists.remove(deleteCmtReq.cmt_id);
                    total_cnt--;
                    updateAdapter();
                    QQToast.makeText(mContext, R.string.assess_delete_success, Toast.LENGTH_SHORT).show();
                    WorkEvent workEvent = new WorkEvent(6, feedDisplay.id, 0L, total_cnt, deleteCmtReq.cmt_id);
                    EventBus.getDefault().post(workEvent);
                    noComment();
                }
                if (wnsExt.ret_code != 0 && req instanceof PublishCmtReq) {
                    // The input was cleared on send, so the text is put back for another try,
                    // unless something new has been typed since.
                    if (TextUtils.isEmpty(mAssessInputTV.getText())) {
                        mAssessInputTV.setText(((PublishCmtReq) req).content);
                        mAssessInputTV.setSelection(mAssessInputTV.getText().length());
                    }
                } else if (wnsExt.ret_code != 0 && req instanceof LikeCmtReq) {
                    revertLike((LikeCmtReq) req);
                }
            }
        }

        @Override
        public int getRequestId() {
            return 6;
        }
    };

    /**
     * FeedOperationUtils.undoCommentLike decides whether anything was undone; if it returns false,
     * the row is not refreshed and no event is sent.
     */
    private void revertLike(LikeCmtReq likeCmtReq) {
        CmtDisplay cmt = mAssessContent.get(likeCmtReq.cmt_id);
        if (!FeedOperationUtils.undoCommentLike(cmt, likeCmtReq)) {
            return;
        }
        // The comment is found by id rather than by its old position, since the list may have
        // changed in the meantime; if it is no longer there, indexOf gives -1 and the row update
        // is skipped.
        int position = mAssessIDLists.indexOf(likeCmtReq.cmt_id);
        if (mAssessAdapter != null && position >= 0) {
            mAssessAdapter.notifyItemChanged(position);
        }
        EventBus.getDefault().post(new WorkEvent(7, feedDisplay.id, 0L, total_cnt, cmt));
    }

    /**
     * Creates the adapter and registers the dialog as its listeners on the first load, and after
     * that only calls reset(). updateData sets the adapter to null, so the first load after a
     * dismiss builds a new one.
     */
    private void updateAdapter() {
        QLog.i(TAG, 2, "mAssessIDLists :" + mAssessIDLists.size());
        QLog.i(TAG, 2, "total_cnt :" + total_cnt);
        if (mAssessAdapter == null) {
            QLog.i(TAG, 2, "setAdapter");
            mAssessAdapter = new AssessAdapter(mContext, mAssessIDLists, mAssessContent);
            mAssessRecyclerView.setAdapter(mAssessAdapter);
            mAssessAdapter.setOnLoadMoreListener(this);
            mAssessAdapter.setOnItemClickListener(this);
            mAssessAdapter.setOnAssessListener(this);
        } else {
            mAssessAdapter.reset();
        }
        mAssessTitleTv.setText(String.format(mContext.getString(R.string.assess_title), total_cnt));
        evokeKeyboard();
        noComment();
    }

    /**
     * A count below zero is not written back to the feed; every other field goes back to its
     * starting state for the next show.
     */
    public void updateData() {
        if (total_cnt >= 0) {
            feedDisplay.cmt_cnt = total_cnt;
        }
        mAssessIDLists.clear();
        mAssessContent.clear();
        next_index = 0;
        mAssessAdapter = null;
        ref_id = "";
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (needUpdateAssessCnt) {
            updateData();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Loads the list each time the dialog starts, not just once in onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initData();
        QLog.i(TAG, 2, "onStart");
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String s1 = mAssessInputTV.getText().toString();
            if (!TextUtils.isEmpty(s1)) {
                // Collapses any run of blank lines into one newline; for example "a\n\n\nb"
                // becomes "a\nb". setText fires this watcher again, but the second pass finds
                // nothing to change, so it stops there.
                s1 = s1.replaceAll("\\n\\s*\\n", "\n");
                if (!TextUtils.isEmpty(s1) && !s1.equals(mAssessInputTV.getText().toString())) {
                    mAssessInputTV.setText(s1);
                    // Moves the cursor to the end after the text is replaced.
                    mAssessInputTV.setSelection(s1.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enables send for any non-empty text, whitespace included; onClick then rejects text
            // that is empty after trimming.
            toggleSendButton(s.toString());
        }
    };

    //弹出软键盘
    private void evokeKeyboard() {
        // Only acts when there are no comments, focusing the input and opening the keyboard so the
        // user can write the first one.
        if (total_cnt <= 0) {
            mAssessInputTV.setFocusable(true);
            mAssessInputTV.setFocusableInTouchMode(true);
            mAssessInputTV.requestFocus();
            InputMethodManager inputManager =
                    (InputMethodManager) mAssessInputTV.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mAssessInputTV, 0);
        }
    }

    //添加无评论页面
    private void noComment() {
        // A count of zero or less hides the list and shows the no-comment view; a positive count
        // does the opposite.
        if (total_cnt > 0) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            LinearLayout failed_layout = (LinearLayout) mRootLayout.findViewById(R.id.no_comment);
            failed_layout.setVisibility(View.GONE);
        } else {
            mRefreshLayout.setVisibility(View.GONE);
            LinearLayout failed_layout = (LinearLayout) mRootLayout.findViewById(R.id.no_comment);
            failed_layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Changes the row before the server answers: if not liked, the like becomes 1 and the count
     * goes up by one (3 becomes 4); if liked, it becomes 0 and the count goes down, with 0 clamped
     * so it never goes to -1. If the request fails, revertLike undoes this.
     */
    @Override
    public void onLikeClick(int position) {//点赞
        LikeCmtReq likeCmtReq = new LikeCmtReq();
        CmtDisplay cmt = mAssessContent.get(mAssessIDLists.get(position));
        likeCmtReq.cmt_id = mAssessIDLists.get(position);
        if (cmt.is_liked == 0) {
            cmt.like_cnt++;
        } else {
            cmt.like_cnt--;
            cmt.like_cnt = cmt.like_cnt < 0 ? 0 : cmt.like_cnt;
        }
        likeCmtReq.like = cmt.is_liked == 0 ? 1 : 0;
        cmt.is_liked = likeCmtReq.like;
        mAssessAdapter.notifyItemChanged(position);
        mManager.sendRequest("srf_proxy", "Style.CommentServer.CommentObj", "LikeCmt", likeCmtReq, LikeCmtRsp.class, mUIObserver);

        // Sends the changed comment out with code 7 right away, without waiting for the server's
        // answer.
        WorkEvent workEvent = new WorkEvent(7, feedDisplay.id, 0L, total_cnt, cmt);
        EventBus.getDefault().post(workEvent);
    }

    @Override
    public void onFaceClick(int position) {
        // Opens the profile of the comment's author, passing the author id as "user_uid".
        Intent intent = new Intent(mContext, PersonalPageActivity.class);
        intent.putExtra("user_uid", mAssessContent.get(mAssessIDLists.get(position)).author_id);
        mContext.startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        QLog.i(TAG, 2, "onLoadMore");
        // Asks for more only while next_index is below max_index; for example, with both at 20,
        // the adapter is marked as fully loaded and a footer is added instead.
        if (next_index < max_index) {
            GetFeedCmtList();
        } else {
            mAssessAdapter.setLoadAll(true);
            mAssessAdapter.addFooterView(LayoutInflater.from(mContext).inflate(R.layout.common_footer_layout, mAssessRecyclerView, false));
        }
    }

    /**
     * Uses whatever next_index holds at the time of the call: onRefresh sets it to 0, and each
     * list reply moves it forward.
     */
    private void GetFeedCmtList() {
        GetFeedCmtListReq getFeedCmtListReq = new GetFeedCmtListReq();
        getFeedCmtListReq.feed_id = feedDisplay.id;
        getFeedCmtListReq.index = next_index;
        mManager.sendRequest("srf_proxy", "Style.CommentServer.CommentObj", "GetFeedCmtList", getFeedCmtListReq, GetFeedCmtListRsp.class, mUIObserver);
    }

    @Override
    public void onItemClick(final RecyclerView.ViewHolder holder, int position) {
        final String id = mAssessIDLists.get(position);
        final CmtDisplay cmtDisplay = mAssessContent.get(id);
        if (cmtDisplay == null) {
            return;
        }
        // Tapping your own comment offers to delete it; tapping anyone else's starts a reply to
        // that comment.
        if (cmtDisplay.author_id.equals(mAccountManager.getAccount())) {//回复自己的给删除评论
            final ActionSheet as = ActionSheet.create(mContext);
            as.addCancelButton(R.string.button_cancel);
            as.addButton(R.string.content_desc_delete);
            as.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
                @Override
                public void OnClick(View view, int position) {//删除
                    DeleteCmtReq deleteCmtReq = new DeleteCmtReq();
                    deleteCmtReq.cmt_id = cmtDisplay.id;
                    // Sent with a null response class, so mUIObserver handles the result by
                    // checking for DeleteCmtReq.
                    mManager.sendRequest("srf_proxy", "Style.CommentServer.CommentObj", "DeleteCmt", deleteCmtReq, null, mUIObserver);
                    as.dismiss();
                }
            });
            as.show();
        } else {
            replayAssess(cmtDisplay);
        }
    }


    private void toggleSendButton(String s) {
        if (!TextUtils.isEmpty(s)) {
            mAssessSendButton.setEnabled(true);
        } else {
            mAssessSendButton.setEnabled(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Errors from hiding the keyboard are caught and logged, so a touch never throws; false is
        // returned so the list still gets the touch.
        try {
            Utils.hideSoftInput(mAssessInputTV);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Setting the cursor back to 0 makes the reply replace the list, and clearing the
        // loaded-all flag lets load-more fetch pages again.
        next_index = 0;
        if (mAssessAdapter != null) {
            mAssessAdapter.setLoadAll(false);
        }
        GetFeedCmtList();
    }
}
