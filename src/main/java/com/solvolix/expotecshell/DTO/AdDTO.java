package com.solvolix.expotecshell.DTO;

import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.IDable;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one sponsor ad: banner and splash_screen are image paths under the web API base
 * address, website is a full address.
 */
public class AdDTO implements IDable {

    @SerializedName("id")
    private String id;
    @SerializedName("banner")
    private String banner;
    @SerializedName("splash_screen")
    private String splash_screen;
    @SerializedName("website")
    private String website;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A path, not a full address: join it to the web API base address before loading. Null when
     * the JSON has no "banner".
     */
    public String getBanner() {
        return banner;
    }

    /**
     * Same rule as the banner: a path under the web API base address.
     */
    public String getSplash_screen() {
        return splash_screen;
    }

    public void setSplash_screen(String splash_screen) {
        this.splash_screen = splash_screen;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
