/*
 * Shows a web page. onCreate builds the web view through WebViewBaseBuilder and WebViewDirector,
 * then loads the "url" extra. The activity's resume, pause, result and destroy calls are passed on
 * to the builder. Cookie syncing starts on resume and stops on pause, and page load errors are
 * only logged.
 */
package com.tencent.seenew.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.tencent.common.log.QLog;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.webview.CustomWebView;
import com.tencent.webview.WebViewBaseBuilder;
import com.tencent.webview.WebViewDirector;

/**
 * 网页预览界面
 */
public class BrowserActivity extends BaseTitleBarActivity {

    private static final String TAG = "BrowserActivity";

    public FeedDisplay mFeedDisplay;

    private  CustomWebView touchWebView;

    private WebViewBaseBuilder webViewBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // The web view must exist before loadUrl below, and touchWebView is assigned only inside
        // this call.
        initWebViewControler(savedInstanceState);

        String url = intent.getStringExtra("url");
        mFeedDisplay = (FeedDisplay) intent.getSerializableExtra("FeedDisplay");
        if (QLog.isColorLevel()){
            QLog.d(TAG,2,"url = "+url);
        }

        touchWebView.loadUrl(url);

    }

    private void initWebViewControler(Bundle savedInstanceState ){
        // The builder receives this activity as both of its first two arguments, plus the launch
        // intent; this override handles load errors by logging them.
        webViewBuilder = new WebViewBaseBuilder(this,this,getIntent()){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (QLog.isColorLevel()) {
                    QLog.i("WebViewBaseBuilder",2,"onReceivedError code = " + errorCode +" desc = "+
                            description +" failurl = "+failingUrl);

                }
            }
        };

        WebViewDirector webViewDirector = new WebViewDirector(webViewBuilder);
        webViewDirector.construct(savedInstanceState,getIntent());
        // Read after construct, so touchWebView is the view the director built for this
        // savedInstanceState and intent.
        touchWebView = webViewBuilder.getWebView();
    }

    @Override
    public int getStatuBarColor() {
        return Color.WHITE;
    }


    @Override
    protected void onResume() {
        super.onResume();
        android.webkit.CookieSyncManager.getInstance().startSync();
        if (null != webViewBuilder) {
            webViewBuilder.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        android.webkit.CookieSyncManager.getInstance().stopSync();
        if (null != webViewBuilder) {
            webViewBuilder.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result data is passed on; requestCode and resultCode are not looked at here.
        webViewBuilder.onActivityCallBack(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != webViewBuilder) {
            webViewBuilder.onDestroy();
        }
    }
}
