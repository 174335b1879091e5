/*
 * Describes the TaskProgress entity to ObjectBox. It holds the entity's names, entity id and Java
 * class, the cursor factory used to write it, the getter that reads its id, and one Property per
 * field for queries. The static fields depend on declaration order: __INSTANCE must exist before
 * the Property objects that reference it, and those must exist before __ALL_PROPERTIES and
 * __ID_PROPERTY. The EntityInfo methods only return these constants.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "TaskProgress". Can be used for QueryBuilder and for referencing DB names.
 */
public final class TaskProgress_ implements EntityInfo<TaskProgress> {
  // Constants for class and entity names
  public static final String __ENTITY_NAME = "TaskProgress";

  public static final int __ENTITY_ID = 27;

  public static final String __DB_NAME = "TaskProgress";

  public static final Class<TaskProgress> __ENTITY_CLASS = TaskProgress.class;

  public static final CursorFactory<TaskProgress> __CURSOR_FACTORY = new TaskProgressCursor.Factory();

  @Internal
  static final TaskProgressIdGetter __ID_GETTER = new TaskProgressIdGetter();

  /**
   * This must stay above the Property fields. Java runs static initializers top to bottom, so
   * moving it lower would pass null to each Property constructor.
   */
  public static final TaskProgress_ __INSTANCE = new TaskProgress_();

  /**
   * The arguments are entity, ordinal, property id, type and name, and true marks this long as the
   * id property. Here each id is the ordinal plus one: userId has ordinal 2 and id 3, and
   * TaskProgressCursor reads that 3.
   */
  public final static Property<TaskProgress> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public final static Property<TaskProgress> taskId = new Property<>(__INSTANCE, 1, 2, String.class, "taskId");

  public final static Property<TaskProgress> userId = new Property<>(__INSTANCE, 2, 3, String.class, "userId");

  public final static Property<TaskProgress> progress = new Property<>(__INSTANCE, 3, 4, double.class, "progress");

  public final static Property<TaskProgress> reportDate = new Property<>(__INSTANCE, 4, 5, Date.class, "reportDate");

  public final static Property<TaskProgress> actionDate = new Property<>(__INSTANCE, 5, 6, Date.class, "actionDate");

  public final static Property<TaskProgress> status = new Property<>(__INSTANCE, 6, 7, String.class, "status");

  /**
   * Array position matches each property's ordinal, so index 3 is progress; keep them in step when
   * adding a property.
   */
  public final static Property<TaskProgress>[] __ALL_PROPERTIES = new Property[]{
      id,
      taskId,
      userId,
      progress,
      reportDate,
      actionDate,
      status
  };

  public final static Property<TaskProgress> __ID_PROPERTY = id;

  @Override
  public Property<TaskProgress>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<TaskProgress> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<TaskProgress> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<TaskProgress> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public Class<TaskProgress> getEntityClass() {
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
  static final class TaskProgressIdGetter implements IdGetter<TaskProgress> {
    @Override
    public long getId(TaskProgress object) {
      return object.getId();
    }
  }
}
