// Stand-in for the WeChat SDK (com.tencent.mm.opensdk): WeChat's answer to a request. Requests
// and answers travel between the apps as Intent extras written by toBundle.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    /**
     * These extra names are this stub's own, not the ones the WeChat SDK writes.
     */
    public static final String KEY_TYPE = "_wx_command_type";
    public static final String KEY_IS_REQ = "_wx_is_req";
    public static final String KEY_ERRCODE = "_wx_errcode";
    public static final String KEY_ERRSTR = "_wx_errstr";
    public static final String KEY_TRANSACTION = "_wx_transaction";
    public static final String KEY_OPENID = "_wx_openid";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    /**
     * Every answer passes here, whereas the WeChat SDK declares this method abstract.
     */
    public boolean checkArgs() {
        return true;
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putBoolean(KEY_IS_REQ, false);
        bundle.putInt(KEY_ERRCODE, errCode);
        bundle.putString(KEY_ERRSTR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
        bundle.putString(KEY_OPENID, openId);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERRCODE);
        errStr = bundle.getString(KEY_ERRSTR);
        transaction = bundle.getString(KEY_TRANSACTION);
        openId = bundle.getString(KEY_OPENID);
    }
}
