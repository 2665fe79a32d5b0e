/*
 * Exercises the event's front screens against a private copy of the served show; most tests start
 * from a fresh download of event "1". The helpers advance the main looper while background threads
 * work: images are recognised by their served width, WebView links are handed to the screen's
 * WebViewClient, GCM intents are run through GCMIntentService by hand, and queued web requests are
 * awaited by placing a marker task behind them on AsyncTask's serial executor. Several tests edit
 * or delete served files, or stop the server, between two visits to the same screen.
 */
package com.solvolix.ils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.solvolix.expotecshell.DTO.AlertsDTO;
import com.solvolix.expotecshell.GCMIntentService;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.activities.ActivityAdLarge;
import com.solvolix.expotecshell.activities.ActivityEventAlertsScreen;
import com.solvolix.expotecshell.activities.ActivityEventExhibitorInfo;
import com.solvolix.expotecshell.activities.ActivityEventExhibitorList;
import com.solvolix.expotecshell.activities.ActivityEventFeedback;
import com.solvolix.expotecshell.activities.ActivityEventInfo;
import com.solvolix.expotecshell.activities.ActivityEventMapList;
import com.solvolix.expotecshell.activities.ActivityEventMyShow;
import com.solvolix.expotecshell.activities.ActivityEventSchedule;
import com.solvolix.expotecshell.activities.ActivityExpotecMainView;
import com.solvolix.expotecshell.activities.ActivityScanScreen;
import com.solvolix.expotecshell.activities.ActivitySidemenuSearchScreen;
import com.solvolix.expotecshell.activities.ActivityWindowSample;

import net.simonvt.menudrawer.MenuDrawer;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The event's front screens: home, side menu, banner and large ads, information, bulletin, alerts, push. */
public class EventFrontTest extends AppDriver {

    /** Each test serves its own copy of the sample show, so that it may change it. */
    @Override
    protected File dataDir() {
        return copyOfShow();
    }

    /** Waits until the image view shows a bitmap of that width, as served by the server. */
    private static void waitForImage(final ImageView view, final int width) {
        // The wait checks the width, not just a non-null drawable, so another image shown in the
        // meantime does not end it. The widths used below are 200 for the home logo, 320 for
        // banners and 240 for large ads.
        waitUntil("an image " + width + " wide",
                () -> view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() == width);
    }

    /** The banner of a section screen (the side menu has one too). */
    private static ImageView banner(Activity activity) {
        // The search starts inside flFragBannerAd because findViewById on the whole activity
        // returns the first match in tree order.
        return (ImageView) activity.findViewById(R.id.flFragBannerAd).findViewById(R.id.ivBannerAd);
    }

    /** Runs a GCM intent that the app's receiver handed to startService, as Android would. */
    private static void runStartedService() {
        // Under Robolectric, startService only records the intent. The test therefore builds
        // GCMIntentService with that intent and calls startCommand itself, with flags 0 and start
        // id 1.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    /** Taps the first link of the page that the screen's WebView shows; returns whether the app took it. */
    private static boolean tapLinkIn(Activity activity, String expectedHtml) {
        WebView web = (WebView) activity.findViewById(R.id.webView1);
        // The shadow records the HTML passed to loadDataWithBaseURL. The assertion also requires a
        // style element, so the page must have been styled before it was loaded.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(expectedHtml) && html.contains("<style"));
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // Calling shouldOverrideUrlLoading directly does what the WebView would do when a link is
        // tapped. A return of true means the app handled the link itself instead of letting the
        // WebView load it.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        idle(0);
        return handled;
    }

    /** Waits until the web requests queued so far have ended and their answers have been handled. */
    private static void waitForTheRequests() {
        final AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in the order they were submitted. This marker
        // therefore runs only after every request queued before it has finished, and idle(0) then
        // handles the results posted to the main looper.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil("the requests", done::get);
        idle(0);
    }

    private static List<String> alertTexts(Activity alerts) {
        ListAdapter adapter = ((ListView) alerts.findViewById(R.id.alerts_listview)).getAdapter();
        String[] texts = new String[adapter.getCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((AlertsDTO) adapter.getItem(i)).getText();
        }
        return Arrays.asList(texts);
    }

    @Test
    public void homeShowsTheEventAndEachTileOpensItsSection() {
        Activity home = downloadEvent("1");

        assertTrue(texts(home).contains("Riverside Home Show"));
        waitForImage((ImageView) home.findViewById(R.id.ivHomeLogo), 200);
        // tiles and screens are parallel arrays: tapping each tile must ask for the activity at
        // the same index. nextIntent consumes each request, and no activity is started, so home
        // stays in front for every tap.
        int[] tiles = {R.id.ivHomeSchedule, R.id.ivHomeMaps, R.id.ivHomeBulletin, R.id.ivHomeExhibitors,
                R.id.ivHomeScan, R.id.ivHomeMyShow, R.id.ivHomeinformation, R.id.ivHomeAlerts,
                R.id.ivHomeDownloadEvent};
        Class<?>[] screens = {ActivityEventSchedule.class, ActivityEventMapList.class, ActivityEventFeedback.class,
                ActivityEventExhibitorList.class, ActivityScanScreen.class, ActivityEventMyShow.class,
                ActivityEventInfo.class, ActivityEventAlertsScreen.class, ActivityExpotecMainView.class};
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
        }
    }

