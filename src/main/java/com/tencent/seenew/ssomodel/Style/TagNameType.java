/*
 * Holds three int codes, 1 to 3, under names, and declares no other members.
 */
package com.tencent.seenew.ssomodel.Style;

import java.io.Serializable;

public final class TagNameType implements Serializable {
    public static final int _TAG_NAME_EN = 1;
    public static final int _TAG_NAME_CN = 2;
    public static final int _TAG_NAME_ABBR = 3;
}
