/*
 * Lets the user search a remote event service by distance, event name, venue or event code, lists
 * the matches, and opens the event that is tapped. onCreate picks the query field from the
 * intent's index, wires up the search box and list, and loads the saved-event list from private
 * storage. Pressing the keyboard's search key calls doEventSearch, which builds the query URL and
 * starts ReadEventsJSONFeedTask. That task fetches the body in the background with readJSONFeed,
 * then on the UI thread turns the JSON into EventDTO rows for ExpoEventsArrayAdapter and starts a
 * thread for each splash image. Tapping a row adds the event to the saved list file, unless its id
 * is already there, and starts ActivityEventSplash with that id.
 */
package com.solvolix.expotecshell.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolix.expotecshell.DTO.EventDTO;
import com.solvolix.expotecshell.R;
import com.solvolix.expotecshell.common.ButtonHighlightListener;
import com.solvolix.expotecshell.common.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State shared between the search steps: id_index and searchField are fixed in onCreate,
 * searchTerm is set on each search and read when no results come back, and savedEvents mirrors the
 * saved list file plus one spare slot at the end that the file does not hold.
 */
public class OldActivityExpotecSearchView extends Activity {
    private final String LOG_TAG = getClass().getSimpleName();
    private String baseUrl = "http://events.example";
    /**
     * Every search URL starts with this value, while splash image paths from the results are
     * appended to baseUrl instead.
     */
    private String EventsUrl = baseUrl + "/api/events";
    private ListView listView;
    private ArrayAdapter<EventDTO> listAdapter;
    /**
     * Intent extra read in onCreate: 1 means distance, 2 event name, 3 venue and 4 event code.
     */
    public static final String EXTRA_ID_INDEX = "idIndex";
    private TextView loadingText;
    private String searchField;
    private int id_index;
    /**
     * Set to this activity in onCreate and handed to the results adapter, which uses it to inflate
     * rows.
     */
    private static Context context;
    private EventDTO[] savedEvents;
    private String searchTerm;
    Bitmap bitmap = null;
    EditText edittext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_activity_expotec_search_view);
        Constants.logClassName(this.getClass());
        context = this;
        // A missing extra gives 0, which matches no case below and leaves both searchField and the
        // label unset.
        id_index = getIntent().getIntExtra(EXTRA_ID_INDEX, 0);

        TextView tv = (TextView)findViewById(R.id.search_label);
        // Each case sets the heading text and the query parameter name that doEventSearch puts in
        // the URL.
        switch (id_index) {
            case 1:
                tv.setText("Events Near Me");
                searchField = "distance";
                break;
            case 2:
                tv.setText("Search by Event");
                searchField = "name";
                break;
            case 3:
                tv.setText("Search by Venue");
                searchField = "venue_name";
                break;
            case 4:
                tv.setText("Search by Event Code");
                searchField = "code";
                break;
            default:
                break;
        }
        edittext = (EditText) findViewById(R.id.search_text);
        edittext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edittext.setText(null);
        edittext.requestFocus();

        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action runs a query. Returning false for any other
                // action leaves that action to the widget's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

                    doEventSearch(edittext.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        // The distance search allows digits only, which matches what doEventSearch accepts as a
        // radius.
        if (id_index == 1) {
            edittext.setHint("Enter Distance in Miles");
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else {
            edittext.setHint("Search");
            edittext.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        loadingText = (TextView) findViewById(R.id.LoadingMsg);
        // The loading text and the list both stay hidden until a search starts. hideLoadingMsg
        // shows the list once results are bound.
        loadingText.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.search_listview);
        listView.setVisibility(View.GONE);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // save ID number of Event and start the event splash activity
                EventDTO item = (EventDTO)listView.getItemAtPosition(position);
                // The row's item is the EventDTO built from the search response, so its id is the
                // server's event id.
                String eventId = item.getId();
                Log.d(LOG_TAG, "line clicked... eventId = " + eventId);
                // save the id and name in a list
                saveEventList(eventId, item.getName());
                // launch an intent to view the splash screen
                Intent intent = new Intent(view.getContext(), ActivityEventSplash.class);
                // The splash activity receives the id under the key eventId.
                Bundle myData = new Bundle();
                myData.putString("eventId", eventId);
                intent.putExtras(myData);
                startActivity(intent);
            }
        });

        // read list of saved events and their ids from a file
        File file = getBaseContext().getFileStreamPath("saved_events_list");
        // The file holds an int count followed by that many id and name pairs written with
        // writeUTF, the same layout saveEventList writes.
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file.toString())) {
                ObjectInputStream ois = new ObjectInputStream(fis);
                int len = ois.readInt();
                // The array is one longer than the stored count, so the last slot is left empty
                // for saveEventList to fill.
                savedEvents = new EventDTO[len+1];
                for (int i = 0; i < len; i ++) {
                    savedEvents[i] = new EventDTO();
                    String id = ois.readUTF();
                    String name = ois.readUTF();
                    savedEvents[i].setId(id);
                    savedEvents[i].setName(name);
                }
                ois.close();
                fis.close();
            } catch (IOException i) {
                i.printStackTrace();
                Log.e(LOG_TAG, "FileInputStream failed");
                // An unreadable list starts afresh, as when there is no file.
                savedEvents = new EventDTO[1];
                savedEvents[0] = new EventDTO();
            }
        }
        else {
            Log.d(LOG_TAG, "file not found, so initing savedEvents to one element");
            savedEvents = new EventDTO[1];
            savedEvents[0] = new EventDTO();
        }

        ImageButton  back = (ImageButton)findViewById(R.id.ibBackButton);
        back.setOnTouchListener(new ButtonHighlightListener(back));

    }
    /**
     * Takes a View, as a click handler does, and closes this screen.
     */
    public void backButtonAction(View view) {
        finish();
    }
    /**
     * Called once results are bound. It swaps the loading text for the list.
     */
    private void hideLoadingMsg() {
        listView.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * Builds the query URL from searchField and the typed text, records searchTerm for the
     * no-results message, then shows the loading text and fetches in the background.
     */
    private void doEventSearch(String searchText) {
        String url;
        searchTerm = searchText;
        if (searchField.equals("distance")) {
            // getting the most recent Lat/Lng from SharedPreferences
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            double lat = sp.getFloat("LATITUDE", (float) 37.73);
            double lng = sp.getFloat("LONGITUDE", (float) -122.42);
            // Stored coordinates of 0 are treated as unset and replaced with the fixed fallback
            // values, so a 0 read from preferences never reaches the query.
            if (lat == 0) lat = 37.731395;
            if (lng == 0) lng = -122.424336;
            int radius = 500;
            // Only 1 to 9 digits count as a radius, which keeps the parse within int range. For
            // example "25" gives 25, while an empty box or "12a" keeps 500.
            if (searchText.matches("\\d{1,9}")) radius = Integer.parseInt(searchText);
            Log.d(LOG_TAG, "lat= " + lat + " , lng = " + lng);
            // For a distance search the typed miles replace the 500 mile default when given; the
            // shown radius in the no-results message is the one used.
            searchTerm = "" + radius;
            // For example, a radius of 25 adds lat, lng and radius=25 as three query parameters.
            url = EventsUrl + "?lat=" + lat + "&lng=" + lng + "&radius="+radius;
        }
        else {
            // Uri.encode escapes spaces and reserved characters, so a venue name with spaces stays
            // one parameter value.
            url = EventsUrl + "?" + searchField + "=" + Uri.encode(searchText);
        }
        loadingText.setVisibility(View.VISIBLE);
        // A new task is created for each search, because an AsyncTask instance can run only once.
        new ReadEventsJSONFeedTask().execute(url);
    }

    /**
     * Adds the tapped event to the saved list and rewrites the whole file. An id that is already
     * stored leaves both the array and the file unchanged.
     */
    private void saveEventList (String eventId, String eventName) {
        // first check if this id is already in file
        int len = savedEvents.length - 1;   // one empty element at end to be filled
        for (int i=0; i < len; i++) {   // all but last element
            // Only the filled slots are compared. The spare last slot is skipped because it holds
            // no id.
            if (savedEvents[i].getId().equals(eventId)) {
                Log.d(LOG_TAG, "id already in file");
                // id in list, so exit
                return;
            }
        }
        // The new event goes into the spare last slot, and the file is rewritten from the whole
        // array, e.g. 3 stored events plus this one writes a count of 4. The array then grows by
        // a new spare slot for the next event.
        savedEvents[len] = new EventDTO();
        savedEvents[len].setId(eventId);
        savedEvents[len].setName(eventName);
        savedEvents = Arrays.copyOf(savedEvents, savedEvents.length + 1);

        try {
            len++;
            // MODE_PRIVATE replaces any earlier contents, so the file always holds the full
            // current list rather than an appended entry.
            FileOutputStream fos = openFileOutput("saved_events_list", Context.MODE_PRIVATE);
            ObjectOutputStream os  = new ObjectOutputStream(fos);
            // The count comes first so that onCreate knows how many id and name pairs to read
            // back.
            os.writeInt(len);
            for (int i = 0; i < len; i++) {
                os.writeUTF(savedEvents[i].getId());
                os.writeUTF(savedEvents[i].getName());
            }
            os.close();
            fos.close();
        } catch (FileNotFoundException fnf) {
            Log.e(LOG_TAG, "file not found!!");
            fnf.printStackTrace();
        } catch (IOException i) {
            i.printStackTrace();
            Log.e(LOG_TAG, "FileInputStream failed");
        }
    }
    /**
     * Turns two yyyy-MM-dd strings into one display range. The start becomes month and day
     * followed by " - ", and the end becomes month, " - ", day, two spaces and year, so 05 Jan to
     * 07 Jan reads "Jan 05 - Jan - 07" then the year.
     */
    private static String getDateString (String startDate, String endDate) {
        Date sdate = null,edate = null;
        try {
            sdate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
            edate = new SimpleDateFormat("yyyy-MM-dd").parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dateFormat = "MMM dd - ";
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.US);
        String s1 = formatter.format(sdate);
        dateFormat = "MMM - dd  yyyy";
        formatter = new SimpleDateFormat(dateFormat, Locale.US);
        String s2 = formatter.format(edate);
        return s1 + s2;
    }

    /**
     * Runs a blocking HTTP GET and returns the whole body as one string. It returns null for any
     * status other than 200 or for any exception, which onPostExecute reports as a failed search.
     */
    private String readJSONFeed(String URL) {
        StringBuilder stringBuilder = new StringBuilder();
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(URL);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream));
                String line;
                // Lines are joined without separators. JSON does not need line breaks between its
                // tokens.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                inputStream.close();
            } else {
                Log.e(LOG_TAG, "Failed to download file");
                return null;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Can't find: " + URL);
            Log.e(LOG_TAG, e.getLocalizedMessage());
            return null;
        } finally {
            // The connection manager is shut down on every path, including the early null returns.
            httpClient.getConnectionManager().shutdown();
        }
        return stringBuilder.toString();
    }

    /**
     * Fetches the search URL off the UI thread, then builds the result list and binds it in
     * onPostExecute, which runs on the UI thread.
     */
    private class ReadEventsJSONFeedTask extends AsyncTask<String, Void, String> {
        /**
         * Each search uses a new task, so every result list starts empty.
         */
        ArrayList<EventDTO> eventList = new ArrayList<>();
        protected String doInBackground(String... urls) {
            return readJSONFeed(urls[0]);
        }

        protected void onPostExecute(String result) {
            // A null result means the request failed or returned a status other than 200; the
            // loading message is then hidden and an error shown.
            if (result == null) {
                Log.e(LOG_TAG, "JSON result is null");
                loadingText.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Search failed", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The server reports a page count, and "0" is taken to mean no matches. The
                // message then names the search type from id_index together with searchTerm.
                String numpages = jsonObject.getString("numpages");
                if (numpages.equals("0")) {
                    String msg = "";

                    if (id_index == 1) { // distance
                        msg = "No results found within " + searchTerm + " miles of your location";
                    }
                    if (id_index == 2) { // Event
                        msg = "No results found for Event " + searchTerm;
                    }
                    if (id_index == 3) { // Venue
                        msg = "No results found for Venue " + searchTerm;
                    }
                    if (id_index == 4) { // Code
                        msg = "No results found for Code " + searchTerm;
                    }
                    Toast.makeText(
                            getApplicationContext(),
                            msg,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The events field is read as a string and parsed again as an array.
                JSONArray eventItems = new JSONArray(jsonObject.getString("events"));

                String id, splash;
                int len = eventItems.length();

                for (int i = 0; i < len; i++) {
                    JSONObject eventObj = eventItems.getJSONObject(i);
                    EventDTO event = new EventDTO();
                    // getString throws when a key is missing. The catch below then logs the error,
                    // and no list is shown for that search.
                    id = eventObj.getString("id");
                    event.setId(id);
                    event.setName(eventObj.getString("name"));

                    event.setCode(eventObj.getString("code"));
                    event.setLogo(eventObj.getString("logo"));
                    splash = eventObj.getString("splash_screen");
                    event.setSplash_screen(splash);
                    event.setVenue_name(eventObj.getString("venue_name"));
                    String start_date = eventObj.getString("start_date");
                    String end_date = eventObj.getString("end_date");
                    event.setStart_date(start_date);
                    event.setEnd_date(end_date);

                    getDateString(start_date, end_date);
                    eventList.add(event);

                    // Only splash paths longer than 8 characters are fetched. Each image is saved
                    // as "splash" plus the event id.
                    if ((splash != null) && (splash.length() > 8)) {
                        String theUrl = baseUrl + splash;
                        String fname = "splash" + id;
                        downloadImage(theUrl, fname);
                    }
                }
                // A new adapter for each search replaces the rows of any earlier search.
                listAdapter = new ExpoEventsArrayAdapter(context, eventList);
                listView.setAdapter(listAdapter);

                hideLoadingMsg();
                runOnUiThread(new Runnable() {
                    public void run() {
                        listView.invalidate();
                    }
                });

            } catch (Exception e) {
                Log.e(LOG_TAG, e.getLocalizedMessage());
            }
        }
    }

    /**
     * Opens a GET connection that follows redirects and returns its stream only on HTTP 200. For
     * any other status the connection is closed, and for a bad URL or an I/O error the method
     * returns null after printing the exception.
     */
    private InputStream openHttpConnection(String urlStr) {
        InputStream in = null;
        int resCode = -1;
        try {
            URL url = new URL(urlStr);
            URLConnection urlConn = url.openConnection();

            // A non-HTTP scheme is turned into an IOException, which the catch below absorbs, so
            // null is returned.
            if (!(urlConn instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }
            HttpURLConnection httpConn = (HttpURLConnection) urlConn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            resCode = httpConn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
            } else {
                httpConn.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return in;
    }

    /**
     * Fetches urlStr and writes the decoded image as a PNG into the app's private file fname.
     * Failures are only logged.
     */
    private void downloadImage(final String urlStr, final String fname) {
        // Each image loads on its own thread because network access is not allowed on the UI
        // thread; each thread decodes into its own local bitmap.
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = openHttpConnection(urlStr);
                    bitmap = BitmapFactory.decodeStream(in);
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e1) {
                    Log.e(LOG_TAG, "Error loading bitmap! fname = "+fname);
                    e1.printStackTrace();
                }
                // Nothing is written when no image could be decoded, for example after a non-200
                // response.
                if (bitmap == null) {
                    Log.e(LOG_TAG, "bitmap is null! file = "+fname);
                }
                else {
                    try {
                        FileOutputStream fos = openFileOutput(fname, Context.MODE_PRIVATE);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }.start();
    }

    /**
     * Holds the three text views of a row so that a recycled row can be filled without looking
     * them up again.
     */
    private static class ExpoEventsViewHolder {
        private TextView nameView;
        private TextView venueView;
        private TextView datesView;
        public ExpoEventsViewHolder(TextView nameView, TextView venueView, TextView datesView) {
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
    /**
     * Fills each row with the event's name, venue and date range. getView is overridden, so the
     * three fields replace the single text that ArrayAdapter sets by default.
     */
    private static class ExpoEventsArrayAdapter extends ArrayAdapter<EventDTO> {
        private LayoutInflater inflater;
        public ExpoEventsArrayAdapter(Context context, List<EventDTO> theList) {
            // The layout and text view id passed here are the same ones getView inflates and
            // fills.
            super(context, R.layout.item_event_download,
                    R.id.rowNameView, theList);
            inflater = LayoutInflater.from(context);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView nameView, venueView, datesView;
            EventDTO event = getItem(position);
            // A new row is inflated only when there is no recycled view, and its holder is stored
            // in the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_event_download, null);
                nameView = (TextView) convertView.findViewById(R.id.rowNameView);
                venueView = (TextView) convertView.findViewById(R.id.rowVenueView);
                datesView = (TextView) convertView.findViewById(R.id.rowDatesView);

                ExpoEventsViewHolder viewHolder = new ExpoEventsViewHolder(nameView, venueView, datesView);
                convertView.setTag(viewHolder);
            } else {
                // A recycled row carries the holder set when it was first inflated.
                ExpoEventsViewHolder viewHolder =
                        (ExpoEventsViewHolder) convertView.getTag();
                nameView = viewHolder.getNameView();
                venueView = viewHolder.getVenueView();
                datesView = viewHolder.getDatesView();
            }
            nameView.setText(event.getName());
            venueView.setText(event.getVenue_name());
            // The dates are formatted by getDateString, the same helper the search task calls for
            // each event.
            datesView.setText(getDateString(event.getStart_date(), event.getEnd_date()));
            return convertView;
        }
    }
}
