package com.solvolix.expotecshell.DTO;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a point known both as a pixel on the map image (x, y: integers as strings) and
 * as a place on earth (lat, lng: decimals as strings).
 */
public class MapSnappointDTO {

    @SerializedName("x")
    private String x;
    @SerializedName("y")
    private String y;
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;

    /**
     * Parse before use. A null or non-numeric string fails at the parse.
     */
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

    /**
     * Decimal degrees as text. Parse as double, not float, to keep the decimals.
     */
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
