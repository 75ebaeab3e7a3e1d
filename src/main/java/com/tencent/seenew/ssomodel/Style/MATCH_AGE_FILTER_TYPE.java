/*
 * Four int codes, 0 to 3, as plain constants with no instances or methods; nothing in this class
 * checks a value against them.
 */
package com.tencent.seenew.ssomodel.Style;

import java.io.Serializable;

public final class MATCH_AGE_FILTER_TYPE implements Serializable {
    public static final int _MATCH_AGE_NOLIMIT = 0;
    public static final int _MATCH_AGE_OLDER = 3;
    public static final int _MATCH_AGE_SAME = 2;
    public static final int _MATCH_AGE_YOUNGER = 1;
}
