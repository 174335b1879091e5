package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor class for {@link UiEvent}. Implements entity operations like put (insert/update).
 * <p>
 * Note: do not use this class directly if not needed for optimization reasons.
 * Use {@link UiEvent_} for typesafe query building and {@link io.objectbox.Box} for
 * common Object operations.
 */
public final class UiEventCursor extends Cursor<UiEvent> {
  /**
   * Reads the id through the getter from UiEvent_, so both classes agree on the id.
   */
  private static final UiEvent_.UiEventIdGetter ID_GETTER = UiEvent_.__ID_GETTER;

  private static final int __ID_date = UiEvent_.date.id;
  private static final int __ID_event = UiEvent_.event.id;
  private static final int __ID_sent = UiEvent_.sent.id;

  @Internal
  static final class Factory implements CursorFactory<UiEvent> {
    @Override
    public Cursor<UiEvent> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new UiEventCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  public UiEventCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, UiEvent_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(UiEvent entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * event fills the first string slot, and the other string slots go as 0, null. A null event or
   * date gets id 0 and is skipped. date is written as epoch milliseconds. sent is always written,
   * as 1 or 0.
   */
  @Override
  public final long put(UiEvent entity) {
    String event = entity.getEvent();
    int __id2 = event != null ? __ID_event : 0;
    Date date = entity.getDate();
    int __id3 = date != null ? __ID_date : 0;

    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
        __id2, event, 0, null, 0, null, 0, null,
        __id3, __id3 != 0 ? date.getTime() : 0,
        __ID_sent, entity.isSent() ? 1 : 0,
        0, 0,
        0, 0,
        0, 0, 0, 0,
        0, 0, 0, 0);
    // Storing the assigned id on the entity makes a later put an update.
    entity.setId(__assignedId);
    return __assignedId;
  }
}
