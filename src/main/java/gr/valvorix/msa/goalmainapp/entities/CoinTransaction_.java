/*
 * Describes the CoinTransaction entity to ObjectBox: database name, entity id 5, five properties,
 * primary key, id reader and cursor factory. The static block creates __INSTANCE first and then
 * each Property with it as owner, so metadata and properties are tied to one object.
 * CoinTransactionCursor reads the model ids from these Property fields when writing records, and
 * queries can use them as typed column handles.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class CoinTransaction_ implements EntityInfo<CoinTransaction> {
    public static final Property<CoinTransaction>[] __ALL_PROPERTIES;
    public static final Class<CoinTransaction> __ENTITY_CLASS;
    public static final CursorFactory<CoinTransaction> __CURSOR_FACTORY;
    public static final String __DB_NAME = "CoinTransaction";
    /**
     * Model id of the entity, returned by getEntityId alongside the property model ids below.
     */
    public static final int __ENTITY_ID = 5;

    public static final Property<CoinTransaction> id;
    public static final Property<CoinTransaction> timestamp;
    public static final Property<CoinTransaction> otherPartyId;
    public static final Property<CoinTransaction> amount;
    public static final Property<CoinTransaction> reason;
    public static final String __ENTITY_NAME = "CoinTransaction";
    @Internal
    static final CoinTransactionIdGetter __ID_GETTER;
    public static final Property<CoinTransaction> __ID_PROPERTY;
    public static final CoinTransaction_ __INSTANCE;

    static {
        __ENTITY_CLASS = CoinTransaction.class;
        __CURSOR_FACTORY = new CoinTransactionCursor.Factory();
        __ID_GETTER = new CoinTransactionIdGetter();
        // Must come before the Property lines, since each one takes __INSTANCE as its owner.
        __INSTANCE = new CoinTransaction_();
        // Arguments are ordinal, model id, Java type and name; true with "id" marks the primary
        // key and gives its database name.
        id = new Property<CoinTransaction>(CoinTransaction_.__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
        // Date property; CoinTransactionCursor stores it as milliseconds from Date.getTime.
        timestamp = new Property<CoinTransaction>(CoinTransaction_.__INSTANCE, 1, 2, Date.class, "timestamp");
        otherPartyId = new Property<CoinTransaction>(CoinTransaction_.__INSTANCE, 2, 3, String.class, "otherPartyId");
        // Double.TYPE is the primitive double, so amount always has a value and is stored as 0.0
        // when never set.
        amount = new Property<CoinTransaction>(CoinTransaction_.__INSTANCE, 3, 4, Double.TYPE, "amount");
        reason = new Property<CoinTransaction>(CoinTransaction_.__INSTANCE, 4, 5, String.class, "reason");
        // Order follows the ordinals 0 to 4, so getAllProperties()[3] is amount.
        __ALL_PROPERTIES = new Property[] { CoinTransaction_.id, CoinTransaction_.timestamp, CoinTransaction_.otherPartyId, CoinTransaction_.amount, CoinTransaction_.reason };
        __ID_PROPERTY = CoinTransaction_.id;
    }

    @Override
    public Property<CoinTransaction> getIdProperty() {
        return CoinTransaction_.__ID_PROPERTY;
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
    public Class<CoinTransaction> getEntityClass() {
        // Returns the class literal, the same value as __ENTITY_CLASS.
        return CoinTransaction.class;
    }

    @Override
    public IdGetter<CoinTransaction> getIdGetter() {
        return CoinTransaction_.__ID_GETTER;
    }

    @Override
    public CursorFactory<CoinTransaction> getCursorFactory() {
        return CoinTransaction_.__CURSOR_FACTORY;
    }

    @Override
    public Property<CoinTransaction>[] getAllProperties() {
        return CoinTransaction_.__ALL_PROPERTIES;
    }

    /**
     * Reads the primary key through the entity's getId; CoinTransactionCursor.getId delegates
     * here.
     */
    @Internal
    static final class CoinTransactionIdGetter implements IdGetter<CoinTransaction>
    {
        @Override
        public long getId(final CoinTransaction object) {
            return object.getId();
        }
    }
}
