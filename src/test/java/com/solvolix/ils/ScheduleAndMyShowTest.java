/*
 * Drives the schedule, session details, My Show, My Schedule and My Notes screens of downloaded
 * event 1. Helpers tap list rows and day tabs, read the visible texts of a view, and leave a
 * details screen by pausing it, finishing it and resuming the screen below. session chains these:
 * it opens one session of a day, adds it to My Schedule and/or writes a note through the note
 * dialog, then returns to the schedule. The tests check what the screens show and, where it
 * matters, what reached storage, by reloading notes or asking ScheduleHelper.
 */
package com.solvolix.ils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolix.expotecshell.DTO.NoteDTO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.activities.ActivityEventExhibitorInfo;
import com.solvolix.expotecshell.activities.ActivityEventExhibitorList;
import com.solvolix.expotecshell.activities.ActivityEventMyNotes;
import com.solvolix.expotecshell.activities.ActivityEventMySchedules;
import com.solvolix.expotecshell.activities.ActivityEventMyShow;
import com.solvolix.expotecshell.activities.ActivityEventSchedule;
import com.solvolix.expotecshell.activities.ActivityEventScheduleDetails;
import com.solvolix.expotecshell.data_helpers.AllNotes;
import com.solvolix.expotecshell.data_helpers.NotesManager;
import com.solvolix.expotecshell.data_helpers.ScheduleHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The schedule, a session's details, My Show, My Schedule and My Notes, on the sample show. */
public class ScheduleAndMyShowTest extends AppDriver {

    /**
     * Used only for callActivityOnPause and callActivityOnResume, which run an activity's
     * lifecycle callbacks directly.
     */
    private static final Instrumentation ANDROID = new Instrumentation();

    /** Notes live in a process-wide holder: it reloads the (fresh) saved notes for each test. */
    @Before
    public void forgetNotes() {
        AllNotes.getInstance().getCalendarItemsNotesManager().loadSavedNotes();
        AllNotes.getInstance().getExhibitorsNotesManager().loadSavedNotes();
    }

