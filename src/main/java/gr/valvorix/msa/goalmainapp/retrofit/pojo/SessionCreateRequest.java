/*
 * Carries the application id and token that ask the server for a new session, written by Gson
 * under the annotated keys.
 */
package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

public class SessionCreateRequest {

    @SerializedName("ApplicationId")
    private String applicationId;

    @SerializedName("ApplicationToken")
    private String applicationToken;

    public SessionCreateRequest(String applicationId, String applicationToken) {
        this.applicationId = applicationId;
        this.applicationToken = applicationToken;
    }
}
