/*
 * Lists the events offered by the server so the user can pick one to download. The list view is
 * hidden behind a loading message until WebApiHelper delivers the event list, or until an empty
 * list is bound when there is no network. Tapping a row saves the chosen event as a new
 * WholeEventPOJO holding only its EventDTO, then opens ActivityEventSplash with that event's id,
 * where the remaining sections are downloaded. Rows are built by ExpoEventsArrayAdapter, which
 * reuses row views through ExpoEventsViewHolder and formats each event's start and end dates.
 */
package com.solvolix.expotecshell.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolix.expotecshell.DTO.EventDTO;
import com.solvolix.expotecshell.DTO.EventResponseDTO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.AsyncWebExecutor;
import com.solvolix.expotecshell.common.ButtonHighlightListener;
import com.solvolix.expotecshell.common.CommonLogic;
import com.solvolix.expotecshell.common.Constants;
import com.solvolix.expotecshell.common.WebApiHelper;
import com.solvolix.expotecshell.json.JSONObject;
import com.solvolix.expotecshell.json.Json;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/********************************************************
 * Download the Android List of Events!!
 * 
 * This class will be responsible for communicating with
 * the Expotec Server and retrieving the Event information.
 * 
 ********************************************************/
public class ActivityExpotecDownloadEvent extends Activity {
    
    private final String LOG_TAG = getClass().getSimpleName();

    public static final String EXTRA_ID_INDEX = "idIndex";

