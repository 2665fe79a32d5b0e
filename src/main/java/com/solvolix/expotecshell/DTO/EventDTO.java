/*
 * Gson-mapped description of one event: name, code, description, status, dates, venue, location,
 * logo, splash screen, stylesheet, feedback link, calendar settings and custom section titles,
 * plus a nested object of sub-resource URIs and a map of categories. Every field except those two
 * nested values is a String, so dates and coordinates must be parsed by whoever reads them.
 * Getters return the stored objects themselves rather than copies. The public isChecked flag has
 * no SerializedName annotation, starts false, and has no accessors.
 */
package com.solvolix.expotecshell.DTO;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class EventDTO {

    @SerializedName("address")
    private String address;
    /**
     * Calendar password, timezone and username are three separate Strings, filled from the keys
     * calendar_password, calendar_timezone and calendar_username or through their setters.
     */
    @SerializedName("calendar_password")
    private String calendar_password;
    @SerializedName("calendar_timezone")
    private String calendar_timezone;
    @SerializedName("calendar_username")
    private String calendar_username;
    @SerializedName("code")
    private String code;
    /**
     * Created and updated values stay raw Strings; this class enforces no format on them.
     */
    @SerializedName("created")
    private String created;
    /**
     * There are six custom_*_title Strings, one each for alerts, event info, event schedule,
     * feedback, trade show map and vendor; each stays null when the JSON omits its key.
     */
    @SerializedName("custom_alerts_title")
    private String custom_alerts_title;
    @SerializedName("custom_event_info_title")
    private String custom_event_info_title;
    @SerializedName("custom_event_schedule_title")
    private String custom_event_schedule_title;
    @SerializedName("custom_feedback_title")
    private String custom_feedback_title;
    @SerializedName("custom_trade_show_map_title")
    private String custom_trade_show_map_title;
    @SerializedName("custom_vendor_title")
    private String custom_vendor_title;
    @SerializedName("description")
    private String description;
    /**
     * Pairs with start_date further down; both stay unparsed Strings.
     */
    @SerializedName("end_date")
    private String end_date;
    @SerializedName("feedback_url")
    private String feedback_url;
    @SerializedName("id")
    private String id;
    /**
     * Latitude and longitude arrive as Strings, so a caller has to parse them, for example with
     * Double.parseDouble, and handle a null or malformed value.
     */
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;
    @SerializedName("logo")
    private String logo;
    @SerializedName("name")
    private String name;
    @SerializedName("specials")
    private String specials;
    @SerializedName("splash_screen")
    private String splash_screen;
    @SerializedName("start_date")
    private String start_date;
    /**
     * Status is a free String; this class applies no set of allowed values.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("stylesheet")
    private String stylesheet;
    /**
     * Nested JSON object decoded into SubResourceDTO, whose four Strings come from the ads,
     * calendars, maps and vendors keys; null when the key is absent.
     */
    @SerializedName("subresource_uris")
    private SubResourceDTO subresource_uris;
    @SerializedName("updated")
    private String updated;
    @SerializedName("venue_description")
    private String venue_description;
    @SerializedName("venue_name")
    private String venue_name;


    /**
     * Read from the JSON key categories_with_exhibitors, not "categories". Gson builds the map
     * from a JSON object, with each property name becoming a key and each value decoded as a
     * CategoryDTO.
     */
    @SerializedName("categories_with_exhibitors")
    private Map<String, CategoryDTO> categories;


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCalendar_password() {
        return calendar_password;
    }

    public void setCalendar_password(String calendar_password) {
        this.calendar_password = calendar_password;
    }

    public String getCalendar_timezone() {
        return calendar_timezone;
    }

    public void setCalendar_timezone(String calendar_timezone) {
        this.calendar_timezone = calendar_timezone;
    }

    public String getCalendar_username() {
        return calendar_username;
    }

    public void setCalendar_username(String calendar_username) {
        this.calendar_username = calendar_username;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCustom_alerts_title() {
        return custom_alerts_title;
    }

    public void setCustom_alerts_title(String custom_alerts_title) {
        this.custom_alerts_title = custom_alerts_title;
    }

    public String getCustom_event_info_title() {
        return custom_event_info_title;
    }

    public void setCustom_event_info_title(String custom_event_info_title) {
        this.custom_event_info_title = custom_event_info_title;
    }

    public String getCustom_event_schedule_title() {
        return custom_event_schedule_title;
    }

    public void setCustom_event_schedule_title(String custom_event_schedule_title) {
        this.custom_event_schedule_title = custom_event_schedule_title;
    }

    public String getCustom_feedback_title() {
        return custom_feedback_title;
    }

    public void setCustom_feedback_title(String custom_feedback_title) {
        this.custom_feedback_title = custom_feedback_title;
    }

    public String getCustom_trade_show_map_title() {
        return custom_trade_show_map_title;
    }

    public void setCustom_trade_show_map_title(String custom_trade_show_map_title) {
        this.custom_trade_show_map_title = custom_trade_show_map_title;
    }

    public String getCustom_vendor_title() {
        return custom_vendor_title;
    }

    public void setCustom_vendor_title(String custom_vendor_title) {
        this.custom_vendor_title = custom_vendor_title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getFeedback_url() {
        return feedback_url;
    }

    public void setFeedback_url(String feedback_url) {
        this.feedback_url = feedback_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecials() {
        return specials;
    }

    public void setSpecials(String specials) {
        this.specials = specials;
    }

    public String getSplash_screen() {
        return splash_screen;
    }

    public void setSplash_screen(String splash_screen) {
        this.splash_screen = splash_screen;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStylesheet() {
        return stylesheet;
    }

    public void setStylesheet(String stylesheet) {
        this.stylesheet = stylesheet;
    }

    public SubResourceDTO getSubresource_uris() {
        return subresource_uris;
    }

    public void setSubresource_uris(SubResourceDTO subresource_uris) {
        this.subresource_uris = subresource_uris;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getVenue_description() {
        return venue_description;
    }

    public void setVenue_description(String venue_description) {
        this.venue_description = venue_description;
    }

    public String getVenue_name() {
        return venue_name;
    }

    public void setVenue_name(String venue_name) {
        this.venue_name = venue_name;
    }

    /**
     * Returns the same Map instance that is stored, so changes made through it change this event.
     */
    public Map<String, CategoryDTO> getCategories() {
        return categories;
    }

    public void setCategories(Map<String, CategoryDTO> categories) {
        this.categories = categories;
    }

    /**
     * Public, unannotated flag that starts false on each new instance; callers read and write it
     * directly rather than through a getter or setter.
     */
    public boolean isChecked = false;
}
