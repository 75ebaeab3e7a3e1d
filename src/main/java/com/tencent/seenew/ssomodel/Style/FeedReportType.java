/*
 * Four integer codes, numbered 1 through 4, for the reason given when a feed is reported.
 */
package com.tencent.seenew.ssomodel.Style;

public final class FeedReportType implements java.io.Serializable {

    public static final int _FEED_REPORT_AD = 1;

    public static final int _FEED_REPORT_UNKIND = 2;

    public static final int _FEED_REPORT_ILLEGAL = 3;

    public static final int _FEED_REPORT_COPY = 4;
}
