/*
 * GCM receiver that hands incoming messages to the intent service class named by the returned
 * string.
 */
package com.solvolix.ils;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class BroadcastReceiver extends GCMBroadcastReceiver {
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return "com.solvolix.expotecshell.GCMIntentService";
    }
}
