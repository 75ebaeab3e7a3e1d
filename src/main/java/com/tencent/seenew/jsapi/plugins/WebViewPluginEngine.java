/*
 * Keeps the module-name to plugin map for one web view and its activity, and dispatches each
 * JavaScript event to the plugin registered for that module. Plugins come from the list given to
 * the constructor or are built by the factory through insertPlugin(String[]); either way each is
 * registered, given its runtime, created and told about the web view. The first plugin registered
 * for a name wins and later ones get no lifecycle calls. onDestroy ends each plugin once, empties
 * the map and forgets the web view.
 */
package com.tencent.seenew.jsapi.plugins;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.common.log.QLog;
import com.tencent.webview.CustomWebView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plugin引擎
 * 维护管理Plugin的创建，删除和消息过滤
 */

public final class WebViewPluginEngine {

    private static final String TAG = "WebViewPluginEngine";

    /**
     * 保存了支持的所有插件
     * <模块名--PLUGIN实体>映射表
     */
    private final ConcurrentHashMap<String, WebViewPlugin> pluginHashMap = new ConcurrentHashMap<String, WebViewPlugin>();

    public Activity activity;

    /**
     * Cleared by onDestroy, after which newly initialized plugins are not told about any web view.
     */
    private volatile CustomWebView webview;


    /**
     * 构造函数
     *
     * @param pluginList    插件列表
     * @param activity      对应的Activity
     */
    public WebViewPluginEngine(CustomWebView webview, Activity activity, List<WebViewPlugin> pluginList) {
        this.webview = webview;
        this.activity = activity;
        // 取得默认插件列表
        initPluginList(false, pluginList);
    }



    /**
     * The plugin is initialized only if it actually went into the map; when the factory returns
     * null or another plugin already holds the name, containsValue fails and the new instance is
     * returned uninitialized.
     */
    private WebViewPlugin createPlugin(String namespace) {
        WebViewPlugin p = WebViewPluginFactory.createWebViewPlugin(namespace);
        insertPlugin(p);
        if (p != null && pluginHashMap.containsValue(p)) {
            initPlugin(p);
        }
        return p;
    }

    /**
     * 根据命名空间创建并注册插件
     *
     * @param namespaces 插件命名空间
     */
    public void insertPlugin(String[] namespaces) {
        // A null or empty array, or a namespace the factory does not know, registers nothing.
        if (namespaces != null && namespaces.length > 0) {
            for (String namespace : namespaces) {
                createPlugin(namespace);
            }
        }
    }

    private void appendPlugins(Activity activity, List<WebViewPlugin> pluginList) {
        if (pluginList != null && pluginList.size() > 0) {
            for (WebViewPlugin p : pluginList) {
                p.initRuntime(activity);
                p.onCreate();
                insertPlugin(p);
            }
        }
    }

    /**
     * Unlike initPluginList, here onCreate follows initRuntime, so a factory-made plugin already
     * has its activity when onCreate runs.
     */
    private void initPlugin(WebViewPlugin child) {
        if (child != null) {
            child.initRuntime(this.activity);
            child.onCreate();
            if (webview != null) {
                child.onWebViewCreated(webview);
            }
        }
    }

