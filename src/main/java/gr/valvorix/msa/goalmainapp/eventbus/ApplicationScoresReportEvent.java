/*
 * Carries a list of GetActivityResponse objects plus a tag string in final fields. The only
 * behaviour beyond the two getters is a readable toString.
 */
package gr.valvorix.msa.goalmainapp.eventbus;

import gr.valvorix.msa.goalmainapp.retrofit.pojo.GetActivityResponse;

import java.util.List;

public class ApplicationScoresReportEvent {

    private final List<GetActivityResponse> getActivityResponses;
    private final String tag;

    public ApplicationScoresReportEvent(List<GetActivityResponse> getActivityResponses, String tag) {
        this.getActivityResponses = getActivityResponses;
        this.tag = tag;
    }

    public List<GetActivityResponse> getGetActivityResponses() {
        return getActivityResponses;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        // The list is printed through List.toString, so each response's own toString appears and
        // the output grows with the list size.
        return "ApplicationScoresReportEvent{" +
                "getActivityResponses=" + getActivityResponses +
                ", tag='" + tag + '\'' +
                '}';
    }
}
