package com.solvolix.expotecshell.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

/**
 * Gson adapter that writes a Joda DateTime as an ISO 8601 string, such as
 * "2015-03-01T09:30:00.000-05:00", and reads it back with its offset.
 */
public class DateTimeSerializer implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        // The instant survives a round trip, but a named zone comes back as its fixed offset.
        return new JsonPrimitive(src.toString());
    }

    /**
     * A string that is not ISO 8601 throws IllegalArgumentException.
     */
    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return DateTime.parse(json.getAsString());
    }
}
