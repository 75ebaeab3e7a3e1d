// Stand-in for the WNS SDK's HTTP helpers (com.tencent.wns.http.HttpUtil).
package com.tencent.wns.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil {

    /**
     * The client for white-listed URLs. The SDK's sends through the WNS gateway, which passes the
     * request on to its origin unchanged; in process that is the same as sending it directly.
     */
    public static HttpClient createHttpClient() {
        return new DefaultHttpClient();
    }
}
