// Part of the stand-in for the maker's download package: fetches a task's url over
// HttpURLConnection into "<file>.tmp" and renames it to the file once complete.
package com.tencent.common.download;

import android.os.Handler;
import android.os.Looper;

import com.tencent.common.log.QLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class HttpDownloader implements DownloaderInterface {
    private static final String TAG = "HttpDownloader";

    private final ExecutorService mPool = Executors.newFixedThreadPool(2);
    private final Map<String, Running> mRunning = new ConcurrentHashMap<String, Running>();

    private static class Running {
        final DownloadTask task;
        final DownloadListener listener;
        volatile Boolean removeFile; // set by cancelTask

        Running(DownloadTask task, DownloadListener listener) {
            this.task = task;
            this.listener = listener;
        }
    }

    @Override
    public void startDownload(final DownloadTask task, final DownloadListener listener, final Map<String, String> headers) {
        if (task.key == null) {
            task.key = task.url;
        }
        final Running run = new Running(task, listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !listener.onStart(task)) {
                    return;
                }
                mRunning.put(task.key, run);
                mPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        fetch(run, headers);
                    }
                });
            }
        });
    }

    @Override
    public void cancelTask(boolean removeFile, String key) {
        Running run = key == null ? null : mRunning.get(key);
        if (run != null) {
            run.removeFile = removeFile;
        }
    }

    private void fetch(final Running run, Map<String, String> headers) {
        final DownloadTask task = run.task;
        task.status = DownloadTask.STATUS_RUNNING;
        File tmp = new File(task.file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            task.totalBytes = conn.getContentLength();
            File dir = task.file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[16 * 1024];
                int n;
                int shown = -1;
                while (run.removeFile == null && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    task.downloadedBytes += n;
                    if (task.totalBytes > 0) {
                        task.percent = task.downloadedBytes * 100f / task.totalBytes;
                        if ((int) task.percent != shown) {
                            shown = (int) task.percent;
                            deliver(run, Step.PROGRESS);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (run.removeFile != null) {
                task.status = run.removeFile ? DownloadTask.STATUS_CANCELED : DownloadTask.STATUS_PAUSED;
                if (run.removeFile) {
                    tmp.delete();
                }
                deliver(run, run.removeFile ? Step.CANCEL : Step.PAUSE);
                return;
            }
            if (task.totalBytes > 0 && task.downloadedBytes != task.totalBytes) {
                throw new IOException("short read " + task.downloadedBytes + "/" + task.totalBytes);
            }
            task.file.delete();
            if (!tmp.renameTo(task.file)) {
                throw new IOException("rename to " + task.file + " failed");
            }
            task.percent = 100f;
            task.status = DownloadTask.STATUS_DONE;
            deliver(run, Step.DONE_FILE);
        } catch (IOException e) {
            QLog.e(TAG, QLog.USR, "download failed " + task, e);
            tmp.delete();
            task.status = DownloadTask.STATUS_FAILED;
            task.errCode = -1;
            task.errMsg = e.toString();
            deliver(run, Step.DONE);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private enum Step { PROGRESS, CANCEL, PAUSE, DONE_FILE, DONE }

    /** On the main thread; every step but progress ends the task and is followed by onDone. */
    private void deliver(final Running run, final Step step) {
        if (step != Step.PROGRESS) {
            mRunning.remove(run.task.key, run);
        }
        if (run.listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = run.listener;
                switch (step) {
                    case PROGRESS:
                        l.onProgress(run.task);
                        return;
                    case CANCEL:
                        l.onCancel(run.task);
                        break;
                    case PAUSE:
                        l.onPause(run.task);
                        break;
                    case DONE_FILE:
                        l.onDoneFile(run.task);
                        break;
                    default:
                        break;
                }
                l.onDone(run.task);
            }
        });
    }
}
