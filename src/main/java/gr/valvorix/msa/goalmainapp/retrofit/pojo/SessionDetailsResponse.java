package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The current session; UserId is null while no user is logged in to it.
 */
public class SessionDetailsResponse {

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
