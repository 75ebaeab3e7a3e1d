/*
 * Holds only two int constants, 0 and 1, and declares nothing else.
 */
package com.tencent.seenew.ssomodel.Style;

import java.io.Serializable;

public final class TITLE_TYPE implements Serializable {
    public static final int STUFF_OLD_EXPERT = 0;
    public static final int STUFF_NEW_EXPERT = 1;
}
