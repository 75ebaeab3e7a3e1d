package com.tencent.webview;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.tencent.common.log.QLog;

import java.util.ArrayDeque;

/**
 * The app's WebView: runs JavaScript from any thread and keeps the last pages it was sent to as
 * context for logs.
 */
public class CustomWebView extends WebView {

    private static final String TAG = "CustomWebView";
    private static final int CONTEXT_LOG_SIZE = 10;
    private static final ArrayDeque<String> sContextLog = new ArrayDeque<>();

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Remembers url among the last pages visited (the oldest drops out) and logs it. */
    public static void addContextLog(String url) {
        synchronized (sContextLog) {
            if (sContextLog.size() >= CONTEXT_LOG_SIZE) {
                sContextLog.pollFirst();
            }
            sContextLog.addLast(url);
        }
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "context url: " + url);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http")) {
            addContextLog(WebViewUtils.filterKeyForLog(url));
        }
        super.loadUrl(url);
    }

    /** Loads url as the plain WebView does, without the checks of loadUrl. */
    public void loadUrlOriginal(String url) {
        super.loadUrl(url);
    }

    /** Runs the script in the page, on the main thread. */
    public void callJs(final String script) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callJs(script);
                }
            });
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            super.loadUrl("javascript:" + script);
        }
    }

    /** Calls the page function func with params, each already a JavaScript expression. */
    public void callJs(String func, String... params) {
        StringBuilder sb = new StringBuilder(func).append('(');
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(params[i]);
            }
        }
        callJs(sb.append(");").toString());
    }
}
