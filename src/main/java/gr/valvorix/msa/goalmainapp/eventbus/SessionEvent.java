package gr.valvorix.msa.goalmainapp.eventbus;

import gr.valvorix.msa.goalmainapp.entities.Session;

/**
 * Tells that a session was created or fetched; carries the stored session and the tag of the call.
 */
public class SessionEvent {

    private final Session session;
    private final String tag;

    public SessionEvent(Session session, String tag) {
        this.session = session;
        this.tag = tag;
    }

    public Session getSession() {
        return session;
    }

    public String getTag() {
        return tag;
    }
}
