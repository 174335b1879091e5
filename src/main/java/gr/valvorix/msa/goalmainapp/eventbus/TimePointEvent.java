/*
 * Carries a single TimePoint plus a tag string. Both are held in final fields and read through
 * getters.
 */
package gr.valvorix.msa.goalmainapp.eventbus;

import gr.valvorix.msa.goalmainapp.entities.TimePoint;

public class TimePointEvent {

    private final TimePoint timePoint;
    private final String tag;

    public TimePointEvent(TimePoint timePoint, String tag) {
        this.timePoint = timePoint;
        this.tag = tag;
    }

    public TimePoint getTimePoint() {
        return timePoint;
    }

    public String getTag() {
        return tag;
    }
}
