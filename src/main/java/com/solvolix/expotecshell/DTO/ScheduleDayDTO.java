package com.solvolix.expotecshell.DTO;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one day of a calendar; date is "MM/dd/yyyy" and events holds the day's sessions.
 */
public class ScheduleDayDTO {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * Month comes before day in this pattern, so parse with the same field order.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("event_calendar_id")
    private String event_calendar_id;
    @SerializedName("events")
    private List<ScheduleEventDTO> events;

    public ScheduleDayDTO() {
    }

    /**
     * A copy with a new events list holding the same sessions, so replacing or changing the
     * copy's list leaves this day's list as it was.
     */
    public ScheduleDayDTO copy() {
        // The session objects are shared, so changing a session through the copy changes it here
        // too.
        ScheduleDayDTO copy = new ScheduleDayDTO();
        copy.id = id;
        copy.name = name;
        copy.date = date;
        copy.event_calendar_id = event_calendar_id;
        // A null events list stays null in the copy instead of becoming empty.
        copy.events = (events != null) ? new ArrayList<ScheduleEventDTO>(events) : null;
        return copy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEvent_calendar_id() {
        return event_calendar_id;
    }

    public void setEvent_calendar_id(String event_calendar_id) {
        this.event_calendar_id = event_calendar_id;
    }

    /**
     * Returns the list itself. Use copy() to change a list without touching this day.
     */
    public List<ScheduleEventDTO> getEvents() {
        return events;
    }

    public void setEvents(List<ScheduleEventDTO> events) {
        this.events = events;
    }
}
