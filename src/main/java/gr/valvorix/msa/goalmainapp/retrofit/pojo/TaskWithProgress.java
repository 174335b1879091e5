package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import java.util.List;

/**
 * A task of the activity management server with the progress of each of its subscribers. Like
 * TaskProgress, the JSON keys are the field names.
 */
public class TaskWithProgress {

    private String taskId;
    private List<TaskProgress> progress;

    public String getTaskId() {
        return taskId;
    }

    public List<TaskProgress> getProgress() {
        return progress;
    }
}
