/*
 * Carries an int result and an AggregatedMeasurement in an event. Unlike the other events, both
 * fields are non-final and have setters, so a receiver can change them.
 */
package gr.valvorix.msa.goalmainapp.eventbus;

import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;

public class AggregationCompletedEvent {

    /**
     * Package-private, so code in the same package can also write it directly without the setter.
     */
    int result;
    AggregatedMeasurement aggregation;

    public AggregationCompletedEvent(int result, AggregatedMeasurement aggregation) {
        this.result = result;
        this.aggregation = aggregation;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public AggregatedMeasurement getAggregation() {
        return aggregation;
    }

    public void setAggregation(AggregatedMeasurement aggregation) {
        this.aggregation = aggregation;
    }
}
