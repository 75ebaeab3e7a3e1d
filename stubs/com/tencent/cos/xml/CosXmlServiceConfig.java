// Stand-in for the COS XML SDK's service configuration: app id, region and scheme of the store.
package com.tencent.cos.xml;

/**
 * Unlike the real config, whose region and scheme decide the request host, these stored values are
 * never read here.
 */
public class CosXmlServiceConfig {
    final String appid;
    final String region;
    final boolean https;
    final boolean debuggable;

    private CosXmlServiceConfig(Builder b) {
        appid = b.appid;
        region = b.region;
        https = b.https;
        debuggable = b.debuggable;
    }

    public static class Builder {
        private String appid;
        private String region;
        private boolean https;
        private boolean debuggable;

        public Builder setAppidAndRegion(String appid, String region) {
            this.appid = appid;
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
