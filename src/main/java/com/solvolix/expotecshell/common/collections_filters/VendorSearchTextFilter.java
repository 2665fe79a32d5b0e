package com.solvolix.expotecshell.common.collections_filters;

import com.solvolix.expotecshell.DTO.CategoryDTO;
import com.solvolix.expotecshell.DTO.VendorDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class VendorSearchTextFilter implements Filter<VendorDTO> {

    private String searchText;

    public VendorSearchTextFilter(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public boolean isMatch(VendorDTO vendor) {

        boolean match = vendorMatchesSearchText(vendor, this.searchText);
        return match;
    }

    /**
     * A vendor matches when its name or description contains the text, or when any of its
     * categories' names does, all case-insensitive. A null text matches every vendor, because ""
     * is contained in every string.
     */
    private boolean vendorMatchesSearchText(VendorDTO vendor, String searchText) {

        if(searchText == null) {
            searchText = "";
        }

        // Missing fields default to empty values so a partly filled vendor can still be checked
        // through its categories.
        String vendorName = "";
        String vendorDescription = "";
        List<CategoryDTO> categories = new ArrayList<>();

        if(vendor != null) {
            if(vendor.getName() != null) {
                vendorName = vendor.getName();
            }
            if(vendor.getDescription() != null) {
                vendorDescription = vendor.getDescription();
            }
            if(vendor.getCategories() != null) {
                categories = vendor.getCategories();
            }
        }

        searchText = searchText.toLowerCase(Locale.ENGLISH);
        vendorName = vendorName.toLowerCase(Locale.ENGLISH);
        vendorDescription = vendorDescription.toLowerCase(Locale.ENGLISH);

        boolean nameContainsSearchText = vendorName.contains(searchText);
        boolean descriptionContainsSearchText = vendorDescription.contains(searchText);

        // all vendors start with a "match" flag of false
        boolean match = false;

        if(nameContainsSearchText || descriptionContainsSearchText) {
            // Name or description contains search text. We're done. A match
            // has been found here.
            match = true;
        } else {
            // the vendor has NOT been found a match yet. But they might be
            // a match if they're assigned to a matching category.
            Iterator<CategoryDTO> it = categories.iterator();
            while(it.hasNext()) {
                CategoryDTO category = it.next();
                // searchText is already lowercased here, and lowering it again inside the helper
                // makes no difference.
                if(categoryMatchesSearchText(category, searchText)) {
                    // One of the categories for this vendor is a match. So this vendor
                    // should be added to results. Mark this vendor as a match since this is
                    // the SECOND match criteria.
                    match = true;
                    break;
                }
            }
        }
        return match;
    }

    private boolean categoryMatchesSearchText(CategoryDTO category, String searchText) {

        if(searchText == null) {
            searchText = "";
        }

        String catName;
        if(category != null && category.getName() != null) {
            catName = category.getName();
        } else {
            catName = "";
        }

        catName = catName.toLowerCase(Locale.ENGLISH);
        searchText = searchText.toLowerCase(Locale.ENGLISH);

        boolean nameContainsSearchText = catName.contains(searchText);
        return nameContainsSearchText;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
