/*
 * Robolectric tests for the map list, the map view's drawn image, its pins and GPS spot, and the
 * pin menu screen, all reached from the app's start. The map activity is built with an
 * ActivityController stored in the map field, so tests can pause, stop, restart and destroy it.
 * openMap must run before draw, drawn, touch or pinMenu, since they all read that field. Pins are
 * checked two ways. drawn() renders the map view onto a recording Canvas and turns circles of one
 * colour back into map-image pixels, using the bitmap position and scale that image() parses.
 * saved() reads the stored event.
 */
package com.solvolix.ils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.solvolix.expotecshell.DTO.MapLocationDTO;
import com.solvolix.expotecshell.DTO.MapsDTO;
import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.activities.ActivityEventMap;
import com.solvolix.expotecshell.common.CommonLogic;
import com.solvolix.expotecshell.json.Json;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The map list, a map with its pins and the GPS spot, and the pin menu, from the app's start. */
public class MapsTest extends AppDriver {

    /**
     * Custom pins, booth pins and the GPS spot are told apart only by paint colour, and drawn()
     * filters circles by these values.
     */
    private static final int CUSTOM = Color.RED;
    private static final int BOOTH = Color.rgb(0, 160, 0);
    private static final int SPOT = Color.BLUE;

    /**
     * Null until openMap runs. It holds the single map screen open in the current test.
     */
    private ActivityController<ActivityEventMap> map;

    /** Taps the list's row and opens its map, keeping it to pause and resume it. */
    private void openMap(Activity list, int row) {
        ((ListView) list.findViewById(R.id.lvAllMaps)).getChildAt(row).performClick();
        // The Intent that the row click requested is used to build the map activity. setup() takes
        // it through create, start and resume to visible.
        map = Robolectric.buildActivity(ActivityEventMap.class, nextIntent()).setup();
        // Waits until the view's drawing starts with a bitmap, because the map image may arrive
        // after the screen is up.
        waitUntil("the map image", () -> ShadowCanvas.visualize(draw()).startsWith("Bitmap at"));
    }

    private Canvas draw() {
        // A new Canvas on every call keeps its shadow's history to this one draw.
        Canvas canvas = new Canvas();
        map.get().findViewById(R.id.civMapView).draw(canvas);
        return canvas;
    }

