/*
 * Stand-in for com.google.android.gcm.GCMBroadcastReceiver of the legacy GCM client library (gcm.jar),
 * which no registry serves. It hands each GCM intent it receives to the app's intent service, named by
 * getGCMIntentServiceClassName (com.solvolix.ils.BroadcastReceiver overrides it).
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    private final String LOG_TAG = getClass().getSimpleName();

    @Override
    public final void onReceive(Context context, Intent intent) {
        String className = getGCMIntentServiceClassName(context);
        Log.d(LOG_TAG, "onReceive: " + intent.getAction() + " -> " + className);
        intent.setClassName(context, className);
        // Unlike the library, no wake lock is taken.
        context.startService(intent);
    }

    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
