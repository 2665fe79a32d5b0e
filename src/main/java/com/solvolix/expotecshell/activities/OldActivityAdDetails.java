/*
 * Shows a full-screen ad image read from an app-private file. The file name joins "ad_splash", the
 * event id from preferences and the ad index from the launching intent. Tapping the image opens
 * the ad's website screen with the same index. The back button finishes with RESULT_OK, and the
 * home button starts the event home screen on top.
 */
package com.solvolix.expotecshell.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.ButtonHighlightListener;
import com.solvolix.expotecshell.common.Constants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class OldActivityAdDetails extends Activity {
	public static final String EXTRA_AD_INDEX =  "adIndex";
	
	private final String LOG_TAG = this.getClass().getSimpleName();
    private int ad_index;
    
   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.old_activity_ad_details);
        Constants.logClassName(getClass());      
        
        // -1 when the launching intent carries no index.
        ad_index = getIntent().getIntExtra(EXTRA_AD_INDEX, -1);
        String eventId = PreferenceManager.getDefaultSharedPreferences(this).getString("EVENT_ID","10");
           
        //ad splash screen image
        ImageView adsplash = (ImageView) findViewById(R.id.ivLeft);
        Bitmap bm = null;
        try {
			// The parts are joined with no separator: event "10" and index 3 give "ad_splash103".
			FileInputStream fis = openFileInput("ad_splash" +eventId+ ad_index);
			bm = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (FileNotFoundException e) {
			Log.e(LOG_TAG, "Error: file not found: ad_splash" + ad_index);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(LOG_TAG, "Error: ad_splash" + ad_index);
			e.printStackTrace();
		}
		// bm stays null when the file is missing, unreadable or not decodable, and the view is
		// then left without an image.
		adsplash.setImageBitmap(bm);
		adsplash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(view.getContext(), OldActivityAdWebsiteScreen.class);
				intent.putExtra(OldActivityAdDetails.EXTRA_AD_INDEX, ad_index);
				// The result is set, but this screen is not finished, so it stays beneath the
				// website screen.
				OldActivityAdDetails.this.setResult(RESULT_OK, intent);
				OldActivityAdDetails.this.startActivity(intent);
			}
		});

		//back button
        ImageButton back  = (ImageButton) findViewById(R.id.ibBackButton);
        
        back.setOnTouchListener(new ButtonHighlightListener(back));
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ActivityEventSchedule.class);
                // finish hands RESULT_OK and this intent back to whichever activity started this
                // one for a result.
                OldActivityAdDetails.this.setResult(RESULT_OK, intent);
                OldActivityAdDetails.this.finish();
            }
        });
        
      //home button
        ImageButton home = (ImageButton) findViewById(R.id.HomeButton);
        home.setOnTouchListener(new ButtonHighlightListener(home));
        home.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ActivityEventHome.class);
                // This screen is not finished, so it stays on the back stack under the home
                // screen.
                OldActivityAdDetails.this.startActivity(intent);
            }
        });
    }
}
