/*
 * Six integer codes naming which kind of feed preview list is meant, such as a user's published,
 * liked or collected feeds, a brand's hot or new feeds, or similar feeds.
 */
package com.tencent.seenew.ssomodel.Style;

public final class FeedPreviewListType implements java.io.Serializable {

    public static final int _FEED_PREVIEW_LIST_USER_PUBLISH = 1;

    public static final int _FEED_PREVIEW_LIST_USER_LIKE = 2;

    public static final int _FEED_PREVIEW_LIST_BRAND_HOT = 3;

    public static final int _FEED_PREVIEW_LIST_BRAND_NEW = 4;

    public static final int _FEED_PREVIEW_LIST_USER_COLLECT = 5;

    public static final int _FEED_PREVIEW_LIST_SIMILAR_FEED = 6;
}
