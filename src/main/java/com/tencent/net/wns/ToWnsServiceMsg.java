/*
 * Holds one request's settings as it passes from SSOManager to SSOProtocol.
 */
package com.tencent.net.wns;

import com.qq.taf.jce.JceStruct;

public class ToWnsServiceMsg {
    /**
     * 序列化请求包
     */
    public JceStruct request;
    /**
     * 请求id
     */
    public int requestId;
    /**
     * ui解析后数据观察者
     */
    public UIObserver uiObserver;
    /**
     * 响应包对应的Jce类
     */
    public Class<?> rspClass;
    /**
     * cmd值
     */
    public String cmd;
    /**
     * 与服务器协商好的servantName
     */
    public String servantName;
    /**
     * 与服务器协商好的funcName
     */
    public String funcName;

    /**
     * 标记接口是否开启缓存
     */
    public boolean isCacheEnable;
    /**
     * Starts empty and is filled only in cache mode, where SSOProtocol opens it as a file path.
     */
    public String mCacheFileName = "";

}
