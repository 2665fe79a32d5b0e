/*
 * Shows the app's version on an info screen with a back button. The installed package's version
 * name is formatted into the copy_version string resource and written to the version TextView.
 */
package com.solvolix.expotecshell.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.ButtonHighlightListener;
import com.solvolix.expotecshell.common.Constants;

/************************************************************
 * This Activity shows the app's version information
 ************************************************************/
public class ActivityExpotecInfoView extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// prevents keyboard from showing up and messing with page
		getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.activity_expotec_info_view);

		Constants.logClassName(getClass());
		
	    // current version of expotec shell
	    try {
	        // Reads versionName of this app's own installed package, so it matches the running
	        // build.
	        String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	        Resources res = getResources();
	        String text = String.format(res.getString(R.string.copy_version), versionName);
	        TextView versionTV = (TextView) findViewById(R.id.versionTV);
	        versionTV.setText(text);
            
            } catch(PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
            } 
		
		// Fix for Button Highlight
		ImageButton back = (ImageButton)findViewById(R.id.ibBackButton);
		back.setOnTouchListener(new ButtonHighlightListener(back));
		// The highlight listener only handles touch feedback; this click listener closes the
		// screen.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
