// Stand-in for the WNS SDK's app description (com.tencent.wns.client.inte.WnsAppInfo).
package com.tencent.wns.client.inte;

public class WnsAppInfo {
    int appId;
    String appVersion = "";
    String channelId = "";
    int whichDns;
    boolean quickVerification;

    public WnsAppInfo setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public WnsAppInfo setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public WnsAppInfo setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public WnsAppInfo setWhichDns(int whichDns) {
        this.whichDns = whichDns;
        return this;
    }

    public WnsAppInfo setIsQuickVerification(boolean quickVerification) {
        this.quickVerification = quickVerification;
        return this;
    }

    @Override
    public String toString() {
        return "WnsAppInfo{appId=" + appId + ", version=" + appVersion + ", channel=" + channelId
                + ", whichDns=" + whichDns + ", quick=" + quickVerification + "}";
    }
}
