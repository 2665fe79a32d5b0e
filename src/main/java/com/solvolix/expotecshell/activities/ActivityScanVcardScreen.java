package com.solvolix.expotecshell.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.ButtonHighlightListener;
import com.solvolix.expotecshell.common.Constants;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Writes the scanned vCard to a world-readable file and asks the system to show it as text/x-vcard.
 */
public class ActivityScanVcardScreen extends Activity
{
	private String	vcard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scan_vcard_screen);
        Constants.logClassName(getClass());
        
        Intent myLocalIntent = getIntent();
		Bundle myBundle = myLocalIntent.getExtras();
		// Get the key-value pair
		vcard = myBundle.getString("vcard");
		
        // Write vcard file for Android to open it
		OutputStreamWriter osw = null;
		try {
			// The same resource name is used here and for the URI below, so both point at one
			// file.
			// The system viewer runs as another app, so the file must be world-readable for it to
			// open the file:// URI below (allowed while the manifest targets SDK 23).
			FileOutputStream fOut = openFileOutput(getResources().getText(R.string.app_vcard_file_name).toString(), MODE_WORLD_READABLE);
			osw = new OutputStreamWriter(fOut);
			osw.write(vcard);
			osw.flush();
		} catch (Resources.NotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (osw != null)
				try {
					osw.close();
				} catch (IOException e) {
				}
		}

		// start Android native app to display vcard  
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + getFileStreamPath(getResources().getText(R.string.app_vcard_file_name).toString()).getAbsolutePath()), "text/x-vcard");
		startActivity(intent);

		ImageButton back = (ImageButton) findViewById(R.id.ibBackButton);
		back.setOnTouchListener(new ButtonHighlightListener(back));
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(ActivityScanVcardScreen.this, ActivityEventHome.class);
				// CLEAR_TOP returns to an existing event home instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
    
    @Override
    public void onBackPressed()
    {
		// Back opens event home without finishing this screen.
		Intent intent = new Intent(this, ActivityEventHome.class);
		startActivity(intent);
    }
    
    
}
