/*
 * Writes TimePoint objects to the ObjectBox store in one native collect call flagged both first
 * and complete, because three strings and one date fit a single call. Ids come from TimePoint_,
 * and the id the store returns is set on the entity and returned.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor class for {@link TimePoint}. Implements entity operations like put (insert/update).
 * <p>
 * Note: do not use this class directly if not needed for optimization reasons.
 * Use {@link TimePoint_} for typesafe query building and {@link io.objectbox.Box} for
 * common Object operations.
 */
public final class TimePointCursor extends Cursor<TimePoint> {
  private static final TimePoint_.TimePointIdGetter ID_GETTER = TimePoint_.__ID_GETTER;

  /**
   * Copied from TimePoint_ at class load: message is 2, type 3, iconUrl 4 and timestamp 5.
   */
  private static final int __ID_message = TimePoint_.message.id;
  private static final int __ID_type = TimePoint_.type.id;
  private static final int __ID_iconUrl = TimePoint_.iconUrl.id;
  private static final int __ID_timestamp = TimePoint_.timestamp.id;

  @Internal
  static final class Factory implements CursorFactory<TimePoint> {
    @Override
    public Cursor<TimePoint> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new TimePointCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  public TimePointCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, TimePoint_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(TimePoint entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(TimePoint entity) {
    // Each null reference gets id 0 so its slot is not written. The local numbers do not match the
    // property ids here: __id1 holds message's id 2.
    String message = entity.getMessage();
    int __id1 = message != null ? __ID_message : 0;
    String type = entity.getType();
    int __id2 = type != null ? __ID_type : 0;
    String iconUrl = entity.getIconUrl();
    int __id3 = iconUrl != null ? __ID_iconUrl : 0;
    Date timestamp = entity.getTimestamp();
    int __id4 = timestamp != null ? __ID_timestamp : 0;

    // timestamp is sent as epoch milliseconds, guarded so a null date never calls getTime. Every
    // other pair is 0, marking slots TimePoint does not use.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
        __id1, message, __id2, type, __id3, iconUrl, 0, null,
        __id4, __id4 != 0 ? timestamp.getTime() : 0,
        0, 0,
        0, 0,
        0, 0, 0, 0,
        0, 0, 0, 0,
        0, 0);
    // The id the store used is written back to the entity and returned.
    entity.setId(__assignedId);
    return __assignedId;
  }
}
