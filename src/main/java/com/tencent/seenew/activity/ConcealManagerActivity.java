/*
 * Lets the user turn three shield switches on or off (shield_QQ_friend_switch,
 * shield_WX_friend_switch, shield_be_matched_switch) and saves each change to the server at once.
 * The starting SwitchConfig comes from the "config" extra. Each toggle updates one field and then
 * sends the whole config. A failed save flips the switch back, and isReset keeps that flip from
 * sending another request. On finish the current config is handed back through SettingActivity's
 * static field.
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

/**
 * 隐藏列表设置
 */
public class ConcealManagerActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageButton btnBack;
    private SSOManager ssoManager = SSOManager.getInstance();
    private SwitchCompat stQq, stWehcat, stNoMatch;
    /**
     * Used when the intent has no "config" extra; otherwise it is replaced by the object from the
     * intent.
     */
    private SwitchConfig mSwitchConfig = new SwitchConfig();
    /**
     * Set just before a switch is flipped back after a failed save, so the onCheckedChanged call
     * caused by that flip skips the request and clears the flag.
     */
    private boolean isReset = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conceal_manager);
        if (getIntent() != null && getIntent().hasExtra("config")) {
            mSwitchConfig = (SwitchConfig) getIntent().getSerializableExtra("config");
        }
        initView();
        initEvent();
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        stQq.setOnCheckedChangeListener(this);
        stWehcat.setOnCheckedChangeListener(this);
        stNoMatch.setOnCheckedChangeListener(this);
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        stQq = (SwitchCompat) findViewById(R.id.st_qq);
        stWehcat = (SwitchCompat) findViewById(R.id.st_wehcat);
        stNoMatch = (SwitchCompat) findViewById(R.id.st_no_match);
        // A checked switch stands for the value 0 and an unchecked one for any other value;
        // listeners are attached only afterwards in initEvent, so setting this initial state sends
        // no request.
        stQq.setChecked(mSwitchConfig.shield_QQ_friend_switch == 0);
        stWehcat.setChecked(mSwitchConfig.shield_WX_friend_switch == 0);
        stNoMatch.setChecked(mSwitchConfig.shield_be_matched_switch == 0);
    }

    private void setUpConfig(SwitchCompat switchCompat) {
        // The whole config is sent, not only the changed field, and the switch is passed in so
        // that a failure can flip it back.
        showProgressDialog();
        ReqSetSwitchConfig reqSetSwitchConfig = new ReqSetSwitchConfig();
        reqSetSwitchConfig.config = mSwitchConfig;
        ssoManager.sendRequest("srf_proxy", "Style.UserDataServer.UserDataObj",
                "SetSwitchConfig", reqSetSwitchConfig, RspSetSwitchConfig.class, new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct rspBody, WNSExt wnsExt, Object fromObj) {
                        // Responses arriving while the activity finishes only roll back the
                        // config on failure; the UI is not touched further.
                        if (isFinishing()) {
                            if (wnsExt.ret_code != 0) {
                                isReset = true;
                                // Negating the current state always changes it, so
                                // onCheckedChanged fires, restores the field to its previous
                                // value, sees isReset and clears it.
                                switchCompat.setChecked(!switchCompat.isChecked());
                            }
                            return;
                        }
                        hideProgressDailog();
                        if (wnsExt.ret_code != 0) {
                            isReset = true;
                            switchCompat.setChecked(!switchCompat.isChecked());
                            QQToast.makeText(ConcealManagerActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.st_qq:
                // Example: turning st_qq on stores 0 and turning it off stores 1, the same mapping
                // initView uses.
                mSwitchConfig.shield_QQ_friend_switch = isChecked ? 0 : 1;
                break;
            case R.id.st_wehcat:
                mSwitchConfig.shield_WX_friend_switch = isChecked ? 0 : 1;
                break;
            case R.id.st_no_match:
                mSwitchConfig.shield_be_matched_switch = isChecked ? 0 : 1;
                break;
        }
        // A normal toggle is saved right away; a toggle caused by a failed save's rollback only
        // clears the flag.
        if (!isReset) {
            setUpConfig((SwitchCompat) buttonView);
        } else {
            isReset = false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the back button, so SettingActivity receives the latest
        // local state, even one whose save has not answered yet.
        SettingActivity.mSwitchConfig = mSwitchConfig;
    }

}
