package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The session held with the server. userId is null while no user is logged in to it.
 */
@Entity
public class Session {

    @Id
    private long id;
    private String sessionId;
    private String applicationId;
    private String userId;

    public Session() {
    }

    public Session(String sessionId, String applicationId, String userId) {
        this.sessionId = sessionId;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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