    /** Where the map image is drawn: left, top and the scale of the sample show's 400 px wide images. */
    private float[] image(Canvas canvas) {
        // Group 4 is the drawn width. A width of 320.0 gives scale 320/400 = 0.8, with left 0.0
        // and top 29.0.
        Matcher m = Pattern.compile("Bitmap at \\((.+),(.+)\\) with height=(.+) and width=(.+)")
                .matcher(ShadowCanvas.visualize(canvas));
        assertTrue(m.find());
        return new float[] {Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)),
                Float.parseFloat(m.group(4)) / 400};
    }

    /** The circles the map draws in that colour, as "x,y" pixels of the map image. */
    private List<String> drawn(int color) {
        Canvas canvas = draw();
        float[] image = image(canvas);
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < shadowOf(canvas).getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent circle = shadowOf(canvas).getDrawnCircle(i);
            if (circle.paint.getColor() == color) {
                // Maps screen pixels back to image pixels. With left 0, top 29 and scale 0.8, a
                // circle at (64.0, 69.0) becomes (64/0.8, 40/0.8) = "80,50". The result is rounded
                // to the nearest pixel.
                found.add(Math.round((circle.centerX - image[0]) / image[2]) + ","
                        + Math.round((circle.centerY - image[1]) / image[2]));
            }
        }
        return found;
    }

    /** A finger on the map at that pixel of the map image. */
    private void touch(int action, int x, int y) {
        // This is the inverse of drawn(). At scale 0.8 and top 29, image pixel (30, 30) lands at
        // (24.0, 53.0) on the view.
        float[] image = image(draw());
        map.get().findViewById(R.id.civMapView).dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                image[0] + x * image[2], image[1] + y * image[2], 0));
    }

    /** Opens the pin menu, taps that row, and brings the map back to the front as Android would. */
    private void pinMenu(int rowId) {
        // The menu is a separate activity. The map is paused and stopped while the menu runs, then
        // gets the menu's result and is restarted and resumed. The menu must finish on the tap, or
        // no result exists to hand back.
        click(map.get(), R.id.ivMapMenu);
        Intent request = nextIntent();
        map.pause().stop();
        Activity menu = start(request);
        click(menu, rowId);
        assertTrue(menu.isFinishing());
        shadowOf(map.get()).receiveResult(request, shadowOf(menu).getResultCode(),
                shadowOf(menu).getResultIntent());
        map.restart().resume();
        idle(0);
    }

    private static MapsDTO saved(String mapId) {
        // Finds the map by id in the stored event, so the checks see what was saved rather than
        // what is on screen.
        return CommonLogic.findMapsDTO(CommonLogic.findWholeEvent(null, "1").getMaps(), mapId);
    }

    private static List<String> places(List<MapLocationDTO> pins) {
        List<String> places = new ArrayList<String>();
        for (MapLocationDTO pin : pins) {
            // Each pin becomes "x,y" in its stored coordinates, in list order.
            places.add(pin.getX() + "," + pin.getY());
        }
        return places;
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Both the wall clock and the elapsed-realtime clock are stamped with the present time, so
        // the fix counts as current rather than dated at zero.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void theSideMenuListsTheServersMapsWithTheirPinCounts() {
        Activity list = tap(downloadEvent("1"), R.id.ivSlidingMenuMapsButton);

        List<String> texts = texts(list);
        // Each map row gives its name, its pin count and its description, in that order. Six texts
        // from "Main Hall" onward cover both maps.
        assertEquals(Arrays.asList("Main Hall", "(0 pins)", "Booths 101 to 106",
                "North Pavilion", "(0 pins)", "Booths 201 to 204"),
                texts.subList(texts.indexOf("Main Hall"), texts.indexOf("Main Hall") + 6));
    }

    @Test
    public void aRowOfTheHomeTilesListOpensItsMapWithTheServersImage() {
        openMap(tap(downloadEvent("1"), R.id.ivHomeMaps), 1);

        // Row 1 opens the second map. Fitting 400 px into 320 px gives scale 0.8, so the 300 px
        // height becomes 240.
        assertTrue(texts(map.get()).contains("North Pavilion"));
        // the server's 400x300 image, fitted to the 320 px wide view
        assertEquals("Bitmap at (0.0,29.0) with height=240.0 and width=320.0", ShadowCanvas.visualize(draw()));
    }

    @Test
    public void gpsPutsTheSpotOnTheMapNorthUpAndOffOrLeavingTheMapStopsIt() {
        openMap(tap(downloadEvent("1"), R.id.ivHomeMaps), 0);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);

        click(map.get(), R.id.ivMapGPS);
        // The first fix draws the spot at image pixel "50,50".
        shadowOf(locations).simulateLocation(at(40.7030, -74.0000));
        idle(1000);
        assertEquals(Arrays.asList("50,50"), drawn(SPOT));
        // Moving 0.002° east shifts the spot 300 px to the right, to "350,50", with no change in
        // y.
        shadowOf(locations).simulateLocation(at(40.7030, -73.9980));
        idle(1000);
        assertEquals(Arrays.asList("350,50"), drawn(SPOT));

        // A second tap turns GPS off and the spot disappears.
        click(map.get(), R.id.ivMapGPS);
        assertEquals(Arrays.asList(), drawn(SPOT));
        // Moving 0.003° south moves y down from 50 to 250, so north is up. The spot appears as
        // soon as GPS is turned back on, taken from this last known fix.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(40.7000, -73.9980));
        click(map.get(), R.id.ivMapGPS);
        assertEquals(Arrays.asList("350,250"), drawn(SPOT));
        // Destroying the map leaves no location listener registered.
        map.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void addDeleteLastAndClearAllChangeThePinsOnTheMapAndInTheSavedEvent() {
        openMap(tap(downloadEvent("1"), R.id.ivHomeMaps), 0);

        // Each added pin appears at "30,30", and the stored map 11 holds one custom pin for each
        // add.
        pinMenu(R.id.trMapMenuAddPin);
        pinMenu(R.id.trMapMenuAddPin);
        assertEquals(Arrays.asList("30,30", "30,30"), drawn(CUSTOM));
        assertEquals(2, saved("11").getUserCustomLocations().size());

        // Delete last removes one of the two pins.
        pinMenu(R.id.trMapMenuDeleteLast);
        assertEquals(Arrays.asList("30,30"), drawn(CUSTOM));
        assertEquals(1, saved("11").getUserCustomLocations().size());

        // Clear all removes the remaining pin, both on screen and in the stored event.
        pinMenu(R.id.trMapMenuClearAll);
        assertEquals(Arrays.asList(), drawn(CUSTOM));
        assertEquals(0, saved("11").getUserCustomLocations().size());
    }

    @Test
    public void inEditModeADraggedPinIsSavedAtItsNewPlace() {
        openMap(tap(downloadEvent("1"), R.id.ivHomeMaps), 0);
        pinMenu(R.id.trMapMenuAddPin);
        // Outside edit mode, this drag leaves the pin at "30,30", as the assertion that follows
        // checks.
        touch(MotionEvent.ACTION_DOWN, 30, 30);
        touch(MotionEvent.ACTION_UP, 200, 150);
        assertEquals("not yet in edit mode", Arrays.asList("30,30"), drawn(CUSTOM));
        pinMenu(R.id.trMapMenuEditMap);

        // In edit mode, a drag from the pin's spot through a move to (200, 150) puts the pin
        // there. The save is polled because it is not seen at once.
        touch(MotionEvent.ACTION_DOWN, 30, 30);
        touch(MotionEvent.ACTION_MOVE, 100, 80);
        touch(MotionEvent.ACTION_UP, 200, 150);

        assertEquals(Arrays.asList("200,150"), drawn(CUSTOM));
        waitUntil("the moved pin saved", () -> places(saved("11").getUserCustomLocations())
                .equals(Arrays.asList("200,150")));
    }

    @Test
    public void aBoothPinFromTheExhibitorScreenShowsOnTheMapAndInTheCount() {
        Activity home = downloadEvent("1");
        Activity exhibitors = tap(home, R.id.ivHomeExhibitors);
        ListView rows = (ListView) exhibitors.findViewById(R.id.lvExhibitors);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((VendorDTO) rows.getAdapter().getItem(i)).getName().equals("Acme Tools")) {
                // getChildAt(i) uses laid-out row views, so Acme Tools must be among the rows on
                // screen.
                rows.performItemClick(rows.getChildAt(i), i, i);
            }
        }
        // The screen that the row opened locates the booth, adding one vendor pin to map 11.
        click(next(), R.id.ivLocateBoothIcon);
        waitUntil("the booth pin saved", () -> saved("11").getUserVendorLocations().size() == 1);

        Activity list = tap(home, R.id.ivHomeMaps);
        List<String> texts = texts(list);
        // The count label for Main Hall reads "(1 pins)".
        assertEquals("(1 pins)", texts.get(texts.indexOf("Main Hall") + 1));
        openMap(list, 0);
        // The booth pin is drawn in the booth colour at image pixel "80,70".
        assertEquals(Arrays.asList("80,70"), drawn(BOOTH));
    }

    @Test
    public void deleteLastWithNoPinsSaysSoAndChangesNothing() {
        openMap(tap(downloadEvent("1"), R.id.ivHomeMaps), 0);
        // Snapshots the whole stored event as JSON so that any change caused by the menu would
        // show up.
        String before = Json.serialize(WholeEventPOJO.class, CommonLogic.findWholeEvent(null, "1"));

        pinMenu(R.id.trMapMenuDeleteLast);

        // With no custom pins, delete last only shows a toast, and the stored event serialises
        // exactly as before.
        assertEquals("No pins to remove.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Json.serialize(WholeEventPOJO.class, CommonLogic.findWholeEvent(null, "1")));
        assertEquals(Arrays.asList(), drawn(CUSTOM));
    }
}
