/*
 * Describes the Measurement entity to ObjectBox: its class, names, entity id, each stored property
 * with its position and property id, the id getter and the cursor factory. MeasurementCursor reads
 * the Property constants for the ids it writes. Every EntityInfo method just returns one of these
 * statics, so the shared __INSTANCE answers each lookup the same way.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "Measurement". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Measurement_ implements EntityInfo<Measurement> {

    public final static Class<Measurement> __ENTITY_CLASS = Measurement.class;

    public final static String __DB_NAME = "Measurement";

    public final static int __ENTITY_ID = 3;

    public final static String __ENTITY_NAME = "Measurement";

    /**
     * One shared factory, handed to the store through getCursorFactory so it can open a
     * MeasurementCursor per transaction.
     */
    public final static CursorFactory<Measurement> __CURSOR_FACTORY = new MeasurementCursor.Factory();

    @Internal
    final static MeasurementIdGetter __ID_GETTER = new MeasurementIdGetter();

    /**
     * __INSTANCE must stay above the Property constants. Static fields initialise in textual
     * order, and every Property receives this instance, which would still be null if it were
     * declared later.
     */
    public final static Measurement_ __INSTANCE = new Measurement_();

    /**
     * Arguments are the owning entity info, the property's position, its property id, Java type
     * and name. For id, the added true marks it as the key and the last string is its stored name.
     * Position follows __ALL_PROPERTIES order but the property id does not: heartRate sits at
     * position 6 with id 21, and MeasurementCursor.put writes it under 21.
     */
    public final static Property<Measurement> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<Measurement> timestamp = new Property<Measurement>(__INSTANCE, 1, 2, Date.class, "timestamp");

    public final static Property<Measurement> activityIndex = new Property<Measurement>(__INSTANCE, 2, 16, int.class, "activityIndex");

    public final static Property<Measurement> initialSteps = new Property<Measurement>(__INSTANCE, 3, 3, int.class, "initialSteps");

    public final static Property<Measurement> dailyStepCount = new Property<Measurement>(__INSTANCE, 4, 4, int.class, "dailyStepCount");

    public final static Property<Measurement> dailySteps = new Property<Measurement>(__INSTANCE, 5, 5, int.class, "dailySteps");

    public final static Property<Measurement> heartRate = new Property<Measurement>(__INSTANCE, 6, 21, int.class, "heartRate");

    public final static Property<Measurement> weightInGrams = new Property<Measurement>(__INSTANCE, 7, 22, int.class, "weightInGrams");

    public final static Property<Measurement> stepRate = new Property<Measurement>(__INSTANCE, 8, 17, double.class, "stepRate");

    public final static Property<Measurement> altitudeClimbed = new Property<Measurement>(__INSTANCE, 9, 6, double.class, "altitudeClimbed");

    public final static Property<Measurement> metMins = new Property<Measurement>(__INSTANCE, 10, 7, double.class, "metMins");

    public final static Property<Measurement> meanAcc = new Property<Measurement>(__INSTANCE, 11, 8, double.class, "meanAcc");

    public final static Property<Measurement> meanAcc2 = new Property<Measurement>(__INSTANCE, 12, 9, double.class, "meanAcc2");

    public final static Property<Measurement> idleTime = new Property<Measurement>(__INSTANCE, 13, 10, double.class, "idleTime");

    public final static Property<Measurement> lightTime = new Property<Measurement>(__INSTANCE, 14, 11, double.class, "lightTime");

    public final static Property<Measurement> moderateTime = new Property<Measurement>(__INSTANCE, 15, 12, double.class, "moderateTime");

    public final static Property<Measurement> heavyTime = new Property<Measurement>(__INSTANCE, 16, 13, double.class, "heavyTime");

    public final static Property<Measurement> veryHeavyTime = new Property<Measurement>(__INSTANCE, 17, 14, double.class, "veryHeavyTime");

    public final static Property<Measurement> extremeTime = new Property<Measurement>(__INSTANCE, 18, 15, double.class, "extremeTime");

    public final static Property<Measurement> altitude = new Property<Measurement>(__INSTANCE, 19, 18, double.class, "altitude");

    public final static Property<Measurement> transmitted = new Property<Measurement>(__INSTANCE, 20, 19, boolean.class, "transmitted");

    public final static Property<Measurement> day = new Property<Measurement>(__INSTANCE, 21, 20, int.class, "day");

    /**
     * Lists every property in position order, id first. getAllProperties returns this very array,
     * so a write to one of its elements would be seen by all callers.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Measurement>[] __ALL_PROPERTIES = new Property[]{
        id,
        timestamp,
        activityIndex,
        initialSteps,
        dailyStepCount,
        dailySteps,
        heartRate,
        weightInGrams,
        stepRate,
        altitudeClimbed,
        metMins,
        meanAcc,
        meanAcc2,
        idleTime,
        lightTime,
        moderateTime,
        heavyTime,
        veryHeavyTime,
        extremeTime,
        altitude,
        transmitted,
        day
    };

    public final static Property<Measurement> __ID_PROPERTY = id;

    @Override
    public Class<Measurement> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<Measurement>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Measurement> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Measurement> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Measurement> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Reads the key straight from Measurement.getId, so an entity that was never stored reports 0.
     * MeasurementCursor.getId goes through this getter.
     */
    @Internal
    final static class MeasurementIdGetter implements IdGetter<Measurement> {

        @Override
        public long getId(Measurement object) {
            return object.getId();
        }
    }

}
