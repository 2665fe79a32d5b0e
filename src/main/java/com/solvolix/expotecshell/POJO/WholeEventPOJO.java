package com.solvolix.expotecshell.POJO;

import com.solvolix.expotecshell.DTO.AdDTO;
import com.solvolix.expotecshell.DTO.AlertsDTO;
import com.solvolix.expotecshell.DTO.CalendarDTO;
import com.solvolix.expotecshell.DTO.EventDTO;
import com.solvolix.expotecshell.DTO.MapsDTO;
import com.solvolix.expotecshell.DTO.VendorDTO;

import java.util.List;

/**
 * One downloaded event with all its sections, as saved on the device. Each list stays null until
 * its section has been fetched.
 */
public class WholeEventPOJO {

    /**
     * Every field, event included, is null until set, so readers check each section before use.
     */
    private EventDTO event;
    private List<AdDTO> ads;
    private List<CalendarDTO> calendars;
    private List<MapsDTO> maps;
    private List<VendorDTO> vendors;
    private List<AlertsDTO> alerts;
    /**
     * Device time in milliseconds, as a string, of the last sync that replaced a section; null
     * before the first.
     */
    private String lastUpdateTimeStamp;

    /**
     * Kept public and empty so the saved JSON can be read back into a new instance.
     */
    public WholeEventPOJO() {
    }

    public EventDTO getEvent() {
        return event;
    }

    public void setEvent(EventDTO event) {
        this.event = event;
    }

    public List<AdDTO> getAds() {
        return ads;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here too.
     */
    public void setAds(List<AdDTO> ads) {
        this.ads = ads;
    }

    public List<CalendarDTO> getCalendars() {
        return calendars;
    }

    public void setCalendars(List<CalendarDTO> calendars) {
        this.calendars = calendars;
    }

    public List<MapsDTO> getMaps() {
        return maps;
    }

    public void setMaps(List<MapsDTO> maps) {
        this.maps = maps;
    }

    public List<VendorDTO> getVendors() {
        return vendors;
    }

    public void setVendors(List<VendorDTO> vendors) {
        this.vendors = vendors;
    }

    public List<AlertsDTO> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<AlertsDTO> alerts) {
        this.alerts = alerts;
    }

    /**
     * A string, not a long, so callers parse it before comparing times.
     */
    public String getLastUpdateTimeStamp() {
        return lastUpdateTimeStamp;
    }

    public void setLastUpdateTimeStamp(String lastUpdateTimeStamp) {
        this.lastUpdateTimeStamp = lastUpdateTimeStamp;
    }
}
