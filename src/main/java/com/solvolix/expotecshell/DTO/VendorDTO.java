package com.solvolix.expotecshell.DTO;

import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.IDable;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one exhibitor. Ids and map coordinates are raw strings; description, specials
 * and products are HTML.
 */
public class VendorDTO implements IDable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * Stored as sent, with no format check.
     */
    @SerializedName("email")
    private String email;
    @SerializedName("website")
    private String website;
    @SerializedName("facebook")
    private String facebook;
    @SerializedName("pinterest")
    private String pinterest;
    @SerializedName("twitter")
    private String twitter;
    @SerializedName("linkedin")
    private String linkedin;
    /**
     * Image paths, each joined to the gallery host by the info screen; null when absent.
     */
    @SerializedName("gallery")
    private List<String> gallery;
    /**
     * The map the vendor's booth is on and the booth's pixel position on that map's image.
     */
    @SerializedName("map_id")
    private String map_id;
    /**
     * Pixel positions as text. Parse before use; a null or non-numeric value fails at the parse.
     */
    @SerializedName("map_x")
    private String map_x;
    @SerializedName("map_y")
    private String map_y;
    @SerializedName("custom_fields")
    private CustomFieldsDTO customFields;
    /**
     * Set on a subline: the id of the vendor whose details it shows. Null, empty or "0" means
     * none.
     */
    @SerializedName("parent_id")
    private String parent_id;
    /**
     * A missing key leaves false, because Gson keeps the primitive default.
     */
    @SerializedName("exclusive")
    private boolean exclusive;
    @SerializedName("highlighted")
    private boolean highlighted;
    /**
     * Full nested CategoryDTO objects, not ids; null when the JSON has no "categories".
     */
    @SerializedName("categories")
    private List<CategoryDTO> categories;
    @SerializedName("specials_html")
    private String specialsHtml;
    @SerializedName("products_html")
    private String productsHtml;

    /**
     * Gson needs this no-arg constructor to build instances before filling the fields.
     */
    public VendorDTO() {
    }

    /**
     * A copy whose scalars can be overwritten without touching this vendor. The gallery and
     * category lists are new lists of the same items; the custom fields object is shared.
     */
    public VendorDTO copy() {
        // The fields are copied one by one, so a field added to this class must also be added here
        // or copies drop it.
        VendorDTO copy = new VendorDTO();
        copy.id = id;
        copy.name = name;
        copy.description = description;
        copy.email = email;
        copy.website = website;
        copy.facebook = facebook;
        copy.pinterest = pinterest;
        copy.twitter = twitter;
        copy.linkedin = linkedin;
        // A null gallery stays null in the copy rather than becoming empty.
        copy.gallery = (gallery != null) ? new ArrayList<String>(gallery) : null;
        copy.map_id = map_id;
        copy.map_x = map_x;
        copy.map_y = map_y;
        // Shared, so a setter call on the copy's custom fields also shows in this vendor. Replace
        // the object to keep them apart.
        copy.customFields = customFields;
        copy.parent_id = parent_id;
        copy.exclusive = exclusive;
        copy.highlighted = highlighted;
        // The CategoryDTO objects themselves are shared, not copied.
        copy.categories = (categories != null) ? new ArrayList<CategoryDTO>(categories) : null;
        copy.specialsHtml = specialsHtml;
        copy.productsHtml = productsHtml;
        return copy;
    }

    public boolean hasParent() {
        // Checks null, then empty, then exactly "0". Any other text, even "00" or " 0", counts as
        // a parent.
        return parent_id != null && parent_id.length() > 0 && !parent_id.equals("0");
    }

    @Override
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getPinterest() {
        return pinterest;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public String getMap_id() {
        return map_id;
    }

    public String getMap_x() {
        return map_x;
    }

    public String getMap_y() {
        return map_y;
    }

    public CustomFieldsDTO getCustomFields() {
        return customFields;
    }

    public void setCustomFields(CustomFieldsDTO customFields) {
        this.customFields = customFields;
    }

    /**
     * The raw value. Test it with hasParent(), since "" and "0" also mean none.
     */
    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public List<CategoryDTO> getCategories() {
        return categories;
    }

    public String getSpecialsHtml() {
        return specialsHtml;
    }

    /**
     * HTML like specialsHtml and the description, so show it with an HTML-aware view.
     */
    public String getProductsHtml() {
        return productsHtml;
    }
}
