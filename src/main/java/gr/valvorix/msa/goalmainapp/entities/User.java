/*
 * Keeps the logged-in user as an ObjectBox entity, copied from the server's description of the
 * user. The caller then adds the password with setPassword. birthday and gender start as "", and
 * the constructor keeps that default whenever the server sends null, so readers need no null
 * checks for them. Weight is held in whole grams, and height and stride in whole centimetres.
 */
package gr.valvorix.msa.goalmainapp.entities;

import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserCreateResponse;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The logged-in user, with the password kept for logging in again. birthday is "yyyy-MM-dd" text.
 * gender and birthday are never null: "" stands for unknown.
 */
@Entity
public class User {

    @Id
    private long id;
    /**
     * Set only through setPassword, because the response constructor copies no password.
     */
    private String password;
    private String userId;
    private String email;
    /**
     * These defaults hold for both constructors, so even a user made with User() has "" here
     * rather than null.
     */
    private String birthday = "";
    private String gender = "";
    private String firstName;
    private String lastName;
    private String nickname;
    private String pictureUrl;
    private int weightInGrams;
    private int heightInCm;
    private int strideLengthInCm;
    /**
     * Kept as the server's text, without parsing.
     */
    private String lastDataUpdate;
    private double coins;
    private String preferredPhysicalActivityTrackingApplicationId;

    public User() {
    }

    /**
     * The user as the server describes it. The server sends no password, so the caller sets it.
     */
    public User(UserCreateResponse userCreateResponse) {
        this.userId = userCreateResponse.getUserId();
        this.email = userCreateResponse.getEmail();
        // Copying a null here would replace the "" default, so the value is copied only when
        // present; gender is handled the same way below.
        if (userCreateResponse.getBirthday() != null) {
            this.birthday = userCreateResponse.getBirthday();
        }
        if (userCreateResponse.getGender() != null) {
            this.gender = userCreateResponse.getGender();
        }
        this.firstName = userCreateResponse.getFirstName();
        this.lastName = userCreateResponse.getLastName();
        this.nickname = userCreateResponse.getNickname();
        this.pictureUrl = userCreateResponse.getPictureUrl();
        // The value is copied as whole grams, e.g. 72500 stands for 72.5 kg.
        this.weightInGrams = userCreateResponse.getWeightInGrams();
        this.heightInCm = userCreateResponse.getHeightInCm();
        this.strideLengthInCm = userCreateResponse.getStrideLengthInCm();
        this.lastDataUpdate = userCreateResponse.getLastDataUpdate();
        this.coins = userCreateResponse.getCoins();
        this.preferredPhysicalActivityTrackingApplicationId =
                userCreateResponse.getPreferredPhysicalActivityTrackingApplicationId();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Any text is accepted, including null, so the rule that birthday is never null holds only if
     * callers keep it.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getWeightInGrams() {
        return weightInGrams;
    }

    public void setWeightInGrams(int weightInGrams) {
        this.weightInGrams = weightInGrams;
    }

    public int getHeightInCm() {
        return heightInCm;
    }

    public void setHeightInCm(int heightInCm) {
        this.heightInCm = heightInCm;
    }

    public int getStrideLengthInCm() {
        return strideLengthInCm;
    }

    public void setStrideLengthInCm(int strideLengthInCm) {
        this.strideLengthInCm = strideLengthInCm;
    }

    public String getLastDataUpdate() {
        return lastDataUpdate;
    }

    public double getCoins() {
        return coins;
    }

    public String getPreferredPhysicalActivityTrackingApplicationId() {
        return preferredPhysicalActivityTrackingApplicationId;
    }

    /**
     * The id is stored as given, with no check against any list of applications.
     */
    public void setPreferredPhysicalActivityTrackingApplicationId(String preferredPhysicalActivityTrackingApplicationId) {
        this.preferredPhysicalActivityTrackingApplicationId = preferredPhysicalActivityTrackingApplicationId;
    }
}
