/*
 * Task entity stored in ObjectBox, either built empty by the store or built from a TaskResponse.
 * The converting constructor copies the scalar fields and parses both timestamps. It then flattens
 * each list into a comma-joined string and resolves the creator's display names, first by checking
 * the logged-in user and then by querying the PublicUser or GoalApplication box of the given
 * GoalApp. The creator, invitee and subscriber flags are not set there and stay false until a
 * setter is called.
 */
package gr.valvorix.msa.goalmainapp.entities;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskResponse;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Date;

@Entity
public class Task {


    /**
     * Both constructors leave this at 0, so the first put stores the task as a new object.
     */
    @Id
    private long id;

    private String taskId;
    private String creatorId;
    private String description;
    private String completion;
    private String winningMetric;
    private String status;
    private Date startDateTime;
    private Date endDateTime;
    /**
     * Each list is kept as one string; an empty source list gives "", and splitting on commas
     * gives back the items only if no item contains a comma.
     */
    private String prizes; // comma separated
    private String subscribers; // comma separated
    private String winners; // comma separated
    private String audienceCircles; // comma separated
    private String audienceUsers; // comma separated
    /**
     * The converting constructor sets this to false, and within this class only setIgnored changes
     * it.
     */
    private boolean ignored;
    private boolean creator;
    private boolean invitee;
    private boolean subscriber;
    /**
     * Creator display names: "Me" for the logged-in user, a public user's three names, or an
     * application's name in the first name only; any name that is not found stays null.
     */
    private String creatorFirstName;
    private String creatorLastName;
    private String creatorNickName;


    /**
     * No-argument constructor used when the store builds Task objects from stored data; every
     * field keeps its default value.
     */
    public Task() {

    }


    /**
     * Preconditions: getCreator(), getPrizes(), getSubscribers() and getWinners() must be
     * non-null, while audienceCircles and audienceUsers may be null. When the creator type is
     * "User", app.getLoggedInUser() must return a user with a non-null id.
     */
    public Task(TaskResponse taskResponse, GoalApp app) {

        ignored = false;

        taskId = taskResponse.getTaskId();
        creatorId = taskResponse.getCreator().getCreatorId();
        description = taskResponse.getDescription();
        completion = taskResponse.getCompletion();
        winningMetric = taskResponse.getWinningMetric();
        status = taskResponse.getStatus();

        // Both timestamps go through Utils.stringToDate with the same pattern, so the start and
        // end strings must share one format.
        startDateTime = Utils.stringToDate(taskResponse.getStartDateTime(),"yyyy-MM-dd'T'HH:mm:ssZ");
        endDateTime = Utils.stringToDate(taskResponse.getEndDateTime(),"yyyy-MM-dd'T'HH:mm:ssZ");


        prizes = "";
        // Joins without a trailing comma: every item before the last gets "," appended, and then
        // the last item is added alone. For example, prizes [5, 10, 20] become "5,10,20"; a single
        // [5] becomes "5" because the loop does not run; an empty list leaves "".
        if (taskResponse.getPrizes().size() > 0) {
            for (int i = 0; i < taskResponse.getPrizes().size()-1; i++) {
                    // String.valueOf turns each prize into text whatever its element type, and a
                    // null item becomes "null".
                    prizes += String.valueOf(taskResponse.getPrizes().get(i)) + ",";
            }
            prizes += String.valueOf(taskResponse.getPrizes().get(taskResponse.getPrizes().size() - 1));
        }


        subscribers = "";
        if (taskResponse.getSubscribers().size() > 0) {
            for (int i = 0; i < taskResponse.getSubscribers().size()-1; i++) {
                        subscribers += taskResponse.getSubscribers().get(i) + ",";
            }
            subscribers += taskResponse.getSubscribers().get(taskResponse.getSubscribers().size() - 1);
        }

        winners = "";
        if (taskResponse.getWinners().size() > 0) {
            for (int i = 0; i < taskResponse.getWinners().size()-1; i++) {
                winners += taskResponse.getWinners().get(i) + ",";
            }
            winners += taskResponse.getWinners().get(taskResponse.getWinners().size() - 1);
        }

        audienceCircles = "";
        // Unlike prizes, subscribers and winners, the audience lists are checked for null, so a
        // missing list also leaves "".
        if (taskResponse.getAudienceCircles()!=null && taskResponse.getAudienceCircles().size() > 0) {
            for (int i = 0; i < taskResponse.getAudienceCircles().size()-1; i++) {
                audienceCircles += taskResponse.getAudienceCircles().get(i) + ",";
            }
            audienceCircles += taskResponse.getAudienceCircles().get(taskResponse.getAudienceCircles().size() - 1);
        }

        audienceUsers = "";
        if (taskResponse.getAudienceUsers()!=null && taskResponse.getAudienceUsers().size() > 0) {
            for (int i = 0; i < taskResponse.getAudienceUsers().size()-1; i++) {
                audienceUsers += taskResponse.getAudienceUsers().get(i) + ",";
            }
            audienceUsers +=  taskResponse.getAudienceUsers().get(taskResponse.getAudienceUsers().size()  - 1);
        }

        // Any creator type other than exactly "User" (case-sensitive) is handled as an
        // application; getType() must be non-null here.
        if (taskResponse.getCreator().getType().equals("User")) {

            // The check compares against the creatorId copied above, so "Me" is chosen without a
            // database lookup, and the last and nick names stay null.
            if (app.getLoggedInUser().getUserId().equals(creatorId)) {
                creatorFirstName = "Me";
            } else {

                // findFirst() returns the first PublicUser whose userId equals creatorId, or null
                // when none is stored; in that case all three names stay null.
                PublicUser creator = app.getPublicUserBox().query().equal(PublicUser_.userId, creatorId).build().findFirst();

                if (creator != null) {
                    creatorFirstName = creator.getFirstName();
                    creatorLastName = creator.getLastName();
                    creatorNickName = creator.getNickname();
                }
            }
        } else {

            // Looks up the application by applicationId and copies only its name, into
            // creatorFirstName; the last and nick names stay null.
            GoalApplication creator = app.getGoalApplicationsBox().query().equal(GoalApplication_.applicationId, creatorId).build().findFirst();

            if (creator != null) {
                creatorFirstName = creator.getName();
            }

        }

    }


