/*
 * Shows the user's notes for the current event in one list that switches between schedule-event
 * notes and exhibitor notes. From the list the user can open a note's subject, delete notes or
 * share them by email. Each note list backs three adapters (plain, delete and share), so switching
 * tabs or modes only swaps which adapter the list view shows. Delete and share take two steps: the
 * Share or Delete button swaps in a checkbox adapter, and checkbox clicks set the checked flag on
 * each NotesPOJO. Done then walks the current list, acts on the checked notes and reloads the list
 * from AllNotes, which saves all notes whenever the activity pauses.
 */
package com.solvolix.expotecshell.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolix.expotecshell.DTO.NoteDTO;
import com.solvolix.expotecshell.DTO.ScheduleEventDTO;
import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.POJO.NotesPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.ButtonHighlightListener;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.FragmentLoader;
import com.solvolix.expotecshell.common.FragmentLoaderBannerAd;
import com.solvolix.expotecshell.data_helpers.AllNotes;
import com.solvolix.expotecshell.data_helpers.ScheduleHelper;
import com.solvolix.expotecshell.data_helpers.VendorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * All screen state lives in fields shared by the anonymous listeners created in onCreate, so
 * whichlist, deleteMode and shareMode together decide what every click does.
 */
public class ActivityEventMyNotes extends ActivityWindowSample {
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Read from default shared preferences in onCreate and used to scope note lookups, schedule
     * and vendor lookups, preference keys and the banner ad.
     */
    private String eventId;
    Button bNotesShare, bNotesDelete, bNotesDone, bNotesSchedule, bNotesExhibitors;
    /**
     * Plain adapter for exhibitor notes; it and the two V_ adapters are rebuilt together by
     * updateNotesForVendorListViewAdapters over the same vendor_notes list.
     */
    ArrayAdapter<NotesPOJO> listAdapterVendor;
    ArrayAdapter<NotesPOJO> listAdapterSchedule;  //this object is used on first load and clicking of Schedule
    /**
     * Delete and share adapters draw a checkbox per row, and Done reads NotesPOJO.isChecked
     * through them, so they must wrap the same list object as schedule_notes or vendor_notes.
     */
    ArrayAdapter<NotesPOJO> listAdapterS_Delete;
    ArrayAdapter<NotesPOJO> listAdapterS_Share;
    ArrayAdapter<NotesPOJO> listAdapterV_Delete;
    ArrayAdapter<NotesPOJO> listAdapterV_Share;

    private ListView lv;

    /**
     * Both lists are replaced on every load; the adapters hold the list instance passed to them,
     * so removing from these lists also removes from the adapter's data, which the Done loop
     * relies on.
     */
    ArrayList<NotesPOJO> vendor_notes = new ArrayList<NotesPOJO>();
    ArrayList<NotesPOJO> schedule_notes = new ArrayList<NotesPOJO>();
    int whichlist = 1; //1-> schedule notes, 2-> exhibitor notes
    /**
     * At most one is true at a time; while either is true, row clicks open nothing and only Done
     * or a tab switch ends the mode.
     */
    boolean deleteMode = false, shareMode = false;

    /**
     * Overwritten in onCreate with the event id appended, so each event gets its own names.
     */
    String schedulefname = "schedule_notes";
    String vendorfname = "vendor_notes";
    /**
     * Replaced in onCreate with a subject naming the app stored for this event.
     */
    String email_subject = "Notes";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content goes into the menu drawer held by the superclass rather than straight into
        // setContentView.
        mMenuDrawer.setContentView(R.layout.activity_event_my_notes);

        Constants.logClassName(this.getClass());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to a fixed id when no event is stored.
        eventId = sp.getString("EVENT_ID", "10");
        // The app name is stored per event, keyed by APP_NAME plus the event id, and falls back to
        // a fixed name.
        String APP_NAME = sp.getString("APP_NAME" + eventId, "Expotec");
        schedulefname = "schedule_notes" + eventId;
        vendorfname = "vendor_notes" + eventId;
        email_subject = "Notes from " + APP_NAME;

