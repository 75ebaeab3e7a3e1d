/*
 * Integer codes for where a feed read comes from, held as constants on a class with no instance
 * state; the values jump from 4 to 100, so compare against the exact constants rather than ranges.
 */
package com.tencent.seenew.ssomodel.Style;

public final class FEED_READ_FROM_TYPE implements java.io.Serializable {

    public static final int _UNKNOW_FROM = 1;

    public static final int _FEEDS_TODAY_FROM = 2;

    public static final int _FEEDS_NEW_FROM = 3;

    public static final int _FEEDS_OLD_FROM = 4;

    public static final int _MSG_CENTER_FROM = 100;

    public static final int _PERSONAL_CENTER_FROM = 101;

    public static final int _TAG_AGGREGATION_FROM = 102;
}
