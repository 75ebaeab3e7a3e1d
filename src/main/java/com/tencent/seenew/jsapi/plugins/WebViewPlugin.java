/*
 * Base for native modules callable from page JavaScript: the engine gives each one a runtime
 * holding weak references to the activity and web view, calls onCreate and onWebViewCreated,
 * routes events to handleJsEvent, and finally calls onDestroy. Subclasses override getModuleName,
 * which is their registration key, and handleJsEvent. Scripts go back to the page through callJs,
 * which silently does nothing after onDestroy, before a runtime exists, or once the web view has
 * been collected.
 */
package com.tencent.seenew.jsapi.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.tencent.webview.CustomWebView;
import com.tencent.webview.WebViewUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class WebViewPlugin {

    final public String TAG = getClass().getSimpleName();
    public boolean isDestroy = false;
    public PluginRuntime mRuntime;

    /**
     * Guards initRuntime so the runtime is built only once; a later call with another activity is
     * ignored.
     */
    AtomicBoolean inited = new AtomicBoolean(false);
    final void initRuntime(Activity activity) {
        if(inited.compareAndSet(false, true)) {
            mRuntime = new PluginRuntime(activity);
        }
    }

    public WebViewPlugin() {
    }

    public String getModuleName() {
        // A null name makes the engine skip registering the plugin.
        return null;
    }

    protected String handleJsEvent(String moduleName, String moduleMethod, String data, String callbackId){
        return "";
    }


    /**
     * Call JS method.
     *
     * @param jsCode
     */
    @Deprecated
    public void callJs(String jsCode) {
        if(isDestroy) {
            return;
        }
        CustomWebView webView = null;
        if (mRuntime != null) {
            webView = mRuntime.getWebView();
        }
        if (webView != null) {
            webView.callJs(jsCode);
        }
    }

    public void callJs(String jsCode, String ...params) {
        if(isDestroy) {
            return;
        }
        CustomWebView webView = null;
        if (mRuntime != null) {
            webView = mRuntime.getWebView();
        }
        if (webView != null) {
            webView.callJs(jsCode, params);
        }
    }

    protected void onCreate() {
    }

    protected void onActivityReady() {
    }

    /**
     * Does nothing unless initRuntime ran first, because the web view reference is stored inside
     * the runtime.
     */
    protected void onWebViewCreated(CustomWebView webView) {
        if (webView != null && mRuntime != null) {
            mRuntime.mWebView = new WeakReference<CustomWebView>(webView);
        }
    }

    protected void onDestroy() {
        isDestroy = true;
    }





    /**
     * JS调用Native返回事件
     *
     * @param resultIntent 返回内容
     * @param requestCode  请求码
     * @param resultCode   结果码
     */
    public void onActivityResult(Intent resultIntent, byte requestCode, int resultCode) {
    }

    /**
     * 运行时上下文
     */
    public static class PluginRuntime {

        /**
         * Weak references keep the plugin from holding the activity or web view alive; the getters
         * return null once they are collected.
         */
        WeakReference<CustomWebView> mWebView;
        //Activity
        WeakReference<Activity> mActivity;

        public PluginRuntime(Activity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        public CustomWebView getWebView() {
            return (mWebView != null ? mWebView.get() : null);
        }

        public Activity getActivity() {
            // mActivity is set in the only constructor, so this call itself never fails, though
            // its result can be null.
            return mActivity.get();
        }
    }

    /**
     * Builds a guarded call that runs only if window.mqq and its execEventCallback exist; each
     * JSONObject is written through string concatenation, so a null argument appears in the script
     * as the literal null.
     */
    public static String toJsScript(String eventName, JSONObject jsons, JSONObject jsonp) {
        return "window.mqq && mqq.execEventCallback && mqq.execEventCallback("
                + WebViewUtils.toJsString(eventName) + ","
                + jsons + ","
                + jsonp + ");";
    }


    public void dispatchJsEvent(String event, JSONObject jsons, JSONObject jsonp) {
        callJs(WebViewPlugin.toJsScript(event, jsons, jsonp));
    }


    public WebViewPlugin setHandler(Handler handler) {
        return this;
    }


}
