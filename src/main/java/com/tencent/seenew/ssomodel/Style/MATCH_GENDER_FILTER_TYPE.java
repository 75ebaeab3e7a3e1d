/*
 * Three int codes, 0 to 2, as plain constants; nothing in this class validates values against
 * them.
 */
package com.tencent.seenew.ssomodel.Style;

import java.io.Serializable;

public final class MATCH_GENDER_FILTER_TYPE implements Serializable {
    public static final int _MATCH_GENDER_FEMALE = 0;
    public static final int _MATCH_GENDER_MALE = 1;
    public static final int _MATCH_GENDER_NOLIMIT = 2;
}
