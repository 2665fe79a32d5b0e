package com.solvolix.expotecshell.data_helpers.manager_framework.interfaces;

import java.util.Iterator;

/**
 * Keyed store of IDable entities held in memory; getId is the key, so two entities with the same
 * id replace each other.
 */
public interface EntityDataByIdAccessor<T extends IDable> {

    /**
     * Saves or overwrites the specified entity.
     * NOTE: This function does not save the info in the entity to persistent storage
     * @param entity
     */
    void save(T entity);

    /**
     * Saves every entity the iterator yields, by the same rules as save.
     */
    void saveAggregate(Iterator<T> iterator);

    boolean containsById(String id);

    /**
     * This function is synchronyous, however the results data is not guaranteed to still be valid.
     * This call should always be followed by a check to make sure the result is valid.
     * Don't do this:
     * if(this.containsById(id))
     *    this.getById(id).doSomethingInteresting();
     * NOT GUARANTEED!!!
     *
     * Instead something should use the following:
     *  T e = this.getById(id);
     *  if(e != null) {
     *      e.doSomethingInteresting();
     *  }
     *
     * @param id - entity ID
     * @return the requested entity
     */
    T getById(String id);

    void deleteById(String id);

    void clear();

    Iterator<T> createIterator();
}
