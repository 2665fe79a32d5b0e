/*
 * Keeps the schedule entries a user has added for one event as ScheduleEventDTOs in the generic
 * by-ID manager, persisted to shared preferences through ScheduleEventDTOSerializer.
 * ScheduleHelper uses it to check, add and remove entries.
 */
package com.solvolix.expotecshell.data_helpers;

import com.solvolix.expotecshell.DTO.ScheduleEventDTO;
import com.solvolix.expotecshell.data_helpers.manager_framework.EntityDataByIdManager;
import com.solvolix.expotecshell.data_helpers.manager_framework.SharedPrefEntityDataPersistenceManager;
import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.EntityDataPersistenceManager;

import java.util.Iterator;

public class MyShowScheduleManager extends EntityDataByIdManager<ScheduleEventDTO> {

    public MyShowScheduleManager(String eventId) {
        super(eventId);
    }

    @Override
    protected String managerTypeName() {
        return "MyShowSchedule";
    }

    @Override
    protected EntityDataPersistenceManager<ScheduleEventDTO> defaultPersistenceMgr() {
        return new SharedPrefEntityDataPersistenceManager<ScheduleEventDTO>(this.getManagerName(), new ScheduleEventDTOSerializer());
    }

    /**
     * Counts by advancing a new iterator until hasNext is false; next is called only to move
     * forward, and no entries gives 0.
     */
    public int count(){
        Iterator<ScheduleEventDTO> allScheduleEventsIterator = this.createIterator();
        int count = 0;

        while(allScheduleEventsIterator.hasNext()){
            allScheduleEventsIterator.next();
            count++;
        }

        return count;
    }
}
