/*
 * Writes Goal objects into ObjectBox through two native collect calls, using property ids cached
 * from Goal_ in static fields. The first call carries the two strings, the date, the rewarded flag
 * and targetValue. The second carries the two reward doubles and the entity id, and its returned
 * id is stored back on the entity.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class GoalCursor extends Cursor<Goal> {
    private final static Goal_.GoalIdGetter ID_GETTER = Goal_.__ID_GETTER;



    private final static int __ID_date = Goal_.date.id;
    private final static int __ID_type = Goal_.type.id;
    private final static int __ID_durationType = Goal_.durationType.id;
    private final static int __ID_targetValue = Goal_.targetValue.id;
    private final static int __ID_nominalReward = Goal_.nominalReward.id;
    private final static int __ID_receivedReward = Goal_.receivedReward.id;
    private final static int __ID_rewarded = Goal_.rewarded.id;

    public GoalCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Goal_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Goal entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Goal entity) {
        int __id3 = entity.getType() != null ? __ID_type : 0;
        int __id4 = entity.getDurationType() != null ? __ID_durationType : 0;
        // The date is stored as its epoch milliseconds. When it is null, its property id is 0, so
        // the slot is skipped and the 0 value is never written.
        Date date = entity.getDate();
        int __id2 = date != null ? __ID_date : 0;

        // rewarded is sent as 1 or 0 and always under its real id, as are the three doubles, since
        // primitives cannot be null. The unused slots are filled with 0 ids and null or zero
        // values.
        collect313311(cursor, 0, PUT_FLAG_FIRST, __id3, entity.getType(), __id4, entity.getDurationType(), 0, null, 0, null, __id2, __id2 != 0 ? date.getTime() : 0, __ID_rewarded, entity.isRewarded() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_targetValue, entity.getTargetValue());
        long __assignedId = collect002033(cursor, entity.getId(), PUT_FLAG_COMPLETE, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_nominalReward, entity.getNominalReward(), __ID_receivedReward, entity.getReceivedReward(), 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Goal> {
        @Override
        public Cursor<Goal> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GoalCursor(tx, cursor, boxStore);
        }
    }
}
