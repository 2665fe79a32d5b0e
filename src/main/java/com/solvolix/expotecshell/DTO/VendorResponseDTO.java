package com.solvolix.expotecshell.DTO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for a "vendors" array; null when the key is missing.
 */
public class VendorResponseDTO {

    @SerializedName("vendors")
    private List<VendorDTO> vendors;

    /**
     * Null when the response has no "vendors" key, so check before iterating.
     */
    public List<VendorDTO> getVendors() {
        return vendors;
    }

    public void setVendors(List<VendorDTO> vendors) {
        this.vendors = vendors;
    }

}
