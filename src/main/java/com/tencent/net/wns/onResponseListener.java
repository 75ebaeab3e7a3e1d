package com.tencent.net.wns;

import com.qq.taf.jce.JceStruct;
import com.tencent.seenew.ssomodel.WNSExt;

/**
 * Can fire twice per request: first from the cache, then with the live result.
 */
public interface onResponseListener {
    /**
     * 返回的数据回调到 model层的接口
     *
     * @param request   发送请求时的JceStruct请求实例
     * @param requestId 请求id
     * @param report    WNSExt数据包
     * @param rspJce    解析后的响应数据
     */
    void notifyUi(JceStruct request, int requestId, WNSExt report, Object rspJce);
}
