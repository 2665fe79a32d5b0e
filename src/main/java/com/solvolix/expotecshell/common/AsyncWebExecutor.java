/*
 * Fetches a URL off the UI thread and hands the response to a listener as a parsed JSON object.
 * doInBackground sends the request through WebService.getHTTPRequest with the stored parameters
 * and headers and reads the whole body into a string. onPostExecute then runs on the UI thread,
 * parses that string and calls the listener with the result, passing null instead when parsing
 * throws a JSONException.
 */
package com.solvolix.expotecshell.common;

import android.os.AsyncTask;
import android.util.Log;

import com.solvolix.expotecshell.json.JSONException;
import com.solvolix.expotecshell.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;

public class AsyncWebExecutor extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.String> {
	
	
	public interface OnCompletionListener {
		public void onCompletion(JSONObject json);
	}

	OnCompletionListener listener;
	
	ArrayList<NameValuePair> headers;
	
	ArrayList<NameValuePair> parameters;
	
	String url;
	
	public AsyncWebExecutor(	OnCompletionListener listener, 
								String url,
								ArrayList<NameValuePair> parameters,
								ArrayList<NameValuePair> headers) {
		this.listener = listener;
		this.url = url;
		this.parameters = parameters;
		this.headers = headers;
	}
	
    @Override
    protected String doInBackground(Void... params) {
    	String output;
        InputStream inputstream;
        
        inputstream = WebService.getHTTPRequest(url, parameters, headers);
        
        try {
        	// Any exception while reading gives a null result instead of escaping the task; the
        	// finally block closes the stream in every case.
        	output = IOUtils.toString(inputstream);
        } catch (Exception e) {
        	Log.wtf("WebService", "IOUtils Error: url = " + this.url, e);
        	output = null;
        } finally {
        	IOUtils.closeQuietly(inputstream);
        }
        
        return output;
    }

    @Override
    protected void onPostExecute(String result) {
    	JSONObject json;
        super.onPostExecute(result);
        
        try {
        	json = new JSONObject(result);
        	listener.onCompletion(json);
        } catch(JSONException e) {
        	if (result != null) {
        		Log.wtf("WebService", "Json Error: " + result, e);
        	} else {
        		Log.wtf("WebService", "Json Error: result is NULL", e);
        	}
        	
        	// The error is logged, with the raw response when there is one, and the listener is
        	// still called, with null, so callers must handle a null object.
        	listener.onCompletion(null);
        }
    }
}
