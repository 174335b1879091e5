/*
 * Holds one goal read from the server: whose it is, its type, the target count, the time window it
 * covers, the coin reward offered, and whether and how much was awarded. Gson maps each JSON key
 * named in @SerializedName onto its field, the accessors pass values through unchanged, and
 * toString prints all nine fields for logs.
 */
package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

public class GoalResponse {

    @SerializedName("UserId")
    private String userId;

    @SerializedName("GoalId")
    private String goalId;

    @SerializedName("Type")
    private String type;

    /**
     * goalCount is a double, unlike the int Count in the activity classes, so a fractional target
     * is kept as it was sent.
     */
    @SerializedName("GoalCount")
    private double goalCount;

    @SerializedName("FromDateTime")
    private String FromDateTime;

    @SerializedName("UntilDateTime")
    private String untilDateTime;

    @SerializedName("OfferedCoinReward")
    private double offeredCoinReward;

    /**
     * A missing HasBeenRewarded key decodes as false, the same as an explicit false, so absence
     * cannot be told apart here.
     */
    @SerializedName("HasBeenRewarded")
    private boolean HasBeenRewarded;

    @SerializedName("AwardedCoins")
    private double awardedCoins;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGoalId() {
        return goalId;
    }

    public void setGoalId(String goalId) {
        this.goalId = goalId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getGoalCount() {
        return goalCount;
    }

    public void setGoalCount(double goalCount) {
        this.goalCount = goalCount;
    }

    public String getFromDateTime() {
        return FromDateTime;
    }

    public void setFromDateTime(String fromDateTime) {
        FromDateTime = fromDateTime;
    }

    public String getUntilDateTime() {
        return untilDateTime;
    }

    public void setUntilDateTime(String untilDateTime) {
        this.untilDateTime = untilDateTime;
    }

    public double getOfferedCoinReward() {
        return offeredCoinReward;
    }

    public void setOfferedCoinReward(double offeredCoinReward) {
        this.offeredCoinReward = offeredCoinReward;
    }

    /**
     * The getter is named isHasBeenRewarded after the boolean field, so callers must use that
     * exact name.
     */
    public boolean isHasBeenRewarded() {
        return HasBeenRewarded;
    }

    public void setHasBeenRewarded(boolean hasBeenRewarded) {
        HasBeenRewarded = hasBeenRewarded;
    }

    public double getAwardedCoins() {
        return awardedCoins;
    }

    public void setAwardedCoins(double awardedCoins) {
        this.awardedCoins = awardedCoins;
    }

    @Override
    public String toString() {
        // The date-times are quoted strings and the amounts are plain numbers; an absent goal id
        // prints as goalId='null'.
        return "GoalResponse{" +
                "userId='" + userId + '\'' +
                ", goalId='" + goalId + '\'' +
                ", type='" + type + '\'' +
                ", goalCount=" + goalCount +
                ", fromDateTime='" + FromDateTime + '\'' +
                ", untilDateTime='" + untilDateTime + '\'' +
                ", offeredCoinReward=" + offeredCoinReward +
                ", HasBeenRewarded=" + HasBeenRewarded +
                ", awardedCoins=" + awardedCoins +
                '}';
    }
}
