// Stand-in for the JCE codec's helpers (com.qq.taf.jce, not served by any registry): the member the structs call.
package com.qq.taf.jce;

public final class JceUtil {

    private JceUtil() {
    }

    /** Field comparison used by the structs' equals (shorts and ints widen to long). */
    public static boolean equals(long a, long b) {
        return a == b;
    }
}
