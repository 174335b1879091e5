/*
 * Writes TaskProgress objects to the ObjectBox store with one native collect call flagged both
 * PUT_FLAG_FIRST and PUT_FLAG_COMPLETE, because its three strings, two dates and one double fit a
 * single call. Property ids come from TaskProgress_, and the id the store returns is set on the
 * entity.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor class for {@link TaskProgress}. Implements entity operations like put (insert/update).
 * <p>
 * Note: do not use this class directly if not needed for optimization reasons.
 * Use {@link TaskProgress_} for typesafe query building and {@link io.objectbox.Box} for
 * common Object operations.
 */
public final class TaskProgressCursor extends Cursor<TaskProgress> {
  private static final TaskProgress_.TaskProgressIdGetter ID_GETTER = TaskProgress_.__ID_GETTER;

  /**
   * These ids are copied from TaskProgress_ at class load. For instance status has id 7, which is
   * why its local slot id is named __id7.
   */
  private static final int __ID_taskId = TaskProgress_.taskId.id;
  private static final int __ID_userId = TaskProgress_.userId.id;
  private static final int __ID_status = TaskProgress_.status.id;
  private static final int __ID_reportDate = TaskProgress_.reportDate.id;
  private static final int __ID_actionDate = TaskProgress_.actionDate.id;
  private static final int __ID_progress = TaskProgress_.progress.id;

  @Internal
  static final class Factory implements CursorFactory<TaskProgress> {
    @Override
    public Cursor<TaskProgress> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new TaskProgressCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  public TaskProgressCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, TaskProgress_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(TaskProgress entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(TaskProgress entity) {
    // Null strings and dates get id 0 so their slots are skipped; for a null date, the ternary in
    // the call also avoids calling getTime.
    String taskId = entity.getTaskId();
    int __id1 = taskId != null ? __ID_taskId : 0;
    String userId = entity.getUserId();
    int __id2 = userId != null ? __ID_userId : 0;
    String status = entity.getStatus();
    int __id7 = status != null ? __ID_status : 0;
    Date reportDate = entity.getReportDate();
    int __id5 = reportDate != null ? __ID_reportDate : 0;
    Date actionDate = entity.getActionDate();
    int __id6 = actionDate != null ? __ID_actionDate : 0;

    // progress is a primitive double, so it always goes in the last pair with its real id. The
    // zero pairs in between are slots this entity leaves unused.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
        __id1, taskId, __id2, userId, __id7, status, 0, null,
        __id5, __id5 != 0 ? reportDate.getTime() : 0,
        __id6, __id6 != 0 ? actionDate.getTime() : 0,
        0, 0,
        0, 0, 0, 0,
        0, 0, 0, 0,
        __ID_progress, entity.getProgress());
    // The assigned id is written back to the entity and also returned.
    entity.setId(__assignedId);
    return __assignedId;
  }
}
