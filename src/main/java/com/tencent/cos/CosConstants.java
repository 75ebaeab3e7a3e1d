package com.tencent.cos;

/**
 * Event ids of the upload report (FileUploadClient.txReport): asking the backend for upload
 * credentials, and the transfer to COS itself.
 */
public class CosConstants {
    public static final int UPLOAD_EVENT_ID_REQUEST_UPLOAD = 1;
    public static final int UPLOAD_EVENT_ID_COS_UPLOAD = 2;
}
