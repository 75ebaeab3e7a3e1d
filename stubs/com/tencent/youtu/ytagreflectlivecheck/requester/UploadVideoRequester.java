// Stands in for the YouTu reflect liveness check's upload requester
// (com.tencent.youtu.ytagreflectlivecheck.requester.UploadVideoRequester): the app uploads the
// check's data and has its backend judge it, then answers through the response.
package com.tencent.youtu.ytagreflectlivecheck.requester;

public abstract class UploadVideoRequester {

    public interface UploadVideoResponse {
        void onSuccess(String json);

        void onFailed(int code, String message);
    }

    public abstract void request(String data, UploadVideoResponse response);
}
