/*
 * Describes the TimePoint entity to ObjectBox. It holds the entity's names, entity id and Java
 * class, the factory for TimePointCursor, the id getter, and one Property per field for queries
 * and for the cursor's id lookups. Static fields initialize in declaration order, so __INSTANCE
 * comes before the Property objects that take it, and the array and id property follow them. The
 * EntityInfo overrides return these constants.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "TimePoint". Can be used for QueryBuilder and for referencing DB names.
 */
public final class TimePoint_ implements EntityInfo<TimePoint> {
  // Constants for class and entity names
  public static final String __ENTITY_NAME = "TimePoint";

  public static final int __ENTITY_ID = 13;

  public static final String __DB_NAME = "TimePoint";

  public static final Class<TimePoint> __ENTITY_CLASS = TimePoint.class;

  public static final CursorFactory<TimePoint> __CURSOR_FACTORY = new TimePointCursor.Factory();

  @Internal
  static final TimePointIdGetter __ID_GETTER = new TimePointIdGetter();

  /**
   * This must stay above the Property fields, or they would be built with a null entity at class
   * load.
   */
  public static final TimePoint_ __INSTANCE = new TimePoint_();

  /**
   * Ordinal comes first, then property id, and each id is the ordinal plus one: timestamp has
   * ordinal 4 and id 5. The true marks the long as the id property.
   */
  public final static Property<TimePoint> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public final static Property<TimePoint> message = new Property<>(__INSTANCE, 1, 2, String.class, "message");

  public final static Property<TimePoint> type = new Property<>(__INSTANCE, 2, 3, String.class, "type");

  public final static Property<TimePoint> iconUrl = new Property<>(__INSTANCE, 3, 4, String.class, "iconUrl");

  public final static Property<TimePoint> timestamp = new Property<>(__INSTANCE, 4, 5, Date.class, "timestamp");

  /**
   * The order matches the ordinals 0 to 4.
   */
  public final static Property<TimePoint>[] __ALL_PROPERTIES = new Property[]{
      id,
      message,
      type,
      iconUrl,
      timestamp
  };

  public final static Property<TimePoint> __ID_PROPERTY = id;

  @Override
  public Property<TimePoint>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<TimePoint> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<TimePoint> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<TimePoint> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public Class<TimePoint> getEntityClass() {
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
  static final class TimePointIdGetter implements IdGetter<TimePoint> {
    @Override
    public long getId(TimePoint object) {
      return object.getId();
    }
  }
}
