/*
 * Writes SyncInfo entities into the store with two native collect calls. The first carries the
 * three counters and the flag, and the second carries the two dates and finishes the put, after
 * which the assigned id is copied back into the entity.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class SyncInfoCursor extends Cursor<SyncInfo> {

    private final static SyncInfo_.SyncInfoIdGetter ID_GETTER = SyncInfo_.__ID_GETTER;

    private final static int __ID_nowSyncing = SyncInfo_.nowSyncing.id;
    private final static int __ID_latestSuccessfulSync = SyncInfo_.latestSuccessfulSync.id;
    private final static int __ID_measurementsInDb = SyncInfo_.measurementsInDb.id;
    private final static int __ID_todaysMeasurementsInDb = SyncInfo_.todaysMeasurementsInDb.id;
    private final static int __ID_pendingMeasurements = SyncInfo_.pendingMeasurements.id;
    private final static int __ID_initialDate = SyncInfo_.initialDate.id;

    public SyncInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SyncInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SyncInfo entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(SyncInfo entity) {

        // Opening call (PUT_FLAG_FIRST): the string and byte slots are unused, the counters fill
        // the three long slots, and nowSyncing goes into the first int slot as 1 or 0; the key is
        // 0 because only the closing call passes the entity id.
        collect313311(cursor,0,PUT_FLAG_FIRST,0,null,0,null,0,null,0,null,__ID_measurementsInDb, entity.getMeasurementsInDb(), __ID_todaysMeasurementsInDb, entity.getTodaysMeasurementsInDb(), __ID_pendingMeasurements, entity.getPendingMeasurements(), __ID_nowSyncing, entity.getNowSyncing() ? 1 : 0, 0,0, 0,0, 0,0, 0,0);

        Date latestSuccessfulSync = entity.getLatestSuccessfulSync();
        // A null date gets property id 0 so its slot is skipped, and the ternary below never calls
        // getTime() on it; for example, a null initialDate sends the pair (0, 0).
        int __id2 = latestSuccessfulSync != null ? __ID_latestSuccessfulSync : 0;
        Date initialDate = entity.getInitialDate();
        int __id3 = initialDate != null ? __ID_initialDate : 0;

        // PUT_FLAG_COMPLETE ends the put, with both dates sent as epoch milliseconds; the returned
        // id is a new one when entity.getId() was 0.
        long __assignedId = collect004000(cursor,entity.getId(),PUT_FLAG_COMPLETE,__id2,__id2 != 0 ? latestSuccessfulSync.getTime() : 0,__id3,__id3 != 0 ? initialDate.getTime() : 0,0,0,0,0);

        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<SyncInfo> {
        @Override
        public Cursor<SyncInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SyncInfoCursor(tx, cursor, boxStore);
        }
    }
}
