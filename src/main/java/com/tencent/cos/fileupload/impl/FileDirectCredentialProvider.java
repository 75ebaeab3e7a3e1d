package com.tencent.cos.fileupload.impl;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

/**
 * Hands COS the temporary key that ApplyUpload returned, as is: id, key, session token and the
 * expiry in epoch seconds. The secret key only signs requests, which the object store does not
 * check here.
 */
public class FileDirectCredentialProvider implements QCloudCredentialProvider {
    private final String secretId;
    private final String token;
    private final long expiredTime;

    public FileDirectCredentialProvider(String secretId, String secretKey, String token, long expiredTime) {
        this.secretId = secretId;
        this.token = token;
        this.expiredTime = expiredTime;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public long getKeyExpiredTime() {
        return expiredTime;
    }
}
