/*
 * Converts ScheduleEventDTOs, singly or as lists, to and from JSON through the project Json
 * helper, for the shared-preferences persistence of MyShowScheduleManager. Each method handles
 * null input the same way: it logs a warning and returns null instead of throwing.
 */
package com.solvolix.expotecshell.data_helpers;

import android.util.Log;

import com.solvolix.expotecshell.DTO.ScheduleEventDTO;
import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.SerializerOneAndMany;
import com.solvolix.expotecshell.json.Json;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ScheduleEventDTOSerializer implements SerializerOneAndMany<ScheduleEventDTO>{

    private static final String LOG_TAG = "ScheduleEventDTOSerializer";

    @Override
    public String serialize(ScheduleEventDTO dto) {
        // Stays null when dto is null, so the caller receives null rather than an exception.
        String serializedDto = null;
        if(dto != null){
            serializedDto = Json.serialize(ScheduleEventDTO.class, dto);
        }
        else {
            Log.w(LOG_TAG, "WARNING: trying to serialize ScheduleEventDTO that is NULL");
        }

        return serializedDto;
    }

    @Override
    public String serializeList(List<ScheduleEventDTO> dtoList) {
        String serializedDtoList = null;

        // Only null is rejected; an empty list is still passed on to Json.serializeList.
        if(dtoList != null){
            serializedDtoList = Json.serializeList(dtoList);
        }
        else {
            Log.w(LOG_TAG, "WARNING: trying to serialize LIST OF ScheduleEventDTO that is NULL");
        }

        return serializedDtoList;
    }

    @Override
    public ScheduleEventDTO deserialize(String json) {
        ScheduleEventDTO dto = null;

        if(json != null){
            dto = Json.unSerialize(ScheduleEventDTO.class, json);
        }
        else {
            Log.w(LOG_TAG, "WARNING: trying to unserialize JSON STRING FOR ScheduleEventDTO that is NULL");
        }

        return dto;
    }

    @Override
    public List<ScheduleEventDTO> deserializeList(String jsonList) {
        List<ScheduleEventDTO> dtoList = null;

        if(jsonList != null){
            // The anonymous TypeToken subclass keeps the full ArrayList<ScheduleEventDTO> type,
            // which erasure would otherwise lose, so the list elements can be built as
            // ScheduleEventDTO objects. The element class is passed alongside it.
            dtoList = Json.unSerializeList(ScheduleEventDTO.class, jsonList, new TypeToken<ArrayList<ScheduleEventDTO>>(){}.getType());
        }
        else {
            Log.w(LOG_TAG, "WARNING: trying to unserialize JSON STRING FOR LIST OF ScheduleEventDTO that is NULL");
        }

        return dtoList;
    }
}
