// Stands in for the maker's downloader factory (com.tencent.common.download.DownloaderFactory): one
// downloader per type, all of them plain HTTP(S) downloaders.
package com.tencent.common.download;

import android.util.SparseArray;

public class DownloaderFactory {
    private static final SparseArray<DownloaderInterface> sDownloaders = new SparseArray<DownloaderInterface>();

    public DownloaderInterface getDownloader(int type) {
        synchronized (sDownloaders) {
            DownloaderInterface downloader = sDownloaders.get(type);
            if (downloader == null) {
                downloader = new HttpDownloader();
                sDownloaders.put(type, downloader);
            }
            return downloader;
        }
    }
}
