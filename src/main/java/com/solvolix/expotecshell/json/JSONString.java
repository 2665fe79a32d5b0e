package com.solvolix.expotecshell.json;

/**
 * The JSONString interface allows a toJSONString() method
 * so that a class can produce its own JSON serialization.
 *
 *
 * The toJSONString method will be used by JSONWriter.value to 
 * produce the text of the JSONObject or JSONArray.
 *
 * It must return a syntactically correct JSON text.
 */
public interface JSONString {

	/**
	 * @return The JSONString is a a correctly formatted JSON string,
	 * using this method requires that the JSONString implmenter have
	 * implicit knowledge of the serialization format in order to produce
	 * a JSON output String.
	 */
	public String toJSONString();
}
