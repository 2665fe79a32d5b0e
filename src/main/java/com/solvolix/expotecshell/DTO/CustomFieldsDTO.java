/*
 * Holds a vendor's address and contact details as plain text that Gson fills by the JSON keys in
 * the annotations; nothing is parsed or checked, so booth, zip and phone keep whatever text the
 * server sent.
 */
package com.solvolix.expotecshell.DTO;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a vendor's "custom_fields" object: booth, address and contact person. Every field
 * stays null when the JSON omits it.
 */
public class CustomFieldsDTO {

    /**
     * The annotations, not the Java field names, decide which JSON key lands in each field, so a
     * field can be renamed without changing what is read, while editing a key string changes it.
     */
    @SerializedName("booth_number")
    private String boothNumber;
    @SerializedName("address")
    private String address;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("zip")
    private String zip;
    @SerializedName("phone")
    private String phone;
    /**
     * The contact name arrives in two parts; code that shows a full name must join them and cope
     * with either one being null.
     */
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;

    /**
     * Gson builds the object through this no-arg constructor, so every field starts null.
     */
    public CustomFieldsDTO() {
    }

    public String getBoothNumber() {
        return boothNumber;
    }

    public void setBoothNumber(String boothNumber) {
        this.boothNumber = boothNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
