/*
 * Checks the storage and helper logic directly under Robolectric, without driving screens. It
 * covers saving, finding, replacing and deleting whole events; joining and normalising URLs; user
 * map pins; vendor filters and search; the category tree; My Show membership for vendors and
 * sessions; notes; and the bundled JSON parser. Most tests first save the sample show's event 1,
 * built from the JSON files under AppDriver.SHOW, and then ask the helpers for it by event id. The
 * session's current event is cleared before each test so that no test sees one left by another.
 */
package com.solvolix.ils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.solvolix.expotecshell.DTO.CalendarsResponseDTO;
import com.solvolix.expotecshell.DTO.CategoryDTO;
import com.solvolix.expotecshell.DTO.EventDTO;
import com.solvolix.expotecshell.DTO.MapLocationDTO;
import com.solvolix.expotecshell.DTO.MapsDTO;
import com.solvolix.expotecshell.DTO.MapsResponseDTO;
import com.solvolix.expotecshell.DTO.NoteDTO;
import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.DTO.VendorResponseDTO;
import com.solvolix.expotecshell.POJO.SavedEventsPOJO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.common.CommonLogic;
import com.solvolix.expotecshell.common.ExpotecSession;
import com.solvolix.expotecshell.common.SharedPreferenceHelper;
import com.solvolix.expotecshell.common.UrlByParts;
import com.solvolix.expotecshell.data_helpers.AllNotes;
import com.solvolix.expotecshell.data_helpers.CategoriesManager;
import com.solvolix.expotecshell.data_helpers.MyShowExhibitorsManager;
import com.solvolix.expotecshell.data_helpers.MyShowScheduleManager;
import com.solvolix.expotecshell.data_helpers.NotesManager;
import com.solvolix.expotecshell.data_helpers.ScheduleHelper;
import com.solvolix.expotecshell.data_helpers.VendorHelper;
import com.solvolix.expotecshell.json.JSONException;
import com.solvolix.expotecshell.json.JSONObject;
import com.solvolix.expotecshell.json.Json;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** The rules below the screens: saved events, URLs, user pins, vendor filters, categories, My Show, notes, JSON. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * ExpotecSession is a process-wide singleton reached through getInstance. Its whole event is
     * set to null before each test so that one test's event cannot reach the next.
     */
    @Before
    public void forgetTheSessionEvent() {
        ExpotecSession.getInstance().setWholeEvent(null);
    }

    /**
     * Reads one of the sample show's JSON files, relative to api/events under AppDriver.SHOW, and
     * unserialises it into the given type. An IOException is rethrown as an AssertionError, so a
     * missing file fails the test at once and callers need no throws clause.
     */
    private static <T> T read(Class<T> type, String path) {
        try {
            File file = new File(AppDriver.SHOW, "api/events/" + path);
            return Json.unSerialize(type, FileUtils.readFileToString(file, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The sample show's event 1 as the download builds it: event, vendors, maps and calendars. */
    private static WholeEventPOJO sampleEvent() {
        // The event file alone supplies the name and categories. Vendors, maps and calendars each
        // come from their own response file and are unwrapped from their response object.
        WholeEventPOJO wholeEvent = new WholeEventPOJO();
        wholeEvent.setEvent(read(EventDTO.class, "1.json"));
        wholeEvent.setVendors(read(VendorResponseDTO.class, "1/vendors.json").getVendors());
        wholeEvent.setMaps(read(MapsResponseDTO.class, "1/maps.json").getMaps());
        wholeEvent.setCalendars(read(CalendarsResponseDTO.class, "1/calendars.json").getCalendars());
        return wholeEvent;
    }

    /**
     * The same sample event, also saved with replacing off. It returns the in-memory object so
     * that a test can pass the instance the helpers were given, as the pin test does with
     * addUserCustomPin.
     */
    private static WholeEventPOJO savedSampleEvent() {
        WholeEventPOJO wholeEvent = sampleEvent();
        CommonLogic.saveWholeEvent(null, wholeEvent, false);
        return wholeEvent;
    }

    /**
     * Builds an unsaved event holding only an id and a name, used to test the replace rules
     * against the sample.
     */
    private static WholeEventPOJO event(String id, String name) {
        EventDTO event = new EventDTO();
        event.setId(id);
        event.setName(name);
        WholeEventPOJO wholeEvent = new WholeEventPOJO();
        wholeEvent.setEvent(event);
        return wholeEvent;
    }

    /**
     * Reduces vendors to their ids in list order, so the asserts check order as well as
     * membership.
     */
    private static List<String> vendorIds(List<VendorDTO> vendors) {
        List<String> ids = new ArrayList<String>();
        for (VendorDTO vendor : vendors) {
            ids.add(vendor.getId());
        }
        return ids;
    }

    /**
     * Category ids go into a TreeSet, so the comparisons ignore the order the manager returns them
     * in.
     */
    private static TreeSet<String> categoryIds(List<CategoryDTO> categories) {
        TreeSet<String> ids = new TreeSet<String>();
        for (CategoryDTO category : categories) {
            ids.add(category.getId());
        }
        return ids;
    }

    /**
     * Counts saved events straight from the shared-preferences entry keyed by SavedEventsPOJO's
     * simple class name, without going through CommonLogic.
     */
    private static int savedEventCount() {
        return SharedPreferenceHelper.getInstance(null)
                .getClass(SavedEventsPOJO.class.getSimpleName(), SavedEventsPOJO.class).getWholeEvents().size();
    }

    @Test
    public void wholeEventsAreSavedFoundReplacedOnlyWhenAllowedAndDeleted() {
        // Nothing has been saved yet, so event 1 is not found.
        assertNull(CommonLogic.findWholeEvent(null, "1"));

        assertTrue(CommonLogic.saveWholeEvent(null, sampleEvent(), false));
        assertTrue(CommonLogic.saveWholeEvent(null, event("2", "Fall Fair"), false));
        WholeEventPOJO found = CommonLogic.findWholeEvent(null, "1");
        assertEquals("Riverside Home Show", found.getEvent().getName());
        // A found event keeps its 10 vendors and the 11 categories held inside its event, as the
        // sample files supply them.
        assertEquals(10, found.getVendors().size());
        assertEquals(11, found.getEvent().getCategories().size());
        assertNull(CommonLogic.findWholeEvent(null, "3"));

        // With replacing off, saving over an existing id returns false and leaves the stored event
        // unchanged.
        assertFalse(CommonLogic.saveWholeEvent(null, event("1", "Renamed"), false));
        assertEquals("Riverside Home Show", CommonLogic.findWholeEvent(null, "1").getEvent().getName());

        // With replacing on, the same save succeeds and swaps in the new event. The count stays at
        // 2, so replacing does not add a second entry for id 1.
        assertTrue(CommonLogic.saveWholeEvent(null, event("1", "Renamed"), true));
        assertEquals("Renamed", CommonLogic.findWholeEvent(null, "1").getEvent().getName());
        assertEquals(2, savedEventCount());

        // Deleting returns true only while the id is stored: deleting event 1 a second time
        // returns false, and event 2 is untouched.
        assertTrue(CommonLogic.deleteWholeEvent(null, "1"));
        assertNull(CommonLogic.findWholeEvent(null, "1"));
        assertEquals("Fall Fair", CommonLogic.findWholeEvent(null, "2").getEvent().getName());
        assertFalse(CommonLogic.deleteWholeEvent(null, "1"));
    }

    @Test
    public void urlPartsAreJoinedWithOneSlashAndMadeReadyForTheBrowser() {
        // In each of the three cases below, concatUrlSafe leaves exactly one slash between base
        // and path. A null base yields the path alone.
        assertEquals("http://host.example/api", CommonLogic.concatUrlSafe("http://host.example/", "/api"));
        assertEquals("http://host.example/api", CommonLogic.concatUrlSafe("http://host.example", "api"));
        assertEquals("http://host.example/api", CommonLogic.concatUrlSafe("http://host.example", "/api"));
        assertEquals("/api", CommonLogic.concatUrlSafe(null, "/api"));

        assertEquals("http://host.example/images/a%20b.png",
                CommonLogic.formatURLWithDomainForBrowser("/images/a b.png", "http://host.example"));
        assertEquals("https://host.example/images/a.png",
                CommonLogic.formatURLWithDomainForBrowser("https://host.example/images//a.png", "host.example"));
        assertEquals("http://host.example/images/a.png",
                CommonLogic.formatURLWithDomainForBrowser("images/a.png", "host.example"));
        assertEquals("", CommonLogic.formatURLWithDomainForBrowser(null, "http://host.example"));

        UrlByParts url = new UrlByParts("http://localhost:8080/");
        url.addPart("/images/ads/");
        url.addPart("1-large.png");
        assertEquals("http://localhost:8080/images/ads/1-large.png", url.getFullUrl());
        assertEquals("http://www.ad.example", new UrlByParts("www.ad.example").getFullUrl());
    }

    @Test
    public void userPinsAreAddedRemovedAndClearedOnTheirMapAndSaved() {
        // A real Activity that has been set up is needed because the pin calls take one, and
        // removing with no pins shows a toast.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WholeEventPOJO wholeEvent = savedSampleEvent();
        MapsDTO mainHall = wholeEvent.getMaps().get(0);

        // Each add appends a pin to the given map of the passed event and saves the event. That is
        // why the asserts read the pins back from storage and not from mainHall.
        CommonLogic.addUserCustomPin(activity, wholeEvent, mainHall);
        CommonLogic.addUserCustomPin(activity, wholeEvent, mainHall);
        List<MapLocationDTO> pins = CommonLogic.findWholeEvent(null, "1").getMaps().get(0).getUserCustomLocations();
        assertEquals(2, pins.size());
        // A user pin is described as "user added", is named after its own id and is placed at x
        // "30". The two adds get different ids.
        assertEquals("user added", pins.get(0).getDescription());
        assertEquals(pins.get(0).getId(), pins.get(0).getName());
        assertEquals("30", pins.get(0).getX());
        assertNotEquals(pins.get(0).getId(), pins.get(1).getId());
        // Pins belong to one map only: the second map of event 1 has none.
        assertEquals(0, CommonLogic.findWholeEvent(null, "1").getMaps().get(1).getUserCustomLocations().size());

        // Removing the last pin drops the newer one, so the first pin's id is what remains.
        CommonLogic.removeLastUserCustomPin(activity, wholeEvent, mainHall);
        List<MapLocationDTO> left = CommonLogic.findWholeEvent(null, "1").getMaps().get(0).getUserCustomLocations();
        assertEquals(1, left.size());
        assertEquals(pins.get(0).getId(), left.get(0).getId());

        // A vendor location is put on mainHall directly, so that clearing can be shown to empty
        // both the custom list and the vendor list.
        mainHall.getUserVendorLocations().add(new MapLocationDTO("", "v1", "Acme Tools", "", "101", "10", "20"));
        CommonLogic.clearAllUserLocations(activity, wholeEvent, mainHall);
        MapsDTO cleared = CommonLogic.findWholeEvent(null, "1").getMaps().get(0);
        assertEquals(0, cleared.getUserCustomLocations().size());
        assertEquals(0, cleared.getUserVendorLocations().size());

        // With no custom pins left, removing shows this toast text.
        CommonLogic.removeLastUserCustomPin(activity, wholeEvent, mainHall);
        assertEquals("No pins to remove.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vendorFiltersKeepTheEventOrderAndSearchNameDescriptionAndCategories() {
        // Each filter below is expected to return vendor ids in the event's vendor order.
        List<VendorDTO> vendors = savedSampleEvent().getVendors();
        VendorHelper helper = VendorHelper.newInstance();

        // Only vendors 102 and 107 are exclusive in the sample.
        assertEquals(Arrays.asList("102", "107"), vendorIds(helper.filterVendorsByExclusive(vendors)));
        // The second argument is the category id and the third the event id. Category 21 gives 107
        // and 109, and category 10 gives 103, 104 and 110. An unknown id gives an empty list
        // rather than null.
        assertEquals(Arrays.asList("107", "109"), vendorIds(helper.filterVendorsByCategoryId(vendors, "21", "1")));
        assertEquals(Arrays.asList("103", "104", "110"), vendorIds(helper.filterVendorsByCategoryId(vendors, "10", "1")));
        assertEquals(0, helper.filterVendorsByCategoryId(vendors, "99", "1").size());

        assertEquals(0, helper.getVendorsInMyShowForEventId("1").size());
        // 107 is added before 103, yet 103 is listed first, so My Show vendors come back in the
        // event's order and not in the order they were added.
        helper.addVendorToMyShow("107", "1");
        helper.addVendorToMyShow("103", "1");
        assertEquals(Arrays.asList("103", "107"), vendorIds(helper.getVendorsInMyShowForEventId("1")));

        // Each of these words finds exactly one vendor. Null search text returns all 10 vendors,
        // and a word found in no vendor returns none.
        assertEquals(Arrays.asList("107"), vendorIds(helper.getVendorsMatchingSearchTextForEventId("GRANITE", "1")));
        assertEquals(Arrays.asList("107"), vendorIds(helper.getVendorsMatchingSearchTextForEventId("worktops", "1")));
        assertEquals(Arrays.asList("103"), vendorIds(helper.getVendorsMatchingSearchTextForEventId("Decking", "1")));
        assertEquals(10, helper.getVendorsMatchingSearchTextForEventId(null, "1").size());
        assertEquals(0, helper.getVendorsMatchingSearchTextForEventId("plumbing", "1").size());
    }

    @Test
    public void categoriesFormATreeOfRootsAndChildrenWithTheirVendors() {
        // Only event 1 is saved; the manager below is built from it by event id.
        savedSampleEvent();
        CategoriesManager categories = CategoriesManager.newInstanceWithEventId("1");

        // The roots are 10, 20, 30, 40 and 50. Category 20 has children 21, 22 and 23, while child
        // 21 has none of its own.
        assertEquals(new TreeSet<String>(Arrays.asList("10", "20", "30", "40", "50")),
                categoryIds(categories.getRootCategories()));
        assertEquals(new TreeSet<String>(Arrays.asList("21", "22", "23")),
                categoryIds(categories.getChildrenCategoriesForParentCategory(categories.getById("20"))));
        assertEquals(0, categories.getChildrenCategoriesForParentCategoryId("21").size());
        // Root 10 has children and category 11 has none.
        assertTrue(categories.categoryWithIdHasChildren("10"));
        assertFalse(categories.categoryWithIdHasChildren("11"));
        // The vendors for category 21 match what filterVendorsByCategoryId returned for that id.
        assertEquals(Arrays.asList("107", "109"), vendorIds(categories.getVendorsForCategoryId("21")));

        // Event 2 is not saved in this test, so its manager returns an empty root list instead of
        // failing.
        assertEquals(0, CategoriesManager.newInstanceWithEventId("2").getRootCategories().size());
    }

    @Test
    public void myShowKeepsVendorsAndSessionsPerEventAndNotesBySubject() {
        savedSampleEvent();
        VendorHelper vendors = VendorHelper.newInstance();

        // Membership is per event: a vendor added under event 1 is not in My Show for event 2.
        assertFalse(vendors.isVendorInMyShow("103", "1"));
        vendors.addVendorToMyShow("103", "1");
        // Id 999 is not a vendor in the sample. It is added anyway, yet MyShowExhibitorsManager
        // counts only 103.
        vendors.addVendorToMyShow("999", "1");
        assertTrue(vendors.isVendorInMyShow("103", "1"));
        assertFalse(vendors.isVendorInMyShow("103", "2"));
        assertEquals(1, new MyShowExhibitorsManager("1").count());
        assertEquals("Cedar Decks", new MyShowExhibitorsManager("1").getById("103").getName());
        vendors.removeVendorFromMyShow("103", "1");
        assertFalse(vendors.isVendorInMyShow("103", "1"));

        // Sessions use the same add, check, toggle and remove calls, keyed by session id and event
        // id, with the third argument null throughout.
        ScheduleHelper schedule = ScheduleHelper.getInstance();
        schedule.addScheduleEventDTOToMyShow("1002", "1", null);
        assertTrue(schedule.isScheduleEventDTOInMyShow("1002", "1", null));
        assertEquals("Deck Care Basics", new MyShowScheduleManager("1").getById("1002").getName());
        // Toggle returns the new state: on a session already in My Show it takes it out and
        // returns false, and the next toggle puts it back and returns true.
        assertFalse(schedule.toggleScheduleEventDTOInMyShow("1002", "1", null));
        assertFalse(schedule.isScheduleEventDTOInMyShow("1002", "1", null));
        assertTrue(schedule.toggleScheduleEventDTOInMyShow("1002", "1", null));
        schedule.removeScheduleEventDTOFromMyShow("1002", "1", null);
        // After the remove, My Schedule for event 1 is empty.
        assertEquals(0, new MyShowScheduleManager("1").count());

        NotesManager notes = AllNotes.getInstance().getExhibitorsNotesManager();
        // Notes are keyed by subject id. The exhibitors' manager is reloaded from storage before
        // anything is checked.
        notes.loadSavedNotes();
        assertFalse(notes.hasNoteForSubjectId("103"));
        // For a subject with no note, getNoteForSubjectId still returns a note carrying that
        // subject id, while hasNoteForSubjectId reports false.
        assertEquals("103", notes.getNoteForSubjectId("103").getSubjectId());
        notes.updateNote(new NoteDTO("Ask about cedar oil", "Cedar Decks", "1", "103"));
        // This note has an empty subject id. After saving and reloading, only the note for 103
        // counts for event 1.
        notes.updateNote(new NoteDTO("no subject", "", "1", ""));
        // Saving and then reloading shows that the note survives a round trip through storage and
        // is not held only in memory.
        AllNotes.getInstance().saveAllNotes();
        notes.loadSavedNotes();
        assertEquals("Ask about cedar oil", notes.getNoteForSubjectId("103").getNoteText());
        assertEquals(1, notes.getAllNotesForEventId("1").size());
        assertEquals(0, notes.getAllNotesForEventId("2").size());
        // Deleting returns true once and false when the note is already gone. The deletion is then
        // saved and reloaded before the last check.
        assertTrue(notes.deleteNoteForSubjectId("103"));
        assertFalse(notes.deleteNoteForSubjectId("103"));
        AllNotes.getInstance().saveAllNotes();
        notes.loadSavedNotes();
        assertFalse(notes.hasNoteForSubjectId("103"));
    }

    @Test
    public void jsonObjectRejectsNullAndNonObjectTextAndOptArrayIsNullWhenAbsent() throws JSONException {
        // Null, empty text, a JSON array and an HTML error page each make the JSONObject
        // constructor throw JSONException.
        for (String bad : Arrays.asList(null, "", "[]", "<html>Server error</html>")) {
            try {
                new JSONObject(bad);
                fail("no JSONException for " + bad);
            } catch (JSONException expected) {
                // what AsyncWebExecutor turns into a null reply
            }
        }
        // optJSONArray returns the array when the key holds one and null for an absent key, so
        // callers test for null rather than catch an exception.
        JSONObject json = new JSONObject("{\"notes\": [{\"subjectId\": \"103\"}]}");
        assertEquals(1, json.optJSONArray("notes").length());
        assertNull(json.optJSONArray("vendors"));
    }
}
