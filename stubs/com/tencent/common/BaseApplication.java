// Stands in for the maker's base Application class (com.tencent.common.BaseApplication): holds the
// process-wide Application from the first moment the framework hands it a context, so that static
// initialisers (AppConstants) can reach getFilesDir() before onCreate runs.
package com.tencent.common;

import android.app.Application;
import android.content.Context;

public abstract class BaseApplication extends Application {

    private static BaseApplication sContext;

    public BaseApplication() {
        sContext = this;
    }

    public static BaseApplication getContext() {
        return sContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = this;
    }

    @Override
    public void onCreate() {
        sContext = this;
        super.onCreate();
    }

    /** Data the app shares under a tag name; each app decides what it keeps. */
    public abstract Object getAppData(String tagName);
}
