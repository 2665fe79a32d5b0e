/*
 * Moves entities between memory and storage, both directions passing data as iterators.
 */
package com.solvolix.expotecshell.data_helpers.manager_framework.interfaces;

import java.util.Iterator;

public interface EntityDataPersistenceManager<T> {

    void saveFromMemory(Iterator<T> iterator);

    Iterator<T> loadToMemory();
}
