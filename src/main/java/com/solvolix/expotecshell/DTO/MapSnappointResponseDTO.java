/*
 * Gson-mapped wrapper whose only field is the list read from the JSON key "snappoints", each
 * element decoded as a MapSnappointDTO.
 */
package com.solvolix.expotecshell.DTO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapSnappointResponseDTO {

    @SerializedName("snappoints")
    private List<MapSnappointDTO> snappoints;

    public List<MapSnappointDTO> getSnappoints() {
        return snappoints;
    }

    public void setSnappoints(List<MapSnappointDTO> snappoints) {
        this.snappoints = snappoints;
    }

}