    /**
     * 根据调用事件的模块名称和事件名称取得相应的 Plugin 并调用
     *
     * @param module   模块名称
     * @param event 事件名称
     * @param param     参数
     * @return
     */
    public String handleJsEvent(String module, String event, String param, String callbackId) {
        // Every failure path returns an empty string, the same value a plugin returns when it has
        // nothing to report.
        if (TextUtils.isEmpty(module)) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "handleEvent module is empty");
            }
            return "";
        }

        // 根据模块名称获取对应的插件实例
        WebViewPlugin plugin = pluginHashMap.get(module);
        if (plugin == null) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "handleEvent no plugin for module:" + module);
            }
            return "";
        }

        try {
            long st = System.currentTimeMillis();
            // Example: module "ui" with event "openView" goes to UiApiPlugin; its result is
            // returned and the elapsed milliseconds are logged.
            String result = plugin.handleJsEvent(module, event, param, callbackId);
            long cur = System.currentTimeMillis();
            long cost = cur - st;
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "plugin[" + plugin.getClass().getSimpleName() + "] handle JsApi[" + module + "." + event + "] cost " + cost + " ms.");
            }
            return result;
        } catch (Throwable e) {
            // A throwing plugin is logged and the call falls through to return an empty string, so
            // the error never reaches the script.
            QLog.e(TAG, 2, "plugin[" + plugin.getClass().getSimpleName() + "] handle JsApi[" + module + "." + event + "] error:" + e.toString());
        }
        return "";
    }

    /**
     * 将当前二进制的long形式字符串转换成对应的 "1L << index"的形式
     *
     * @param longNumber
     * @return
     */
    private String getBinaryOffsetString(long longNumber) {
        String longStr = Long.toBinaryString(longNumber);
        if (!TextUtils.isEmpty(longStr)) {
            int strLen = longStr.length();
            String newStr = longStr.replaceAll("0", "");
            int newLen = newStr.length();

            return "1L << " + (strLen - newLen);
        }
        return "";
    }


    public WebViewPlugin getPluginByNameSpace(String namespace) {
        if (pluginHashMap.containsKey(namespace)) {
            return pluginHashMap.get(namespace);
        }
        return null;
    }

    public void onDestroy() {
        // Records plugins already destroyed so that no plugin gets onDestroy twice; one whose
        // onDestroy throws is not recorded.
        HashMap<WebViewPlugin,Boolean> destroyedPlugin = new HashMap<WebViewPlugin,Boolean>();
        for (WebViewPlugin plugin : pluginHashMap.values()) {
            if(plugin==null || destroyedPlugin.containsKey(plugin)){
                continue;
            }
            long startTime = System.currentTimeMillis();
            try {
                plugin.onDestroy();
                destroyedPlugin.put(plugin,true);
            } catch (Exception e) {
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, QLog.getStackTraceString(e));
                }
            }
            long endTime = System.currentTimeMillis();
            // Only teardowns longer than 50 ms are logged.
            if(QLog.isColorLevel() && endTime - startTime > 50) {
                QLog.d(TAG, 2, "plugin[" + plugin.getClass().getSimpleName() + "] onDestroy cost " + (endTime - startTime) + " ms.");
            }
        }
        // Clearing after the loop means later handleJsEvent calls find no plugin and return an
        // empty string.
        pluginHashMap.clear();
        webview = null;

    }

    /**
     * @param remoteModulesToload 要注册的插件列表
     */
    private void initPluginList(boolean runtimeDefered, List<WebViewPlugin> remoteModulesToload) {
        // Registration happens before any lifecycle call, so a rejected duplicate never gets
        // onCreate or a runtime.
        if (remoteModulesToload != null && remoteModulesToload.size() > 0) {
            for (WebViewPlugin p : remoteModulesToload) {
                insertPlugin(p);
            }
        }
        for (WebViewPlugin p : pluginHashMap.values()) {
            // Here onCreate runs before initRuntime, so a listed plugin cannot reach mRuntime from
            // onCreate unless it was given a runtime earlier.
            p.onCreate();
            // The constructor passes false, so each registered plugin gets the activity and, when
            // present, the web view right after onCreate.
            if (!runtimeDefered) {
                p.initRuntime(this.activity);
                if (webview != null) {
                    p.onWebViewCreated(webview);
                }
            }
        }
    }

    /**
     * 往pluginMap中插入(模块名,插件实例)
     *
     * @param plugin
     */
    private void insertPlugin(WebViewPlugin plugin) {
        // Plugins with a null or empty module name are dropped.
        if (plugin == null || TextUtils.isEmpty(plugin.getModuleName())) {
            return;
        }
        insertPlugin(plugin.getModuleName(), plugin);
    }

    /**
     * 往pluginMap中插入(模块名,插件实例)
     *
     * @param plugin
     */
    private void insertPlugin(String namespace, WebViewPlugin plugin) {
        if (TextUtils.isEmpty(namespace) || plugin == null) {
            return;
        }
        // The existing entry is kept and the newcomer rejected with an error log, so the first
        // registration for a name wins.
        if (pluginHashMap.containsKey(namespace)) {
            QLog.e(TAG, 1, "insertPlugin:namespace " + namespace + " already exists!");
            return;
        }
        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "insertPlugin:add pair [" + namespace + "] -> " + plugin.getClass().getSimpleName());
        }
        pluginHashMap.put(namespace, plugin);
    }

}
