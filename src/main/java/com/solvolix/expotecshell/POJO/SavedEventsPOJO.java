package com.solvolix.expotecshell.POJO;

import java.util.List;

/**
 * Every event saved on the device, stored as one JSON value under the key "SavedEventsPOJO".
 */
public class SavedEventsPOJO {

    /**
     * Null until set: a fresh instance holds no list at all, not an empty one.
     */
    private List<WholeEventPOJO> wholeEvents;

    public SavedEventsPOJO() {
    }

    public List<WholeEventPOJO> getWholeEvents() {
        return wholeEvents;
    }

    public void setWholeEvents(List<WholeEventPOJO> wholeEvents) {
        this.wholeEvents = wholeEvents;
    }
}
