// Stands in for the maker's downloader interface (com.tencent.common.download.DownloaderInterface).
package com.tencent.common.download;

import java.util.Map;

public interface DownloaderInterface {
    /** Starts the task in the background; headers (may be null) go with the request. */
    void startDownload(DownloadTask task, DownloadListener listener, Map<String, String> headers);

    /**
     * Stops the task with that key: with removeFile the part fetched so far is deleted and the
     * listener hears onCancel, otherwise it is kept and the listener hears onPause.
     */
    void cancelTask(boolean removeFile, String key);
}
