/*
 * Describes the CardPositions entity to ObjectBox: name, entity id, nine properties, primary key,
 * id reader and cursor factory. Each Property pairs an ordinal, its position in __ALL_PROPERTIES
 * from 0 to 8, with a model id that does not follow the same order. CardPositionsCursor sends only
 * the model ids to the store, so those numbers, not the declaration order, decide where each value
 * is kept. __INSTANCE is built before any Property, because each Property takes it as owner.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class CardPositions_ implements EntityInfo<CardPositions> {
    public static final Property<CardPositions>[] __ALL_PROPERTIES;
    public static final Class<CardPositions> __ENTITY_CLASS;
    public static final CursorFactory<CardPositions> __CURSOR_FACTORY;
    public static final String __DB_NAME = "CardPositions";
    /**
     * Model id of the entity, returned by getEntityId; each property's model id below belongs to
     * this entity.
     */
    public static final int __ENTITY_ID = 6;

    public static final Property<CardPositions> id;
    public static final Property<CardPositions> row;
    public static final Property<CardPositions> column;
    public static final Property<CardPositions> userId;
    public static final Property<CardPositions> cardId;
    public static final Property<CardPositions> expandable;
    public static final Property<CardPositions> expanded;
    public static final Property<CardPositions> visible;
    public static final Property<CardPositions> active;
    public static final String __ENTITY_NAME = "CardPositions";
    @Internal
    static final CardPositionsIdGetter __ID_GETTER;
    public static final Property<CardPositions> __ID_PROPERTY;
    public static final CardPositions_ __INSTANCE;

    static {
        __ENTITY_CLASS = CardPositions.class;
        __CURSOR_FACTORY = new CardPositionsCursor.Factory();
        __ID_GETTER = new CardPositionsIdGetter();
        // Assigned before the Property lines, since each constructor is given __INSTANCE as its
        // owner.
        __INSTANCE = new CardPositions_();
        id = new Property<CardPositions>(CardPositions_.__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
        // Ordinal 1 but model id 14: the ordinal is only the place in __ALL_PROPERTIES, while
        // CardPositionsCursor sends row.id, 14, to the store. Changing the 14 would make the
        // cursor write row into a different stored property.
        row = new Property<CardPositions>(CardPositions_.__INSTANCE, 1, 14, Integer.TYPE, "row");
        column = new Property<CardPositions>(CardPositions_.__INSTANCE, 2, 15, Integer.TYPE, "column");
        // userId keeps the low model id 2 although it is fourth in order, so ordinals and ids
        // cannot be derived from each other.
        userId = new Property<CardPositions>(CardPositions_.__INSTANCE, 3, 2, String.class, "userId");
        cardId = new Property<CardPositions>(CardPositions_.__INSTANCE, 4, 10, Integer.TYPE, "cardId");
        // The boolean properties take model ids 16 to 19; CardPositionsCursor writes them as 1 or
        // 0.
        expandable = new Property<CardPositions>(CardPositions_.__INSTANCE, 5, 16, Boolean.TYPE, "expandable");
        expanded = new Property<CardPositions>(CardPositions_.__INSTANCE, 6, 17, Boolean.TYPE, "expanded");
        visible = new Property<CardPositions>(CardPositions_.__INSTANCE, 7, 18, Boolean.TYPE, "visible");
        active = new Property<CardPositions>(CardPositions_.__INSTANCE, 8, 19, Boolean.TYPE, "active");
        // Order matches the ordinals 0 to 8, so getAllProperties()[3] is userId.
        __ALL_PROPERTIES = new Property[] { CardPositions_.id, CardPositions_.row, CardPositions_.column, CardPositions_.userId, CardPositions_.cardId, CardPositions_.expandable, CardPositions_.expanded, CardPositions_.visible, CardPositions_.active };
        __ID_PROPERTY = CardPositions_.id;
    }

    @Override
    public Property<CardPositions> getIdProperty() {
        return CardPositions_.__ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<CardPositions> getEntityClass() {
        // Returns the class literal, the same value stored in __ENTITY_CLASS.
        return CardPositions.class;
    }

    @Override
    public IdGetter<CardPositions> getIdGetter() {
        return CardPositions_.__ID_GETTER;
    }

    @Override
    public CursorFactory<CardPositions> getCursorFactory() {
        return CardPositions_.__CURSOR_FACTORY;
    }

    @Override
    public Property<CardPositions>[] getAllProperties() {
        return CardPositions_.__ALL_PROPERTIES;
    }

    /**
     * Reads the primary key through CardPositions.getId; CardPositionsCursor.getId delegates here.
     */
    @Internal
    static final class CardPositionsIdGetter implements IdGetter<CardPositions>
    {
        @Override
        public long getId(final CardPositions object) {
            return object.getId();
        }
    }
}
