/*
 * Stand-in for com.flurry.android.FlurryAgent of the Flurry analytics SDK, which no registry here serves.
 * The app only opens and closes a session in ActivityExpotecMainView; the stand-in logs both.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String LOG_TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    /**
     * This only logs; Flurry would start reporting analytics.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.d(LOG_TAG, "onStartSession: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.d(LOG_TAG, "onEndSession: " + context.getClass().getSimpleName());
    }
}
