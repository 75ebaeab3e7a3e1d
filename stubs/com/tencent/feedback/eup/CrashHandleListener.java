// Stand-in for the crash reporting SDK (com.tencent.feedback): hooks called while a crash is handled.
package com.tencent.feedback.eup;

public interface CrashHandleListener {
    boolean onCrashSaving(boolean isNativeCrashed, String processName, String threadName, String crashSummary,
                          int intValue, long timestamp, String detail1, String detail2, String detail3, String detail4);

    byte[] getCrashExtraData(boolean isNativeCrashed, String processName, String threadName, String crashSummary,
                             int intValue, long timestamp);

    String getCrashExtraMessage(boolean isNativeCrashed, String processName, String threadName, String crashSummary,
                                int intValue, long timestamp);

    void onCrashHandleStart(boolean isNativeCrashed);

    boolean onCrashHandleEnd(boolean isNativeCrashed);
}
