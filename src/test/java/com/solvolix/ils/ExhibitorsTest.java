/*
 * Robolectric tests that drive the sample show's exhibitor screens through helpers inherited from
 * AppDriver, and read the results back from list adapters, shown texts, dialogs, toasts, web views
 * and the stored event. Every test first downloads event "1", directly or through exhibitors(),
 * then taps from screen to screen. The small helpers chain together: list() finds a screen's list,
 * rows() reads its names, and open() taps a named row and returns the screen that follows. Order
 * matters. A search has to be typed before a details screen is opened, because the details
 * screen's next and previous buttons walk the list as it was filtered at that moment.
 */
package com.solvolix.ils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolix.expotecshell.DTO.CategoryDTO;
import com.solvolix.expotecshell.DTO.MapLocationDTO;
import com.solvolix.expotecshell.DTO.MapsDTO;
import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.activities.ActivityEventExhibitorList;
import com.solvolix.expotecshell.common.CommonLogic;
import com.solvolix.expotecshell.common.ExpotecSession;
import com.solvolix.expotecshell.data_helpers.AllNotes;
import com.solvolix.expotecshell.data_helpers.VendorHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Exhibitors, categories, an exhibitor's details and the side-menu search, on the sample show. */
public class ExhibitorsTest extends AppDriver {

    /**
     * Downloads event "1" and taps the home exhibitors tile. The list helpers read the Activity
     * returned here.
     */
    private static Activity exhibitors() {
        return tap(downloadEvent("1"), R.id.ivHomeExhibitors);
    }

