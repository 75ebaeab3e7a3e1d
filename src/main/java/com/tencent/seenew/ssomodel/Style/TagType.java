/*
 * Holds four int constants numbered 1 to 4 and declares nothing else.
 */
package com.tencent.seenew.ssomodel.Style;

import java.io.Serializable;

public final class TagType implements Serializable {
    public static final int _TAG_MODEL = 1;
    public static final int _TAG_BRAND = 2;
    public static final int _TAG_TOPIC = 3;
    public static final int _TAG_LOCATION = 4;
}
