/*
 * Writes Session entities into the ObjectBox store: put() gathers the three string properties into
 * a single native collect call and copies the id the store returns back into the entity.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class SessionCursor extends Cursor<Session> {
        
    private final static Session_.SessionIdGetter ID_GETTER = Session_.__ID_GETTER;

    /**
     * Property ids are copied from Session_ at class load, so the slots written here carry the ids
     * declared there.
     */
    private final static int __ID_sessionId = Session_.sessionId.id;
    private final static int __ID_applicationId = Session_.applicationId.id;
    private final static int __ID_userId = Session_.userId.id;

    public SessionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Session_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Session entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Session entity) {
        String sessionId = entity.getSessionId();
        // A property id of 0 tells the collect call to skip that slot, so a null string is left
        // out instead of being stored.
        int __id1 = sessionId != null ? __ID_sessionId : 0;
        String applicationId = entity.getApplicationId();
        int __id2 = applicationId != null ? __ID_applicationId : 0;
        String userId = entity.getUserId();
        int __id3 = userId != null ? __ID_userId : 0;

        // PUT_FLAG_FIRST | PUT_FLAG_COMPLETE makes this one call the whole put; an entity id of 0
        // gets a new id from the store, and writing it back means the next put updates the same
        // record.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, sessionId, __id2, applicationId, __id3, userId, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Session> {
        @Override
        public Cursor<Session> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SessionCursor(tx, cursor, boxStore);
        }
    }
}
