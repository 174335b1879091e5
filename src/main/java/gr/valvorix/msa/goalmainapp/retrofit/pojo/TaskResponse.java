package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A task as the server keeps it. The keys are those of TaskCreateRequest, plus the server's own:
 * TaskId, Creator, Status, Subscribers and Winners (in place order). Dates stay as the server's
 * text ("yyyy-MM-dd'T'HH:mm:ssZ").
 */
public class TaskResponse {

    @SerializedName("TaskId")
    private String taskId;

    @SerializedName("Creator")
    private Creator creator;

    @SerializedName("Description")
    private String description;

    @SerializedName("Prize")
    private List<Integer> prizes;

    @SerializedName("Completion")
    private String completion;

    @SerializedName("WinningMetric")
    private String winningMetric;

    @SerializedName("Status")
    private String status;

    @SerializedName("StartDateTime")
    private String startDateTime;

    @SerializedName("EndDateTime")
    private String endDateTime;

    @SerializedName("Subscribers")
    private List<String> subscribers;

    @SerializedName("Winners")
    private List<String> winners;

    @SerializedName("AudienceCircles")
    private List<String> audienceCircles;

    @SerializedName("AudienceUsers")
    private List<String> audienceUsers;

    /**
     * Who created the task: a user (Type "User", CreatorId its userId) or an application (Type
     * the application's type, CreatorId its applicationId).
     */
    public static class Creator {

        @SerializedName("Type")
        private String type;

        @SerializedName("CreatorId")
        private String creatorId;

        public String getType() {
            return type;
        }

        public String getCreatorId() {
            return creatorId;
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public Creator getCreator() {
        return creator;
    }

    public String getDescription() {
        return description;
    }

    public List<Integer> getPrizes() {
        return prizes;
    }

    public String getCompletion() {
        return completion;
    }

    public String getWinningMetric() {
        return winningMetric;
    }

    public String getStatus() {
        return status;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public List<String> getSubscribers() {
        return subscribers;
    }

    public List<String> getWinners() {
        return winners;
    }

    public List<String> getAudienceCircles() {
        return audienceCircles;
    }

    public List<String> getAudienceUsers() {
        return audienceUsers;
    }
}
