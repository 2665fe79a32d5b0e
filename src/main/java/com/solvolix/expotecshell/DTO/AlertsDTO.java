/*
 * Gson-mapped record of one alert: its id, the id of the event it belongs to, its text, and its
 * created and updated values, each kept as a String exactly as the JSON gives it.
 */
package com.solvolix.expotecshell.DTO;

import com.google.gson.annotations.SerializedName;

public class AlertsDTO {

    @SerializedName("id")
    private String id;
    @SerializedName("event_id")
    private String eventId;
    @SerializedName("text")
    private String text;
    /**
     * Held as a String, not a number, and read from the JSON key "created"; callers must parse it
     * themselves and handle null when the key is absent.
     */
    @SerializedName("created")
    private String createdDateInMilis;
    @SerializedName("updated")
    private String updatedDateInMilis;

    /**
     * Leaves every field null, so Gson can create the object and fill the fields afterwards.
     */
    public AlertsDTO() {
    }

    /**
     * Argument order is id, eventId, text, created, updated; all five are Strings, so a swapped
     * pair still compiles.
     */
    public AlertsDTO(String id, String eventId, String text, String createdDateInMilis, String updatedDateInMilis) {
        this.id = id;
        this.eventId = eventId;
        this.text = text;
        this.createdDateInMilis = createdDateInMilis;
        this.updatedDateInMilis = updatedDateInMilis;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreatedDateInMilis() {
        return createdDateInMilis;
    }

    public void setCreatedDateInMilis(String createdDateInMilis) {
        this.createdDateInMilis = createdDateInMilis;
    }

    public String getUpdatedDateInMilis() {
        return updatedDateInMilis;
    }

    public void setUpdatedDateInMilis(String updatedDateInMilis) {
        this.updatedDateInMilis = updatedDateInMilis;
    }
}
