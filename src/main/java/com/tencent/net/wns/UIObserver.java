package com.tencent.net.wns;

import com.qq.taf.jce.JceStruct;
import com.tencent.seenew.ssomodel.WNSExt;

/**
 * 把返回结果回调到ui的接口
 */
public interface UIObserver {
    /**
     * system model request id
     **/
    int getRequestId();

    /**
     * @param request    发送的请求包 序列化对象
     * @param report     WNSExt protocol
     * @param response   解析后的数据包
     */
    void notifyUi(
            JceStruct request,
            WNSExt report,
            Object response);
}
