/*
 * Persists banner ads inside the whole-event object that EventHelper returns for one event id,
 * rather than in a separate store. Saving drains the iterator into a list and sets it as the
 * event's ads if the event is found. Loading returns an iterator over the event's ads, or null
 * when the event is missing or has no ads.
 */
package com.solvolix.expotecshell.data_helpers.manager_framework;

import com.solvolix.expotecshell.DTO.AdDTO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.data_helpers.EventHelper;
import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.EntityDataPersistenceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.IteratorUtils;

public class EventDtoBannerAdsPersistenceManager implements EntityDataPersistenceManager<AdDTO> {


    private String eventId = null;


    public EventDtoBannerAdsPersistenceManager(String eventId)
    {

        this.eventId = eventId;
    }


    @Override
    public void saveFromMemory(Iterator<AdDTO> memoryDataIterator) {

        List<AdDTO> adListFromMemory = IteratorUtils.toList(memoryDataIterator);

        WholeEventPOJO wholeEventPOJO = EventHelper.newInstance().getWholeEventById(eventId);

        boolean validWholeDto = wholeEventPOJO != null;

        if (validWholeDto){

            // This method updates only the in-memory event object and writes nothing else.
            wholeEventPOJO.setAds(adListFromMemory);
        }
    }


    @Override
    public Iterator<AdDTO> loadToMemory() {

        WholeEventPOJO wholeEventPOJO = EventHelper.newInstance().getWholeEventById(eventId);


        List<AdDTO> adListFromEventDto = new ArrayList<>();

        boolean validWholeDto = wholeEventPOJO != null;

        if (validWholeDto){

            adListFromEventDto = wholeEventPOJO.getAds();

        }

        Iterator<AdDTO> ret = null;

        // Null instead of an empty iterator means no data; MapDataByIdInMemoryManager.addAggregate
        // accepts null and adds nothing.
        boolean hasData = adListFromEventDto != null && !adListFromEventDto.isEmpty();

        if ( hasData ){

            ret = adListFromEventDto.iterator();

        }

        return ret;
    }
}
