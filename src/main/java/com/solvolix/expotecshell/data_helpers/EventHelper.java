/*
 * Looks up events for the rest of the app: whole-event data comes from ExpotecSession, and the
 * event record and its name are derived from it. The "current" event is the ID stored under
 * EVENT_ID in default shared preferences. That ID feeds getCurrentWholeEvent, which feeds
 * getCurrentEvent and then getCurrentEventName. An optional Activity, set through the factory
 * methods or the setter, is handed to the session and used as the preferences context.
 */
package com.solvolix.expotecshell.data_helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solvolix.expotecshell.ApplicationExpotec;
import com.solvolix.expotecshell.DTO.EventDTO;
import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.POJO.WholeEventPOJO;
import com.solvolix.expotecshell.common.ExpotecSession;

import java.util.List;

public class EventHelper {

    /**
     * May be null; the session then receives null, and preference reads use the application
     * context.
     */
    private Activity activity;

    public EventHelper(){setActivity(null);}

    public static EventHelper newInstance() {
        return newInstanceWithActivity(null);
    }

    public static EventHelper newInstanceWithActivity(Activity activity) {
        EventHelper eh = new EventHelper();
        eh.setActivity(activity);
        return eh;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    //WholeEventPOJO Methods
    public WholeEventPOJO getWholeEventById(String id){
        return ExpotecSession.getInstance().getWholeEvent(getActivity(), id, true);
    }

    //EventDTO Methods
    public EventDTO getEventById(String id){
        WholeEventPOJO wholeEvent = getWholeEventById(id);
        EventDTO event = null;
        if(wholeEvent != null){
            event = wholeEvent.getEvent();
        }

        return event;
    }

    public String getEventNameById(String id){
        EventDTO event = getEventById(id);
        // Yields an empty string rather than null when no event is found for the ID.
        return (event != null) ? event.getName() : "";
    }

    public String getCurrentEventId(){
        String eventId = "";
        // Without an activity the application context is used, so a helper built by newInstance()
        // can still read the preference.
        Context c = (activity != null) ? activity : ApplicationExpotec.getAppContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        // Falls back to "10" when no event has been stored yet, so a fresh install reads event 10.
        eventId = prefs.getString("EVENT_ID", "10");
        return eventId;
    }

    public WholeEventPOJO getCurrentWholeEvent(){
        String id = getCurrentEventId();
        WholeEventPOJO event = null;
        if(id != null){
            event = getWholeEventById(id);
        }

        return event;
    }

    public EventDTO getCurrentEvent(){
        WholeEventPOJO wholeEvent = getCurrentWholeEvent();
        EventDTO event = null;
        if(wholeEvent != null){
            event = wholeEvent.getEvent();
        }

        return event;
    }

    public String getCurrentEventName(){
        EventDTO event = getCurrentEvent();
        return (event != null) ? event.getName() : "";
    }

    public boolean eventHasExclusiveExhibitors(String eventId){
        boolean hasExclusive = false;

        // The vendor lookup is built without this helper's activity. A null list, an empty list
        // and null entries all give false. The loop stops at the first exclusive vendor, so for
        // vendors [plain, exclusive, plain] only two are checked.
        List<VendorDTO> vendors = VendorHelper.newInstance().getAllVendorsForEventId(eventId);
        if(vendors != null){
            for(VendorDTO vendor : vendors){
                if(vendor != null && vendor.isExclusive()){
                    hasExclusive = true;
                    break; //one vendor found with exclusive is enough
                }
            }
        }

        return hasExclusive;
    }

}
