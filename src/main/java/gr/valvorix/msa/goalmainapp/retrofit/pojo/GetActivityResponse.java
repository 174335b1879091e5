/*
 * Holds one activity record read back from the server, which Gson decodes by matching each JSON
 * key named in @SerializedName to a field. The keys repeat those that ReportActivityRequest sends,
 * and add the record's own identifiers, the normalized start and end date-times and a reporting
 * date-time. Gson fills the fields by reflection and never calls the setters, so the setters
 * matter only to code that builds or changes a record by hand. Date-times stay as the raw strings
 * the server returned; nothing here parses or checks them.
 */
package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * A key missing from the JSON leaves its field at the Java default, null for strings and 0 or 0.0
 * for numbers, so a 0 read from this class cannot tell an absent value from a real zero.
 */
public class GetActivityResponse {

    /**
     * ActivityMetadataId, UserId and ApplicationId have no field in ReportActivityRequest, so they
     * can only arrive in a response and are never sent by that request class.
     */
    @SerializedName("ActivityMetadataId")
    private String activityMetadataId;

    @SerializedName("UserId")
    private String userId;

    @SerializedName("ApplicationId")
    private String applicationId;

    /**
     * When the record was sent through ReportActivityRequest, Type decides which value fields
     * carry data: Steps and FloorsClimbed fill Count, METMinutes fills MetMinutes and the six
     * intensity counts, Acceleration fills Acceleration, and Weight or HeartRate fill their own
     * field.
     */
    @SerializedName("Type")
    private String type;

    @SerializedName("LocalStartDateTime")
    private String localStartDateTime;

    @SerializedName("LocalEndDateTime")
    private String localEndDateTime;

    /**
     * The normalized pair is a separate set of keys from the local pair; this class derives
     * neither from the other and keeps whatever text the server sent for each.
     */
    @SerializedName("NormalizedStartDateTime")
    private String normalizedStartDateTime;

    @SerializedName("NormalizedEndDateTime")
    private String normalizedEndDateTime;

    @SerializedName("ReportingDateTime")
    private String reportingDateTime;

    @SerializedName("Count")
    private int Count;

    /**
     * metMinutes is a double while the intensity counts are ints, which matches
     * ReportActivityRequest truncating each intensity time to an int before sending it.
     */
    @SerializedName("MetMinutes")
    private double metMinutes;

    @SerializedName("Intensity1Count")
    private int Intensity1Count;

    @SerializedName("Intensity2Count")
    private int Intensity2Count;

    @SerializedName("Intensity3Count")
    private int Intensity3Count;

    @SerializedName("Intensity4Count")
    private int Intensity4Count;

    @SerializedName("Intensity5Count")
    private int Intensity5Count;

    @SerializedName("Intensity6Count")
    private int Intensity6Count;

    /**
     * Longitude, latitude and height default to 0.0 when absent, and 0.0 is also a valid
     * coordinate, so a caller cannot use 0.0 to detect a missing position.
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

    @SerializedName("DescriptiveLocation")
    private String descriptiveLocation;

    /**
     * WeightInGrams and HeartRate are the two values a VitalSign can be reported with;
     * ReportActivityRequest fills only the one matching its type, so a record sent that way
     * carries 0 in the other.
     */
    @SerializedName("WeightInGrams")
    private int weightInGrams;

    @SerializedName("NormalizedScore")
    private int normalizedScore;

    /**
     * GameScore is text, unlike the int NormalizedScore, so any numeric use of it needs parsing by
     * the caller.
     */
    @SerializedName("GameScore")
    private String gameScore;

    @SerializedName("SubType")
    private String subType;

    public String getActivityMetadataId() {
        return activityMetadataId;
    }

    public void setActivityMetadataId(String activityMetadataId) {
        this.activityMetadataId = activityMetadataId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getNormalizedStartDateTime() {
        return normalizedStartDateTime;
    }

    public void setNormalizedStartDateTime(String normalizedStartDateTime) {
        this.normalizedStartDateTime = normalizedStartDateTime;
    }

    public String getNormalizedEndDateTime() {
        return normalizedEndDateTime;
    }

    public void setNormalizedEndDateTime(String normalizedEndDateTime) {
        this.normalizedEndDateTime = normalizedEndDateTime;
    }

    public String getReportingDateTime() {
        return reportingDateTime;
    }

    public void setReportingDateTime(String reportingDateTime) {
        this.reportingDateTime = reportingDateTime;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public double getMetMinutes() {
        return metMinutes;
    }

    public void setMetMinutes(double metMinutes) {
        this.metMinutes = metMinutes;
    }

    public int getIntensity1Count() {
        return Intensity1Count;
    }

    public void setIntensity1Count(int intensity1Count) {
        Intensity1Count = intensity1Count;
    }

    public int getIntensity2Count() {
        return Intensity2Count;
    }

    public void setIntensity2Count(int intensity2Count) {
        Intensity2Count = intensity2Count;
    }

    public int getIntensity3Count() {
        return Intensity3Count;
    }

    public void setIntensity3Count(int intensity3Count) {
        Intensity3Count = intensity3Count;
    }

    public int getIntensity4Count() {
        return Intensity4Count;
    }

    public void setIntensity4Count(int intensity4Count) {
        Intensity4Count = intensity4Count;
    }

    public int getIntensity5Count() {
        return Intensity5Count;
    }

    public void setIntensity5Count(int intensity5Count) {
        Intensity5Count = intensity5Count;
    }

    public int getIntensity6Count() {
        return Intensity6Count;
    }

    public void setIntensity6Count(int intensity6Count) {
        Intensity6Count = intensity6Count;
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
        // String fields are wrapped in single quotes and numbers are not, so a missing user id
        // prints as userId='null' while a missing heart rate prints as heartRate=0.
        return "GetActivityResponse{" +
                "activityMetadataId='" + activityMetadataId + '\'' +
                ", userId='" + userId + '\'' +
                ", applicationId='" + applicationId + '\'' +
                ", type='" + type + '\'' +
                ", localStartDateTime='" + localStartDateTime + '\'' +
                ", localEndDateTime='" + localEndDateTime + '\'' +
                ", normalizedStartDateTime='" + normalizedStartDateTime + '\'' +
                ", normalizedEndDateTime='" + normalizedEndDateTime + '\'' +
                ", reportingDateTime='" + reportingDateTime + '\'' +
                ", count=" + Count +
                ", metMinutes=" + metMinutes +
                ", intensity1Count=" + Intensity1Count +
                ", intensity2Count=" + Intensity2Count +
                ", intensity3Count=" + Intensity3Count +
                ", intensity4Count=" + Intensity4Count +
                ", intensity5Count=" + Intensity5Count +
                ", intensity6Count=" + Intensity6Count +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", height=" + height +
                ", acceleration=" + acceleration +
                ", heartRate=" + heartRate +
                ", descriptiveLocation='" + descriptiveLocation + '\'' +
                ", weightInGrams=" + weightInGrams +
                ", normalizedScore=" + normalizedScore +
                ", gameScore='" + gameScore + '\'' +
                ", subType='" + subType + '\'' +
                '}';
    }
}
