/*
 * Carries one record from ApiInterface's two User/AggregatedActivities calls, which Gson fills by
 * matching each capitalized JSON key to a field through @SerializedName. Beside the common
 * aggregation fields, a record holds separate groups for effort counts, position and vitals,
 * location and weight, and game results. Gson needs only the implicit no-argument constructor and
 * the fields. The getters and setters expose each field one to one, and toString renders the whole
 * record.
 */
package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

public class AggregationResponse {

    /**
     * Gson matches keys case-sensitively, so a reply that sends userId instead of UserId leaves
     * this field null.
     */
    @SerializedName("UserId")
    private  String userId;
    @SerializedName("AggregationType")
    private  String aggregationType;
    @SerializedName("ActivityType")
    private  String activityType;
    /**
     * The date-times stay as the text the server sends, since nothing here parses them or checks
     * their format; comparing or ordering them is left to the caller.
     */
    @SerializedName("LocalStartDateTime")
    private  String localStartDateTime;
    @SerializedName("LocalEndDateTime")
    private  String localEndDateTime;
    @SerializedName("ReportingDateTime")
    private  String reportingDateTime;
    /**
     * Count, like every primitive field here, stays 0 when its key is absent or null, so a missing
     * value reads the same as a real zero. A value such as 2.5, or one beyond int range, makes
     * Gson fail the whole decode instead.
     */
    @SerializedName("Count")
    private  int count;

    /**
     * MetMinutes is a double, so a fractional value such as 12.5 is kept, while the six intensity
     * counts below are ints and follow the rule for Count.
     */
    @SerializedName("MetMinutes")
    private double metMinutes;
    @SerializedName("Intensity1Count")
    private int intensity1Count;
    @SerializedName("Intensity2Count")
    private int intensity2Count;
    @SerializedName("Intensity3Count")
    private int intensity3Count;
    @SerializedName("Intensity4Count")
    private int intensity4Count;
    @SerializedName("Intensity5Count")
    private int intensity5Count;
    @SerializedName("Intensity6Count")
    private int intensity6Count;

    /**
     * With no position keys, a record reads longitude 0.0 and latitude 0.0, which is a real
     * coordinate, so absence cannot be told apart from that point.
     */
    @SerializedName("Longitude")
    private double longitude;
    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("Height")
    private double height;
    @SerializedName("Acceleration")
    private double acceleration;
    @SerializedName("HeartRate")
    private int heartRate;

    /**
     * DescriptiveLocation is free text and stays null when absent. WeightInGrams is an int, so
     * 72500 means 72.5 kilograms, and a fractional gram value fails decoding.
     */
    @SerializedName("DescriptiveLocation")
    private String descriptiveLocation;
    @SerializedName("WeightInGrams")
    private int weightInGrams;

    @SerializedName("OriginalApplicationId")
    private  String originalApplicationId;
    @SerializedName("NormalizedScore")
    private  int normalizedScore;
    /**
     * GameScore is a String while NormalizedScore is an int. Gson turns a JSON number into its
     * text for a String field, so a GameScore of 42 gives "42", whereas a non-integer
     * NormalizedScore fails decoding.
     */
    @SerializedName("GameScore")
    private  String gameScore;
    @SerializedName("SubType")
    private  String subType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAggregationType() {
        return aggregationType;
    }

    public void setAggregationType(String aggregationType) {
        this.aggregationType = aggregationType;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getLocalStartDateTime() {
        return localStartDateTime;
    }

    public void setLocalStartDateTime(String localStartDateTime) {
        this.localStartDateTime = localStartDateTime;
    }

    public String getLocalEndDateTime() {
        return localEndDateTime;
    }

    public void setLocalEndDateTime(String localEndDateTime) {
        this.localEndDateTime = localEndDateTime;
    }

    public String getReportingDateTime() {
        return reportingDateTime;
    }

    public void setReportingDateTime(String reportingDateTime) {
        this.reportingDateTime = reportingDateTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getMetMinutes() {
        return metMinutes;
    }

    public void setMetMinutes(double metMinutes) {
        this.metMinutes = metMinutes;
    }

    public int getIntensity1Count() {
        return intensity1Count;
    }

    public void setIntensity1Count(int intensity1Count) {
        this.intensity1Count = intensity1Count;
    }

    public int getIntensity2Count() {
        return intensity2Count;
    }

    public void setIntensity2Count(int intensity2Count) {
        this.intensity2Count = intensity2Count;
    }

    public int getIntensity3Count() {
        return intensity3Count;
    }

    public void setIntensity3Count(int intensity3Count) {
        this.intensity3Count = intensity3Count;
    }

    public int getIntensity4Count() {
        return intensity4Count;
    }

    public void setIntensity4Count(int intensity4Count) {
        this.intensity4Count = intensity4Count;
    }

    public int getIntensity5Count() {
        return intensity5Count;
    }

    public void setIntensity5Count(int intensity5Count) {
        this.intensity5Count = intensity5Count;
    }

    public int getIntensity6Count() {
        return intensity6Count;
    }

    public void setIntensity6Count(int intensity6Count) {
        this.intensity6Count = intensity6Count;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getAcceleration() {
        return acceleration;
    }

    public void setAcceleration(double acceleration) {
        this.acceleration = acceleration;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public String getDescriptiveLocation() {
        return descriptiveLocation;
    }

    public void setDescriptiveLocation(String descriptiveLocation) {
        this.descriptiveLocation = descriptiveLocation;
    }

    public int getWeightInGrams() {
        return weightInGrams;
    }

    public void setWeightInGrams(int weightInGrams) {
        this.weightInGrams = weightInGrams;
    }

    public String getOriginalApplicationId() {
        return originalApplicationId;
    }

    public void setOriginalApplicationId(String originalApplicationId) {
        this.originalApplicationId = originalApplicationId;
    }

    public int getNormalizedScore() {
        return normalizedScore;
    }

    public void setNormalizedScore(int normalizedScore) {
        this.normalizedScore = normalizedScore;
    }

    public String getGameScore() {
        return gameScore;
    }

    public void setGameScore(String gameScore) {
        this.gameScore = gameScore;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes even when null, so an absent UserId prints as
        // userId='null'. Numbers print bare, for example count=0.
        return "AggregationResponse{" +
                "userId='" + userId + '\'' +
                ", aggregationType='" + aggregationType + '\'' +
                ", activityType='" + activityType + '\'' +
                ", localStartDateTime='" + localStartDateTime + '\'' +
                ", localEndDateTime='" + localEndDateTime + '\'' +
                ", reportingDateTime='" + reportingDateTime + '\'' +
                ", count=" + count +
                ", metMinutes=" + metMinutes +
                ", intensity1Count=" + intensity1Count +
                ", intensity2Count=" + intensity2Count +
                ", intensity3Count=" + intensity3Count +
                ", intensity4Count=" + intensity4Count +
                ", intensity5Count=" + intensity5Count +
                ", intensity6Count=" + intensity6Count +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", height=" + height +
                ", acceleration=" + acceleration +
                ", heartRate=" + heartRate +
                ", descriptiveLocation='" + descriptiveLocation + '\'' +
                ", weightInGrams=" + weightInGrams +
                ", originalApplicationId='" + originalApplicationId + '\'' +
                ", normalizedScore=" + normalizedScore +
                ", gameScore='" + gameScore + '\'' +
                ", subType='" + subType + '\'' +
                '}';
    }
}
