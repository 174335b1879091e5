/*
 * Describes the ModelledActivity entity to ObjectBox: its database name, entity id 25, its Java
 * class, and one Property for each of its fifteen stored fields, with id marked as the id
 * property. The EntityInfo getters return these static values unchanged. ModelledActivityCursor
 * reads the property ids and the shared id getter from here when it writes objects. Query code can
 * name fields through the public Property constants.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "ModelledActivity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ModelledActivity_ implements EntityInfo<ModelledActivity> {

    /**
     * Table name returned by getDbName; it is the same string as the entity name.
     */
    public static final String __DB_NAME = "ModelledActivity";
    public static final int __ENTITY_ID = 25;
    public static final String __ENTITY_NAME = "ModelledActivity";


    public static final Class<ModelledActivity> __ENTITY_CLASS = ModelledActivity.class;

    /**
     * Single cursor factory shared by every caller of getCursorFactory.
     */
    public static final CursorFactory<ModelledActivity> __CURSOR_FACTORY = new ModelledActivityCursor.Factory();

    /**
     * Shared with ModelledActivityCursor, which copies it into its ID_GETTER, so getIdGetter and
     * the cursor's getId read ids the same way.
     */
    @Internal
    static final ModelledActivityIdGetter __ID_GETTER = new ModelledActivityIdGetter();

    /**
     * This field must stay above the Property fields, because each Property takes this instance
     * and static initializers run in text order. If it were moved below them, they would be built
     * with null.
     */
    public final static ModelledActivity_ __INSTANCE = new ModelledActivity_();

    /**
     * The arguments are the entity info, ordinal, property id, type and name. Ordinals run 0 to 14
     * in the same order as __ALL_PROPERTIES, while ids run 1 to 15 and are what the cursor writes.
     * The trailing true and "id" mark this as the id property.
     */
    public final static Property<ModelledActivity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Declared as Date here, while the cursor stores it as a long of epoch milliseconds.
     */
    public final static Property<ModelledActivity> dateCreated = new Property<>(__INSTANCE, 1, 2, Date.class, "dateCreated");
    public final static Property<ModelledActivity> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");
    public final static Property<ModelledActivity> index = new Property<>(__INSTANCE, 3, 4, int.class, "index");
    public final static Property<ModelledActivity> timesUpdated = new Property<>(__INSTANCE, 4, 5, long.class, "timesUpdated");
    public final static Property<ModelledActivity> steps = new Property<>(__INSTANCE, 5, 6, int.class, "steps");
    public final static Property<ModelledActivity> stepRate = new Property<>(__INSTANCE, 6, 7, double.class, "stepRate");
    public final static Property<ModelledActivity> altitudeClimbed = new Property<>(__INSTANCE, 7, 8, double.class, "altitudeClimbed");
    public final static Property<ModelledActivity> metMinutes = new Property<>(__INSTANCE, 8, 9, double.class, "metMinutes");
    public final static Property<ModelledActivity> meanAcceleration = new Property<>(__INSTANCE, 9, 10, double.class, "meanAcceleration");
    public final static Property<ModelledActivity> lightTime = new Property<>(__INSTANCE, 10, 11, double.class, "lightTime");
    public final static Property<ModelledActivity> moderateTime = new Property<>(__INSTANCE, 11, 12, double.class, "moderateTime");
    public final static Property<ModelledActivity> heavyTime = new Property<>(__INSTANCE, 12, 13, double.class, "heavyTime");
    public final static Property<ModelledActivity> veryHeavyTime = new Property<>(__INSTANCE, 13, 14, double.class, "veryHeavyTime");
    public final static Property<ModelledActivity> extremeTime = new Property<>(__INSTANCE, 14, 15, double.class, "extremeTime");




    /**
     * Entries follow the ordinals, so element k has ordinal k. The raw array with an unchecked
     * cast is needed because Java cannot create a generic array directly.
     */
    @SuppressWarnings("unchecked")
    public final static Property<ModelledActivity>[] __ALL_PROPERTIES = new Property[]{
            id,
            dateCreated,
            name,
            index,
            timesUpdated,
            steps,
            stepRate,
            altitudeClimbed,
            metMinutes,
            meanAcceleration,
            lightTime,
            moderateTime,
            heavyTime,
            veryHeavyTime,
            extremeTime
    };

    /**
     * The same object as id, returned by getIdProperty.
     */
    public final static Property<ModelledActivity> __ID_PROPERTY = id;

    @Override
    public Class<ModelledActivity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<ModelledActivity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ModelledActivity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ModelledActivity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ModelledActivity> getCursorFactory() {
        return __CURSOR_FACTORY;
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


    @Internal
    static final class ModelledActivityIdGetter implements IdGetter<ModelledActivity> {
        @Override
        public long getId(ModelledActivity object) {
            // The id read here is the one put writes back after each store, so it is current for
            // any object that has passed through put.
            return object.getId();
        }
    }
}
