/*
 * Holds the ObjectBox metadata for Session: four properties (the long id plus three strings), the
 * id property, the id getter and the SessionCursor factory. SessionCursor copies the Property ids
 * from here at class load, so the ids here and the slots it writes stay in step.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Session_ implements EntityInfo<Session> {

    public final static Property<Session>[] __ALL_PROPERTIES;
    public static final String __DB_NAME = "Session";
    /**
     * Model entity id 2; property ids are counted per entity, which is why PublicUser_ and
     * SyncInfo_ also start theirs at 1.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "Session";
    public static final Class<Session> __ENTITY_CLASS = Session.class;
    public static final CursorFactory<Session> __CURSOR_FACTORY = new SessionCursor.Factory();
    @Internal
    static final SessionIdGetter __ID_GETTER = new SessionIdGetter();
    /**
     * Created before the Property fields because each of them takes it as its owner, and static
     * fields initialize in textual order.
     */
    public static final Session_ __INSTANCE = new Session_();
    public static final Property<Session> id = new Property<>(__INSTANCE, 0, 1,
            long.class, "id", true, "id");
    public static final Property<Session> sessionId = new Property<>(__INSTANCE, 1, 2,
            String.class, "sessionId");
    public static final Property<Session> applicationId = new Property<>(__INSTANCE, 2, 3,
            String.class, "applicationId");
    public static final Property<Session> userId = new Property<>(__INSTANCE, 3, 4,
            String.class, "userId");
    public final static Property<Session> __ID_PROPERTY;

    static {
        //noinspection unchecked
        __ALL_PROPERTIES = new Property[]{
                id,
                sessionId,
                applicationId,
                userId
        };
        __ID_PROPERTY = id;
    }

    @Override
    public Class<Session> getEntityClass() {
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
    public Property<Session>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Session> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Session> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Session> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }


    @Internal
    static final class SessionIdGetter implements IdGetter<Session> {
        @Override
        public long getId(Session object) {
            // A Session that has not been put yet returns 0 here, which the store treats as a new
            // object.
            return object.getId();
        }
    }
}
