/*
 * Shows one feed item as a web page with a bottom bar for liking, collecting and commenting, a
 * short preview of its comments, and a paged two-column grid of related recommendations below it.
 * onCreate builds the web view, puts it with the comment area into a header of the grid adapter,
 * and starts a chain of requests: GetFeedDisplay stores mFeedDisplay and builds the bottom bar,
 * then reqComments fills the comment preview, then reqFeedPreviewList fills the grid. Like,
 * collect and comment add or delete changes reach this screen as WorkEvent posts on the EventBus
 * and are applied in onUpdateCount. Visible time between onStart and onStop is summed and posted
 * as a ReadEventItem when the activity is destroyed.
 */
package com.tencent.seenew.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qq.taf.jce.JceStruct;
import com.tencent.common.log.QLog;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.adapter.BaseAdapter;
import com.tencent.seenew.adapter.FeedOperationUtils;
import com.tencent.seenew.adapter.UserWorkAdapter;
import com.tencent.seenew.bus.WorkEvent;
import com.tencent.seenew.dialog.ActionSheet;
import com.tencent.seenew.dialog.AssessDialog;
import com.tencent.seenew.dialog.AssessInutDialog;
import com.tencent.seenew.managers.UserInfoManager;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.GetFeedDisplayReq;
import com.tencent.seenew.ssomodel.Style.GetFeedDisplayRsp;
import com.tencent.seenew.ssomodel.Style.GetFeedPreviewListReq;
import com.tencent.seenew.ssomodel.Style.GetFeedPreviewListRsp;
import com.tencent.seenew.ssomodel.Style.ReadEventItem;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.ssomodel.assess.CmtDisplay;
import com.tencent.seenew.ssomodel.assess.DeleteCmtReq;
import com.tencent.seenew.ssomodel.assess.GetFeedCmtListReq;
import com.tencent.seenew.ssomodel.assess.GetFeedCmtListRsp;
import com.tencent.seenew.ssomodel.assess.LikeCmtReq;
import com.tencent.seenew.ssomodel.assess.LikeCmtRsp;
import com.tencent.seenew.view.CommonLoadingMoreView;
import com.tencent.seenew.view.QQToast;
import com.tencent.util.GlideUtils;
import com.tencent.util.OSUtils;
import com.tencent.util.Utils;
import com.tencent.view.CircleImageView;
import com.tencent.webview.CustomWebView;
import com.tencent.webview.WebViewDirector;
import com.tencent.webview.WebViewInformationBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the load-more listener of the recommendation adapter, so onLoadMore fetches further
 * pages until the adapter holds total items.
 */
public class InformationDetailActivity extends BaseActivity implements BaseAdapter.OnLoadMoreListener
{
    private WebViewInformationBuilder webViewBuilder;
    private static final String TAG = "InformationDetailActivity";
    private CustomWebView touchWebView;
    /**
     * Feed id from the feed_id intent extra; it keys the display request, the reply map lookup,
     * the comment list request and the recommendation request.
     */
    private String feed_id;
    
    protected LinearLayout mLayoutComment;
    protected LinearLayout mLayoutCommentItems;
    protected TextView mTextWathcAllComments;
    protected TextView mAssessTitle;
    protected TextView mRecommendTitle;
    

    protected TextView mLikedTitle;
    protected TextView mCollectTitle;
    /**
     * Number of comment rows updateComments renders; starts at 3 to match the count reqComments
     * asks for, grows by one for each comment added on this screen and shrinks per deletion but
     * not below 3.
     */
    protected int mMaxComments = 3;
    private AssessInutDialog replyDialog;
    private AssessInutDialog sendDialog;
    private UserWorkAdapter userWorkAdapter;
    private StaggeredGridLayoutManager mRecyclerViewLayoutManager;
    /**
     * Seconds the screen has been started, summed over each onStart/onStop pair and sent in the
     * read event from onDestroy.
     */
    private int readTime = 0;
    private long startReadTime;
    private long endReadTime;
    /**
     * Total recommendation count from the latest preview reply, compared with the adapter size in
     * onLoadMore to decide whether another page exists.
     */
    private int total;
    /**
     * Source of the opening screen, from the fromFeed extra; 0 when absent, mapped to a read-event
     * type by getFromTypeByReadEvent.
     */
    protected int mFromFeedType = 0;
    /**
     * Created lazily by getCollectEventItem so the read event is built once per activity.
     */
    private ReadEventItem collectEventItem;
    public View headLayout;

    
    /**
     * Null until GetFeedDisplay gets a reply holding resources, which is why the count and comment
     * methods check it first.
     */
    public FeedDisplay mFeedDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The web view must exist before loadUrl below and before initHeaderLayout adds it to the
        // header layout.
        initWebViewControler(savedInstanceState);
        String url = intent.getStringExtra("url");
        feed_id = intent.getStringExtra("feed_id");
        if (QLog.isColorLevel())
        {
            QLog.d(TAG, 2, "url = " + url);
        }
        touchWebView.loadUrl(url);
        touchWebView.setFocusableInTouchMode(true);

