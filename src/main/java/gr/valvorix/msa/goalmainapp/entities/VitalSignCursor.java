/*
 * Writes VitalSign objects to the ObjectBox store in a single native collect call, reading
 * property ids from VitalSign_ once at class initialisation; the store creates instances through
 * the nested Factory.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class VitalSignCursor extends Cursor<VitalSign> {
    private final static VitalSign_.VitalSignIdGetter ID_GETTER = VitalSign_.__ID_GETTER;

    private final static int __ID_timestamp = VitalSign_.timestamp.id;
    private final static int __ID_heartRate = VitalSign_.heartRate.id;
    private final static int __ID_weightInGrams = VitalSign_.weightInGrams.id;
    private final static int __ID_transmitted = VitalSign_.transmitted.id;

    public VitalSignCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VitalSign_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VitalSign entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    @SuppressWarnings("unused")
    public final long put(VitalSign entity) {
        Date timestamp = entity.getTimestamp();
        // A null timestamp yields id 0, so the date slot is skipped and getTime is never called on
        // null.
        int __id1 = timestamp != null ? __ID_timestamp : 0;

        // One call carries both PUT_FLAG_FIRST and PUT_FLAG_COMPLETE because all four values fit
        // in it. The Date goes as epoch milliseconds and the boolean as 1 or 0, so transmitted
        // true is stored as 1.
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, __id1 != 0 ? timestamp.getTime() : 0, __ID_heartRate, entity.getHeartRate(), __ID_weightInGrams, entity.getWeightInGrams(), __ID_transmitted, entity.isTransmitted() ? 1 : 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<VitalSign> {
        @Override
        public Cursor<VitalSign> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VitalSignCursor(tx, cursor, boxStore);
        }
    }
}
