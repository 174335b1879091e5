/*
 * Describes the GoalApplication entity to ObjectBox: its name, its numeric entity id, each stored
 * property, and how to read the id and create a cursor. Each getter returns one of the static
 * constants. GoalApplicationCursor reads the property ids from these constants when its class
 * loads.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class GoalApplication_ implements EntityInfo<GoalApplication> {
    public final static String __DB_NAME = "GoalApplication";

    /**
     * Returned by getEntityId as this entity's number in the ObjectBox model.
     */
    public final static int __ENTITY_ID = 11;

    public final static String __ENTITY_NAME = "GoalApplication";

    public final static Class<GoalApplication> __ENTITY_CLASS = GoalApplication.class;

    public final static CursorFactory<GoalApplication> __CURSOR_FACTORY = new GoalApplicationCursor.Factory();

    @Internal
    final static GoalApplicationIdGetter __ID_GETTER = new GoalApplicationIdGetter();

    /**
     * Must be created before the Property constants below, because Java runs static initialisers
     * in text order and each Property is given this instance. If it were moved below them, they
     * would receive null.
     */
    public final static GoalApplication_ __INSTANCE = new GoalApplication_();

    /**
     * The arguments are the owning entity, the ordinal (0 to 8, matching the position in
     * __ALL_PROPERTIES), the property id that the cursor passes to the native side, the Java type
     * and the name. The true argument marks this one as the id property.
     */
    public final static Property<GoalApplication> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<GoalApplication> googlePlayUrl = new Property<>(__INSTANCE, 1, 2, String.class, "googlePlayUrl");

    public final static Property<GoalApplication> iconUrl = new Property<>(__INSTANCE, 2, 3, String.class, "iconUrl");

    public final static Property<GoalApplication> intentName = new Property<>(__INSTANCE, 3, 4, String.class, "intentName");

    public final static Property<GoalApplication> name = new Property<>(__INSTANCE, 4, 5, String.class, "name");

    public final static Property<GoalApplication> applicationId = new Property<>(__INSTANCE, 5, 6, String.class, "applicationId");

    public final static Property<GoalApplication> applicationToken = new Property<>(__INSTANCE, 6, 7, String.class, "applicationToken");

    public final static Property<GoalApplication> description = new Property<>(__INSTANCE, 7, 8, String.class, "description");

    public final static Property<GoalApplication> type = new Property<>(__INSTANCE, 8, 9, String.class, "type");

    /**
     * Lists the nine properties in ordinal order, so index i holds the property whose ordinal is
     * i.
     */
    @SuppressWarnings("unchecked")
    public final static Property<GoalApplication>[] __ALL_PROPERTIES = new Property[]{
        id,
        googlePlayUrl,
        iconUrl,
        intentName,
        name,
        applicationId,
        applicationToken,
        description,
        type
    };

    public final static Property<GoalApplication> __ID_PROPERTY = id;

    @Override
    public Class<GoalApplication> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<GoalApplication>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<GoalApplication> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<GoalApplication> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<GoalApplication> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class GoalApplicationIdGetter implements IdGetter<GoalApplication> {
        @Override
        public long getId(GoalApplication object) {
            return object.getId();
        }
    }
}
