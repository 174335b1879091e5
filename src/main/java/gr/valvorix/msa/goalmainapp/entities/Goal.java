/*
 * Holds one goal as an ObjectBox entity, filled either field by field through the setters or in
 * one step from a GoalResponse. The GoalResponse constructor parses the start and end date
 * strings. It stores the start, passed through Utils.beginningOfDayGmt, as the date, and turns the
 * span between start and end into a Daily, Weekly or Monthly label. The other fields are copied
 * across unchanged, and GoalCursor and Goal_ read every field back through the getters when the
 * entity is stored.
 */
package gr.valvorix.msa.goalmainapp.entities;

import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.GoalResponse;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Date;

@Entity
public class Goal {

    /**
     * Zero marks an object that has not been stored yet; GoalCursor.put writes the id it gets back
     * into this field through setId.
     */
    @Id
    private long id;
    private Date date; // start time of goal
    private String durationType; // daily or weekly or monthly
    private String type;
    private double targetValue;
    private double nominalReward;
    private double receivedReward;
    private boolean rewarded;

    /**
     * ObjectBox needs this no-argument constructor to create instances when it reads them back.
     */
    public Goal() {
    }

    public Goal(GoalResponse goalResponse) {
        this.date = Utils.beginningOfDayGmt(Utils.stringToDate(goalResponse.getFromDateTime(), "yyyy-MM-dd'T'HH:mm:ss"));
        // The span is measured from the already normalised start, not the raw one, and the long
        // millisecond difference becomes a float once divided by 1000F. For example, an end seven
        // days after the start gives 604800000 ms, 604800 s, 168 h and 7.0 days, so the goal is
        // Weekly.
        float durationInDays = (Utils.toGmt(Utils.stringToDate(goalResponse.getUntilDateTime(), "yyyy-MM-dd'T'HH:mm:ss")).getTime() - this.date.getTime()) / 1000F / 3600F / 24F;
        // The boundaries are fixed: below 6 days is Daily, 6 up to but not including 27 is Weekly,
        // and 27 or more, such as a 30-day span, is Monthly. A negative span, with the end before
        // the start, also falls into Daily.
        if(durationInDays < 6) {
            this.durationType = "Daily";
        } else if(durationInDays < 27) {
            this.durationType = "Weekly";
        } else {
            this.durationType = "Monthly";
        }
        this.type = goalResponse.getType();
        this.targetValue = goalResponse.getGoalCount();
        this.nominalReward =  goalResponse.getOfferedCoinReward();
        this.receivedReward = goalResponse.getAwardedCoins();
        this.rewarded = goalResponse.isHasBeenRewarded();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDurationType() {
        return durationType;
    }

    public void setDurationType(String durationType) {
        this.durationType = durationType;
    }

    public double getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(double targetValue) {
        this.targetValue = targetValue;
    }

    public double getNominalReward() {
        return nominalReward;
    }

    public void setNominalReward(double nominalReward) {
        this.nominalReward = nominalReward;
    }

    public double getReceivedReward() {
        return receivedReward;
    }

    public void setReceivedReward(double receivedReward) {
        this.receivedReward = receivedReward;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    @Override
    public String toString() {
        return "Goal{" +
                "id=" + id +
                ", date=" + date +
                ", type='" + type + '\'' +
                ", durationType='" + durationType + '\'' +
                ", targetValue=" + targetValue +
                ", nominalReward=" + nominalReward +
                ", receivedReward=" + receivedReward +
                ", rewarded=" + rewarded +
                '}';
    }
}
