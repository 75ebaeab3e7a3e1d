/*
 * Shows an offline notice that cannot be dismissed otherwise, with its message taken from the
 * launching intent's "err_msg" extra. Confirming it clears SSOManager's mIsShowLogoutDialog flag,
 * starts LoginActivity in a fresh task, calls FashionStyleApp.logout and closes this screen.
 */
package com.tencent.seenew.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.tencent.net.wns.SSOManager;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;

/**
 * 下线通知提示
 */
public class LogoutTipsActivity extends BaseActivity {

    protected final String TAG = LogoutTipsActivity.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String errMsg = intent.getStringExtra("err_msg");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Because setCancelable(false) is set in this chain, the OK button is the only way to
        // close the dialog, so its logout steps run whenever the user leaves it.
        builder.setMessage(errMsg).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                SSOManager.getInstance().mIsShowLogoutDialog = false;

                //打开登录页面
                Intent intent = new Intent(LogoutTipsActivity.this, LoginActivity.class);
                // 注意！一定要加上，否则有些情况下挂掉，会出现一些问题
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                // Logout runs after the login screen has been started in its own cleared task, and
                // finish then removes this screen.
                FashionStyleApp.logout(LogoutTipsActivity.this);

                finish();

            }
        }).setCancelable(false).setTitle("下线通知").show();

    }

    @Override
    public int getStatuBarColor() {
        return Color.TRANSPARENT;
    }


}
