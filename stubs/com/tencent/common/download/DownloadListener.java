// Stands in for the maker's download listener (com.tencent.common.download.DownloadListener). All
// calls come on the main thread. onDone ends every task (done, failed, paused or canceled);
// onDoneFile comes before it only when the whole file is in place.
package com.tencent.common.download;

public class DownloadListener {
    /** @return false to drop the task before anything is fetched */
    public boolean onStart(DownloadTask task) {
        return true;
    }

    public void onProgress(DownloadTask task) {
    }

    public void onCancel(DownloadTask task) {
    }

    public void onPause(DownloadTask task) {
    }

    public void onDoneFile(DownloadTask task) {
    }

    public void onDone(DownloadTask task) {
    }
}