    /**
     * Vendor lists, category lists and subcategory lists all use the lvExhibitors id, so this one
     * lookup serves every list screen in these tests.
     */
    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.lvExhibitors);
    }

    /** The rows' names, in order (vendors or categories). */
    private static List<String> rows(ListView list) {
        // Reads the adapter instead of the laid-out child views, so rows that are not on screen
        // still count. Any item that is not a VendorDTO is cast to CategoryDTO, so an adapter
        // holding any other type fails with a ClassCastException.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            names.add(item instanceof VendorDTO ? ((VendorDTO) item).getName()
                    : ((CategoryDTO) item).getName());
        }
        return names;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // The inherited idle(0) runs after the text changes and before the caller reads the list.
        // The search assertions rely on rows() seeing the narrowed result straight after type()
        // returns.
        idle(0);
    }

    /** Taps the row with that name and starts the screen that it opens. */
    private static Activity open(ListView list, String name) {
        // The name must be in the list. Otherwise indexOf gives -1 and the adapter is asked for
        // row -1. The row view is built fresh from the adapter, so rows that are off screen can be
        // tapped too, and i is passed as both the position and the row id.
        int i = rows(list).indexOf(name);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return next();
    }

    private static Activity exhibitor(String name) {
        return open(list(exhibitors()), name);
    }

    private static boolean shows(Activity activity, String text) {
        // Each shown text is trimmed and must match exactly. " Booth 104 " therefore matches
        // "Booth 104", but "Booth 1040" does not.
        return texts(activity).stream().anyMatch(shown -> shown.trim().equals(text));
    }

    private static String title(Activity activity) {
        // Screens that reuse one activity class, such as My Exhibitors, are told apart by this
        // title text.
        return ((TextView) activity.findViewById(R.id.titlebar)).getText().toString();
    }

    private static List<String> pinnedVendorsSaved() {
        List<String> ids = new ArrayList<String>();
        // Reads the event back through CommonLogic.findWholeEvent rather than the session. Each
        // vendor pin becomes a "mapId:vendorId" entry, in map order and then pin order. For
        // example, one pin for vendor 101 on map 11 gives ["11:101"].
        for (MapsDTO map : CommonLogic.findWholeEvent(null, "1").getMaps()) {
            for (MapLocationDTO pin : map.getUserVendorLocations()) {
                ids.add(map.getId() + ":" + pin.getVendor_id());
            }
        }
        return ids;
    }

    @Test
    public void theListShowsTheServersExhibitorsAToZAndSearchNarrowsItAsOneTypes() {
        Activity list = exhibitors();

        // The server's ten vendors come back sorted by name, A to Z.
        assertEquals(Arrays.asList("Acme Tools", "Bright Lighting Co", "Cedar Decks", "Daisy Garden Supply",
                "Evergreen Windows", "Fireside Stoves", "Granite Counters Plus", "Harbor Paints",
                "Ivy Lane Interiors", "Juniper Roofing"), rows(list(list)));
        // Row 1 (Bright Lighting Co) shows the exclusive icon. Row 0 (Acme Tools) shows the
        // highlight emphasis but not the exclusive icon.
        View bright = list(list).getAdapter().getView(1, null, list(list));
        assertEquals(View.VISIBLE, bright.findViewById(R.id.ivExclusiveExhibitorIcon).getVisibility());
        View acme = list(list).getAdapter().getView(0, null, list(list));
        assertEquals(View.VISIBLE, acme.findViewById(R.id.ivHighlightRowEmphasis2).getVisibility());
        assertEquals(View.GONE, acme.findViewById(R.id.ivExclusiveExhibitorIcon).getVisibility());

        // Neither vendor that "kitchen" returns has the word in its name, so this search matches
        // more fields than the name.
        type(list, R.id.searchtext, "kitchen");

        assertEquals(Arrays.asList("Granite Counters Plus", "Ivy Lane Interiors"), rows(list(list)));
    }

    @Test
    public void aCategoryLeadsToItsSubcategoriesAndThenToItsExhibitors() {
        // The categories button on the vendor list opens the top-level categories, sorted A to Z.
        Activity roots = tap(exhibitors(), R.id.ivCategories);
        assertEquals(Arrays.asList("Interior Design", "Outdoor Living", "Stoves and Heating", "Tools",
                "Windows and Doors"), rows(list(roots)));

        // A category with subcategories opens another category list under the same list id.
        Activity interior = open(list(roots), "Interior Design");
        assertEquals(Arrays.asList("Kitchens", "Lighting", "Paint"), rows(list(interior)));
        Activity kitchens = open(list(interior), "Kitchens");

        // A category with no subcategories opens the vendor list class, holding only that
        // category's vendors.
        assertTrue(kitchens instanceof ActivityEventExhibitorList);
        assertEquals(Arrays.asList("Granite Counters Plus", "Ivy Lane Interiors"), rows(list(kitchens)));
    }

    @Test
    public void categorySearchNarrowsTheCategoriesAndThePeopleButtonOpensMyExhibitors() {
        Activity roots = tap(exhibitors(), R.id.ivCategories);
        EditText search = (EditText) roots.findViewById(R.id.searchtext);
        // Here the search is sent with the keyboard's search action, not just by changing the
        // text.
        search.setText("wind");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(0);

        assertEquals(Arrays.asList("Windows and Doors"), rows(list(roots)));
        // The people button opens the vendor list class, which the title identifies as the My
        // Exhibitors variant.
        Activity mine = tap(roots, R.id.ivPeople);
        assertTrue(mine instanceof ActivityEventExhibitorList);
        assertEquals("My Exhibitors", title(mine));
    }

    @Test
    public void detailsShowTheExhibitorAndNextAndPreviousMoveThroughTheFilteredList() {
        Activity list = exhibitors();
        // The filter leaves two rows: Granite Counters Plus and Ivy Lane Interiors.
        type(list, R.id.searchtext, "kitchen");
        Activity info = open(list(list), "Granite Counters Plus");

        assertTrue(shows(info, "Granite Counters Plus"));
        assertTrue(shows(info, "Booth 104"));
        assertTrue(shows(info, "Stone worktops cut to measure."));
        assertTrue(shows(info, "Riverside Home Show"));
        // Next and previous wrap around the two filtered rows. Next from Granite goes to Ivy, and
        // next again goes back to Granite. Previous from Granite then wraps to Ivy and shows Ivy's
        // booth, 204.
        click(info, R.id.ivRightScroll);
        assertTrue(shows(info, "Ivy Lane Interiors"));
        click(info, R.id.ivRightScroll);
        assertTrue(shows(info, "Granite Counters Plus"));
        click(info, R.id.ivLeftScroll);
        assertTrue(shows(info, "Ivy Lane Interiors"));
        assertTrue(shows(info, "Booth 204"));
    }

    @Test
    public void theGalleryPagesThroughTheExhibitorsImagesFromTheServer() {
        Activity info = exhibitor("Acme Tools");

        ViewPager pager = (ViewPager) info.findViewById(R.id.pvImage);
        // Acme Tools has three gallery images, so the pager has three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // After 3000 ms of idling, the pager has moved from page 0 to page 1 without a swipe.
        idle(3000);
        assertEquals(1, pager.getCurrentItem());

        // Bright Lighting Co has no gallery, so Acme's pages stay and go on turning.
        pager.setCurrentItem(0, false);
        // Starting from page 0 here means that the page 1 seen after the next idle comes from a
        // new turn, not the earlier one.
        click(info, R.id.ivRightScroll);
        assertTrue(shows(info, "Bright Lighting Co"));
        idle(3000);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void plusPutsTheExhibitorInMyShowAndMyExhibitorsThenListsIt() {
        // The home screen is kept so the test can go back to it for My Show after adding the
        // vendor.
        Activity home = downloadEvent("1");
        Activity info = open(list(tap(home, R.id.ivHomeExhibitors)), "Cedar Decks");

        click(info, R.id.ivPlus);

        // My Show's exhibitors entry opens the My Exhibitors list, which must hold only the vendor
        // just added.
        Activity mine = tap(tap(home, R.id.ivHomeMyShow), R.id.ivMSMyExhibitors);
        assertEquals("My Exhibitors", title(mine));
        assertEquals(Arrays.asList("Cedar Decks"), rows(list(mine)));
    }

    @Test
    public void aNoteIsSavedAndShownAgain() {
        Activity info = exhibitor("Daisy Garden Supply");
        click(info, R.id.ivFile);
        // The notes popup is a plain Dialog, so it is taken as the latest dialog shown.
        Dialog notes = ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.etNotesPopupField)).setText("Ask about bulbs");
        notes.findViewById(R.id.ivNotesPopupDone).performClick();
        idle(0);
        new Instrumentation().callActivityOnPause(info); // leaving the screen
        // Reloading the singleton's notes means the text seen next comes back through the saved
        // notes, not only from the dialog filled in above.
        AllNotes.getInstance().getExhibitorsNotesManager().loadSavedNotes();

        // This opens a fresh details screen for the same vendor, not the one that was paused.
        click(exhibitor("Daisy Garden Supply"), R.id.ivFile);

        assertEquals("Ask about bulbs", ((EditText) ShadowDialog.getLatestDialog()
                .findViewById(R.id.etNotesPopupField)).getText().toString());
    }

    @Test
    public void contactOffersTheChannelsThatTheExhibitorHas() {
        // Acme Tools offers seven channels. Daisy Garden Supply offers five, without Twitter and
        // LinkedIn, and the channels keep the same order.
        click(exhibitor("Acme Tools"), R.id.ivContact);

        assertEquals(Arrays.asList("Phone", "Email", "Website", "Facebook", "Pinterest", "Twitter", "LinkedIn"),
                channels());
        click(exhibitor("Daisy Garden Supply"), R.id.ivContact);
        assertEquals(Arrays.asList("Phone", "Email", "Website", "Facebook", "Pinterest"), channels());
    }

    private static List<String> channels() {
        List<String> names = new ArrayList<String>();
        // Reads whatever alert dialog was shown last, so it must be called straight after the
        // contact tap it checks.
        for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
            names.add(item.toString());
        }
        return names;
    }

    @Test
    public void locateBoothAddsThePinAndASecondTapRemovesItBothKeptAfterAReload() {
        Activity info = exhibitor("Acme Tools");

        click(info, R.id.ivLocateBoothIcon);
        // The save is polled with waitUntil, not checked once. "11:101" is vendor 101 pinned on
        // map 11.
        waitUntil("the pin saved", () -> pinnedVendorsSaved().equals(Arrays.asList("11:101")));
        // The text label next to the icon toggles the same pin off, and the stored event then
        // holds no vendor pins.
        click(info, R.id.ivLocateBoothWords);
        waitUntil("the pin's removal saved", () -> pinnedVendorsSaved().isEmpty());
    }

    @Test
    public void specialsAndProductsShowTheExhibitorsHtml() {
        Activity info = exhibitor("Acme Tools");

        // Specials and products open from the same details screen, each with its own heading and
        // web view content.
        Activity specials = tap(info, R.id.ivSpecials);
        assertTrue(shows(specials, "Specials"));
        assertTrue(html(specials).contains("Show special: 20% off all cordless drills."));
        Activity products = tap(info, R.id.ivProducts);
        assertTrue(shows(products, "Products"));
        assertTrue(html(products).contains("<li>Cordless drills</li>"));
    }

    private static String html(Activity activity) {
        // Only content passed through loadDataWithBaseURL is read here.
        return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void sideMenuSearchFindsAnExhibitorByPartOfItsName() {
        // The side-menu search uses its own field and list ids (sidemenu_*), not the exhibitor
        // list's ids.
        Activity search = tap(downloadEvent("1"), R.id.llSearchBoxButton);
        EditText field = (EditText) search.findViewById(R.id.sidemenu_searchtext);
        // "evergr" is only the start of the name, yet it finds the vendor.
        field.setText("evergr");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(0);
        ListView results = (ListView) search.findViewById(R.id.sidemenu_list);

        assertEquals(Arrays.asList("Evergreen Windows"), rows(results));
        // A result row opens the vendor's details screen, showing booth 202.
        assertTrue(shows(open(results, "Evergreen Windows"), "Booth 202"));
    }

    @Test
    public void theFiltersCombineInTheListAndInTheDetailsThatItOpens() {
        downloadEvent("1");
        for (String id : Arrays.asList("101", "102", "107", "109")) {
            // Four vendors are put into My Show before the list starts, so the My Exhibitors
            // filter has something to keep.
            VendorHelper.newInstance().addVendorToMyShow(id, "1");
        }
        // The list is started straight from an Intent so that category 20 and the My Exhibitors
        // flag apply together. Their overlap is three vendors.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEventExhibitorList.class);
        intent.putExtra("eventId", "1");
        intent.putExtra("categoryId", "20");
        intent.putExtra("MyExhibitors", true);
        Activity list = start(intent);
        assertEquals(Arrays.asList("Bright Lighting Co", "Granite Counters Plus", "Ivy Lane Interiors"),
                rows(list(list)));

        // The exclusive filter is added on top and removes Ivy Lane Interiors.
        click(list, R.id.ivExclusiveExhibitors);
        assertEquals(Arrays.asList("Bright Lighting Co", "Granite Counters Plus"), rows(list(list)));
        // The "stone" search narrows the result again, to one row.
        type(list, R.id.searchtext, "stone");
        assertEquals(Arrays.asList("Granite Counters Plus"), rows(list(list)));

        Activity info = open(list(list), "Granite Counters Plus");
        // With a single row in the filtered list, next stays on Granite Counters Plus.
        click(info, R.id.ivRightScroll);
        assertTrue(shows(info, "Granite Counters Plus"));
    }

    @Test
    public void anExhibitorWithNoMapPositionGetsNoPin() {
        // Harbor Paints has no map position, so locating its booth only shows a toast.
        click(exhibitor("Harbor Paints"), R.id.ivLocateBoothIcon);

        assertEquals("Vendor could not be located on map.", ShadowToast.getTextOfLatestToast());
        // This checks the session's copy of the event, not the stored one: no map in it has gained
        // a vendor pin.
        for (MapsDTO map : ExpotecSession.getInstance().getWholeEvent().getMaps()) {
            assertTrue(map.getUserVendorLocations().isEmpty());
        }
    }

    @Test
    public void anEmptySearchKeepsTheWholeList() {
        Activity list = exhibitors();
        // "acme" leaves exactly one row.
        type(list, R.id.searchtext, "acme");
        assertEquals(1, list(list).getAdapter().getCount());

        type(list, R.id.searchtext, "");

        // Clearing the text brings back all ten vendors rather than matching nothing.
        assertEquals(10, list(list).getAdapter().getCount());
    }
}