    @Test
    public void theSideMenuOpensItsSectionsSearchAndPoweredByLinkAndShowsTheBanner() {
        Activity home = downloadEvent("1");

        click(home, R.id.ivHomeMenu);
        // One second of looper time lets the drawer finish opening before its state is read.
        idle(1000);
        assertEquals(MenuDrawer.STATE_OPEN, ((ActivityWindowSample) home).mMenuDrawer.getDrawerState());
        ImageView menuBanner = (ImageView) home.findViewById(R.id.flSwipeMenuFragBannerAd).findViewById(R.id.ivBannerAd);
        waitForImage(menuBanner, 320);
        // The banner becomes visible only after a delay; three seconds of looper time covers it,
        // as the banner test below shows.
        idle(3000);
        assertEquals(View.VISIBLE, menuBanner.getVisibility());
        assertTrue(tap(home, R.id.ivSlidingMenuAlertsButton) instanceof ActivityEventAlertsScreen);
        click(home, R.id.llSearchBoxButton);
        assertEquals(ActivitySidemenuSearchScreen.class.getName(), nextIntent().getComponent().getClassName());
        click(home, R.id.ivSlidingMenuPoweredButton);
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_VIEW, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /** The banner shows each of the event's ads in turn; each opens its large ad, and that its website or exhibitor. */
    @Test
    public void theBannerShowsTheServersAdsInTurnAndOpensTheLargeAdAndItsLink() {
        Activity info = tap(downloadEvent("1"), R.id.ivHomeinformation);
        final ImageView banner = banner(info);
        waitForImage(banner, 320);
        // When its image has just loaded, the banner is still INVISIBLE; it turns VISIBLE only
        // after three seconds of looper time.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        idle(3000);
        assertEquals(View.VISIBLE, banner.getVisibility());

        HashSet<String> opened = new HashSet<String>();
        for (int turn = 0; turn < 2; turn++) {
            if (turn > 0) {
                final Drawable shown = banner.getDrawable();
                // Ten seconds of looper time advance the banner to the next ad. The wait for a
                // different drawable then lets that ad's image load in the background.
                idle(10000);
                waitUntil("the next ad", () -> banner.getDrawable() != shown);
                idle(3000);
            }
            banner.performClick();
            idle(0);
            Activity large = next();
            assertTrue(large instanceof ActivityAdLarge);
            waitForImage((ImageView) large.findViewById(R.id.ivLargeAd), 240);
            click(large, R.id.ivLargeAd);
            Intent intent = nextIntent();
            // The two served ads lead to different places: one to a website through a chooser, the
            // other to an exhibitor screen. Getting both in the set shows that each ad came up
            // once across the two turns.
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                opened.add(((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
            } else {
                Activity exhibitor = start(intent);
                assertTrue(exhibitor instanceof ActivityEventExhibitorInfo);
                assertTrue(texts(exhibitor).contains("Daisy Garden Supply"));
                opened.add("Daisy Garden Supply");
            }
        }
        assertEquals(new HashSet<String>(Arrays.asList("http://www.riverside-hardware.example", "Daisy Garden Supply")),
                opened);
    }

    @Test
    public void aBannerImageThatFailsToLoadIsSkippedAndTheAdsGoOnTurning() throws InterruptedException {
        new File(data, "images/ads/1-banner.png").delete();
        ImageView banner = banner(tap(downloadEvent("1"), R.id.ivHomeinformation));

        Set<Drawable> shown = new HashSet<Drawable>();
        // Looper time and real time advance together: the rotation runs on the looper, while
        // images load on background threads. With one banner file deleted, only the other ad's
        // image can be 320 wide, so two distinct drawables of that width mean that ad loaded on
        // two separate turns. The 200-step cap bounds the wait.
        for (int second = 0; second < 200 && shown.size() < 2; second++) {
            idle(1000);
            Thread.sleep(50);
            if (banner.getDrawable() != null && banner.getDrawable().getIntrinsicWidth() == 320) {
                shown.add(banner.getDrawable());
            }
        }
        assertEquals("the other ad again on its next turn", 2, shown.size());
    }

    private static long timerThreads() {
        // java.util.Timer names its threads "Timer-" followed by a number by default, so counting
        // those names shows each screen's timer starting and ending.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** The saved ad banners of information and bulletin: one is enough to show, and its timer ends with the screen. */
    @Test
    public void informationAndBulletinShowASingleSavedAdBannerAndStopTheirTimerWhenClosed() throws Exception {
        Activity home = downloadEvent("1");
        // A served banner is copied to that file name so that information and bulletin have a
        // saved ad to show as soon as they open.
        FileUtils.copyFile(new File(data, "images/ads/1-banner.png"), home.getFileStreamPath("ad_banner10"));
        final long timers = timerThreads();

        for (int tile : new int[] {R.id.ivHomeinformation, R.id.ivHomeBulletin}) {
            click(home, tile);
            Intent intent = nextIntent();
            // The screen is built directly, instead of through start, so the test keeps its
            // controller and can pause, stop and destroy it.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            assertNotNull(((ImageView) screen.get().findViewById(R.id.ivLeft)).getDrawable());
            // Each open screen must add exactly one timer thread. If the timer kept running after
            // destroy, the count would stay above the baseline and the wait below would time out.
            assertEquals(timers + 1, timerThreads());
            screen.pause().stop().destroy();
            waitUntil("the timer to end", () -> timerThreads() == timers);
        }
    }

    @Test
    public void informationShowsTheEventsPageAndItsExhibitorLinkOpensThatExhibitor() {
        Activity info = tap(downloadEvent("1"), R.id.ivHomeinformation);

        assertTrue(texts(info).contains("Show Information"));
        assertTrue(tapLinkIn(info, "Welcome to the Riverside Home Show"));
        Activity exhibitor = next();
        assertTrue(exhibitor instanceof ActivityEventExhibitorInfo);
        assertTrue(texts(exhibitor).contains("Cedar Decks"));
    }

    @Test
    public void bulletinShowsTheEventsPageAndItsExhibitorLinkOpensThatExhibitorOnly() {
        Activity bulletin = tap(downloadEvent("1"), R.id.ivHomeBulletin);

        assertTrue(texts(bulletin).contains("Show Bulletin"));
        assertTrue("a handled link is not loaded as well", tapLinkIn(bulletin, "featured exhibitor"));
        Activity exhibitor = next();
        assertTrue(exhibitor instanceof ActivityEventExhibitorInfo);
        assertTrue(texts(exhibitor).contains("Granite Counters Plus"));
    }

    @Test
    public void anExhibitorsSpecialsLinkToAnotherExhibitorOpensThatExhibitorOnly() {
        Activity bulletin = tap(downloadEvent("1"), R.id.ivHomeBulletin);
        tapLinkIn(bulletin, "featured exhibitor");
        // The specials page reached from the featured exhibitor must contain a link to
        // "vendors/109", which is checked below.
        Activity specials = tap(next(), R.id.ivSpecials);

        assertTrue("a handled link is not loaded as well", tapLinkIn(specials, "vendors/109"));
        assertTrue(texts(next()).contains("Ivy Lane Interiors"));
    }

    @Test
    public void alertsListTheServersAlertsWithTheirTime() {
        final Activity alerts = tap(downloadEvent("1"), R.id.ivHomeAlerts);

        waitUntil("the server's alerts", () -> alertTexts(alerts).size() == 3);
        List<String> texts = texts(alerts);
        assertTrue(texts.contains("Doors open at 9:00 AM at the main entrance."));
        // Alert times arrive as epoch seconds and are shown in local time. The expected text is
        // formatted with the same pattern in the system zone, so the check holds in any time zone.
        assertTrue(texts.contains(DateTimeFormatter.ofPattern("MM/dd/yyyy - hh:mm a", Locale.US)
                .format(Instant.ofEpochSecond(1747382400L).atZone(ZoneId.systemDefault()))));
        // The text just before each alert's text on screen is its relative age, which ends in "
        // ago".
        assertTrue(texts.get(texts.indexOf("Doors open at 9:00 AM at the main entrance.") - 1).endsWith(" ago"));
    }

    @Test
    public void alertsAreMergedByIdWithThoseHeld() throws IOException {
        Activity home = downloadEvent("1");
        final Activity first = tap(home, R.id.ivHomeAlerts);
        waitUntil("the server's alerts", () -> alertTexts(first).size() == 3);
        // The new reply changes the text of alert "1", adds alert "4" and leaves out the other two
        // held alerts. Merging by id keeps those two, replaces the text of "1" and adds "4",
        // giving four alerts.
        FileUtils.write(new File(data, "api/events/1/alerts.json"), "{\"alerts\": ["
                + "{\"id\": \"1\", \"event_id\": \"1\", \"text\": \"Doors open at 8:30 AM.\", \"created\": \"1747382400\"},"
                + "{\"id\": \"4\", \"event_id\": \"1\", \"text\": \"Free coffee at the food court.\", \"created\": \"1747400000\"}"
                + "]}", StandardCharsets.UTF_8);

        final Activity second = tap(home, R.id.ivHomeAlerts);

        waitUntil("the merged alerts", () -> alertTexts(second).size() == 4);
        assertEquals(new HashSet<String>(Arrays.asList("Doors open at 8:30 AM.", "Free coffee at the food court.",
                "The Opening Keynote has moved to the Main Stage.", "Closing Raffle at 4:00 PM on the Main Stage.")),
                new HashSet<String>(alertTexts(second)));
    }

    @Test
    public void aFailedAlertsRequestOrAReplyWithoutAlertsLeavesTheHeldAlertsOnScreen() throws IOException {
        Activity home = downloadEvent("1");
        final Activity first = tap(home, R.id.ivHomeAlerts);
        waitUntil("the server's alerts", () -> alertTexts(first).size() == 3);
        // A reply without an "alerts" list is the first failure, and the stopped server is the
        // second. Waiting for the second screen's request before stopping the server ensures that
        // request was answered by the running server.
        FileUtils.write(new File(data, "api/events/1/alerts.json"), "{\"error\": \"not found\"}", StandardCharsets.UTF_8);

        Activity second = tap(home, R.id.ivHomeAlerts);
        waitForTheRequests();
        server.stop();
        Activity third = tap(home, R.id.ivHomeAlerts);

        waitForTheRequests();
        assertEquals(alertTexts(first), alertTexts(second));
        assertEquals(alertTexts(first), alertTexts(third));
    }

    @Test
    public void theDevicesTokenReachesTheServerForTheOpenedEvent() {
        launch();
        // Running the service that launch started gives the device a registration token before the
        // event is opened, so opening event "1" can send that token to the server.
        runStartedService();

        downloadEvent("1");

        waitUntil("the token at the server", () -> !server.tokensFor("1").isEmpty());
        assertEquals(Arrays.asList(GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication())),
                server.tokensFor("1"));
    }

    @Test
    public void aDeliveredMessageShowsANotificationThatStartingTheAppClears() {
        Application app = RuntimeEnvironment.getApplication();
        // This is GCM's receive action. The app's receiver handles it by starting
        // GCMIntentService, which runStartedService then runs.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("message", "Doors open now");

        app.sendBroadcast(message);
        idle(0);
        runStartedService();

        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Doors open now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        launch();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
