// Stand-in for the WNS SDK's asynchronous HTTP-over-WNS reply (com.tencent.wns.http.WnsAsyncHttpResponseImpl).
package com.tencent.wns.http;

import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsAsyncHttpRequest;

public class WnsAsyncHttpResponseImpl implements WnsAsyncHttpRequest.Response {
    private final IWnsResult.IWnsTransferResult result;
    private final int statusCode;
    private byte[] content;

    public WnsAsyncHttpResponseImpl(WnsHttpUrlConnection connection, IWnsResult.IWnsTransferResult result) {
        this.result = result;
        byte[] rsp = result.getWnsCode() == 0 ? result.getBusiBuffer() : null;
        statusCode = rsp == null ? -1 : WnsHttpUrlConnection.statusCode(rsp, connection.getRspHeaderLength(rsp));
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public int getWnsCode() {
        return result.getWnsCode();
    }

    public int getBizCode() {
        return result.getBizCode();
    }

    public String getErrMsg() {
        return result.getErrMsg();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getContent() {
        return content;
    }
}
