/*
 * A menu screen of actions for one map of one event. onCreate reads the event and map ids from the
 * launching intent, binds the rows and loads a banner ad. onResume fetches the event again and
 * looks up the map, so every resume works on current data. Each click then adds a pin, removes the
 * last pin, clears all pins, sends an edit-mode result back to the caller, or moves to another
 * screen.
 */
package com.solvolix.expotecshell.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.solvolix.expotecshell.DTO.MapsDTO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.CommonLogic;
import com.solvolix.expotecshell.common.ExpotecSession;
import com.solvolix.expotecshell.common.FragmentLoader;
import com.solvolix.expotecshell.common.FragmentLoaderBannerAd;

public class ActivityEventMapMenu extends FragmentActivity implements View.OnClickListener {

	private String eventId;
	private String mapId;
	private WholeEventPOJO	wholeEvent;
	private MapsDTO mapDTO;
	
	private TextView tvMapTopBarTitle;
	private ImageView ivMapTopBarBack;
	private ImageView ivMapTopBarHome;
	private TableRow trMapMenuAddPin;
	private TableRow trMapMenuDeleteLast;
	private TableRow trMapMenuClearAll;
	private TableRow trMapMenuEditMap;
	private TableRow trMapMenuSettings;
	private TableRow trMapMenuAllMaps;
	private TextView tvMapMenuCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_map_menu);
	
		// extract args
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras, because getExtras returns null without them and
		// this line would then throw.
		this.eventId = bundle.getString("eventId");
		this.mapId = bundle.getString("mapId");
		
		// The ids have to be read before findViews, since the banner ad loader there is keyed by
		// eventId.
		findViews();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Fetching here rather than in onCreate means that changes made while this screen was
		// hidden are picked up before the next click.
		this.wholeEvent = ExpotecSession.getInstance().getWholeEvent(this, this.eventId, true);
		mapDTO = CommonLogic.findMapsDTO(this.wholeEvent.getMaps(), this.mapId);		
	}
	
	private void findViews() {
		this.tvMapTopBarTitle = (TextView) findViewById(R.id.tvMapTopBarTitle);
		this.ivMapTopBarBack = (ImageView) findViewById(R.id.ivMapTopBarBack);
		this.ivMapTopBarHome = (ImageView) findViewById(R.id.ivMapTopBarHome);
		this.trMapMenuAddPin = (TableRow) findViewById(R.id.trMapMenuAddPin);
		this.trMapMenuDeleteLast = (TableRow) findViewById(R.id.trMapMenuDeleteLast);
		this.trMapMenuClearAll = (TableRow) findViewById(R.id.trMapMenuClearAll);
		this.trMapMenuEditMap = (TableRow) findViewById(R.id.trMapMenuEditMap);
		this.trMapMenuSettings = (TableRow) findViewById(R.id.trMapMenuSettings);
		this.trMapMenuAllMaps = (TableRow) findViewById(R.id.trMapMenuAllMaps);
		this.tvMapMenuCancel = (TextView) findViewById(R.id.tvMapMenuCancel);
		
		this.trMapMenuAddPin.setOnClickListener(this);
		this.trMapMenuDeleteLast.setOnClickListener(this);
		this.trMapMenuClearAll.setOnClickListener(this);
		this.trMapMenuEditMap.setOnClickListener(this);
		this.trMapMenuSettings.setOnClickListener(this);
		this.trMapMenuAllMaps.setOnClickListener(this);
		this.tvMapMenuCancel.setOnClickListener(this);
		this.ivMapTopBarHome.setOnClickListener(this);
		this.ivMapTopBarBack.setOnClickListener(this);
		
		// The banner ad fragment goes into the flFragBannerAd container for this event.
		FragmentLoader fragLoader = new FragmentLoaderBannerAd(this, R.id.flFragBannerAd, eventId);
		fragLoader.loadFragment();
	}
	
	@Override
	public void onClick(View v) {
		// Each branch matches the clicked view by reference against the views stored in findViews.
		if (v == this.trMapMenuAddPin) {
			CommonLogic.addUserCustomPin(this, this.wholeEvent, this.mapDTO);
			// Finishing after each pin action returns the user to the map that opened this menu.
			this.finish();
		}
		else if (v == this.trMapMenuDeleteLast) {
			CommonLogic.removeLastUserCustomPin(this, this.wholeEvent, this.mapDTO);
			this.finish();
		}
		else if (v == this.trMapMenuClearAll) {
			CommonLogic.clearAllUserLocations(this, this.wholeEvent, this.mapDTO);
			this.finish();
		}
		else if (v == this.trMapMenuEditMap) {
			// send back to parent to finish and switch to edit mode
			Intent intent = new Intent();
			intent.putExtra("editMode", true);
			// The caller must check for result code 123 and read the editMode extra to switch its
			// map into edit mode.
			setResult(123, intent);
			finish();			
		}
		else if (v == this.trMapMenuSettings) {
			
		}
		else if (v == this.trMapMenuAllMaps) {
			Intent intent = new Intent(this, ActivityEventMapList.class);
			// With CLEAR_TOP, an ActivityEventMapList already in the task is brought forward and
			// every activity above it, this menu included, is closed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
		}
		else if (v == this.tvMapMenuCancel) {
			// Cancel and the back arrow both finish without setting a result, so the caller gets
			// the default RESULT_CANCELED.
			this.onBackPressed();
		}
		else if (v == this.ivMapTopBarBack) {
			this.onBackPressed();
		}
		else if (v == this.ivMapTopBarHome) {
			Intent intent = new Intent(this, ActivityEventHome.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
		}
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
