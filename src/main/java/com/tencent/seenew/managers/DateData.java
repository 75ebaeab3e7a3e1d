package com.tencent.seenew.managers;

/**
 * One entry of a date wheel: its index in the wheel and the year, month or day it stands for.
 */
public class DateData {
    private int index;
    private int date;

    public DateData(int index, int date) {
        this.index = index;
        this.date = date;
    }

    public int getIndex() {
        return index;
    }

    public int getDate() {
        return date;
    }
}
