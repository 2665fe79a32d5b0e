/*
 * Implements the persistence contract with a stored unique name, a save that writes nothing and a
 * load that returns null, which the map-backed memory manager treats as no data.
 */
package com.solvolix.expotecshell.data_helpers.manager_framework;

import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.EntityDataPersistenceManager;

import java.util.Iterator;

public class SharedPrefEntityDataObjectPersistenceManager<T>  implements EntityDataPersistenceManager<T> {

    String uniqueName = null;

    public SharedPrefEntityDataObjectPersistenceManager(String uniqueName)
    {
        this.uniqueName = uniqueName;
    }


    @Override
    public void saveFromMemory(Iterator<T> memoryDataIterator) {
    }


    @Override
    public Iterator<T> loadToMemory() {

        return null;
    }
}
