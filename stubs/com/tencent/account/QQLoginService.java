// Stand-in for the account library's QQ sign-in (com.tencent.account.QQLoginService). As with the
// QQ SDK, the QQ side's answer comes back to the activity as the result of request 11101 (the JSON
// answer under Tencent.KEY_RESPONSE), which the activity hands to Tencent.onActivityResultData and
// so to its listener. The signed-in QQ user is the QQ stand-in's (system property "qq.openid").
package com.tencent.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class QQLoginService {
    static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String TAG = "QQLoginService";

    private final Activity mActivity;
    private final IUiListener mListener;
    private final Tencent mTencent;

    /** listener: gets the answer once the activity has handed its result to Tencent.onActivityResultData. */
    public QQLoginService(Activity activity, IUiListener listener) {
        mActivity = activity;
        mListener = listener;
        mTencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
    }

    /** Asks QQ to sign in; its answer arrives as the activity's result for Tencent.REQUEST_LOGIN. */
    public void qqLogin() {
        mTencent.login(mActivity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                Intent data = new Intent();
                data.putExtra(Tencent.KEY_RESPONSE, String.valueOf(response));
                deliver(Activity.RESULT_OK, data);
            }

            @Override
            public void onError(UiError error) {
                JSONObject answer = new JSONObject();
                try {
                    answer.put("ret", error.errorCode == 0 ? -1 : error.errorCode);
                    answer.put("msg", error.errorMessage);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                Intent data = new Intent();
                data.putExtra(Tencent.KEY_RESPONSE, answer.toString());
                deliver(Activity.RESULT_OK, data);
            }

            @Override
            public void onCancel() {
                deliver(Activity.RESULT_CANCELED, null);
            }
        });
    }

    /** What the system does when the QQ screen finishes: the result goes to the activity that asked. */
    private void deliver(int resultCode, Intent data) {
        if (mActivity.isFinishing()) {
            return;
        }
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(mActivity, Tencent.REQUEST_LOGIN, resultCode, data);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot deliver the QQ result", e);
            Tencent.onActivityResultData(Tencent.REQUEST_LOGIN, resultCode, data, mListener);
        }
    }
}
