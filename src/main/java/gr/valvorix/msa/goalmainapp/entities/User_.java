/*
 * Describes the User entity to the ObjectBox store: its name, its model entity id, its sixteen
 * persisted properties, and the helpers that read an object's id and create a UserCursor.
 * UserCursor reads the property ids from here when it initialises, and the Property fields also
 * serve as query handles. Everything is static and built once during class initialisation, and the
 * EntityInfo methods return those same shared objects on each call.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "User". Can be used for QueryBuilder and for referencing DB names.
 */
public final class User_ implements EntityInfo<User> {

    public static final String __DB_NAME = "User";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "User";
    public static final Class<User> __ENTITY_CLASS = User.class;

    public static final io.objectbox.Property<User> id;
    public static final io.objectbox.Property<User> password;
    public static final io.objectbox.Property<User> userId;
    public static final io.objectbox.Property<User> email;
    public static final io.objectbox.Property<User> birthday;
    public static final io.objectbox.Property<User> gender;
    public static final io.objectbox.Property<User> firstName;
    public static final io.objectbox.Property<User> lastName;
    public static final io.objectbox.Property<User> nickname;
    public static final io.objectbox.Property<User> pictureUrl;
    public static final io.objectbox.Property<User> weightInGrams;
    public static final io.objectbox.Property<User> heightInCm;
    public static final io.objectbox.Property<User> strideLengthInCm;
    public static final io.objectbox.Property<User> lastDataUpdate;
    public static final io.objectbox.Property<User> coins;
    public static final io.objectbox.Property<User> preferredPhysicalActivityTrackingApplicationId;
    public static final io.objectbox.Property<User>[] __ALL_PROPERTIES;
    public static final io.objectbox.Property<User> __ID_PROPERTY;

    /**
     * Kept above the static block, because static initialisers run top to bottom and each Property
     * below is bound to this instance.
     */
    public static final User_ __INSTANCE = new User_();

    static {
        // The second and third arguments are the ordinal and the model property id; for id they
        // are 0 and 1, and the extra true marks it as the id property with database name id.
        id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        // Ordinals follow declaration order but property ids do not: password is ordinal 1 with id
        // 18, and userId is ordinal 2 with id 7. UserCursor writes by these ids, so they have to
        // match the stored model.
        password = new io.objectbox.Property<>(__INSTANCE, 1, 18, String.class, "password");
        userId = new io.objectbox.Property<>(__INSTANCE, 2, 7, String.class, "userId");
        email = new io.objectbox.Property<>(__INSTANCE, 3, 5, String.class, "email");
        birthday = new io.objectbox.Property<>(__INSTANCE, 4, 8, String.class, "birthday");
        gender = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "gender");
        firstName = new io.objectbox.Property<>(__INSTANCE, 6, 9, String.class, "firstName");
        lastName = new io.objectbox.Property<>(__INSTANCE, 7, 10, String.class, "lastName");
        nickname = new io.objectbox.Property<>(__INSTANCE, 8, 11, String.class, "nickname");
        pictureUrl = new io.objectbox.Property<>(__INSTANCE, 9, 12, String.class, "pictureUrl");
        // The three int measurements and the double coins are numeric fields, and UserCursor
        // passes them directly without null checks because primitives cannot be null.
        weightInGrams = new io.objectbox.Property<>(__INSTANCE, 10, 13, int.class, "weightInGrams");
        heightInCm = new io.objectbox.Property<>(__INSTANCE, 11, 14, int.class, "heightInCm");
        strideLengthInCm = new io.objectbox.Property<>(__INSTANCE, 12, 15, int.class, "strideLengthInCm");
        lastDataUpdate = new io.objectbox.Property<>(__INSTANCE, 13, 16, String.class, "lastDataUpdate");
        coins = new io.objectbox.Property<>(__INSTANCE, 14, 17, double.class, "coins");
        preferredPhysicalActivityTrackingApplicationId = new io.objectbox.Property<>(__INSTANCE, 15, 19, String.class, "preferredPhysicalActivityTrackingApplicationId");
        // The array order must equal the ordinals above, from index 0 to 15.
        __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            password,
            userId,
            email,
            birthday,
            gender,
            firstName,
            lastName,
            nickname,
            pictureUrl,
            weightInGrams,
            heightInCm,
            strideLengthInCm,
            lastDataUpdate,
            coins,
            preferredPhysicalActivityTrackingApplicationId
        };
        __ID_PROPERTY = id;
    }

    @Override
    public Class<User> getEntityClass() {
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
    public Property<User> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.Property<User>[] getAllProperties() {
        // Returns the shared array itself, so a caller that writes into it changes it for every
        // later caller.
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<User> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<User> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Reads the id straight from the object; it is used by UserCursor.getId and handed out through
     * getIdGetter.
     */
    @Internal
    static final class UserIdGetter implements IdGetter<User> {
        @Override
        public long getId(User entity) {
            return entity.getId();
        }
    }

    @Internal
    static final UserIdGetter __ID_GETTER = new UserIdGetter();

    public static final CursorFactory<User> __CURSOR_FACTORY = new UserCursor.Factory();
}
