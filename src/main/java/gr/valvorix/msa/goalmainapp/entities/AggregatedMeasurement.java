/*
 * Holds one time bucket of activity readings as an ObjectBox entity: step count, step rate,
 * altitude climbed, MET minutes, mean acceleration and time at five intensity levels. It is built
 * either with all readings at zero for a bucket that has no data, or from a parsed API
 * aggregation. In the second case the string codes are mapped onto the integer aggregation type
 * and onto either the steps or the altitude field. The matching cursor persists every field, with
 * the timestamp stored as milliseconds.
 */
package gr.valvorix.msa.goalmainapp.entities;

import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.AggregationResponse;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Date;

@Entity
public class AggregatedMeasurement {

    /**
     * Stays 0 until the cursor's put writes back the value the store assigned.
     */
    @Id
    private long id;

    /**
     * 1 = 15 minutes, 2 = 1 hour, 3 = 1 day, as mapped in the API constructor; 0 when the API code
     * matched none of those.
     */
    private int aggregationType;
    private Date timestamp;

    private int steps;
    private double stepRate;
    private double altitudeClimbed;
    private double metMinutes;
    private double meanAcceleration;

    private double lightTime;
    private double moderateTime;
    private double heavyTime;
    private double veryHeavyTime;
    private double extremeTime;

    public AggregatedMeasurement() {
    }

    /**
     * Constructor used for gap filling - all readings are set to 0
     *
     * @param aggregationType 1 for 15 minutes, 2 for 1 hour, 3 for 1 day
     * @param timestamp       the datetime of the beginning of the interval
     */
    public AggregatedMeasurement(int aggregationType, Date timestamp) {
        this.aggregationType = aggregationType;
        this.timestamp = timestamp;
        this.steps = 0;
        this.stepRate = 0;
        this.altitudeClimbed = 0;
        this.metMinutes = 0;
        this.meanAcceleration = 0;
        this.lightTime = 0;
        this.moderateTime = 0;
        this.heavyTime = 0;
        this.veryHeavyTime = 0;
        this.extremeTime = 0;
    }

    /**
     * Constructor used by parsing the data coming from the API
     *
     * @param aggregationResponse The object parsed from the API response
     */
    public AggregatedMeasurement(AggregationResponse aggregationResponse) {

        // A switch on a String throws NullPointerException if the response has no aggregation
        // type; an unknown code such as "1w" leaves aggregationType at its default 0.
        switch (aggregationResponse.getAggregationType()) {
            case "15m":
                this.aggregationType = 1;
                break;
            case "1h":
                this.aggregationType = 2;
                break;
            case "1d":
                this.aggregationType = 3;
                break;
        }

        // The local start time must match the pattern exactly, with no zone or fraction part; the
        // parsed Date is then passed through Utils.toGmt before being stored.
        this.timestamp = Utils.toGmt(Utils.stringToDate(aggregationResponse.getLocalStartDateTime(),
                "yyyy-MM-dd'T'HH:mm:ss"));

        // The single count lands in one field chosen by the activity type: "Steps" fills steps,
        // "FloorsClimbed" fills altitudeClimbed unchanged as a double, and any other type leaves
        // both at 0. A null activity type throws NullPointerException.
        switch (aggregationResponse.getActivityType()) {
            case "Steps":
                this.steps = aggregationResponse.getCount();
                break;
            case "FloorsClimbed":
                this.altitudeClimbed = aggregationResponse.getCount();
                break;
        }
        // stepRate is not set here and stays 0 for every measurement built from the API.
        this.meanAcceleration = aggregationResponse.getAcceleration();
        this.metMinutes = aggregationResponse.getMetMinutes();
        // Intensity levels 2 through 6 map in order onto light, moderate, heavy, very heavy and
        // extreme time; no level 1 value is read.
        this.lightTime = aggregationResponse.getIntensity2Count();
        this.moderateTime = aggregationResponse.getIntensity3Count();
        this.heavyTime = aggregationResponse.getIntensity4Count();
        this.veryHeavyTime = aggregationResponse.getIntensity5Count();
        this.extremeTime = aggregationResponse.getIntensity6Count();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAggregationType() {
        return aggregationType;
    }

    public void setAggregationType(int aggregationType) {
        this.aggregationType = aggregationType;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public double getStepRate() {
        return stepRate;
    }

    public void setStepRate(double stepRate) {
        this.stepRate = stepRate;
    }

    public double getAltitudeClimbed() {
        return altitudeClimbed;
    }

    public void setAltitudeClimbed(double altitudeClimbed) {
        this.altitudeClimbed = altitudeClimbed;
    }

    public double getMetMinutes() {
        return metMinutes;
    }

    public void setMetMinutes(double metMinutes) {
        this.metMinutes = metMinutes;
    }

    public double getMeanAcceleration() {
        return meanAcceleration;
    }

    public void setMeanAcceleration(double meanAcceleration) {
        this.meanAcceleration = meanAcceleration;
    }

    public double getLightTime() {
        return lightTime;
    }

    public void setLightTime(double lightTime) {
        this.lightTime = lightTime;
    }

    public double getModerateTime() {
        return moderateTime;
    }

    public void setModerateTime(double moderateTime) {
        this.moderateTime = moderateTime;
    }

    public double getHeavyTime() {
        return heavyTime;
    }

    public void setHeavyTime(double heavyTime) {
        this.heavyTime = heavyTime;
    }

    public double getVeryHeavyTime() {
        return veryHeavyTime;
    }

    public void setVeryHeavyTime(double veryHeavyTime) {
        this.veryHeavyTime = veryHeavyTime;
    }

    public double getExtremeTime() {
        return extremeTime;
    }

    public void setExtremeTime(double extremeTime) {
        this.extremeTime = extremeTime;
    }

    @Override
    public String toString() {
        // The trailing newline puts each measurement on its own line when several strings are
        // concatenated.
        return "AggregatedMeasurement{" +
                "id=" + id +
                ", aggregationType=" + aggregationType +
                ", timestamp=" + timestamp +
                ", steps=" + steps +
                ", stepRate=" + stepRate +
                ", altitudeClimbed=" + altitudeClimbed +
                ", metMinutes=" + metMinutes +
                ", meanAcceleration=" + meanAcceleration +
                ", lightTime=" + lightTime +
                ", moderateTime=" + moderateTime +
                ", heavyTime=" + heavyTime +
                ", veryHeavyTime=" + veryHeavyTime +
                ", extremeTime=" + extremeTime +
                "}\n";
    }
}
