package com.solvolix.expotecshell.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solvolix.expotecshell.common.Constants;

/**
 * Hands the scanned text to the dialer as a phone number, so the user can choose to call it; the
 * screen has no layout of its own and closes at once.
 */
public class ActivityScanPhoneScreen extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constants.logClassName(getClass());

		// Requires extras carrying "phonenumber"; with no extras getExtras() is null and this
		// throws.
		String phonenumber = getIntent().getExtras().getString("phonenumber");

		// ACTION_DIAL only fills in the number; the call starts when the user presses call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phonenumber, null));
		startActivity(intent);
		// Finishing at once keeps this empty screen out of the back stack.
		finish();
	}
}
