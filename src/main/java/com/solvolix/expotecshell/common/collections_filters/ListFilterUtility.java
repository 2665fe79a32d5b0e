package com.solvolix.expotecshell.common.collections_filters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This utility class is used to filter a list for a list of objects of type T. The filter used
 * is of the type Filter<T>, which is responsible for determining if items in the list need
 * to be removed because they do not match certain conditions.
 * @param <T>
 */
public class ListFilterUtility<T> {

    /**
     * Items are read lazily when getFilteredList runs, so later changes to this list show up in
     * the next call.
     */
    private List<T> originalList;
    private Filter<T> filter;

    public ListFilterUtility(List<T> originalList) {
        this.originalList = originalList;
    }

    public ListFilterUtility(List<T> originalList, Filter<T> filter) {
        this.originalList = originalList;
        this.filter = filter;
    }

    /**
     * Returns a new list holding, in order, the items the filter accepts; the original list is
     * never changed. With no list or no filter the result is empty, not the whole list.
     */
    public List<T> getFilteredList() {

        List<T> filteredList = new ArrayList<>();

        if(originalList != null && filter != null) {
            Iterator<T> it = originalList.iterator();
            while(it.hasNext()) {
                T nextObject = it.next();
                if(!this.filter.isMatch(nextObject)) {
                    // do not add it
                } else {
                    filteredList.add(nextObject);
                }
            }
        }

        return filteredList;
    }

    public List<T> getOriginalList() {
        return originalList;
    }

    public void setOriginalList(List<T> originalList) {
        this.originalList = originalList;
    }

    public Filter<T> getFilter() {
        return filter;
    }

    public void setFilter(Filter<T> filter) {
        this.filter = filter;
    }
}
