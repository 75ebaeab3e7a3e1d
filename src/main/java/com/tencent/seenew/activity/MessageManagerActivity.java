/*
 * Shows four notification switches (fans, comment, like, chat) and keeps them in sync with a
 * SwitchConfig sent to the server. Each toggle writes 0 for on or 1 for off into its field, then
 * sends the whole config through SSOManager's SetSwitchConfig call behind a progress dialog. A
 * failed reply flips the switch back and shows a toast, with isReset stopping that rollback from
 * sending a second request. On finish the config is stored in SettingActivity's static
 * mSwitchConfig.
 */
package com.tencent.seenew.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Toast;

import com.qq.taf.jce.JceStruct;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.R;
import com.tencent.seenew.ssomodel.Style.ReqSetSwitchConfig;
import com.tencent.seenew.ssomodel.Style.RspSetSwitchConfig;
import com.tencent.seenew.ssomodel.Style.SwitchConfig;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.QQToast;

public class MessageManagerActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ImageButton btnBack;
    private SwitchCompat stFans, stComment, stLike,stChat;
    private SSOManager ssoManager = SSOManager.getInstance();
    /**
     * Notification settings where 0 means on (switch checked) and any other value shows as off;
     * replaced by the "config" extra when present.
     */
    private SwitchConfig mSwitchConfig = new SwitchConfig();
    //是否接受重置状态
    private boolean isReset = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_manager);
        if (getIntent() != null && getIntent().hasExtra("config")) {
            mSwitchConfig = (SwitchConfig) getIntent().getSerializableExtra("config");
        }
        // initView sets the switches before initEvent attaches listeners, so restoring the saved
        // state doesn't send any requests.
        initView();
        initEvent();


    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        stFans.setOnCheckedChangeListener(this);
        stComment.setOnCheckedChangeListener(this);
        stLike.setOnCheckedChangeListener(this);
        stChat.setOnCheckedChangeListener(this);
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        stFans = (SwitchCompat) findViewById(R.id.st_fans);
        stComment = (SwitchCompat) findViewById(R.id.st_wehcat);
        stLike = (SwitchCompat) findViewById(R.id.st_no_match);
        stChat= (SwitchCompat) findViewById(R.id.st_chat);
        stFans.setChecked(mSwitchConfig.fans_notice_switch == 0);
        stComment.setChecked(mSwitchConfig.comment_notice_switch == 0);
        stLike.setChecked(mSwitchConfig.likes_notice_switch == 0);
        stChat.setChecked(mSwitchConfig.chat_notice_switch == 0);
    }

    /**
     * Sends the whole config, which already holds the new value, and on a nonzero ret_code flips
     * the switch back; that flip re-enters onCheckedChanged, which restores the field and, seeing
     * isReset, skips sending again.
     */
    private void setUpConfig(final SwitchCompat t) {
        showProgressDialog();
        ReqSetSwitchConfig config = new ReqSetSwitchConfig();
        config.config = mSwitchConfig;
        ssoManager.sendRequest("srf_proxy",
                "Style.UserDataServer.UserDataObj",
                "SetSwitchConfig", config, RspSetSwitchConfig.class, new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct rsp, WNSExt wnsExt, Object context) {
                        // The reply is ignored once the screen is finishing.
                        if (!isFinishing()) {
                            hideProgressDailog();
                            if (wnsExt.ret_code != 0) {
                                isReset = true;
                                t.setChecked(!t.isChecked());
                                QQToast.makeText(MessageManagerActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        switch (compoundButton.getId()) {
            case R.id.st_wehcat:
                mSwitchConfig.comment_notice_switch = b ? 0 : 1;
                break;
            case R.id.st_no_match:
                mSwitchConfig.likes_notice_switch = b ? 0 : 1;
                break;
            case R.id.st_fans:
                mSwitchConfig.fans_notice_switch = b ? 0 : 1;
                break;
            case R.id.st_chat:
                mSwitchConfig.chat_notice_switch = b ? 0 : 1;
                break;
        }
        // isReset is consumed by exactly one change event, the one caused by the failure rollback.
        if (!isReset) {
            setUpConfig((SwitchCompat) compoundButton);
        } else {
            isReset = false;
        }
    }

    /**
     * Hands the current config back through SettingActivity's static field as the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        SettingActivity.mSwitchConfig = mSwitchConfig;
    }
}
