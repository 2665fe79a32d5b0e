package com.solvolix.expotecshell.common;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Plain HTTP GETs over HttpURLConnection. Failures are logged and returned as null.
 */
public class WebService {

    private static final String LOG_TAG = "WebService";

    /**
     * Blocking GET, so it must not run on the UI thread. Parameters go on the query string and
     * headers on the request, each only when given. Returns the body, left open for the caller to
     * read, or null on any failure, including an error status.
     */
    public static InputStream getHTTPRequest(String url, ArrayList<NameValuePair> parameters, ArrayList<NameValuePair> headers) {
        try {
            if (parameters != null) {
                // Joins with "&" when the URL already has a query. Values are form-encoded as
                // UTF-8, e.g. a=1 and b=x y give "?a=1&b=x+y".
                url = url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(parameters, "UTF-8");
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (NameValuePair header : headers) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
            }

            // getInputStream throws for an error status, which lands in the catch below.
            return connection.getInputStream();
        } catch (Exception e) {
            // The logged URL includes any query string appended above.
            Log.e(LOG_TAG, "GET failed: url = " + url, e);
            return null;
        }
    }
}
