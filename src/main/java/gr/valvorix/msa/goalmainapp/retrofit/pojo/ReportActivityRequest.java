/*
 * Builds the JSON body for reporting one measurement or one vital sign to the server, which Gson
 * writes out under the @SerializedName keys. Each constructor sets the type and the local start
 * and end date-times, then fills only the value fields that type uses. For a Measurement the
 * caller names the type; a VitalSign picks its own, weight or heart rate. Primitive fields are
 * still written when unused, so they go out as 0 or 0.0 alongside the real value.
 */
package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.VitalSign;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Activity or vital sign data sent to the GOaL server. Which fields are filled in
// depends on the type.

public class ReportActivityRequest {

    @SerializedName("Type")
    private String type;

    @SerializedName("LocalStartDateTime")
    private String localStartDateTime;

    @SerializedName("LocalEndDateTime")
    private String localEndDateTime;

    @SerializedName("Count")
    private int count;

    @SerializedName("MetMinutes")
    private double metMinutes;

    @SerializedName("Intensity1Count")
    private int Intensity1Count; // 'idle' time * 60

    @SerializedName("Intensity2Count")
    private int Intensity2Count; // 'light' time * 60

    @SerializedName("Intensity3Count")
    private int Intensity3Count; // 'moderate' time * 60

    @SerializedName("Intensity4Count")
    private int Intensity4Count; // 'heavy' time * 60

    @SerializedName("Intensity5Count")
    private int Intensity5Count; // 'very heavy' time * 60

    @SerializedName("Intensity6Count")
    private int Intensity6Count; // 'extreme' time * 60

    /**
     * No constructor assigns longitude, latitude, height, descriptiveLocation, normalizedScore,
     * gameScore or subType; they change only through their setters and otherwise stay 0, 0.0 or
     * null.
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

    @SerializedName("WeightInGrams")
    private int weightInGrams;

    @SerializedName("NormalizedScore")
    private int normalizedScore;

    @SerializedName("GameScore")
    private String gameScore;

    @SerializedName("SubType")
    private String subType;

    /*
    Constructor to initialize ReportActivityRequest with measurement values of the given type.
    The reported period covers the 10 seconds before the measurement timestamp.
     */
    public ReportActivityRequest(Measurement activity, String type) {
        // The type is stored before the switch, so an unrecognised type still yields a request
        // with only the type and date-times set, while a null type makes the String switch throw
        // NullPointerException.
        this.type = type;
        // Z prints the default time zone's offset as a sign and four digits, such as +0200, with
        // no colon, and Locale.US keeps the digits ASCII whatever the device language. Each call
        // builds its own formatter, so no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat dateFormatT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.US);
        // The start is the timestamp's epoch milliseconds minus 10000: a measurement stamped
        // 12:00:10 is sent as starting at 12:00:00 and ending at 12:00:10.
        this.localStartDateTime = dateFormatT.format(new Date(activity.getTimestamp().getTime() - 10000));
        this.localEndDateTime = dateFormatT.format(activity.getTimestamp());
        switch (type) {
            case "Steps":
                // Falls back to getDailySteps only when getDailyStepCount is 0 and the other is
                // positive: 0 and 500 sends 500, 1200 and 500 sends 1200, and 0 and 0 sends 0.
                if (activity.getDailyStepCount() == 0 && activity.getDailySteps() > 0) {
                    this.count = activity.getDailySteps();
                } else {
                    this.count = activity.getDailyStepCount();
                }
                break;
            case "FloorsClimbed":
                // If the altitude climbed has a fraction, the cast drops it toward zero, so 3.9 is
                // reported as a count of 3.
                this.count = (int) activity.getAltitudeClimbed();
                break;
            case "METMinutes":
                this.metMinutes = activity.getMetMins();
                // Each time is multiplied by 60.0 and then truncated, not rounded: 1.5 gives 90,
                // and 0.99 gives 59 because 59.4 loses its fraction.
                this.Intensity1Count = (int) (activity.getIdleTime() * 60.0);
                this.Intensity2Count = (int) (activity.getLightTime() * 60.0);
                this.Intensity3Count = (int) (activity.getModerateTime() * 60.0);
                this.Intensity4Count = (int) (activity.getHeavyTime() * 60.0);
                this.Intensity5Count = (int) (activity.getVeryHeavyTime() * 60.0);
                this.Intensity6Count = (int) (activity.getExtremeTime() * 60.0);
                break;
            case "Acceleration":
                // Only the acceleration field is filled for this type; count and the intensity
                // counts stay 0.
                this.acceleration = activity.getMeanAcc();
                break;
        }
    }

    public ReportActivityRequest(VitalSign vitalSign) {
        // Weight is chosen whenever it is positive, even if a heart rate is also present; a zero
        // or negative weight always reports HeartRate, even when the heart rate is 0, so one
        // VitalSign yields exactly one kind of report.
        if (vitalSign.getWeightInGrams() > 0) { // if weight exists, then weight is reported
            this.type = "Weight";
        } else { // else, HR is reported
            this.type = "HeartRate";
        }
        SimpleDateFormat dateFormatT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.US);
        // Start and end are the same formatted instant; unlike the Measurement constructor, no
        // 10-second window is applied.
        this.localStartDateTime = dateFormatT.format(vitalSign.getTimestamp());
        this.localEndDateTime = this.localStartDateTime;
        // Branching on the stored type keeps the choice made above, so only the field matching the
        // type is set and the other stays 0.
        if (this.type.equals("Weight")) {
            this.weightInGrams = vitalSign.getWeightInGrams();
        } else {
            this.heartRate = vitalSign.getHeartRate();
        }
    }

    public String getType() {
        return type;
    }

    /**
     * Changing the type after construction does not clear the value fields the constructor filled,
     * so the request is then sent with the new type and the old values.
     */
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
        // The intensity labels start in lowercase while the fields and JSON keys start with a
        // capital, so the printed names match neither; strings are quoted and numbers are not.
        return "ReportActivityRequest{" +
                "type='" + type + '\'' +
                ", localStartDateTime='" + localStartDateTime + '\'' +
                ", localEndDateTime='" + localEndDateTime + '\'' +
                ", count=" + count +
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