    /**
     * idle(0) lets the list lay out so that getChildAt has rows. The position serves as both the
     * child index and the adapter position, which agree only while the list is scrolled to the
     * top. The activity the click started is returned.
     */
    private static Activity tapRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        idle(0);
        list.performItemClick(list.getChildAt(position), position, position);
        return next();
    }

    /**
     * The day tabs are the children of llTabContainer in order, so day 0 is the first tab.
     */
    private static void tapTab(Activity schedule, int day) {
        ((ViewGroup) schedule.findViewById(R.id.llTabContainer)).getChildAt(day).performClick();
        idle(0);
    }

    /** Leaves the screen on top (which pauses it) and comes back to the one below it. */
    private static void backTo(Activity top, Activity below) {
        // Runs the pause and resume a back press would run. The checks made after a return, such
        // as the clock on an added session, rely on the resume.
        ANDROID.callActivityOnPause(top);
        top.finish();
        ANDROID.callActivityOnResume(below);
        idle(0);
    }

    /**
     * Gathers the non-empty texts of visible TextViews under the view, depth first in child order,
     * so a tab yields its day name and then its date.
     */
    private static List<String> collect(View row) {
        List<String> texts = new ArrayList<String>();
        collectInto(row, texts);
        return texts;
    }

    private static void collectInto(View view, List<String> texts) {
        // A hidden view is skipped together with all its children, so texts inside a gone
        // container are not collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectInto(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Reads the clock icon on the schedule row at that visible position; the tests expect it to be
     * visible only for sessions in My Schedule.
     */
    private static boolean clockShown(Activity schedule, int position) {
        idle(0);
        View row = ((ListView) schedule.findViewById(R.id.lvCalendarContent)).getChildAt(position);
        return row.findViewById(R.id.ivScheduleEventItemClock).getVisibility() == View.VISIBLE;
    }

    /** Writes the note in the details' note dialog and closes it with done. */
    private static void writeNote(Activity details, String text) {
        // The note button opens a dialog, and the latest dialog shown is taken to be that one.
        click(details, R.id.ibNoteBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etNotesPopupField)).setText(text);
        dialog.findViewById(R.id.ivNotesPopupDone).performClick();
        idle(0);
    }

    /** From the schedule: opens the day's session, adds it to My Schedule and/or writes its note. */
    private static void session(Activity schedule, int day, int position, boolean add, String note) {
        // The tab is chosen first because the row position counts within the chosen day.
        tapTab(schedule, day);
        Activity details = tapRow(schedule, R.id.lvCalendarContent, position);
        if (add) {
            // The add button toggles, so with add true on a session already in My Schedule, this
            // click would take it out.
            click(details, R.id.ibAddToMySchedules);
        }
        if (note != null) {
            writeNote(details, note);
        }
        backTo(details, schedule);
    }

    /**
     * Returns the drawable resource the button's image was created from, read through the
     * Robolectric shadow; the tests use it to tell addcal from addcal_state2.
     */
    private static int imageOf(Activity activity, int viewId) {
        return shadowOf(((ImageButton) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private static Activity myNotes(Activity home) {
        // My Notes is reached through My Show from the event home.
        return tap(tap(home, R.id.ivHomeMyShow), R.id.ivMSMyNotes);
    }

    /** My Notes after a note is written on a session of each of the first two days. */
    private static Activity myNotesWithTwoSessionNotes() {
        Activity home = downloadEvent("1");
        Activity schedule = tap(home, R.id.ivHomeSchedule);
        // Day 0 row 0 and day 1 row 1 each get a note, giving two session notes in the list.
        session(schedule, 0, 0, false, "Sit near the front");
        session(schedule, 1, 1, false, "Ask about dimmers");
        return myNotes(home);
    }

    @Test
    public void scheduleShowsTheServerDaysAsTabsAndTheChosenDaysSessions() {
        Activity home = downloadEvent("1");
        // The sliding menu's schedule button is checked only for the intent it fires; the home
        // tile is used to open the screen.
        click(home, R.id.ivSlidingMenuScheduleButton);
        assertEquals(ActivityEventSchedule.class.getName(), nextIntent().getComponent().getClassName());

        Activity schedule = tap(home, R.id.ivHomeSchedule);

        ViewGroup tabs = (ViewGroup) schedule.findViewById(R.id.llTabContainer);
        // The sample has two days. The chosen tab shows the full day name and the other tab the
        // short one, and they swap when the tab changes.
        assertEquals(2, tabs.getChildCount());
        assertEquals(Arrays.asList("Friday", "16"), collect(tabs.getChildAt(0)));
        assertEquals(Arrays.asList("Sat", "17"), collect(tabs.getChildAt(1)));
        assertTrue(texts(schedule).containsAll(Arrays.asList("09:00 AM", "Opening Keynote", "10:30 AM",
                "Deck Care Basics", "12:00 PM", "Networking Lunch")));
        tapTab(schedule, 1);
        assertEquals(Arrays.asList("Fri", "16"), collect(tabs.getChildAt(0)));
        assertEquals(Arrays.asList("Saturday", "17"), collect(tabs.getChildAt(1)));
        assertTrue(texts(schedule).containsAll(Arrays.asList("09:30 AM", "Kitchen Design Trends",
                "Lighting Workshop")));
        // Day 1 lists four sessions, and none from day 0 remain in the list.
        assertEquals(4, ((ListView) schedule.findViewById(R.id.lvCalendarContent)).getAdapter().getCount());
        assertFalse(texts(schedule).contains("Opening Keynote"));
        Activity details = tapRow(schedule, R.id.lvCalendarContent, 0);
        assertTrue(texts(details).contains("Kitchen Design Trends"));
    }

    @Test
    public void detailsShowTheSessionAndAddPutsItInMyScheduleWithAClockOnTheSchedule() {
        Activity schedule = tap(downloadEvent("1"), R.id.ivHomeSchedule);
        // Before anything is added the clock is hidden; after adding, only the first row shows it.
        assertFalse(clockShown(schedule, 0));

        Activity details = tapRow(schedule, R.id.lvCalendarContent, 0);

        assertTrue(details instanceof ActivityEventScheduleDetails);
        assertTrue(texts(details).containsAll(Arrays.asList("Opening Keynote", "09:00 AM", "10:00 AM",
                "Where", "Main Stage")));
        WebView description = (WebView) details.findViewById(R.id.wvScheduleDetailDescription);
        // The session description is HTML loaded into a WebView with a base URL, so the check
        // reads the shadow's last loaded data.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data
                .contains("<p>The show opens with a look at this year's home trends.</p>"));
        // The add button's image shows the state: addcal before adding and addcal_state2 after.
        // The session added is id 1001 in event 1.
        assertEquals(R.drawable.addcal, imageOf(details, R.id.ibAddToMySchedules));
        click(details, R.id.ibAddToMySchedules);
        assertEquals(R.drawable.addcal_state2, imageOf(details, R.id.ibAddToMySchedules));
        assertTrue(ScheduleHelper.getInstance().isScheduleEventDTOInMyShow("1001", "1", null));
        backTo(details, schedule);
        assertTrue(clockShown(schedule, 0));
        assertFalse(clockShown(schedule, 1));
    }

    @Test
    public void aNoteSavedOnASessionShowsOnTheScheduleAndInMyNotes() {
        Activity home = downloadEvent("1");
        Activity schedule = tap(home, R.id.ivHomeSchedule);

        // Row 1 of day 0 is Deck Care Basics, session 1002, and the note is stored under that
        // session id.
        session(schedule, 0, 1, false, "Bring the sealant list");

        NotesManager notes = AllNotes.getInstance().getCalendarItemsNotesManager();
        // Reloading reads the note from storage, so the check shows it was saved and not only held
        // by the manager.
        notes.loadSavedNotes();
        assertEquals("Bring the sealant list", notes.getNoteForSubjectId("1002").getNoteText());
        // After the resume, the schedule shows the note text on the session's row.
        assertTrue(texts(schedule).contains("Bring the sealant list"));
        Activity myNotes = myNotes(home);
        assertTrue(texts(myNotes).containsAll(Arrays.asList("Deck Care Basics", "Bring the sealant list")));
    }

    @Test
    public void myShowShowsTheEventAndOpensItsThreeScreens() {
        Activity home = downloadEvent("1");
        // As with the schedule, the sliding menu button is checked only for the intent it fires.
        click(home, R.id.ivSlidingMenumyShowButton);
        assertEquals(ActivityEventMyShow.class.getName(), nextIntent().getComponent().getClassName());

        Activity myShow = tap(home, R.id.ivHomeMyShow);

        // The event name appears twice, once as written and once in upper case.
        assertTrue(texts(myShow).containsAll(Arrays.asList("Riverside Home Show", "RIVERSIDE HOME SHOW")));
        assertTrue(tap(myShow, R.id.ivMSMySchedule) instanceof ActivityEventMySchedules);
        click(myShow, R.id.ivMSMyExhibitors);
        // My Exhibitors is the exhibitor list started with the My Exhibitors extra set to true.
        Intent exhibitors = nextIntent();
        assertEquals(ActivityEventExhibitorList.class.getName(), exhibitors.getComponent().getClassName());
        assertTrue(exhibitors.getBooleanExtra(ActivityEventExhibitorList.BUNDLE_KEY_MY_EXHIBITORS, false));
        assertTrue(tap(myShow, R.id.ivMSMyNotes) instanceof ActivityEventMyNotes);
    }

    @Test
    public void myScheduleListsOnlyTheAddedSessionsAndDropsThoseTakenOut() {
        Activity home = downloadEvent("1");
        Activity schedule = tap(home, R.id.ivHomeSchedule);
        // One session is added from each day: day 0 row 1 and day 1 row 2.
        session(schedule, 0, 1, true, null);
        session(schedule, 1, 2, true, null);

        Activity mySchedule = tap(tap(home, R.id.ivHomeMyShow), R.id.ivMSMySchedule);

        ListView list = (ListView) mySchedule.findViewById(R.id.lvCalendarContent);
        ViewGroup tabs = (ViewGroup) mySchedule.findViewById(R.id.llTabContainer);
        assertTrue(texts(mySchedule).containsAll(Arrays.asList("My Schedule", "Friday", "Deck Care Basics")));
        // Each day's tab lists only its own added session.
        assertEquals(1, list.getAdapter().getCount());
        tapTab(mySchedule, 1);
        assertTrue(texts(mySchedule).contains("Garden Questions Hour"));
        assertEquals(1, list.getAdapter().getCount());
        // Taking out the only Saturday session removes its tab, and the list falls back to
        // Friday's session. Taking that out too leaves no tabs.
        takeOut(mySchedule, 0);
        assertEquals(1, tabs.getChildCount());
        assertFalse(texts(mySchedule).contains("Garden Questions Hour"));
        assertTrue(texts(mySchedule).contains("Deck Care Basics"));
        takeOut(mySchedule, 0);
        assertEquals(0, tabs.getChildCount());
        assertFalse(texts(mySchedule).contains("Deck Care Basics"));
    }

    /** Opens the shown day's session from My Schedule, takes it out and comes back. */
    private static void takeOut(Activity mySchedule, int position) {
        // The image check confirms the session is in My Schedule before the toggle takes it out.
        Activity details = tapRow(mySchedule, R.id.lvCalendarContent, position);
        assertEquals(R.drawable.addcal_state2, imageOf(details, R.id.ibAddToMySchedules));
        click(details, R.id.ibAddToMySchedules);
        backTo(details, mySchedule);
    }

    @Test
    public void aNoteInMyNotesOpensItsSessionShownAsInMyScheduleOrItsExhibitor() {
        Activity home = downloadEvent("1");
        // Day 1 row 0, Kitchen Design Trends, is added and given a note. An exhibitor note for 103
        // is put straight into the exhibitors' manager.
        session(tap(home, R.id.ivHomeSchedule), 1, 0, true, "Measure the kitchen first");
        AllNotes.getInstance().getExhibitorsNotesManager().updateNote(new NoteDTO("Ask for a quote", "Cedar Decks", "1", "103"));
        Activity myNotes = myNotes(home);

        // The first row of My Notes opens its session, which shows as already in My Schedule.
        Activity details = tapRow(myNotes, R.id.notes_listview, 0);

        assertTrue(texts(details).containsAll(Arrays.asList("Kitchen Design Trends", "Room B")));
        assertEquals(R.drawable.addcal_state2, imageOf(details, R.id.ibAddToMySchedules));
        // The exhibitors tab lists the exhibitor note. Tapping it fires an intent for the
        // exhibitor info screen carrying id 103.
        click(myNotes, R.id.notes_exhibitors);
        assertTrue(texts(myNotes).containsAll(Arrays.asList("Cedar Decks", "Ask for a quote")));
        ListView list = (ListView) myNotes.findViewById(R.id.notes_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent exhibitor = nextIntent();
        assertEquals(ActivityEventExhibitorInfo.class.getName(), exhibitor.getComponent().getClassName());
        assertEquals("103", exhibitor.getStringExtra(ActivityEventExhibitorInfo.BUNDLE_KEY_EXHIBITOR_ID));
    }

    @Test
    public void deleteRemovesTheTickedNote() {
        Activity myNotes = myNotesWithTwoSessionNotes();
        ListView list = (ListView) myNotes.findViewById(R.id.notes_listview);

        // Delete mode shows tick boxes. The first row's first text is kept so the test can check
        // that this row is the one removed.
        click(myNotes, R.id.notes_delete);
        idle(0);
        String ticked = collect(list.getChildAt(0)).get(0);
        list.getChildAt(0).findViewById(R.id.CheckBox01).performClick();
        click(myNotes, R.id.notes_donebtn);

        assertEquals(1, list.getAdapter().getCount());
        assertFalse(texts(myNotes).contains(ticked));
        // My Notes is paused before the notes are reloaded from storage. The reloaded list holds
        // one note, and it is not the ticked one.
        ANDROID.callActivityOnPause(myNotes);
        NotesManager notes = AllNotes.getInstance().getCalendarItemsNotesManager();
        notes.loadSavedNotes();
        assertEquals(1, notes.getAllNotesForEventId("1").size());
        // The stored note's what field is compared with the text the ticked row showed.
        assertFalse(ticked.equals(notes.getAllNotesForEventId("1").get(0).toNotesPOJO().what));
    }

    @Test
    public void shareSendsTheTickedNotesTextThroughTheChooser() {
        Activity myNotes = myNotesWithTwoSessionNotes();
        ListView list = (ListView) myNotes.findViewById(R.id.notes_listview);

        click(myNotes, R.id.notes_share);
        idle(0);
        // The ticked row's texts, in order, make the shared text: the first two joined by \r\n,
        // then \r\n\n\r. For example, texts A and B give "A\r\nB\r\n\n\r".
        List<String> ticked = collect(list.getChildAt(1));
        list.getChildAt(1).findViewById(R.id.CheckBox01).performClick();
        click(myNotes, R.id.notes_donebtn);

        // Share goes through a chooser that wraps an ACTION_SEND intent.
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(ticked.get(0) + "\r\n" + ticked.get(1) + "\r\n\n\r", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void switchingTabEndsDeleteModeAndForgetsItsTicks() {
        Activity myNotes = myNotesWithTwoSessionNotes();
        ListView list = (ListView) myNotes.findViewById(R.id.notes_listview);

        // A tick made in delete mode is dropped when the tab switches to exhibitors, which also
        // hides done. Back on the schedule tab, entering delete mode and pressing done removes
        // nothing, so both notes remain.
        click(myNotes, R.id.notes_delete);
        list.getChildAt(0).findViewById(R.id.CheckBox01).performClick();
        click(myNotes, R.id.notes_exhibitors);
        assertEquals(View.GONE, myNotes.findViewById(R.id.notes_donebtn).getVisibility());
        click(myNotes, R.id.notes_schedule);
        click(myNotes, R.id.notes_delete);
        click(myNotes, R.id.notes_donebtn);

        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void scrollingKeepsEachRowsTickInDeleteAndShareMode() {
        Activity home = downloadEvent("1");
        Activity schedule = tap(home, R.id.ivHomeSchedule);
        // Six notes are written, three per day, so the list has rows below the first screenful to
        // scroll to.
        for (int i = 0; i < 3; i++) {
            session(schedule, 0, i, false, "Friday note " + i);
        }
        for (int i = 0; i < 3; i++) {
            session(schedule, 1, i, false, "Saturday note " + i);
        }
        Activity myNotes = myNotes(home);
        ListView list = (ListView) myNotes.findViewById(R.id.notes_listview);

        for (int mode : new int[] {R.id.notes_delete, R.id.notes_share}) {
            click(myNotes, mode);
            list.getChildAt(0).findViewById(R.id.CheckBox01).performClick();
            // After row 0 is ticked and the list scrolls a full height, the rows shown, which
            // reuse recycled views, must be unticked. After scrolling back, row 0 must still be
            // ticked.
            list.scrollListBy(list.getHeight());
            idle(0);
            for (int i = 0; i < list.getChildCount(); i++) {
                assertFalse("row " + (list.getFirstVisiblePosition() + i),
                        ((CheckBox) list.getChildAt(i).findViewById(R.id.CheckBox01)).isChecked());
            }
            list.scrollListBy(-list.getHeight());
            idle(0);
            assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.CheckBox01)).isChecked());
            // Done ends the mode before the next mode is tried; in delete mode it also deletes the
            // ticked row.
            click(myNotes, R.id.notes_donebtn);
        }
    }

    @Test
    public void aSessionWithNoLocationHidesWhere() {
        Activity schedule = tap(downloadEvent("1"), R.id.ivHomeSchedule);

        // Row 2 of day 0 is Networking Lunch, which has no location, so both the Where title and
        // its value are gone.
        Activity details = tapRow(schedule, R.id.lvCalendarContent, 2);

        assertTrue(texts(details).contains("Networking Lunch"));
        assertEquals(View.GONE, details.findViewById(R.id.sd_wheretitle).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.sd_where).getVisibility());
    }

    @Test
    public void deleteOrShareOnAnEmptyListShowsItsMessageAndEntersNoMode() {
        // No notes have been written, so each button only shows its toast. Done stays hidden, and
        // delete and share stay visible.
        Activity myNotes = myNotes(downloadEvent("1"));

        click(myNotes, R.id.notes_delete);
        assertEquals("There are no notes to delete.", ShadowToast.getTextOfLatestToast());
        click(myNotes, R.id.notes_share);
        assertEquals("There are no notes to share.", ShadowToast.getTextOfLatestToast());

        assertEquals(View.GONE, myNotes.findViewById(R.id.notes_donebtn).getVisibility());
        assertEquals(View.VISIBLE, myNotes.findViewById(R.id.notes_delete).getVisibility());
        assertEquals(View.VISIBLE, myNotes.findViewById(R.id.notes_share).getVisibility());
    }
}
