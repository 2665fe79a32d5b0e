/*
 * Drives the app against the in-process event server. Each test downloads event "1" from the
 * download list, and some then reopen it from My events, which syncs it with the server. Every
 * test serves a private copy of the show, which replace edits in place to change what the server
 * answers next. The saved event is read back through CommonLogic.findWholeEvent and compared as
 * serialized JSON.
 */
package com.solvolix.ils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.activities.ActivityEventHome;
import com.solvolix.expotecshell.common.CommonLogic;
import com.solvolix.expotecshell.json.Json;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Downloading an event from the server stand-in, and syncing a saved event when it is opened. */
public class DownloadAndSyncTest extends AppDriver {

    /** Each test serves its own copy of the sample show, so that it may change it. */
    @Override
    protected File dataDir() {
        return copyOfShow();
    }

    /**
     * The assertion fails the test if the text to change is missing from the fixture. Without it,
     * the test could pass even though the server's answer never changed.
     */
    private void replace(String path, String from, String to) throws IOException {
        File file = new File(data, path);
        String text = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        assertTrue(path + " holds " + from, text.contains(from));
        FileUtils.write(file, text.replace(from, to), StandardCharsets.UTF_8);
    }

    /** Opens the saved event from My events and waits for its home screen. */
    private static Activity openFromMyEvents() {
        // Only event "1" is ever downloaded, so row 0 is that event. The first next starts the
        // screen the tap asked for, and nextWhenStarted waits for the home screen that the
        // background sync asks for.
        Activity myEvents = launch();
        ListView list = (ListView) myEvents.findViewById(R.id.main_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        next();
        return nextWhenStarted();
    }

    /**
     * Serializing gives one string, so a test can compare it before and after a sync or search it
     * for a changed value.
     */
    private static String saved(String eventId) {
        return Json.serialize(WholeEventPOJO.class, CommonLogic.findWholeEvent(null, eventId));
    }

    @Test
    public void downloadSavesTheEventWithItsSectionsAndListsItOnMyEvents() {
        Activity home = downloadEvent("1");

        assertTrue(home instanceof ActivityEventHome);
        WholeEventPOJO saved = CommonLogic.findWholeEvent(null, "1");
        assertEquals("Riverside Home Show", saved.getEvent().getName());
        assertEquals(2, saved.getAds().size());
        assertEquals(2, saved.getMaps().size());
        assertEquals(2, saved.getMaps().get(0).getSnappoints().size());
        assertEquals(10, saved.getVendors().size());
        assertEquals(2, saved.getCalendars().get(0).getDays().size());
        assertTrue(texts(launch()).contains("Riverside Home Show"));
    }

    @Test
    public void aSecondOpenFetchesOnlyTheSectionsThatChanged() throws IOException {
        downloadEvent("1");
        replace("api/events/1/ads.json", "http://www.riverside-hardware.example", "http://www.new-ad.example");
        // The ads section's time is set a minute past now, so ads count as changed. The vendors
        // file is edited but its time is left alone, so the renamed vendor must not be fetched.
        replace("api/events/1/updated.json", "\"ads\": 1700000000000", "\"ads\": " + (System.currentTimeMillis() + 60000));
        replace("api/events/1/vendors.json", "Acme Tools", "Acme Tools Renamed");

        openFromMyEvents();

        String saved = saved("1");
        assertTrue(saved.contains("http://www.new-ad.example"));
        assertTrue(!saved.contains("Acme Tools Renamed"));
    }

    @Test
    public void withTheServerDownOrNoNetworkTheSavedEventStaysAndItsHomeOpens() {
        downloadEvent("1");
        String before = saved("1");
        // With the server stopped, the sync fails and the saved JSON must stay the same. Clearing
        // the active network afterwards covers the no-network path on a second open.
        server.stop();

        Activity home = openFromMyEvents();

        assertTrue(home instanceof ActivityEventHome);
        assertEquals(before, saved("1"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(openFromMyEvents() instanceof ActivityEventHome);
    }

    @Test
    public void withNoNetworkTheDownloadListIsEmpty() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Activity download = tap(launch(), R.id.ivDownload);

        assertEquals(0, ((ListView) download.findViewById(R.id.download_listview)).getAdapter().getCount());
    }
}
