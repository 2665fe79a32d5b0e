package com.solvolix.expotecshell.json;

/**
 * Thrown when text is not the JSON that was asked for, or is null.
 */
public class JSONException extends Exception {

    private static final long serialVersionUID = 1L;

    public JSONException(String message) {
        super(message);
    }

    /**
     * Carries a failure of Android's org.json, which does the parsing.
     */
    public JSONException(Throwable cause) {
        // Reuses the cause's message, so the text reads as org.json's own.
        super(cause.getMessage(), cause);
    }
}
