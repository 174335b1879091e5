package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * A new session, to which no user is logged in yet (UserId is null).
 */
public class SessionCreateResponse {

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
