/*
 * Keeps only vendors flagged as exclusive.
 */
package com.solvolix.expotecshell.common.collections_filters;

import com.solvolix.expotecshell.DTO.VendorDTO;

public class VendorExclusiveFilter implements Filter<VendorDTO> {
    @Override
    public boolean isMatch(VendorDTO vendor) {

        // A null vendor never matches, so nulls are dropped instead of throwing.
        boolean isExclusive = vendor != null && vendor.isExclusive();
        return isExclusive;
    }
}
