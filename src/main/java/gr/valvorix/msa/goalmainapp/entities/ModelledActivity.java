/*
 * Keeps a stored profile of one named activity, holding averaged step, rate, altitude, MET,
 * acceleration and intensity-time figures as an ObjectBox entity. update folds one
 * AggregatedMeasurement into those averages. Its weight shrinks as timesUpdated grows, until it
 * reaches a floor supplied by the caller. timesUpdated must match the number of blends already in
 * the averages, because it sets how strongly the next one counts. The remaining members are plain
 * getters, setters and a text dump.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Date;

@Entity
public class ModelledActivity {

    @Id
    private long id;
    private Date dateCreated;
    private String name;
    private int index;
    /**
     * Number of update calls so far. It sets the running-mean weight 1/(timesUpdated+1).
     */
    private long timesUpdated;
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


    /**
     * Leaves every field at Java's default, timesUpdated included, so the first update takes the
     * measurement's values unchanged.
     */
    public ModelledActivity() {
    }

    public ModelledActivity(Date dateCreated, String name, int index) {
        this.dateCreated = dateCreated;
        this.name = name;
        this.index = index;
        this.timesUpdated = 0;//+1 each time an update occurs
    }


    /**
     * Blends each field using effectiveWeight = max(specialWeightIfSet, 1/(timesUpdated+1)) and
     * prevWeight = 1 - effectiveWeight. With timesUpdated 3 and specialWeightIfSet 0.1, 1/4 = 0.25
     * wins. Stored steps 1000 and new steps 2000 then give 1000*0.75 + 2000*0.25 = 1250. From
     * timesUpdated 10 on, 1/11 and smaller fall below 0.1, so the weight stays at 0.1. Passing 0
     * keeps a plain running mean throughout.
     */
    public void update(AggregatedMeasurement aggregatedMeasurement, float specialWeightIfSet) {
        // the new measurement gets at least the weight of a plain running mean
        float effectiveWeight = specialWeightIfSet;
        // On the first call timesUpdated is 0, so the weight is 1 and prevWeight 0: the
        // measurement replaces whatever was stored.
        if ((1/(float)(this.timesUpdated+1))>specialWeightIfSet) {
            effectiveWeight = (1/(float)(this.timesUpdated+1));
        }
        float prevWeight = 1 - effectiveWeight;

        // steps is an int, so the float blend is truncated by the cast. For example, 1001*0.75 +
        // 2000*0.25 = 1250.75 stores 1250.
        this.setSteps((int) ((this.getSteps()*prevWeight) + (aggregatedMeasurement.getSteps()*effectiveWeight)));
        // The double fields multiply by the float weights widened to double, so they keep their
        // fractions.
        this.setStepRate((this.getStepRate()*prevWeight) + (aggregatedMeasurement.getStepRate()*effectiveWeight));
        this.setAltitudeClimbed((this.getAltitudeClimbed()*prevWeight) + (aggregatedMeasurement.getAltitudeClimbed()*effectiveWeight));
        this.setMetMinutes((this.getMetMinutes()*prevWeight) + (aggregatedMeasurement.getMetMinutes()*effectiveWeight));
        this.setMeanAcceleration((this.getMeanAcceleration()*prevWeight) + (aggregatedMeasurement.getMeanAcceleration()*effectiveWeight));
        this.setLightTime((this.getLightTime()*prevWeight) + (aggregatedMeasurement.getLightTime()*effectiveWeight));
        this.setModerateTime((this.getModerateTime()*prevWeight) + (aggregatedMeasurement.getModerateTime()*effectiveWeight));
        this.setHeavyTime((this.getHeavyTime()*prevWeight) + (aggregatedMeasurement.getHeavyTime()*effectiveWeight));
        this.setVeryHeavyTime((this.getVeryHeavyTime()*prevWeight) + (aggregatedMeasurement.getVeryHeavyTime()*effectiveWeight));
        this.setExtremeTime((this.getExtremeTime()*prevWeight) + (aggregatedMeasurement.getExtremeTime()*effectiveWeight));

        // Incremented only after every field is blended, so all fields in one call use the same
        // weight, and the next call sees the larger count.
        this.timesUpdated++;
    }

    /**
     * @return Unique ID of activity
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return Date the activity was created.
     */
    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * @return Activity Name.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return Index of the activity.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @return How many times this activity was updated.
     */
    public long getTimesUpdated() {
        return timesUpdated;
    }

    public void setTimesUpdated(long timesUpdated) {
        this.timesUpdated = timesUpdated;
    }

    /**
     * @return Weighted mean steps in this activity.
     */
    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    /**
     * @return Weighted mean StepRate in this activity.
     */
    public double getStepRate() {
        return stepRate;
    }

    public void setStepRate(double stepRate) {
        this.stepRate = stepRate;
    }

    /**
     * @return Weighted mean Altitude Climbed in this activity.
     */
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
        // dateCreated prints through Date.toString, which uses the default time zone, not the
        // fixed pattern Measurement uses.
        StringBuilder sb = new StringBuilder();
        sb.append("ModelledActivity{");
        sb.append("id=").append(id);
        sb.append(", dateCreated=").append(dateCreated);
        sb.append(", name='").append(name).append('\'');
        sb.append(", index=").append(index);
        sb.append(", timesUpdated=").append(timesUpdated);
        sb.append(", steps=").append(steps);
        sb.append(", stepRate=").append(stepRate);
        sb.append(", altitudeClimbed=").append(altitudeClimbed);
        sb.append(", metMinutes=").append(metMinutes);
        sb.append(", meanAcceleration=").append(meanAcceleration);
        sb.append(", lightTime=").append(lightTime);
        sb.append(", moderateTime=").append(moderateTime);
        sb.append(", heavyTime=").append(heavyTime);
        sb.append(", veryHeavyTime=").append(veryHeavyTime);
        sb.append(", extremeTime=").append(extremeTime);
        sb.append('}');
        return sb.toString();
    }
}
