/*
 * Shows the website stored for one ad of the current event, or opens the matching exhibitor's
 * profile instead. The ad index comes from the intent and the event id from the default shared
 * preferences, and together they form the key for the URL. If the URL contains the showhost
 * domain, the text after its last slash is treated as a vendor id and checked against the vendor
 * list that loadVendorList deserializes from the "vendor_list" file. A match starts the exhibitor
 * info screen and returns before the WebView and buttons are set up. Otherwise the header shows
 * the URL and a JavaScript-enabled WebView loads it, with back and home buttons.
 */
package com.solvolix.expotecshell.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvolix.expotecshell.POJO.VendorPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.ButtonHighlightListener;
import com.solvolix.expotecshell.common.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class OldActivityAdWebsiteScreen extends Activity{
	private final String LOG_TAG = getClass().getSimpleName();
	
	/**
	 * Intent extra holding the ad's position; when it is absent, onCreate uses -1.
	 */
	public static final String EXTRA_AD_INDEX = "adIndex";

	private int ad_index;
	VendorPOJO[] vendor_data;
	
	@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale" })
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);//must come before setContentView
		setContentView(R.layout.old_activity_ad_website_screen);	    
		Constants.logClassName(getClass());
		
		Intent incoming_intent = getIntent();
		ad_index = incoming_intent.getIntExtra(EXTRA_AD_INDEX, -1);		
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( this );        
        String eventId = sp.getString( "EVENT_ID","10");
		// The key is the prefix, event id and ad index joined with no separator, so event "10" and
		// index 3 give "ad_website103". A missing key falls back to the showhost home URL, which
		// also enters the branch below.
		String website = sp.getString( "ad_website"+eventId+ad_index,	"http://www.showhost.example" );
		Log.d(LOG_TAG, "website = "+website);
		// Lowercasing makes the domain check case-insensitive, but the vendor id is also cut from
		// this lowercased copy, so it is compared in lowercase.
		String www_lc = website.toLowerCase();
		if (www_lc.contains("showhost.example")){
			//assuming this is a link to a vendor profile page
			//get the vendor's ID:
			int lastSlashInd = www_lc.lastIndexOf('/');
			String vendorID = www_lc.substring(lastSlashInd+1);
			loadVendorList();
			// Still null if the file could not be opened or failed before its array was allocated.
			if (vendor_data != null){
				int len = vendor_data.length;
				for (int i=0; i<len; ++i){
					// Null slots from a partial read are skipped, and the first entry whose id
					// matches is used.
					if (vendor_data[i] != null && vendorID.equals(vendor_data[i].id)){
						//found a match! Open the profile activity:
						try{
							Intent intent = new Intent( getApplicationContext(),ActivityEventExhibitorInfo.class);
				        	Bundle myData = new Bundle();
				        	myData.putString("eventId", eventId);
				        	myData.putInt("index", -1);
				        	myData.putBoolean("isMyVendorsOnly", false);
				        	myData.putString("id", vendor_data[i].id);
				        	intent.putExtras(myData);
				        	startActivity(intent);
						}
						catch (Exception e) {
							Log.e(LOG_TAG, e.getMessage());
						}
						
						// Returning here leaves the header, WebView and buttons unconfigured,
						// because the profile screen takes over.
						return;
					}
				}
			}
		}
		
		TextView tv = (TextView) findViewById( R.id.headertext );
		tv.setText(website);
		
		
		WebView myWebView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		myWebView.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	//prevent links from opening in an external browser
		        view.loadUrl(url);
		        // Returning true after loading the URL in the same view keeps every followed link
		        // inside this WebView.
		        return true;
		    }
		});
				
		myWebView.loadUrl(website);
		
		
		ImageButton back = (ImageButton) findViewById(R.id.ibBackButton);
		back.setOnTouchListener(new ButtonHighlightListener(back));
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent i = new Intent(view.getContext(),OldActivityAdDetails.class);
				// Back hands RESULT_OK and this intent to the caller, then closes the screen.
				OldActivityAdWebsiteScreen.this.setResult(Activity.RESULT_OK,i);
				OldActivityAdWebsiteScreen.this.finish();
			}
		});
        
		ImageButton home = (ImageButton) findViewById(R.id.HomeButton);
		home.setOnTouchListener(new ButtonHighlightListener(home));
		home.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),ActivityEventHome.class);
				// Home starts the event home screen without finishing this one.
				OldActivityAdWebsiteScreen.this.startActivity(intent);
			} 
		});
	}
	
	/**
	 * File format: an int count, then that many serialized VendorPOJO objects. If reading fails
	 * partway, the entry that failed keeps the placeholder with id "id" and the later ones stay
	 * null, which the lookup in onCreate skips.
	 */
	private void loadVendorList(){
		// A single file for all events, in the app's private files directory; it is not keyed by
		// event id.
		File file = getBaseContext().getFileStreamPath("vendor_list");
		try (FileInputStream fis = new FileInputStream(file.toString()))
        {
          ObjectInputStream ois = new ObjectInputStream(fis);
          
          int num_vendors = ois.readInt();
          // The array size comes straight from the leading int in the file.
          vendor_data = new VendorPOJO[num_vendors];
          for (int i=0; i<num_vendors; ++i){
        	  vendor_data[i] = new VendorPOJO(0, "name", "desc", "email", "id");
        	  vendor_data[i] = (VendorPOJO)ois.readObject();
          }

          ois.close();
          fis.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
          // On an I/O error vendor_data keeps whatever was set before the failure, which onCreate
          // treats as "no match".
          Log.e(LOG_TAG, "FileInputStream failed");
        }
		catch (ClassNotFoundException ex)
		{
			Log.e(LOG_TAG, "Class Not Found");
			ex.printStackTrace();
		}
              			
	}

}
