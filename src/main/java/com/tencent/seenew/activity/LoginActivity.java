/*
 * Shows the login screen, turns a QQ or WeChat sign-in into a server login, then loads the user's
 * profile before opening the main screen. A button click starts the SDK login. QQ results reach
 * loginListener, through onActivityResult, and WeChat results reach mIWXAPIEventHandler. Both send
 * a login request whose reply goes to mLoginUIObserver, which stores the ticket and calls
 * getUserInfo. That saves the profile and then either opens InviteCodeActivity with request code
 * 300 or calls loginSuccess. mRspLogin is the shared state: the login reply sets it, and
 * getUserInfo and loginSuccess read its ticket uid, so they must run only after a successful login
 * reply.
 */
package com.tencent.seenew.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.taf.jce.JceStruct;
import com.tencent.account.QQLoginService;
import com.tencent.account.WeChatService;
import com.tencent.account.jce.ReqLoginByQQToken;
import com.tencent.account.jce.ReqLoginByWxCode;
import com.tencent.account.jce.RspLogin;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.common.BaseApplication;
import com.tencent.common.config.Configurations;
import com.tencent.common.log.QLog;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.data.db.TicketInfo;
import com.tencent.seenew.data.db.UserInfo;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.managers.UserInfoManager;
import com.tencent.seenew.ssomodel.Style.ReqGetUserData;
import com.tencent.seenew.ssomodel.Style.RspGetUserData;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.QQToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.util.PermissionUtils;
import com.tencent.util.SharedPreferencesUtils;

import org.json.JSONObject;

