/*
 * Settings screen that sends taps on its rows to other screens, shows and toggles the stFans
 * notification switch, reports and clears cache size, and logs out. onCreate finds the views,
 * wires the listeners and then loads data, so the switch listener exists before any setChecked
 * call made from code. The notification state lives in static fields shared by every instance:
 * isMsgCheck caches the server value, where -1 means unknown, and isReset tells the switch
 * listener to skip one change that came from code rather than from the user. Server calls go
 * through SSOManager with UIObserver callbacks that ignore results once the activity is finishing.
 * An EventBus subscription refetches the cached home page after user updates.
 */
package com.tencent.seenew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.taf.jce.JceStruct;
import com.tencent.account.jce.ReqLogout;
import com.tencent.account.jce.Ticket;
import com.tencent.common.thread.ThreadManager;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.AppConstants;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.edit.PersonalEditActivity;
import com.tencent.seenew.bus.UserUpdate;
import com.tencent.seenew.data.db.UserInfo;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.managers.UserInfoManager;
import com.tencent.seenew.ssomodel.Style.GetNotifySwitchReq;
import com.tencent.seenew.ssomodel.Style.GetNotifySwitchRsp;
import com.tencent.seenew.ssomodel.Style.ReqGetHomePage;
import com.tencent.seenew.ssomodel.Style.ReqGetSetUpConfig;
import com.tencent.seenew.ssomodel.Style.RspGetHomePage;
import com.tencent.seenew.ssomodel.Style.RspGetSetUpConfig;
import com.tencent.seenew.ssomodel.Style.SetNotifySwitchReq;
import com.tencent.seenew.ssomodel.Style.SwitchConfig;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.QQToast;
import com.tencent.util.FileUtils;
import com.tencent.util.GlideUtils;
import com.tencent.util.SharedPreferencesUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private ConstraintLayout layoutData;
    private ConstraintLayout layoutAccounts;
    private ConstraintLayout layoutMessage;
    private ConstraintLayout layoutCache;
    private ConstraintLayout layoutAbout;
    private TextView tvLogout;

    private SSOManager manager = SSOManager.getInstance();

    private TextView tvCacheValue;
    private SwitchCompat stFans;
    private ConstraintLayout layoutShield;
    private TextView tvVersion;
    private ImageButton btnBack;
    private ImageView imgPoint;

    /**
     * Switch settings from the last successful GetSetUpConfig reply. Because it is static, it
     * outlives this activity, and it stays null until a reply arrives in this process. It is
     * passed as the "config" extra to the message, account and conceal screens.
     */
    public static SwitchConfig mSwitchConfig;
    /**
     * Home page data, taken from the "data" intent extra or from a refetch after a UserUpdate
     * event. It is handed to the edit screen and supplies the uid for that refetch.
     */
    private RspGetHomePage mRspGetHomePage;

    /**
     * Set to true just before code changes the checked state of stFans, so the one listener call
     * this triggers is swallowed instead of sending a SetNotifySwitch request. It is set only when
     * the new state differs from the current one, because setChecked fires the listener only on an
     * actual change.
     */
    private boolean isReset = false;

    /**
     * Shared request whose switch_status the switch listener updates on every change; after a
     * successful send its value becomes the new isMsgCheck.
     */
    private static  SetNotifySwitchReq setNotifySwitchReq = new SetNotifySwitchReq();
    /**
     * Last known server switch state: -1 means not yet fetched. Being static, it lets later
     * openings of this screen skip the GetNotifySwitch call.
     */
    private static int isMsgCheck = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initEvent();
        // The listeners must be in place before this call; otherwise a setChecked in initData
        // would not reach the listener, isReset would stay true, and the user's first real toggle
        // would be swallowed.
        initData();
        if (getIntent() != null && getIntent().hasExtra("data")) {
            mRspGetHomePage = (RspGetHomePage) getIntent().getSerializableExtra("data");
        }
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        // Example: cached isMsgCheck 1 while the switch is unchecked gives isReset true;
        // setChecked(true) then fires the listener, which clears the flag without sending a
        // request.
        if (isMsgCheck != -1) {
            isReset = stFans.isChecked() != (isMsgCheck == 1);
            stFans.setChecked(isMsgCheck == 1 ? true : false);
        } else {
            loadNotifySwitch();
        }
        initConfigData();

    }

    /**
     * 设置页面 需要的配置
     */
    private void initConfigData() {
        // The dialog is hidden in the callback whether or not the call succeeds, as long as the
        // activity is not finishing.
        showProgressDialog();
        ReqGetSetUpConfig req = new ReqGetSetUpConfig();
        manager.sendRequest("srf_proxy", "Style.UserDataServer.UserDataObj", "GetSetUpConfig", req, RspGetSetUpConfig.class, new UIObserver() {
            @Override
            public int getRequestId() {
                return 0;
            }

            @Override
            public void notifyUi(JceStruct jceStruct, WNSExt wnsExt, Object rsp) {
                if (!isFinishing()) {
                    hideProgressDailog();
                    if (wnsExt.ret_code == 0 && rsp != null) {
                        RspGetSetUpConfig obj = (RspGetSetUpConfig) rsp;
                        // Bind type and nicknames are persisted before the config is published to
                        // the static field.
                        updateLocalInfo(obj);
                        mSwitchConfig = obj.config;
                    }
                }
            }
        });
    }


    private void loadNotifySwitch() {
        GetNotifySwitchReq req = new GetNotifySwitchReq();
        manager.sendRequest("srf_proxy", "Style.NotifyCenterServer.NotifyCenterObj", "GetNotifySwitch", req, GetNotifySwitchRsp.class, new UIObserver() {
            @Override
            public int getRequestId() {
                return 0;
            }

            @Override
            public void notifyUi(JceStruct jceStruct, WNSExt wnsExt, Object rsp) {
                if (!isFinishing()) {
                    if (wnsExt.ret_code == 0) {
                        GetNotifySwitchRsp obj = (GetNotifySwitchRsp) rsp;
                        isMsgCheck = obj.switch_status;
                        // isReset is compared against the switch's current state before
                        // setChecked, and any nonzero status counts as on.
                        isReset = stFans.isChecked() != (obj.switch_status != 0);
                        stFans.setChecked(obj.switch_status == 0 ? false : true);
                    }
                }
            }
        });
    }

    /**
     * Refetches the home page for uid through the sendRequest overload that takes an extra true
     * flag. On success it replaces mRspGetHomePage, so the edit screen gets fresh data.
     */
    private void initUserData(String uid) {
        ReqGetHomePage req = new ReqGetHomePage();
        req.uid = uid;
        manager.sendRequest(true, "srf_proxy", "Style.UserDataServer.UserDataObj", "GetHomePage", req, RspGetHomePage.class, new UIObserver() {
            @Override
            public int getRequestId() {
                return 22;
            }

            @Override
            public void notifyUi(JceStruct jceStruct, WNSExt wnsExt, Object rsp) {
                if (!isFinishing()) {
                    if (wnsExt.ret_code == 0 && rsp != null) {
                        RspGetHomePage data = (RspGetHomePage) rsp;
                        mRspGetHomePage = data;
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(UserUpdate update) {
        // Without home page data there is no uid to refetch, so the event is ignored.
        if (mRspGetHomePage == null) {
            return;
        }
        initUserData(mRspGetHomePage.base_info.uid);
    }

    /**
     * Sends the switch_status the listener already set. The switch is disabled while the request
     * runs, so the user cannot queue another toggle.
     */
    private void setNotifySwitch() {
        stFans.setEnabled(false);
        showProgressDialog();
        manager.sendRequest("srf_proxy", "Style.NotifyCenterServer.NotifyCenterObj", "SetNotifySwitch", setNotifySwitchReq, null, new UIObserver() {
            @Override
            public int getRequestId() {
                return 0;
            }

            @Override
            public void notifyUi(JceStruct jceStruct, WNSExt wnsExt, Object rsp) {
                if (!isFinishing()) {
                    hideProgressDailog();
                    stFans.setEnabled(true);
                    if (wnsExt.ret_code != 0) {
                        // On failure the switch is flipped back. isReset makes the resulting
                        // listener call skip the request, while that call still writes the
                        // restored value into setNotifySwitchReq.
                        isReset = true;
                        stFans.setChecked(stFans.isChecked() ? false : true);
                        QQToast.makeText(SettingActivity.this,"设置失败",0).show();
                    }else{
                        // Only a confirmed change updates the cached state.
                        isMsgCheck = setNotifySwitchReq.switch_status;
                    }
                }
            }
        });
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        layoutData.setOnClickListener(this);
        layoutAccounts.setOnClickListener(this);
        layoutMessage.setOnClickListener(this);
        layoutCache.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        layoutShield.setOnClickListener(this);
        findViewById(R.id.layout_conceal).setOnClickListener(this);
        stFans.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The requested status is recorded even when the change came from code, so the
                // shared request mirrors the switch after every change.
                setNotifySwitchReq.switch_status = b ? 1 : 0;
                if (!isReset) {
                    setNotifySwitch();
                } else {
                    isReset = false;
                }

            }
        });
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        layoutData = (ConstraintLayout) findViewById(R.id.layout_data);
        layoutAccounts = (ConstraintLayout) findViewById(R.id.layout_accounts);
        layoutMessage = (ConstraintLayout) findViewById(R.id.layout_message);
        layoutCache = (ConstraintLayout) findViewById(R.id.layout_cache);
        layoutAbout = (ConstraintLayout) findViewById(R.id.layout_about);
        tvLogout = (TextView) findViewById(R.id.tv_logout);
        tvCacheValue = (TextView) findViewById(R.id.tv_cache_value);
        stFans = (SwitchCompat) findViewById(R.id.st_fans);
        layoutShield = (ConstraintLayout) findViewById(R.id.layout_shield);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText("V" + "1.0.5");
        imgPoint = (ImageView) findViewById(R.id.img_point);
        // Example: a stored "3" shows the dot, while "2" leaves the layout's default visibility.
        // The empty default or any non-number throws NumberFormatException and hides the dot.
        String version_code = (String) SharedPreferencesUtils.getParam("version_code", "");
        try {
            if (Integer.valueOf(version_code) > 2) {
                imgPoint.setVisibility(View.VISIBLE);
            }
        } catch (NumberFormatException n) {
            imgPoint.setVisibility(View.INVISIBLE);
        }
        // Starts the background size calculation as soon as the label exists.
        setCacheValue();
    }

    /**
     * Returns the stored version_name only when both stored values are non-empty and version_code
     * parses above 2; every other path, including a parse failure, yields "1.0.5".
     */
    private String getVersionCode() {
        String version_code = (String) SharedPreferencesUtils.getParam("version_code", "");
        String version_name = (String) SharedPreferencesUtils.getParam("version_name", "");
        if (TextUtils.isEmpty(version_code) || TextUtils.isEmpty(version_name)) {
            return "1.0.5";
        }
        try {
            if (Integer.valueOf(version_code) > 2) {
                return version_name;
            }
        } catch (NumberFormatException n) {
            return "1.0.5";
        }
        return "1.0.5";
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_data:
                toEditPage();
                break;
            case R.id.layout_accounts:
                toAccountManager();
                break;
            case R.id.layout_message:
                toMessage();
                break;
            case R.id.layout_conceal:
                toConceal();
                break;
            case R.id.layout_shield:
                toShieldList();
                break;
            case R.id.layout_cache:
                toClearCache();
                break;
            case R.id.layout_about:
                toAboutPage();
                break;
            case R.id.tv_logout:
                toLogout();
                break;
            default:
                break;
        }
    }

    private void toShieldList() {
        Intent intent = new Intent(SettingActivity.this, ShieldListActivity.class);
        startActivity(intent);
    }

    /**
     * 计算出缓存大小
     */
    private void setCacheValue() {
        // Folder sizes are summed on a worker thread, and only the formatted text is posted to the
        // UI handler, because views may only be touched on the main thread.
        ThreadManager.executeOnSubThread(new Runnable() {
            @Override
            public void run() {
                File imgTmp = new File(AppConstants.SDCARD_TMP_PATH);
                File tmp = new File("/.tmp/");
                File msgCache = new File(AppConstants.MSG_CACHE_PATH);
                getCacheDir();
                try {
                    final String cacheSize = FileUtils.getFormatSize(FileUtils.getFolderSize(imgTmp) + FileUtils.getFolderSize(tmp) + FileUtils.getFolderSize(msgCache));
                    ThreadManager.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            tvCacheValue.setText(cacheSize + "");
                        }
                    });
                } catch (Exception e) {
                    // On any error the label keeps its previous text.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 清除缓存
     */
    private void toClearCache() {
        // Empties the image loader's disk cache and the same three folders that setCacheValue
        // measures, all on a worker thread, then recalculates so the label shows what is left.
        ThreadManager.executeOnSubThread(new Runnable() {
            @Override
            public void run() {
                File imgTmp = new File(AppConstants.SDCARD_TMP_PATH);
                File tmp = new File("/.tmp/");
                File msgCache = new File(AppConstants.MSG_CACHE_PATH);
                GlideUtils.clearDiskCache();
                FileUtils.clearFolder(imgTmp);
                FileUtils.clearFolder(tmp);
                FileUtils.clearFolder(msgCache);
                setCacheValue();
            }
        });
    }


    private void toAboutPage() {
        Intent intent = new Intent(SettingActivity.this, AppAboutActivity.class);
        startActivity(intent);
    }

    private void toEditPage() {
        Intent intent = new Intent(SettingActivity.this, PersonalEditActivity.class);
        intent.putExtra(PersonalEditActivity.FORM_TYPE_KEY, 2);
        // This is null when the screen was opened without a "data" extra and no refetch has
        // succeeded.
        intent.putExtra("data", mRspGetHomePage);
        startActivity(intent);
    }

    private void toMessage() {
        Intent intent = new Intent(SettingActivity.this, MessageManagerActivity.class);
        // mSwitchConfig is null if GetSetUpConfig has not answered yet in this process.
        intent.putExtra("config", mSwitchConfig);
        startActivity(intent);
    }

    private void toAccountManager() {
        Intent intent = new Intent(SettingActivity.this, AccountManagerActivity.class);
        intent.putExtra("config", mSwitchConfig);
        startActivity(intent);
    }

    private void toConceal() {
        Intent intent = new Intent(SettingActivity.this, ConcealManagerActivity.class);
        intent.putExtra("config", mSwitchConfig);
        startActivity(intent);
    }

    /**
     * Shows a dialog and asks AccountManager to log out. Only a successful reply with a body
     * clears app state through FashionStyleApp.logout and opens the login screen; a failed reply
     * just hides the dialog and keeps the user here.
     */
    private void toLogout() {
        showProgressDialog();
        ReqLogout logout = new ReqLogout();
        logout.ticket = new Ticket();
        logout.ticket.token = AccountManager.getInstance().getToken();
        logout.ticket.uid = AccountManager.getInstance().getAccount();
        AccountManager.getInstance().logout(new UIObserver() {
            @Override
            public void notifyUi(JceStruct req, WNSExt wnsExt, final Object rsp) {
                if (!isFinishing()) {
                    hideProgressDailog();
                    if (wnsExt.ret_code == 0 && rsp != null) {
                        FashionStyleApp.logout(SettingActivity.this);
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK empties the task, so Back cannot
                        // return to screens of the logged-out session.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public int getRequestId() {
                return 0;
            }
        });
    }

    /**
     * 将配置中的绑定信息保存到本地用户数据
     */
    private void updateLocalInfo(RspGetSetUpConfig res) {
        // Relies on UserInfoManager holding the logged-in user's record. That object is changed in
        // place and then written back through the entity manager.
        UserInfo loginUserInfo = UserInfoManager.getInstance().getUserInfo();
        loginUserInfo.bind_type = res.bind_type;
        loginUserInfo.qq_nickname = res.qq_nickname;
        loginUserInfo.wx_nickname = res.wx_nickname;
        FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(loginUserInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding on to this destroyed instance and calling into
        // it.
        EventBus.getDefault().unregister(this);
    }
}
