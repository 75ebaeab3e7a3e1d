/*
 * Five integer codes for feed interactions; like and collect each have a cancel code one above
 * them.
 */
package com.tencent.seenew.ssomodel.Style;

public final class FeedInteractionType implements java.io.Serializable {

    public static final int _FEED_INTERACTION_LIKE = 1;

    public static final int _FEED_INTERACTION_LIKE_CANCEL = 2;

    public static final int _FEED_INTERACTION_COLLECT = 3;

    public static final int _FEED_INTERACTION_COLLECT_CANCEL = 4;

    public static final int _FEED_INTERACTION_NOT_INTERESTED = 5;
}
