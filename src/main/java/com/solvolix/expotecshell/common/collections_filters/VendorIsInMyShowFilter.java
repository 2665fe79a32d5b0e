package com.solvolix.expotecshell.common.collections_filters;

import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.data_helpers.VendorHelper;

/**
 * Keeps only the vendors that VendorHelper reports as in My Show for the event.
 */
public class VendorIsInMyShowFilter implements Filter<VendorDTO> {

    private String eventId;

    public VendorIsInMyShowFilter(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public boolean isMatch(VendorDTO vendor) {

        // A null vendor is never in My Show, so it is filtered out.
        boolean isInMyShow = VendorHelper.newInstance().isVendorInMyShow(vendor, eventId);
        return isInMyShow;
    }
}
