// Stand-in for the WNS SDK's HTTPS-over-WNS connection (com.tencent.wns.http.WnsHttpsUrlConnection):
// the same tunnel as WnsHttpUrlConnection; the gateway opens the TLS connection to the origin.
package com.tencent.wns.http;

import java.net.URL;

public class WnsHttpsUrlConnection extends WnsHttpUrlConnection {

    public WnsHttpsUrlConnection(URL url) {
        super(url);
    }
}
