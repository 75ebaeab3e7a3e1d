// Stand-in for the WeChat SDK (com.tencent.mm.opensdk): a request sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    public abstract boolean checkArgs();

    public void toBundle(Bundle bundle) {
        // These extra names are this stub's own, not the WeChat SDK's.
        bundle.putInt(BaseResp.KEY_TYPE, getType());
        bundle.putBoolean(BaseResp.KEY_IS_REQ, true);
        bundle.putString(BaseResp.KEY_TRANSACTION, transaction);
        bundle.putString(BaseResp.KEY_OPENID, openId);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString(BaseResp.KEY_TRANSACTION);
        openId = bundle.getString(BaseResp.KEY_OPENID);
    }
}
