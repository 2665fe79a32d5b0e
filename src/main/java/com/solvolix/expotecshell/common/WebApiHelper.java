package com.solvolix.expotecshell.common;

import android.content.Context;

import com.solvolix.expotecshell.ApplicationExpotec;
import com.solvolix.expotecshell.R;

/**
 * Holds the web API addresses, read from the string resources base_url and base_event_url, and
 * fetches the event list.
 */
public class WebApiHelper {

    /** Server root with no trailing slash; callers append paths that start with "/". */
    public static String BASE_URL;

    /** Event resource root ending in "/"; callers append an event id. */
    public static String BASE_EVENT_URL;

    /**
     * Must run after ApplicationExpotec has stored its context.
     */
    public static void init() {
        Context context = ApplicationExpotec.getAppContext();
        // Overwrites any address already set, including one a test has pointed at its own server.
        BASE_URL = context.getString(R.string.base_url);
        BASE_EVENT_URL = context.getString(R.string.base_event_url);
    }

    /**
     * Fetches the event list off the UI thread; the listener gets the reply, or null on failure.
     */
    public void getEventResponse(AsyncWebExecutor.OnCompletionListener listener) {
        // Reads BASE_URL at call time, so init must run first; otherwise the URL starts with
        // "null".
        String url = BASE_URL + "/api/events";
        new AsyncWebExecutor(listener, url, null, null).execute();
    }
}
