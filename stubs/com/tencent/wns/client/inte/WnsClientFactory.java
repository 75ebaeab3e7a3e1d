// Stand-in for the WNS SDK's entry point (com.tencent.wns.client.inte.WnsClientFactory).
package com.tencent.wns.client.inte;

public class WnsClientFactory {
    private static final WnsService SERVICE = new WnsService();

    /** One service per process, as with the SDK. */
    public static WnsService getThirdPartyWnsService() {
        return SERVICE;
    }
}
