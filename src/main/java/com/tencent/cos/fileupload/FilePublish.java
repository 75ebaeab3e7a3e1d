/*
 * Uploads a list of files one at a time through a single FileUploadClient, and reports progress
 * and one final result to a listener. publishFiles validates the FileInfo, copies upload_id into
 * mCosUploadInfo, queues the paths and sums their sizes, then starts the head of the queue. Each
 * success or failure callback removes the head and starts the next file, so the queue drives
 * itself until it is empty. When it drains, a result is sent and mCosUploadInfo, mHasFailed and
 * mPublishing are reset, so the same object can start another run.
 */
package com.tencent.cos.fileupload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.common.log.QLog;
import com.tencent.cos.FileInfo;
import com.tencent.cos.FileUploadListener;
import com.tencent.cos.FileUploadResult;
import com.tencent.cos.fileupload.impl.CosUploadInfo;
import com.tencent.cos.fileupload.impl.CosUploadListener;
import com.tencent.cos.fileupload.impl.FileUploadClient;
import com.tencent.cos.fileupload.impl.FileUploadInfo;
import com.tencent.util.HexUtil;
import com.tencent.util.MD5Coding;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 负责文件发布，可单独使用
 * 逐个发布，依次将队列中的文件发出
 *
 */
public class FilePublish {
    final static private String TAG = FilePublish.class.getSimpleName();

    /**
     * This run's own: publishFiles writes upload_id into it, its client fills in the credentials,
     * and the finished run clears it.
     */
    public CosUploadInfo mCosUploadInfo = new CosUploadInfo();

    // 待上传文件列表
    private List<String> upLoadingFilePaths = new ArrayList<String>();
    /**
     * Maps each path the client reports as uploaded to its URL; it fills up across files and is
     * copied into the success result.
     */
    private Map<String,String> fileURLs = new HashMap<String,String>();
    // 本轮中首个上传失败的结果
    private boolean mHasFailed = false;
    /**
     * Code and message of the first failure in the run, read only while mHasFailed is true.
     */
    private int mFailedCode;
    private String mFailedMsg;

    /**
     * Copied from FileInfo.requestId and passed back in every progress and completion callback.
     */
    private int requestId;
    // 全部文件大小
    private long ALLFileSize;

    // 已上传完成的文件大小
    private long UpLoadedFileSize;
    
    private Context mContext;
    private Handler mHandler;
    private FileUploadListener mListener;
    
    /**
     * Built by the first publishFiles and reused for later runs, so it keeps the FileInfo it was
     * first constructed with.
     */
    private FileUploadClient mTVCClient = null;
    
    /**
     * 是否发布中
     */
    private boolean mPublishing;
    
    public FilePublish(Context context){
        mContext = context;
        // Progress and end-of-upload results are posted through this main-looper handler, so those
        // listener calls run on the app's main thread.
        mHandler = new Handler(mContext.getMainLooper());
    }

    public void setListener(FileUploadListener fileListener) {
        this.mListener = fileListener;
    }


    /**
     * Returns with only a log line and no listener call if a run is already in progress, or if the
     * FileInfo is null or lacks paths, funcName, servantName or cmd.
     */
    public void publishFiles(FileInfo fileInfo) {
        
        if(mPublishing){
            QLog.i(TAG, 2, "there is existing publish task");
            return;
        }

        if (null == fileInfo) {
            QLog.i(TAG, 2, "publishFile invalid param");
            return;
        }

        // 待处理filePath为空
        if (null == fileInfo.filePaths || fileInfo.filePaths.size() == 0) {
            QLog.i(TAG, 2, "publishFile filePath is null or size is 0");
            return;
        }

        if (TextUtils.isEmpty(fileInfo.funcName) || TextUtils.isEmpty(fileInfo.servantName)
                || TextUtils.isEmpty(fileInfo.cmd)) {
            QLog.i(TAG, 2, "publishFile funcName or servantName or cmd is null");
            return;
        }

        requestId = fileInfo.requestId;
        // Set on the same CosUploadInfo object the client was given, so a reused client sees this
        // run's upload_id.
        mCosUploadInfo.upload_id = fileInfo.upload_id;
        if(mTVCClient == null)
        {
            mTVCClient = new FileUploadClient(mContext, fileInfo, mCosUploadInfo);
        }
        // 将队列中的文件存入待上传文件队列中
        upLoadingFilePaths.addAll(fileInfo.filePaths);
        
        // Sizes are summed before the first upload so overall progress has its denominator; paths
        // that don't exist add 0.
        computeAllFileSize(); // 计算上传文件总大小

        // 逐个上传文件
        upLoadFile(upLoadingFilePaths.get(0));
    }

