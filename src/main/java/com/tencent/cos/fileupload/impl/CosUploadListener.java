/*
 * Callbacks for the result and byte progress of an upload, each keyed by the local file path.
 */
package com.tencent.cos.fileupload.impl;

public interface CosUploadListener {

	public void onSucess(String filePath,String postSession,String accessUrl);
	public void onFailed(String filePath,int errCode,String errMsg);
	public void onProgress(String filePath, long currentSize, long totalSize);
}
