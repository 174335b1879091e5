package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Date;

/**
 * An entry of the timeline: a message, its type (which picks the icon when iconUrl is "") and
 * when it happened.
 */
@Entity
public class TimePoint {

    @Id
    private long id;
    private String message;
    private String type;
    private String iconUrl;
    private Date timestamp;

    public TimePoint() {
    }

    /**
     * A time point of now, with no icon of its own.
     */
    public TimePoint(String message, String type) {
        this.message = message;
        this.type = type;
        this.iconUrl = "";
        this.timestamp = new Date();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
