/*
 * Holds one shared set of note stores, one for calendar items and one for exhibitors, each keeping
 * notes in memory keyed by subject id. Each store fills itself from saved JSON in
 * SharedPreferenceHelper when it is built, so the first getInstance call reads storage. Edits
 * through updateNote and deleteNoteForSubjectId change only memory until saveNotes or saveAllNotes
 * writes the whole map back. The stored form is a JSON object whose "notes" key holds an array of
 * serialized NoteDTOs.
 */
package com.solvolix.expotecshell.data_helpers;

import android.content.Context;

import com.solvolix.expotecshell.DTO.NoteDTO;
import com.solvolix.expotecshell.POJO.NotesPOJO;
import com.solvolix.expotecshell.common.SharedPreferenceHelper;
import com.solvolix.expotecshell.json.JSONArray;
import com.solvolix.expotecshell.json.JSONException;
import com.solvolix.expotecshell.json.JSONObject;
import com.solvolix.expotecshell.json.Json;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AllNotes {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AllNotes instance;

    /**
     * The name passed to each manager picks its storage key, so the two sets of notes never
     * overwrite each other.
     */
    private NotesManager calendarItemsNotesManager;
    private NotesManager exhibitorsNotesManager;

    private AllNotes() {
        calendarItemsNotesManager = new MyNotesManager("calendar_items");
        exhibitorsNotesManager = new MyNotesManager("exhibitors");
    }

    public static AllNotes getInstance() {
        if(instance == null) {
            instance = new AllNotes();
        }
        return instance;
    }

    public NotesManager getCalendarItemsNotesManager() {
        return calendarItemsNotesManager;
    }

    public NotesManager getExhibitorsNotesManager() {
        return exhibitorsNotesManager;
    }

    /**
     * Writes both stores in full; call this after edits or they are lost when the process ends.
     */
    public void saveAllNotes() {
        calendarItemsNotesManager.saveNotes();
        exhibitorsNotesManager.saveNotes();
    }

    /**
     * A null list gives an empty list. A null element makes toNotesPOJO throw a
     * NullPointerException.
     */
    public ArrayList<NotesPOJO> convertNotesArrayFromDtoToPojo(List<NoteDTO> notesAsDto) {

        ArrayList<NotesPOJO> notesAsPojo;
        if(notesAsDto == null) {
            notesAsPojo = new ArrayList<>();
        } else {
            notesAsPojo = new ArrayList<>();
            Iterator<NoteDTO> it = notesAsDto.iterator();
            while(it.hasNext()) {
                NoteDTO noteDTO = it.next();
                notesAsPojo.add(noteDTO.toNotesPOJO());
            }
        }
        return notesAsPojo;
    }

    /**
     * Keeps one note per subject id in a HashMap and saves all of them under a key built from the
     * manager name.
     */
    private class MyNotesManager implements NotesManager {

        /**
         * Combined with the manager name, this gives storage keys such as
         * "my_notes_calendar_items".
         */
        private static final String SAVE_PREFIX = "my_notes_";
        private static final String NOTES_TOP_LEVEL_JSON_KEY = "notes";

        public String managerName;
        public Map<String, NoteDTO> notes;

        /**
         * Loads saved notes right away, so a new manager already holds what was last saved.
         */
        public MyNotesManager(String managerName) {
            this.managerName = managerName;
            loadSavedNotes();
        }


        @Override
        public void loadSavedNotes() {

            // Replacing the map first means a reload drops any edits that were not saved.
            notes = new HashMap<>();

            String fullname = getFullName();
            Context context = null; // TODO - no context
            String jsonObjectString = SharedPreferenceHelper.getInstance(context).getJsonObject(fullname);
            try {

                Class<NoteDTO> c = NoteDTO.class;

                // If the stored object has no "notes" key, optJSONArray returns null and the
                // toString call below throws. The broad catch then leaves the map empty, and any
                // other parse failure also leaves it empty.
                JSONObject jObj = new JSONObject(jsonObjectString);
                JSONArray jArray = jObj.optJSONArray(NOTES_TOP_LEVEL_JSON_KEY);
                List<NoteDTO> notesArray = Json.unSerializeList(c, jArray.toString(), new TypeToken<ArrayList<NoteDTO>>(){}.getType());

                Iterator<NoteDTO> it = notesArray.iterator();
                while(it.hasNext()) {
                    NoteDTO note = it.next();
                    // Loading goes through updateNote, so notes without a subject id are dropped,
                    // and when two notes share a subject id the later one wins.
                    updateNote(note);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void saveNotes() {

            // The order of the saved array follows the HashMap and is not defined.
            List<NoteDTO> notesArray = new ArrayList<>(this.notes.values());
            String notesArrayString = Json.serializeList(notesArray);

            try {

                JSONArray jArray = new JSONArray(notesArrayString);
                JSONObject jObj = new JSONObject();
                // Wraps the array as {"notes": [...]}, the same shape loadSavedNotes expects.
                jObj.put(NOTES_TOP_LEVEL_JSON_KEY, jArray);
                String jsonObjectString = jObj.toString();
                String fullname = getFullName();
                Context context = null; // TODO - no context exists in this case
                // The JSON comes first and the storage key second in this call.
                SharedPreferenceHelper.getInstance(context).saveJsonObject(jsonObjectString, fullname);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        private String getFullName() {
            return SAVE_PREFIX + this.managerName;
        }

        /**
         * A missing subject gets a new note with empty text and this subject id. That note is not
         * stored until the caller passes it to updateNote.
         */
        @Override
        public NoteDTO getNoteForSubjectId(String subjectId) {
            NoteDTO note = this.notes.get(subjectId);
            if(note == null) {
                note = new NoteDTO("", subjectId);
            }
            return note;
        }

        @Override
        public void updateNote(NoteDTO note) {
            // Notes with a null or empty subject id are ignored without error; otherwise a note
            // replaces any earlier note for the same subject id.
            boolean okToSave = okToSaveNote(note);
            if(okToSave) {
                this.notes.put(note.getSubjectId(), note);
            }
        }

        private boolean okToSaveNote(NoteDTO note) {
            boolean okToSave = false;
            if(note != null && note.getSubjectId() != null && note.getSubjectId().length() > 0) {
                okToSave = true;
            }
            return okToSave;
        }

        private boolean noteHasText(NoteDTO note) {
            return note != null && note.getNoteText() != null && note.getNoteText().length() > 0;
        }

        /**
         * Returns true only when a stored note has non-empty text; a missing subject gets the
         * blank note and returns false.
         */
        @Override
        public boolean hasNoteForSubjectId(String subjectId) {
            NoteDTO note = getNoteForSubjectId(subjectId);
            return noteHasText(note);
        }

        /**
         * Scans every note and compares event ids ignoring case. Notes with a null event id are
         * skipped, and a null eventId argument matches nothing.
         */
        @Override
        public List<NoteDTO> getAllNotesForEventId(String eventId) {
            List<NoteDTO> allNotesArray = getAllNotes();
            List<NoteDTO> eventNotes= new ArrayList<>();
            Iterator<NoteDTO> it = allNotesArray.iterator();
            while(it.hasNext()) {
                NoteDTO note = it.next();
                String thisEventId = note.getEventId();
                if(thisEventId != null && thisEventId.equalsIgnoreCase(eventId)) {
                    eventNotes.add(note);
                }
            }
            return eventNotes;
        }

        @Override
        public List<NoteDTO> getAllNotes() {
            // Returns a new list, so callers can change it without touching the map.
            List<NoteDTO> allNotes = new ArrayList<>(this.notes.values());
            return allNotes;
        }

        /**
         * Returns false when no note exists for the subject; the removal reaches storage only on
         * the next saveNotes.
         */
        @Override
        public boolean deleteNoteForSubjectId(String subjectId) {
            boolean deleted = false;
            boolean found = this.notes.containsKey(subjectId);
            if(found) {
                this.notes.remove(subjectId);
                deleted = true;
            }
            return deleted;
        }
    }
}
