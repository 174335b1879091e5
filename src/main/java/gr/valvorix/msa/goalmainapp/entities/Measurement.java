/*
 * Holds one stored record of activity readings as an ObjectBox entity: step counts, step rate,
 * altitude, MET minutes, acceleration means, time spent at five intensity levels, heart rate and
 * weight. The no-argument constructor stamps the current time and fills starting values. The copy
 * constructor clones another record's readings into a new, unsent one. Fields are reached only
 * through plain getters and setters, which MeasurementCursor calls when it stores the object.
 * toString renders every field as one line of text with a fixed timestamp pattern.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Entity
public class Measurement {

    /**
     * Store key. It stays 0 until MeasurementCursor.put writes back the id the store returns.
     */
    @Id    private long id;

    private Date timestamp;
    /**
     * The no-argument constructor sets this to -1, so a fresh record can be told apart from one
     * whose value was set, even to 0.
     */
    private int initialSteps;
    private int dailySteps;
    private int dailyStepCount;
    private double stepRate;
    private double altitudeClimbed;
    private double metMins;
    private double meanAcc;
    private double meanAcc2;
    private double idleTime;
    private double lightTime;
    private double moderateTime;
    private double heavyTime;
    private double veryHeavyTime;
    private double extremeTime;
    private double altitude;
    private int activityIndex;

    public int getActivityIndex() {
        return activityIndex;
    }

    public void setActivityIndex(int activityIndex) {
        this.activityIndex = activityIndex;
    }

    /**
     * Both constructors start this at false, and only setTransmitted changes it.
     * MeasurementCursor.put stores it as 1 or 0.
     */
    private boolean transmitted;
    /**
     * day, heartRate and weightInGrams are not touched by the no-argument constructor, so they
     * keep Java's default 0 until set.
     */
    private int day;
    private int heartRate;
    private int weightInGrams;

    /**
     * Takes the timestamp from the clock at construction. A record built ahead of time therefore
     * carries that moment, not the moment it is stored.
     */
    public Measurement() {
        this.timestamp = new Date();
        this.initialSteps = -1;
        this.dailySteps = 0;
        this.dailyStepCount = 0;

        this.stepRate = 0.0f;
        this.altitudeClimbed = 0.0f;
        this.metMins = 0.0f;
        this.meanAcc = 0.0;
        this.meanAcc2 = 0.0;
        this.idleTime = 0;
        this.lightTime = 0;
        this.moderateTime = 0;
        this.heavyTime = 0;
        this.veryHeavyTime = 0;
        this.extremeTime = 0;
        this.altitude = 0.0f;
        this.activityIndex = 0;

        this.transmitted = false;
    }

    /**
     * Copies every reading from the source but leaves id at 0 and transmitted at false. The copy
     * therefore stores as a new, unsent record instead of overwriting the source. The timestamp is
     * the same Date object, not a new one, so mutating it through either record shows in both. A
     * null source throws NullPointerException on the first getter.
     */
    public Measurement(Measurement originalMeasurement) {
        this.timestamp = originalMeasurement.getTimestamp();
        this.initialSteps = originalMeasurement.getInitialSteps();
        this.dailySteps = originalMeasurement.getDailySteps();
        this.dailyStepCount = originalMeasurement.getDailyStepCount();

        this.stepRate = originalMeasurement.getStepRate();
        this.altitudeClimbed = originalMeasurement.getAltitudeClimbed();
        this.metMins = originalMeasurement.getMetMins();
        this.meanAcc = originalMeasurement.getMeanAcc();
        this.meanAcc2 = originalMeasurement.getMeanAcc2();
        this.idleTime = originalMeasurement.getIdleTime();
        this.lightTime = originalMeasurement.getLightTime();
        this.moderateTime = originalMeasurement.getModerateTime();
        this.heavyTime = originalMeasurement.getHeavyTime();
        this.veryHeavyTime = originalMeasurement.getVeryHeavyTime();
        this.extremeTime = originalMeasurement.getExtremeTime();
        this.altitude = originalMeasurement.getAltitude();
        this.activityIndex = originalMeasurement.getActivityIndex();

        this.day = originalMeasurement.getDay();

        this.heartRate = originalMeasurement.getHeartRate();
        this.weightInGrams = originalMeasurement.getWeightInGrams();

        this.transmitted = false;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Keeps the given Date object itself, so later changes to that Date show up in this record.
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public int getInitialSteps() {
        return initialSteps;
    }

    public void setInitialSteps(int initialSteps) {
        this.initialSteps = initialSteps;
    }

    public int getDailyStepCount() {
        return this.dailyStepCount;
    }

    public void setDailyStepCount(int dailyStepCount) {
        this.dailyStepCount = dailyStepCount;
    }

    public int getDailySteps() {
        return this.dailySteps;
    }

    public void setDailySteps(int dailySteps) {
        this.dailySteps = dailySteps;
    }

    public double getStepRate() {
        return this.stepRate;
    }

    public void setStepRate(double stepRate) {
        this.stepRate = stepRate;
    }

    public double getAltitudeClimbed() {
        return this.altitudeClimbed;
    }

    public void setAltitudeClimbed(double altitudeClimbed) {
        this.altitudeClimbed = altitudeClimbed;
    }

    public double getMetMins() {
        return this.metMins;
    }

    public void setMetMins(double metMins) {
        this.metMins = metMins;
    }

    public double getMeanAcc() {
        return this.meanAcc;
    }

    public void setMeanAcc(double meanAcc) {
        this.meanAcc = meanAcc;
    }

    public double getMeanAcc2() {
        return this.meanAcc2;
    }

    public void setMeanAcc2(double meanAcc2) {
        this.meanAcc2 = meanAcc2;
    }

    public double getIdleTime() {
        return this.idleTime;
    }

    public void setIdleTime(double idleTime) {
        this.idleTime = idleTime;
    }

    public double getLightTime() {
        return this.lightTime;
    }

    public void setLightTime(double lightTime) {
        this.lightTime = lightTime;
    }

    public double getModerateTime() {
        return this.moderateTime;
    }

    public void setModerateTime(double moderateTime) {
        this.moderateTime = moderateTime;
    }

    public double getHeavyTime() {
        return this.heavyTime;
    }

    public void setHeavyTime(double heavyTime) {
        this.heavyTime = heavyTime;
    }

    public double getVeryHeavyTime() {
        return this.veryHeavyTime;
    }

    public void setVeryHeavyTime(double veryHeavyTime) {
        this.veryHeavyTime = veryHeavyTime;
    }

    public double getExtremeTime() {
        return this.extremeTime;
    }

    public void setExtremeTime(double extremeTime) {
        this.extremeTime = extremeTime;
    }

    public double getAltitude() {
        return this.altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public boolean getTransmitted() { return this.transmitted; }

    public void setTransmitted(boolean transmitted) { this.transmitted = transmitted; }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {

        this.day = day;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getWeightInGrams() {
        return this.weightInGrams;
    }

    public void setWeightInGrams(int weightInGrams) {
        this.weightInGrams = weightInGrams;
    }

    @Override
    public String toString() {
        // Builds a new SimpleDateFormat on every call, with Locale.US, so the digits and layout do
        // not depend on the device locale. A null timestamp is appended as a null String, which
        // prints timestamp='null'.
        StringBuilder sb = new StringBuilder();
        sb.append("Measurement{");
        sb.append("id=").append(id);
        sb.append(", timestamp='").append(timestamp == null ? null : new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.US).format(timestamp)).append('\'');
        sb.append(", meanAcc=").append(meanAcc);
        sb.append(", activityIndex=").append(activityIndex);
        sb.append(", dailyStepCount=").append(dailyStepCount);
        sb.append(", dailySteps=").append(dailySteps);
        sb.append(", stepRate=").append(stepRate);
        sb.append(", altitudeClimbed=").append(altitudeClimbed);
        sb.append(", metMins=").append(metMins);
        sb.append(", meanAcc2=").append(meanAcc2);
        sb.append(", idleTime=").append(idleTime);
        sb.append(", lightTime=").append(lightTime);
        sb.append(", moderateTime=").append(moderateTime);
        sb.append(", heavyTime=").append(heavyTime);
        sb.append(", veryHeavyTime=").append(veryHeavyTime);
        sb.append(", extremeTime=").append(extremeTime);
        sb.append(", altitude=").append(altitude);
        sb.append(", initialSteps=").append(initialSteps);
        sb.append(", transmitted=").append(transmitted);
        sb.append(", day=").append(day);
        sb.append(", heartRate=").append(heartRate);
        sb.append(", weightInGrams=").append(weightInGrams);
        sb.append('}');
        return sb.toString();
    }
}
