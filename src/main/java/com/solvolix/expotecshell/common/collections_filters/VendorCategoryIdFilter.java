/*
 * Keeps a vendor only when VendorHelper finds the given category among that vendor's categories in
 * the given event. Both ids are fixed at construction, so one filter serves one category of one
 * event.
 */
package com.solvolix.expotecshell.common.collections_filters;

import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.data_helpers.VendorHelper;

public class VendorCategoryIdFilter implements Filter<VendorDTO> {

    private String categoryId;
    private String eventId;

    public VendorCategoryIdFilter(String categoryId, String eventId) {
        this.categoryId = categoryId;
        this.eventId = eventId;
    }

    @Override
    public boolean isMatch(VendorDTO vendor) {

        // The category's vendor id list is looked up again for every vendor checked.
        boolean hasCategory = VendorHelper.newInstance().vendorHasCategoryWithId(vendor, categoryId, eventId);
        return hasCategory;
    }
}
