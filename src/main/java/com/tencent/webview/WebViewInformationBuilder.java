package com.tencent.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.seenew.R;
import com.tencent.seenew.activity.InformationDetailActivity;
import com.tencent.seenew.dialog.ShareDialog;
import com.tencent.seenew.dialog.ShareLinkDialog;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;

/**
 * The article page: a title bar (back, and share once the activity has loaded the article's work),
 * a list (mRecyclerView) whose header the activity fills with the web view and its own blocks, and
 * a bar at the bottom for the activity's view (addBottomView). The web view is made here but
 * placed by the activity.
 */
public class WebViewInformationBuilder extends WebViewBaseBuilder {

    public RecyclerView mRecyclerView;
    protected ViewGroup mBottomContainer;

    public WebViewInformationBuilder(Context context, Activity inActivity, Intent intent) {
        super(context, inActivity, intent);
    }

    @Override
    protected void buildLayout() {
        mInActivity.setContentView(R.layout.webview_information_layout);
        buildTitleBar();
        mTitleBar.setRightText(R.string.information_share);
        mTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDisplay feed = ((InformationDetailActivity) mInActivity).mFeedDisplay;
                if (feed != null) {
                    ShareLinkDialog dialog = new ShareLinkDialog(mInActivity);
                    dialog.setShareData(ShareDialog.SHARE_FEEDS, feed);
                    dialog.show();
                }
            }
        });
        mRecyclerView = (RecyclerView) mInActivity.findViewById(R.id.webview_list);
        mBottomContainer = (ViewGroup) mInActivity.findViewById(R.id.webview_bottom);
        buildProgressBar();
    }

    @Override
    protected void buildWebView() {
        mWebview = new TouchWebView(mContext);
    }

    /** Shows view as the page's bottom bar, in place of any earlier one. */
    public void addBottomView(View view) {
        mBottomContainer.removeAllViews();
        mBottomContainer.addView(view);
        mBottomContainer.setVisibility(View.VISIBLE);
    }
}
