/*
 * Base class for a store of entities keyed by a string id, holding every item in an in-memory
 * manager and copying it to and from a persistence manager on request. The constructor builds the
 * manager name from a subclass prefix plus an identifier, installs default memory and persistence
 * managers, and then loads persisted data unless autoLoadToMemory returns false. Lookups, saves,
 * deletes and iteration touch only the memory manager; nothing reaches storage until
 * saveFromMemory is called. The default persistence manager keys shared preferences by the manager
 * name, so two managers with the same name share stored data.
 */
package com.solvolix.expotecshell.data_helpers.manager_framework;

import android.util.Log;

import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.EntityDataByIdAccessor;
import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.EntityDataInMemoryManager;
import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.EntityDataPersistenceManager;
import com.solvolix.expotecshell.data_helpers.manager_framework.interfaces.IDable;

import java.lang.reflect.ParameterizedType;
import java.util.Iterator;

public abstract class EntityDataByIdManager<T extends IDable> implements EntityDataByIdAccessor<T>
{
    private static final String LOG_TAG = "EntityDataByIdManager";

    private EntityDataPersistenceManager<T> persistenceMgr;

    private EntityDataInMemoryManager<T> memoryMgr;


    private String managerName;


    public EntityDataByIdManager(String uniqueIdentifier)
    {
        // Order matters: the name must exist before setDefaults because the default persistence
        // manager is keyed by it, and both managers must exist before loadToMemory. These steps
        // call overridable methods from the constructor, so subclass overrides run before the
        // subclass's own fields are initialized.
        constructManagerName(uniqueIdentifier);

        setDefaults();

        boolean doAutoLoad = autoLoadToMemory();

        if (doAutoLoad)
        {
            loadToMemory();
        }
    }


    /**
     * Subclasses return false to skip the load in the constructor and call loadToMemory themselves
     * later, for example after setting a different persistence manager.
     */
    protected boolean autoLoadToMemory()
    {
        return true;
    }


    private void setDefaults()
    {
        this.setPersistenceMgr(defaultPersistenceMgr());

        this.setMemoryMgr(defaultMemoryMgr());
    }



    protected EntityDataPersistenceManager<T> defaultPersistenceMgr()
    {
        // T is read from the subclass's generic superclass; for example, class X extends
        // EntityDataByIdManager<AdDTO> gives AdDTO. This works only when the concrete class
        // directly extends this one with a concrete type argument; otherwise the cast to
        // ParameterizedType fails or the wrong argument is picked up.
        SharedPrefEntityDataPersistenceManager<T> newPersistenceMgr =
                new SharedPrefEntityDataPersistenceManager<T>( this.getManagerName(), new DTOJsonSerializer<T>( ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0] ) );

        return newPersistenceMgr;
    }


    protected EntityDataInMemoryManager<T> defaultMemoryMgr()
    {
        MapDataByIdInMemoryManager<T> newMemoryMgr =
                new MapDataByIdInMemoryManager<T>();

        return newMemoryMgr;
    }


    public EntityDataPersistenceManager<T> getPersistenceMgr() {
        return persistenceMgr;
    }


    public void setPersistenceMgr(EntityDataPersistenceManager<T> persistenceMgr) {
        this.persistenceMgr = persistenceMgr;
    }


    public EntityDataInMemoryManager<T> getMemoryMgr() {
        return memoryMgr;
    }


    public void setMemoryMgr(EntityDataInMemoryManager<T> memoryMgr) {
        this.memoryMgr = memoryMgr;
    }


    public String getManagerName() {
        return managerName;
    }

    protected void setManagerName(String managerName) {

        if (managerName == null)
        {
            managerName = "NO_MANAGER_NAME";
        }

        this.managerName = managerName;
    }


    protected void constructManagerName(String uniqueIdentifier)
    {
        if (uniqueIdentifier == null)
        {
            uniqueIdentifier = "";
        }


        String managerTypeName = managerTypeName();

        if (managerTypeName == null)
        {
            managerTypeName = "NO_MANAGER_NAME";
        }

        // Example: managerTypeName() returning "Ads" and identifier "42" gives "Ads42"; a null
        // identifier adds nothing, giving "Ads".
        this.setManagerName( managerTypeName + uniqueIdentifier );
    }

    /*
     * Returns the type name used as the prefix of the manager name.
     */
    protected abstract String managerTypeName();


    /**
     * Linear scan of memory that compares ids case-insensitively and returns the first match. The
     * default memory map is keyed by exact id, so "abc" and "ABC" can both be stored, and lookup
     * returns whichever one the iterator reaches first.
     */
    @Override
    public T getById(String id)
    {
        T foundItem = null;

        boolean validId = id != null;

        if (validId)
        {
            Iterator<T> memoryListIterator = memoryMgr.createIterator();

            while (memoryListIterator.hasNext()) {

                T currObj = memoryListIterator.next();

                boolean currObjIdMatchesInputId = currObj != null && currObj.getId() != null && id.equalsIgnoreCase(currObj.getId());

                if (currObjIdMatchesInputId)
                {
                    foundItem = currObj;
                    break;
                }
            }
        }

        return foundItem;
    }


    @Override
    public boolean containsById(String id)
    {
        return getById(id) != null;
    }


    /**
     * Null is ignored; with the default map-backed memory manager, an item whose id equals a
     * stored id replaces that entry.
     */
    @Override
    public void save(T obj) {

        boolean validArgs = obj != null;

        if (validArgs)
        {
            memoryMgr.add(obj);
        }
    }


    @Override
    public void saveAggregate(Iterator<T> itemIterator) {

        memoryMgr.addAggregate(itemIterator);
    }

    @Override
    public void deleteById(String id)
    {

        // The object is found by case-insensitive lookup and then removed by its own stored id, so
        // a differently cased id still deletes the matching entry.
        T objFromMem = getById(id);

        boolean idFound = objFromMem != null;

        if (idFound)
        {
            memoryMgr.delete(objFromMem);
        }
    }


    @Override
    public void clear()
    {
        memoryMgr.clear();
    }


    @Override
    public Iterator<T> createIterator() {

        return memoryMgr.createIterator();
    }


    /**
     * The current memory contents are handed to the persistence manager; what that manager keeps
     * or overwrites depends on its own implementation.
     */
    public void saveFromMemory() {

        Log.i(LOG_TAG, "BEGIN: saveFromMemory ---");

        Iterator<T> memoryDataIterator = memoryMgr.createIterator();

        persistenceMgr.saveFromMemory(memoryDataIterator);

        Log.i(LOG_TAG, "END: saveFromMemory ---");
    }


    public void loadToMemory() {

        Log.i(LOG_TAG, "BEGIN: loadToMemory ---");

        // Memory is cleared first, so afterwards it holds only persisted items. A null iterator
        // from the persistence manager leaves memory empty, because the default memory manager's
        // addAggregate skips null.
        memoryMgr.clear();

        Iterator<T> loadedDataIterator = persistenceMgr.loadToMemory();

        memoryMgr.addAggregate(loadedDataIterator);

        Log.i(LOG_TAG, "END: loadToMemory ---");
    }


}
