package com.solvolix.ils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solvolix.expotecshell.GCMIntentService;
import com.google.android.gcm.GCMRegistrar;

public class MainActivity extends Activity {
    private final String LOG_TAG = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        try {
            Log.d(LOG_TAG, "GCMRegistar.checkDevice");
            // Make sure the device has the proper dependencies.
            GCMRegistrar.checkDevice(this);

            Log.d(LOG_TAG, "checkManifest");
            // Make sure the manifest was properly set - comment out this line
            // while developing the app, then uncomment it when it's ready.
            GCMRegistrar.checkManifest(this);

            Log.d(LOG_TAG, "getRegistrationId");
            // Get the GCM registration id
            final String regId = GCMRegistrar.getRegistrationId(this);

            // An empty registration id means the device is not registered yet, so registration is
            // started here and the token is not set on this path.
            if (regId.length() == 0) {
                // Automatically registers application on startup.
                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
            } else {
                // Device is already registered on GCM.
                GCMIntentService.token = regId;
                Log.d(LOG_TAG, "Existing registration: " + regId);
            }


            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context
                    .NOTIFICATION_SERVICE);

            mNotificationManager.cancelAll();


        } catch (NoClassDefFoundError e) {
            Log.e(LOG_TAG, "GCM Class not found!");
        } catch (UnsupportedOperationException e) {
            Log.e(LOG_TAG, "GCM Not Supported on this device.");
        }

        // Redirect to Splash Screen
        Intent startActivityIntent = new Intent(this, com.solvolix.expotecshell.activities
                .ActivityExpotecSplashScreen.class);
        startActivity(startActivityIntent);
        // Finishing takes this activity off the back stack so back from the splash does not return
        // here.
        finish();

    }
}
