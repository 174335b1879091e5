/*
 * Writes CardPositions objects through a native ObjectBox cursor. The static block copies each
 * property's model id from CardPositions_ so put can label the values it sends. Put splits the
 * fields over two collect calls: the first opens the record with PUT_FLAG_FIRST, and the second
 * closes it with PUT_FLAG_COMPLETE and returns the stored id, which goes back into the entity. The
 * nested Factory builds one of these cursors for a given transaction and native handle.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class CardPositionsCursor extends Cursor<CardPositions> {
    private static final int __ID_row;
    private static final int __ID_column;
    private static final int __ID_userId;
    private static final int __ID_cardId;
    private static final int __ID_expandable;
    private static final int __ID_expanded;
    private static final int __ID_visible;
    private static final int __ID_active;
    private static final IdGetter<CardPositions> ID_GETTER;

    static {
        ID_GETTER = CardPositions_.__ID_GETTER;
        __ID_row = CardPositions_.row.id;
        __ID_column = CardPositions_.column.id;
        __ID_userId = CardPositions_.userId.id;
        __ID_cardId = CardPositions_.cardId.id;
        __ID_expandable = CardPositions_.expandable.id;
        __ID_expanded = CardPositions_.expanded.id;
        __ID_visible = CardPositions_.visible.id;
        __ID_active = CardPositions_.active.id;
    }

    /**
     * The cursor argument is the native handle; CardPositions_.__INSTANCE supplies the metadata
     * the base Cursor needs.
     */
    public CardPositionsCursor(final Transaction tx, final long cursor, final BoxStore boxStore) {
        super(tx, cursor, CardPositions_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(final CardPositions entity) {
        return CardPositionsCursor.ID_GETTER.getId(entity);
    }

    @Override
    public final long put(final CardPositions entity) {
        final String userId = entity.getUserId();
        // A null userId is sent with property id 0, the marker for an unused slot, so nothing is
        // stored for it instead of an empty string.
        final int __userId_id = (userId != null) ? CardPositionsCursor.__ID_userId : 0;
        // First half of the record: the string slot carries userId, and the int slots carry row,
        // column, cardId and the three flags as 1 or 0 (visible true sends 1). The id passed is 0L
        // because only the closing call carries the real key; every slot tagged 0 is padding.
        Cursor.collect313311(this.cursor, 0L, PUT_FLAG_FIRST, __userId_id, userId, 0, null, 0, null, 0, null, CardPositionsCursor.__ID_row, entity.getRow(), CardPositionsCursor.__ID_column, entity.getColumn(), CardPositionsCursor.__ID_cardId, entity.getCardId(), CardPositionsCursor.__ID_expandable, entity.isExpandable() ? 1 : 0, CardPositionsCursor.__ID_expanded, entity.isExpanded() ? 1 : 0, CardPositionsCursor.__ID_visible, entity.isVisible() ? 1 : 0, 0, 0.0f, 0, 0.0);
        // Closing call with the entity's own id, 0 for an object never stored, so the store
        // assigns a new key. Its first long slot carries active as 1L or 0L, and the other three
        // are unused.
        final long __id = Cursor.collect004000(this.cursor, entity.getId(), PUT_FLAG_COMPLETE, CardPositionsCursor.__ID_active, entity.isActive() ? 1L : 0L, 0, 0L, 0, 0L, 0, 0L);
        // Writing the key back makes a later put of the same object update that record instead of
        // inserting a copy.
        entity.setId(__id);
        return __id;
    }

    @Internal
    static final class Factory implements CursorFactory<CardPositions>
    {
        @Override
        public Cursor<CardPositions> createCursor(final Transaction tx, final long cursor, final BoxStore boxStore) {
            return new CardPositionsCursor(tx, cursor, boxStore);
        }
    }
}
