/*
 * Writes PublicUser objects into the ObjectBox store through a native cursor handle. Factory
 * builds one cursor per transaction and handle. put() reads each field from the entity, marks null
 * fields by passing property id 0, and sends the values in two batches: the first flagged
 * PUT_FLAG_FIRST and the last PUT_FLAG_COMPLETE. The id the store returns is written back onto the
 * entity.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor for PublicUser entities.
 */
public final class PublicUserCursor extends Cursor<PublicUser> {

    /**
     * Lets the store create a cursor for this entity on demand from an open transaction and a
     * native handle. It keeps no state between calls.
     */
    @Internal
    static final class Factory implements CursorFactory<PublicUser> {
        @Override
        public Cursor<PublicUser> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PublicUserCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final PublicUser_.PublicUserIdGetter ID_GETTER = PublicUser_.__ID_GETTER;

    /**
     * Read once from PublicUser_ when the class loads and reused by every put(). MyObjectBox gives
     * these seven properties ids 2 to 8.
     */
    private final static int __ID_userId = PublicUser_.userId.id;
    private final static int __ID_birthday = PublicUser_.birthday.id;
    private final static int __ID_gender = PublicUser_.gender.id;
    private final static int __ID_firstName = PublicUser_.firstName.id;
    private final static int __ID_lastName = PublicUser_.lastName.id;
    private final static int __ID_nickname = PublicUser_.nickname.id;
    private final static int __ID_pictureUrl = PublicUser_.pictureUrl.id;

    public PublicUserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PublicUser_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PublicUser entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database and also fills a specified object ID property if existing on the entity.
     */
    @Override
    public final long put(PublicUser entity) {
        String userId = entity.getUserId();
        // A null field gets property id 0 in place of its real id, so its slot carries no value.
        // For example, a null gender gives __id3 = 0, and nothing is stored for gender.
        int __id1 = userId != null ? __ID_userId : 0;
        String gender = entity.getGender();
        int __id3 = gender != null ? __ID_gender : 0;
        String firstName = entity.getFirstName();
        int __id4 = firstName != null ? __ID_firstName : 0;
        String lastName = entity.getLastName();
        int __id5 = lastName != null ? __ID_lastName : 0;

        // First batch: the id argument is 0L and the flag is PUT_FLAG_FIRST, so the object is not
        // finished yet. The remaining fields must follow on this same cursor in a call flagged
        // PUT_FLAG_COMPLETE.
        collect400000(cursor, 0L, PUT_FLAG_FIRST, __id1, userId, __id3, gender, __id4, firstName, __id5, lastName);

        String nickname = entity.getNickname();
        int __id6 = nickname != null ? __ID_nickname : 0;
        String pictureUrl = entity.getPictureUrl();
        int __id7 = pictureUrl != null ? __ID_pictureUrl : 0;
        Date birthday = entity.getBirthday();
        int __id2 = birthday != null ? __ID_birthday : 0;

        // The final batch carries the entity's own id, nickname, pictureUrl and birthday as epoch
        // milliseconds, with every unused slot given id 0. A null birthday leaves __id2 at 0, so
        // the value slot gets 0L and getTime() is never called on null.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE, __id6, nickname, __id7, pictureUrl, 0, null, 0, null, __id2, __id2 != 0 ? birthday.getTime() : 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // The returned id is stored on the entity so that a later put() of the same object updates
        // it instead of adding another.
        entity.setId(__assignedId);

        return __assignedId;
    }

}
