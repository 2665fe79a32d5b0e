package com.solvolix.expotecshell.json;

/**
 * A JSON object; parsing and output are done by the org.json that Android provides, which this
 * class wraps.
 */
public class JSONObject {

    /**
     * Package-private so JSONArray can wrap nested objects without reparsing.
     */
    final org.json.JSONObject json;

    public JSONObject() {
        json = new org.json.JSONObject();
    }

    /**
     * Throws JSONException when the text is null or is not a JSON object, a JSON array included.
     */
    public JSONObject(String source) throws JSONException {
        if (source == null) {
            throw new JSONException("JSON text is null");
        }
        try {
            json = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    /**
     * The value as a string; "" when the name is missing.
     */
    public String optString(String name) {
        // Numbers and booleans come back as text, e.g. 12 as "12".
        return json.optString(name);
    }

    /**
     * Null when the name is missing or its value is not an array.
     */
    public JSONArray optJSONArray(String name) {
        org.json.JSONArray array = json.optJSONArray(name);
        return (array != null) ? new JSONArray(array) : null;
    }

    public JSONObject put(String name, JSONArray value) throws JSONException {
        try {
            // A null value throws NullPointerException here. The array is stored by reference, so
            // later changes to it show in this object.
            json.put(name, value.array);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
        return this;
    }

    /**
     * The object as compact JSON text.
     */
    @Override
    public String toString() {
        return json.toString();
    }
}
