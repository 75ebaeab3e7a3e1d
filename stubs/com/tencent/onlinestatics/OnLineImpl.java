// Stand-in for the online statistics SDK (com.tencent.onlinestatics): the app's listener for
// foreground time reports.
package com.tencent.onlinestatics;

public interface OnLineImpl {
    /** Seconds spent in the foreground since the last report, as a decimal string. */
    void onReportDuration(String onlineTime);

    /** Called right after each duration report: the moment to send it. */
    void onReportAlive();
}
