/*
 * Base for screens that host a TouchWebView. It configures the view's settings, cookies and
 * JavaScript bridge, installs its own WebViewClient and WebChromeClient, and turns their callbacks
 * into overridable hooks that do nothing or take a default action. A subclass assigns mWebview and
 * then calls buildBaseWebView, which builds the plugin engine before applying the settings and
 * binding the clients. Each page start records the page host in mPageHost. onJsEvent forwards to
 * the plugin engine only while that host is COOKIE_DOMAIN or one of its subdomains. The doOn
 * methods pass activity lifecycle to the view and tear it down on destroy.
 */
package com.tencent.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.tencent.common.log.QLog;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.jsapi.core.JSCore;
import com.tencent.seenew.jsapi.core.JsEventInterface;
import com.tencent.seenew.jsapi.plugins.UiApiPlugin;
import com.tencent.seenew.jsapi.plugins.WebViewPlugin;
import com.tencent.seenew.jsapi.plugins.WebViewPluginEngine;
import com.tencent.seenew.managers.AccountManager;

import java.util.ArrayList;

public abstract class AbsWebView implements JsEventInterface {

    /**
     * Instance lock guarding the one-time creation of mPluginEngine in initPluginEngine.
     */
    private final Object sInitEngineLock = new Object();

    /**
     * Host that receives the account cookies, and the only host family whose pages get their
     * events passed on by onJsEvent.
     */
    protected final String COOKIE_DOMAIN = "webapp.example";

    public static final String TAG = "AbsWebView";

    protected Context mContext;

    protected Activity mInActivity;

    public TouchWebView mWebview;

    protected WebViewPluginEngine mPluginEngine;

    /**
     * Refilled by bindBaseJavaScript and handed to WebViewPluginEngine when the engine is created.
     */
    public ArrayList<WebViewPlugin> mPluginList = null;

    public String mUrl;

    // Host of the page that last started; only pages of COOKIE_DOMAIN reach the plugins.
    private volatile String mPageHost;

    /**
     * Wall-clock time of the first page start only; later starts leave it unchanged.
     */
    public long mStartLoadUrlMilliTimeStamp;

    public WebViewProgressBar mLoadingProgressBar;

    public WebViewProgressBarController mProgressBarController;

    /**
     * Stays -1 until shouldOverrideUrlLoading sees a navigation it treats as a redirect; then it
     * holds the time and URL of the latest such navigation.
     */
    public long mRedirect302Time = -1l;
    public String mRedirect302Url = "";

    /**
     * Stays true until the first http or https navigation passes through shouldOverrideUrlLoading,
     * which also stamps mTimeBeforeLoadUrl.
     */
    public boolean mPerfFirstLoadTag = true;
    public long mTimeBeforeLoadUrl = 0;

    /**
     * Separates the first onPageStarted, which records the start time, from later ones, which
     * reset the progress controller.
     */
    public boolean mIsFirstOnPageStart = true;

    private WebViewClient mWebViewClient;
    /**
     * Created once by bindWebChromeClient and reused if the client is bound again; doOnDestroy
     * clears its dialogs.
     */
    private CustomWebChromeClient mChromeClient;

    /**
     * Upload callbacks are stored by the chrome client before the file-chooser hooks run, so a
     * subclass can complete them after the user picks a file.
     */
    protected ValueCallback<Uri> mUploadMessage;
    protected ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Optional bar toggled by showProgressBar; the chrome client hides it when progress reaches
     * 100.
     */
    protected ProgressBar mLoadProgress;

    public static final String WEBP_DECODER_VERSION_OF_X5 = " WebP/0.3.0";

    public AbsWebView(Context context, Activity inActivity) {
        this.mContext = context;
        this.mInActivity = inActivity;
    }

