// Stand-in for the COS XML SDK's service: requests go to the local object store (LocalObjectStore),
// which keeps the objects in a folder and serves them over HTTP on loopback.
package com.tencent.cos.xml;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.object.InitMultipartUploadRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadResult;
import com.tencent.cos.xml.model.tag.InitiateMultipartUpload;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

public class CosXmlService {
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public InitMultipartUploadResult initMultipartUpload(InitMultipartUploadRequest request)
            throws CosXmlClientException, CosXmlServiceException {
        checkRequest(request.bucket, request.cosPath);
        InitMultipartUploadResult result = new InitMultipartUploadResult();
        result.httpCode = 200;
        result.initMultipartUpload = new InitiateMultipartUpload();
        result.initMultipartUpload.bucket = request.bucket;
        result.initMultipartUpload.key = request.cosPath;
        result.initMultipartUpload.uploadId = LocalObjectStore.get().initUpload(request.bucket, request.cosPath);
        return result;
    }

    /** Refuses what the store would refuse: a missing or expired key, a missing bucket or object key. */
    public void checkRequest(String bucket, String cosPath) throws CosXmlClientException, CosXmlServiceException {
        if (config == null || TextUtils.isEmpty(bucket) || TextUtils.isEmpty(cosPath)) {
            throw new CosXmlClientException("config, bucket and cosPath must not be empty");
        }
        if (credentialProvider == null || TextUtils.isEmpty(credentialProvider.getSecretId())
                || TextUtils.isEmpty(credentialProvider.getToken())) {
            throw new CosXmlServiceException("InvalidAccessKeyId", "no temporary key");
        }
        if (credentialProvider.getKeyExpiredTime() <= System.currentTimeMillis() / 1000) {
            throw new CosXmlServiceException("ExpiredToken", "the temporary key has expired");
        }
    }
}
