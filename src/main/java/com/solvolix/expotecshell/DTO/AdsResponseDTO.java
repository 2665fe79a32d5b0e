package com.solvolix.expotecshell.DTO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for a "ads" array; null when the key is missing.
 */
public class AdsResponseDTO {

    @SerializedName("ads")
    private List<AdDTO> ads;

    /**
     * May return null, so check before iterating.
     */
    public List<AdDTO> getAds() {
        return ads;
    }

    public void setAds(List<AdDTO> ads) {
        this.ads = ads;
    }

}
