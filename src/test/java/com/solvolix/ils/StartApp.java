package com.solvolix.ils;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eventserver.EventServer;

/**
 * The start command's host (README): starts the event server stand-in on the port that the app's
 * base_url names, then starts the app from its launcher as Android would and prints what My
 * events shows. Run alone with -Dtest=StartApp; it is no test of the suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port is fixed at 8089 rather than 0 because the app finds the server through its
        // base_url resource, which names that port.
        EventServer server = EventServer.start(8089, AppDriver.SHOW);
        try {
            Activity myEvents = AppDriver.launch();
            System.out.println("Started " + myEvents.getClass().getName() + ":");
            for (String text : AppDriver.texts(myEvents)) {
                System.out.println("  " + text);
            }
        } finally {
            // Stopping in finally frees the port even when the launch throws.
            server.stop();
        }
    }
}
