/*
 * Stored ObjectBox entity that records one game result: a normalized score, the game's own score
 * text, an end time and a ToOne link to the GoalApplication it belongs to. Both constructors
 * create the ToOne from GameScore_.goalApplication; the second also fills the fields from an
 * activity response and links the matching application. GameScoreCursor writes these objects and
 * sets __boxStore on each put.
 */
package gr.valvorix.msa.goalmainapp.entities;

import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.GetActivityResponse;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

import java.util.Date;
import java.util.List;

@Entity
public class GameScore {
    /**
     * Transient, so it is not stored; GameScoreCursor.attachEntity sets it to the cursor's store
     * on every put.
     */
    transient BoxStore __boxStore;
    @Id
    private long id;
    private ToOne<GoalApplication> goalApplication;
    private int score;
    private String gameScore;
    private Date timestamp;

    public GameScore()
    {
        // The ToOne must be created with the GameScore_.goalApplication relation info; the other
        // constructor calls this() so it is never skipped.
        this.goalApplication = new ToOne<GoalApplication>(this, GameScore_.goalApplication);
    }

    public GameScore(GetActivityResponse response, List<GoalApplication> goalApplications)
    {
        this();
        this.score = response.getNormalizedScore();
        this.gameScore = response.getGameScore();
        // The response's end time is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss, for example
        // 2000-01-31T18:05:00 with no zone suffix.
        this.timestamp = Utils.stringToDate(response.getLocalEndDateTime(), "yyyy-MM-dd'T'HH:mm:ss");
        // The link goes to the first application whose applicationId equals the response's; with
        // no match the ToOne stays without a target and the score is stored unlinked.
        for(GoalApplication goalApplication: goalApplications) {
            if (goalApplication.getApplicationId().equals(response.getApplicationId())) {
                this.goalApplication.setTarget(goalApplication);
                break;
            }
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ToOne<GoalApplication> getGoalApplication() {
        return goalApplication;
    }

    /**
     * Replacing the ToOne with one built for another relation would break the cursor's getTargetId
     * lookup, so callers should pass the one from getGoalApplication.
     */
    public void setGoalApplication(ToOne<GoalApplication> goalApplication) {
        this.goalApplication = goalApplication;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getGameScore() {
        return gameScore;
    }

    public void setGameScore(String gameScore) {
        this.gameScore = gameScore;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "GameScore{" +
                "id=" + id +
                ", goalApplication=" + goalApplication +
                ", score=" + score +
                ", gameScore='" + gameScore + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
