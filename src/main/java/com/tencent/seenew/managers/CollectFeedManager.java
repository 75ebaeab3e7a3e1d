/*
 * Measures how long each of three feed tabs (today, new and old, numbered 0 to 2) is shown and
 * turns the totals into read events. start closes every running timer and then opens the one for
 * the given tab, so at most one tab accumulates time at a time, and stop closes them all.
 * getFeedReadEventItems closes the timers and returns one type-302 item for each tab with at least
 * one whole second. clear zeroes all totals. The singleton is created without locking.
 */
package com.tencent.seenew.managers;

import com.tencent.common.log.QLog;
import com.tencent.seenew.ssomodel.Style.ReadEventItem;

import java.util.ArrayList;
import java.util.List;

public class CollectFeedManager {

    private final static String TAG = "CollectFeedManager";

    private static CollectFeedManager INSTANCE;
    /**
     * Each FeedUseInfo copies these values when it is built, so start and getFromType only match
     * the infos' types while the values stay unchanged.
     */
    public int FEEDS_TODAY_TIME = 0;
    public int FEEDS_NEW_TIME = 1;
    public int FEEDS_OLD_TIME = 2;

    public FeedUseInfo todayInfo = new FeedUseInfo(FEEDS_TODAY_TIME);
    public FeedUseInfo newInfo = new FeedUseInfo(FEEDS_NEW_TIME);
    public FeedUseInfo oldInfo = new FeedUseInfo(FEEDS_OLD_TIME);

    /**
     * state is START while a tab is being timed and END otherwise; useTime keeps adding
     * milliseconds over many sessions until clear.
     */
    private class FeedUseInfo {
        public final static int START = 1;
        public final static int END = 2;
        public long startTime = 0;
        public long endTime = 0;
        public long useTime = 0;

        public int type;
        public int state = END;

        public FeedUseInfo(int type) {
            this.type = type;
        }
    }

    private CollectFeedManager() {
    }

    public static CollectFeedManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CollectFeedManager();
        }
        return INSTANCE;
    }

    /**
     * An unknown type matches no branch and changes nothing, so a running timer keeps going.
     */
    public void start(int type) {
        if (type == this.FEEDS_TODAY_TIME) {
            endUseTime(this.todayInfo);
            endUseTime(this.newInfo);
            endUseTime(this.oldInfo);
            startUseTime(this.todayInfo);
        } else if (type == this.FEEDS_NEW_TIME) {
            endUseTime(this.todayInfo);
            endUseTime(this.newInfo);
            endUseTime(this.oldInfo);
            startUseTime(this.newInfo);
        } else if (type == this.FEEDS_OLD_TIME) {
            endUseTime(this.todayInfo);
            endUseTime(this.newInfo);
            endUseTime(this.oldInfo);
            startUseTime(this.oldInfo);
        }
    }

    public void stop() {
        endUseTime(this.todayInfo);
        endUseTime(this.newInfo);
        endUseTime(this.oldInfo);
    }


    private void endUseTime(FeedUseInfo feedUseInfo) {
        if (feedUseInfo.state == feedUseInfo.START) {
            // Example: a start of 5000 and an end at 8200 add 3200 ms to useTime. A timer that is
            // not running is left as it is.
            if (feedUseInfo.startTime > 0) {
                feedUseInfo.endTime = System.currentTimeMillis();
                feedUseInfo.useTime += (feedUseInfo.endTime - feedUseInfo.startTime);
                feedUseInfo.startTime = 0;
                feedUseInfo.endTime = 0;
                feedUseInfo.state = feedUseInfo.END;
                QLog.d(TAG, 4, "stop! type:" + feedUseInfo.type + "/useTime:" + feedUseInfo.useTime);
            }
        }
    }

    private void startUseTime(FeedUseInfo feedUseInfo) {
        // A timer that is already running is not restarted, so its first start time is kept.
        if (feedUseInfo.state == feedUseInfo.END) {
            feedUseInfo.startTime = System.currentTimeMillis();
            feedUseInfo.state = feedUseInfo.START;
            QLog.d(TAG, 4, "Start! type:" + feedUseInfo.type);
        }
    }

    public void clear() {
        clearFeedInfo(this.todayInfo);
        clearFeedInfo(this.newInfo);
        clearFeedInfo(this.oldInfo);
    }

    public List<ReadEventItem> getFeedReadEventItems() {
        // Closing the timers here stops tracking until start is called again; useTime is not
        // reset, so later calls report the same totals again unless clear runs first.
        endUseTime(this.todayInfo);
        endUseTime(this.newInfo);
        endUseTime(this.oldInfo);

        List<ReadEventItem> readEventItems = new ArrayList<>();
        ReadEventItem todayItem = new ReadEventItem();
        todayItem.from_type = this.getFromType(todayInfo.type);
        todayItem.type = 302;
        // Milliseconds are truncated to whole seconds: 2999 ms gives 2, and 999 ms gives 0, so
        // that item is left out below.
        todayItem.read_time = todayInfo.useTime/1000;

        ReadEventItem newItem = new ReadEventItem();
        newItem.from_type = this.getFromType(newInfo.type);
        newItem.type = 302;
        newItem.read_time = newInfo.useTime/1000;

        ReadEventItem oldItem = new ReadEventItem();
        oldItem.from_type = this.getFromType(oldInfo.type);
        oldItem.type = 302;
        oldItem.read_time = oldInfo.useTime/1000;

        if (todayItem.read_time > 0)
            readEventItems.add(todayItem);

        if (newItem.read_time > 0)
            readEventItems.add(newItem);

        if (oldItem.read_time > 0)
            readEventItems.add(oldItem);

        return readEventItems;
    }

    /**
     * This is its own mapping, separate from CollectFeedItemManager's: today maps to 2, new to 3,
     * old to 4 and any other type to 1.
     */
    private int getFromType(int type) {
        int from_type = 1;
        if (type == FEEDS_TODAY_TIME) { // 今日看点
            from_type = 2;
        } else if (type == FEEDS_NEW_TIME) {    // 最新发布
            from_type = 3;
        } else if (type == FEEDS_OLD_TIME) {    // 往日看点
            from_type = 4;
        }

        return from_type;
    }

    private void clearFeedInfo(FeedUseInfo feedUseInfo) {
        feedUseInfo.startTime = 0;
        feedUseInfo.endTime = 0;
        feedUseInfo.useTime = 0;
        feedUseInfo.state = FeedUseInfo.END;
    }



}
