/*
 * Reads the public view of another user from the server: the id, names, gender, birthday and
 * picture URL, all as text with read-only getters. Unlike UserCreateResponse it carries no email,
 * body measurements or coins. It has no constructor for building one locally.
 */
package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * What the server shows of a user to others. Birthday is "yyyy-MM-dd" text.
 */
public class UserListResponse {

    @SerializedName("UserId")
    private String userId;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("Nickname")
    private String nickname;

    @SerializedName("Gender")
    private String gender;

    @SerializedName("Birthday")
    private String birthday;

    @SerializedName("PictureUrl")
    private String pictureUrl;

    public String getUserId() {
        return userId;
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

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
