/*
 * Splash activity that shows its layout without a title bar. Two seconds after the window first
 * gains focus, it closes itself and opens the main view, unless Back was pressed in the meantime.
 */
package com.solvolix.ils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.solvolix.expotecshell.activities.ActivityExpotecMainView;

public class ActivityExpotecSplashScreen extends Activity {
    /**
     * Delay in milliseconds between first focus and leaving the splash screen.
     */
    private int splash_duration = 2000;     // delay between splash screen and main screen
    private boolean mIsBackButtonPressed;

    /**
     * Set in onCreate and cleared on the first focus gain, so later focus changes do not post
     * another launch.
     */
    boolean justOnceThanks = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_expotec_splash_screen);

        justOnceThanks = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (justOnceThanks) {
            justOnceThanks = false;

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // close splash screen
                    ActivityExpotecSplashScreen.this.finish();

                    // Back during the delay has already started finishing, so skipping
                    // startActivity keeps the main view from appearing.
                    if (!mIsBackButtonPressed) {
                        // start next screen
                        Intent intent = new Intent(ActivityExpotecSplashScreen.this, ActivityExpotecMainView.class);
                        ActivityExpotecSplashScreen.this.startActivity(intent);
                    }
                }
            }, splash_duration);
        }
    }

    @Override
    public void onBackPressed() {
        mIsBackButtonPressed = true;
        super.onBackPressed();
    }
}
