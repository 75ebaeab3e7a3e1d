/*
 * Callbacks through which FilePublish reports percent progress and the final result.
 */
package com.tencent.cos;

public interface FileUploadListener {
    void onPublishProgress(int requestId, String filePath, int singleProgress, long totalProgress);

    void onPublishComplete(int requestId, FileUploadResult result);
}
