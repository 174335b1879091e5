/*
 * Writes Task objects into the ObjectBox store through native collect calls on the base Cursor.
 * The static fields copy property ids and the id getter from Task_ at class load, and the nested
 * Factory builds a TaskCursor for a given transaction and native cursor handle. put reads each
 * field and gives every null reference property id 0 so its slot is not written. It then sends the
 * values in four calls that must run in this order, the first flagged PUT_FLAG_FIRST and the last
 * PUT_FLAG_COMPLETE. Finally it stores the returned id on the entity.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor class for {@link Task}. Implements entity operations like put (insert/update).
 * <p>
 * Note: do not use this class directly if not needed for optimization reasons.
 * Use {@link Task_} for typesafe query building and {@link io.objectbox.Box} for
 * common Object operations.
 */
public final class TaskCursor extends Cursor<Task> {
  /**
   * Shared with Task_, whose getter returns entity.getId(); getId below delegates to it.
   */
  private static final Task_.TaskIdGetter ID_GETTER = Task_.__ID_GETTER;

  /**
   * The collect calls take property ids, not ordinals: Task_.creatorFirstName has ordinal 3 but id
   * 15, so __ID_creatorFirstName holds 15.
   */
  private static final int __ID_taskId = Task_.taskId.id;
  private static final int __ID_creatorId = Task_.creatorId.id;
  private static final int __ID_creatorFirstName = Task_.creatorFirstName.id;
  private static final int __ID_creatorLastName = Task_.creatorLastName.id;
  private static final int __ID_creatorNickName = Task_.creatorNickName.id;
  private static final int __ID_description = Task_.description.id;
  private static final int __ID_prizes = Task_.prizes.id;
  private static final int __ID_completion = Task_.completion.id;
  private static final int __ID_winningMetric = Task_.winningMetric.id;
  private static final int __ID_subscribers = Task_.subscribers.id;
  private static final int __ID_status = Task_.status.id;
  private static final int __ID_winners = Task_.winners.id;
  private static final int __ID_audienceCircles = Task_.audienceCircles.id;
  private static final int __ID_audienceUsers = Task_.audienceUsers.id;
  private static final int __ID_startDateTime = Task_.startDateTime.id;
  private static final int __ID_endDateTime = Task_.endDateTime.id;
  private static final int __ID_creator = Task_.creator.id;
  private static final int __ID_invitee = Task_.invitee.id;
  private static final int __ID_subscriber = Task_.subscriber.id;
  private static final int __ID_ignored = Task_.ignored.id;

  /**
   * Reached through Task_.getCursorFactory, so the store can open a typed cursor for Task without
   * naming this class.
   */
  @Internal
  static final class Factory implements CursorFactory<Task> {
    @Override
    public Cursor<Task> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new TaskCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  public TaskCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, Task_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(Task entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(Task entity) {
    // Each reference field is read once into a local and paired with its property id when set, or
    // 0 when null. The local numbers follow the property ids, so __id15 goes with
    // creatorFirstName.
    String taskId = entity.getTaskId();
    int __id1 = taskId != null ? __ID_taskId : 0;
    String creatorId = entity.getCreatorId();
    int __id2 = creatorId != null ? __ID_creatorId : 0;
    String creatorFirstName = entity.getCreatorFirstName();
    int __id15 = creatorFirstName != null ? __ID_creatorFirstName : 0;
    String creatorLastName = entity.getCreatorLastName();
    int __id16 = creatorLastName != null ? __ID_creatorLastName : 0;
    String creatorNickName = entity.getCreatorNickName();
    int __id17 = creatorNickName != null ? __ID_creatorNickName : 0;
    String description = entity.getDescription();
    int __id4 = description != null ? __ID_description : 0;
    String prizes = entity.getPrizes();
    int __id5 = prizes != null ? __ID_prizes : 0;
    String completion = entity.getCompletion();
    int __id6 = completion != null ? __ID_completion : 0;
    String winningMetric = entity.getWinningMetric();
    int __id7 = winningMetric != null ? __ID_winningMetric : 0;
    String subscribers = entity.getSubscribers();
    int __id10 = subscribers != null ? __ID_subscribers : 0;
    String status = entity.getStatus();
    int __id11 = status != null ? __ID_status : 0;
    String winners = entity.getWinners();
    int __id12 = winners != null ? __ID_winners : 0;
    String audienceCircles = entity.getAudienceCircles();
    int __id13 = audienceCircles != null ? __ID_audienceCircles : 0;
    String audienceUsers = entity.getAudienceUsers();
    int __id14 = audienceUsers != null ? __ID_audienceUsers : 0;
    // Dates are sent as epoch milliseconds. The ternaries in the last call skip getTime when the
    // id is 0, so a null date never throws and is sent as id 0 with value 0.
    Date startDateTime = entity.getStartDateTime();
    int __id8 = startDateTime != null ? __ID_startDateTime : 0;
    Date endDateTime = entity.getEndDateTime();
    int __id9 = endDateTime != null ? __ID_endDateTime : 0;

    // Strings are sent in chunks of four; the final call completes the put and assigns the id
    collect400000(cursor, 0, PUT_FLAG_FIRST,
        __id1, taskId, __id2, creatorId, __id15, creatorFirstName, __id16, creatorLastName);
    // The middle chunks carry no flags; they only add values to the put opened by the first call.
    collect400000(cursor, 0, 0,
        __id17, creatorNickName, __id4, description, __id5, prizes, __id6, completion);
    collect400000(cursor, 0, 0,
        __id7, winningMetric, __id10, subscribers, __id11, status, __id12, winners);
    // This is the only call that receives the entity's current id. Its two unused string slots
    // pass id 0 with null. The four booleans always use their fixed ids, never 0, because
    // primitives cannot be null, and are sent as 1 or 0. The trailing zero pairs fill slots Task
    // has no values for.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
        __id13, audienceCircles, __id14, audienceUsers,
        0, null, 0, null,
        __id8, __id8 != 0 ? startDateTime.getTime() : 0,
        __id9, __id9 != 0 ? endDateTime.getTime() : 0,
        __ID_creator, entity.isCreator() ? 1 : 0,
        __ID_invitee, entity.isInvitee() ? 1 : 0,
        __ID_subscriber, entity.isSubscriber() ? 1 : 0,
        __ID_ignored, entity.isIgnored() ? 1 : 0,
        0, 0, 0, 0);
    // The entity now carries the id the store used, and the same value goes back to the caller.
    entity.setId(__assignedId);
    return __assignedId;
  }
}
