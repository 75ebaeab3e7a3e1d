/*
 * Gives callers one shared entry point for uploads. Each uploadFile call builds a fresh
 * FilePublish, wraps the caller's listener in one that also logs, and starts the publish. Because
 * every call makes its own FilePublish, separate calls share no queue, client or in-progress
 * guard. Progress is forwarded before it is logged, while the completion result is logged before
 * it is forwarded.
 */
package com.tencent.cos;

import android.content.Context;

import com.tencent.common.log.QLog;
import com.tencent.cos.fileupload.FilePublish;

public class FileUploadManager {

    private static final String TAG = FileUploadManager.class.getSimpleName();

    private FileUploadManager() {}

    /**
     * Returns the one instance held by the holder interface, which is built when the holder is
     * first initialized by this call.
     */
    public static final FileUploadManager getInstance() {
        return FileUploadManagerHolder.INSTANCE;
    }

    public void uploadFile(Context context, final FileInfo fileInfo,
                           final FileUploadListener fileListener) {
        publishFile(context, fileInfo, fileListener);
    }

    private void publishFile(Context context, final FileInfo fileInfo,
                             final FileUploadListener fileListener) {
        FilePublish publish = new FilePublish(context);
        // The wrapper null-checks the caller's listener, so a null listener still runs the upload,
        // with logging only.
        publish.setListener(new FileUploadListener() {

            @Override
            public void onPublishProgress(int requestId, String filePath, int singleProgress,
                                          long totalProgress) {
                if (null != fileListener) {
                    fileListener.onPublishProgress(requestId, filePath, singleProgress,
                            totalProgress);
                }

                if (QLog.isColorLevel()) {
                    QLog.i(TAG, 2,
                            String.format("单个进度 : %d， 总进度 : %d", singleProgress, totalProgress));
                }

            }

            @Override
            public void onPublishComplete(int requestId, FileUploadResult result) {
                if (QLog.isColorLevel()) {
                    QLog.i(TAG, 2, "publishFile Result : " + result.retCode);
                    QLog.i(TAG, 2, "publishFile Url : " + result.fileURLs.toString());
                    QLog.i(TAG, 2, "publishFile upload_id : " + result.upload_id);

                }

                // 数据返回客户端
                if (null != fileListener) {
                    fileListener.onPublishComplete(requestId, result);
                }
            }
        });

        // If the FileInfo fails validation, publishFiles only logs and returns, so neither
        // listener is ever called for that request.
        publish.publishFiles(fileInfo);
    }


    /**
     * Interface fields are implicitly static and final, so INSTANCE is created once by JVM class
     * initialization, which runs only once even under concurrent first calls.
     */
    private interface FileUploadManagerHolder {
        FileUploadManager INSTANCE = new FileUploadManager();
    }
}
