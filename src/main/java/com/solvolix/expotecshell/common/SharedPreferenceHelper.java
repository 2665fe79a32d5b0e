package com.solvolix.expotecshell.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvolix.expotecshell.ApplicationExpotec;
import com.solvolix.expotecshell.json.Json;

/**
 * Keeps saved events, notes and manager data as JSON strings in one SharedPreferences file
 * (CommonLogic.TAG_PREFS), apart from the default preferences the screens use.
 */
public class SharedPreferenceHelper {

    private final SharedPreferences prefs;

    private SharedPreferenceHelper(Context context) {
        // Every helper opens the same private file by name, and the system keeps one instance per
        // name.
        prefs = context.getSharedPreferences(CommonLogic.TAG_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A null context falls back to the application context, which some callers rely on.
     */
    public static SharedPreferenceHelper getInstance(Context context) {
        if (context == null) {
            context = ApplicationExpotec.getAppContext();
        }
        // Returns a new helper on every call; nothing is cached.
        return new SharedPreferenceHelper(context);
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public <T> T getClass(String key, Class<T> cls) {
        String json = getJsonObject(key);
        if (json == null) {
            return null;
        }
        return Json.unSerialize(cls, json);
    }

    public <T> void saveClass(String key, Class<T> cls, T value) {
        // Overwrites any value already stored under the key.
        saveJsonObject(Json.serialize(cls, value), key);
    }

    /**
     * The value comes first and the key second.
     */
    public void saveJsonObject(String json, String key) {
        // commit writes synchronously and blocks the calling thread; its boolean result is
        // ignored.
        prefs.edit().putString(key, json).commit();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public String getJsonObject(String key) {
        return prefs.getString(key, null);
    }
}
