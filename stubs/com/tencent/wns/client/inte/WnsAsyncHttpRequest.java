// Stand-in for the WNS SDK's asynchronous HTTP-over-WNS types (com.tencent.wns.client.inte.WnsAsyncHttpRequest).
package com.tencent.wns.client.inte;

public interface WnsAsyncHttpRequest {

    interface Response {
        /** 0 when the request went through WNS; the HTTP status is then in getStatusCode. */
        int getWnsCode();

        int getBizCode();

        String getErrMsg();

        /** The HTTP status, -1 without a reply. */
        int getStatusCode();

        /** The reply body, null without one. */
        byte[] getContent();
    }

    interface Listener {
        void onResponse(Response response);
    }
}
