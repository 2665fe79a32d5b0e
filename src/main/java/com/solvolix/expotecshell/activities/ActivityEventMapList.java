/*
 * Lists all maps of the current event and opens the one tapped. The event id comes from
 * preferences, defaulting to "10", and the whole event is loaded once in onCreate. Each onResume
 * builds a fresh adapter over that event's maps. Tapping a row starts ActivityEventMap with the
 * event id and map id as extras.
 */
package com.solvolix.expotecshell.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolix.expotecshell.DTO.MapsDTO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.adapters.MapsAdapter;
import com.solvolix.expotecshell.common.ExpotecSession;
import com.solvolix.expotecshell.common.FragmentLoader;
import com.solvolix.expotecshell.common.FragmentLoaderBannerAd;

public class ActivityEventMapList extends FragmentActivity implements
		View.OnClickListener {

	private ImageView ivMapTopBarBack, ivMapTopBarHome;
	private TextView tvMapTopBarTitle;
	private ListView lvAllMaps;

	private String eventId;
	private WholeEventPOJO wholeEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_map_list);
		// get event ID
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Read before findViews, because the ad fragment built there uses eventId.
		this.eventId = sp.getString("EVENT_ID", "10");

		findViews();
		// Loaded only once here; later resumes rebuild the list from this same object.
		wholeEvent = ExpotecSession.getInstance().getWholeEvent(this, eventId,
				true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passing null makes setAdapter build a new MapsAdapter over the current maps.
		setAdapter(null);
	}

	private void findViews() {
		tvMapTopBarTitle = (TextView) findViewById(R.id.tvMapTopBarTitle);
		ivMapTopBarBack = (ImageView) findViewById(R.id.ivMapTopBarBack);
		ivMapTopBarHome = (ImageView) findViewById(R.id.ivMapTopBarHome);
		lvAllMaps = (ListView) findViewById(R.id.lvAllMaps);

		ivMapTopBarBack.setOnClickListener(this);
		ivMapTopBarHome.setOnClickListener(this);

        // My custom display ads
        FragmentLoader fragLoader = new FragmentLoaderBannerAd(this, R.id.flFragBannerAd, eventId);
        fragLoader.loadFragment();
    }

	@Override
	public void onClick(View v) {
		if (v == ivMapTopBarBack)
			goBack();
		else if (v == ivMapTopBarHome)
			goHome();
	}

	/**
	 * A given adapter is used as is; only null builds the default one, whose row clicks call
	 * gotoMap.
	 */
	public void setAdapter(MapsAdapter adapter) {
		if (adapter == null) {
			adapter = new MapsAdapter(getLayoutInflater(),
					this.wholeEvent.getMaps(),
					new MapsAdapter.MapAdapterOnClickListener() {
						@Override
						public void onClick(MapsDTO map) {
							gotoMap(map.getId());
						}
					});
		}
		lvAllMaps.setAdapter(adapter);
	}

	/**
	 * The extra keys "eventId" and "mapId" must match the ones ActivityEventMap.onCreate reads.
	 */
	public void gotoMap(String id) {
		Intent activityChangeIntent = new Intent(this, ActivityEventMap.class);
		Bundle myData = new Bundle();
		myData.putString("eventId", eventId);
		myData.putString("mapId", id);
		activityChangeIntent.putExtras(myData);
		startActivity(activityChangeIntent);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an ActivityEventHome already in the task to the front and
	 * finishes the activities above it, this list included.
	 */
	public void goHome() {
		Intent activityChangeIntent = new Intent(this, ActivityEventHome.class);
		// stop this activity
		activityChangeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(activityChangeIntent);
	}

	public void goBack() {
		onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
