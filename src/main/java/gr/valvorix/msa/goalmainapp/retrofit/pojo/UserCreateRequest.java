package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Registers a user. Registering also opens a session with the user logged in, so the application
 * credentials go with it, as for Session/CreateUserLogin.
 */
public class UserCreateRequest {

    @SerializedName("ApplicationId")
    private String applicationId;

    @SerializedName("ApplicationToken")
    private String applicationToken;

    @SerializedName("Email")
    private String email;

    @SerializedName("Password")
    private String password;

    public UserCreateRequest(String applicationId, String applicationToken, String email, String password) {
        this.applicationId = applicationId;
        this.applicationToken = applicationToken;
        this.email = email;
        this.password = password;
    }
}
