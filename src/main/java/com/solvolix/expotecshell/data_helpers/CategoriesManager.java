/*
 * Loads one event's categories into memory through the id-keyed manager base class and answers
 * tree questions about them, such as which categories are roots or children of a given id. It also
 * maps a category's vendor ids to vendor objects through VendorHelper for the same event. Each
 * query walks the full iterator from createIterator, so every query costs time in proportion to
 * the number of categories.
 */
package com.solvolix.expotecshell.data_helpers;

import android.util.Log;

import com.solvolix.expotecshell.DTO.CategoryDTO;
import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.common.collections_filters.CategorySearchTextFilter;
import com.solvolix.expotecshell.common.collections_filters.Filter;
import com.solvolix.expotecshell.common.collections_filters.ListFilterUtility;
import com.solvolix.expotecshell.data_helpers.manager_framework.EntityDataByIdManager;
import com.solvolix.expotecshell.data_helpers.manager_framework.EventDtoCategoriesPersistenceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoriesManager extends EntityDataByIdManager<CategoryDTO> {

    /**
     * Kept so vendor lookups use the same event as the categories.
     */
    private String eventId;
    private static final String LOG_TAG = "CatMgr";

    /**
     * Installs the categories persistence manager and then calls loadToMemory itself;
     * autoLoadToMemory below returns false.
     */
    public CategoriesManager(String eventId) {
        super(eventId);
        Log.i(LOG_TAG,"construct");
        this.eventId = eventId;
        super.setPersistenceMgr(new EventDtoCategoriesPersistenceManager(eventId));
        loadToMemory();
    }

    @Override
    protected String managerTypeName() {
        return "Categories";
    }

    @Override
    protected boolean autoLoadToMemory() {
        return false;
    }

    public static CategoriesManager newInstanceWithEventId(String eventId) {
        return new CategoriesManager(eventId);
    }

    /**
     * Null entries are skipped, and the result keeps the iterator's order.
     */
    public List<CategoryDTO> getRootCategories() {

        Log.i("cats","get root cats");
        Iterator<CategoryDTO> allCatsIterator = createIterator();
        List<CategoryDTO> rootCategories = new ArrayList<>();

        while(allCatsIterator.hasNext()) {
            CategoryDTO currentCategory = allCatsIterator.next();
            if(currentCategory != null && currentCategory.isRoot()) {
                rootCategories.add(currentCategory);
            }
        }
        return rootCategories;
    }

    /**
     * A null parent returns null instead of an empty list, unlike the id-based version, which
     * always returns a list.
     */
    public List<CategoryDTO> getChildrenCategoriesForParentCategory(CategoryDTO parentCategory) {
        List<CategoryDTO> children = null;
        if(parentCategory != null) {
            children = getChildrenCategoriesForParentCategoryId(parentCategory.getId());
        }
        return children;
    }

    /**
     * The child test is left to CategoryDTO.isChildOfCategoryWithId, so this makes no assumption
     * about how a parent is recorded.
     */
    public List<CategoryDTO> getChildrenCategoriesForParentCategoryId(String parentId) {

        Log.i("cats","get child cats for parent cat id: " + parentId);
        Iterator<CategoryDTO> allCatsIterator = createIterator();
        List<CategoryDTO> childrenCategories = new ArrayList<>();
        while(allCatsIterator.hasNext()) {
            CategoryDTO currentCategory = allCatsIterator.next();
            if(currentCategory != null && currentCategory.isChildOfCategoryWithId(parentId)) {
                childrenCategories.add(currentCategory);
            }
        }
        return childrenCategories;
    }

    /**
     * Stops at the first child it finds instead of building the whole child list.
     */
    public boolean categoryWithIdHasChildren(String categoryId) {
        Log.i("cats","category with id has children: " + categoryId);
        return getOneChildCategoryForParentCategoryId(categoryId) != null;
    }

    /**
     * An unknown id or missing vendor_ids gives an empty list. Each id is looked up with this
     * manager's event id, ids with no vendor are skipped, and the order and any duplicates follow
     * vendor_ids.
     */
    public List<VendorDTO> getVendorsForCategoryId(String categoryId) {

        CategoryDTO category = getById(categoryId);
        List<String> vendorIdList = new ArrayList<>();
        if(category != null && category.getVendor_ids() != null) {
            vendorIdList = category.getVendor_ids();
        }
        List<VendorDTO> vendorsForCategory = new ArrayList<>();
        Iterator<String> it = vendorIdList.iterator();
        while(it.hasNext()) {
            String id = it.next();
            VendorDTO vendor = VendorHelper.newInstance().getVendorById(id, eventId);
            if(vendor != null) {
                vendorsForCategory.add(vendor);
            }
        }
        return vendorsForCategory;
    }

    /**
     * Returns the first matching child, or null when none is found.
     */
    private CategoryDTO getOneChildCategoryForParentCategoryId(String parentId) {

        Iterator<CategoryDTO> allCatsIterator = createIterator();
        CategoryDTO currentCategory;
        while(allCatsIterator.hasNext()) {
            currentCategory = allCatsIterator.next();
            if(currentCategory != null && currentCategory.isChildOfCategoryWithId(parentId)) {
                return currentCategory;
            }
        }
        return null;
    }

    /**
     * Counts by walking the whole iterator.
     */
    public int count() {

        Iterator<CategoryDTO> allCatsIterator = createIterator();
        int i = 0;
        while(allCatsIterator.hasNext()) {
            allCatsIterator.next();
            i++;
        }
        return i;
    }

    /**
     * Logs each category name between begin and end markers, skipping null categories and names.
     */
    public void printNames() {

        Log.i(LOG_TAG,"BEGIN: printNames ---");
        Iterator<CategoryDTO> allCatsIterator = createIterator();
        while(allCatsIterator.hasNext()) {

            CategoryDTO cat = allCatsIterator.next();
            if(cat != null && cat.getName() != null) {
                Log.i(LOG_TAG,cat.getName());
            }
        }
        Log.i(LOG_TAG, "END: printNames ---");

    }

    /**
     * ListFilterUtility returns a new list and leaves the input alone; a null input list gives an
     * empty list.
     */
    private List<CategoryDTO> filterCategories(List<CategoryDTO> originalCategories, Filter<CategoryDTO> filter) {
        ListFilterUtility<CategoryDTO> listFilterUtility = new ListFilterUtility<>(originalCategories, filter);
        return listFilterUtility.getFilteredList();
    }

    /**
     * A null or empty search text keeps every category, since the filter treats null as "".
     */
    public List<CategoryDTO> filterCategoriesBySearchText(List<CategoryDTO> originalCategories, String searchText) {
        return filterCategories(originalCategories, new CategorySearchTextFilter(searchText));
    }
}
