package com.solvolix.expotecshell.data_helpers;

import android.app.Activity;

import com.solvolix.expotecshell.DTO.CalendarDTO;
import com.solvolix.expotecshell.DTO.ScheduleDayDTO;
import com.solvolix.expotecshell.DTO.ScheduleEventDTO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;

import java.util.List;

/**
 * Lazily created singleton; creation is not synchronized, so concurrent first calls may each
 * construct an instance.
 */
public class ScheduleHelper {

    private static ScheduleHelper instance;

    private ScheduleHelper(){
    }

    public static ScheduleHelper getInstance(){
        if(instance == null){
            instance = new ScheduleHelper();
        }

        return instance;
    }

    private WholeEventPOJO getWholeEvent(Activity activity, String eventId){
        return EventHelper.newInstanceWithActivity(activity).getWholeEventById(eventId);
    }

    /*
     * Returns ScheduleEventDTO object looked up by scheduleEventDTOId for event eventDTOId
     * Uses ANY SCHEDULE DTO LOOKED UP ON-THE_FLY.
     * Returns null if schedule event was not found
    */
    public ScheduleEventDTO getScheduleEventDTOById(String scheduleDtoId, String eventId, Activity activity){
        ScheduleEventDTO found = null;

        WholeEventPOJO event = getWholeEvent(activity, eventId);

        found = getScheduleEventDTOById(scheduleDtoId, event, activity);

        return found;
    }
    /**
     * Expects a non-null event with at least one calendar; a null event or an empty calendar list
     * throws here.
     */
    private ScheduleEventDTO getScheduleEventDTOById(String scheduleDtoId, WholeEventPOJO event, Activity activity){
        ScheduleEventDTO found = null;

        //traverse days, events... until found
        List<ScheduleDayDTO> days = event.getCalendars().get(0).getDays(); //only the first calendar is used
        for(int i=0; i < days.size(); i++){
            List<ScheduleEventDTO> events = days.get(i).getEvents();
            for(int j = 0; j < events.size(); j++){
                // Calls equals on the stored id, so a schedule entry with a null id throws here; a
                // null scheduleDtoId simply never matches.
                if(events.get(j).getId().equals(scheduleDtoId)){
                    found = events.get(j);
                    //leave all loops with the first match
                    return found;
                }
            }
        }

        return found;
    }

    /**
     * The activity parameter is unused; membership depends only on the event id and the schedule
     * id.
     */
    public boolean isScheduleEventDTOInMyShow(String scheduleDtoId, String eventId, Activity activity){
        // A fresh manager is created on every call, so the check reflects whatever is currently
        // persisted for this event.
        MyShowScheduleManager msMgr = new MyShowScheduleManager(eventId);
        return msMgr.containsById(scheduleDtoId);
    }

    public boolean isScheduleEventDTOInMyShow(ScheduleEventDTO scheduleEvent, String eventId, Activity activity){
        boolean inMyShow = false;
        if(scheduleEvent != null){
            inMyShow = isScheduleEventDTOInMyShow(scheduleEvent.getId(), eventId, activity);
        }

        return inMyShow;
    }

    /*
     * Adds ANY SCHEDULE EVENT DTO TO MY SHOW (LOOKS IT UP ON THE FLY, AND ADDS IT)
     * ALWAYS RETURNS TRUE
    */
    public boolean addScheduleEventDTOToMyShow(String scheduleDtoId, String eventId, Activity activity){
        boolean added = true;

        MyShowScheduleManager mgr = new MyShowScheduleManager(eventId);
        // The lookup result may be null when the id is not found, and it is passed to save
        // unchanged.
        ScheduleEventDTO scheduleEventDTO = getScheduleEventDTOById(scheduleDtoId, eventId, activity);
        mgr.save(scheduleEventDTO);
        // Must follow save so the in-memory change is written out; without it the addition is
        // lost.
        mgr.saveFromMemory();

        return added;
    }

    /*
    * Removes ScheduleEventDTO from MyShow
    */
    public boolean removeScheduleEventDTOFromMyShow(String scheduleDtoId, String eventId, Activity activity){
        MyShowScheduleManager mgr = new MyShowScheduleManager(eventId);
        mgr.deleteById(scheduleDtoId);
        // Persists the deletion; a missing id is simply not found, and the method still returns
        // true.
        mgr.saveFromMemory();

        return true;
    }

    /*
     * Returns true if the schedule event is in MyShow after toggling
    */
    public boolean toggleScheduleEventDTOInMyShow(String scheduleDtoId, String eventId, Activity activity){
        // Removal returns false, and adding returns true, so the result equals the new membership
        // state.
        boolean changed = false;
        boolean inMyShow = isScheduleEventDTOInMyShow(scheduleDtoId, eventId, activity);
        if(inMyShow){
            removeScheduleEventDTOFromMyShow(scheduleDtoId, eventId, activity);
            changed = false;
        } else{
            changed = addScheduleEventDTOToMyShow(scheduleDtoId, eventId, activity);
        }

        return changed;
    }

    public CalendarDTO getCalendarForCurrentEvent(){
        CalendarDTO calendar = null;
        EventHelper eventHelper = EventHelper.newInstance();
        WholeEventPOJO wholeEvent = eventHelper.getCurrentWholeEvent();
        if(wholeEvent != null){
            // Only index 0 is read, so an event with an empty calendar list throws here.
            calendar = wholeEvent.getCalendars().get(0); //only the first calendar is used
        }
        return calendar;
    }
}
