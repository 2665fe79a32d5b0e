/*
 * Decides whether a category matches a search text by a case-insensitive substring test on its
 * name, for use with the list filter utility.
 */
package com.solvolix.expotecshell.common.collections_filters;

import com.solvolix.expotecshell.DTO.CategoryDTO;

import java.util.Locale;

public class CategorySearchTextFilter implements Filter<CategoryDTO> {

    private String searchText;

    public CategorySearchTextFilter(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public boolean isMatch(CategoryDTO category) {

        boolean match = categoryMatchesSearchText(category, this.searchText);
        return match;
    }

    /**
     * A null search text becomes "", which every name contains, so a null or empty search matches
     * all categories. A null category or null name counts as an empty name and matches only an
     * empty search.
     */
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

        // Both sides are lowercased with the English locale, so "Food" matches the search "oo" and
        // the result does not depend on the device locale.
        searchText = searchText.toLowerCase(Locale.ENGLISH);
        catName = catName.toLowerCase(Locale.ENGLISH);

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
