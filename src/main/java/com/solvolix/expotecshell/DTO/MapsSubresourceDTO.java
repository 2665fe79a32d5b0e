/*
 * Gson-mapped pair of Strings read from the JSON keys "locations" and "snappoints"; each stays
 * null when its key is absent.
 */
package com.solvolix.expotecshell.DTO;

import com.google.gson.annotations.SerializedName;

public class MapsSubresourceDTO {

    @SerializedName("locations")
    private String locations;
    @SerializedName("snappoints")
    private String snappoints;

    public String getLocations() {
        return locations;
    }

    public void setLocations(String locations) {
        this.locations = locations;
    }

    public String getSnappoints() {
        return snappoints;
    }

    public void setSnappoints(String snappoints) {
        this.snappoints = snappoints;
    }
}
