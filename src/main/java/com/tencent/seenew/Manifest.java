/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.tencent.seenew;

public final class Manifest {
    public static final class permission {
        public static final String pushnotify="com.tencent.seenew.permission.pushnotify";
    }
}
