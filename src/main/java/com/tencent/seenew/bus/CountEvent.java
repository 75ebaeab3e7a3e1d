/*
 * Carries a count and a type code chosen from the constants below. Both fields are public and
 * mutable.
 */
package com.tencent.seenew.bus;

public class CountEvent {

    public static final int UPDATE_PUBLISH_WORKS_COUNT = 0;
    public static final int UPDATE_LIKE_WORKS_COUNT = 1;
    public static final int UPDATE_UNMSG_COUNT = 3;
    public static final int REQ_UNMSG_COUNT = 4;

    public int type;
    public int count;

    public CountEvent(int count, int type) {
        this.count = count;
        this.type = type;
    }

    /**
     * Leaves count at its default of 0.
     */
    public CountEvent(int type) {
        this.type = type;
    }
}
