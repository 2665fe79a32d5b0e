package com.solvolix.expotecshell.POJO;

/**
 * One note as the notes screens list it: id is the subject's id (a vendor or a session), what is
 * its title and note the text. The checked flag marks it for sharing or deletion.
 */
public class NotesPOJO {

    public String id;
    public String note;
    public String what;

    /**
     * Not set by the constructor, so a new note starts unmarked (false).
     */
    private boolean checked;

    public NotesPOJO() {
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
