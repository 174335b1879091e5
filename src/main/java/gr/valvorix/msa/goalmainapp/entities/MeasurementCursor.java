/*
 * Writes a Measurement into the ObjectBox store by turning its fields into pairs of property id
 * and value. It sends them to the cursor handle in a fixed sequence of calls. The property ids
 * come from Measurement_, so both classes must agree on every field. After the completing call,
 * put copies the id the store returns back into the entity.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * CURSOR class for Measurement
 */
public final class MeasurementCursor extends Cursor<Measurement> {
    private static final Measurement_.MeasurementIdGetter ID_GETTER = Measurement_.__ID_GETTER;

    /**
     * Each constant caches one field's property id from Measurement_, so changing an id there
     * changes where put writes that field.
     */
    private final static int __ID_timestamp = Measurement_.timestamp.id;
    private final static int __ID_activityIndex = Measurement_.activityIndex.id;
    private final static int __ID_initialSteps = Measurement_.initialSteps.id;
    private final static int __ID_dailyStepCount = Measurement_.dailyStepCount.id;
    private final static int __ID_dailySteps = Measurement_.dailySteps.id;
    private final static int __ID_heartRate = Measurement_.heartRate.id;
    private final static int __ID_weightInGrams = Measurement_.weightInGrams.id;
    private final static int __ID_stepRate = Measurement_.stepRate.id;
    private final static int __ID_altitudeClimbed = Measurement_.altitudeClimbed.id;
    private final static int __ID_metMins = Measurement_.metMins.id;
    private final static int __ID_meanAcc = Measurement_.meanAcc.id;
    private final static int __ID_meanAcc2 = Measurement_.meanAcc2.id;
    private final static int __ID_idleTime = Measurement_.idleTime.id;
    private final static int __ID_lightTime = Measurement_.lightTime.id;
    private final static int __ID_moderateTime = Measurement_.moderateTime.id;
    private final static int __ID_heavyTime = Measurement_.heavyTime.id;
    private final static int __ID_veryHeavyTime = Measurement_.veryHeavyTime.id;
    private final static int __ID_extremeTime = Measurement_.extremeTime.id;
    private final static int __ID_altitude = Measurement_.altitude.id;
    private final static int __ID_transmitted = Measurement_.transmitted.id;
    private final static int __ID_day = Measurement_.day.id;

    public MeasurementCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Measurement_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Measurement entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Measurement entity) {
        Date timestamp = entity.getTimestamp();
        // A null timestamp turns its slot into id 0 with value 0, so the field is left out of the
        // write instead of dereferencing null. Otherwise the Date is stored as epoch milliseconds
        // from getTime.
        int __id_timestamp = timestamp != null ? __ID_timestamp : 0;

        // first chunk (flag 1), middle chunks (flag 0), last chunk completes the put (flag 2)
        collect002033(cursor, 0, PUT_FLAG_FIRST,
                __id_timestamp, __id_timestamp != 0 ? timestamp.getTime() : 0,
                __ID_activityIndex, entity.getActivityIndex(),
                0, 0, 0, 0, 0, 0,
                __ID_stepRate, entity.getStepRate(),
                __ID_altitudeClimbed, entity.getAltitudeClimbed(),
                __ID_metMins, entity.getMetMins());

        // Every chunk has the same shape: two whole-number pairs, three unused pairs passed as
        // zeros, then three double pairs. The 21 non-id fields go five per chunk across four
        // chunks, and transmitted goes alone in the final call.
        collect002033(cursor, 0, 0,
                __ID_initialSteps, entity.getInitialSteps(),
                __ID_dailyStepCount, entity.getDailyStepCount(),
                0, 0, 0, 0, 0, 0,
                __ID_meanAcc, entity.getMeanAcc(),
                __ID_meanAcc2, entity.getMeanAcc2(),
                __ID_idleTime, entity.getIdleTime());

        collect002033(cursor, 0, 0,
                __ID_dailySteps, entity.getDailySteps(),
                __ID_heartRate, entity.getHeartRate(),
                0, 0, 0, 0, 0, 0,
                __ID_lightTime, entity.getLightTime(),
                __ID_moderateTime, entity.getModerateTime(),
                __ID_heavyTime, entity.getHeavyTime());

        collect002033(cursor, 0, 0,
                __ID_weightInGrams, entity.getWeightInGrams(),
                __ID_day, entity.getDay(),
                0, 0, 0, 0, 0, 0,
                __ID_veryHeavyTime, entity.getVeryHeavyTime(),
                __ID_extremeTime, entity.getExtremeTime(),
                __ID_altitude, entity.getAltitude());

        // Only this completing call passes the entity's current id: 0 asks the store for a new id,
        // and any other value replaces that record.
        long id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __ID_transmitted, entity.getTransmitted() ? 1 : 0,
                0, 0, 0, 0, 0, 0);
        // Writing the id back means a later put of the same object updates this record rather than
        // adding another.
        entity.setId(id);

        return id;
    }

    /**
     * Measurement_.__CURSOR_FACTORY holds the single instance; createCursor wraps a transaction's
     * cursor handle in a new MeasurementCursor.
     */
    @Internal
    static final class Factory implements CursorFactory<Measurement> {
        @Override
        public Cursor<Measurement> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MeasurementCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
