/*
 * A hub screen for the current event that leads to the user's own schedule, exhibitors and notes.
 * onCreate reads the event id from shared preferences first, because findViews uses it for the
 * uppercased event title and the banner ad. loadLogo then fetches the whole event from the session
 * and writes its name into a second title view. Clicks on the icons start the matching list
 * activities, and both top-bar buttons go back.
 */
package com.solvolix.expotecshell.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.ExpotecSession;
import com.solvolix.expotecshell.common.FragmentLoader;
import com.solvolix.expotecshell.common.FragmentLoaderBannerAd;
import com.solvolix.expotecshell.common.ImageViewHighlightListener;
import com.solvolix.expotecshell.data_helpers.EventHelper;

import java.util.Locale;

public class ActivityEventMyShow extends ActivityWindowSample implements View.OnClickListener {

	private String eventId;
	private WholeEventPOJO wholeEvent;
	private ImageView ivMyShowBack;
	private ImageView ivMyShowHome;
	private TextView ivMSMyTitle;
	private ImageView ivMSImageLogo;
	private ImageView ivMSMySchedule;
	private ImageView ivMSMyExhibitors;
	private ImageView ivMSMyNotes;
	private ImageView ivMSMyContacts;
	private TextView tvMSMyTitle;
	
	@Override
	public void onCreate(Bundle inState) {
		super.onCreate(inState);
		mMenuDrawer.setContentView(R.layout.activity_event_my_show);
		Constants.logClassName(getClass());
		// The soft keyboard stays hidden when this screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		loadPrefs();
		findViews();
		
		// The parsed value is discarded. A non-numeric stored id throws NumberFormatException
		// here, which ends onCreate before loadLogo runs.
		Integer.parseInt(this.eventId);
		loadLogo();
	}
	
	private void loadPrefs() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// With no stored EVENT_ID, the fallback id "10" is used.
		this.eventId = prefs.getString("EVENT_ID", "10");
	}
	
	private void findViews() {
		ivMyShowBack = (ImageView) findViewById(R.id.ivMyShowBack);
		ivMyShowHome = (ImageView) findViewById(R.id.ivMyShowHome);
		ivMSImageLogo = (ImageView) findViewById(R.id.ivMSImageLogo);
		ivMSMyTitle = (TextView) findViewById(R.id.ivMSMyTitle);
		ivMSMySchedule = (ImageView) findViewById(R.id.ivMSMySchedule);
		ivMSMyExhibitors = (ImageView) findViewById(R.id.ivMSMyExhibitors);
		ivMSMyNotes = (ImageView) findViewById(R.id.ivMSMyNotes);
		ivMSMyContacts = (ImageView) findViewById(R.id.ivMSMyContacts);
		
		tvMSMyTitle = (TextView) findViewById(R.id.tvMSMyTitle);
		tvMSMyTitle.setText(EventHelper.newInstance().getEventNameById(eventId).toUpperCase(Locale.ENGLISH));
		
		// The contacts icon is hidden and gets no listeners, so onClick has no branch for it.
		ivMSMyContacts.setVisibility(View.INVISIBLE);
		
		ivMyShowBack.setOnClickListener(this);
		ivMyShowHome.setOnClickListener(this);
		ivMSMySchedule.setOnClickListener(this);
		ivMSMyExhibitors.setOnClickListener(this);
		ivMSMyNotes.setOnClickListener(this);
	
		// The touch listeners only give visual press feedback; navigation is handled by the click
		// listeners set above.
		ivMyShowBack.setOnTouchListener(new ImageViewHighlightListener(ivMyShowBack));
		ivMyShowHome.setOnTouchListener(new ImageViewHighlightListener(ivMyShowHome));
		ivMSMySchedule.setOnTouchListener(new ImageViewHighlightListener(ivMSMySchedule));
		ivMSMyExhibitors.setOnTouchListener(new ImageViewHighlightListener(ivMSMyExhibitors));
		ivMSMyNotes.setOnTouchListener(new ImageViewHighlightListener(ivMSMyNotes));
		
		FragmentLoader fragLoader = new FragmentLoaderBannerAd(this, R.id.flFragBannerAd, this.eventId);
		fragLoader.loadFragment();
	}
	
	
	/**
	 * Handle button clicks
	 */
	@Override
	public void onClick(View v) {
		
		if (v == this.ivMyShowBack) {
			onBackPressed();
		}
		else if (v == this.ivMyShowHome) {
			// The home button does the same as back: it returns to whatever screen opened this
			// one.
			onBackPressed();
		}
		else if (v == this.ivMSMySchedule) {
			Intent intent = new Intent(this, ActivityEventMySchedules.class);
			startActivity(intent);
		}
		else if (v == ivMSMyExhibitors) {
			// launch activity to list all my exhibitors
			Intent intent = new Intent(this, ActivityEventExhibitorList.class);
			// The builder's bundle puts the exhibitor list into its my-exhibitors mode.
			intent.putExtras(new ActivityEventExhibitorList.BundleBuilder().inMyExhibitorMode(true).build());
			startActivity(intent);
		}
		else if (v == ivMSMyNotes) {
			// pull up notes list
			Intent intent = new Intent(this, ActivityEventMyNotes.class);
			startActivity(intent);
		}

	}

	/**
	 * Load the given event and show its name
	 */
	private boolean loadLogo() {
		// The event is looked up by the id that loadPrefs stored, so this call depends on
		// loadPrefs having run first.
		wholeEvent = ExpotecSession.getInstance().getWholeEvent(this,this.eventId,true);
		
		
		ivMSMyTitle.setText(wholeEvent.getEvent().getName());
		
		// The method always returns true.
		return true;
	}
	
}
