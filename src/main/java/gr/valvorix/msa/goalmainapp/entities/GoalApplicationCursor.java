/*
 * Writes GoalApplication objects into ObjectBox by handing its eight string properties to the
 * native cursor. Property ids are read once from GoalApplication_ into static fields, and Factory
 * lets ObjectBox build this cursor for a transaction. put sends the strings in two batches of
 * four: the first opens the record, and the second completes it and returns the id.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class GoalApplicationCursor extends Cursor<GoalApplication> {
    /**
     * Shared getter from GoalApplication_ that returns the entity's own id field.
     */
    private final static GoalApplication_.GoalApplicationIdGetter ID_GETTER = GoalApplication_.__ID_GETTER;



    private final static int __ID_googlePlayUrl = GoalApplication_.googlePlayUrl.id;
    private final static int __ID_iconUrl = GoalApplication_.iconUrl.id;
    private final static int __ID_intentName = GoalApplication_.intentName.id;
    private final static int __ID_name = GoalApplication_.name.id;
    private final static int __ID_applicationId = GoalApplication_.applicationId.id;
    private final static int __ID_applicationToken = GoalApplication_.applicationToken.id;
    private final static int __ID_description = GoalApplication_.description.id;
    private final static int __ID_type = GoalApplication_.type.id;

    public GoalApplicationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GoalApplication_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(GoalApplication entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(GoalApplication entity) {
        // A property id of 0 tells the native side to skip that slot, which is how null strings
        // are left out of the record.
        int __id1 = entity.getGooglePlayUrl() != null ? __ID_googlePlayUrl : 0;
        int __id2 = entity.getIconUrl() != null ? __ID_iconUrl : 0;
        int __id3 = entity.getIntentName() != null ? __ID_intentName : 0;
        int __id4 = entity.getName() != null ? __ID_name : 0;

        // This is the first of the two batches: it carries PUT_FLAG_FIRST and id 0, and its return
        // value is ignored. The entity id is only sent with the completing call below.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, entity.getGooglePlayUrl(), __id2, entity.getIconUrl(), __id3, entity.getIntentName(), __id4, entity.getName());

        int __id5 = entity.getApplicationId() != null ? __ID_applicationId : 0;
        int __id6 = entity.getApplicationToken() != null ? __ID_applicationToken : 0;
        int __id7 = entity.getDescription() != null ? __ID_description : 0;
        int __id8 = entity.getType() != null ? __ID_type : 0;
        // PUT_FLAG_COMPLETE finishes the record. The id passed is the entity's current one, and
        // the returned id is written back, so a later put of the same object updates that record
        // instead of adding a new one.
        long __assignedId = collect400000(cursor, entity.getId(), PUT_FLAG_COMPLETE, __id5, entity.getApplicationId(), __id6, entity.getApplicationToken(), __id7, entity.getDescription(), __id8, entity.getType());
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<GoalApplication> {
        @Override
        public Cursor<GoalApplication> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GoalApplicationCursor(tx, cursor, boxStore);
        }
    }
}
