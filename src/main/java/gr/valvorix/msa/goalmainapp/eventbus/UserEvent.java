package gr.valvorix.msa.goalmainapp.eventbus;

import gr.valvorix.msa.goalmainapp.entities.User;

/**
 * Tells that the user was logged in, fetched or changed; carries the stored user and the tag of
 * the call.
 */
public class UserEvent {

    private final User user;
    private final String tag;

    public UserEvent(User user, String tag) {
        this.user = user;
        this.tag = tag;
    }

    public User getUser() {
        return user;
    }

    public String getTag() {
        return tag;
    }
}
