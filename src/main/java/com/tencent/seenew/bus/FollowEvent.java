/*
 * Holds one follow-state flag in a public mutable field.
 */
package com.tencent.seenew.bus;

public class FollowEvent {

    public boolean isFollow;

    public FollowEvent(boolean isFollow) {
        this.isFollow = isFollow;
    }
}
