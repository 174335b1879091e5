/*
 * Holds a user's own profile in the shape the server reads and writes. It is either parsed from
 * the server by Gson or built locally from a stored User entity, so the same object can be sent
 * back as a request body. The weight, height, stride and coin fields are primitives, so a key
 * missing from the JSON leaves 0 rather than null. The string fields, including LastDataUpdate,
 * stay as the server's text and are not parsed here.
 */
package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

import gr.valvorix.msa.goalmainapp.entities.User;

/**
 * The user as the server keeps it: the answer of User/Details, User/Login and User/Update, and
 * the body of User/Update. It holds no password. Birthday is "yyyy-MM-dd" text.
 */
public class UserCreateResponse {

    @SerializedName("UserId")
    private String userId;

    @SerializedName("Email")
    private String email;

    @SerializedName("Birthday")
    private String birthday;

    @SerializedName("Gender")
    private String gender;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("Nickname")
    private String nickname;

    @SerializedName("PictureUrl")
    private String pictureUrl;

    /**
     * Weight is a whole number of grams, so 72.5 kg travels as 72500.
     */
    @SerializedName("WeightInGrams")
    private int weightInGrams;

    @SerializedName("HeightInCm")
    private int heightInCm;

    @SerializedName("StrideLengthInCm")
    private int strideLengthInCm;

    @SerializedName("LastDataUpdate")
    private String lastDataUpdate;

    /**
     * A double, like the signed Amount of a coin transaction, so fractional coin balances survive
     * the round trip.
     */
    @SerializedName("Coins")
    private double coins;

    @SerializedName("PreferredPhysicalActivityTrackingApplicationId")
    private String preferredPhysicalActivityTrackingApplicationId;

    /**
     * Gson uses this no-argument constructor before it fills the fields from JSON.
     */
    public UserCreateResponse() {
    }

    /**
     * Copies each field of the User one for one through its getter, so the result mirrors the
     * entity at the time of the call; a null user fails at the first getter with a
     * NullPointerException.
     */
    public UserCreateResponse(User user) {
        this.userId = user.getUserId();
        this.email = user.getEmail();
        this.birthday = user.getBirthday();
        this.gender = user.getGender();
        this.firstName = user.getFirstName();
        this.lastName = user.getLastName();
        this.nickname = user.getNickname();
        this.pictureUrl = user.getPictureUrl();
        this.weightInGrams = user.getWeightInGrams();
        this.heightInCm = user.getHeightInCm();
        this.strideLengthInCm = user.getStrideLengthInCm();
        this.lastDataUpdate = user.getLastDataUpdate();
        this.coins = user.getCoins();
        this.preferredPhysicalActivityTrackingApplicationId = user.getPreferredPhysicalActivityTrackingApplicationId();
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

    public int getHeightInCm() {
        return heightInCm;
    }

    public int getStrideLengthInCm() {
        return strideLengthInCm;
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
}
