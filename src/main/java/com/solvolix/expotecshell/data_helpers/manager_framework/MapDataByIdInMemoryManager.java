/*
 * Keeps entities in memory in a HashMap keyed by their exact id, so adding an item with an id
 * already present replaces the earlier item. Iteration walks the map's values in no fixed order.
 */
package com.solvolix.expotecshell.data_helpers.manager_framework;

import android.util.Log;

import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.EntityDataInMemoryManager;
import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.IDable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapDataByIdInMemoryManager<T extends IDable> implements EntityDataInMemoryManager<T> {
    private static final String LOG_TAG = "MapDataByIdInMemoryManager";

    private Map<String, T> dataMapById = null;

    public MapDataByIdInMemoryManager()
    {
        super();

        dataMapById = new HashMap<String, T>();
    }

    @Override
    public void add(T obj)
    {
        Log.i(LOG_TAG, "BEGIN: add ---");

        if (dataMapById != null && obj != null)
        {
            // HashMap accepts a null key, so at most one item with a null id is kept.
            dataMapById.put(obj.getId(), obj);
        }

        Log.i(LOG_TAG, "END: add ---");
    }


    @Override
    public void addAggregate(Iterator<T> list)
    {

        if (list != null)
        {
            while ( list.hasNext() )
            {

                T currItem;
                // Each item is added inside its own try. An exception from next() or add, such as
                // a ClassCastException when the iterator yields an object that is not IDable, is
                // logged, and the loop goes on to the next item.
                try {
                    currItem = list.next();
                    add( currItem );

                } catch (Exception e) {

                    e.printStackTrace();

                    Log.w(LOG_TAG, "WARNING: trying to add object. expected idable but got something else");
                }
            }
        }
    }


    @Override
    public void delete(T obj)
    {
        // obj must not be null, because getId is called before any check.
        String id = obj.getId();

        if (dataMapById != null) {

            dataMapById.remove(id);
        }
    }


    @Override
    public void clear() {

        if (dataMapById != null) {
            dataMapById.clear();
        }
    }

    @Override
    public Iterator<T> createIterator()
    {
        // The iterator is a live view of the map, so changing the map while iterating, for example
        // calling add inside the loop, can make it throw ConcurrentModificationException.
        return dataMapById.values().iterator();
    }

}
