// Stands in for the WNS SDK's base Convert (com.tencent.base.data.Convert): lenient conversions.
package com.tencent.base.data;

public class Convert {
    /** The decimal value of the trimmed string, or the default if it is null or not a number. */
    public static int strToInt(String str, int defValue) {
        if (str == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
