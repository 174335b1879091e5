/*
 * Carries a list of GoalResponse objects plus a tag string. Both are set once in the constructor
 * and exposed through getters.
 */
package gr.valvorix.msa.goalmainapp.eventbus;

import gr.valvorix.msa.goalmainapp.retrofit.pojo.GoalResponse;

import java.util.List;

public class GoalsReportEvent {

    private final List<GoalResponse> goals;
    private final String tag;

    public GoalsReportEvent(List<GoalResponse> goals, String tag) {
        this.goals = goals;
        this.tag = tag;
    }

    public List<GoalResponse> getGoals() {
        return goals;
    }

    public String getTag() {
        return tag;
    }

}
