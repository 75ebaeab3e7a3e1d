// Stand-in for the COS SDK's credential provider (com.tencent.qcloud.core.auth): the temporary key
// the object store stand-in checks before it accepts a request.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
    String getSecretId();

    String getToken();

    /** Epoch seconds after which the key is refused. */
    long getKeyExpiredTime();
}
