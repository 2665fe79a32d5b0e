/*
 * Application subclass that stores the application Context in a static field at startup, then
 * initialises the web API helper and the image loader.
 */
package com.solvolix.expotecshell;

import android.app.Application;
import android.content.Context;

import com.solvolix.expotecshell.common.CommonLogic;
import com.solvolix.expotecshell.common.WebApiHelper;

public class ApplicationExpotec extends Application {

    private static final String LOG_TAG = ApplicationExpotec.class.getSimpleName();
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because the image loader setup below reads it back through getAppContext.
        ApplicationExpotec.context = getApplicationContext();
        WebApiHelper.init();
        CommonLogic.initImageLoader(getAppContext());
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return ApplicationExpotec.context;
    }
}
