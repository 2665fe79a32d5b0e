/*
 * Keeps the exhibitors a user has saved for one event as VendorDTOs in the generic by-ID manager,
 * persisted to shared preferences through VendorDTOSerializer.
 */
package com.solvolix.expotecshell.data_helpers;

import com.solvolix.expotecshell.DTO.VendorDTO;
import com.solvolix.expotecshell.data_helpers.manager_framework.EntityDataByIdManager;
import com.solvolix.expotecshell.data_helpers.manager_framework.SharedPrefEntityDataPersistenceManager;
import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.EntityDataPersistenceManager;

import java.util.Iterator;

public class MyShowExhibitorsManager extends EntityDataByIdManager<VendorDTO>{

    public MyShowExhibitorsManager(String eventId) {
        super(eventId);
    }

    @Override
    protected String managerTypeName() {
        return "MyShowExhibitors";
    }

    @Override
    protected EntityDataPersistenceManager<VendorDTO> defaultPersistenceMgr() {
        return new SharedPrefEntityDataPersistenceManager<VendorDTO>(getManagerName(), new VendorDTOSerializer());
    }

    /**
     * Counts by walking a fresh iterator to its end, so the cost grows with the number of saved
     * vendors; an empty store gives 0.
     */
    public int count(){
        Iterator<VendorDTO> allVendorsIterator = this.createIterator();
        int count = 0;

        while(allVendorsIterator.hasNext()){
            allVendorsIterator.next();
            count++;
        }

        return count;
    }
}
