/*
 * In-memory store contract: add, delete, clear, bulk-add from an iterator, and iterate over held
 * entities.
 */
package com.solvolix.expotecshell.data_helpers.manager_framework.interfaces;

import java.util.Iterator;

public interface EntityDataInMemoryManager<T> {

    void add(T entity);

    void delete(T entity);

    void clear();

    void addAggregate(Iterator<T> entityIterator);

    Iterator<T> createIterator();
}
