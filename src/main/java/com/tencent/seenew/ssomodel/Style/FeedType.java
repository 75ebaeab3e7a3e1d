/*
 * Three integer feed type codes whose values, 0, 2 and 8, are not contiguous.
 */
package com.tencent.seenew.ssomodel.Style;

public final class FeedType implements java.io.Serializable {

    public static final int FEED_NEWS_H5 = 2;

    public static final int FEED_PGC_H5 = 8;

    public static final int FEED_UGC_NATIVE = 0;
}
