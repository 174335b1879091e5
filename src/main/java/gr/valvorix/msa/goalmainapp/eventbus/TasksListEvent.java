/*
 * Carries a list of TaskResponse objects plus a tag string in final fields. The list reference is
 * stored directly as passed.
 */
package gr.valvorix.msa.goalmainapp.eventbus;

import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskResponse;

import java.util.List;

public class TasksListEvent {

    private final List<TaskResponse> taskResponses;
    private final String tag;

    public TasksListEvent(List<TaskResponse> taskResponses, String tag) {
        this.taskResponses = taskResponses;
        this.tag = tag;
    }

    public List<TaskResponse> getTaskResponses() {
        return taskResponses;
    }

    public String getTag() {
        return tag;
    }

}
