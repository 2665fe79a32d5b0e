package com.solvolix.expotecshell.data_helpers.manager_framework.interfaces;

/**
 * These functions should be implemented on the high level,
 * how the class actually serializes requires the class type,
 * something not known at this level
 */
public interface SerializerSingleItem<T> {

    /**
     * Single-item form; the type-specific work is left to the implementer.
     */
    T deserializeItem(String serializedJSONItemString);

    String serializeItem(T object);
}
