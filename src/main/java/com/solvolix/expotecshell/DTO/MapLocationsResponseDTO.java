/*
 * Gson-mapped wrapper whose only field is the list read from the JSON key "locations", each
 * element decoded as a MapLocationDTO.
 */
package com.solvolix.expotecshell.DTO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapLocationsResponseDTO {

    @SerializedName("locations")
    private List<MapLocationDTO> locations;

    public List<MapLocationDTO> getLocations() {
        return locations;
    }

    public void setLocations(List<MapLocationDTO> locations) {
        this.locations = locations;
    }

}
