/*
 * Carries a Date and a tag string in final fields that the constructor sets and two getters read
 * back.
 */
package gr.valvorix.msa.goalmainapp.eventbus;

import java.util.Date;

public class ActivityReportEvent {

    private final Date timestamp;
    private final String tag;

    public ActivityReportEvent(Date timestamp, String tag) {
        this.timestamp = timestamp;
        this.tag = tag;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getTag() {
        return tag;
    }
}
