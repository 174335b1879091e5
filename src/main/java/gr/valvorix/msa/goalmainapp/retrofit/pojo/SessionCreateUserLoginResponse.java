package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * A new session with the user logged in to it.
 */
public class SessionCreateUserLoginResponse {

    @SerializedName("SessionId")
    private String sessionId;

    @SerializedName("ApplicationId")
    private String applicationId;

    @SerializedName("UserId")
    private String userId;

    public String getSessionId() {
        return sessionId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }
}
