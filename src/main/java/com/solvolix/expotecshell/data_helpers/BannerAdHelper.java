/*
 * Loads the banner ads for one event into memory through the id-keyed manager base class and hands
 * them out as lists. The ads can be returned in stored order or freshly shuffled.
 */
package com.solvolix.expotecshell.data_helpers;

import android.util.Log;

import com.solvolix.expotecshell.DTO.AdDTO;
import com.solvolix.expotecshell.data_helpers.manager_framework.EntityDataByIdManager;
import com.solvolix.expotecshell.data_helpers.manager_framework.EventDtoBannerAdsPersistenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.IteratorUtils;

public class BannerAdHelper extends EntityDataByIdManager<AdDTO> {

    private String eventId;
    private static final String LOG_TAG = "BannerAdHelper";

    /**
     * Installs the banner-ad persistence manager and then calls loadToMemory directly;
     * autoLoadToMemory below returns false.
     */
    public BannerAdHelper(String eventId) {
        super(eventId);
        Log.i(LOG_TAG,"construct");
        this.eventId = eventId;
        super.setPersistenceMgr(new EventDtoBannerAdsPersistenceManager(eventId));
        loadToMemory();
    }

    @Override
    protected String managerTypeName() {
        return "Ads";
    }

    @Override
    protected boolean autoLoadToMemory() {
        return false;
    }

    /**
     * Shuffles the new list built by getBannerAds, so each call gives a different order and the
     * held ads keep their order.
     */
    public List<AdDTO> getBannerAdsRandomOrder() {
        List<AdDTO> ads = getBannerAds();
        Collections.shuffle(ads);
        return ads;
    }

    /**
     * Copies the iterator into a new list, and a null iterator gives an empty list.
     */
    public List<AdDTO> getBannerAds() {

        Iterator<AdDTO> it = createIterator();
        if(it != null) {
            return IteratorUtils.toList(it);
        } else {
            return new ArrayList<>();
        }
    }
}
