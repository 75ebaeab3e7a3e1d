// Stands in for the maker's download task (com.tencent.common.download.DownloadTask): what to fetch,
// where to put it, and how far it has got.
package com.tencent.common.download;

import java.io.File;

public class DownloadTask {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_CANCELED = 5;

    public final String url;
    public final File file;
    /** Names the task for cancelTask; the url unless set before the start. */
    public String key;
    /** Who asked for the download, for the logs. */
    public String businessCode;
    /** 0 to 100; stays 0 while the size is unknown. */
    public float percent;
    public long totalBytes;
    public long downloadedBytes;
    public volatile int status = STATUS_WAITING;
    public int errCode;
    public String errMsg;

    public DownloadTask(String url, File file) {
        this.url = url;
        this.file = file;
    }

    @Override
    public String toString() {
        return "DownloadTask{" + businessCode + " " + url + " -> " + file + ", status=" + status
                + ", " + downloadedBytes + "/" + totalBytes + (errMsg != null ? ", " + errMsg : "") + "}";
    }
}
