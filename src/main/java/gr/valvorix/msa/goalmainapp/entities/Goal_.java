/*
 * Tells ObjectBox how the Goal entity is laid out: its name, entity number, eight properties, id
 * getter and cursor factory. The getters only return static constants. GoalCursor reads each
 * property's id from here, and GoalIdGetter supplies the id to both the store and the cursor.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class Goal_ implements EntityInfo<Goal> {
    public final static String __DB_NAME = "Goal";

    public final static int __ENTITY_ID = 8;

    public final static String __ENTITY_NAME = "Goal";

    public final static Class<Goal> __ENTITY_CLASS = Goal.class;

    public final static CursorFactory<Goal> __CURSOR_FACTORY = new GoalCursor.Factory();

    @Internal
    final static GoalIdGetter __ID_GETTER = new GoalIdGetter();

    /**
     * Declared before the Property constants because Java initialises statics in text order and
     * each constant is given this instance.
     */
    public final static Goal_ __INSTANCE = new Goal_();

    public final static Property<Goal> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Declared as a java.util.Date property; GoalCursor saves it as epoch milliseconds.
     */
    public final static Property<Goal> date = new Property<>(__INSTANCE, 1, 2, Date.class, "date");

    public final static Property<Goal> type = new Property<>(__INSTANCE, 2, 3, String.class, "type");

    /**
     * This property has ordinal 3 but property id 8. Ordinals follow __ALL_PROPERTIES while ids
     * are separate, and GoalCursor sends each value under its id, so changing an id changes which
     * stored property the value lands in.
     */
    public final static Property<Goal> durationType = new Property<>(__INSTANCE, 3, 8, String.class, "durationType");

    public final static Property<Goal> targetValue = new Property<>(__INSTANCE, 4, 4, double.class, "targetValue");

    public final static Property<Goal> nominalReward = new Property<>(__INSTANCE, 5, 5, double.class, "nominalReward");

    public final static Property<Goal> receivedReward = new Property<>(__INSTANCE, 6, 6, double.class, "receivedReward");

    public final static Property<Goal> rewarded = new Property<>(__INSTANCE, 7, 7, boolean.class, "rewarded");

    /**
     * Index i holds the property with ordinal i, from id at 0 through rewarded at 7.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Goal>[] __ALL_PROPERTIES = new Property[]{
        id,
        date,
        type,
        durationType,
        targetValue,
        nominalReward,
        receivedReward,
        rewarded
    };

    public final static Property<Goal> __ID_PROPERTY = id;

    @Override
    public Class<Goal> getEntityClass() {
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
    public Property<Goal>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Goal> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Goal> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Goal> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class GoalIdGetter implements IdGetter<Goal> {
        @Override
        public long getId(Goal object) {
            return object.getId();
        }
    }
}
