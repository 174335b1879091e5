/*
 * Writes GameScore objects through a native ObjectBox cursor. Put first stores a new or changed
 * GoalApplication target through a second cursor, so the link's target id is known, then sends all
 * fields in one collect call and writes the returned id back. Finally it attaches the store to the
 * entity so its relation can be resolved later. The nested Factory creates a cursor per
 * transaction and native handle.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.relation.ToOne;

import java.util.Date;

public final class GameScoreCursor extends Cursor<GameScore> {
    private static final int __ID_score;
    private static final int __ID_gameScore;
    private static final int __ID_timestamp;
    private static final int __ID_goalApplicationId;
    private static final IdGetter<GameScore> ID_GETTER;

    static {
        ID_GETTER = GameScore_.__ID_GETTER;
        __ID_score = GameScore_.score.id;
        __ID_gameScore = GameScore_.gameScore.id;
        __ID_timestamp = GameScore_.timestamp.id;
        __ID_goalApplicationId = GameScore_.goalApplicationId.id;
    }

    public GameScoreCursor(final Transaction tx, final long cursor, final BoxStore boxStore) {
        super(tx, cursor, GameScore_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(final GameScore entity) {
        return GameScoreCursor.ID_GETTER.getId(entity);
    }

    @Override
    public final long put(final GameScore entity) {
        final ToOne<GoalApplication> goalApplication = entity.getGoalApplication();
        // The target is put only when the ToOne says it needs storing, so an already stored
        // application is not rewritten on each GameScore put.
        if (goalApplication != null && goalApplication.internalRequiresPutTarget()) {
            // The target cursor runs in this cursor's transaction, so the GameScore and its
            // GoalApplication are saved together.
            final Cursor<GoalApplication> targetCursor = this.getRelationTargetCursor(GoalApplication.class);
            try {
                goalApplication.internalPutTarget(targetCursor);
            }
            finally {
                // Closed in finally so the extra cursor is released even when putting the target
                // throws.
                targetCursor.close();
            }
        }
        final String gameScore = entity.getGameScore();
        // A null gameScore or timestamp is sent with property id 0, the unused-slot marker, so it
        // is left unset instead of stored as empty or zero.
        final int __id4 = (gameScore != null) ? GameScoreCursor.__ID_gameScore : 0;
        final Date timestamp = entity.getTimestamp();
        final int __id5 = (timestamp != null) ? GameScoreCursor.__ID_timestamp : 0;
        // One call opens and closes the record: gameScore in a string slot, the link id from
        // getTargetId and the timestamp as epoch milliseconds in long slots, and score in an int
        // slot. Without the target put above, a new application would still have id 0 here.
        final long __entityId = Cursor.collect313311(this.cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id4, gameScore, 0, null, 0, null, 0, null, GameScoreCursor.__ID_goalApplicationId, entity.getGoalApplication().getTargetId(), __id5, (__id5 != 0) ? timestamp.getTime() : 0L, GameScoreCursor.__ID_score, entity.getScore(), 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0);
        entity.setId(__entityId);
        // Runs after the id is set so the entity leaves put with both its key and its store.
        this.attachEntity(entity);
        return __entityId;
    }

    private void attachEntity(final GameScore entity) {
        // Gives the entity the store it was written to, held in its transient __boxStore field.
        entity.__boxStore = this.boxStoreForEntities;
    }

    @Internal
    static final class Factory implements CursorFactory<GameScore>
    {
        @Override
        public Cursor<GameScore> createCursor(final Transaction tx, final long cursor, final BoxStore boxStore) {
            return new GameScoreCursor(tx, cursor, boxStore);
        }
    }
}