/**
 * Des:登陆Acitivy
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * The click handler tells the two buttons apart by view id in onClick.
     */
    private RelativeLayout btn_qqlogin, btn_wxlogin;

    /**
     * Built in onCreate with loginListener, so every QQ result ends up in that listener.
     */
    private QQLoginService mQQLoginService;

    private WeChatService mWxService;

    /**
     * The same SSOManager instance sends both the QQ-token login and the WeChat-code login.
     */
    private SSOManager mManager = SSOManager.getInstance();

    /**
     * Set only when a login reply is an RspLogin; getUserInfo and loginSuccess read ticket.uid
     * from it without checking it first.
     */
    private RspLogin mRspLogin;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initUI();

        //在登录界面申请权限
        PermissionUtils.requestMultiPermissions(this, new int[] {2, 6});

        btn_qqlogin = findViewById(R.id.btn_qqlogin);
        btn_qqlogin.setOnClickListener(this);
        btn_wxlogin = findViewById(R.id.btn_wxlogin);
        btn_wxlogin.setOnClickListener(this);

        // Field initializers run before onCreate's body, so loginListener and mIWXAPIEventHandler
        // are already built when they are passed here.
        mQQLoginService = new QQLoginService(this, loginListener);
        mWxService = new WeChatService(this);
        mWxService.setIWXAPIEventHandler(mIWXAPIEventHandler);


    }

    /**
     * Builds the tips line as a plain prefix, a clickable terms span, the word "和" and a clickable
     * privacy span, then sets it on the TextView.
     */
    protected void initUI() {
        final TextView text_tips = findViewById(R.id.text_tips);
        // Without LinkMovementMethod the ClickableSpan onClick methods would never receive
        // touches.
        text_tips.setMovementMethod(LinkMovementMethod.getInstance());
        text_tips.setHighlightColor(   //设置点击后显示选中状态的颜色  可去掉
                getResources().getColor(android.R.color.transparent));
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String lable_last = "登录即同意SEENEW的";
        spannableString.append(lable_last);

        //服务条款
        SpannableString ss1 = new SpannableString("服务条款");
        // The span covers ss1 from 0 to its length with EXCLUSIVE_EXCLUSIVE, so text appended
        // after it does not take on the link style.
        ss1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, BrowserActivity.class);
                // The terms page address is passed to BrowserActivity under the key "url".
                intent.putExtra("url", "http://policy.example/hybird/modules/seenew/static/service_policy.html?pvsrc=app_seenew");
                startActivity(intent);
                // 响应点击事件
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // ClickableSpan underlines by default; this turns the underline off and keeps only
                // the custom colour.
                ds.setUnderlineText(false);
                ds.setColor(LoginActivity.this.getResources().getColor(R.color.match_degree_desc_prule));// 设置字体颜色
            }
        }, 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(ss1);

        String lable_and = "和";
        spannableString.append(lable_and);

        //隐私政策
        SpannableString ss2 = new SpannableString("隐私政策");
        // Same setup as the terms span, but it opens the privacy address instead.
        ss2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // 响应点击事件
                Intent intent = new Intent(LoginActivity.this, BrowserActivity.class);
                intent.putExtra("url", "http://privacy.example");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(LoginActivity.this.getResources().getColor(R.color.match_degree_desc_prule));// 设置字体颜色
            }
        }, 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(ss2);
        text_tips.setText(spannableString);

    }

    @Override
    public int getStatuBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected boolean getFullScreen() {
        // These overrides hand BaseActivity a transparent status bar colour, full screen mode and
        // dark status bar text for this screen.
        return true;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }


    @Override
    public void onClick(View view) {
        // Each case only starts the SDK login; the result arrives later through loginListener or
        // mIWXAPIEventHandler.
        switch (view.getId())
        {
            case R.id.btn_wxlogin:
                mWxService.wxLogin();
                break;

            case R.id.btn_qqlogin:
                mQQLoginService.qqLogin();
                break;

            default:
                break;
        }
    }


    /**
     * Handles QQ SDK results. onComplete turns the returned JSON into a LoginByQQToken request,
     * onError shows a failure toast, and onCancel only logs.
     */
    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            try {
                // The progress dialog shown here is hidden in mLoginUIObserver.notifyUi when the
                // server replies.
                LoginActivity.this.showProgressDialog();

                JSONObject qqLoginRet = (JSONObject) o;
                QLog.i(TAG, 2, "onComplete : " + qqLoginRet.toString());
                ReqLoginByQQToken reqLoginByQQToken = new ReqLoginByQQToken();
                // optString returns an empty string for a missing key, so a missing openid or
                // access_token is sent as an empty value instead of throwing.
                reqLoginByQQToken.openid = qqLoginRet.optString("openid");
                reqLoginByQQToken.token = qqLoginRet.optString("access_token");
                mManager.sendRequest("srf_proxy", "Style.LoginServer.LoginObj",
                        "LoginByQQToken", reqLoginByQQToken, RspLogin.class, mLoginUIObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            QQToast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            QLog.i(TAG, 2, "onError : " + uiError.errorCode + " : " + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            QLog.i(TAG, 2, "onCancel()");
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "-->onActivityResult " + requestCode
                + " resultCode=" + resultCode);

        // QQ SDK login request codes
        if (requestCode == 11101 || requestCode == 10102) {
            // Hands the QQ result back to the SDK, which then calls loginListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            loginSuccess();
        }

    }


    /**
     * Shared by the QQ and WeChat login requests, so both routes go through the same ticket
     * handling.
     */
    private UIObserver mLoginUIObserver = new UIObserver() {
        @Override
        public int getRequestId() {
            return 1;
        }

        @Override
        public void notifyUi(JceStruct request, WNSExt response, Object responseJce) {
            // Nothing happens once the activity is finishing, so no dialog or toast is shown for a
            // screen that is closing.
            if(!isFinishing()) {
                LoginActivity.this.hideProgressDailog();
                // Success needs both ret_code 0 and a non-null body. A non-null body that is not
                // an RspLogin only hides the dialog, with no toast.
                if(response.ret_code == 0 && responseJce != null) {
                    //成功处理
                    if(responseJce instanceof RspLogin) {
                        mRspLogin = ((RspLogin) responseJce);
                        TicketInfo ticketInfo = new TicketInfo();
                        ticketInfo.uid = mRspLogin.ticket.uid;
                        ticketInfo.token = mRspLogin.ticket.token;
                        ticketInfo.user_sig = mRspLogin.ticket.user_sig;
                        ticketInfo.need_set_info = ((RspLogin) responseJce).need_set_info;
                        ticketInfo.need_invite_code = ((RspLogin) responseJce).need_invite_code;
                        // The per-user database name is set from the uid before the ticket is
                        // written and before the account manager, crash report and WNS binding
                        // receive the uid.
                        FashionStyleApp.getAppRuntime().setUserDbName(ticketInfo.uid);
                        FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(ticketInfo);
                        FashionStyleApp.getAppRuntime().getAccountManager().initLogin(ticketInfo);
                        CrashReport.setUserId(BaseApplication.getContext(), ticketInfo.uid);
                        AccountManager.getInstance().bindWns(ticketInfo.uid);
                        // The profile fetch is the next step, and it depends on mRspLogin being
                        // set just above.
                        getUserInfo();
                    }
                } else {
                    //失败处理
                    QQToast.makeText(LoginActivity.this, "登录失败!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Handles WeChat results; requests coming from WeChat are ignored because onReq is empty.
     */
    private IWXAPIEventHandler mIWXAPIEventHandler = new IWXAPIEventHandler(){

        @Override
        public void onReq(BaseReq baseReq) {

        }

        @Override
        public void onResp(BaseResp baseResp) {
            if (baseResp != null) {
                QLog.i("WXEntryActivity", 2, "weChat onResp : " + baseResp.errCode);
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        try {
                            if (baseResp instanceof SendAuth.Resp) {
                                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                                // A response is dropped with no feedback when it is not a
                                // SendAuth.Resp, when its state does not equal
                                // Configurations.APP_STATE, or when its code is empty.
                                if (Configurations.APP_STATE.equals(resp.state)) {
                                    String code = resp.code;
                                    if (!TextUtils.isEmpty(code)) {
                                        LoginActivity.this.showProgressDialog();
                                        ReqLoginByWxCode reqLoginByWxCode = new ReqLoginByWxCode();
                                        reqLoginByWxCode.code = code;
                                        mManager.sendRequest("srf_proxy", "Style.LoginServer.LoginObj",
                                                "LoginByWxCode", reqLoginByWxCode, RspLogin.class, mLoginUIObserver);
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        break;
                    default:
                        // Non-OK codes show errStr as a long toast only when it is non-empty;
                        // otherwise the failure is only logged.
                        if (!TextUtils.isEmpty(baseResp.errStr)) {
                            QQToast.makeText(LoginActivity.this, baseResp.errStr, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }

        }
    };

    /**
     * Fetches the profile for mRspLogin.ticket.uid, stores it as a UserInfo and then decides how
     * the login finishes.
     */
    private void getUserInfo() {
        showProgressDialog();
        ReqGetUserData reqGetUserData = new ReqGetUserData();
        // Precondition: mRspLogin must already be set, since this line reads it without a null
        // check.
        reqGetUserData.uid = mRspLogin.ticket.uid;
        SSOManager.getInstance().sendRequest("srf_proxy", "Style.UserDataServer.UserDataObj",
                "GetUserData", reqGetUserData, RspGetUserData.class, new UIObserver() {
                    @Override
                    public int getRequestId() {
                        return 0;
                    }

                    @Override
                    public void notifyUi(JceStruct request, WNSExt response, Object responseJce) {
                        if(!isFinishing()) {
                            LoginActivity.this.hideProgressDailog();
                            // When the reply fails, no message is shown and the user stays on the
                            // login screen with the dialog hidden.
                            if(response.ret_code == 0 && responseJce != null) {
                                //成功处理
                                RspGetUserData rspGetUserData = (RspGetUserData) responseJce;
                                //将用户信息保存到本地
                                UserInfo userInfo = new UserInfo();
                                // If mRspLogin is null, uid keeps the default value of UserInfo
                                // while the other fields are still copied.
                                if (mRspLogin != null) {
                                    userInfo.uid = mRspLogin.ticket.uid;
                                }
                                userInfo.nickname = rspGetUserData.base_info.nickname;
                                userInfo.personal_status = rspGetUserData.base_info.personal_status;
                                userInfo.figureurl = rspGetUserData.base_info.figureurl;
                                userInfo.sex = rspGetUserData.base_info.sex;
                                userInfo.year = rspGetUserData.base_info.year;
                                userInfo.month = rspGetUserData.base_info.month;
                                userInfo.day = rspGetUserData.base_info.day;
                                userInfo.country = rspGetUserData.base_info.country;
                                userInfo.province = rspGetUserData.base_info.province;
                                userInfo.city = rspGetUserData.base_info.city;
                                userInfo.reflect_live = rspGetUserData.base_info.reflect_live;
                                userInfo.level = rspGetUserData.base_info.level;
                                userInfo.district = rspGetUserData.base_info.district;
                                FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(userInfo);
                                if (mRspLogin != null) {
                                    // A value of exactly 1 sends the user to InviteCodeActivity
                                    // with the nickname and figure URL; its RESULT_OK comes back
                                    // through onActivityResult as request 300. Any other value
                                    // finishes the login at once.
                                    if (mRspLogin.need_invite_code == 1) {
                                        Intent intent = new Intent(LoginActivity.this, InviteCodeActivity.class);
                                        intent.putExtra("nickname", rspGetUserData.base_info.nickname);
                                        intent.putExtra("figureurl", userInfo.figureurl);
                                        startActivityForResult(intent, 300);
                                    } else{
                                        loginSuccess();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Saves the uid under "login_user" in "login_file", calls destory on the AccountManager and
     * UserInfoManager, binds the uid to the push account, returns RESULT_OK and opens the main
     * screen. It needs mRspLogin to be set.
     */
    private void loginSuccess() {
        SharedPreferencesUtils.setParam("login_file", "login_user", mRspLogin.ticket.uid);
        AccountManager.destory();
        UserInfoManager.destory();
        XGPushManager.bindAccount(getApplicationContext(), mRspLogin.ticket.uid);
        setResult(RESULT_OK);
        gotoMainActivity();
        finish();
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        // Passes on the launching intent's "schemeUri" extra; the cast picks the Parcelable
        // overload of putExtra, and the value is null when the extra is absent.
        intent.putExtra("schemeUri", (Parcelable) getIntent().getParcelableExtra("schemeUri"));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        // Passing 0 for both animations removes the transition between this screen and the main
        // screen.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls onDestory on the WeChat service when the activity is destroyed.
        mWxService.onDestory();
    }
}
