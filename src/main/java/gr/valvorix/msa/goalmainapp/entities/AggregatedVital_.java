/*
 * Describes the AggregatedVital entity to the ObjectBox store: its database name, entity id, seven
 * persisted properties, primary key, id reader and cursor factory. The static block creates the
 * single shared __INSTANCE first and then builds every Property with it as owner, so the static
 * fields and the EntityInfo getters all refer to one metadata object. Store code gets cursors
 * through getCursorFactory and reads keys through getIdGetter. Queries can use the public Property
 * fields, such as min or timestamp, as typed handles on the stored columns.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class AggregatedVital_ implements EntityInfo<AggregatedVital> {
    public static final Property<AggregatedVital>[] __ALL_PROPERTIES;
    public static final Class<AggregatedVital> __ENTITY_CLASS;
    public static final CursorFactory<AggregatedVital> __CURSOR_FACTORY;
    public static final String __DB_NAME = "AggregatedVital";
    /**
     * Model id of the entity, returned by getEntityId; ObjectBox pairs it with each property's
     * model id to find this entity in the stored model.
     */
    public static final int __ENTITY_ID = 26;

    public static final Property<AggregatedVital> id;
    public static final Property<AggregatedVital> aggregationType;
    public static final Property<AggregatedVital> vitalType;
    public static final Property<AggregatedVital> timestamp;
    public static final Property<AggregatedVital> min;
    public static final Property<AggregatedVital> mean;
    public static final Property<AggregatedVital> max;
    public static final String __ENTITY_NAME = "AggregatedVital";
    @Internal
    static final AggregatedVitalIdGetter __ID_GETTER;
    public static final Property<AggregatedVital> __ID_PROPERTY;
    public static final AggregatedVital_ __INSTANCE;

    static {
        __ENTITY_CLASS = AggregatedVital.class;
        __CURSOR_FACTORY = new AggregatedVitalCursor.Factory();
        __ID_GETTER = new AggregatedVitalIdGetter();
        // Must run before the Property constructors below, because each one is handed __INSTANCE
        // as its owning entity; moved later, they would receive null.
        __INSTANCE = new AggregatedVital_();
        // Arguments are ordinal in __ALL_PROPERTIES, model property id, Java type and name; the
        // extra true and "id" mark the primary key and give its database name. Example: max is
        // ordinal 6 with model id 7.
        id = new Property<AggregatedVital>(AggregatedVital_.__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
        aggregationType = new Property<AggregatedVital>(AggregatedVital_.__INSTANCE, 1, 2, String.class, "aggregationType");
        vitalType = new Property<AggregatedVital>(AggregatedVital_.__INSTANCE, 2, 3, String.class, "vitalType");
        timestamp = new Property<AggregatedVital>(AggregatedVital_.__INSTANCE, 3, 4, Date.class, "timestamp");
        min = new Property<AggregatedVital>(AggregatedVital_.__INSTANCE, 4, 5, Double.TYPE, "min");
        mean = new Property<AggregatedVital>(AggregatedVital_.__INSTANCE, 5, 6, Double.TYPE, "mean");
        max = new Property<AggregatedVital>(AggregatedVital_.__INSTANCE, 6, 7, Double.TYPE, "max");
        // Array order follows the ordinals given above, 0 for id through 6 for max, so
        // getAllProperties()[4] is min.
        __ALL_PROPERTIES = new Property[] { AggregatedVital_.id,
                AggregatedVital_.aggregationType, AggregatedVital_.vitalType, AggregatedVital_.timestamp, AggregatedVital_.min,
                AggregatedVital_.mean, AggregatedVital_.max };
        __ID_PROPERTY = AggregatedVital_.id;
    }

    @Override
    public Property<AggregatedVital> getIdProperty() {
        return AggregatedVital_.__ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<AggregatedVital> getEntityClass() {
        // Returns the class literal directly; it is the same object held in __ENTITY_CLASS.
        return AggregatedVital.class;
    }

    @Override
    public IdGetter<AggregatedVital> getIdGetter() {
        return AggregatedVital_.__ID_GETTER;
    }

    @Override
    public CursorFactory<AggregatedVital> getCursorFactory() {
        return AggregatedVital_.__CURSOR_FACTORY;
    }

    @Override
    public Property<AggregatedVital>[] getAllProperties() {
        return AggregatedVital_.__ALL_PROPERTIES;
    }

    /**
     * Reads the primary key through the entity's own getId, so the store never touches the field
     * directly.
     */
    @Internal
    static final class AggregatedVitalIdGetter implements IdGetter<AggregatedVital>
    {
        @Override
        public long getId(final AggregatedVital object) {
            return object.getId();
        }
    }
}
