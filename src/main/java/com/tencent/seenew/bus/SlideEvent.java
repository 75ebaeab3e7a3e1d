/*
 * Carries a type code plus two flags; both flags start false.
 */
package com.tencent.seenew.bus;

public class SlideEvent {
    public static final int EVENT_SHOW = 0x01;
    public static final int EVENT_ENABLE = 0x02;

    public int type;
    public boolean isOpen;
    public boolean isCanSlide;

    public SlideEvent(int type) {
        this.type = type;
    }
}
