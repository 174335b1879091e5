/*
 * Writes ModelledActivity objects into an ObjectBox database cursor and reads their ids, with
 * ModelledActivity_ supplying the entity metadata, property ids and id getter. put hands the
 * object's fifteen properties to the native cursor in four chained collect calls. The first call
 * opens the write with PUT_FLAG_FIRST, the middle two each add three doubles, and the last carries
 * the object id with PUT_FLAG_COMPLETE and returns the stored id. The nested Factory lets the
 * store build such a cursor for a given transaction.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor class for entity {@link ModelledActivity} using the compile-time generated {@link ModelledActivity_}.
 * Manages reading and writing data for the entity's objects.
 *
 */
public final class ModelledActivityCursor extends Cursor<ModelledActivity> {

    private static final ModelledActivity_.ModelledActivityIdGetter ID_GETTER = ModelledActivity_.__ID_GETTER;

    /**
     * Property ids are read once from ModelledActivity_, where each is the Property's second
     * numeric argument, so name maps to 3 and extremeTime to 15; put passes them to say which
     * stored field each value fills.
     */
    private static final int __ID_dateCreated = ModelledActivity_.dateCreated.id;
    private static final int __ID_name = ModelledActivity_.name.id;
    private static final int __ID_index = ModelledActivity_.index.id;
    private static final int __ID_timesUpdated = ModelledActivity_.timesUpdated.id;
    private static final int __ID_steps = ModelledActivity_.steps.id;
    private static final int __ID_stepRate = ModelledActivity_.stepRate.id;
    private static final int __ID_altitudeClimbed = ModelledActivity_.altitudeClimbed.id;
    private static final int __ID_metMinutes = ModelledActivity_.metMinutes.id;
    private static final int __ID_meanAcceleration = ModelledActivity_.meanAcceleration.id;
    private static final int __ID_lightTime = ModelledActivity_.lightTime.id;
    private static final int __ID_moderateTime = ModelledActivity_.moderateTime.id;
    private static final int __ID_heavyTime = ModelledActivity_.heavyTime.id;
    private static final int __ID_veryHeavyTime = ModelledActivity_.veryHeavyTime.id;
    private static final int __ID_extremeTime = ModelledActivity_.extremeTime.id;



    /**
     * call super constructor with the entity info of {@link ModelledActivity_}
     */
    public ModelledActivityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Passing ModelledActivity_.__INSTANCE gives the base cursor this entity's property list
        // and id property.
        super(tx, cursor, ModelledActivity_.__INSTANCE, boxStore);
    }

    /**
     * get current id
     */
    @Override
    public final long getId(ModelledActivity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * put method, sets entity fields to database cursor
     */
    @Override
    public final long put(ModelledActivity entity) {
        String name = entity.getName();
        // A property id of 0 makes collect skip that slot, so a null name is left unwritten rather
        // than dereferenced.
        int __id2 = name != null ? __ID_name : 0;

        Date dateCreated = entity.getDateCreated();
        // The date follows the same rule, and the check on __id3 in the call below keeps getTime()
        // from running on a null date.
        int __id3 = dateCreated != null ? __ID_dateCreated : 0;

        // Opens the put with PUT_FLAG_FIRST and a placeholder id of 0, with every unused slot
        // given property id 0. The date is stored as epoch milliseconds from getTime(), index and
        // steps go in int slots, timesUpdated in a long slot and stepRate in a double slot.
        collect313311(this.cursor, 0, PUT_FLAG_FIRST,
                __id2, name, 0, null, 0, null,
                0, null, __ID_timesUpdated,
                entity.getTimesUpdated(), __id3, __id3 != 0 ? dateCreated.getTime() : 0, __ID_index, entity.getIndex(), __ID_steps, entity.getSteps(),
                0, 0, 0, 0, 0,
                0, __ID_stepRate, entity.getStepRate());

        // This middle call carries no flag and adds altitudeClimbed, metMinutes and
        // meanAcceleration to the write already opened, so it has to run after the PUT_FLAG_FIRST
        // call and before the completing one.
        collect002033(this.cursor, 0, 0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, __ID_altitudeClimbed, entity.getAltitudeClimbed(), __ID_metMinutes, entity.getMetMinutes(), __ID_meanAcceleration, entity.getMeanAcceleration());

        collect002033(this.cursor, 0, 0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, __ID_lightTime, entity.getLightTime(), __ID_moderateTime, entity.getModerateTime(), __ID_heavyTime, entity.getHeavyTime());

        // id field always needs to be in arguments list
        long id = collect002033(this.cursor, entity.getId(), PUT_FLAG_COMPLETE,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                __ID_veryHeavyTime, entity.getVeryHeavyTime(),
                __ID_extremeTime, entity.getExtremeTime(), 0, 0);
        // Writing the returned id back means a newly stored object keeps its assigned id, so a
        // later put updates that object rather than adding another.
        entity.setId(id);

        return id;
    }

    /**
     * Cursor factory.
     * @see CursorFactory
     */
    @Internal
    static final class Factory implements CursorFactory<ModelledActivity> {
        @Override
        public Cursor<ModelledActivity> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            // Builds a cursor bound to the given transaction; ModelledActivity_ holds one Factory
            // instance and returns it from getCursorFactory.
            return new ModelledActivityCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
