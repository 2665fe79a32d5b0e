package com.solvolix.expotecshell.DTO;

import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.IDable;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one session in a schedule day. start_time and end_time are clock times such as
 * "09:30 AM" ("hh:mm aa"), which the screens join to the day's date.
 */
public class ScheduleEventDTO implements IDable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("location")
    private String location;
    @SerializedName("description")
    private String description;
    /**
     * With "hh" and "aa", hours run 01 to 12, so "12:15 AM" is just after midnight.
     */
    @SerializedName("start_time")
    private String start_time;
    /**
     * Compare times only after parsing. As strings, "01:00 PM" sorts before "11:00 AM".
     */
    @SerializedName("end_time")
    private String end_time;

    /**
     * Gson needs this no-arg constructor to build instances before filling the fields.
     */
    public ScheduleEventDTO() {
    }

    @Override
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
     * Location and both times have no setters. Gson fills them from the JSON.
     */
    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

}
