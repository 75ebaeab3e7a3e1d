/*
 * Entry point for scheme links. It never shows a screen of its own: it forwards the link's Uri to
 * LoginActivity or MainActivity and then finishes. The static jumpActivity maps a Uri's host to a
 * destination screen, passing the "param" query value as that screen's id where one is needed.
 * Only the host constants declared here are recognised by that dispatch.
 */
package com.tencent.seenew.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.common.log.QLog;
import com.tencent.seenew.activity.msgcenter.MessageListActivity;
import com.tencent.seenew.bus.CountEvent;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;

public class JumpActivity extends BaseActivity {

    /**
     * Intent extra key under which the incoming Uri is handed to LoginActivity or MainActivity.
     */
    public static final String SchemeUri = "schemeUri";
    private Uri mUri;

    //注意：每次修改新增jumpActivity方法
    public static final String MAIN_ACTIVITY = "main";
    public static final String MessageList_ACTIVITY = "message_list";
    public static final String FEED_DETAIL_ACTIVITY = "feed_detail";
    public static final String PERSON_ACTIVITY = "person";
    public static final String TAG_DETAIL_ACTIVITY = "tag_detail";
    public static final String PUBLIC_ACTIVITY = "publish";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QLog.i(TAG, 2, "onCreate...");
        mUri = getIntent().getData();

        // Without data, nothing is started and the activity just finishes.
        if (mUri != null) {
            if (!AccountManager.getInstance().isLogin()) {
                gotoLoginActivity();
            } else {
                Intent intent = new Intent(JumpActivity.this, MainActivity.class);
                intent.putExtra(SchemeUri, mUri);
                // CLEAR_TOP brings an existing MainActivity forward and removes the screens above
                // it instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

        // Runs on every path, so this activity never stays in the back stack.
        finish();
    }


    /**
     * example: 方法调用为 jumpActivity(mUri, JumpActivity.this)
     * <p>
     * uri://feed_detail?param=***
     * uri://person?param=***
     * uri://tag_detail?param=***
     *
     * @param uri
     * @param result
     */
    public static void jumpActivity(Uri uri, Activity result) {
        // A null uri, or a host that matches none of the constants, starts nothing.
        String key = "";
        if (uri != null){
            key = uri.getHost();
        }
        if (FEED_DETAIL_ACTIVITY.equals(key)) {  //跳转作品详情
            String param = uri.getQueryParameter("param");
            if (!TextUtils.isEmpty(param)) {
                Intent intent = new Intent(result, WorksPreviewActivity.class);
                intent.putExtra("WorkId", param);
                intent.putExtra("fromFeed", 1);
                result.startActivity(intent);
            }
        } else if (PERSON_ACTIVITY.equals(key)) {  //跳转个人详情
            String param = uri.getQueryParameter("param");
            if (!TextUtils.isEmpty(param)) {
                Intent intent = new Intent(result, PersonalPageActivity.class);
                intent.putExtra("user_uid", param);
                result.startActivity(intent);
            }
        } else if (TAG_DETAIL_ACTIVITY.equals(key)) {  //跳转标签详情
            String param = uri.getQueryParameter("param");
            if (!TextUtils.isEmpty(param)) {
                Intent intent = new Intent(result, TagHomePageActivity.class);
                intent.putExtra("tag_id", param);
                result.startActivity(intent);
            }
        } else if (PUBLIC_ACTIVITY.equals(key)) {  //跳转发布页
            // The publish host needs no param; it opens the media selector with fixed options such
            // as MAXUM_SELECTED_NUM 9 and MAXUM_SELECTED_NUM_VIDEO 1.
            Intent intent = new Intent(result, MediaSelectorActivity.class);
            intent.putExtra("PhotoConst.PHOTOLIST_KEY_SHOW_MEDIA", 3);
            intent.putExtra("PhotoConst.IS_SINGLE_MODE", false);
            intent.putExtra("PhotoConst.MAXUM_SELECTED_NUM", 9);
            intent.putExtra("PhotoConst.MAXUM_SELECTED_NUM_VIDEO", 1);
            intent.putExtra("PhotoConst.IS_SUPPORT_VIDEO_CHECKBOX", true);
            intent.putExtra("PhotoConst.IS_FORWARD_TO_CREAT", true);
            result.startActivity(intent);
        } else if (MessageList_ACTIVITY.equals(key)) {
            // Before the message list opens, a CountEvent(0, 3) is posted on the default EventBus
            // and the stored un_msg_count is reset to 0.
            EventBus.getDefault().post(new CountEvent(0, 3));
            SharedPreferencesUtils.setParam("un_msg_count", Integer.valueOf(0));
            Intent intent = new Intent(result, MessageListActivity.class);
            result.startActivity(intent);
        }
    }


    private void gotoLoginActivity() {
        Intent intent = new Intent(JumpActivity.this, LoginActivity.class);
        intent.putExtra(SchemeUri, mUri);
        startActivity(intent);
        // Passing 0 for both animations turns off the transition, since this activity finishes
        // right after starting the login screen.
        overridePendingTransition(0, 0);
    }
}
