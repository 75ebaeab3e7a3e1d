// Stand-in for the QQ SDK (com.tencent.tauth): result listener of a QQ operation.
package com.tencent.tauth;

public interface IUiListener {
    /** response: the JSONObject the QQ side answered with. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
