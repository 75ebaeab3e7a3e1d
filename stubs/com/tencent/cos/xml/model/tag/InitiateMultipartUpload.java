// Stand-in for the COS XML SDK's multipart upload description: bucket, object key and upload id.
package com.tencent.cos.xml.model.tag;

public class InitiateMultipartUpload {
    public String bucket;
    public String key;
    public String uploadId;
}
