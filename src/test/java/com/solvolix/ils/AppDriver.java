package com.solvolix.ils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolix.expotecshell.DTO.EventDTO;
import com.solvolix.expotecshell.R;

import com.solvolix.expotecshell.GCMIntentService;
import com.solvolix.expotecshell.common.ExpotecSession;
import com.solvolix.expotecshell.common.WebApiHelper;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import eventserver.EventServer;

/**
 * Test support: the event server stand-in in-process, and the app driven from its launcher the way
 * Android would start each activity that it asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    /** The sample show that the server stand-in serves. */
    static final File SHOW = new File("stubs/eventserver/data");

    protected EventServer server;
    /** The folder that the server serves. */
    protected File data;

    @Before
    public void startServer() throws IOException {
        data = dataDir();
        // Port 0 lets the system choose a free port, which getPort reads back.
        server = EventServer.start(0, data);
        // Replaces the addresses that WebApiHelper.init read from resources; this must happen
        // before the app starts.
        pointAppAt(server.getPort());
        // Clears state held in statics, which outlives each test in the same JVM.
        ExpotecSession.getInstance().setWholeEvent(null);
        GCMIntentService.token = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The folder that the server serves; a test that changes the show serves a copy. */
    protected File dataDir() {
        return SHOW;
    }

    /** A fresh copy of the sample show, for a test class that changes what the server answers. */
    protected File copyOfShow() {
        try {
            // A new temporary folder on every call, so one test's edits never reach another.
            File copy = Files.createTempDirectory("show").toFile();
            FileUtils.copyDirectory(SHOW, copy);
            return copy;
        } catch (IOException e) {
            // Wrapped as unchecked, since dataDir overrides cannot throw IOException.
            throw new AssertionError(e);
        }
    }

    protected static void pointAppAt(int port) {
        WebApiHelper.BASE_URL = "http://localhost:" + port;
        // Same layout as the resources: BASE_URL has no trailing slash, BASE_EVENT_URL ends in
        // "/".
        WebApiHelper.BASE_EVENT_URL = WebApiHelper.BASE_URL + "/api/events/";
    }

    /** Starts the launcher and follows the activities that it starts until My events shows. */
    public static Activity launch() {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        next();
        // Runs the clock 2.5 seconds so that an activity started on a delay is queued before the
        // last next.
        idle(2500);
        return next();
    }

    /** From the start: My events, download, the server's event, its sync, then its home screen. */
    public static Activity downloadEvent(String eventId) {
        Activity download = tap(launch(), R.id.ivDownload);
        final ListView list = (ListView) download.findViewById(R.id.download_listview);
        // The adapter is set only once the event list arrives from the server.
        waitUntil("the server's events", () -> list.getAdapter() != null);
        idle(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((EventDTO) list.getAdapter().getItem(i)).getId().equals(eventId)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // First starts the screen the tap asked for; the home screen comes only after the
        // background sync.
        next();
        return nextWhenStarted();
    }

    /** Waits for the app to ask for an activity (after background work), then starts it. */
    public static Activity nextWhenStarted() {
        waitUntil("an activity to start",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    /** Starts the activity that the intent names, taking it to the front as Android would. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup runs create through resume, and the window is then given focus as on a device.
            Activity activity = Robolectric.buildActivity(type, intent).setup()
                    .windowFocusChanged(true).get();
            idle(0);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next intent that the app asked to start, or null. */
    public static Intent nextIntent() {
        // Removes the intent from the queue, so a second call returns the one after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the next activity that the app asked for and returns it. */
    public static Activity next() {
        Intent intent = nextIntent();
        assertNotNull("no activity was started", intent);
        return start(intent);
    }

    /** Taps the view and starts the activity that the tap asked for. */
    public static Activity tap(Activity activity, int viewId) {
        click(activity, viewId);
        return next();
    }

    public static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        assertNotNull("no view " + viewId, view);
        view.performClick();
        idle(0);
    }

    /** Runs the main looper for that long in its clock. */
    public static void idle(long millis) {
        // Advances only the looper's fake clock and runs the tasks that fall due; no wall time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper while background work (web calls, saves) goes on, until it holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Ten seconds of real time, because background threads run on the wall clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle(10);
            try {
                // Also gives background threads real time, since idle moves only the looper's
                // clock.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Every text that the screen shows, in order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view is skipped along with all its children, even visible ones.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
