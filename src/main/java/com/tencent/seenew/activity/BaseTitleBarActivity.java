/*
 * Base for screens with a title bar: after either setContentView overload it looks up the
 * action_bar view into mActionBar, and it keeps a white status bar with dark text.
 */
package com.tencent.seenew.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.tencent.seenew.R;
import com.tencent.view.ActionBar;

/**
 * 基类Activity，管理系统状态栏的背景色
 */

public class BaseTitleBarActivity extends BaseActivity {

    protected final String TAG = getClass().getSimpleName();
    protected ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is attached so findViewById can see it; mActionBar stays null if
        // the layout has no action_bar view.
        initStatuBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initStatuBar();
    }


    protected void initStatuBar() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
    }


    @Override
    public int getStatuBarColor() {
        return Color.WHITE;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

}
