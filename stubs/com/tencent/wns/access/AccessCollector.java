// Stand-in for the WNS SDK's access statistics collector (com.tencent.wns.access.AccessCollector):
// a record passes the filter, gets the run mode (field 12) and is logged (there is no statistics
// server to upload it to).
package com.tencent.wns.access;

import com.tencent.wns.debug.WnsLog;

public class AccessCollector {
    /** Field holding the run mode (0 foreground, 1 background, 2 power saving) of a record. */
    public static final int KEY_RUN_MODE = 12;
    private static final AccessCollector INSTANCE = new AccessCollector();

    public interface Filter {
        /** The record to keep (possibly changed), or null to drop it. */
        Statistic onStatisticCollect(Statistic statistic);
    }

    private volatile int runMode;
    private volatile Filter filter;

    public static AccessCollector getInstance() {
        return INSTANCE;
    }

    public Statistic create() {
        return new Statistic();
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    public void setCollectFilter(Filter filter) {
        this.filter = filter;
    }

    public void collect(Statistic statistic) {
        Filter f = filter;
        Statistic s = f == null ? statistic : f.onStatisticCollect(statistic);
        if (s != null) {
            s.setValue(KEY_RUN_MODE, runMode);
            WnsLog.d("AccessCollector", "collect " + s);
        }
    }
}
