/*
 * Describes the PublicUser entity to the ObjectBox store: the names, model ids and Java types of
 * its eight properties, which property is the id, how to read an entity's id, and which cursor
 * factory writes it. Each EntityInfo method returns one of these static constants, and query code
 * uses the Property fields directly, as Task does with PublicUser_.userId in an equal() condition.
 * Static fields initialize in textual order, so the shared __INSTANCE must exist before the
 * Property fields that take it as their owner.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class PublicUser_ implements EntityInfo<PublicUser> {

    public final static Property<PublicUser>[] __ALL_PROPERTIES;
    public static final String __DB_NAME = "PublicUser";
    /**
     * Entity id 19 identifies this type in the store's model; it is separate from the per-entity
     * property ids below, which start again at 1.
     */
    public static final int __ENTITY_ID = 19;
    public static final String __ENTITY_NAME = "PublicUser";
    public static final Class<PublicUser> __ENTITY_CLASS = PublicUser.class;
    public static final CursorFactory<PublicUser> __CURSOR_FACTORY = new PublicUserCursor.Factory();
    @Internal
    static final PublicUserIdGetter __ID_GETTER = new PublicUserIdGetter();
    public static final PublicUser_ __INSTANCE = new PublicUser_();
    /**
     * Arguments are the owning entity info, the position in __ALL_PROPERTIES, the model property
     * id, the type and the name; for id these are ordinal 0 and property id 1, and true marks it
     * as the id property.
     */
    public static final Property<PublicUser> id = new Property<>(__INSTANCE, 0, 1,
            long.class, "id", true, "id");
    public static final Property<PublicUser> userId = new Property<>(__INSTANCE, 1, 2,
            String.class, "userId");
    public static final Property<PublicUser> birthday = new Property<>(__INSTANCE, 2, 3,
            Date.class, "birthday");
    public static final Property<PublicUser> gender = new Property<>(__INSTANCE, 3, 4,
            String.class, "gender");
    public static final Property<PublicUser> firstName = new Property<>(__INSTANCE, 4, 5,
            String.class, "firstName");
    public static final Property<PublicUser> lastName = new Property<>(__INSTANCE, 5, 6,
            String.class, "lastName");
    public static final Property<PublicUser> nickname = new Property<>(__INSTANCE, 6, 7,
            String.class, "nickname");
    public static final Property<PublicUser> pictureUrl = new Property<>(__INSTANCE, 7, 8,
            String.class, "pictureUrl");
    public final static Property<PublicUser> __ID_PROPERTY;

    static {
        //noinspection unchecked
        __ALL_PROPERTIES = new Property[]{
                id,
                userId,
                birthday,
                gender,
                firstName,
                lastName,
                nickname,
                pictureUrl
        };
        // This is the same object as id, so getIdProperty() and queries on PublicUser_.id refer to
        // one property.
        __ID_PROPERTY = id;
    }

    @Override
    public Class<PublicUser> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<PublicUser>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PublicUser> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PublicUser> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PublicUser> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }


    @Internal
    static final class PublicUserIdGetter implements IdGetter<PublicUser> {
        @Override
        public long getId(PublicUser object) {
            // Returns the entity's own long id, so object must not be null.
            return object.getId();
        }
    }
}
