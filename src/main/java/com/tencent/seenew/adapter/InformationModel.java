/*
 * Holds one feed row: type picks the layout (0 header, 1 first item, other normal), day and
 * weekDay fill headers, and mFeedDisplay fills content rows.
 */
package com.tencent.seenew.adapter;

import com.tencent.seenew.ssomodel.Style.FeedDisplay;

public class InformationModel{
    public int type;
    public String day;
    public String weekDay;
    public FeedDisplay mFeedDisplay;

}