        //set the button look and feel
        Button btn1 = (Button) findViewById(R.id.notes_schedule);
        // Schedule is the starting tab: its button gets the pressed background and whichlist is
        // set to 1 to match.
        btn1.setBackgroundResource(R.drawable.medbtngreydown);
        btn1 = (Button) findViewById(R.id.notes_exhibitors);
        btn1.setBackgroundResource(R.drawable.medbtngrey);
        whichlist = 1;

        lv = (ListView) findViewById(R.id.notes_listview);

        // Both lists are loaded up front so tab switches only swap adapters; the adapters must
        // exist before setAdapter below.
        loadScheduleNotes();
        loadVendorNotes();

        lv.setAdapter(listAdapterSchedule);

        // Multiple choice mode is set, but the selection Done acts on is the checked flag each
        // checkbox writes into its NotesPOJO, not the list view's checked positions.
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        lv.setSelected(true);

        lv.setClickable(true);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Rows open details only outside delete and share mode, where taps are meant for
                // the checkboxes.
                if (deleteMode == false && shareMode == false) {
                    if (whichlist == 1) {
                        try {
                            // position indexes the backing list directly, which holds because the
                            // shown adapter wraps that same list.
                            String scheduleEventId = schedule_notes.get(position).id;

                            // Looks up the full schedule event and whether it is in the user's
                            // schedule so the details screen can be filled from the bundle.
                            ScheduleEventDTO selectedEventDTO = getScheduleEventById(scheduleEventId);
                            boolean isInMySchedule = ScheduleHelper.getInstance().isScheduleEventDTOInMyShow(selectedEventDTO, eventId, null);

                            Intent intent = new Intent(view.getContext(), ActivityEventScheduleDetails.class);
                            Bundle myData = new Bundle();
                            myData.putString("schedule_id", scheduleEventId);
                            myData.putString("startTime", selectedEventDTO.getStart_time());
                            myData.putString("endTime", selectedEventDTO.getEnd_time());
                            myData.putString("what", selectedEventDTO.getName());
                            myData.putString("where", selectedEventDTO.getLocation());
                            myData.putString("desc", selectedEventDTO.getDescription());
                            // The milli keys get the same start and end strings as startTime and
                            // endTime.
                            myData.putString("milliStart", selectedEventDTO.getStart_time());
                            myData.putString("milliEnd", selectedEventDTO.getEnd_time());
                            myData.putBoolean("isInMySchedule", isInMySchedule);
                            intent.putExtras(myData);
                            startActivity(intent);
                        } catch (Exception e1) {
                            Toast.makeText(getBaseContext(), e1.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        String vendorId = vendor_notes.get(position).id;
                        VendorDTO vendorDTO = getVendorById(vendorId);

                        String[] arrstring = new String[] {
                                "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa",
                                "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa",
                                "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa",
                                "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa",
                                "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa",
                                "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa",
                                "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa",
                                "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa",
                                "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa",
                                "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa", };

                        // Exhibitor details get the note's id as the exhibitor id, with list index
                        // -1 and my-exhibitor mode off.
                        Intent i = new Intent(view.getContext(), ActivityEventExhibitorInfo.class);
                        i.putExtras(new ActivityEventExhibitorInfo.BundleBuilder().withExhibitorId(vendor_notes.get(position).id).withEventId(eventId).withExhibitorListIndex(-1).inMyExhibitorMode(false).build());
                        startActivity(i);
                    }
                }
            }
        });

        bNotesSchedule = (Button) findViewById(R.id.notes_schedule);
        bNotesSchedule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pressed background marks the active tab.
                bNotesSchedule.setBackgroundResource(R.drawable.medbtngreydown);
                bNotesExhibitors.setBackgroundResource(R.drawable.medbtngrey);
                whichlist = 1;
                // Switching tabs swaps in the plain adapter, so it also leaves delete or share mode.
                leaveMode();
                lv.setAdapter(listAdapterSchedule);
            }
        });

        bNotesExhibitors = (Button) findViewById(R.id.notes_exhibitors);
        bNotesExhibitors.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bNotesSchedule.setBackgroundResource(R.drawable.medbtngrey);
                bNotesExhibitors.setBackgroundResource(R.drawable.medbtngreydown);
                whichlist = 2;
                leaveMode();
                lv.setAdapter(listAdapterVendor);
            }
        });

        bNotesShare = (Button) findViewById(R.id.notes_share);
        // Entering share mode: an empty current list shows a toast and stays out of the mode;
        // otherwise the share adapter is shown with checkboxes.
        bNotesShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (whichlist == 1) {
                    if (schedule_notes.size() < 1) {
                        Toast.makeText(getBaseContext(), "There are no notes to share.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    lv.setAdapter(listAdapterS_Share);
                } else {
                    if (vendor_notes.size() < 1) {
                        Toast.makeText(getBaseContext(), "There are no notes to share.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    lv.setAdapter(listAdapterV_Share);
                }
                Toast.makeText(getBaseContext(), "Select item(s) to share.", Toast.LENGTH_LONG).show();
                // Share and delete are hidden while a mode is active, so only Done or a tab switch
                // can leave it. This keeps deleteMode and shareMode from both being true.
                bNotesShare.setVisibility(View.GONE);
                bNotesDelete.setVisibility(View.GONE);
                bNotesDone.setVisibility(View.VISIBLE);
                shareMode = true;
            }
        });

        bNotesDelete = (Button) findViewById(R.id.notes_delete);
        // Same flow as share, but with the delete adapters and deleteMode.
        bNotesDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (whichlist == 1) {
                    if (schedule_notes.size() < 1) {
                        Toast.makeText(getBaseContext(), "There are no notes to delete.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    lv.setAdapter(listAdapterS_Delete);
                } else {
                    if (vendor_notes.size() < 1) {
                        Toast.makeText(getBaseContext(), "There are no notes to delete.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    lv.setAdapter(listAdapterV_Delete);
                }
                Toast.makeText(getBaseContext(), "Select item(s) to delete.", Toast.LENGTH_LONG).show();
                bNotesShare.setVisibility(View.GONE);
                bNotesDelete.setVisibility(View.GONE);
                bNotesDone.setVisibility(View.VISIBLE);
                deleteMode = true;
            }
        });

        bNotesDone = (Button) findViewById(R.id.notes_donebtn);
        // Done acts on whichever mode is on for the current tab, then restores the normal buttons
        // and the plain adapter.
        bNotesDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The normal buttons come back before any work, so they are restored even when the
                // share branch finishes the activity.
                bNotesShare.setVisibility(View.VISIBLE);
                bNotesDelete.setVisibility(View.VISIBLE);
                bNotesDone.setVisibility(View.GONE);
                //go through all the items and delete/share them
                int len;
                if (whichlist == 1) {
                    // len is read before the loop and decremented on each delete so it tracks the
                    // shrinking list.
                    len = schedule_notes.size();
                } else {
                    len = vendor_notes.size();
                }

                NotesPOJO no;
                String notesforshare = "";
                for (int i = 0; i < len; i++) {
                    if (whichlist == 1) {
                        if (deleteMode) {
                            // Items come from the mode's adapter, whose data is the same list, so
                            // index i names the same note in schedule_notes or vendor_notes.
                            no = listAdapterS_Delete.getItem(i);
                        } else {
                            no = listAdapterS_Share.getItem(i);
                        }
                    } else {
                        if (deleteMode) {
                            no = listAdapterV_Delete.getItem(i);
                        } else {
                            no = listAdapterV_Share.getItem(i);
                        }
                    }
                    // This is the flag the checkbox listener set; notes never tapped stay false
                    // because every load and leaveMode uncheck all notes.
                    if (no.isChecked()) {
                        if (deleteMode == true) {
                            if (whichlist == 1) {
                                // The note is removed from its manager first, so the reload after
                                // the loop does not bring it back; the change is written to
                                // storage in onPause.
                                AllNotes.getInstance().getCalendarItemsNotesManager().deleteNoteForSubjectId(no.id);
                                try {
                                    // Example: with notes A, B, C where A and B are checked, i=0
                                    // removes A (len 2, i back to 0), then removes B (len 1), then
                                    // C at index 0 is unchecked and the loop ends at i=1.
                                    schedule_notes.remove(i);
                                    len--;
                                    // the next item has moved into this index
                                    i--;
                                } catch (IndexOutOfBoundsException e) {
                                    Log.e(LOG_TAG, "Out of bounds at : " + i);
                                    e.printStackTrace();
                                }
                            } else {
                                AllNotes.getInstance().getExhibitorsNotesManager().deleteNoteForSubjectId(no.id);
                                try {
                                    vendor_notes.remove(i);
                                    len--;
                                    // the next item has moved into this index
                                    i--;
                                } catch (IndexOutOfBoundsException e) {
                                    Log.e(LOG_TAG, "Out of bounds at : " + i);
                                    e.printStackTrace();
                                }
                            }
                        } else if (shareMode) {
                            if (whichlist == 1) {
                                // Each shared note adds its title line, its text, then a
                                // separator, so two checked notes give what1, note1, separator,
                                // what2, note2, separator.
                                notesforshare += schedule_notes.get(i).what;
                                notesforshare += "\r\n";
                                notesforshare += schedule_notes.get(i).note;
                            } else {
                                notesforshare += vendor_notes.get(i).what;
                                notesforshare += "\r\n";
                                notesforshare += vendor_notes.get(i).note;
                            }
                            notesforshare += "\r\n\n\r";
                        }
                    }
                }
                if (shareMode == true && notesforshare != "") {
                    // The collected text and the per-event subject go out as a plain-text
                    // ACTION_SEND through an app chooser, after which this activity finishes.
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    String aEmailList[] = { "", "" };
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, email_subject);
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, notesforshare);
                    emailIntent.setType("text/plain");
                    startActivity(Intent.createChooser(emailIntent, "Send mail client :"));
                    finish();
                }
                //reload the current list
                if (whichlist == 1) {
                    // Reloading from AllNotes rebuilds all three adapters for this tab and clears
                    // every checked flag, so the next mode starts with nothing selected.
                    loadScheduleNotes();
                    lv.setAdapter(listAdapterSchedule);
                } else {
                    loadVendorNotes();
                    lv.setAdapter(listAdapterVendor);
                }
                //leave delete/share mode
                deleteMode = shareMode = false;
            }
        });

        // Back button handling
        final ImageButton back = (ImageButton) findViewById(R.id.ibBackButton);
        // ButtonHighlightListener gives the touch feedback while the click listener does the
        // navigation.
        back.setOnTouchListener(new ButtonHighlightListener(back));
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Back to home button handling
        final ImageButton homeBtn = (ImageButton) findViewById(R.id.ibHomeButton);
        homeBtn.setOnTouchListener(new ButtonHighlightListener(homeBtn));
        homeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onHomeButtonPressed();
            }
        });

        // Load the banner ad
        FragmentLoader fragLoader = new FragmentLoaderBannerAd(this, R.id.flFragBannerAd, eventId);
        fragLoader.loadFragment();
    }

    @Override
    protected void onPause() {
        // Save all notes on activity pause.
        AllNotes.getInstance().saveAllNotes();
        super.onPause();
    }

    private void onHomeButtonPressed() {
        // Returns to the event home screen; CLEAR_TOP brings an existing home activity forward, if
        // one is in the task, and closes those above it instead of stacking a new one.
        Intent intent = new Intent(getBaseContext(), ActivityEventHome.class);
        // The OK result is set for whatever started this activity.
        setResult(RESULT_OK, intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Retrieve the schedule notes from AllNotes, properly wrapped in NotesPOJO wrappers.  
     * 
     * @return List<NotesPOJO> All {@link NotesPOJO}s currently known that relate to a schedule event. 
     */
    private ArrayList<NotesPOJO> getScheduleNotes() {
        // Only notes for the current event are fetched, then converted to NotesPOJO wrappers that
        // carry the checked flag the adapters use.
        List<NoteDTO> notesAsDto = AllNotes.getInstance().getCalendarItemsNotesManager().getAllNotesForEventId(eventId);
        return AllNotes.getInstance().convertNotesArrayFromDtoToPojo(notesAsDto);
    }

    /**
     * Retrieve the Exhibitor Notes from AllNotes, wrapped as proper NotesPOJO objects.  
     * 
     * @return List<NotesPOJO> All {@link NotesPOJO}s currently known that relate to an Exhibitor.
     */
    private ArrayList<NotesPOJO> getVendorNotes() {
        List<NoteDTO> notesAsDto = AllNotes.getInstance().getExhibitorsNotesManager().getAllNotesForEventId(eventId);
        return AllNotes.getInstance().convertNotesArrayFromDtoToPojo(notesAsDto);
    }

    /**
     * Retrieves the {@link ScheduleEventDTO} associated with a given 
     * scheduleEventId.
     * 
     * @param scheduleEventId The id of the {@link ScheduleEventDTO} to retrieve
     * @return ScheduleEventDTO The {@link ScheduleEventDTO} associated with the 
     *      id.
     */
    private ScheduleEventDTO getScheduleEventById(String scheduleEventId) {
        // The lookup is scoped by the current event id and receives this activity as its context.
        return ScheduleHelper.getInstance().getScheduleEventDTOById(scheduleEventId, eventId, this);
    }

    /**
     * Retrieves the {@link VendorDTO} associated with a given 
     * vendorId.
     * 
     * @param vendorId The id of the {@link VendorDTO} to retrieve
     * @return VendorDTO The {@link VendorDTO} associated with the 
     *      id.
     */
    private VendorDTO getVendorById(String vendorId) {
        // VendorHelper is reached through newInstance here, while ScheduleHelper is reached
        // through getInstance.
        return VendorHelper.newInstance().getVendorById(vendorId, eventId);
    }

    private void loadScheduleNotes() {
        schedule_notes = getScheduleNotes();
        // uncheckAll alters the list in place and returns it, so the reassignment keeps the same
        // list object.
        schedule_notes = uncheckAll(schedule_notes);
        // The adapters are rebuilt around this exact list; they and schedule_notes must stay the
        // same object for Done's index walk.
        updateNotesForScheduleListViewAdapters(schedule_notes);
    }

    private void loadVendorNotes() {
        Log.i("VendorNotes", "load vendor notes");
        vendor_notes = getVendorNotes();
        Log.i("VendorNotes", "# vendor notes found: " + vendor_notes.size());
        vendor_notes = uncheckAll(vendor_notes);
        updateNotesForVendorListViewAdapters(vendor_notes);
    }

    /**
     * Ends delete or share mode without acting on any note, as a tab switch does.
     */
    private void leaveMode() {
        bNotesShare.setVisibility(View.VISIBLE);
        bNotesDelete.setVisibility(View.VISIBLE);
        bNotesDone.setVisibility(View.GONE);
        deleteMode = shareMode = false;
        // Unchecking both lists clears picks made in the abandoned mode, since adapters are not
        // rebuilt on a tab switch.
        uncheckAll(schedule_notes);
        uncheckAll(vendor_notes);
    }

    /**
     * Uncheck all of the passed notes.
     * @param notes ArrayList of NotesPOJOs
     * 
     * @return ArrayList<NotesPOJO> notes, altered such that all items have been unchecked
     */
    private ArrayList<NotesPOJO> uncheckAll(ArrayList<NotesPOJO> notes) {
        // An empty list skips the loop and is returned as is.
        int len = notes.size();
        for (int i = 0; i < len; i++) {
            notes.get(i).setChecked(false);
        }
        return notes;
    }

    /**
     * Updates the schedule list view adapters with the most recent copy of the 
     * schedule notes.
     * 
     * @param newNotes Notes in a list, properly wrapped in NotesPOJOS.
     */
    private void updateNotesForScheduleListViewAdapters(List<NotesPOJO> newNotes) {
        // All three adapters wrap newNotes itself, so a checkbox set through one adapter is seen
        // through the others.
        listAdapterSchedule = new NotesArrayAdapter(this, newNotes);
        listAdapterS_Delete = new NotesArrayAdapter_D(this, newNotes);
        listAdapterS_Share = new NotesArrayAdapter_S(this, newNotes);
    }

    /**
     * Updates the exhibitor list view adapters with the most recent copy of the 
     * exhibitor notes.
     * 
     * @param newNotes Notes in a list, properly wrapped in NotesPOJOS.
     */
    private void updateNotesForVendorListViewAdapters(List<NotesPOJO> newNotes) {
        listAdapterVendor = new NotesArrayAdapter(this, newNotes);
        listAdapterV_Delete = new NotesArrayAdapter_D(this, newNotes);
        listAdapterV_Share = new NotesArrayAdapter_S(this, newNotes);
    }

    private void deleteNote(NotesPOJO notePOJO) {
    }

    /**
     * Plain adapter for browsing: it inflates the checkbox row layout but hides the checkbox, and
     * uses NotesViewHolder to avoid repeated view lookups on recycled rows.
     */
    private static class NotesArrayAdapter extends ArrayAdapter<NotesPOJO> {

        private LayoutInflater inflater;

        /**
         * Allow calling instances to create a new Adapter.
         * 
         * @param context
         * @param theList
         */
        public NotesArrayAdapter(Context context, List<NotesPOJO> theList) {
            // The row layout and text view id are also given to the super constructor, though
            // getView inflates its own views.
            super(context, R.layout.item_simplerow4, R.id.rowTextView, theList);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            NotesPOJO item = getItem(position);
            TextView nameView, noteView;

            if(convertView == null) {
                // Inflated with no parent, so the row's root layout params are not taken from the
                // list.
                convertView = inflater.inflate(R.layout.item_simplerow4, null);
                nameView = (TextView)convertView.findViewById(R.id.rowNameView);
                noteView = (TextView)convertView.findViewById(R.id.rowNoteView);
                CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.CheckBox01);
                // The checkbox stays hidden in this adapter but is still kept in the holder.
                checkBox.setVisibility(View.GONE);

                convertView.setTag(new NotesViewHolder(nameView, noteView, checkBox));
            } else {
                NotesViewHolder viewHolder = (NotesViewHolder)convertView.getTag();
                nameView = viewHolder.getNameView();
                noteView = viewHolder.getNoteView();
            }

            // The null checks cover a row layout without these ids; in that case that text is
            // simply not set.
            if(nameView != null) {
                nameView.setText(item.what);
            }
            if(noteView != null) {
                noteView.setText(item.note);
            }

            return convertView;
        }
    }

    /**
     * ArrayAdapter for NotesPOJO.
     * 
     */
    static class NotesArrayAdapter_D extends ArrayAdapter<NotesPOJO> {

        private LayoutInflater inflater;

        /**
         * Allow calling instances to create a new Adapter.
         * 
         * @param context
         * @param theList
         */
        public NotesArrayAdapter_D(Context context, List<NotesPOJO> theList) {
            // Builds rows from the delete row layout; each row's checkbox writes straight into its
            // NotesPOJO.
            super(context, R.layout.item_simplerow_delete, R.id.rowTextView, theList);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            NotesPOJO item = getItem(position);
            TextView nameView, noteView;
            CheckBox checkBox;

            if(convertView == null) {
                convertView = inflater.inflate(R.layout.item_simplerow_delete, null);
                nameView = (TextView)convertView.findViewById(R.id.rowNameView);
                noteView = (TextView)convertView.findViewById(R.id.rowNoteView);
                checkBox = (CheckBox)convertView.findViewById(R.id.CheckBox01);

                convertView.setTag(new NotesViewHolder(nameView, noteView, checkBox));

                // Listener for checkbox click.  It is simply a proxy that sets the property in NotesPOJO
                checkBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox)v;
                        // The note comes from the tag, not from a position, because recycled rows
                        // change which note they show.
                        NotesPOJO note = (NotesPOJO)cb.getTag();
                        note.setChecked(cb.isChecked());
                    }
                });
            } else {
                NotesViewHolder viewHolder = (NotesViewHolder)convertView.getTag();
                nameView = viewHolder.getNameView();
                noteView = viewHolder.getNoteView();
                checkBox = viewHolder.getCheckBox();
            }

            // The tag is set before setChecked so the listener points at the row's current note;
            // setChecked from code does not fire the click listener, so it does not write back.
            checkBox.setTag(item);
            checkBox.setChecked(item.isChecked());
            if(nameView != null) {
                nameView.setText(item.what);
            }
            if(noteView != null) {
                noteView.setText(item.note);
            }

            return convertView;
        }
    }

    static class NotesArrayAdapter_S extends ArrayAdapter<NotesPOJO> {

        private LayoutInflater inflater;

        /**
         * Allow calling instances to create a new Adapter.
         * 
         * @param context
         * @param theList
         */
        public NotesArrayAdapter_S(Context context, List<NotesPOJO> theList) {
            // Same as the delete adapter but built on the share row layout; Done's action comes
            // from deleteMode and shareMode, not from which adapter is shown.
            super(context, R.layout.item_simplerow_share, R.id.rowTextView, theList);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            NotesPOJO item = getItem(position);
            TextView nameView, noteView;
            CheckBox checkBox;

            if(convertView == null) {
                convertView = inflater.inflate(R.layout.item_simplerow_share, null);
                nameView = (TextView)convertView.findViewById(R.id.rowNameView);
                noteView = (TextView)convertView.findViewById(R.id.rowNoteView);
                checkBox = (CheckBox)convertView.findViewById(R.id.CheckBox01);

                convertView.setTag(new NotesViewHolder(nameView, noteView, checkBox));

                // Listener for checkbox click.  It is simply a proxy that sets the property in NotesPOJO
                checkBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox)v;
                        NotesPOJO note = (NotesPOJO)cb.getTag();
                        note.setChecked(cb.isChecked());
                    }
                });
            } else {
                NotesViewHolder viewHolder = (NotesViewHolder)convertView.getTag();
                nameView = viewHolder.getNameView();
                noteView = viewHolder.getNoteView();
                checkBox = viewHolder.getCheckBox();
            }

            checkBox.setTag(item);  // Need to re-tag on each pass.
            // Restores the checkbox from the note so a recycled view does not show the previous
            // note's state.
            checkBox.setChecked(item.isChecked());
            if(nameView != null) {
                nameView.setText(item.what);
            }
            if(noteView != null) {
                noteView.setText(item.note);
            }

            return convertView;
        }
    }

    /**
     * Caches the three row views in the row's tag so getView skips findViewById on recycled rows;
     * the plain adapter never reads its checkbox.
     */
    private static class NotesViewHolder {

        private CheckBox checkBox;
        private TextView nameView;
        private TextView noteView;

        /**
         * A simple ViewHolder to hold a reference to a checkbox, nameView, and noteView.
         * 
         * @param nameView
         * @param noteView
         * @param checkBox
         */
        public NotesViewHolder(TextView nameView, TextView noteView, CheckBox checkBox) {
            this.checkBox = checkBox;
            this.nameView = nameView;
            this.noteView = noteView;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getNoteView() {
            return noteView;
        }
    }
}
