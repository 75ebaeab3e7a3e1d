// Stand-in for the WeChat SDK (com.tencent.mm.opensdk): the sign-in request and its answer.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    public static final int COMMAND_SENDAUTH = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        public Req() {
        }

        public Req(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return COMMAND_SENDAUTH;
        }

        @Override
        public boolean checkArgs() {
            return !TextUtils.isEmpty(scope) && scope.length() <= 1024 && (state == null || state.length() <= 1024);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            // These extra names are the stub's own, not the SDK's.
            bundle.putString("_wx_sendauth_scope", scope);
            bundle.putString("_wx_sendauth_state", state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            scope = bundle.getString("_wx_sendauth_scope");
            state = bundle.getString("_wx_sendauth_state");
        }
    }

    public static class Resp extends BaseResp {
        /** One-time code the app's server trades for the user's session. */
        public String code;
        public String state;
        /**
         * url is never written to or read from the bundle in this stub, unlike the SDK's Resp,
         * which carries it.
         */
        public String url;
        public String lang;
        public String country;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return COMMAND_SENDAUTH;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wx_sendauth_code", code);
            bundle.putString("_wx_sendauth_state", state);
            bundle.putString("_wx_sendauth_lang", lang);
            bundle.putString("_wx_sendauth_country", country);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("_wx_sendauth_code");
            state = bundle.getString("_wx_sendauth_state");
            lang = bundle.getString("_wx_sendauth_lang");
            country = bundle.getString("_wx_sendauth_country");
        }
    }
}
