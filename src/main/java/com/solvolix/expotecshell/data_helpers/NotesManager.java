/*
 * Declares note storage keyed by subject ID: a load and save pair around in-memory lookups,
 * updates and deletes, plus listing all notes or only those of one event.
 */
package com.solvolix.expotecshell.data_helpers;

import com.solvolix.expotecshell.DTO.NoteDTO;

import java.util.List;

public interface NotesManager {

    public void loadSavedNotes();

    public NoteDTO getNoteForSubjectId(String subjectId);

    public void updateNote(NoteDTO note);

    public boolean deleteNoteForSubjectId(String subjectId);

    public boolean hasNoteForSubjectId(String subjectId);

    public List<NoteDTO> getAllNotes();

    public List<NoteDTO> getAllNotesForEventId(String eventId);

    public void saveNotes();
}
