/*
 * Describes the UiEvent entity to the ObjectBox store: its name, its model entity id, the four
 * persisted properties (id, date, event, sent), and the helpers that read an object's id and open
 * a cursor for it. The static Property fields also serve as query handles, for example in a
 * QueryBuilder condition on sent. All state is static and built once when the class initialises,
 * and the EntityInfo methods only hand back those shared values.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "UiEvent". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UiEvent_ implements EntityInfo<UiEvent> {

    public static final String __DB_NAME = "UiEvent";
    public static final int __ENTITY_ID = 20;
    public static final String __ENTITY_NAME = "UiEvent";
    public static final Class<UiEvent> __ENTITY_CLASS = UiEvent.class;

    public static final io.objectbox.Property<UiEvent> id;
    public static final io.objectbox.Property<UiEvent> date;
    public static final io.objectbox.Property<UiEvent> event;
    public static final io.objectbox.Property<UiEvent> sent;
    public static final io.objectbox.Property<UiEvent>[] __ALL_PROPERTIES;
    public static final io.objectbox.Property<UiEvent> __ID_PROPERTY;

    /**
     * Must stay above the static block, because static initialisers run in textual order and each
     * Property constructor below receives this instance.
     */
    public static final UiEvent_ __INSTANCE = new UiEvent_();

    static {
        // The arguments are the owning entity info, the ordinal (position in __ALL_PROPERTIES),
        // the model property id, the Java type and the name; for id they are followed by the id
        // flag and the database name. The cursor writes by the property id, not by the ordinal.
        id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        date = new io.objectbox.Property<>(__INSTANCE, 1, 2, Date.class, "date");
        event = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "event");
        sent = new io.objectbox.Property<>(__INSTANCE, 3, 4, boolean.class, "sent");
        __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            date,
            event,
            sent
        };
        __ID_PROPERTY = id;
    }

    @Override
    public Class<UiEvent> getEntityClass() {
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
    public Property<UiEvent> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.Property<UiEvent>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<UiEvent> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UiEvent> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Internal
    static final class UiEventIdGetter implements IdGetter<UiEvent> {
        @Override
        public long getId(UiEvent entity) {
            return entity.getId();
        }
    }

    @Internal
    static final UiEventIdGetter __ID_GETTER = new UiEventIdGetter();

    public static final CursorFactory<UiEvent> __CURSOR_FACTORY = new UiEventCursor.Factory();
}
