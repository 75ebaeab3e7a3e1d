/*
 * Two integer category codes held as public constants on a class with no instance state.
 */
package com.tencent.seenew.ssomodel.Style;

public final class FeedCategoryType implements java.io.Serializable {

    public static final int _FEED_CATEGORY_STUFF_OLD = 1;

    public static final int _FEED_CATEGORY_STUFF_NEW = 2;
}
