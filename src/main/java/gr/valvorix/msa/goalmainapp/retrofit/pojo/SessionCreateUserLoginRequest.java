/*
 * Holds the application credentials together with the user's email and password, which Gson writes
 * under the annotated keys. Only the user's two values have getters, and UserCreateRequest reuses
 * this whole body unchanged.
 */
package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Opens a session with the user already logged in to it.
 */
public class SessionCreateUserLoginRequest {

    @SerializedName("ApplicationId")
    private String applicationId;

    @SerializedName("ApplicationToken")
    private String applicationToken;

    @SerializedName("Email")
    private String email;

    @SerializedName("Password")
    private String password;

    public SessionCreateUserLoginRequest(String applicationId, String applicationToken, String email, String password) {
        this.applicationId = applicationId;
        this.applicationToken = applicationToken;
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
