/*
 * Splash screen for one event, opened with an "eventId" extra: it registers for GCM push messages,
 * clears shown notifications, shows the cached splash image and stores the event id and base URLs
 * in the default SharedPreferences. When a network is available it fetches the event's "/updated"
 * timestamps and passes them to AsyncCheckForUpdates. That task refetches each section of the
 * cached WholeEventPOJO whose server timestamp is 0 or newer than the cached lastUpdateTimeStamp,
 * saves the event, then opens ActivityEventHome and finishes the splash. If no cached event is
 * found after the timestamp call, the task is never started and the splash stays open.
 */
package com.solvolix.expotecshell.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.solvolix.expotecshell.DTO.AdsResponseDTO;
import com.solvolix.expotecshell.DTO.CalendarsResponseDTO;
import com.solvolix.expotecshell.DTO.EventDTO;
import com.solvolix.expotecshell.DTO.MapLocationsResponseDTO;
import com.solvolix.expotecshell.DTO.MapSnappointResponseDTO;
import com.solvolix.expotecshell.DTO.MapsDTO;
import com.solvolix.expotecshell.DTO.MapsResponseDTO;
import com.solvolix.expotecshell.DTO.VendorResponseDTO;
import com.solvolix.expotecshell.GCMIntentService;
import com.solvolix.expotecshell.POJO.AlertsPOJO;
import com.solvolix.expotecshell.POJO.VendorPOJO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.AsyncWebExecutor;
import com.solvolix.expotecshell.common.CommonLogic;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.DialogLoading;
import com.solvolix.expotecshell.common.ExpotecSession;
import com.solvolix.expotecshell.common.WebApiHelper;
import com.solvolix.expotecshell.common.WebService;
import com.solvolix.expotecshell.json.JSONException;
import com.solvolix.expotecshell.json.JSONObject;
import com.solvolix.expotecshell.json.Json;
import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ActivityEventSplash extends FragmentActivity {
	
    private final String LOG_TAG = getClass().getSimpleName();

    private final String EXPOTEC_BASE_URL = "http://events-shell.example";
    private final String EXPOTEC_EVENTS_URL = EXPOTEC_BASE_URL + "/api/events/";

    private String eventId;
    
    String files_updated = null;
	ArrayList<AlertsPOJO> alerts_data = new ArrayList<AlertsPOJO>();
	ArrayList<VendorPOJO> vendor_data = new ArrayList<VendorPOJO>();
    
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent myLocalIntent = getIntent();
		// getExtras() is dereferenced directly, so the starting Intent must carry extras
		// containing "eventId".
		eventId = myLocalIntent.getExtras().getString("eventId");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_event_splash);
		CommonLogic.initImageLoader(this);
		Constants.logClassName(getClass());

		try {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			// An empty registration id means the device has not registered yet; an existing id is
			// handed to GCMIntentService.token so the push-token call below can send it.
			final String regId = GCMRegistrar.getRegistrationId(this);
			if (regId.length() == 0) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			} else {
				GCMIntentService.token = regId;
				Log.d(LOG_TAG, "Existing registration: " + regId);
			}

			NotificationManager mNotificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears every notification this app has posted, since the user is now opening an
			// event.
			mNotificationManager.cancelAll();

		} catch (NoClassDefFoundError ncdfe) {
			Log.e(LOG_TAG, "GCM Class not found!");
		} catch (UnsupportedOperationException e) {
			Log.e(LOG_TAG, "GCM Not Supported on this device.");
		}

		// Send the push token for this event
		GCMIntentService.sendPushTokenForEvent(eventId);

		// The event id must be numeric
		Integer.parseInt(eventId);

		// Shows only a cached splash image; on a first download it finds the event saved by the
		// list screen, and with no cached event the logo stays empty.
		loadSplash();

		// Save the Event ID and the base URLs in SharedPreferences, which will be globally accessible.
		savePrefs("EVENT_ID", eventId);
		savePrefs("EXPOTEC_BASE_URL", EXPOTEC_BASE_URL);
		savePrefs("EXPOTEC_EVENTS_URL", EXPOTEC_EVENTS_URL);

		 // With no network the update check is skipped and the saved event's home opens at once.
		 if(CommonLogic.isNetworkAvailable(this)){ 
			 // The update task's onPostExecute opens the home screen, so the online path leaves
			 // the splash only after all section downloads finish.
			 retrieveUpdates();
		 } else {
			 // The splash is not finished on this path, so Back from home returns to it.
			 startActivity(new Intent(this, ActivityEventHome.class));
		 }
	}
	
	/**
	 * Downloads the per-section update timestamps and, on completion, loads the cached event (the
	 * true flag is passed through to ExpotecSession) to compare against them.
	 */
	public void retrieveUpdates() {
		String url = WebApiHelper.BASE_EVENT_URL+eventId+"/updated";
		
		AsyncWebExecutor mAsyncWebExecutor = new AsyncWebExecutor(new AsyncWebExecutor.OnCompletionListener() {
			@Override
			public void onCompletion(final JSONObject jObject) {
				WholeEventPOJO wholeEvent = ExpotecSession.getInstance().getWholeEvent(ActivityEventSplash.this, eventId, true);
				if(wholeEvent!=null)
				{
					new AsyncCheckForUpdates(ActivityEventSplash.this, wholeEvent, jObject).execute();
				}
			}
		},url, null, null);
		mAsyncWebExecutor.execute();
	}

	/**
	 * Centralize the call to add or update to SharedPreferences
	 */
	private void savePrefs(String key, String value) {
		// commit() writes synchronously, so the values are stored before onCreate moves on to the
		// network check.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	private boolean loadSplash() {
		boolean result = true;

		// Main splash screen
		ImageView logo = (ImageView)findViewById(R.id.imageview01);

		WholeEventPOJO wholeEvent = CommonLogic.findWholeEvent(this, eventId);
		
    	if(wholeEvent!=null)
		{
			ImageLoader.getInstance().displayImage(WebApiHelper.BASE_URL+wholeEvent.getEvent().getSplash_screen(), logo);
		}		

		return(result);
	}
	
	/**
	 * Runs the section downloads off the UI thread behind a non-cancelable loading dialog,
	 * mutating the shared wholeEvent and persisting it before handing over to the home screen.
	 */
	public class AsyncCheckForUpdates extends AsyncTask<Void, Void, Void> {
	       
		public Activity activity;
		public WholeEventPOJO wholeEvent;
		JSONObject jObject;
		String url="";
		String info_updated = "0";
		String ads_updated = "0";
		String maps_updated = "0";
		String vendors_updated = "0";
		String calendar_updated = "0";
		boolean eventUpdated = false;
		/**
		 * Held so dismissDialog can close the exact dialog shown in onPreExecute.
		 */
		private DialogLoading progressDialog;
	       
	    public AsyncCheckForUpdates(Activity activity, WholeEventPOJO wholeEvent, JSONObject jObject) {
	        this.activity = activity;
	        this.wholeEvent = wholeEvent;
	        this.jObject = jObject;
	    }
		/**
		 * Dismisses any earlier dialog first so repeated calls never leave two dialogs stacked.
		 */
		public void showDialog() {
		    dismissDialog();
		    progressDialog = new DialogLoading();
		    progressDialog.setCancelable(false);
		    progressDialog.show(getSupportFragmentManager(), null);
		}

		public void dismissDialog() {
		    if (progressDialog != null) {
		        progressDialog.dismiss();
		    }
		    progressDialog = null;
		}
	    @Override
	    protected void onPreExecute() {
	    	showDialog();
	        super.onPreExecute();
	    }
	    @Override
	    protected Void doInBackground(final Void... params) {
	    	checkForUpdates(jObject);
	        return null;
	    }
	    
	    /**
	     * These locals shadow the task's fields of the same names, so the fields keep their "0"
	     * defaults.
	     */
	    public void checkForUpdates(JSONObject jObject) {
			String info_updated = "0";
			String ads_updated = "0";
			String maps_updated = "0";
			String vendors_updated = "0";
			String calendar_updated = "0";
			boolean wholeEventUpdated = false;
			String lastUpdateTimeStamp = wholeEvent.getLastUpdateTimeStamp();
			
			// A never-updated event compares as timestamp 0, so every section with a positive
			// server timestamp is refetched.
			if(lastUpdateTimeStamp == null)	lastUpdateTimeStamp="0";
			
			// With no response every section stays "0", which forces all sections to be
			// downloaded.
			if(jObject!=null)
			{	
				ads_updated = jObject.optString("ads");
				calendar_updated = jObject.optString("calendars");
				vendors_updated = jObject.optString("vendors");
				maps_updated = jObject.optString("maps");
			}
			String url;
			JSONObject jObj;
			// info_updated is never read from the response, so it stays "0" and the event record
			// itself is refetched on every run.
			if(Long.parseLong(info_updated) == 0 || Long.parseLong(lastUpdateTimeStamp) < Long.parseLong(info_updated))
			{
				url = WebApiHelper.BASE_EVENT_URL+eventId;
				jObj = executeWebCall(url);
				if(jObj!=null)
				{
					EventDTO event = Json.unSerialize(EventDTO.class, jObj.toString());
					wholeEvent.setEvent(event);
					wholeEventUpdated = true;
				}
			}			
			// Example: cached timestamp 1000 and server "ads" 1500 gives 1000 < 1500, so ads are
			// refetched; a server value of 500 skips them; a value of 0 always refetches.
			if(Long.parseLong(ads_updated) == 0 || Long.parseLong(lastUpdateTimeStamp) < Long.parseLong(ads_updated))
			{
				// Section URLs come from the event's subresource URIs, so the event refresh above
				// must run first to pick up changed URIs.
				url = WebApiHelper.BASE_URL + wholeEvent.getEvent().getSubresource_uris().getAds();
				jObj = executeWebCall(url);
				if(jObj!=null)
				{
					AdsResponseDTO adsResponse = Json.unSerialize(AdsResponseDTO.class, jObj.toString());
					wholeEvent.setAds(adsResponse.getAds());
					wholeEventUpdated = true;
				}
			}	
			if(Long.parseLong(calendar_updated) == 0 || Long.parseLong(lastUpdateTimeStamp) < Long.parseLong(calendar_updated))
			{
				url = WebApiHelper.BASE_URL + wholeEvent.getEvent().getSubresource_uris().getCalendars();
				jObj = executeWebCall(url);
				if(jObj!=null)
				{
					CalendarsResponseDTO calendarResponse = Json.unSerialize(CalendarsResponseDTO.class, jObj.toString());
					wholeEvent.setCalendars(calendarResponse.getCalendars());
					wholeEventUpdated = true;
				}
			}	
			if(Long.parseLong(maps_updated) == 0 || Long.parseLong(lastUpdateTimeStamp) < Long.parseLong(maps_updated))
			{
				url = WebApiHelper.BASE_URL + wholeEvent.getEvent().getSubresource_uris().getMaps();
				jObj = executeWebCall(url);
				if(jObj!=null)
				{
					MapsResponseDTO mapsResponse = Json.unSerialize(MapsResponseDTO.class, jObj.toString());
					// Locations and snap points are fetched into each map object before the list
					// replaces the cached maps, so the saved maps carry both.
					updateMapLocations(mapsResponse.getMaps());
					updateMapSnapPoints(mapsResponse.getMaps());
					wholeEvent.setMaps(mapsResponse.getMaps());
					wholeEventUpdated = true;
				}
			}
			if(Long.parseLong(vendors_updated) == 0 || Long.parseLong(lastUpdateTimeStamp) < Long.parseLong(vendors_updated))
			{
				url = WebApiHelper.BASE_URL + wholeEvent.getEvent().getSubresource_uris().getVendors();
				jObj = executeWebCall(url);
				if(jObj!=null)
				{
					VendorResponseDTO vendorResponse = Json.unSerialize(VendorResponseDTO.class, jObj.toString());
					wholeEvent.setVendors(vendorResponse.getVendors());
					wholeEventUpdated = true;
				}
			}
			// Nothing is saved when every call failed or returned nothing, which keeps the old
			// timestamp so the next launch retries.
			if(wholeEventUpdated)
			{
				// The stored timestamp is this device's clock in milliseconds and is compared with
				// server timestamps on the next run.
				wholeEvent.setLastUpdateTimeStamp(System.currentTimeMillis()+"");
				CommonLogic.saveWholeEvent(activity, wholeEvent, true);
			}
	    }
		private void updateMapSnapPoints(List<MapsDTO> maps) {
			JSONObject jObj;
			for(MapsDTO map : maps)
			{
				// Writes the task's url field rather than a local; a map whose snap points fail to
				// load keeps its previous ones.
				url = WebApiHelper.BASE_URL + map.getSubresource_uris().getSnappoints();
				jObj = executeWebCall(url);
				if(jObj!=null)
				{
					MapSnappointResponseDTO snappointResponse = Json.unSerialize(MapSnappointResponseDTO.class, jObj.toString());
					map.setSnappoints(snappointResponse.getSnappoints());
				}
			}
		}
		private void updateMapLocations(List<MapsDTO> maps) {
			JSONObject jObj;
			for(MapsDTO map : maps)
			{
				url = WebApiHelper.BASE_URL + map.getSubresource_uris().getLocations();
				jObj = executeWebCall(url);
				if(jObj!=null)
				{
					MapLocationsResponseDTO locationResponse = Json.unSerialize(MapLocationsResponseDTO.class, jObj.toString());
					map.setLocations(locationResponse.getLocations());
				}
			}
		}
		/**
		 * Performs a blocking GET and parses the body as a JSON object, returning null when the
		 * stream cannot be read or the body is not an object.
		 */
		private JSONObject executeWebCall(String url)
		{
			InputStream inputstream = WebService.getHTTPRequest(url, null,null);
			String jsonString = null;
			JSONObject jObj = null;
			try {
				jsonString = IOUtils.toString(inputstream);
			} catch (Exception e) {
				Log.wtf("WebService", "IOUtils Error: url: "+url, e);
			}		
			// The stream is closed whether or not reading succeeded.
			IOUtils.closeQuietly(inputstream);

			if(jsonString != null)
			{
				try {
					jObj = new JSONObject(jsonString);
				} catch (JSONException e) {
					if(jsonString != null)
					{
						Log.wtf("WebService", "url: "+url+" Json: "+jsonString, e);
					}
					// A body of "[]" is not a JSON object, so parsing fails and the call returns
					// null, which callers treat as no data.
					if(jsonString.equals("[]"))
					{
						return null;
					}
				}
			}
			else
			{
				Log.wtf("WebService", "Json Error: Json is NULL");
			}
			return jObj;
		}
	    
	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        dismissDialog();
			Intent intent;
			intent = new Intent(ActivityEventSplash.this, ActivityEventHome.class);
			startActivity(intent);
			finish();
	    }
	}
}
