/*
 * Describes the Task entity to ObjectBox. It holds the entity's names, entity id and Java class,
 * the factory that builds TaskCursor, the id getter, and a Property for each of its twenty-one
 * fields, used in queries and by TaskCursor for its property ids. Field order matters at class
 * load: __INSTANCE is built before the Property objects that take it, and __ALL_PROPERTIES and
 * __ID_PROPERTY come after them. The overridden EntityInfo methods only return these constants.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "Task". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Task_ implements EntityInfo<Task> {
  // Constants for class and entity names
  public static final String __ENTITY_NAME = "Task";

  public static final int __ENTITY_ID = 14;

  public static final String __DB_NAME = "Task";

  public static final Class<Task> __ENTITY_CLASS = Task.class;

  /**
   * Handed to the store through getCursorFactory; its Factory creates a new TaskCursor on each
   * call.
   */
  public static final CursorFactory<Task> __CURSOR_FACTORY = new TaskCursor.Factory();

  @Internal
  static final TaskIdGetter __ID_GETTER = new TaskIdGetter();

  /**
   * This must precede the Property fields, because static initializers run in textual order and
   * each Property receives this instance.
   */
  public static final Task_ __INSTANCE = new Task_();

  /**
   * The arguments are entity, ordinal, property id, type and name; true flags id as the id
   * property.
   */
  public final static Property<Task> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public final static Property<Task> taskId = new Property<>(__INSTANCE, 1, 2, String.class, "taskId");

  public final static Property<Task> creatorId = new Property<>(__INSTANCE, 2, 3, String.class, "creatorId");

  /**
   * Ordinal and property id diverge from here on. creatorFirstName is fourth in the list (ordinal
   * 3) but has id 15, and TaskCursor's __ID_creatorFirstName reads that 15, not the ordinal.
   * Changing an id here changes which slot TaskCursor writes.
   */
  public final static Property<Task> creatorFirstName = new Property<>(__INSTANCE, 3, 15, String.class, "creatorFirstName");

  public final static Property<Task> creatorLastName = new Property<>(__INSTANCE, 4, 16, String.class, "creatorLastName");

  public final static Property<Task> creatorNickName = new Property<>(__INSTANCE, 5, 17, String.class, "creatorNickName");

  /**
   * These booleans are primitives, so TaskCursor always sends them with their ids 18, 19, 20 and
   * 22, as 1 or 0.
   */
  public final static Property<Task> creator = new Property<>(__INSTANCE, 6, 18, boolean.class, "creator");

  public final static Property<Task> invitee = new Property<>(__INSTANCE, 7, 19, boolean.class, "invitee");

  public final static Property<Task> subscriber = new Property<>(__INSTANCE, 8, 20, boolean.class, "subscriber");

  public final static Property<Task> ignored = new Property<>(__INSTANCE, 9, 22, boolean.class, "ignored");

  public final static Property<Task> description = new Property<>(__INSTANCE, 10, 4, String.class, "description");

  public final static Property<Task> prizes = new Property<>(__INSTANCE, 11, 5, String.class, "prizes");

  public final static Property<Task> completion = new Property<>(__INSTANCE, 12, 6, String.class, "completion");

  public final static Property<Task> winningMetric = new Property<>(__INSTANCE, 13, 7, String.class, "winningMetric");

  /**
   * TaskCursor writes both date properties as milliseconds from Date.getTime, with id 0 when the
   * date is null.
   */
  public final static Property<Task> startDateTime = new Property<>(__INSTANCE, 14, 8, Date.class, "startDateTime");

  public final static Property<Task> endDateTime = new Property<>(__INSTANCE, 15, 9, Date.class, "endDateTime");

  public final static Property<Task> subscribers = new Property<>(__INSTANCE, 16, 10, String.class, "subscribers");

  public final static Property<Task> status = new Property<>(__INSTANCE, 17, 11, String.class, "status");

  public final static Property<Task> winners = new Property<>(__INSTANCE, 18, 12, String.class, "winners");

  public final static Property<Task> audienceCircles = new Property<>(__INSTANCE, 19, 13, String.class, "audienceCircles");

  public final static Property<Task> audienceUsers = new Property<>(__INSTANCE, 20, 14, String.class, "audienceUsers");

  /**
   * The array is ordered by ordinal, from 0 for id to 20 for audienceUsers, not by property id.
   */
  public final static Property<Task>[] __ALL_PROPERTIES = new Property[]{
      id,
      taskId,
      creatorId,
      creatorFirstName,
      creatorLastName,
      creatorNickName,
      creator,
      invitee,
      subscriber,
      ignored,
      description,
      prizes,
      completion,
      winningMetric,
      startDateTime,
      endDateTime,
      subscribers,
      status,
      winners,
      audienceCircles,
      audienceUsers
  };

  public final static Property<Task> __ID_PROPERTY = id;

  @Override
  public Property<Task>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<Task> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<Task> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<Task> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public Class<Task> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Internal
  static final class TaskIdGetter implements IdGetter<Task> {
    @Override
    public long getId(Task object) {
      return object.getId();
    }
  }
}
