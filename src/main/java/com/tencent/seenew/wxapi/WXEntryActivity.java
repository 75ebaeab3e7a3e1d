package com.tencent.seenew.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.account.WeChatService;
import com.tencent.seenew.Manifest;

/**
 * WeChat hands its answers to this activity. A sign-in answer goes to the WeChatService waiting
 * for it; any other (a share result) is passed on unchanged as the broadcast
 * ACTION_WECHAT_RESPONSE, which the share manager reads with IWXAPI.handleIntent. Then it closes.
 */
public class WXEntryActivity extends Activity {
    public static final String ACTION_WECHAT_RESPONSE = "com.tencent.seenew.action.ACTION_WECHAT_RESPONSE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forward(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        forward(intent);
    }

    private void forward(Intent intent) {
        if (intent != null && intent.getExtras() != null && !WeChatService.handleIntent(intent)) {
            Intent response = new Intent(ACTION_WECHAT_RESPONSE);
            response.setPackage(getPackageName());
            response.putExtras(intent.getExtras());
            sendBroadcast(response, Manifest.permission.pushnotify);
        }
        finish();
    }
}
