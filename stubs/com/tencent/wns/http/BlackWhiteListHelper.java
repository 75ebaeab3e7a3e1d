// Stand-in for the WNS SDK's tunnel list (com.tencent.wns.http.BlackWhiteListHelper): which URLs
// go through WNS. The SDK gets the list from its server; here it is the system property
// "wns.http.whitelist" (comma-separated hosts; a host also covers its subdomains), empty by default.
package com.tencent.wns.http;

import java.net.URI;

public class BlackWhiteListHelper {
    private static final BlackWhiteListHelper INSTANCE = new BlackWhiteListHelper();

    public static BlackWhiteListHelper getInstance() {
        return INSTANCE;
    }

    public boolean isThroughWnsConnect(String url) {
        String host;
        try {
            host = URI.create(url).getHost();
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (host == null) {
            return false;
        }
        for (String h : System.getProperty("wns.http.whitelist", "").split(",")) {
            h = h.trim().toLowerCase();
            if (!h.isEmpty() && (host.equalsIgnoreCase(h) || host.toLowerCase().endsWith("." + h))) {
                return true;
            }
        }
        return false;
    }
}
