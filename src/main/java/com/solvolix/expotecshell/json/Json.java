/*
 * Static JSON helpers that convert objects and lists to and from JSON strings through one shared
 * Gson, plus org.json parsers that log bad input instead of throwing. The Gson instance is built
 * lazily and reads and writes Joda DateTime through a registered adapter.
 */
package com.solvolix.expotecshell.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json {

    private static Gson gson;
    private static final String LOG_TAG = "Json";

    /**
     * Builds Gson on the first call and returns that same instance afterwards, so every helper
     * uses identical settings.
     */
    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();

            // Joda DateTime values go through DateTimeSerializer rather than Gson's default
            // reflection.
            builder.registerTypeAdapter(DateTime.class, new DateTimeSerializer());

            gson = builder.create();
        }
        return gson;
    }

    public static <T> String serialize(
            Class<T> cls,
            T obj) {
        return getGson().toJson(obj, cls);
    }


    /**
     * Use for type erasure case
     *
     * @param type
     * @param obj
     * @return
     */
    public static <T> String serialize(
            Type type,
            T obj) {
        // A Type such as a TypeToken's getType() keeps generic arguments that a Class object
        // loses.
        return getGson().toJson(obj, type);
    }

    public static <T> T unSerialize(
            Class<T> cls,
            String json) {
        T obj = getGson().fromJson(json, cls);
        return obj;
    }

    public static <T> T unSerialize(
            TypeToken<T> clsType,
            String json) {
        T obj = getGson().fromJson(json, clsType.getType());
        return obj;
    }

    public static <T> String serializeList(List<T> list) {
        return getGson().toJson(list);
    }

    public static <T> List<T> unSerializeList(
            Class<T> cls,
            String json,
            Type type) {
        // The element type comes only from type, for example new
        // TypeToken<List<Foo>>(){}.getType().
        List<T> list = getGson().fromJson(json, type);
        return list;
    }

    public static <T> List<T> unSerializeList(
            TypeToken<T> clsType,
            String json) {
        List<T> list = getGson().fromJson(json, clsType.getType());
        return list;
    }

    /**
     * When parsing fails this logs and returns an empty JSONObject, so callers cannot tell bad
     * text from an empty object.
     */
    public static JSONObject jsonify(String jSONString) {
        JSONObject jObj = new JSONObject();
        try {
            jObj = new JSONObject(jSONString);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "jsonify failed attempting to create new JSON OBJECT with STRING: " + (jSONString == null ? "null" : jSONString));
            e.printStackTrace();
        }

        return jObj;
    }

    /**
     * Same fallback as jsonify: a parse failure is logged and an empty JSONArray returned.
     */
    public static JSONArray jsonArrayify(String jSONString) {
        JSONArray jArray = new JSONArray();
        try {
            jArray = new JSONArray(jSONString);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "jsonArrayify failed attempting to create new JSON ARRAY with STRING: " + (jSONString == null ? "null" : jSONString));
            e.printStackTrace();
        }

        return jArray;
    }
}
