/*
 * Converts objects of one generic type to JSON strings and back, for single items and for lists,
 * by handing the work to the project's Json helper. The constructor keeps the runtime type twice:
 * as a raw Type, used by serialize, and as a Gson TypeToken, used by deserialize and
 * deserializeList. Each conversion method returns null and logs a warning naming the type when its
 * input is null. serializeItem and deserializeItem forward to serialize and deserialize, so one
 * instance can serve as either serializer interface.
 */
package com.solvolix.expotecshell.data_helpers.manager_framework;

import android.util.Log;

import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.SerializerOneAndMany;
import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.SerializerSingleItem;
import com.solvolix.expotecshell.json.Json;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DTOJsonSerializer<T> implements SerializerOneAndMany<T>, SerializerSingleItem<T>
{
    private static final String LOG_TAG = "DTOJsonSerializer";

    public DTOJsonSerializer(Type dtoType)
    {
        this.dtoType = dtoType;
        // Unchecked cast: nothing here checks that dtoType matches T, so callers must pass the
        // Type that stands for T.
        dtoTypeToken = (TypeToken<T>) TypeToken.get(dtoType);
    }

    private TypeToken<T> dtoTypeToken;

    private Type dtoType = null;


    public String serialize(T dto)
    {
        String serializedString = null;

        boolean validDto = dto != null;

        if (validDto)
        {
            serializedString = Json.serialize(dtoType, dto);
        }
        else
        {
            Log.w(LOG_TAG, "WARNING: trying to serialize " + getDtoName() + " that is NULL");
        }

        return serializedString;
    }


    public T deserialize(String serializedString)
    {
        T dto = null;

        boolean validSerializedString = serializedString != null;

        if (validSerializedString)
        {
            dto = Json.unSerialize(dtoTypeToken, serializedString);
        }
        else
        {
            Log.w(LOG_TAG, "WARNING: trying to unserialize JSON STRING FOR " + getDtoName() + " that is NULL");
        }

        return dto;
    }


    public String serializeList(List<T> dtoList)
    {
        String serialized =null;

        boolean validArg = dtoList != null;

        if (validArg)
        {
            serialized = Json.serializeList(dtoList);
        }
        else
        {
            Log.w(LOG_TAG, "WARNING: trying to serialize LIST OF " + getDtoName() + " that is NULL");
        }

        return serialized;
    }


    public List<T> deserializeList(String serializedListString)
    {
        List<T> dtoList = null;

        boolean validArg = serializedListString != null;

        if (validArg){
            // Two type hints are passed: the raw class from the token, and a Type for List of
            // dtoType built by TypeToken.getParameterized. The second keeps generic arguments that
            // the raw class drops; for example, if dtoType is Pair<String,Integer>, the raw class
            // is just Pair, while the built type is List<Pair<String,Integer>>.
            dtoList = Json.unSerializeList((Class<T>) dtoTypeToken.getRawType(), serializedListString, TypeToken.getParameterized(List.class, dtoType).getType());
        }
        else
        {
            Log.w(LOG_TAG, "WARNING: trying to unserialize JSON STRING FOR LIST OF " + getDtoName() + " that is NULL");
        }

        return dtoList;
    }



    public String getDtoName()
    {
        // Simple name of the raw class, used in the warning messages above; for a parameterized
        // dtoType the type arguments are left out.
        return dtoTypeToken.getRawType().getSimpleName();
    }


    @Override
    public String serializeItem(T item) {
        return serialize(item);
    }


    @Override
    public T deserializeItem(String serializedString) {
        return deserialize(serializedString);
    }
}
