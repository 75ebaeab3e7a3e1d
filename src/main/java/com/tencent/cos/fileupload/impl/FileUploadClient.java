/*
 * Uploads one local file to COS as a multipart upload in 1 MiB parts. uploadFile checks that the
 * file exists and loads any resume record. It then uses the cached credentials or fetches new ones
 * over SSO (getCosUploadInfo, then parseInitRsp). prepareUploadFile builds a CosXmlService from
 * those credentials, and uploadCosFile runs the upload on a new thread. That thread either reuses
 * a stored multipart uploadId or starts a new upload and saves its id at once. Listener callbacks
 * are mostly posted to the main thread, and a successful upload removes the file's resume record.
 */
package com.tencent.cos.fileupload.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.common.log.QLog;
import com.tencent.cos.CosConstants;
import com.tencent.cos.FileInfo;
import com.tencent.cos.fileupload.FilePublish;
import com.tencent.cos.jcemodel.ApplyUploadReq;
import com.tencent.cos.jcemodel.ApplyUploadRsp;
import com.tencent.cos.jcemodel.CosCredential;
import com.tencent.cos.jcemodel.CosFile;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.InitMultipartUploadRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadResult;
import com.tencent.cos.xml.transfer.UploadService;
import com.tencent.net.wns.SSOProtocol;
import com.tencent.net.wns.ToWnsServiceMsg;
import com.tencent.net.wns.onResponseListener;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.util.net.NetConnInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs one upload at a time, guarded by busyFlag. Temporary credentials live in the
 * CosUploadInfo of the FilePublish that built the client. Resume records are stored per local file
 * path in the "FileSession" preferences as JSON with session, uploadId, expiredTime and
 * fileLastModTime.
 */
public class FileUploadClient {
    /**
     * File of the upload in progress, replaced on each accepted uploadFile call and read by every
     * later step and callback.
     */
    private FileUploadInfo uploadInfo;
    private CosUploadListener tvcListener;
    /**
     * While true, uploadFile rejects calls with 1007. cancleUpload clears it, and the
     * client-exception handler in uploadCosFile reads it.
     */
    public boolean busyFlag = false;
    private CosXmlService cosService;
    private UploadService uploadService;

    private static final String TAG = FileUploadClient.class.getSimpleName();

    private FileInfo mFilePublishParam;
    private CosUploadInfo mCosUploadInfo;
    private long reqTime = 0;

    private Context context;
    private Handler mainHandler;
    /**
     * COS multipart upload id, taken from the resume record by getResumeData or from
     * initMultipartUpload.
     */
    private String uploadId = null;
    /**
     * Modification time stored in the resume record. isResumeUploadVideo compares it with the
     * file's current one, and 0 means no usable record was loaded.
     */
    private long fileLastModTime = 0;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mShareEditor;

    private static final String LOCALFILENAME = "FileSession";

    public FileUploadClient(Context context, FileInfo info, CosUploadInfo cosUploadInfo) {
        this.context = context.getApplicationContext();
        // Callbacks go through this handler, so they run on the main thread even though the upload
        // runs on a worker thread.
        this.mainHandler = new Handler(context.getMainLooper());
        // Building a client sweeps out expired resume records.
        this.mSharedPreferences = context.getSharedPreferences("FileSession", Context.MODE_PRIVATE);
        this.mShareEditor = this.mSharedPreferences.edit();
        this.mFilePublishParam = info;
        this.mCosUploadInfo = cosUploadInfo;
        clearLocalCache();
    }

    /**
     * Removes every stored record whose expiredTime, in seconds, is already past; a record without
     * expiredTime counts as 0 and is removed. A value that is not a JSON string throws and ends
     * the sweep, so later entries are left unchecked.
     */
    private void clearLocalCache() {
        if (this.mSharedPreferences == null) {
            return;
        }
        try {
            for (Map.Entry entry : this.mSharedPreferences.getAll().entrySet()) {
                if (new JSONObject((String) entry.getValue()).optLong("expiredTime", 0) < System.currentTimeMillis() / 1000) {
                    this.mShareEditor.remove((String) entry.getKey());
                    this.mShareEditor.commit();
                }
            }
        } catch (Exception e) {
            Exception ex = e;
            ex.printStackTrace();
        }
    }

