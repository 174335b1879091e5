/*
 * Writes CoinTransaction objects through a native ObjectBox cursor. The static block copies each
 * property's model id from CoinTransaction_, and put sends every field in one collect call flagged
 * both first and complete, then stores the returned id in the entity. The nested Factory creates a
 * cursor per transaction and native handle.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class CoinTransactionCursor extends Cursor<CoinTransaction> {
    private static final int __ID_timestamp;
    private static final int __ID_otherPartyId;
    private static final int __ID_amount;
    private static final int __ID_reason;
    private static final IdGetter<CoinTransaction> ID_GETTER;

    static {
        ID_GETTER = CoinTransaction_.__ID_GETTER;
        __ID_timestamp = CoinTransaction_.timestamp.id;
        __ID_otherPartyId = CoinTransaction_.otherPartyId.id;
        __ID_amount = CoinTransaction_.amount.id;
        __ID_reason = CoinTransaction_.reason.id;
    }

    public CoinTransactionCursor(final Transaction tx, final long cursor, final BoxStore boxStore) {
        super(tx, cursor, CoinTransaction_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(final CoinTransaction entity) {
        return CoinTransactionCursor.ID_GETTER.getId(entity);
    }

    @Override
    public final long put(final CoinTransaction entity) {
        final String otherPartyId = entity.getOtherPartyId();
        // Null strings are sent under property id 0, the unused-slot marker, so a missing
        // otherPartyId or reason is left unset rather than stored as empty.
        final int __id3 = (otherPartyId != null) ? CoinTransactionCursor.__ID_otherPartyId : 0;
        final String reason = entity.getReason();
        final int __id4 = (reason != null) ? CoinTransactionCursor.__ID_reason : 0;
        final Date timestamp = entity.getTimestamp();
        // Same rule for the date; a zero id here also stops the collect call below from calling
        // getTime on null.
        final int __id5 = (timestamp != null) ? CoinTransactionCursor.__ID_timestamp : 0;
        // A single call both opens and closes the record, which works because all five fields fit
        // its slots: two strings, the timestamp as epoch milliseconds in a long slot (a Date one
        // second after the epoch goes in as 1000), and amount in the final double slot. Passing
        // entity.getId(), 0 for a new object, lets the store pick the key.
        final long __entityId = Cursor.collect313311(this.cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id3, otherPartyId, __id4, reason, 0, null, 0, null, __id5, (__id5 != 0) ? timestamp.getTime() : 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0f, CoinTransactionCursor.__ID_amount, entity.getAmount());
        // Storing the key back makes a later put of this object update it instead of inserting
        // another.
        entity.setId(__entityId);
        return __entityId;
    }

    @Internal
    static final class Factory implements CursorFactory<CoinTransaction>
    {
        @Override
        public Cursor<CoinTransaction> createCursor(final Transaction tx, final long cursor, final BoxStore boxStore) {
            return new CoinTransactionCursor(tx, cursor, boxStore);
        }
    }
}
