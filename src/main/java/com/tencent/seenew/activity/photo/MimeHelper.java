package com.tencent.seenew.activity.photo;

import android.text.TextUtils;

/** Splits a MIME type such as "video/mp4" into its type and subtype. */
public class MimeHelper {

    /** {type, subtype} in lower case, or null when the text is not "type/subtype". */
    public static String[] getMimeType(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return null;
        }
        int slash = mime.indexOf('/');
        if (slash <= 0 || slash == mime.length() - 1) {
            return null;
        }
        return new String[]{mime.substring(0, slash).trim().toLowerCase(), mime.substring(slash + 1).trim().toLowerCase()};
    }
}
