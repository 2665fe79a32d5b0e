/*
 * Lists the alerts for the event whose id is stored in the default shared preferences under
 * EVENT_ID. Cached whole-event data from ExpotecSession is shown at once through setAdapter. When
 * a network is connected, the event's alerts endpoint is also fetched in the background, and the
 * response is merged with the cached alerts by id before the list is rebuilt. The screen also
 * wires back and home buttons and loads a banner ad fragment for the same event id.
 */
package com.solvolix.expotecshell.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.solvolix.expotecshell.DTO.AlertsDTO;
import com.solvolix.expotecshell.POJO.AlertsPOJO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.adapters.AlertsAdapter;
import com.solvolix.expotecshell.common.AsyncWebExecutor;
import com.solvolix.expotecshell.common.ButtonHighlightListener;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.ExpotecSession;
import com.solvolix.expotecshell.common.FragmentLoader;
import com.solvolix.expotecshell.common.FragmentLoaderBannerAd;
import com.solvolix.expotecshell.common.WebApiHelper;
import com.solvolix.expotecshell.json.JSONArray;
import com.solvolix.expotecshell.json.JSONObject;
import com.solvolix.expotecshell.json.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityEventAlertsScreen extends ActivityWindowSample {
	private final String LOG_TAG = this.getClass().getSimpleName();
	private AlertsAdapter listAdapter;
	private ListView listView;
	Context context;
	ArrayList<AlertsPOJO> alerts_data = new ArrayList<AlertsPOJO>();
	AlertsPOJO[] itemArray;
	private String eventId;
	private WholeEventPOJO wholeEvent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenuDrawer.setContentView(R.layout.activity_event_alerts_screen);
		Constants.logClassName(this.getClass());

		context = this;
		listView = (ListView) findViewById(R.id.alerts_listview);
		// When no EVENT_ID has been saved, the literal "10" is used as the id.
		eventId = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("EVENT_ID", "10");
		// wholeEvent is shared by the immediate rendering and the web callback; both read its
		// alert list and replace it.
		wholeEvent = ExpotecSession.getInstance().getWholeEvent(this, eventId,
				true);
		// Without a connected network no request is made, and only the cached alerts are shown.
		if(isNetworkAvailable()){
		Map<String, AlertsDTO> alertMap = new HashMap<String, AlertsDTO>();
		
			if (wholeEvent.getAlerts() != null) {
				for (AlertsDTO alert : wholeEvent.getAlerts()) {
					alertMap.put(alert.getId(), alert);
				}
			} else {
				wholeEvent.setAlerts(new ArrayList<AlertsDTO>());
			}
	
			// The URL takes the id from the loaded event object rather than from eventId.
			String alertsURL = WebApiHelper.BASE_URL + "/api/events/"
					+ wholeEvent.getEvent().getId() + "/alerts";
			new AsyncWebExecutor(new AsyncWebExecutor.OnCompletionListener() {
	
				@Override
				public void onCompletion(JSONObject jObject) {
					if (jObject != null) {
						// The merge starts with the cached alerts keyed by id, and each alert in
						// the response then overwrites the entry with the same id. For example,
						// cached ids a and b plus response ids b and c give a, the updated b, and
						// c. The resulting order follows HashMap iteration, not the order the
						// server sent.
						Map<String, AlertsDTO> alertMap = new HashMap<String, AlertsDTO>();
	
						if (wholeEvent.getAlerts() != null) {
							for (AlertsDTO alert : wholeEvent.getAlerts()) {
								alertMap.put(alert.getId(), alert);
							}
						} else {
							wholeEvent.setAlerts(new ArrayList<AlertsDTO>());
						}
						
						
						
						
						// A response with no "alerts" array, such as an error, keeps the cached alerts.
						JSONArray jArray = jObject.optJSONArray("alerts");
						for (int i = 0; jArray != null && i < jArray.length(); i++) {
							AlertsDTO alertsDTO = Json.unSerialize(
									AlertsDTO.class, jArray.optJSONObject(i)
											.toString());
							alertMap.put(alertsDTO.getId(), alertsDTO);
						}
	
						List<AlertsDTO> alertList = new ArrayList<AlertsDTO>(
								alertMap.values());
	
						wholeEvent.setAlerts(alertList);
					}
					// Runs even when the response is null, which redraws the list with the current
					// alerts.
					setAdapter();
				}
			}, alertsURL, null, null).execute();
		}
		// Shows the cached alerts straight away; the request above is asynchronous, so this
		// usually runs before the callback.
		setAdapter();

		ImageButton back = (ImageButton) findViewById(R.id.ibBackButton);
		back.setOnTouchListener(new ButtonHighlightListener(back));
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
		ImageButton homeBtn = (ImageButton) findViewById(R.id.ibHomeButton);
		homeBtn.setOnTouchListener(new ButtonHighlightListener(homeBtn));
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onHomeButtonPressed();
			}
		});
		FragmentLoader fragLoader = new FragmentLoaderBannerAd(
				this, R.id.flFragBannerAd, eventId);
		fragLoader.loadFragment();

	}
	
	private void onHomeButtonPressed() {
		Intent intent = new Intent(this.getBaseContext(),
				ActivityEventHome.class);
		setResult(Activity.RESULT_OK, intent);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * The work is posted with runOnUiThread, so this can be called from the web completion
	 * callback as well as from onCreate. A null alert list is replaced with an empty one, so the
	 * adapter always receives an array, possibly of length zero.
	 */
	public void setAdapter() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (wholeEvent.getAlerts() == null) {
					wholeEvent.setAlerts(new ArrayList<AlertsDTO>());
				}
				listAdapter = new AlertsAdapter(context, R.layout.item_alert,
						wholeEvent.getAlerts().toArray(
								new AlertsDTO[wholeEvent.getAlerts().size()]));
				listView.setAdapter(listAdapter);
			}
		});
	}

	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null, otherwise check
		// if we are connected
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

}
