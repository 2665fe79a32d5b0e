package com.solvolix.expotecshell.DTO;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one floor map. image is a path under the web API base address; locations and
 * snappoints are fetched separately through subresource_uris and set on the map afterwards.
 */
public class MapsDTO {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("image")
    private String image;
    @SerializedName("subresource_uris")
    private MapsSubresourceDTO subresource_uris;
    /**
     * Null unless the JSON has "locations" or setLocations is called, so check before iterating.
     */
    @SerializedName("locations")
    private List<MapLocationDTO> locations;
    /**
     * Reference points tying image pixels to latitude and longitude; the map screen needs two.
     */
    @SerializedName("snappoints")
    private List<MapSnappointDTO> snappoints;
    /**
     * The user's own pins: free pins placed on the map and pins set from a vendor's booth. The
     * server never sends them; they start empty and are saved with the event, so a map fresh from
     * the server has none.
     */
    @SerializedName("user_custom_locations")
    private List<MapLocationDTO> userCustomLocations = new ArrayList<MapLocationDTO>();
    /**
     * Starts empty like userCustomLocations. An explicit JSON null in saved data replaces the
     * empty list with null.
     */
    @SerializedName("user_vendor_locations")
    private List<MapLocationDTO> userVendorLocations = new ArrayList<MapLocationDTO>();

    /**
     * Gson needs this no-arg constructor to run the field initialisers above.
     */
    public MapsDTO() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A path under the web API base address, not a full address.
     */
    public String getImage() {
        return image;
    }

    /**
     * Null when the JSON has no "subresource_uris". Locations and snappoints cannot be fetched
     * then.
     */
    public MapsSubresourceDTO getSubresource_uris() {
        return subresource_uris;
    }

    public void setSubresource_uris(MapsSubresourceDTO subresource_uris) {
        this.subresource_uris = subresource_uris;
    }

    public List<MapLocationDTO> getLocations() {
        return locations;
    }

    public void setLocations(List<MapLocationDTO> locations) {
        this.locations = locations;
    }

    /**
     * Null until set from its subresource, so check both for null and for size before use.
     */
    public List<MapSnappointDTO> getSnappoints() {
        return snappoints;
    }

    public void setSnappoints(List<MapSnappointDTO> snappoints) {
        this.snappoints = snappoints;
    }

    /**
     * Returns the list itself, so moving or adding pins through it changes this map.
     */
    public List<MapLocationDTO> getUserCustomLocations() {
        return userCustomLocations;
    }

    /**
     * Passing null removes the empty starting list, and readers must then check for null.
     */
    public void setUserCustomLocations(List<MapLocationDTO> userCustomLocations) {
        this.userCustomLocations = userCustomLocations;
    }

    public List<MapLocationDTO> getUserVendorLocations() {
        return userVendorLocations;
    }

    public void setUserVendorLocations(List<MapLocationDTO> userVendorLocations) {
        this.userVendorLocations = userVendorLocations;
    }
}
