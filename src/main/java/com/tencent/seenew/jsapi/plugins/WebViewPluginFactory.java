/*
 * Creates plugins by module name in two steps: the static map turns a namespace into a numeric id,
 * and a switch on that id builds a fresh instance on every call. Only "ui" is mapped, to id 1 and
 * UiApiPlugin; an empty, null or unknown name, or an unknown id, yields null.
 */
package com.tencent.seenew.jsapi.plugins;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Plugin的工厂类。
 */

public class WebViewPluginFactory {

    public static final int PLUGIN_START = 0;
    public static final int PLUGIN_UIAPI = PLUGIN_START + 1;


    public static final String MODULE_UIAPI = "ui";

    /**
     * Filled once in the static block; a new module needs an entry here and a matching case in the
     * id switch.
     */
    public static final HashMap<String, Integer> sPluginNameSpaceHashMap = new HashMap<String, Integer>();

    static {
        sPluginNameSpaceHashMap.put(MODULE_UIAPI, PLUGIN_UIAPI);
    }

    private WebViewPluginFactory() {
    }


    /**
     * 根据给定的命名空间创建对应的Plugin实例。
     *
     * @param nameSpace 命名空间
     * @return 相应的插件实例
     */
    public static WebViewPlugin createWebViewPlugin(String nameSpace) {
        if (!TextUtils.isEmpty(nameSpace) && sPluginNameSpaceHashMap.containsKey(nameSpace)) {
            int pluginId = sPluginNameSpaceHashMap.get(nameSpace);
            return createWebViewPlugin(pluginId);
        }
        return null;
    }

    /**
     * 根据给定的pluginId创建对应的插件实例
     *
     * @param pluginId module that defined in class:<code>WebViewPluginFactory</code>
     * @return 相应的插件实例
     */
    public static WebViewPlugin createWebViewPlugin(int pluginId) {
        WebViewPlugin plugin = null;
        switch (pluginId) {
            case PLUGIN_UIAPI:
                plugin = new UiApiPlugin();
                break;
            default:
                break;
        }
        return plugin;
    }

}