    public void showProgressBar(boolean flag)
    {
        if (mLoadProgress != null) {
            mLoadProgress.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    protected final void doOnCreate(Intent intent) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "doOnCreate");
        }
    }

    /**
     * Forwards activity resume to the view and does nothing before mWebview is set.
     */
    protected final void doOnResume() {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "doOnResume");
        }
        if (mWebview != null) {
            mWebview.onResume();
        }
    }

    protected final void doOnPause() {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "doOnPause");
        }
        if (mWebview != null) {
            mWebview.onPause();
        }
    }

    protected final void doOnDestroy() {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "doOnDestroy");
        }
        if (mChromeClient != null) {
            mChromeClient.clearDialogs();
        }
        if (mWebview != null) {
            // The plugin engine is destroyed and dropped before the view it was built on, and only
            // when a view exists.
            if (mPluginEngine != null) {
                mPluginEngine.onDestroy();
                mPluginEngine = null;
            }

            // Errors from stopLoading are ignored so the rest of the teardown still runs.
            try {
                mWebview.stopLoading();
            } catch (Exception ignored) {
            }
            // Replaces the loaded page with a blank one and clears the view before destroy
            // releases it; the view must not be used afterwards.
            mWebview.loadUrlOriginal("about:blank");
            mWebview.clearView();
            mWebview.destroy();
        }
    }

    protected final void doOnBackPressed() {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "doOnBackPressed");
        }
        // Only logs the current URL; no back navigation happens here, and mWebview must already be
        // set.
        String str = mWebview.getUrl();
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "doOnBackPressed...url=" + str);
        }
    }

    public void refresh()
    {
        // Reloads the current page; requires mWebview to have been assigned.
        mWebview.reload();
    }

    public CustomWebView getWebView() {
        return mWebview;
    }

    public void initPluginEngine() {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "initPluginEngine");
        }

        // Checked again inside the lock so that, if two callers race, only the first builds the
        // list and the engine, and later calls do nothing.
        if (this.mPluginEngine == null) {
            synchronized (sInitEngineLock) {
                if (this.mPluginEngine == null) {
                    // 初始化webViewPlugin列表
                    bindBaseJavaScript();
                    // The engine receives the list just filled by bindBaseJavaScript, so that call
                    // has to come first.
                    this.mPluginEngine = new WebViewPluginEngine(mWebview, mInActivity, mPluginList);
                }
            }
        }
    }


    private void initWebView() {

        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "initWebView");
        }

        // init web view config
        WebSettings webSetting = mWebview.getSettings();
        String userAgentString = webSetting.getUserAgentString();
        // The user agent is built from the view's default one plus the subclass mark from
        // getUAMark, which is null unless overridden.
        webSetting.setUserAgentString(WebViewUtils.getWebViewUA(userAgentString, getUAMark(), false));

        // disable js密码保存功能和表单数据
        webSetting.setSavePassword(false);
        webSetting.setSaveFormData(false);

        // enable手势控制缩放
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= 17) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }

        PackageManager pm = mContext.getPackageManager();
        boolean supportsMultiTouch = false;
        try {
            // Zoom buttons are shown only on devices without multi-touch; if the feature lookup
            // throws, the flag stays false and the buttons appear.
            supportsMultiTouch = pm.hasSystemFeature("android.hardware.touchscreen.multitouch")
                    || pm.hasSystemFeature("android.hardware.faketouch.multitouch.distinct");
        } catch (RuntimeException e) {
        }
        webSetting.setDisplayZoomControls(!supportsMultiTouch);

        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowContentAccess(true);

        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheEnabled(true);

        // 每个进程使用独立的存储目录
        String processTag = "";
        // A process name with a colon suffix, such as app:web, gives the tag _web and the
        // directories database_web and appcache_web; a name without a colon, or a null name, gives
        // database and appcache.
        String process = FashionStyleApp.getAppRuntime().getAppUtils().getProcessName();
        if (process != null) {
            int index = process.lastIndexOf(':');
            if (index > -1) {
                processTag = "_" + process.substring(index + 1);
            }
        }
        webSetting.setDatabasePath(mContext.getApplicationContext()
                .getDir("database" + processTag, Context.MODE_PRIVATE).getPath());
        webSetting.setAppCachePath(mContext.getApplicationContext()
                .getDir("appcache" + processTag, Context.MODE_PRIVATE).getPath());

        if (Build.VERSION.SDK_INT >= 11) {
            // Removes the searchBoxJavaBridge_ interface on API 11 and later.
            mWebview.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        try {
            mWebview.requestFocus();
        } catch (Exception e) {

        }
        mWebview.setFocusableInTouchMode(true);
        // Downloads are only logged; nothing is fetched or opened.
        mWebview.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "start UniformDownloadActivity");
                }
            }
        });

        //cookie
        synCookies();
        // Cookies are written before the bridge is added; the bridge exposes a JSCore under the
        // name SeeNewJs and gives it this object as its JsEventInterface.
        mWebview.addJavascriptInterface(new JSCore(this), "SeeNewJs");
    }

    /**
     * Sets the current account id and token as the seenew_uid and seenew_token cookies for
     * COOKIE_DOMAIN and its subdomains, then flushes them through CookieSyncManager; any Throwable
     * is logged at color level and otherwise ignored.
     */
    public void synCookies() {
        try {
            CookieSyncManager.createInstance(mContext.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // sync cookies
            StringBuilder s = new StringBuilder();
            s.append(COOKIE_DOMAIN).append('/');
            cookieManager.setCookie(s.toString(),
                    "seenew_uid=" + AccountManager.getInstance().getAccount() + "; path=/; domain=.webapp.example;");
            cookieManager.setCookie(s.toString(),
                    "seenew_token=" + AccountManager.getInstance().getToken() + "; path=/; domain=.webapp.example;");
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "synCookies " + e.getMessage());
            }
        }
    }

    private void bindWebViewClient() {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "API level < 23" );
        }

        // Only the string overload of shouldInterceptRequest is overridden, and it routes every
        // request to doInterceptRequest.
        mWebViewClient = new WebViewClientImpl() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "old shouldInterceptRequest");
                }
                return doInterceptRequest(view,url);
            }
        };
        mWebview.setWebViewClient(mWebViewClient);
    }

    private void bindWebChromeClient() {

        // Built only once per instance, so repeated binds reinstall the same client.
        if (mChromeClient == null) {
            mChromeClient = new CustomWebChromeClient() {
                public void onProgressChanged(WebView view, int newProgress)
                {

                    if (QLog.isColorLevel()) {
                        QLog.d(TAG, 2, "onProgressChanged:" + newProgress);
                    }
                    // The first progress report moves the controller from status 0 to status 1;
                    // later reports leave it alone unless a page start has reset it to 0.
                    if (mProgressBarController != null && mProgressBarController.getCurStatus() == 0) {
                        mProgressBarController.enterStatus((byte) 1);
                    }

                    // At 100 the optional mLoadProgress bar is hidden; the controller is advanced
                    // separately, in onPageFinished.
                    if(newProgress == 100){
                        AbsWebView.this.showProgressBar(false);
                    }

                    AbsWebView.this.onProgressChanged(view, newProgress);
                }

                @SuppressLint("InlinedApi")
                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {

                    // The two-argument form passes a fixed orientation value of 10 to the shared
                    // handler.
                    showCustomView(view, 10, callback);
                }

                public void onShowCustomView(View view, int orientation, CustomViewCallback customViewCallback) {
                    showCustomView(view, orientation, customViewCallback);
                }

                private void showCustomView(View view, int orientation,
                                            CustomViewCallback customViewCallback) {
                    if (QLog.isColorLevel()) {
                        QLog.d(TAG, 2, "show custom view called");
                    }

                    AbsWebView.this.showCustomView(view, orientation, customViewCallback);
                }

                @Override
                public void onHideCustomView() {
                    if (QLog.isColorLevel()) {
                        QLog.d(TAG, 2, "hide custom view called");
                    }

                    AbsWebView.this.onHideCustomView();
                }

                @Override
                public View getVideoLoadingProgressView() {
                    return AbsWebView.this.getVideoLoadingProgressView();
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(
                        String origin, GeolocationPermissions.Callback callback) {
                    if (QLog.isColorLevel())
                        QLog.d(TAG, 2, "onGeolocationPermissionsShowPrompt:" + origin);

                    AbsWebView.this.onGeolocationPermissionsShowPrompt(origin, callback);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    AbsWebView.this.onReceivedTitle(view, title);
                }

                //扩展浏览器上传文件
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    AbsWebView.this.mUploadMessage = uploadMsg;

                    AbsWebView.this.openFileChooser(uploadMsg, acceptType, capture);
                }

                public boolean onShowFileChooser(
                        WebView webView, ValueCallback<Uri[]> filePathCallback,
                        FileChooserParams fileChooserParams) {
                    AbsWebView.this.mUploadCallbackAboveL = filePathCallback;

                    return AbsWebView.this.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return AbsWebView.this.onJsAlert(view, url, message, result);
                }
            };
        }
        mWebview.setWebChromeClient(mChromeClient);
    }

    /**
     * The methods below are extension points that do nothing or return a default; most are invoked
     * from the two client objects, so a subclass overrides only the ones it needs.
     */
    public void onWebViewReady() {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /**
     * The default false lets the WebView load the URL itself, because WebViewClientImpl returns
     * this hook's result.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    /**
     * The default confirms the alert at once and returns true, so the page continues without any
     * dialog.
     */
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        result.confirm();
        return true;
    }

    public void showCustomView(View view, int orientation,
                               WebChromeClient.CustomViewCallback customViewCallback) {
    }

    public void onHideCustomView() {
    }

    public View getVideoLoadingProgressView() {
        return null;
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    }

    //扩展浏览器上传文件
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }

    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }

    public Object onMiscCallBack(String url, Bundle args) {
        return null;
    }

    protected String getUAMark() {
        return null;
    }

    /**
     * Must run after mWebview is assigned, since every step uses it; the plugin engine comes
     * first, then settings, cookies and bridge, then the two clients.
     */
    protected final void buildBaseWebView()
    {

        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "buildBaseWebView");
        }

        // On API 21 and later, mixed content is set to compatibility mode before the rest of the
        // setup.
        if (Build.VERSION.SDK_INT >= 21) {
            android.webkit.WebSettings webSetting = mWebview.getSettings();
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        initPluginEngine();
        initWebView();
        bindWebViewClient();
        bindWebChromeClient();
    }

    @Override
    public String onJsEvent(String module, String event,
                            String param, String callbackId) {
        String host = mPageHost;
        // For a domain D, both D and m.D pass, while xD (no dot) and a null host, as after
        // about:blank, return without reaching the engine.
        if (host == null || !(host.equals(COOKIE_DOMAIN) || host.endsWith("." + COOKIE_DOMAIN))) {
            return "";
        }
        if (mPluginEngine != null)
            mPluginEngine.handleJsEvent(module, event, param, callbackId);
        else {
            if (QLog.isColorLevel())
                QLog.d(TAG, 2, "onJsEvent mPluginEngine is null");
        }

        // Returns an empty string whether or not the event was handled.
        return "";
    }

    protected final void bindBaseJavaScript() {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "bindBaseJavaScript");
        }

        // Reuses the existing list object when there is one, so any holder of it sees exactly one
        // UiApiPlugin afterwards.
        if (mPluginList == null) {
            mPluginList = new ArrayList<>();
        }else {
            mPluginList.clear();
        }

        mPluginList.add(new UiApiPlugin());

    }

    public boolean ismPerfFirstLoadTag() {
        return mPerfFirstLoadTag;
    }

    public void setmPerfFirstLoadTag(boolean mPerfFirstLoadTag) {
        this.mPerfFirstLoadTag = mPerfFirstLoadTag;
    }

    public long getmTimeBeforeLoadUrl() {
        return mTimeBeforeLoadUrl;
    }

    public void setmTimeBeforeLoadUrl(long mTimeBeforeLoadUrl) {
        this.mTimeBeforeLoadUrl = mTimeBeforeLoadUrl;
    }

    /**
     * Does its own bookkeeping for host, progress, timing and redirects, then forwards page, error
     * and navigation events to the outer hooks.
     */
    private class WebViewClientImpl extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "onPageStarted:" + url);
            }
            // The host is recorded before anything else, so JavaScript events from the new page
            // are judged against it; Uri.getHost returns null for about:blank.
            mPageHost = Uri.parse(url).getHost();

            //重新load时回复进度条
            if(!mIsFirstOnPageStart && mProgressBarController != null && mProgressBarController.getCurStatus() != 0){
                // Any page start after the first returns a controller that has left status 0 back
                // to 0, so progress runs again.
                mProgressBarController.enterStatus((byte) 0);
            }
            if (mIsFirstOnPageStart) {
                mIsFirstOnPageStart = false;
                // The load start time is recorded once, for the first page only.
                mStartLoadUrlMilliTimeStamp = System.currentTimeMillis();
            }

            super.onPageStarted(view, url, favicon);
            AbsWebView.this.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "onPageFinished:" + url);
            }

            // 页面加载完毕停止进度条
            if (mProgressBarController != null) {
                // Status 2 is entered on every finish; the next onPageStarted moves it back to 0.
                mProgressBarController.enterStatus((byte) 2);
            }

            super.onPageFinished(view, url);
            AbsWebView.this.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            SslCertificate sslCertificate = error.getCertificate();
            String pageUrl = view.getUrl();

            String msg ="onReceivedSslError:" +error.getPrimaryError()
                    + ", cert=" + ((sslCertificate == null) ? "null" : sslCertificate.toString())
                    + ", pageUrl=" + WebViewUtils.filterKeyForLog(pageUrl);
            QLog.w(TAG, 1, msg);

            // After logging the primary error, the certificate and the filtered page URL, the load
            // is always cancelled.
            handler.cancel();
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "onReceivedError:" + errorCode + ", desc=" + description
                        + ", url=" + failingUrl);
            }

            AbsWebView.this.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "shouldOverrideUrlLoading " + WebViewUtils.filterKeyForLog(url));
            }
            // Every http or https navigation ends the first-load flag and stamps the time, even if
            // it is later blocked.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                mPerfFirstLoadTag = false;
                mTimeBeforeLoadUrl = System.currentTimeMillis();
            }

            // Returning true for empty or blank URLs keeps the WebView from loading them.
            if (TextUtils.isEmpty(url) || "about:blank;".equals(url)
                    || "about:blank".equals(url)) {
                return true;
            }
            if (url.startsWith("http") || url.startsWith("data:")) {
                CustomWebView.addContextLog(WebViewUtils.filterKeyForLog(url));
            }

            try {
                boolean result = true;
                // 检测302
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Navigations whose hit-test type is UNKNOWN_TYPE are treated as redirects,
                    // and their time and URL are recorded.
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    if (hitTestResult != null && hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                        if (QLog.isColorLevel()) {
                            QLog.i(TAG, 2, "shouldOverrideUrlLoading detect 302 url: " + url);
                        }
                        mRedirect302Time = System.currentTimeMillis();
                        mRedirect302Url = url;
                    }
                }

                // The final answer is the hook's result: false lets the WebView load, and true
                // keeps it from loading.
                if (!AbsWebView.this.shouldOverrideUrlLoading(view, url)) {
                    if (QLog.isColorLevel())
                        QLog.i(TAG, 2, "shouldOverrideUrlLoading result false");
                    result = false;
                }

                return result;
            } catch (RuntimeException localRuntimeException) {
                // A RuntimeException is logged, and the method falls through to return true, so
                // the URL is not loaded.
                String stackTraceString = QLog.getStackTraceString(localRuntimeException);
                if (QLog.isColorLevel())
                    QLog.e(TAG, 2, stackTraceString);
            }
            return true;
        }

        protected WebResourceResponse doInterceptRequest(WebView view, String url){
            WebResourceResponse result = null;

            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "doInterceptRequest url = "  + url);
            }

            String tempUrl = null;

            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("https://jsbridge/")) {
                    tempUrl = url.replace("https://jsbridge/", "jsbridge://");
                } else if (url.startsWith("http://jsbridge/")) {
                    tempUrl = url.replace("http://jsbridge/", "jsbridge://");
                }
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "doInterceptRequest  https://jsbridge/ temp url = "  + tempUrl);
                }
            }

            if (!TextUtils.isEmpty(tempUrl) && mWebview != null )  {

                // With a null data stream, the page receives a text/html response that has no
                // body.
                result = new WebResourceResponse("text/html", "utf-8", null);

            }
            else if (!TextUtils.isEmpty(url) && url.startsWith("jsbridge") &&  mWebview != null) {
            }

            return result;
        }
    }
}
