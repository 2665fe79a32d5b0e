package com.solvolix.expotecshell.DTO;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one event calendar, a list of days; the app shows only an event's first calendar.
 */
public class CalendarDTO {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("days")
    private List<ScheduleDayDTO> days;

    public CalendarDTO() {
    }

    /**
     * A copy with a new days list holding the same days, so replacing or changing the copy's list
     * leaves this calendar's list as it was.
     */
    public CalendarDTO copy() {
        // The fields are copied one by one, so a field added to this class must be added here too
        // or copies drop it.
        CalendarDTO copy = new CalendarDTO();
        copy.id = id;
        copy.name = name;
        // A null list stays null rather than becoming empty, so a missing "days" key is still
        // visible in the copy. The day objects are shared.
        copy.days = (days != null) ? new ArrayList<ScheduleDayDTO>(days) : null;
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

    /**
     * Returns the list itself, so changes to it change this calendar. Use copy() to edit a
     * separate list.
     */
    public List<ScheduleDayDTO> getDays() {
        return days;
    }

    public void setDays(List<ScheduleDayDTO> days) {
        this.days = days;
    }
}
