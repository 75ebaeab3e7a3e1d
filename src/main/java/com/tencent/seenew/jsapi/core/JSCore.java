/*
 * Bridge object exposed to page JavaScript through the WebView JavaScript interface: it logs each
 * call, then passes module, event, data and callback id unchanged to the JsEventInterface given at
 * construction, returning its string to the script.
 */
package com.tencent.seenew.jsapi.core;

import android.webkit.JavascriptInterface;

import com.tencent.common.log.QLog;

public class JSCore {

    protected final String TAG = JSCore.class.getSimpleName();

    private JsEventInterface jsEventInterface;

    public JSCore(JsEventInterface jsEventInterface) {
        this.jsEventInterface = jsEventInterface;
    }

    @JavascriptInterface
    public String webviewInvokeHandler(final String module, final String event, final String data, final String callbackId){
        QLog.i(TAG,1,"webviewInvokeHandler|module:"+module+"|event:"+event+"|data:"+data+"|callbackId:"+callbackId);
        return this.jsEventInterface.onJsEvent(module,event,data,callbackId);
    }

}