    /**
     * Relies on tvcListener having been set by uploadFile before any notification is posted.
     */
    private void notifyUploadSuccess(final String filePath, final String upload_id, final String fileUrl) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                FileUploadClient.this.tvcListener.onSucess(filePath, upload_id, fileUrl);
            }
        });
    }

    private void notifyUploadFailed(final String filePath, final int errCode, final String errMsg) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                FileUploadClient.this.tvcListener.onFailed(filePath, errCode, errMsg);
            }
        });
    }

    private void notifyUploadProgress(final String filePath, final long currentSize, final long totalSize) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                FileUploadClient.this.tvcListener.onProgress(filePath, currentSize, totalSize);
            }
        });
    }

    private boolean isFileExist(String filePath) {
        boolean isFile = false;
        File file = new File(filePath);
        try {
            if (file.exists()) {
                isFile = true;
            }
            return isFile;
        } catch (Exception e) {
            QLog.e("getFileSize", 2, "getFileSize: " + e);
            return false;
        }
    }

    /**
     * Returns 1007 when busy. When the file is missing it calls onFailed directly on the caller's
     * thread and returns -1. Otherwise it returns 0 once the upload has started, and the result
     * arrives later through the listener.
     */
    public int uploadFile(FileUploadInfo uploadInfo, CosUploadListener tvcListener) {
        if (this.busyFlag) {
            return 1007;
        }
        this.busyFlag = true;
        this.uploadInfo = uploadInfo;
        this.tvcListener = tvcListener;
        if (!isFileExist(this.uploadInfo.getFilePath())) {
            this.tvcListener.onFailed(this.uploadInfo.getFilePath(), 1008, "file could not find");
            txReport(CosConstants.UPLOAD_EVENT_ID_REQUEST_UPLOAD, 1008, "file could not find", System.currentTimeMillis(), 0, 0, "", "");
            return -1;
        }
        // Resume data must load before credentials are used. It sets uploadId and fileLastModTime
        // for uploadCosFile and may replace the run's upload_id that getCosUploadInfo sends as
        // reuse_upload_id.
        if (this.mFilePublishParam.enableResume) {
            getResumeData(uploadInfo.getFilePath());
        }
        // Cached credentials are reused only if every field is set and the expiry is still ahead;
        // otherwise the server is asked for new ones.
        if (this.mCosUploadInfo.isCosUploadInfoExist()) {
            QLog.i(TAG, 2, "use cache cosUploadInfo");
            prepareUploadFile(this.mCosUploadInfo);
        } else {
            QLog.i(TAG, 2, "Cos临时秘钥不存在或者过期了");
            getCosUploadInfo();
        }
        return 0;
    }

    /**
     * Does nothing until uploadCosFile has created an UploadService. If the paused transfer then
     * ends in a CosXmlClientException while the network is up, busyFlag is false, so no failure is
     * reported and the resume record stays.
     */
    public void cancleUpload() {
        if (this.uploadService != null) {
            this.uploadService.pause();
            this.busyFlag = false;
        }
    }

    /**
     * The request lists a suffix and MD5 for every path in the publish parameters, not only the
     * current file, and sends the current upload_id as reuse_upload_id. The reply arrives in
     * notifyUi.
     */
    private void getCosUploadInfo() {
        QLog.i(TAG, 2, "获取COS临时秘钥 --> getCosUploadInfo()");
        ToWnsServiceMsg uploadInfo = new ToWnsServiceMsg();
        uploadInfo.cmd = this.mFilePublishParam.cmd;
        uploadInfo.servantName = this.mFilePublishParam.servantName;
        uploadInfo.funcName = this.mFilePublishParam.funcName;
        uploadInfo.rspClass = ApplyUploadRsp.class;
        ApplyUploadReq request = new ApplyUploadReq();
        ArrayList<CosFile> file_list = new ArrayList();
        for (String filePath : this.mFilePublishParam.filePaths) {
            CosFile cosFile = new CosFile();
            cosFile.suffix = FilePublish.getFileType(filePath);
            cosFile.md5 = FilePublish.getFileMd5(filePath);
            file_list.add(cosFile);
        }
        request.file_list = file_list;
        request.service_id = this.mFilePublishParam.service_id;
        request.reuse_upload_id = this.mCosUploadInfo.upload_id;
        uploadInfo.request = request;
        SSOProtocol mPorocol = new SSOProtocol();
        mPorocol.setOnResponseListener(new onResponseListener() {
            public void notifyUi(JceStruct request, int type, WNSExt ext, Object response) {
                // A nonzero ret_code or an unexpected reply type fails with 1018. For example,
                // ret_code 5 with err_msg "x" gives the message "[5]x".
                if (ext.ret_code != 0 || !(response instanceof ApplyUploadRsp)) {
                    FileUploadClient.this.notifyUploadFailed(FileUploadClient.this.uploadInfo.getFilePath(), 1018, "[" + ext.ret_code + "]" + ext.err_msg);
                } else {
                    FileUploadClient.this.parseInitRsp((ApplyUploadRsp) response);
                }
            }
        });
        mPorocol.sendRequest(uploadInfo, request);
    }

    /**
     * A null reply fails with 1002 and removes the resume record. A reply with cos_key stores the
     * new credentials in the shared CosUploadInfo and starts the upload. A reply without cos_key
     * only stores upload_id and neither starts an upload nor calls the listener.
     */
    private void parseInitRsp(ApplyUploadRsp response) {
        if (response == null) {
            QLog.i(TAG, 2, "parseInitRsp->response is empty!");
            notifyUploadFailed(this.uploadInfo.getFilePath(), 1002, "init response is empty");
            txReport(CosConstants.UPLOAD_EVENT_ID_REQUEST_UPLOAD, 1012, "init response is empty", this.reqTime, System.currentTimeMillis() - this.reqTime, this.uploadInfo.getFileSize(), this.uploadInfo.getFileType(), this.uploadInfo.getFileName());
            setResumeData(this.uploadInfo.getFilePath(), "", "");
            return;
        }
        CosCredential cosCredential = response.cos_key;
        CosUploadInfo cosUploadInfo;
        if (cosCredential != null) {
            cosUploadInfo = this.mCosUploadInfo;
            cosUploadInfo.upload_id = response.upload_id;
            cosUploadInfo.cosTmpSecretId = cosCredential.tmp_id;
            cosUploadInfo.cosTmpSecretKey = cosCredential.tmp_key;
            cosUploadInfo.cosToken = cosCredential.token;
            cosUploadInfo.cosExpiredTime = cosCredential.expired_time;
            cosUploadInfo.cosAppId = cosCredential.appid;
            cosUploadInfo.cosBucket = cosCredential.bucket;
            cosUploadInfo.uploadRegion = cosCredential.region;
            cosUploadInfo.cosFilePath = cosCredential.path_prefix;
            prepareUploadFile(cosUploadInfo);
        } else {
            cosUploadInfo = this.mCosUploadInfo;
            cosUploadInfo.upload_id = response.upload_id;
        }
        txReport(CosConstants.UPLOAD_EVENT_ID_REQUEST_UPLOAD, 0, "", 0, System.currentTimeMillis() - this.reqTime, this.uploadInfo.getFileSize(), this.uploadInfo.getFileType(), this.uploadInfo.getFileName());
    }

    /**
     * Logs the credential fields when color logging is on, builds the object key, creates the COS
     * service with a credential provider built from the temporary keys, and then starts the
     * transfer.
     */
    private void prepareUploadFile(CosUploadInfo cosUploadInfo) {
        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "cosAppId = " + cosUploadInfo.cosAppId);
            QLog.i(TAG, 2, "cosBucket = " + cosUploadInfo.cosBucket);
            QLog.i(TAG, 2, "uploadRegion = " + cosUploadInfo.uploadRegion);
            QLog.i(TAG, 2, "cosFilePath = " + cosUploadInfo.cosFilePath);
            QLog.i(TAG, 2, "cosTmpSecretId = " + cosUploadInfo.cosTmpSecretId);
            // secrets are masked so they never reach the log
            QLog.i(TAG, 2, "cosTmpSecretKey = " + (TextUtils.isEmpty(cosUploadInfo.cosTmpSecretKey) ? "" : "***"));
            QLog.i(TAG, 2, "cosToken = " + (TextUtils.isEmpty(cosUploadInfo.cosToken) ? "" : "***"));
            QLog.i(TAG, 2, "cosExpiredTime = " + cosUploadInfo.cosExpiredTime);
        }
        String strCosPath = "";
        // With keepFileName set, the key is the prefix plus the local name, so prefix "a/" and
        // "/sdcard/v.mp4" give "a/v.mp4". Otherwise the key is the prefix plus the file's MD5, a
        // dot and fileType.
        if (this.mFilePublishParam.keepFileName) {
            strCosPath = cosUploadInfo.cosFilePath + this.uploadInfo.getFileName();
        } else {
            StringBuilder append = new StringBuilder().append(cosUploadInfo.cosFilePath);
            strCosPath = append.append(this.uploadInfo.getFileMd5()).append(".").append(this.uploadInfo.getFileType()).toString();
        }
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder().setAppidAndRegion(cosUploadInfo.cosAppId, cosUploadInfo.uploadRegion).setDebuggable(true).isHttps(this.mFilePublishParam.enableHttps).builder();
        this.cosService = new CosXmlService(this.context, serviceConfig, new FileDirectCredentialProvider(cosUploadInfo.cosTmpSecretId, cosUploadInfo.cosTmpSecretKey, cosUploadInfo.cosToken, cosUploadInfo.cosExpiredTime));
        uploadCosFile(cosUploadInfo.cosBucket, strCosPath);
    }

    /**
     * Runs on a new thread because the init call and resume block until the upload finishes or
     * fails.
     */
    private void uploadCosFile(final String cosBucket, final String cosFilePath) {
        new Thread() {
            public void run() {
                try {
                    UploadService.ResumeData resumeData = new UploadService.ResumeData();
                    resumeData.bucket = cosBucket;
                    resumeData.cosPath = cosFilePath;
                    resumeData.srcPath = FileUploadClient.this.uploadInfo.getFilePath();
                    // Part size of 1048576 bytes, that is 1 MiB.
                    resumeData.sliceSize = 1048576;
                    // The stored uploadId is reused only when the resume record matches this
                    // file's current modification time; otherwise a new multipart upload is
                    // started.
                    if (FileUploadClient.this.isResumeUploadVideo()) {
                        resumeData.uploadId = FileUploadClient.this.uploadId;
                    } else {
                        InitMultipartUploadRequest initReq = new InitMultipartUploadRequest(cosBucket, cosFilePath);
                        initReq.setSign(600, null, null);
                        InitMultipartUploadResult result = FileUploadClient.this.cosService.initMultipartUpload(initReq);
                        FileUploadClient.this.uploadId = result.initMultipartUpload.uploadId;
                        // The record is saved right after the upload is started, so an interrupted
                        // run can resume with the same uploadId and session.
                        FileUploadClient.this.setResumeData(FileUploadClient.this.uploadInfo.getFilePath(), FileUploadClient.this.mCosUploadInfo.upload_id, FileUploadClient.this.uploadId);
                        resumeData.uploadId = FileUploadClient.this.uploadId;
                    }
                    QLog.i(FileUploadClient.TAG, 2, "uploadId : " + FileUploadClient.this.uploadId);
                    FileUploadClient.this.uploadService = new UploadService(FileUploadClient.this.cosService, resumeData);
                    FileUploadClient.this.uploadService.setProgressListener(new CosXmlProgressListener() {
                        public void onProgress(long progress, long max) {
                            FileUploadClient.this.notifyUploadProgress(FileUploadClient.this.uploadInfo.getFilePath(), progress, max);
                        }
                    });
                    // Blocks until all parts are sent. The record is removed afterwards, because a
                    // finished upload has nothing to resume.
                    CosXmlResult cosXmlResult = FileUploadClient.this.uploadService.resume(resumeData);
                    FileUploadClient.this.setResumeData(FileUploadClient.this.uploadInfo.getFilePath(), "", "");
                    FileUploadClient.this.txReport(CosConstants.UPLOAD_EVENT_ID_COS_UPLOAD, 0, "", 0, System.currentTimeMillis() - FileUploadClient.this.reqTime, FileUploadClient.this.uploadInfo.getFileSize(), FileUploadClient.this.uploadInfo.getFileType(), FileUploadClient.this.uploadInfo.getFileName());
                    QLog.i(FileUploadClient.TAG, 2, "accessUrl : " + cosXmlResult.accessUrl);
                    QLog.i(FileUploadClient.TAG, 2, "uploadCosFile finish:  cosBucket " + cosBucket + " cosFilePath: " + cosFilePath + "  path: " + FileUploadClient.this.uploadInfo.getFilePath() + "  size: " + FileUploadClient.this.uploadInfo.getFileSize());
                    FileUploadClient.this.startFinishUploadUGC(cosXmlResult);
                    return;
                } catch (CosXmlClientException ce) {
                    QLog.i(FileUploadClient.TAG, 2, "CosXmlClientException =" + ce.getMessage());
                    FileUploadClient.this.txReport(CosConstants.UPLOAD_EVENT_ID_COS_UPLOAD, 1003, "HTTP Code:" + ce.getMessage(), FileUploadClient.this.reqTime, System.currentTimeMillis() - FileUploadClient.this.reqTime, FileUploadClient.this.uploadInfo.getFileSize(), FileUploadClient.this.uploadInfo.getFileType(), FileUploadClient.this.uploadInfo.getFileName());
                    // With no network the failure is reported and the record is kept for a later
                    // resume. With the network up the failure is reported and the record removed
                    // only while still busy.
                    if (!NetConnInfo.isNetSupport()) {
                        FileUploadClient.this.notifyUploadFailed(FileUploadClient.this.uploadInfo.getFilePath(), 1003, "cos upload video error: network unreachable");
                    } else if (FileUploadClient.this.busyFlag) {
                        FileUploadClient.this.notifyUploadFailed(FileUploadClient.this.uploadInfo.getFilePath(), 1003, "cos upload video error:" + ce.getMessage());
                        FileUploadClient.this.setResumeData(FileUploadClient.this.uploadInfo.getFilePath(), "", "");
                    }
                } catch (CosXmlServiceException e) {
                    QLog.i(FileUploadClient.TAG, 2, "QCloudServiceException =" + e.toString());
                    FileUploadClient.this.txReport(CosConstants.UPLOAD_EVENT_ID_COS_UPLOAD, 1003, "HTTP Code:" + e.getMessage(), FileUploadClient.this.reqTime, System.currentTimeMillis() - FileUploadClient.this.reqTime, FileUploadClient.this.uploadInfo.getFileSize(), FileUploadClient.this.uploadInfo.getFileType(), FileUploadClient.this.uploadInfo.getFileName());
                    // A clock-skew error fetches fresh credentials and restarts through
                    // parseInitRsp, without a failure callback and without touching the record.
                    if (e.getErrorCode().equalsIgnoreCase("RequestTimeTooSkewed")) {
                        FileUploadClient.this.getCosUploadInfo();
                    } else {
                        FileUploadClient.this.notifyUploadFailed(FileUploadClient.this.uploadInfo.getFilePath(), 1003, "cos upload file error:" + e.getMessage());
                        FileUploadClient.this.setResumeData(FileUploadClient.this.uploadInfo.getFilePath(), "", "");
                    }
                } catch (Exception e) {
                    QLog.i(FileUploadClient.TAG, 2, "Exception =" + e.toString());
                    FileUploadClient.this.txReport(CosConstants.UPLOAD_EVENT_ID_COS_UPLOAD, 1003, "HTTP Code:" + e.getMessage(), FileUploadClient.this.reqTime, System.currentTimeMillis() - FileUploadClient.this.reqTime, FileUploadClient.this.uploadInfo.getFileSize(), FileUploadClient.this.uploadInfo.getFileType(), FileUploadClient.this.uploadInfo.getFileName());
                    FileUploadClient.this.notifyUploadFailed(FileUploadClient.this.uploadInfo.getFilePath(), 1003, "cos upload file error:" + e.getMessage());
                    FileUploadClient.this.setResumeData(FileUploadClient.this.uploadInfo.getFilePath(), "", "");
                }
            }
        }.start();
    }

    private void startFinishUploadUGC(CosXmlResult result) {
        if (result.httpCode == 200) {
            String strAccessUrl = result.accessUrl;
            if (this.mFilePublishParam.enableHttps) {
                strAccessUrl = "https://" + strAccessUrl;
            } else {
                strAccessUrl = "http://" + strAccessUrl;
            }
            notifyUploadSuccess(this.uploadInfo.getFilePath(), this.mCosUploadInfo.upload_id, strAccessUrl);
            QLog.i(TAG, 2, "startFinishUploadUGC strAccessUrl : " + strAccessUrl);
        }
    }

    void txReport(int type, int code, String errMsg, long reqTime, long cost, long fileSize, String fileType, String fileName) {
    }

    /**
     * Resets uploadId and fileLastModTime first, so a missing, expired or unreadable record leads
     * to a fresh multipart upload.
     */
    private void getResumeData(String filePath) {
        this.uploadId = null;
        this.fileLastModTime = 0;
        if (TextUtils.isEmpty(filePath) || !this.mFilePublishParam.enableResume || this.mSharedPreferences == null || !this.mSharedPreferences.contains(filePath)) {
            return;
        }
        try {
            JSONObject jsonobject = new JSONObject(this.mSharedPreferences.getString(filePath, ""));
            if (jsonobject.optLong("expiredTime", 0) > System.currentTimeMillis() / 1000) {
                // Overwrites this run's upload_id with the stored session.
                this.mCosUploadInfo.upload_id = jsonobject.optString("session", "");
                this.uploadId = jsonobject.optString("uploadId", "");
                this.fileLastModTime = jsonobject.optLong("fileLastModTime", 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An empty session or uploadId removes the record. Otherwise the record is stored with an
     * expiry one day ahead in seconds: for example, a time now of 1000000 gives 1086400.
     */
    private void setResumeData(String filePath, String postSession, String strUploadId) {
        if (filePath == null || filePath.isEmpty() || this.mSharedPreferences == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(postSession) || TextUtils.isEmpty(strUploadId)) {
                this.mShareEditor.remove(filePath);
                this.mShareEditor.commit();
                return;
            }
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("session", postSession);
            jsonobject.put("uploadId", strUploadId);
            jsonobject.put("expiredTime", (System.currentTimeMillis() / 1000) + 24 * 3600);
            jsonobject.put("fileLastModTime", this.uploadInfo.getFileLastModifyTime());
            this.mShareEditor.putString(filePath, jsonobject.toString());
            this.mShareEditor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every condition must hold. A record from a file that has changed since it was saved has a
     * different modification time, so a new upload is started instead.
     */
    public boolean isResumeUploadVideo() {
        if (this.mFilePublishParam.enableResume && !TextUtils.isEmpty(this.uploadId) && this.uploadInfo != null && this.fileLastModTime != 0 && this.fileLastModTime == this.uploadInfo.getFileLastModifyTime()) {
            return true;
        }
        return false;
    }
}
