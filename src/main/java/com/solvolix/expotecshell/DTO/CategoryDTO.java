package com.solvolix.expotecshell.DTO;

import com.solvolix.expotecshell.common.CommonLogic;
import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.IDable;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.List;

/**
 * Gson model of one exhibitor category. Categories form a tree through parent_id; a category
 * whose parent_id is null, empty or "0" is at the root.
 */
public class CategoryDTO implements IDable {

    /**
     * A parent_id exactly equal to this marks a root, as do null and "". "00" or " 0" do not.
     */
    private static final String ROOT_PARENT_ID = "0";

    /**
     * Orders categories by name, ignoring case, so that names sharing a first letter sit
     * together; a null name throws.
     */
    public static final Comparator<CategoryDTO> CategoryComparator = new Comparator<CategoryDTO>() {
        @Override
        public int compare(CategoryDTO lhs, CategoryDTO rhs) {
            return CommonLogic.compareStrings(lhs.getName(), rhs.getName());
        }
    };

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("parent_id")
    private String parent_id;
    /**
     * Ids of the vendors in this category; null when the JSON omits the key.
     */
    @SerializedName("vendor_ids")
    private List<String> vendor_ids;

    public CategoryDTO() {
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

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    /**
     * Returns the list itself, so changes to it change this category.
     */
    public List<String> getVendor_ids() {
        return vendor_ids;
    }

    public boolean isRoot() {
        // The null test comes first, so a missing parent_id counts as root instead of throwing.
        return parent_id == null || parent_id.length() == 0 || parent_id.equals(ROOT_PARENT_ID);
    }

    /**
     * Exact, case-sensitive match of parent_id.
     */
    public boolean isChildOfCategoryWithId(String categoryId) {
        // A null categoryId always gives false. Passing "0" finds only children whose parent_id is
        // literally "0", not those with null or "".
        return parent_id != null && parent_id.equals(categoryId);
    }
}
