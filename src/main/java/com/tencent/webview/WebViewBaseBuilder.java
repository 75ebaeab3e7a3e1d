package com.tencent.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.seenew.R;
import com.tencent.view.ActionBar;

/**
 * Builds the in-app browser page of an activity: its layout (title bar, loading bar, web view)
 * and the web view's set-up. WebViewDirector runs the steps; the activity forwards its life
 * cycle and activity results (file choosers) here.
 */
public class WebViewBaseBuilder extends AbsWebView {

    public static final int REQUEST_CODE_FILE_CHOOSER = 0x101;

    protected Intent mIntent;
    protected ActionBar mTitleBar;

    public WebViewBaseBuilder(Context context, Activity inActivity, Intent intent) {
        super(context, inActivity);
        mIntent = intent;
    }

    /** The activity's layout: a title bar that closes the page, a loading bar over the web view. */
    protected void buildLayout() {
        mInActivity.setContentView(R.layout.webview_base_layout);
        buildTitleBar();
        buildProgressBar();
    }

    /** The layout's title bar, whose left button closes the page. */
    protected void buildTitleBar() {
        mTitleBar = (ActionBar) mInActivity.findViewById(R.id.action_bar);
        mTitleBar.setLeftTitle(R.string.webview_back);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInActivity.finish();
            }
        });
    }

    protected void buildProgressBar() {
        mLoadingProgressBar = (WebViewProgressBar) mInActivity.findViewById(R.id.webview_progress);
        mProgressBarController = new WebViewProgressBarController(mLoadingProgressBar);
    }

    /** Makes the web view and puts it in the layout. */
    protected void buildWebView() {
        mWebview = new TouchWebView(mContext);
        ViewGroup container = (ViewGroup) mInActivity.findViewById(R.id.webview_container);
        container.addView(mWebview, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        try {
            mInActivity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_CHOOSER);
            return true;
        } catch (RuntimeException e) {
            mUploadCallbackAboveL = null;
            return false;
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        mInActivity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_FILE_CHOOSER);
    }

    /**
     * The answer of a file chooser the page opened: the picked files go to the page, no data
     * means the choice was cancelled.
     */
    public void onActivityCallBack(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (mUploadCallbackAboveL != null) {
            Uri[] uris = null;
            ClipData clip = data == null ? null : data.getClipData();
            if (clip != null && clip.getItemCount() > 0) {
                uris = new Uri[clip.getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = clip.getItemAt(i).getUri();
                }
            } else if (uri != null) {
                uris = new Uri[]{uri};
            }
            mUploadCallbackAboveL.onReceiveValue(uris);
            mUploadCallbackAboveL = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }

    public void onResume() {
        doOnResume();
    }

    public void onPause() {
        doOnPause();
    }

    public void onDestroy() {
        doOnDestroy();
    }
}
