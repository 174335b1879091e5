/*
 * Writes User objects into the ObjectBox store by streaming their fields to the native cursor
 * handle in batched collect calls. Property ids are read once from User_ when the class
 * initialises, which forces User_ to initialise first, and the store obtains instances through the
 * nested Factory. put sends its three batches in a fixed order, opening with PUT_FLAG_FIRST and
 * ending with PUT_FLAG_COMPLETE, and only that last call yields the stored id.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserCursor extends Cursor<User> {
    private final static User_.UserIdGetter ID_GETTER = User_.__ID_GETTER;

    /**
     * These hold model property ids rather than the ordinal positions in User_; for example,
     * password resolves to 18.
     */
    private final static int __ID_password = User_.password.id;
    private final static int __ID_userId = User_.userId.id;
    private final static int __ID_email = User_.email.id;
    private final static int __ID_birthday = User_.birthday.id;
    private final static int __ID_gender = User_.gender.id;
    private final static int __ID_firstName = User_.firstName.id;
    private final static int __ID_lastName = User_.lastName.id;
    private final static int __ID_nickname = User_.nickname.id;
    private final static int __ID_pictureUrl = User_.pictureUrl.id;
    private final static int __ID_weightInGrams = User_.weightInGrams.id;
    private final static int __ID_heightInCm = User_.heightInCm.id;
    private final static int __ID_strideLengthInCm = User_.strideLengthInCm.id;
    private final static int __ID_lastDataUpdate = User_.lastDataUpdate.id;
    private final static int __ID_coins = User_.coins.id;
    private final static int __ID_preferredPhysicalActivityTrackingApplicationId = User_.preferredPhysicalActivityTrackingApplicationId.id;

    public UserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, User_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(User entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    @SuppressWarnings("unused")
    public final long put(User entity) {
        // A null string gets id 0 instead of its property id, and passing 0 makes the collector
        // skip that slot, so the field is not written.
        String password = entity.getPassword();
        int __id6 = password != null ? __ID_password : 0;
        String userId = entity.getUserId();
        int __id1 = userId != null ? __ID_userId : 0;
        String email = entity.getEmail();
        int __id2 = email != null ? __ID_email : 0;
        String birthday = entity.getBirthday();
        int __id3 = birthday != null ? __ID_birthday : 0;

        // The first batch holds four strings and passes key 0, because the real id is only
        // supplied with the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id6, password, __id1, userId, __id2, email, __id3, birthday);

        String gender = entity.getGender();
        int __id4 = gender != null ? __ID_gender : 0;
        String firstName = entity.getFirstName();
        int __id5 = firstName != null ? __ID_firstName : 0;
        String lastName = entity.getLastName();
        int __id7 = lastName != null ? __ID_lastName : 0;
        String nickname = entity.getNickname();
        int __id8 = nickname != null ? __ID_nickname : 0;

        // The middle batch carries no flags, so the put stays open for the final call.
        collect400000(cursor, 0, 0,
                __id4, gender, __id5, firstName, __id7, lastName, __id8, nickname);

        String pictureUrl = entity.getPictureUrl();
        int __id9 = pictureUrl != null ? __ID_pictureUrl : 0;
        String lastDataUpdate = entity.getLastDataUpdate();
        int __id13 = lastDataUpdate != null ? __ID_lastDataUpdate : 0;
        String preferredPhysicalActivityTrackingApplicationId = entity.getPreferredPhysicalActivityTrackingApplicationId();
        int __id15 = preferredPhysicalActivityTrackingApplicationId != null ? __ID_preferredPhysicalActivityTrackingApplicationId : 0;

        // The final batch sends the last three strings, then weight, height and stride in numeric
        // slots, then the double coins; slot pairs given as 0 are unused. An entity id of 0 asks
        // the store for a new id, and a non-zero id overwrites that object.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id9, pictureUrl, __id13, lastDataUpdate, __id15, preferredPhysicalActivityTrackingApplicationId, 0, null, __ID_weightInGrams, entity.getWeightInGrams(), __ID_heightInCm, entity.getHeightInCm(), __ID_strideLengthInCm, entity.getStrideLengthInCm(), 0, 0, 0, 0, 0, 0, 0, 0, __ID_coins, entity.getCoins());
        // The returned id is written back, so a later put of the same object updates it instead of
        // inserting a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<User> {
        @Override
        public Cursor<User> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserCursor(tx, cursor, boxStore);
        }
    }
}
