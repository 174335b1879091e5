/*
 * Stores one subscriber's progress in a task as an ObjectBox entity. It is built from a server
 * progress record and a task id passed in separately by the caller. The numbers and times of the
 * record are turned into a double and two Dates.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Date;

/**
 * One subscriber's progress in one task, as the activity management server reported it.
 */
@Entity
public class TaskProgress {

    @Id
    private long id;
    private String taskId;
    private String userId;
    private double progress;
    private Date reportDate;
    private Date actionDate;
    private String status;

    public TaskProgress() {
    }

    public TaskProgress(String taskId, gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskProgress taskProgress) {
        this.taskId = taskId;
        this.userId = taskProgress.getUserId();
        // The record's count is stored as the progress value.
        this.progress = taskProgress.getCount();
        // Both times are taken as epoch milliseconds by the Date(long) constructor, e.g. 0 gives 1
        // January 1970 UTC.
        this.reportDate = new Date(taskProgress.getDateReported());
        // The action date comes from the record's local start value, not from the time it was
        // reported.
        this.actionDate = new Date(taskProgress.getLocalDateStart());
        this.status = taskProgress.getUserStatus();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUserId() {
        return userId;
    }

    public double getProgress() {
        return progress;
    }

    public Date getReportDate() {
        return reportDate;
    }

    public Date getActionDate() {
        return actionDate;
    }

    public String getStatus() {
        return status;
    }
}
