package com.solvolix.expotecshell.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.ExpotecSession;
import com.solvolix.expotecshell.common.ImageViewHighlightListener;
import com.solvolix.expotecshell.common.WebApiHelper;
import com.solvolix.expotecshell.data_helpers.CategoriesManager;
import com.solvolix.expotecshell.data_helpers.EventHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Home screen for the stored event: it shows the event name and logo and wires a grid of image
 * buttons that each start one section's activity. loadPrefs runs first because the category
 * logging, the logo and the title all read eventId. The menu icon opens the drawer and the
 * download icon opens ActivityExpotecMainView. The logo is fetched by Universal Image Loader from
 * WebApiHelper.BASE_URL plus the event's logo path.
 */
public class ActivityEventHome extends ActivityWindowSample {
	private final String LOG_TAG = this.getClass().getSimpleName();
	private TextView titleBar;
	private ImageView ivHomeSchedule;
	private ImageView ivHomeExhibitors;
	private ImageView ivHomeMaps;
	private ImageView ivHomeinformation;
	private ImageView ivHomeBulletin;
	private ImageView ivHomeMyShow;
	private ImageView ivHomeScan;
	private ImageView ivHomeAlerts;
	private String eventId;

	@Override
	public void onCreate(Bundle inState) {
		super.onCreate(inState);
		Constants.logClassName(this.getClass());
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		loadPrefs();

		// Category count and names are only logged; nothing else on this screen uses them.
		CategoriesManager catMgr = CategoriesManager.newInstanceWithEventId(eventId);
		int countCategories = catMgr.count();
		Log.i("cats", "count cats: " + countCategories);
		
		catMgr.printNames();
		
		// throws if the stored event id isn't a number
		Integer.parseInt(eventId);

		loadLogo();

		final ImageView ivHomeMenu = (ImageView) this
				.findViewById(R.id.ivHomeMenu);
		
		ivHomeMenu.setOnTouchListener(new ImageViewHighlightListener(ivHomeMenu));
		
		ivHomeMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMenuDrawer.openMenu();
			}
		});
		
		
			
		final ImageView ivHomeDownloadEvent = (ImageView) this
				.findViewById(R.id.ivHomeDownloadEvent);
		
		ivHomeDownloadEvent.setOnTouchListener(new ImageViewHighlightListener(ivHomeDownloadEvent));
		
		ivHomeDownloadEvent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent(v.getContext(),ActivityExpotecMainView.class); //start event download screen
				// Uses request code 0, the same as every section button.
				startActivityForResult(myintent,0);
			}
		});
		// Runs last, after loadPrefs, because the title bar text is looked up by eventId.
		findViews();
	}

	private void loadPrefs() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// "10" is the event used when none has been stored.
		eventId = sp.getString("EVENT_ID",
				"10");
		Log.d(LOG_TAG,"eventId = "+eventId);
	}

	private void findViews() {

		ivHomeSchedule = (ImageView) this.findViewById(R.id.ivHomeSchedule);
		ivHomeMaps = (ImageView) this.findViewById(R.id.ivHomeMaps);
		ivHomeBulletin = (ImageView) this.findViewById(R.id.ivHomeBulletin);
		ivHomeExhibitors = (ImageView) this
				.findViewById(R.id.ivHomeExhibitors);
		ivHomeScan = (ImageView) this.findViewById(R.id.ivHomeScan);
		ivHomeMyShow = (ImageView) this.findViewById(R.id.ivHomeMyShow);
		ivHomeinformation = (ImageView) this
				.findViewById(R.id.ivHomeinformation);
		ivHomeAlerts = (ImageView) this.findViewById(R.id.ivHomeAlerts);
		titleBar = (TextView) this.findViewById(R.id.titlebar);
		// The title comes from the event table by id, and not from the WholeEventPOJO used for the
		// logo.
		titleBar.setText(EventHelper.newInstance().getEventNameById(eventId));

		checkForButtonClicks(this.ivHomeSchedule,
				ActivityEventSchedule.class);
		checkForButtonClicks(this.ivHomeExhibitors,
				ActivityEventExhibitorList.class);
		checkForButtonClicks(this.ivHomeMaps,
				ActivityEventMapList.class);
		checkForButtonClicks(this.ivHomeinformation,
				ActivityEventInfo.class);
		checkForButtonClicks(this.ivHomeBulletin,
				ActivityEventFeedback.class);
		checkForButtonClicks(this.ivHomeAlerts,
				ActivityEventAlertsScreen.class);
		checkForButtonClicks(this.ivHomeScan, ActivityScanScreen.class);
		checkForButtonClicks(this.ivHomeMyShow,
				ActivityEventMyShow.class);

	}

	private boolean loadLogo() {
		final ImageView logo = (ImageView) this.findViewById(R.id.ivHomeLogo);
		WholeEventPOJO wholeEvent = ExpotecSession.getInstance()
				.getWholeEvent(this, eventId, true);
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The logo path is appended to BASE_URL, e.g. "/img/logo.png" becomes BASE_URL +
		// "/img/logo.png"; the image is loaded asynchronously, so the method returns true before
		// it appears.
		imageLoader.displayImage(WebApiHelper.BASE_URL + wholeEvent.getEvent().getLogo(), logo);
		return true;
	}



	/**
	 * Gives each section button the touch highlight and a click handler that starts cls for a
	 * result with request code 0.
	 */
	private void checkForButtonClicks(final ImageView iv, final Class<?> cls) {
		iv.setOnTouchListener(new ImageViewHighlightListener(iv));
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myintent;
				myintent = new Intent(v.getContext(), cls);
				Bundle bundle = new Bundle();
				bundle.putString("eventId", eventId);
				startActivityForResult(myintent, 0);
			}
		});
	}

	/**
	 * Copies the database file from the data directory to the root of external storage, then opens
	 * a mail chooser with the copy attached. A failed copy is only logged, and the chooser still
	 * opens.
	 */
	private void emailDataBase(){
		File data = Environment.getDataDirectory(); // this is root /data 

		String currentDBPath= "/data/com.solvolix.urban/databases/URBAN"; 
	
		File currentDB = new File(data, currentDBPath); 
	
		File backupDB = new File(Environment.getExternalStorageDirectory(), "URBAN");
		try {
		   FileUtils.copyFile(currentDB, backupDB);
		} catch (IOException e) {
		   e.printStackTrace();
		   Log.d("", "", e);
		}
	
		Intent intent=new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","support@mail.example", null));
	
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(backupDB));
		startActivity(Intent.createChooser(intent, "Send email..."));

	}	

	
}
