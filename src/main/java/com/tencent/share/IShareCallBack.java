/*
 * Reports a share outcome: success with a message, or failure text.
 */
package com.tencent.share;

public interface IShareCallBack {
    public void success(String name);

    public void fail(String errStr);
}
