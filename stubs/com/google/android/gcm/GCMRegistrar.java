/*
 * Stand-in for com.google.android.gcm.GCMRegistrar of the legacy GCM client library (gcm.jar), which no
 * registry serves and whose service is gone. It has only the members the app calls. register() plays the
 * part of the push service: it makes a new random registration id and broadcasts it to the app's own
 * receiver in the REGISTRATION intent, as the real service did; GCMBaseIntentService keeps it.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String LOG_TAG = "GCMRegistrar";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** The stand-in needs nothing from the device. */
    public static void checkDevice(Context context) {
        // This never throws; the library throws UnsupportedOperationException without GCM support.
        Log.d(LOG_TAG, "checkDevice");
    }

    /** The stand-in makes no demands on the manifest beyond the receiver that register() reaches. */
    public static void checkManifest(Context context) {
        // This never throws; the library throws IllegalStateException on manifest gaps.
        Log.d(LOG_TAG, "checkManifest");
    }

    /** The kept registration id, or "" when the app is not registered. */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String registrationId = UUID.randomUUID().toString();
        Log.d(LOG_TAG, "register: new registration id " + registrationId);
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
        // Only the app itself holds its C2D_MESSAGE permission, so only its own receiver gets the id.
        context.sendBroadcast(intent, context.getPackageName() + ".permission.C2D_MESSAGE");
    }

    static void setRegistrationId(Context context, String registrationId) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
