package com.tencent.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.seenew.R;

/**
 * The article page: a list (mRecyclerView) whose header the activity fills with the web view and
 * its own blocks, and a bar at the bottom for the activity's view (addBottomView). The web view
 * is made here but placed by the activity.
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
