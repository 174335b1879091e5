/*
 * Gives the ObjectBox store the metadata of SyncInfo: seven properties with their ordinals, model
 * ids and Java types, the id property, the id getter and the SyncInfoCursor factory. The
 * EntityInfo methods only return these static constants. SyncInfoCursor copies the property ids at
 * class load to label the values it writes.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class SyncInfo_ implements EntityInfo<SyncInfo> {

    public final static Property<SyncInfo>[] __ALL_PROPERTIES;
    public static final String __DB_NAME = "SyncInfo";
    public static final int __ENTITY_ID = 4;
    public static final String __ENTITY_NAME = "SyncInfo";
    public static final Class<SyncInfo> __ENTITY_CLASS = SyncInfo.class;
    public static final CursorFactory<SyncInfo> __CURSOR_FACTORY = new SyncInfoCursor.Factory();
    @Internal
    static final SyncInfoIdGetter __ID_GETTER = new SyncInfoIdGetter();
    /**
     * Must be created before the Property fields, which take it as their owner, because static
     * fields initialize from top to bottom.
     */
    public static final SyncInfo_ __INSTANCE = new SyncInfo_();
    public static final Property<SyncInfo> id = new Property<>(__INSTANCE, 0, 1,
            long.class, "id", true, "id");
    /**
     * Declared as boolean.class, but the cursor writes it into an int slot as 1 or 0.
     */
    public static final Property<SyncInfo> nowSyncing = new Property<>(__INSTANCE, 1, 2,
            boolean.class, "nowSyncing");
    /**
     * Both Date properties reach the store as long milliseconds, written in the cursor's second
     * collect call.
     */
    public static final Property<SyncInfo> latestSuccessfulSync = new Property<>(__INSTANCE, 2, 3,
            Date.class, "latestSuccessfulSync");
    /**
     * The three long counters use property ids 4, 5 and 6, which the cursor places in its three
     * long slots.
     */
    public static final Property<SyncInfo> measurementsInDb = new Property<>(__INSTANCE, 3, 4,
            long.class, "measurementsInDb");
    public static final Property<SyncInfo> todaysMeasurementsInDb = new Property<>(__INSTANCE, 4, 5,
            long.class, "todaysMeasurementsInDb");
    public static final Property<SyncInfo> pendingMeasurements = new Property<>(__INSTANCE, 5, 6,
            long.class, "pendingMeasurements");
    public static final Property<SyncInfo> initialDate = new Property<>(__INSTANCE, 6, 7,
            Date.class, "initialDate");
    public final static Property<SyncInfo> __ID_PROPERTY;

    static {
        //noinspection unchecked
        __ALL_PROPERTIES = new Property[]{
                id,
                nowSyncing,
                latestSuccessfulSync,
                measurementsInDb,
                todaysMeasurementsInDb,
                pendingMeasurements,
                initialDate
        };
        // Assigned in the static block after __ALL_PROPERTIES, so both final fields are set
        // exactly once.
        __ID_PROPERTY = id;
    }

    @Override
    public Class<SyncInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<SyncInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SyncInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SyncInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SyncInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }


    @Internal
    static final class SyncInfoIdGetter implements IdGetter<SyncInfo> {
        @Override
        public long getId(SyncInfo object) {
            return object.getId();
        }
    }
}
