package com.tencent.webview;

import android.content.Intent;
import android.os.Bundle;

/**
 * Runs a builder's steps in order: layout, web view, the web view's settings and bridge.
 */
public class WebViewDirector {

    private final WebViewBaseBuilder mBuilder;

    public WebViewDirector(WebViewBaseBuilder builder) {
        mBuilder = builder;
    }

    public void construct(Bundle savedInstanceState, Intent intent) {
        mBuilder.doOnCreate(intent);
        mBuilder.buildLayout();
        mBuilder.buildWebView();
        mBuilder.buildBaseWebView();
        mBuilder.onWebViewReady();
    }
}