    public String getCreatorFirstName() {
        return creatorFirstName;
    }

    public void setCreatorFirstName(String creatorFirstName) {
        this.creatorFirstName = creatorFirstName;
    }

    public String getCreatorLastName() {
        return creatorLastName;
    }

    public void setCreatorLastName(String creatorLastName) {
        this.creatorLastName = creatorLastName;
    }

    public String getCreatorNickName() {
        return creatorNickName;
    }

    public void setCreatorNickName(String creatorNickName) {
        this.creatorNickName = creatorNickName;
    }

    /**
     * Reports the flag set through setCreator, not whether creatorId matches the logged-in user.
     */
    public boolean isCreator() {
        return creator;
    }

    public void setCreator(boolean creator) {
        this.creator = creator;
    }

    public boolean isInvitee() {
        return invitee;
    }

    public void setInvitee(boolean invitee) {
        this.invitee = invitee;
    }

    public boolean isSubscriber() {
        return subscriber;
    }

    public void setSubscriber(boolean subscriber) {
        this.subscriber = subscriber;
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

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrizes() {
        return prizes;
    }

    public void setPrizes(String prizes) {
        this.prizes = prizes;
    }

    public String getCompletion() {
        return completion;
    }

    public void setCompletion(String completion) {
        this.completion = completion;
    }

    public String getWinningMetric() {
        return winningMetric;
    }

    public void setWinningMetric(String winningMetric) {
        this.winningMetric = winningMetric;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getSubscribers() {
        return subscribers;
    }

    public void setSubscribers(String subscribers) {
        this.subscribers = subscribers;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWinners() {
        return winners;
    }

    public void setWinners(String winners) {
        this.winners = winners;
    }

    public String getAudienceCircles() {
        return audienceCircles;
    }

    public void setAudienceCircles(String audienceCircles) {
        this.audienceCircles = audienceCircles;
    }

    public String getAudienceUsers() {
        return audienceUsers;
    }

    public void setAudienceUsers(String audienceUsers) {
        this.audienceUsers = audienceUsers;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    @Override
    public String toString() {
        // String fields are quoted, so an empty list shows as '' and an unresolved name shows as
        // 'null'.
        return "Task{" +
                "id=" + id +
                ", taskId='" + taskId + '\'' +
                ", creatorId='" + creatorId + '\'' +
                ", creatorFirstName='" + creatorFirstName + '\'' +
                ", creatorLastName='" + creatorLastName + '\'' +
                ", creatorNickName='" + creatorNickName + '\'' +
                ", creator=" + creator +
                ", invitee=" + invitee +
                ", subscriber=" + subscriber +
                ", ignored=" + ignored +
                ", description='" + description + '\'' +
                ", prizes='" + prizes + '\'' +
                ", completion='" + completion + '\'' +
                ", winningMetric='" + winningMetric + '\'' +
                ", startDateTime=" + startDateTime +
                ", endDateTime=" + endDateTime +
                ", subscribers='" + subscribers + '\'' +
                ", status='" + status + '\'' +
                ", winners='" + winners + '\'' +
                ", audienceCircles='" + audienceCircles + '\'' +
                ", audienceUsers='" + audienceUsers + '\'' +
                '}';
    }


}
