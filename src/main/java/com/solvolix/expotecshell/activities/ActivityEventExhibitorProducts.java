package com.solvolix.expotecshell.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.data_helpers.VendorHelper;

/**
 * Screen that shows one vendor's products HTML; the twin of ActivityEventExhibitorSpecials, whose
 * screen, extras (createBundleForVendor) and link handling it reuses.
 */
public class ActivityEventExhibitorProducts extends ActivityEventExhibitorSpecials {

	@Override
	public void onCreate(Bundle sis) {
		super.onCreate(sis);
		// Only the label text sets this screen apart from the specials one.
		TextView tv = (TextView) findViewById(R.id.feedback_label);
		tv.setText("Products");
	}

	@Override
	protected String getHtml() {
		VendorDTO vendor = VendorHelper.newInstance().getVendorById(vendorId, eventId);
		// A vendor missing from the event gives an empty page instead of null HTML.
		return vendor != null ? vendor.getProductsHtml() : "";
	}
}
