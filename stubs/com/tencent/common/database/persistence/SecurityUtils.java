/*
 * Stands in for the persistence library's SecurityUtils: the reversible encoding of the strings and
 * blobs stored in the app's databases. EntityManager encodes on write (encode, xor); the app's
 * cursor factory decodes every string and blob on read (decode, xor). Strings that were never
 * encoded (table names, SQL from sqlite_master, numbers read as text) carry no mark and pass
 * through decode unchanged.
 */
package com.tencent.common.database.persistence;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class SecurityUtils {

    private static final String MARK = "\u0001";
    private static final byte[] KEY = "seenew.db".getBytes(StandardCharsets.US_ASCII);

    public static String encode(String str) {
        if (str == null) {
            return null;
        }
        return MARK + Base64.encodeToString(xor(str.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** Throws IllegalArgumentException for a marked string that is not valid Base64. */
    public static String decode(String str) {
        if (str == null || !str.startsWith(MARK)) {
            return str;
        }
        return new String(xor(Base64.decode(str.substring(MARK.length()), Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /** Its own inverse: xor(xor(b)) equals b. */
    public static byte[] xor(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
