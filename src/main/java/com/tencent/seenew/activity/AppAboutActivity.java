/*
 * About screen showing the app version, with rows that search the app store, check for updates,
 * open the feedback page, and show the service and privacy pages in BrowserActivity. initData
 * starts an asynchronous request for the feedback page address. The feedback row stays inert until
 * a successful reply stores that address in feedBackUrl. A red point appears next to the version
 * when the stored version code is above 2.
 */
package com.tencent.seenew.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.taf.jce.JceStruct;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.AppConstants;
import com.tencent.seenew.R;
import com.tencent.seenew.managers.UpdateManager;
import com.tencent.seenew.ssomodel.Style.GetFeedbackInfoReq;
import com.tencent.seenew.ssomodel.Style.GetFeedbackInfoRsp;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.QQToast;
import com.tencent.util.SharedPreferencesUtils;

public class AppAboutActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView imgBack;
    private TextView tvVersion;
    private ConstraintLayout layoutFavourable;
    private ConstraintLayout layoutRecommend;
    private ConstraintLayout layoutFeedback;
    private ConstraintLayout layoutUpdate;
    private TextView tvService;
    private TextView tvPrivacy;
    private ImageView imgPoint;

    private UpdateManager updateManager;
    /**
     * Null until GetFeedbackInfo succeeds; written in the observer callback and read in
     * toFeedBackUrl.
     */
    private String feedBackUrl;//意见反馈url

    private SSOManager manager = SSOManager.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_about);

        initView();
        initEvent();
        initData();

    }

    private void initData() {
        updateManager = new UpdateManager(this, getSupportFragmentManager(), 2);
        getFeedBackUrl();
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        layoutFavourable = (ConstraintLayout) findViewById(R.id.layout_favourable);
        layoutRecommend = (ConstraintLayout) findViewById(R.id.layout_recommend);
        layoutFeedback = (ConstraintLayout) findViewById(R.id.layout_feedback);
        layoutUpdate = (ConstraintLayout) findViewById(R.id.layout_update);
        tvService = (TextView) findViewById(R.id.tv_service);
        tvPrivacy = (TextView) findViewById(R.id.tv_privacy);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        imgPoint = (ImageView) findViewById(R.id.img_point);

        // version_code is read as a string with "" as the default. Parsing "3" gives 3 > 2 and
        // shows the point, while "" or any non-number throws NumberFormatException and hides it.
        String versionCode = (String) SharedPreferencesUtils.getParam("version_code", "");
        // The version label is fixed text, independent of the stored code.
        tvVersion.setText("V1.0.5");
        try {
            // A parsed value of 2 or less leaves the point's visibility as set in the layout.
            if (Integer.valueOf(versionCode) > 2) {
                imgPoint.setVisibility(View.VISIBLE);
            }
        } catch (NumberFormatException e) {
            imgPoint.setVisibility(View.INVISIBLE);
        }


    }

    private void initEvent() {
        imgBack.setOnClickListener(this);
        layoutFavourable.setOnClickListener(this);
        layoutRecommend.setOnClickListener(this);
        layoutFeedback.setOnClickListener(this);
        layoutUpdate.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
    }

    /**
     * 沉浸式状态栏
     * @return
     */
    @Override
    protected boolean getFullScreen() {
        return true;
    }
    /**
     * 设置状态栏背景
     * @return
     */
    @Override
    public int getStatuBarColor() {
        // 0x00000000 has alpha 0 in Android's ARGB color int, so the bar is fully transparent.
        return 0x00000000;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_favourable:
                gotoMarket();
                break;
            case R.id.layout_update:
                /**
                 * 检查版本升级
                 */
                updateManager.getUpdateVersion();
                break;
            case R.id.layout_feedback:
                toFeedBackUrl();
                break;
            case R.id.tv_service:
                toWebView(AppConstants.SERVICE_URL);
                break;
            case R.id.tv_privacy:
                toWebView(AppConstants.PRIVACY_URL);
                break;

            default:
                break;
        }
    }

    /**
     * 打开应用市场
     */
    private void gotoMarket() {
        // Builds a market: search for this package name; when no app handles that scheme,
        // startActivity throws and the toast tells the user that no app market is installed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=" + this.getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            QQToast.makeText(this, "您的手机没有安装Android应用市场", 0).show();
            e.printStackTrace();
        }
    }

    /**
     * 意见反馈跳转
     */
    private void toFeedBackUrl() {
        // Tapping before the feedback reply arrives, or after a failed reply, does nothing.
        if (!TextUtils.isEmpty(feedBackUrl)) {
            Intent intent = new Intent(this, BrowserActivity.class);
            intent.putExtra("url", feedBackUrl);
            startActivity(intent);
        }
    }

    /**
     * 跳转webview
     *
     * @param url
     */
    private void toWebView(String url) {
        // The service and privacy links share this path, passing the address under the "url"
        // extra, the same key that toFeedBackUrl uses.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, BrowserActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * 获取用户反馈url
     */
    public void getFeedBackUrl() {
        GetFeedbackInfoReq req = new GetFeedbackInfoReq();
        // The request fields are fixed: app_version is sent as "2" and the root flag as 0.
        req.app_version = "2";
        req.android_is_root = 0;
        // The call returns at once; the reply comes back through notifyUi on the observer.
        manager.sendRequest("srf_proxy", "Style.FeedbackServer.FeedbackObj", "GetFeedbackInfo",
                req, GetFeedbackInfoRsp.class, new UIObserver() {

                    @Override
                    public void notifyUi(JceStruct jceStruct, WNSExt wnsExt, Object obj) {
                        if (isFinishing()) {  // activity已经不存在了，忽略回包
                            return;
                        }

                        // Only ret_code 0 with a body updates feedBackUrl; any other reply keeps
                        // the previous value, which is null on first load.
                        if (wnsExt.ret_code == 0) {
                            if (obj != null) {
                                GetFeedbackInfoRsp rsp = (GetFeedbackInfoRsp) obj;
                                feedBackUrl = rsp.feedback_url;
                            }
                        }
                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }
                });
    }
}
