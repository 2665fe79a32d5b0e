/*
 * Persists categories inside the event object that EventHelper returns for one event id, where
 * they are kept as a map from id to category. Saving drains the iterator, rebuilds that map and
 * sets it on the event if the event exists. Loading returns an iterator over the map's values, or
 * null when the event is missing or its map is null or empty.
 */
package com.solvolix.expotecshell.data_helpers.manager_framework;

import com.solvolix.expotecshell.DTO.CategoryDTO;
import com.solvolix.expotecshell.DTO.EventDTO;
import com.solvolix.expotecshell.data_helpers.EventHelper;
import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.EntityDataPersistenceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.IteratorUtils;

public class EventDtoCategoriesPersistenceManager implements EntityDataPersistenceManager<CategoryDTO>
{

    private String eventId = null;


    public EventDtoCategoriesPersistenceManager(String eventId)
    {

        this.eventId = eventId;
    }


    @Override
    public void saveFromMemory(Iterator<CategoryDTO> memoryDataIterator) {

        List<CategoryDTO> categoryListFromMemory = IteratorUtils.toList(memoryDataIterator);

        Map<String, CategoryDTO> categoriesMapFromMemory = listToIdMap(categoryListFromMemory);

        EventDTO eventDto = EventHelper.newInstance().getEventById(eventId);

        boolean validEventDto = eventDto != null;

        if (validEventDto){

            // The rebuilt map replaces the event's categories as a whole, so categories deleted
            // from memory also disappear from the event object.
            eventDto.setCategories(categoriesMapFromMemory);
        }

    }


    @Override
    public Iterator<CategoryDTO> loadToMemory() {

        EventDTO eventDto = EventHelper.newInstance().getEventById(eventId);


        Map<String, CategoryDTO> categoriesMapFromEventDto = new HashMap<>();

        boolean validEventDto = eventDto != null;

        if (validEventDto){

            categoriesMapFromEventDto = eventDto.getCategories();

        }

        Iterator<CategoryDTO> ret = null;

        boolean hasData = categoriesMapFromEventDto != null && !categoriesMapFromEventDto.isEmpty();

        if ( hasData ){

            ret = categoriesMapFromEventDto.values().iterator();

        }


        return ret;
    }


    /**
     * Items that are null or have a null id are dropped. When ids repeat, the later item in list
     * order wins; for example, two items with id "7" leave only the second one.
     */
    private Map<String, CategoryDTO> listToIdMap(List<CategoryDTO> categoriesList)
    {
        Map<String, CategoryDTO> categoriesMap = new HashMap<>();

        for (CategoryDTO item : categoriesList)
        {
            boolean validDto = item != null && item.getId() != null;

            if (validDto)
            {
                categoriesMap.put(item.getId(), item);
            }
        }

        return categoriesMap;
    }

}
