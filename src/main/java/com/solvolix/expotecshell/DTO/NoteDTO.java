/*
 * Note record with text, subject id, title and event id, mapped to JSON keys of the same names,
 * which can be turned into a NotesPOJO.
 */
package com.solvolix.expotecshell.DTO;

import com.solvolix.expotecshell.POJO.NotesPOJO;
import com.google.gson.annotations.SerializedName;

public class NoteDTO {

    @SerializedName("noteText")
    private String noteText;
    @SerializedName("subjectId")
    private String subjectId;
    @SerializedName("title")
    private String title;
    @SerializedName("eventId")
    private String eventId;

    /**
     * Parameter order is text, title, eventId, subjectId, which differs from the field order; all
     * four are Strings, so a mix-up still compiles.
     */
    public NoteDTO(String noteText, String title, String eventId, String subjectId) {
        this.noteText = noteText;
        this.title = title;
        this.eventId = eventId;
        this.subjectId = subjectId;
    }

    /**
     * Leaves title and eventId null.
     */
    public NoteDTO(String noteText, String subjectId) {
        this.noteText = noteText;
        this.subjectId = subjectId;
    }

    /**
     * Copies subjectId into id, noteText into note and title into what. The eventId is not carried
     * over, and a note built with the two-argument constructor gives a null what.
     */
    public NotesPOJO toNotesPOJO(){
        NotesPOJO notesPOJO = new NotesPOJO();
        notesPOJO.id = this.subjectId;
        notesPOJO.note = this.noteText;
        notesPOJO.what = this.title;
        return notesPOJO;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
