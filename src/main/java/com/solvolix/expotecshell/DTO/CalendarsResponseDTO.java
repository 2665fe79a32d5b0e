package com.solvolix.expotecshell.DTO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for a "calendars" array; null when the key is missing.
 */
public class CalendarsResponseDTO {

    @SerializedName("calendars")
    private List<CalendarDTO> calendars;

    /**
     * Null when the response has no "calendars" key, so check before taking an entry.
     */
    public List<CalendarDTO> getCalendars() {
        return calendars;
    }

    public void setCalendars(List<CalendarDTO> calendars) {
        this.calendars = calendars;
    }

}