    /**
     * 上传单个文件
     * 
     * @param filePath
     */
    private void upLoadFile(final String filePath) {
        //TODO:这个有可能上传大量文件，如果有不存在的文件，会造成文件完整性检查失败，直接跳过下一个上传
        if(!isFileCanUpload(filePath))
        {
            // Missing files are skipped by recursing to the next one. When the last queued file is
            // missing, completion reports 1014 along with the URLs of files already uploaded.
            upLoadingFilePaths.remove(0);
            // Example: with queue [x, y] where x is missing, x is removed and y starts; if x was
            // the only entry, the else branch ends the run.
            if (upLoadingFilePaths.size() > 0) {
                upLoadFile(upLoadingFilePaths.get(0));
            }else{
                // 数据返回客户端
                FileUploadResult fileUploadResult = new FileUploadResult();
                fileUploadResult.retCode = 1014;
                fileUploadResult.descMsg = "filePath is not exists !";
                fileUploadResult.fileURLs.putAll(fileURLs);
                mHasFailed = false;
                mListener.onPublishComplete(requestId,fileUploadResult);
                mCosUploadInfo.clearCosUploadInfo();
                mPublishing = false;
            }
            return;
        }
        
        // The type passed to the client is the text after the last dot, so "clip.mp4" gives "mp4".
        FileUploadInfo fileInfo = new FileUploadInfo(getFileType(filePath),filePath);

        // checkRet only decides mPublishing at the end of this method; the upload's outcome
        // arrives through the callbacks below.
        int checkRet = mTVCClient
                .uploadFile(fileInfo, new CosUploadListener() {

                    @Override
                    public void onSucess(String uploadPath, String uploadId,String fileUrl) {
                        
                        mTVCClient.busyFlag = false;// 设置空闲
                        // Keyed by the path the client reports, so two uploads of the same path
                        // keep only the later URL.
                        fileURLs.put(uploadPath, fileUrl);
                        // The head of the queue is the file that just finished, so removing it
                        // before the size check is what advances the queue.
                        upLoadingFilePaths.remove(0);
                        if (upLoadingFilePaths.size() > 0) {
                            QLog.i(TAG,2,"继续上传其他文件");
                            upLoadFile(upLoadingFilePaths.get(0));
                        } else {
                            // 数据返回客户端
                            final boolean hasFailed = mHasFailed;
                            final int failedCode = mFailedCode;
                            final String failedMsg = mFailedMsg;
                            mHasFailed = false;
                            mCosUploadInfo.clearCosUploadInfo();// 上传全部文件结束 清除当前post信息
                            mPublishing = false; // 恢复文件上传状态为待提交
                            if(mHandler != null)
                            {
                            mHandler.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    if (null != mListener) {
                                        FileUploadResult fileUploadResult = new FileUploadResult();
                                        // Example: with files a and b, where a fails with code 5
                                        // and b succeeds, the result has retCode 5, a's message
                                        // and b's URL.
                                        fileUploadResult.retCode = hasFailed ? failedCode : 0;
                                        fileUploadResult.descMsg = hasFailed ? failedMsg : "publish success";
                                        // This is the upload_id reported by the last file's
                                        // success, not the one given in FileInfo.
                                        fileUploadResult.upload_id = uploadId;
                                        fileUploadResult.fileURLs.putAll(fileURLs);
                                        mListener.onPublishComplete(requestId,fileUploadResult);
                                    }
                                }
                            });
                            }
                        }

                    }

