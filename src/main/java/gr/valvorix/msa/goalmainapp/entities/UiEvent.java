package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Date;

/**
 * A user interface event (a screen shown or left, a card opened or closed), stored locally and
 * posted to the admin server. sent stays false until the server has taken it.
 */
@Entity
public class UiEvent {

    @Id
    private long id;
    private Date date;
    private String event;
    private boolean sent;

    public UiEvent() {
    }

    public UiEvent(Date date, String event) {
        this.date = date;
        this.event = event;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public String getEvent() {
        return event;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }
}
