/*
 * Account settings screen that shows which of QQ and WeChat are bound to the current user and
 * starts binding the one that is missing. onCreate builds views, then listeners, then data,
 * because initBindInfo writes into the tip views. A WeChat tap launches WeChat login; its result
 * reaches mIWXAPIEventHandler and becomes a BindUidByWxCode request. A QQ tap launches QQ login;
 * its result returns through onActivityResult to onComplete and becomes a BindUidByQQToken
 * request. Both requests carry the session ticket from AccountManager.
 */
package com.tencent.seenew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qq.taf.jce.JceStruct;
import com.tencent.account.QQLoginService;
import com.tencent.account.WeChatService;
import com.tencent.account.jce.ReqBindUidByQQToken;
import com.tencent.account.jce.ReqBindUidByWxCode;
import com.tencent.account.jce.RspBindUid;
import com.tencent.account.jce.Ticket;
import com.tencent.common.config.Configurations;
import com.tencent.common.log.QLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.R;
import com.tencent.seenew.data.db.UserInfo;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.managers.UserInfoManager;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.QQToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 账号管理页面
 */
public class AccountManagerActivity extends BaseActivity
        implements
        View.OnClickListener,
        IUiListener {

    private ImageButton mBtnBack;
    private TextView mTvWechatTip;
    private ConstraintLayout mLayoutWechat;
    private TextView mTvQqTip;
    private ConstraintLayout mLayoutQq;

    /**
     * Both login helpers are created in initData with this activity as host.
     */
    private QQLoginService mQQLoginService;
    private WeChatService mWeChatService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        initView();
        initEvent();
        initData();
    }

    private int bind_type; // 	绑定类型,1:QQ,2:微信,3:QQ&&微信
    /**
     * 根据bind_type初始化
     */
    private void initBindInfo() {
        // Requires UserInfoManager to hold a user; values other than 1, 2 and 3 leave both tips
        // showing their layout text.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        bind_type = userInfo.bind_type;
        if (bind_type == 1) {
            mTvQqTip.setText("已绑定" + userInfo.qq_nickname);
        } else if (bind_type == 2) {
            mTvWechatTip.setText("已绑定" + userInfo.wx_nickname);
        } else if(bind_type == 3) {
            mTvQqTip.setText("已绑定" + userInfo.qq_nickname);
            mTvWechatTip.setText("已绑定" + userInfo.wx_nickname);
        }
    }

    /**
     * Receives WeChat responses through mWeChatService; it is registered in initData, before any
     * login can start.
     */
    private IWXAPIEventHandler mIWXAPIEventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        /**
         * 微信结果回调
         * @param baseResp 返回成功具体是SendAuth.Resp
         */
        @Override
        public void onResp(BaseResp baseResp) {
            // Responses that arrive after finish() has been called, or that are null, are dropped.
            if (!isFinishing() && baseResp != null) {
                QLog.i(TAG, 2, "weChat onResp : " + baseResp.errCode);
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        try {
                            // Only an authorization response carries a code; other successful
                            // response types fall through to the break.
                            if (baseResp instanceof SendAuth.Resp) {
                                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                                // The state must equal Configurations.APP_STATE, so a reply that
                                // does not echo the configured value sends no bind request.
                                if (Configurations.APP_STATE.equals(resp.state)) {
                                    //得到 code ,通过code绑定微信
                                    String code = resp.code;
                                    if (!TextUtils.isEmpty(code)) {
                                        ReqBindUidByWxCode bindReq = new ReqBindUidByWxCode();
                                        bindReq.code = code;
                                        // The ticket identifies the signed-in session (token, uid
                                        // and IM signature), so the server binds the WeChat
                                        // account to that uid.
                                        Ticket ticket = new Ticket();
                                        ticket.token = AccountManager.getInstance().getToken();
                                        ticket.uid = AccountManager.getInstance().getAccount();
                                        ticket.user_sig = AccountManager.getInstance().getIMUserSig();
                                        bindReq.ticket = ticket;
                                        SSOManager.getInstance().sendRequest("srf_proxy", "Style.LoginServer.LoginObj", "BindUidByWxCode",
                                                bindReq, RspBindUid.class, new UIObserver() {
                                                    @Override
                                                    public void notifyUi(JceStruct jceStruct, WNSExt wnsExt, Object obj) {
                                                        if (isFinishing()) {

                                                            return;
                                                        }

                                                    }

                                                    @Override
                                                    public int getRequestId() {
                                                        return 0;
                                                    }
                                                });
                                    }
                                }

                            }
                        } catch (Throwable e) {
                            // Any failure while building or sending the request is caught and only
                            // printed, so the screen stays open.
                            e.printStackTrace();
                        }

                        break;
                    default:
                        // Every non-OK code, including a user cancel, shows the SDK's error text
                        // as a toast when there is any.
                        if (baseResp != null && !TextUtils.isEmpty(baseResp.errStr)) {
                            QQToast.makeText(AccountManagerActivity.this, baseResp.errStr, 1).show();
                        }

                }
            }
        }
    };

    private void initData() {
        // QQLoginService gets this activity twice: once as host and once as the IUiListener that
        // onComplete, onError and onCancel implement.
        mQQLoginService = new QQLoginService(this, this);
        mWeChatService = new WeChatService(this);
        mWeChatService.setIWXAPIEventHandler(mIWXAPIEventHandler);
        initBindInfo();
    }

    private void initEvent() {
        mBtnBack.setOnClickListener(this);
        mTvWechatTip.setOnClickListener(this);
        mLayoutWechat.setOnClickListener(this);
        mTvQqTip.setOnClickListener(this);
        mLayoutQq.setOnClickListener(this);
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mTvWechatTip = (TextView) findViewById(R.id.tv_wechat_tip);
        mLayoutWechat = (ConstraintLayout) findViewById(R.id.layout_wechat);
        mTvQqTip = (TextView) findViewById(R.id.tv_qq_tip);
        mLayoutQq = (ConstraintLayout) findViewById(R.id.layout_qq);
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the two row layouts act; taps on the tip text views reach the
        // default branch.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_wechat:
                toBindWechat();
                break;
            case R.id.layout_qq:
                toBindQQ();
                break;
            default:
                break;
        }
    }

    /**
     * 微信绑定
     */
    private void toBindWechat() {
       // WeChat binding is offered only when just QQ is bound (1); with WeChat already bound (2 or
       // 3) the tap does nothing.
       if (bind_type == 1){
           mWeChatService.wxLogin();
       }
    }

    /**
     * QQ绑定
     */
    private void toBindQQ() {
        // Mirrors toBindWechat: QQ login starts only when the user has WeChat alone (2).
        if (bind_type == 2) {
            mQQLoginService.qqLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are forwarded to Tencent.onActivityResultData, which
        // delivers the QQ login outcome to this activity's onComplete, onError or onCancel.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onComplete(Object response) {
        // The QQ login result is expected to be a JSONObject; optString yields an empty string
        // when openid or access_token is missing, and the request is still sent.
        JSONObject jo = (JSONObject) response;
        QLog.i(TAG, 2, "onComplete");
        ReqBindUidByQQToken bindReq = new ReqBindUidByQQToken();
        Ticket ticket = new Ticket();
        ticket.token = AccountManager.getInstance().getToken();
        ticket.uid = AccountManager.getInstance().getAccount();
        ticket.user_sig = AccountManager.getInstance().getIMUserSig();
        bindReq.ticket = ticket;
        bindReq.openid = jo.optString("openid");
        bindReq.token = jo.optString("access_token");

        SSOManager.getInstance().sendRequest("srf_proxy", "Style.LoginServer.LoginObj", "BindUidByQQToken",
                bindReq, RspBindUid.class, new UIObserver() {
            @Override
            public void notifyUi(JceStruct jceStruct, WNSExt wnsExt, Object obj) {
                if (isFinishing()) {
                    return;
                }

            }

            @Override
            public int getRequestId() {
                return 0;
            }
        });
    }

    @Override
    public void onError(UiError uiError) {
        // Shown for QQ SDK errors; a user cancel goes to onCancel, which shows nothing.
        QQToast.makeText(this, "QQ绑定失败", 0).show();
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWeChatService.onDestory();
    }
}
