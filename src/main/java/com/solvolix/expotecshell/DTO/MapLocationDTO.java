/*
 * Holds one map pin as strings, filled by Gson from JSON or by the full constructor; MapTouchView
 * parses x and y with Float.parseFloat each time it draws or picks a pin and writes them back as
 * whole numbers after a drag, so a pin whose x or y is not numeric makes those paths throw.
 */
package com.solvolix.expotecshell.DTO;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one pin on a map; x and y are pixel positions on the map image, kept as strings.
 * vendor_id is "" on a pin that belongs to no vendor.
 */
public class MapLocationDTO {

    @SerializedName("description")
    private String description;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("vendor_url")
    private String vendorURL;
    @SerializedName("vendor_id")
    private String vendor_id;
    @SerializedName("x")
    private String x;
    @SerializedName("y")
    private String y;

    public MapLocationDTO() {
    }

    /**
     * Arguments follow the field order, and all seven are strings, so swapping vendorURL with
     * vendor_id, or x with y, still compiles.
     */
    public MapLocationDTO(String description, String id, String name, String vendorURL, String vendor_id, String x, String y) {
        this.description = description;
        this.id = id;
        this.name = name;
        this.vendorURL = vendorURL;
        this.vendor_id = vendor_id;
        this.x = x;
        this.y = y;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
     * There is no setter, so a pin's vendor link stays as it was built or read.
     */
    public String getVendor_id() {
        return vendor_id;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }
}
