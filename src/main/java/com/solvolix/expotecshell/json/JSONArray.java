package com.solvolix.expotecshell.json;

/**
 * A JSON array; parsing and output are done by the org.json that Android provides, which this
 * class wraps.
 */
public class JSONArray {

    /**
     * Package-private so JSONObject.put can store the wrapped array directly.
     */
    final org.json.JSONArray array;

    /**
     * Throws JSONException when the text is null or is not a JSON array.
     */
    public JSONArray(String source) throws JSONException {
        if (source == null) {
            throw new JSONException("JSON text is null");
        }
        try {
            array = new org.json.JSONArray(source);
        } catch (org.json.JSONException e) {
            // The org.json failure is kept as the cause.
            throw new JSONException(e);
        }
    }

    /**
     * Wraps the array without copying it, so a change made through either one shows in both.
     */
    JSONArray(org.json.JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    /**
     * Null when the index is out of range or the element is not an object.
     */
    public JSONObject optJSONObject(int index) {
        org.json.JSONObject object = array.optJSONObject(index);
        return (object != null) ? new JSONObject(object) : null;
    }

    /**
     * The array as compact JSON text.
     */
    @Override
    public String toString() {
        return array.toString();
    }
}
