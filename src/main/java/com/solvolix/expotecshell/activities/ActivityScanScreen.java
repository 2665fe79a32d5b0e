/*
 * Shows a camera barcode scanner and routes each scanned string to a screen chosen by its content.
 * onResume puts a fresh BarcodeCameraScanner in the container and starts scanning half a second
 * later with this activity as the listener. onPause pauses the scanner and empties the container,
 * so each resume starts with one scanner. onScanComplete hands the text to handleData, which tries
 * an exhibitor link, then a web address, then a vCard, and opens the phone screen for anything
 * else.
 */
package com.solvolix.expotecshell.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.BarcodeCameraScanner;
import com.solvolix.expotecshell.common.ButtonHighlightListener;
import com.solvolix.expotecshell.common.CommonLogic;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.ExpotecSession;

public class ActivityScanScreen extends Activity implements BarcodeCameraScanner.ScannerListener
{
	private String eventId;
	private FrameLayout flContainer;
	private TextView tvCancel;
	
	private BarcodeCameraScanner barcodeScanner;

	static {
		// Loads the native iconv library when the class is first used; if it is missing, class
		// initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("iconv");
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_screen);
        Constants.logClassName(getClass());	
        // Event id saved in the default shared preferences under EVENT_ID; it is used to load the
        // event's vendors and is passed on to the exhibitor screen.
        eventId = PreferenceManager.getDefaultSharedPreferences(this).getString("EVENT_ID", "10");
        findViews();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		barcodeScanner = new BarcodeCameraScanner(this);
		flContainer.addView(barcodeScanner);
		// start scanning after a short delay
		new Handler().postDelayed(new Runnable(){
            public void run() {
            	barcodeScanner.scan(ActivityScanScreen.this);
            }
        }, 500);
	}

	private void findViews() {
		flContainer = (FrameLayout) findViewById( R.id.flContainer );
		
		ImageButton back = (ImageButton) findViewById(R.id.ibBackButton);
	    back.setOnTouchListener(new ButtonHighlightListener(back));
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Back and home behave alike: both return RESULT_OK with an ActivityEventHome
				// intent and close this screen.
				Intent intent = new Intent(view.getContext(), ActivityEventHome.class);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		ImageButton home = (ImageButton) findViewById(R.id.HomeButton);
	    home.setOnTouchListener(new ButtonHighlightListener(home));
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(view.getContext(), ActivityEventHome.class);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();				
			}
		});
	}



	@Override
	protected void onPause() {
		if (barcodeScanner != null ) {
			// The scanner is paused before its view is removed from the container just below.
			barcodeScanner.onPause();
		}
		
		flContainer.removeAllViews();
		
		super.onPause();
	}

	@Override
	public void onScanComplete(String data) {
		
		// The raw scanned text is shown to the user before it is routed.
		Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
		handleData(data);
	}
	
	@Override
	public void onScanError(String mssg) {
	}

	public void handleData(String data)
	{
		// Only the exhibitor-link check uses this lowercased copy; the http and BEGIN:VCARD checks
		// below test the raw text as case-sensitive prefixes.
		String url = data.toLowerCase();
		
	    WholeEventPOJO wholeEvent = ExpotecSession.getInstance().getWholeEvent(this, eventId, true);
		if (url.contains("expotec.us")) {
			// might be a link to an exhibitor
			
			int lastSlash = url.lastIndexOf('/');
			String vendorId = url.substring(lastSlash + 1);
			
			VendorDTO vendorDTO = CommonLogic.findVendorDTO(wholeEvent.getVendors(), vendorId);
			if (vendorDTO != null)
			{
				try
				{					
					Intent intent = new Intent(getApplicationContext(), ActivityEventExhibitorInfo.class);					
					intent.putExtras(
							new ActivityEventExhibitorInfo.BundleBuilder()
								.withExhibitorId(vendorId)
								.withEventId(eventId)
								.withExhibitorListIndex(-1 /*not in my expo mode*/)
								.inMyExhibitorMode(false)
								.build());	
					startActivity(intent);//launch ActivityEventExhibitorInfo to show detailed info
					// This screen is finished after each launch, so it is not left on the back
					// stack.
					finish();
				}
				catch (Exception ex)
				{
					// A failed launch only shows the exception message; the method still returns.
					Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
				}
				return;
			}
			else
				Toast.makeText(getBaseContext(), "Incorrect vendor id: " + vendorId, Toast.LENGTH_LONG).show();

		}
		
		// look if URL (http). If yes, then go to web page
		if (data.indexOf("http") == 0)
		{
			// Text starting exactly with http goes to ActivityScanWebsiteScreen under the key url.
			try
			{
				Intent intent = new Intent(getApplicationContext(), ActivityScanWebsiteScreen.class);
				
				// add data to the intent
				Bundle myData = new Bundle();
				myData.putString("url", data);
				intent.putExtras(myData);
				
				startActivity(intent);//launch ActivityScanWebsiteScreen to show detailed info 
				finish();
			} catch (Exception ex)
			{
				Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
			}
			return;
		}

		// look if vCard (BEGIN:VCARD)
		if (data.indexOf("BEGIN:VCARD") == 0)
		{
			// Text starting with BEGIN:VCARD is passed whole under the key vcard.
			try
			{
				Intent intent = new Intent(getApplicationContext(), ActivityScanVcardScreen.class);

				// add data to the intent
				Bundle myData = new Bundle();
				myData.putString("vcard", data);
				intent.putExtras(myData);

				startActivity(intent);//launch ActivityScanVcardScreen to show detailed info 
				finish();
			}
			catch (Exception ex)
			{
				Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
			}

			return;
		}
		
		{
			// Any text not handled above, including an unmatched expotec.us text that does not
			// start with http, goes to the phone screen under the key phonenumber.
			try
			{
				Intent intent = new Intent(getApplicationContext(), ActivityScanPhoneScreen.class);

				// add data to the intent
				Bundle myData = new Bundle();
				myData.putString("phonenumber", data);
				intent.putExtras(myData);

				startActivity(intent);//launch ActivityScanPhoneScreen to show detailed info 
				finish();
			}
			catch (Exception ex)
			{
				Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
