/*
 * Drives the app from its start screen through saved events. Events saved before launch appear on
 * the first screen. In edit mode, ticking an event and leaving edit mode removes it from the list
 * and from storage. The info screen shows a version line built from a string resource.
 */
package com.solvolix.ils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.solvolix.expotecshell.DTO.EventDTO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.activities.ActivityExpotecMainView;
import com.solvolix.expotecshell.common.CommonLogic;

import org.junit.Test;

import java.util.Arrays;

/** The start to My events, deleting saved events there, and the info screen. */
public class MyEventsTest extends AppDriver {

    /**
     * Saves a minimal event that holds only an id and a name. The false argument turns replacing
     * off, so a second save with the same id leaves the first one stored, as RulesTest checks.
     */
    static void save(String id, String name) {
        EventDTO event = new EventDTO();
        event.setId(id);
        event.setName(name);
        WholeEventPOJO wholeEvent = new WholeEventPOJO();
        wholeEvent.setEvent(event);
        CommonLogic.saveWholeEvent(null, wholeEvent, false);
    }

    @Test
    public void startShowsMyEventsWithTheSavedEvents() {
        save("1", "Spring Expo");
        save("2", "Fall Fair");

        // Both events are in storage before the start screen is launched.
        Activity myEvents = launch();

        assertTrue(myEvents instanceof ActivityExpotecMainView);
        assertTrue(texts(myEvents).containsAll(Arrays.asList("Spring Expo", "Fall Fair")));
    }

    @Test
    public void doneDeletesTheTickedEventAndKeepsTheOther() {
        save("1", "Spring Expo");
        save("2", "Fall Fair");
        Activity myEvents = launch();

        // The edit control is clicked twice: once here to enter edit mode with tick boxes, and
        // once after the tick to finish, which deletes the ticked rows.
        click(myEvents, R.id.tvMainEdit);
        ListView list = (ListView) myEvents.findViewById(R.id.main_listview);
        // Runs pending work so the list has laid out its rows before a row's tick box is looked
        // up; before layout, getChildAt has no row to return.
        idle(0);
        // Row 0 holds Spring Expo, so ticking it should leave only Fall Fair, as the asserts below
        // expect.
        list.getChildAt(0).findViewById(R.id.CheckBox01).performClick();
        click(myEvents, R.id.tvMainEdit);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Fall Fair", ((EventDTO) list.getAdapter().getItem(0)).getName());
        // The deletion reaches storage and not only the adapter: event 1 is gone and event 2 is
        // kept.
        assertNull(CommonLogic.findWholeEvent(null, "1"));
        assertNotNull(CommonLogic.findWholeEvent(null, "2"));
    }

    @Test
    public void infoShowsTheAppVersion() {
        Activity info = tap(launch(), R.id.tvMainInfo);

        // The expected line is the copy_version format string filled with "1.0", so the check
        // follows whatever wording the resource has.
        assertTrue(texts(info).contains(String.format(info.getString(R.string.copy_version), "1.0")));
    }
}
