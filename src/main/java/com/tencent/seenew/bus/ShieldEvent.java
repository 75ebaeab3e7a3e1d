package com.tencent.seenew.bus;

/**
 * A tap on "remove" in the blocked-users list: the user to unblock and its row.
 */
public class ShieldEvent {
    private String uid;
    private int pos;

    public ShieldEvent(String uid, int pos) {
        this.uid = uid;
        this.pos = pos;
    }

    public String getUid() {
        return uid;
    }

    public int getPos() {
        return pos;
    }
}
