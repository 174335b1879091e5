/*
 * Carries a list of GoalApplicationResponse objects plus a tag string. Both are kept in final
 * fields and read back through getters.
 */
package gr.valvorix.msa.goalmainapp.eventbus;

import gr.valvorix.msa.goalmainapp.retrofit.pojo.GoalApplicationResponse;

import java.util.List;

public class ApplicationsListEvent {

    private final List<GoalApplicationResponse> goalApplicationResponses;
    private final String tag;

    public ApplicationsListEvent(List<GoalApplicationResponse> goalApplicationResponses, String tag) {
        this.goalApplicationResponses = goalApplicationResponses;
        this.tag = tag;
    }

    public List<GoalApplicationResponse> getGoalApplicationResponses() {
        return goalApplicationResponses;
    }

    public String getTag() {
        return tag;
    }

}
