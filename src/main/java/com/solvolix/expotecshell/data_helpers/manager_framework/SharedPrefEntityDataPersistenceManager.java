/*
 * Stores a collection of entities in shared preferences as one JSON string under a unique name,
 * and reads it back. Saving turns each item into a JSON string with the supplied serializer,
 * collects those strings in an array wrapped as {"DATA": [...]}, and writes the whole object
 * through SharedPreferenceHelper. Loading reverses these steps and returns an iterator over the
 * deserialized items, or null if any step fails.
 */
package com.solvolix.expotecshell.data_helpers.manager_framework;

import android.util.Log;

import com.solvolix.expotecshell.common.SharedPreferenceHelper;
import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.EntityDataPersistenceManager;
import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.SerializerOneAndMany;
import com.solvolix.expotecshell.json.Json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefEntityDataPersistenceManager<T> implements EntityDataPersistenceManager<T>
{
    private static final String LOG_TAG = "SharedPrefEntityDataPersistenceManager";

    private static final String DATA_WRAPPER_KEY = "DATA";


    protected SerializerOneAndMany<T> serializer = null;

    protected String uniqueName = null;


    public SharedPrefEntityDataPersistenceManager(String uniqueName, SerializerOneAndMany<T> serializer)
    {
        this.serializer = serializer;

        this.uniqueName = uniqueName;
    }


    public String getUniqueName()
    {
        // A null name becomes the empty string, so save and load still use the same key.
        String name = this.uniqueName != null ? this.uniqueName : "";

        return name;
    }


    @Override
    public void saveFromMemory(Iterator<T> memoryDataIterator)
    {
        Log.i(LOG_TAG, "BEGIN: shared pref mgr saveFromMemory ---");

        JSONObject sharedPrefJsonObject = new JSONObject();

        JSONArray dataJsonArray = new JSONArray();

        while (memoryDataIterator.hasNext())
        {
            T currentDataItem = memoryDataIterator.next();

            String currentDataItemString = serializer.serialize(currentDataItem);

            // Each element is stored as a JSON string, not as a nested object, so the saved text
            // double-encodes items, for example {"DATA":["{\"id\":\"1\"}"]}.
            dataJsonArray.put(currentDataItemString);
        }

        try
        {
            // If this throws, the object stays empty and "{}" is saved; loading "{}" finds no DATA
            // array and returns null.
            sharedPrefJsonObject.put(DATA_WRAPPER_KEY, dataJsonArray);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        String sharedPrefJsonString = sharedPrefJsonObject.toString();

        String uniqueName = getUniqueName();

        SharedPreferenceHelper.getInstance(null).saveJsonObject(sharedPrefJsonString, uniqueName);

        Log.i(LOG_TAG, "END: shared pref mgr saveFromMemory ---");

    }


    @Override
    public Iterator<T> loadToMemory()
    {
        Log.i(LOG_TAG, "BEGIN: shared pref mgr loadToMemory ---");

        String uniqueName = getUniqueName();
        String sharedPrefJsonString = SharedPreferenceHelper.getInstance(null).getJsonObject(uniqueName);

        try
        {
            // Any failure from here on is caught below and makes the whole load return null
            // instead of a partial list. This includes a missing DATA array, where optJSONArray
            // gives null and length() then throws, and a non-string element, which fails the cast.
            JSONObject sharedPrefJsonObject = Json.jsonify(sharedPrefJsonString);

            JSONArray dataJsonArray = sharedPrefJsonObject.optJSONArray(DATA_WRAPPER_KEY);

            List<T> dataList = new ArrayList<>();

            for (int i = 0; i < dataJsonArray.length(); i++)
            {
                String dataItemString = (String) dataJsonArray.get(i);

                // A null from the serializer is added unchanged, so the list can hold nulls; the
                // map-backed memory manager skips them on add.
                T dataItem = serializer.deserialize(dataItemString);

                dataList.add(dataItem);
            }

            Log.i(LOG_TAG, "END: shared pref mgr loadToMemory (success) ---");

            return dataList.iterator();

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.i(LOG_TAG, "END: shared pref mgr loadToMemory (fail) ---");

        // Null signals failure; EntityDataByIdManager.loadToMemory clears memory before loading,
        // so memory is then left empty.
        return null;
    }

}
