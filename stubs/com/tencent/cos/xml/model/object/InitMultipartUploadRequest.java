// Stand-in for the COS XML SDK's "start a multipart upload" request.
package com.tencent.cos.xml.model.object;

import java.util.Set;

public class InitMultipartUploadRequest {
    public final String bucket;
    public final String cosPath;
    /** Seconds the request's signature stays valid; the local store does not check signatures. */
    public long signDuration;

    public InitMultipartUploadRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }

    public void setSign(long signDuration, Set<String> headerKeys, Set<String> queryKeys) {
        this.signDuration = signDuration;
    }
}
