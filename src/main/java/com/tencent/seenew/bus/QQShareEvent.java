package com.tencent.seenew.bus;

import android.content.Intent;

/**
 * A QQ or QZone share result (request code 10103/10104) that reached an activity, passed on to
 * the share dialog that started it.
 */
public class QQShareEvent {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public QQShareEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
