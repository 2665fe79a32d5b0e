package com.solvolix.expotecshell.DTO;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the URI strings for an event's sub-lists; each is null if the server omits it.
 */
public class SubResourceDTO {

    @SerializedName("ads")
    private String ads;
    @SerializedName("calendars")
    private String calendars;
    @SerializedName("maps")
    private String maps;
    @SerializedName("vendors")
    private String vendors;

    public String getAds() {
        return ads;
    }

    public void setAds(String ads) {
        this.ads = ads;
    }

    public String getCalendars() {
        return calendars;
    }

    public void setCalendars(String calendars) {
        this.calendars = calendars;
    }

    public String getMaps() {
        return maps;
    }

    public void setMaps(String maps) {
        this.maps = maps;
    }

    public String getVendors() {
        return vendors;
    }

    public void setVendors(String vendors) {
        this.vendors = vendors;
    }
}