    /**
     * Bound only once setListAdapter runs, either from the server callback or immediately when
     * offline.
     */
    private ListView listView;
    private ArrayAdapter<EventDTO> listAdapter;
    private TextView loadingText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_expotec_download_event);
        Constants.logClassName(getClass());
        
        listView = (ListView) findViewById(R.id.download_listview);
        // Visible while the request is in flight; hideLoadingMsg swaps it with the list.
        loadingText = (TextView)findViewById(R.id.LoadingMsg);
        listView.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);

        // Show the "Loading" message until the list of events arrives from the server.
        Log.d(LOG_TAG, "checking server for events...");

        if(isNetworkAvailable()){
	        WebApiHelper webApi = new WebApiHelper();
			webApi.getEventResponse(new AsyncWebExecutor.OnCompletionListener() {
				
				@Override
				public void onCompletion(final JSONObject jObject) {
					// Parsing and binding are posted to the UI thread so the adapter and views are
					// changed only there.
					ActivityExpotecDownloadEvent.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							EventResponseDTO eventResponse = Json.unSerialize(EventResponseDTO.class, jObject.toString());
			                listAdapter = new ExpoEventsArrayAdapter(ActivityExpotecDownloadEvent.this, eventResponse.getEvents());
			                setListAdapter();
						}
					});
				}
			});
        }
        else{
        	// Offline, an empty list replaces the loading message, so the screen shows no events
        	// instead of waiting.
        	List<EventDTO> events = new ArrayList<EventDTO>();
        	listAdapter = new ExpoEventsArrayAdapter(ActivityExpotecDownloadEvent.this, events);
        	setListAdapter();
        }
        

        // Fix for Button Highlight
        ImageButton back = (ImageButton)findViewById(R.id.ibBackButton);
        // The back button's click is handled by backButtonAction; this listener only manages its
        // highlighted state.
        back.setOnTouchListener(new ButtonHighlightListener(back));
    }

    /**
     * Swaps the loading message for the list, binds the current adapter and installs the row click
     * handler.
     */
    private void setListAdapter(){
        hideLoadingMsg();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	EventDTO event = (EventDTO) listView.getItemAtPosition(position);
            	String eventId = event.getId();
            	// save the event data to local storage
                saveEvent(event);
                
                
    			// This screen is not finished, so Back from the splash returns to the event list.
    			Intent intent = new Intent(view.getContext(), ActivityEventSplash.class);
    			Bundle myData = new Bundle();
    			myData.putString("eventId", eventId);
    			intent.putExtras(myData);
    			startActivity(intent);
            }
        });
    }

    private void hideLoadingMsg() {
        // Get listview ready for binding and display
        listView.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
    }

    // Opens the info screen
    public void showInfo(View view) {
        Intent myintent = new Intent(view.getContext(), ActivityExpotecInfoView.class);
        startActivity(myintent);
    }

    // Closes this screen
    public void backButtonAction(View view) {
        finish();
    }
    
    /**
     * The new WholeEventPOJO holds only the event, so the splash's update check sees no timestamp
     * and downloads every section.
     */
    private void saveEvent(EventDTO event){
    	WholeEventPOJO wholeEvent = new WholeEventPOJO();
    	wholeEvent.setEvent(event);
    	CommonLogic.saveWholeEvent(this, wholeEvent, false);
    }

    /**
     * Creates the date range string, e.g. "Sep 24 - Oct - 02  2013".
     *
     * @param startDate start date in the format yyyy-MM-dd
     * @param endDate end date in the format yyyy-MM-dd
     * @return the formatted date range
     */
    private static String getDateString(String startDate, String endDate){
        // If either date fails to parse, the stack trace is printed and formatting continues with
        // a null date.
        Date sdate = null;
        Date edate = null;
        try {
            sdate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
            edate = new SimpleDateFormat("yyyy-MM-dd").parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The trailing " - " joins the start part to the end part built below.
        String dateFormat1 = "MMM dd - ";

        // Create an instance of SimpleDateFormat used for formatting
        // the string representation of date according to the chosen pattern
        SimpleDateFormat formatter1 = new SimpleDateFormat(dateFormat1, Locale.US);

        // Now we create the formatted String from the Date
        String s1 = formatter1.format(sdate);

        String dateFormat2 = "MMM - dd  yyyy";

        SimpleDateFormat formatter2 = new SimpleDateFormat(dateFormat2, Locale.US);

        // Now format the date
        String s2 = formatter2.format(edate);

        // Example: "2013-09-24" and "2013-10-02" give "Sep 24 - " plus "Oct - 02  2013".
        return new StringBuilder().append(s1).append(s2).toString();
    }

    private boolean isNetworkAvailable() {
        // Connected only when an active network exists and reports itself connected; a null
        // network info counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    //Adapter for populating the Events List Box
    class ExpoEventsArrayAdapter extends ArrayAdapter<EventDTO> {
        private LayoutInflater inflater;

        public ExpoEventsArrayAdapter(Context context, List<EventDTO> theList) {
            // The row layout and name TextView id let the base ArrayAdapter build rows, though
            // getView below inflates and fills them itself.
            super(context, R.layout.item_event_download, R.id.rowNameView, theList);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TextView nameView;
            TextView venueView;
            TextView datesView;
            EventDTO event = getItem(position);
            // A new row is inflated and its three TextViews cached in a holder tag; a recycled row
            // reads them back from the tag, skipping repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_event_download, null);
                nameView = (TextView) convertView.findViewById(R.id.rowNameView);
                venueView = (TextView) convertView.findViewById(R.id.rowVenueView);
                datesView = (TextView) convertView.findViewById(R.id.rowDatesView);
                convertView.setTag(new ExpoEventsViewHolder(nameView, venueView, datesView));
            } else {
                ExpoEventsViewHolder viewHolder = (ExpoEventsViewHolder) convertView.getTag();
                nameView = viewHolder.getNameView();
                venueView = viewHolder.getVenueView();
                datesView = viewHolder.getDatesView();
            }

            // Every field is set on each call, because a recycled row still shows the previous
            // event's text.
            nameView.setText(event.getName());
            venueView.setText(event.getVenue_name());
            datesView.setText(getDateString(event.getStart_date(), event.getEnd_date()));
            return convertView;
        }
    }

    /**
     * Static, so holders keep no reference to the activity; each one belongs to the row view it is
     * tagged on.
     */
    private static class ExpoEventsViewHolder {
        private TextView nameView;
        private TextView venueView;
        private TextView datesView;

        public ExpoEventsViewHolder(TextView nameView, TextView venueView, TextView datesView){
            this.nameView = nameView;
            this.venueView = venueView;
            this.datesView = datesView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getVenueView() {
            return venueView;
        }

        public TextView getDatesView() {
            return datesView;
        }
    }
}
