package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * A session: its id, its application and the user logged in to it (null for none).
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
