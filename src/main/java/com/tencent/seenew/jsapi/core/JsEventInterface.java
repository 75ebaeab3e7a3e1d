/*
 * Contract that JSCore forwards each bridge call to; the returned string goes back to the calling
 * script.
 */
package com.tencent.seenew.jsapi.core;

public interface JsEventInterface {
    String onJsEvent(String module,String event,String data,String callbackId);
}