                    @Override
                    public void onFailed(String uploadPath, final int errorCode, final String msg) {
                        // A failure does not stop the queue; the first failure is kept so the final
                        // result reports an error even if the last file succeeds.
                        mTVCClient.busyFlag = false;// 设置空闲
                        // Only the first failure is kept; later failures still advance the queue
                        // but don't overwrite it.
                        if (!mHasFailed) {
                            mHasFailed = true;
                            mFailedCode = errorCode;
                            mFailedMsg = msg;
                        }
                        // 上传失败，继续上传下一个文件；全部结束后返回数据客户端
                        upLoadingFilePaths.remove(0);
                        if (upLoadingFilePaths.size() > 0) {
                            upLoadFile(upLoadingFilePaths.get(0));
                        } else {
                            
                            if(mHandler != null)
                            {
                            // 数据返回客户端
                            mHandler.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    if (null != mListener) {
                                        FileUploadResult fileUploadResult = new FileUploadResult();
                                        // This path reports the last failure's own code and
                                        // message rather than the first one recorded, and it sets
                                        // no URLs or upload_id.
                                        fileUploadResult.retCode = errorCode;
                                        fileUploadResult.descMsg = msg;
                                        mListener.onPublishComplete(requestId,fileUploadResult);
                                    }
                                }
                            });
                            }
                            // The reset runs right after posting, which doesn't affect the
                            // runnable because it only reads the captured errorCode and msg.
                            mCosUploadInfo.clearCosUploadInfo();// 上传全部文件结束 清除当前post信息
                            mPublishing = false; // 恢复文件上传状态为待提交
                            mHasFailed = false;
                        }
                    }

                    @Override
                    public void onProgress(final String uploadPath,
                            final long currentSize, final long totalSize) {

                        if(mHandler != null)
                        {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (null != mListener) {
                                    // Per-file percent, computed in long arithmetic before the
                                    // cast: 512 of 2048 bytes gives 25.
                                    int progress = (int) (currentSize * 100L / totalSize);

                                    // Overall percent adds the bytes of finished files to the
                                    // current file's bytes: with 1000 done, 512 current and 4000
                                    // total, 1512*100/4000 gives 37.
                                    mListener.onPublishProgress(
                                            requestId,uploadPath, progress,
                                            ((UpLoadedFileSize + currentSize)*100L / ALLFileSize));

                                    // A file's size joins the finished total only when an event
                                    // for it reaches 100, and this update runs on the main thread,
                                    // in order with the reads above.
                                    if (progress == 100) {
                                        UpLoadedFileSize = UpLoadedFileSize
                                                + totalSize;
                                    }
                                
                                }
                            }
                        });
                        }
                    }

     
                });
        
        // Any nonzero return from the client leaves mPublishing false, so publishFiles will accept
        // a new run.
        if(checkRet == 0)
        {
            mPublishing = true;
        }else{
            mPublishing = false; 
        }
    }

    /**
     * True only for an existing regular file; a directory, a missing path or any exception gives
     * false.
     */
    private boolean isFileCanUpload(String filePath) {
        try {
            File file = new File(filePath);
            if (file.isFile() && file.exists()) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Adds to ALLFileSize rather than assigning it, and paths missing at this point add nothing.
     */
    private void computeAllFileSize() {

        for (String path : upLoadingFilePaths) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    ALLFileSize += file.length();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * 取消发布
     */
    public void canclePublish()
    {
        // The cancel is passed to the client only if one was ever built; the flag is reset either
        // way, so publishFiles accepts a new run.
        if(mTVCClient != null)
        {
            mTVCClient.cancleUpload();
        }
        mPublishing = false; // 停止上传后，将状态复位
    }

    /**
     * 获取文件类型
     *
     * @param filePath
     * @return
     */
    public static String getFileType(String filePath) {
        String end = "";
        if (filePath != null && filePath.length() != 0) {
            // Uses the last dot, so "a.tar.gz" gives "gz"; a null or empty path, or one with no
            // dot, returns an empty string.
            int dotPos = filePath.lastIndexOf(".");
            if (dotPos != -1) {
                end = filePath.substring(dotPos + 1);
            }

        }
        return end;
    }


    /**
     * Returns "" for a null path, null for a path that doesn't exist, and otherwise the string
     * from MD5Coding.encodeFile2HexStr.
     */
    public static String getFileMd5(String path) {
        String md5 = "";
        try {
            if (path == null) {
                md5 = "";
            } else {
                File file = new File(path);
                if (file.exists()) {
                    md5 = MD5Coding.encodeFile2HexStr(path);
                } else {
                    md5 = null;
                }
            }
        } catch (Throwable ignored) {
            QLog.i("getFileMd5", 2, "getFileMd5 : " + ignored.toString());
            // If hashing throws, the result falls back to HexUtil's string of the path's own bytes
            // in the default charset, not of the file's contents.
            md5 = HexUtil.bytes2HexStr(path.getBytes());
        }
        return md5;
    }

}