        // initAssessLayout creates userWorkAdapter, which initHeaderLayout needs for
        // addHeaderView, so these two calls must stay in this order.
        initAssessLayout();
        initHeaderLayout();

        // The guard keeps a second registration from throwing if the activity is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        // Starts the request chain; comments and recommendations are only requested after this
        // reply succeeds.
        GetFeedDisplay();
        if (getIntent().hasExtra("fromFeed"))
        {
            mFromFeedType = getIntent().getIntExtra("fromFeed", 0);
        }
    }

    @Override
    protected boolean getFullScreen()
    {
        return true;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Stored in whole seconds, so onStop can add the difference straight to readTime.
        startReadTime = System.currentTimeMillis() / 1000;

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        endReadTime = System.currentTimeMillis() / 1000;
        // For example, started at 1000 s and stopped at 1060 s adds 60; a later start and stop
        // pair adds on top.
        readTime += endReadTime - startReadTime;

    }

    private void initWebViewControler(Bundle savedInstanceState)
    {
        // The anonymous subclass only adds logging of page load errors; no error page or retry is
        // shown.
        webViewBuilder = new WebViewInformationBuilder(this, this, getIntent())
        {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                if (QLog.isColorLevel())
                {
                    QLog.i("WebViewBaseBuilder", 2, "onReceivedError code = " + errorCode + " desc = " + description + " failurl = " + failingUrl);
                }
            }
        };
        WebViewDirector webViewDirector = new WebViewDirector(webViewBuilder);
        webViewDirector.construct(savedInstanceState, getIntent());
        // touchWebView is the view the builder constructed, used for loading the URL and placing
        // it in the header.
        touchWebView = webViewBuilder.getWebView();
    }

    /**
     * Requests the display data of the single feed id and, on a usable reply, runs every setup
     * step that depends on mFeedDisplay.
     */
    protected void GetFeedDisplay()
    {
        showProgressDialog();
        GetFeedDisplayReq req = new GetFeedDisplayReq();
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(feed_id);
        req.feed_id = ids;
        
        SSOManager.getInstance().sendRequest("srf_proxy", "Style.FeedOperationServer.FeedOperationObj", "GetFeedDisplay", req, GetFeedDisplayRsp.class, new UIObserver() {

            @Override
            public void notifyUi(JceStruct response, WNSExt ext, Object userData)
            {
                // Replies can arrive after the user has left; touching views of a finishing
                // activity is skipped.
                if (isFinishing())
                {
                    return;
                }

                hideProgressDailog();
                // On failure the method returns quietly with mFeedDisplay still null, so no bottom
                // bar, comments or recommendations are loaded.
                if(ext.ret_code!=0 || userData == null)
                    return;
                
                GetFeedDisplayRsp rsp = (GetFeedDisplayRsp)userData;
                // The reply maps feed ids to displays, and only the requested id is used.
                if(!rsp.feed.containsKey(feed_id))
                    return;
                
                FeedDisplay feedDisplay = rsp.feed.get(feed_id);
                if(feedDisplay == null)
                    return;
                
                // A display with no resources is treated as a removed work; the dialog cannot be
                // cancelled and its OK button closes the activity.
                if(feedDisplay.res==null || feedDisplay.res.size()<=0)
                {
                    new AlertDialog.Builder(InformationDetailActivity.this).setMessage("作品不存在或已删除！").setPositiveButton(R.string.button_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                }
                            }).setCancelable(false).setTitle("提示").show();
                    return;
                }
                
        
                // mFeedDisplay must be set before initBottomView, which reads is_liked and
                // is_collect to set the check boxes.
                mFeedDisplay = feedDisplay;
                initBottomView();
                
                updateLikeAndCollectTv();
                reqComments();
                

            }

            @Override
            public int getRequestId()
            {
                // Returns 0 as the request id for this observer, as the other observers in this
                // class do.
                return 0;
            }            
        });
    }

    
    /**
     * Inflates the bottom bar with like, collect and comment controls, sets their state from
     * mFeedDisplay and hands it to the web view builder.
     */
    public void initBottomView() {
    	
        replyDialog = new AssessInutDialog(InformationDetailActivity.this);
        sendDialog = new AssessInutDialog(InformationDetailActivity.this);

        View layout_asses = getLayoutInflater().inflate(R.layout.works_preview_input_assess_layout, null, false);

        mLikedTitle = (TextView) layout_asses.findViewById(R.id.text_like_count);
        mCollectTitle = (TextView) layout_asses.findViewById(R.id.text_collection_count);
        layout_asses.setVisibility(View.VISIBLE);
        
        LinearLayout bottomBar = (LinearLayout) layout_asses.findViewById(R.id.layout_bottom_bar);
        bottomBar.setClickable(true);
        
        CheckBox likebox = (CheckBox)layout_asses.findViewById(R.id.checkbox_bottom_like_count);
        likebox.setOnCheckedChangeListener(mCheckedChangeListener);
        // setChecked fires mCheckedChangeListener, but the box is not pressed, so the listener
        // returns without sending a request.
        likebox.setChecked(mFeedDisplay.is_liked == 1);
            
        TextView commentTips = (TextView)layout_asses.findViewById(R.id.text_comment_tips);
        commentTips.setClickable(true);
        commentTips.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                // the comment list may not have been loaded yet
                if (mFeedCmtList != null)
                    mFeedDisplay.cmt_cnt = mFeedCmtList.total_cnt;
                sendDialog.setFeedDisplay(mFeedDisplay);
                sendDialog.show();
            }
        });
        
        CheckBox collectbox = (CheckBox)layout_asses.findViewById(R.id.checkbox_bottom_collection_count);
        collectbox.setOnCheckedChangeListener(mCheckedChangeListener);
        collectbox.setChecked(mFeedDisplay.is_collect == 1);

        CircleImageView imageViewUser = (CircleImageView) layout_asses.findViewById(R.id.image_comment_user_avatar);
        // The avatar shown is the current user's, taken from UserInfoManager, not the feed
        // author's.
        String figureurl = UserInfoManager.getInstance().getUserInfo().figureurl;
        Glide.with(this).load(figureurl).apply(GlideUtils.getAvatarRequestOptions()).into(imageViewUser);
        
        // Placement of the bar is left to the builder; it is only built once the feed display has
        // loaded.
        webViewBuilder.addBottomView(layout_asses);

    }
    
    /**
     * Shared by both bottom check boxes and routed by view id to the like or collect handler.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // With the feed loaded, a change that did not come from a touch, such as the restore
            // in initBottomView, returns here and sends nothing.
            if (!(buttonView.isPressed() || mFeedDisplay == null))
            {
                return;
            }        
            
            switch (buttonView.getId())
            {
                case R.id.checkbox_bottom_like_count:
                    onLikeCountCheckedChanged(isChecked);                    
                    break;
                case R.id.checkbox_bottom_collection_count:
                    onCollectionCountCheckedChanged(isChecked);
                    break;
                default:
                    break;
            }
        }
    };    

    
    /**
     * Moves the local collect count by one, clamps it at zero, then shows the number or hides the
     * label; for example a count of 1 decreased gives 0, so the text is cleared and the label
     * hidden.
     */
    protected void updateCollectionCount(boolean increase)
    {
        if(mFeedDisplay==null)
            return;

        if (increase)
            mFeedDisplay.collect_cnt += 1;
        else
            mFeedDisplay.collect_cnt -= 1;
        if(mFeedDisplay.collect_cnt < 0)
            mFeedDisplay.collect_cnt = 0;
        
        if (mFeedDisplay.collect_cnt > 0)
        {
            mCollectTitle.setVisibility(View.VISIBLE);
            mCollectTitle.setText(String.valueOf(mFeedDisplay.collect_cnt));
        }
        else
        {
            mCollectTitle.setText("");
            mCollectTitle.setVisibility(View.GONE);
        }
    }
    
    /**
     * Same steps as updateCollectionCount for like_cnt and mLikedTitle; a count of 0 increased
     * gives 1 and makes the label visible with "1".
     */
    protected void updateLikeCount(boolean increase)
    {
        if(mFeedDisplay==null)
            return;
                
        if (increase)
            mFeedDisplay.like_cnt += 1;
        else
            mFeedDisplay.like_cnt -= 1;
        
        if(mFeedDisplay.like_cnt < 0)
            mFeedDisplay.like_cnt = 0;
        
        if (mFeedDisplay.like_cnt > 0)
        {
            mLikedTitle.setText(String.valueOf(mFeedDisplay.like_cnt));
            mLikedTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            mLikedTitle.setText("");
            mLikedTitle.setVisibility(View.GONE);
        }
    }
    
    /**
     * Runs on the main thread because it edits views. Type 1 adds a like, 2 removes one, 3 adds a
     * collect, 4 removes one, 5 inserts a new comment and 6 removes a deleted comment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCount(WorkEvent event)
    {
        // Only events for the work shown here change the counts and comments; the grid update at
        // the end runs for any work id.
        if (mFeedDisplay != null && mFeedDisplay.id.equals(event.workId))
        {
            if (event.type == 1 || event.type == 2)
            {
                updateLikeCount(event.type==1);
            }
            else if (event.type == 3 || event.type==4)
            {
                updateCollectionCount(event.type==3);
            }
            else if (event.type == 5)
            {
                // Raising the cap lets the new comment show at the top without pushing an existing
                // row out; with 3 rows shown a new comment gives a cap of 4 and 4 rows.
                mMaxComments += 1;
                // The comment list is still null if its request failed or has not replied, so an
                // empty one is built to hold the new comment.
                if(mFeedCmtList==null)
                {
                    mFeedCmtList = new GetFeedCmtListRsp();
                    mFeedCmtList.cmt_id = new ArrayList<String>();
                    mFeedCmtList.cmt_content = new HashMap<String, CmtDisplay>();
                }
                
                mFeedCmtList.total_cnt = event.commentCount;
                // Inserted at index 0 so the newest comment is rendered first.
                mFeedCmtList.cmt_id.add(0, event.commentDisplay.id);
                mFeedCmtList.cmt_content.put(event.commentDisplay.id, event.commentDisplay);
                
                updateComments();
            }
            else if (event.type == 6)
            {
                if (mFeedCmtList == null)
                    return;

                // Only the first mMaxComments ids, the rendered ones, are searched; going from the
                // end down means a removal does not shift an index still to be checked.
                for (int i = mMaxComments - 1; i >= 0; i--)
                {
                    if (i >= mFeedCmtList.cmt_id.size())
                        continue;

                    if (mFeedCmtList.cmt_id.get(i).equals(event.commentId))
                    {
                        mFeedCmtList.cmt_id.remove(i);
                        
                        // The cap drops back with each deletion but stays at least 3, the size of
                        // the first page.
                        if(mMaxComments > 3)
                            mMaxComments -= 1;
                    }
                }
                
                // The content map keeps the deleted entry; only the id list controls which rows
                // are drawn.
                mFeedCmtList.total_cnt = event.commentCount;

                updateComments();

            }
        }

        // Like changes also update the matching card in the recommendation grid, whichever work
        // they are for.
        if(event.type == 1 || event.type == 2)
        {
            userWorkAdapter.updateLikeCount(event.workId, event.type==1, mRecyclerViewLayoutManager);
        }
    }

    /**
     * Uses code 1 when checked and 2 when not, the same codes onUpdateCount reads from WorkEvent
     * for raising and lowering the like count.
     */
    protected void onLikeCountCheckedChanged(boolean checked)
    {
        int interactFeedType = checked ? 1 : 2;
        FeedOperationUtils.InteractWithFeed(this, interactFeedType, mFeedDisplay.id, mUiTimeStamp);
    }
    
    /**
     * Collect uses codes 3 and 4, matching the collect branch of onUpdateCount.
     */
    protected void onCollectionCountCheckedChanged(boolean checked)
    {
        int interactFeedType = checked ? 3 : 4;
        FeedOperationUtils.InteractWithFeed(this, interactFeedType, mFeedDisplay.id, mUiTimeStamp);
    }

    /**
     * Sets up the two-column vertical staggered grid and its adapter, with a loading view for
     * paging and this activity as the load-more listener.
     */
    public void initAssessLayout()
    {
        mRecyclerViewLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerViewLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);        
        webViewBuilder.mRecyclerView.setLayoutManager(mRecyclerViewLayoutManager);

        userWorkAdapter = new UserWorkAdapter(this, 101);
        userWorkAdapter.addLoadingView((new CommonLoadingMoreView(this)));
        userWorkAdapter.setOnLoadMoreListener(this);
        webViewBuilder.mRecyclerView.setAdapter(userWorkAdapter);

    }

    /**
     * Builds the header: the web view on top, then the comment area with a link to all comments,
     * hidden until updateComments finds comments.
     */
    private void initHeaderLayout()
    {
        headLayout = LayoutInflater.from(this).inflate(R.layout.information_head_layout, null);
        mLayoutComment = (LinearLayout) headLayout.findViewById(R.id.layout_comment);
        mLayoutCommentItems = (LinearLayout) headLayout.findViewById(R.id.layout_comment_items);
        mTextWathcAllComments = (TextView) headLayout.findViewById(R.id.text_watch_all_comments);
        mTextWathcAllComments.setVisibility(View.GONE);
        mAssessTitle = (TextView) headLayout.findViewById(R.id.assess_title);
        mRecommendTitle = (TextView) headLayout.findViewById(R.id.layout_recommend);
        mTextWathcAllComments.setClickable(true);
        mTextWathcAllComments.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                gotoAssessDialog();
            }
        });
        
        LinearLayout webViewLayout = (LinearLayout)headLayout.findViewById(R.id.web_view);
        // touchWebView must already exist here, which is why initWebViewControler runs first in
        // onCreate.
        webViewLayout.addView(touchWebView);
        
        // As an adapter header, the page and the comments scroll together with the recommendation
        // grid below.
        userWorkAdapter.addHeaderView(headLayout);
    }


	/**
	 * Shows the server counts as they are, unlike updateLikeCount and updateCollectionCount, which
	 * change the count first.
	 */
	private void updateLikeAndCollectTv() {
		if (mFeedDisplay != null) {
			if (mFeedDisplay.like_cnt > 0) {
				mLikedTitle.setText(String.valueOf(mFeedDisplay.like_cnt));
				mLikedTitle.setVisibility(View.VISIBLE);
			} else
				mLikedTitle.setVisibility(View.GONE);

			if (mFeedDisplay.collect_cnt > 0) {
				mCollectTitle.setText(String.valueOf(mFeedDisplay.collect_cnt));
				mCollectTitle.setVisibility(View.VISIBLE);
			} else
				mCollectTitle.setVisibility(View.GONE);

		}
	}

    /**
     * Comment ids in display order plus a map of their content; null until reqComments succeeds or
     * a new-comment event builds it.
     */
    private GetFeedCmtListRsp mFeedCmtList;

    /**
     * Rebuilds the comment preview from mFeedCmtList, drawing at most mMaxComments rows and wiring
     * delete, reply, like and profile actions for each.
     */
    protected void updateComments()
    {
        if(mFeedDisplay==null)
            return;
        
        // The link label includes total_cnt, the comment count of the whole feed, not the number
        // of rows shown.
        mTextWathcAllComments.setText("查看全部" + mFeedCmtList.total_cnt + "条评论");

        // With no ids the section title and link are hidden, though the section itself is still
        // made visible at the end.
        if (mFeedCmtList.cmt_id.size() <= 0)
        
        {
            mAssessTitle.setVisibility(View.GONE);
            mTextWathcAllComments.setVisibility(View.GONE);
        }
        else
        {
            mAssessTitle.setVisibility(View.VISIBLE);
            mTextWathcAllComments.setVisibility(View.VISIBLE);
        }

        // Clearing first keeps repeated calls from stacking duplicate rows.
        mLayoutCommentItems.removeAllViews();
        // Both limits apply: with 5 ids and a cap of 3 only 3 rows are drawn, and with 2 ids only
        // 2.
        for (int i = 0; i < mMaxComments && i < mFeedCmtList.cmt_id.size(); i++)
        {
            View view_assess = LayoutInflater.from(this).inflate(R.layout.assess_item_layout, null, false);
            view_assess.setTag(mFeedCmtList.cmt_id.get(i));
            final ImageView assessUserHead = (ImageView) view_assess.findViewById(R.id.assess_user_icon);
            TextView assessNick = (TextView) view_assess.findViewById(R.id.assess_user_nick);
            TextView assessTime = (TextView) view_assess.findViewById(R.id.assess_time);
            TextView assessContent = (TextView) view_assess.findViewById(R.id.user_assess_content);
            TextView refAssessContent = (TextView) view_assess.findViewById(R.id.ref_assess_content);
            LinearLayout assessLikeLayout = (LinearLayout) view_assess.findViewById(R.id.assess_like_layout);

            String cmtId = mFeedCmtList.cmt_id.get(i);
            // An id with no content entry leaves cmtDisplay null, and such a row is never added to
            // the layout.
            final CmtDisplay cmtDisplay = mFeedCmtList.cmt_content.get(cmtId);
            ImageView iv_shenping = (ImageView) view_assess.findViewById(R.id.shenpin_iv);
            if (cmtDisplay != null) {
                // The badge icon shows when the comment has any badge.
                if (cmtDisplay.badge_list != null && cmtDisplay.badge_list.size() > 0) {
                    iv_shenping.setVisibility(View.VISIBLE);
                }else{
                    iv_shenping.setVisibility(View.GONE);
                }
                        
                assessNick.setText(cmtDisplay.author_name);
                assessTime.setText(cmtDisplay.time);
                assessContent.setText(cmtDisplay.content);
                Glide.with(this).load(cmtDisplay.avatar_url).apply(GlideUtils.getAvatarRequestOptions(R.drawable.avatar_default, R.drawable.avatar_default)).into(assessUserHead);

                // The quoted comment is looked up in the same cmt_content map; without it (a reply
                // to a comment not loaded here, or deleted) no quote is shown.
                String ref_id = cmtDisplay.ref_id;
                CmtDisplay refDisplay = TextUtils.isEmpty(ref_id) ? null : mFeedCmtList.cmt_content.get(ref_id);
                if(refDisplay != null)
                {                    
                	refAssessContent.setText("@" + refDisplay.author_name + " : " + refDisplay.content);
                	refAssessContent.setVisibility(View.VISIBLE);
                }
                else
                {
                	refAssessContent.setVisibility(View.GONE);
                }
                view_assess.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v)
                    {
                        // The current account's own comments open a sheet with a delete button;
                        // anyone else's open the reply dialog.
                        if(cmtDisplay.author_id.equals(FashionStyleApp.getAppRuntime().getAccountManager().getAccount()))
                        {
                            final ActionSheet as = ActionSheet.create(InformationDetailActivity.this);
                            as.addCancelButton(R.string.button_cancel);
                            as.addButton(R.string.content_desc_delete);
                            as.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
                                
                                @Override
                                public void OnClick(View button, int index)
                                {

                                    DeleteCmtReq req = new DeleteCmtReq();
                                    req.cmt_id = cmtDisplay.id;
                                    // After a successful delete the total is lowered locally and a
                                    // type 6 WorkEvent is posted; onUpdateCount then removes the
                                    // id and redraws, so the row is not removed here directly.
                                    SSOManager.getInstance().sendRequest("srf_proxy", "Style.CommentServer.CommentObj", "DeleteCmt", req, null, new UIObserver() {

                                        @Override
                                        public void notifyUi(JceStruct response, WNSExt ext, Object userData)
                                        {
                                            if(ext.ret_code!=0)
                                                return;
                                            
                                            if(!(response instanceof DeleteCmtReq))
                                                return;
                                            
                                            DeleteCmtReq rsp_2 = (DeleteCmtReq)response;
                                            mFeedCmtList.total_cnt -= 1;
                                            QQToast.makeText(InformationDetailActivity.this, R.string.assess_delete_success, Toast.LENGTH_SHORT).show();
                                            WorkEvent myEvent = new WorkEvent(6, mFeedDisplay.id, 0L, mFeedCmtList.total_cnt, rsp_2.cmt_id);
                                            EventBus.getDefault().post(myEvent);
                                        }

                                        @Override
                                        public int getRequestId()
                                        {
                                            return 0;
                                        }
                                    });
                                    
                                    as.dismiss();
                                }
                            });
                            as.show();

                        }
                        else
                        {
                            replayAssess(cmtDisplay);
                        }

                    }
                });
                updateCommentLikes(assessLikeLayout, cmtDisplay);
                // The position is captured so the like handler reads the comment at this index
                // when clicked, not a copy taken when the row was built.
                final int position = i;
                assessLikeLayout.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(final View v)
                    {
                        final LikeCmtReq req = new LikeCmtReq();
                        final CmtDisplay display = mFeedCmtList.cmt_content.get(mFeedCmtList.cmt_id.get(position));
                        req.cmt_id = mFeedCmtList.cmt_id.get(position);
                        // The like is toggled locally before the request is sent, and a failed
                        // reply turns it back. like_cnt is floored at 0 when un-liking.
                        if(display.is_liked==0)
                            display.like_cnt += 1;
                        else
                        {
                            display.like_cnt -= 1;
                            if(display.like_cnt < 0) display.like_cnt = 0;
                                    
                        }

                        // The request carries the new state; for example is_liked 0 with 4 likes
                        // becomes is_liked 1 with 5 likes, and like is sent as 1.
                        req.like = display.is_liked==0 ? 1:0;
                        display.is_liked = req.like;
                        updateCommentLikes(v, display);
                        SSOManager.getInstance().sendRequest("srf_proxy", "Style.CommentServer.CommentObj", "LikeCmt", req, LikeCmtRsp.class, new UIObserver() {
                            @Override
                            public void notifyUi(JceStruct request, WNSExt wnsExt, Object rsp)
                            {
                                // The row is redrawn only when undoCommentLike returns true, and a
                                // reply with ret_code 0 leaves the local state as it is.
                                if(wnsExt.ret_code != 0 && FeedOperationUtils.undoCommentLike(display, req))
                                {
                                    updateCommentLikes(v, display);
                                }
                            }

                            @Override
                            public int getRequestId()
                            {
                                return 0;
                            }
                        });
                    }
                });
                
                assessUserHead.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent =  new Intent(InformationDetailActivity.this, PersonalPageActivity.class);
                        intent.putExtra("user_uid", cmtDisplay.author_id);
                        startActivity(intent);
                    }
                });
                
                // Text width left for the row is the screen width minus 76 dp and 81 dp; the
                // nickname also loses the width of the time text beside it.
                int work_width = (int) (OSUtils.getWidth() - Utils.dp2Px(InformationDetailActivity.this, 76) - Utils.dp2Px(this, 81));
                assessNick.setMaxWidth((int) (work_width - Utils.getTextWidth(this, assessTime)));
                assessContent.setMaxWidth(work_width);
                refAssessContent.setMaxWidth(work_width);
                mLayoutCommentItems.addView(view_assess);

            }
        }
        
        // Shown after every rebuild, including when there are no rows, where only the title and
        // link are hidden.
        mLayoutComment.setVisibility(View.VISIBLE);


    }
    
    /**
     * The feed must be set on the dialog before it is shown, and replayAssess then points it at
     * the comment being answered.
     */
    private void replayAssess(CmtDisplay cmtDisplay)
    {
        replyDialog.setFeedDisplay(mFeedDisplay);
        replyDialog.show();
        replyDialog.replayAssess(cmtDisplay);
    }
    
    /**
     * A new dialog is created on each click.
     */
    public void gotoAssessDialog()
    {
        AssessDialog diaAssess = new AssessDialog(InformationDetailActivity.this);
        diaAssess.setFeedDisplay(mFeedDisplay);
        diaAssess.show();
    }
    
    /**
     * parent is the like layout of one row; the count is hidden at 0 and the icon follows
     * is_liked.
     */
    protected void updateCommentLikes(View parent, CmtDisplay cmtDisplay) {
        ImageView likesIcon = (ImageView) parent.findViewById(R.id.assess_like_icon);
        TextView likeCount = (TextView) parent.findViewById(R.id.assess_like_count);
        if(cmtDisplay.like_cnt == 0)
            likeCount.setVisibility(View.GONE);
        else
            likeCount.setVisibility(View.VISIBLE);
        
        likeCount.setText(cmtDisplay.like_cnt + "");

        if (cmtDisplay.is_liked == 0) {
            likesIcon.setImageResource(R.drawable.assess_no_like_icon);
        } else {
            likesIcon.setImageResource(R.drawable.assess_like_icon);
        }
    }
    
    /**
     * Asks for the first three comments from index 0, matching the initial mMaxComments of 3.
     */
    public void reqComments()
    {
        GetFeedCmtListReq req = new GetFeedCmtListReq();
        req.feed_id = feed_id;
        req.index = 0;
        req.count = 3;
        SSOManager.getInstance().sendRequest("srf_proxy", "Style.CommentServer.CommentObj", "GetFeedCmtList", req, GetFeedCmtListRsp.class, new UIObserver() {

            @Override
            public void notifyUi(JceStruct response, WNSExt ext, Object userData)
            {
                if (isFinishing())
                {
                    return;
                }
                if (ext.ret_code == 0 && userData != null)
                {
                    mFeedCmtList = (GetFeedCmtListRsp) userData;
                    updateComments();
                    
                }
                // Recommendations are requested whatever the comment reply was, so a failed
                // comment load does not leave the grid empty.
                reqFeedPreviewList();

            }

            @Override
            public int getRequestId()
            {
                return 0;
            }
            
        });
    }
    
    /**
     * pageNo is the index of the next page, set from next_index of each reply; pageSize is the
     * page length asked for.
     */
    private int pageNo = 0;
    private int pageSize = 20;
    private void reqFeedPreviewList() {
        GetFeedPreviewListReq req = new GetFeedPreviewListReq();
        req.target_id = feed_id;
        req.index = pageNo;
        //相关推荐的type为6
        req.list_type = 6;
        req.count = pageSize;
        SSOManager.getInstance().sendRequest("srf_proxy", "Style.FeedOperationServer.FeedOperationObj", "GetFeedPreviewList", req, GetFeedPreviewListRsp.class, new UIObserver() {
            @Override
            public void notifyUi(JceStruct response, WNSExt ext, Object userData) {
                if (isFinishing())
                    return;
                if (ext.ret_code != 0 || userData == null)
                    return;
                GetFeedPreviewListRsp rsp = (GetFeedPreviewListRsp) userData;
                // On the first page an empty list returns early, leaving the recommendation title
                // hidden and pageNo and total unchanged.
                if (pageNo == 0) {
                    if (rsp.feed_list == null || rsp.feed_list.size() <= 0)
                        return;
                    else
                        mRecommendTitle.setVisibility(View.VISIBLE);
                }
                pageNo = rsp.next_index;
                total = rsp.total_cnt;
                // The reply list is handed to the adapter after each page, then reset is called on
                // it.
                userWorkAdapter.setData(rsp.feed_list);
                userWorkAdapter.reset();
            }

            @Override
            public int getRequestId() {
                return 0;
            }
        });
    }
    
    /**
     * The status bar is drawn white on this full-screen activity.
     */
    @Override
    public int getStatuBarColor()
    {
        return Color.WHITE;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cookie syncing and the web view builder follow the activity's resume and pause.
        CookieSyncManager.getInstance().startSync();
        if(webViewBuilder != null)
            webViewBuilder.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
        if(webViewBuilder != null)
            webViewBuilder.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        // Posts the read event with the time summed so far; readTime holds whole seconds from
        // finished onStart/onStop pairs.
        super.onDestroy();
        if(webViewBuilder != null)
            webViewBuilder.onDestroy();
        
        ReadEventItem collectEvent = getCollectEventItem();
        collectEvent.read_time = readTime;
        collectEvent.from_type = getFromTypeByReadEvent(mFromFeedType);
        EventBus.getDefault().post(collectEvent);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Maps the opening source to the read-event source: 1 gives 3, 2 gives 4, 0 gives 1, and any
     * other value passes through, so 7 stays 7.
     */
    private int getFromTypeByReadEvent(int fromFeedType)
    {
        int fromType;
        if (fromFeedType == 1)
        {
            fromType = 3;
        }
        else if (fromFeedType == 2)
        {
            fromType = 4;
        }
        else if (fromFeedType == 0){
            fromType = 1;
        }else{
            fromType = fromFeedType;
        }
        return fromType;
    }

    /**
     * Builds the read event once, with type 202 and the loaded feed's id, falling back to the
     * intent's feed id.
     */
    private ReadEventItem getCollectEventItem()
    {
        if (collectEventItem == null)
        {
            collectEventItem = new ReadEventItem();
            collectEventItem.type = 202;
            // the feed display is missing when the work was deleted or never loaded
            collectEventItem.id = mFeedDisplay != null ? mFeedDisplay.id : feed_id;
        }
        return collectEventItem;
    }

    @Override
    public void onLoadMore()
    {
        if (userWorkAdapter.getItemCount() < total)
        {
            reqFeedPreviewList();
        }
        else
        {
            // Marks the adapter as fully loaded, after which a footer inflated against the
            // recycler view is added below the grid.
            userWorkAdapter.setLoadAll(true);
            View footer = LayoutInflater.from(this).inflate(R.layout.common_footer_layout, webViewBuilder.mRecyclerView, false);
            userWorkAdapter.addFooterView(footer);
        }
    }
}
