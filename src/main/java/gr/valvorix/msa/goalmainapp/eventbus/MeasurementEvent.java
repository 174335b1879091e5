/*
 * Carries a single Measurement plus a tag string. Both are held in final fields set by the
 * constructor.
 */
package gr.valvorix.msa.goalmainapp.eventbus;

import gr.valvorix.msa.goalmainapp.entities.Measurement;

public class MeasurementEvent {

    private final Measurement measurement;
    private final String tag;

    public MeasurementEvent(Measurement measurement, String tag) {
        this.measurement = measurement;
        this.tag = tag;
    }

    public Measurement getMeasurement() {
        return measurement;
    }

    public String getTag() {
        return tag;
    }
}
