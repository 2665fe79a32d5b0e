package com.solvolix.expotecshell.data_helpers.manager_framework.interfaces;

import java.util.List;

/**
 * These functions should be implemented on the high level,
 * how the class actually serializes requires the class type,
 * something not known at this level
 */
public interface SerializerOneAndMany<T> {

    /**
     * Turns a whole list into one JSON string; deserializeList reverses it.
     */
    String serializeList(java.util.List<T> entityList);

    List<T> deserializeList(String serializedListJSONString);

    String serialize(T object);

    T deserialize(String serializedObjectJSONString);
}
