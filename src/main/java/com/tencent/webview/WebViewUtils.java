package com.tencent.webview;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * Helpers of the in-app web pages: the user agent, URLs made safe for logs, JS string literals.
 */
public class WebViewUtils {

    /** Mark every page can read from navigator.userAgent to know it runs inside the app. */
    public static final String UA_APP_MARK = "SeeNew";

    private static final Pattern SECRET_PARAM = Pattern.compile(
            "([?&#](?:token|seenew_token|ticket|key|skey|sid|code|access_token)=)[^&#]*", Pattern.CASE_INSENSITIVE);

    /**
     * The system UA with the app mark and the screen's own mark appended; x5 also appends the WebP
     * decoder version such cores announce.
     */
    public static String getWebViewUA(String ua, String uaMark, boolean x5) {
        StringBuilder sb = new StringBuilder(ua == null ? "" : ua);
        sb.append(' ').append(UA_APP_MARK);
        if (!TextUtils.isEmpty(uaMark)) {
            sb.append(' ').append(uaMark);
        }
        if (x5) {
            sb.append(AbsWebView.WEBP_DECODER_VERSION_OF_X5);
        }
        return sb.toString();
    }

    /** The URL with the values of secret parameters (tokens, keys, tickets) masked. */
    public static String filterKeyForLog(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return SECRET_PARAM.matcher(url).replaceAll("$1***");
    }

    /** A JavaScript string literal holding str, quoted and escaped; null gives "null". */
    public static String toJsString(String str) {
        return str == null ? "null" : JSONObject.quote(str);
    }
}
