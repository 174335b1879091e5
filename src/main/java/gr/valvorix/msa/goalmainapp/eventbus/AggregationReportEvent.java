/*
 * Carries a list of AggregationResponse objects plus a tag string. The constructor stores the list
 * reference as given, so the event and its creator share one list.
 */
package gr.valvorix.msa.goalmainapp.eventbus;

import gr.valvorix.msa.goalmainapp.retrofit.pojo.AggregationResponse;

import java.util.List;

public class AggregationReportEvent {

    private final List<AggregationResponse> aggregationResponses;
    private final String tag;

    public AggregationReportEvent(List<AggregationResponse> aggregationResponses, String tag) {
        this.aggregationResponses = aggregationResponses;
        this.tag = tag;
    }

    public List<AggregationResponse> getAggregationResponses() {
        return aggregationResponses;
    }

    public String getTag() {
        return tag;
    }

}
