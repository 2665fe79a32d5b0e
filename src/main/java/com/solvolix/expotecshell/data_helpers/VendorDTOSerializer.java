/*
 * Converts VendorDTOs, singly or as lists, to and from JSON through the project Json helper, for
 * the shared-preferences persistence of MyShowExhibitorsManager. Null input to any method is
 * logged as a warning and answered with null, so callers must check the result.
 */
package com.solvolix.expotecshell.data_helpers;

import android.util.Log;

import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.SerializerOneAndMany;
import com.solvolix.expotecshell.json.Json;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class VendorDTOSerializer implements SerializerOneAndMany<VendorDTO> {

    private static final String LOG_TAG = "VendorDTOSerializer";

    @Override
    public String serialize(VendorDTO dto) {
        String serializedDto = null;
        if(dto != null){
            serializedDto = Json.serialize(VendorDTO.class, dto);
        }
        else {
            Log.w(LOG_TAG, "WARNING: trying to serialize VendorDTO that is NULL");
        }

        return serializedDto;
    }

    @Override
    public String serializeList(List<VendorDTO> dtoList) {
        String serializedDtoList = null;

        // Only null is rejected; an empty list still goes to Json.serializeList.
        if(dtoList != null){
            serializedDtoList = Json.serializeList(dtoList);
        }
        else {
            Log.w(LOG_TAG, "WARNING: trying to serialize LIST OF VendorDTO that is NULL");
        }

        return serializedDtoList;
    }

    @Override
    public VendorDTO deserialize(String json) {
        // A null json string leaves this null, and only a warning marks the case.
        VendorDTO dto = null;

        if(json != null){
            dto = Json.unSerialize(VendorDTO.class, json);
        }
        else {
            Log.w(LOG_TAG, "WARNING: trying to unserialize JSON STRING FOR VendorDTO that is NULL");
        }

        return dto;
    }

    @Override
    public List<VendorDTO> deserializeList(String jsonList) {
        List<VendorDTO> dtoList = null;

        if(jsonList != null){
            // The TypeToken captures ArrayList<VendorDTO> at runtime, which a plain class literal
            // cannot express after erasure; the element class is passed alongside it.
            dtoList = Json.unSerializeList(VendorDTO.class, jsonList, new TypeToken<ArrayList<VendorDTO>>(){}.getType());
        }
        else {
            Log.w(LOG_TAG, "WARNING: trying to unserialize JSON STRING FOR LIST OF VendorDTO that is NULL");
        }

        return dtoList;
    }

}
