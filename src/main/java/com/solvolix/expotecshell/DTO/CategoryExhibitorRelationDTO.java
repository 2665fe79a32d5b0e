/*
 * Gson-mapped link between one category and one exhibitor, with the exhibitor id read from the
 * JSON key "vendor_id"; it exposes an id through IDable.
 */
package com.solvolix.expotecshell.DTO;

import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.IDable;
import com.google.gson.annotations.SerializedName;

public class CategoryExhibitorRelationDTO implements IDable{

    public CategoryExhibitorRelationDTO(){

    }

    public CategoryExhibitorRelationDTO(String categoryId, String exhibitorId) {
        this.categoryId = categoryId;
        this.exhibitorId = exhibitorId;
    }

    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("vendor_id")
    private String exhibitorId;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(String exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    /**
     * The id is the category id alone, so two relations for the same category with different
     * exhibitors report the same id.
     */
    @Override
    public String getId() {
        return getCategoryId();
    }
}
