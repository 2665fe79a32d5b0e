package com.solvolix.expotecshell.activities;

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

public class ActivityCopyrightScreen extends ActivityWindowSample {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// hide keyboard until a text edit is selected
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		mMenuDrawer.setContentView(R.layout.activity_copyright_screen);
		Constants.logClassName(this.getClass());

		String versionName;
		try {
			// If the package lookup fails, the stack trace is printed and the version text keeps
			// whatever the layout defines.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			
			Resources res = getResources();

			String text = String.format(res.getString(R.string.copy_version), versionName);
			
			TextView versionTV = (TextView)findViewById(R.id.versionTV);

			versionTV.setText(text);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		ImageButton back = (ImageButton) findViewById(R.id.ibBackButton);
		// The touch listener gives press feedback, while the click listener closes this screen
		// instead of going through onBackPressed.
		back.setOnTouchListener(new ButtonHighlightListener(back));
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

	}

}
