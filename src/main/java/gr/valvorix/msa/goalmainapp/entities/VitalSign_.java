/*
 * Describes the VitalSign entity to the ObjectBox store: its name, model entity id 24, five
 * properties (id, timestamp, heartRate, weightInGrams, transmitted), and the id getter and cursor
 * factory used by VitalSignCursor. The static Property fields can be used in queries, for example
 * to filter on transmitted. All values are static, created once during class initialisation, and
 * handed back unchanged by the EntityInfo methods.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "VitalSign". Can be used for QueryBuilder and for referencing DB names.
 */
public final class VitalSign_ implements EntityInfo<VitalSign> {

    public static final String __DB_NAME = "VitalSign";
    public static final int __ENTITY_ID = 24;
    public static final String __ENTITY_NAME = "VitalSign";
    public static final Class<VitalSign> __ENTITY_CLASS = VitalSign.class;

    public static final io.objectbox.Property<VitalSign> id;
    public static final io.objectbox.Property<VitalSign> timestamp;
    public static final io.objectbox.Property<VitalSign> heartRate;
    public static final io.objectbox.Property<VitalSign> weightInGrams;
    public static final io.objectbox.Property<VitalSign> transmitted;
    public static final io.objectbox.Property<VitalSign>[] __ALL_PROPERTIES;
    public static final io.objectbox.Property<VitalSign> __ID_PROPERTY;

    /**
     * Must precede the static block, whose Property constructors take this instance and run in
     * textual order.
     */
    public static final VitalSign_ __INSTANCE = new VitalSign_();

    static {
        // The arguments are the owning info, the ordinal, the model property id, the Java type and
        // the name; id also passes true for the id flag and its database name.
        id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        // Stored as a date, which VitalSignCursor converts to epoch milliseconds when writing.
        timestamp = new io.objectbox.Property<>(__INSTANCE, 1, 2, Date.class, "timestamp");
        heartRate = new io.objectbox.Property<>(__INSTANCE, 2, 3, int.class, "heartRate");
        weightInGrams = new io.objectbox.Property<>(__INSTANCE, 3, 4, int.class, "weightInGrams");
        transmitted = new io.objectbox.Property<>(__INSTANCE, 4, 5, boolean.class, "transmitted");
        __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            timestamp,
            heartRate,
            weightInGrams,
            transmitted
        };
        __ID_PROPERTY = id;
    }

    @Override
    public Class<VitalSign> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<VitalSign> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.Property<VitalSign>[] getAllProperties() {
        // The same array instance is returned on every call, not a copy.
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<VitalSign> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<VitalSign> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Internal
    static final class VitalSignIdGetter implements IdGetter<VitalSign> {
        @Override
        public long getId(VitalSign entity) {
            // Used by VitalSignCursor.getId to read the key of an object.
            return entity.getId();
        }
    }

    @Internal
    static final VitalSignIdGetter __ID_GETTER = new VitalSignIdGetter();

    public static final CursorFactory<VitalSign> __CURSOR_FACTORY = new VitalSignCursor.Factory();
}
