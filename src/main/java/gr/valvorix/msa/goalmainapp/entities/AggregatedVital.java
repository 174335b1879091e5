/*
 * Summarises a list of VitalSign readings for one vital and one calendar period into min, mean and
 * max, stored as an ObjectBox entity. The constructor takes the period start from the first
 * reading, then scans every reading and skips zero values.
 */
package gr.valvorix.msa.goalmainapp.entities;

import gr.valvorix.msa.goalmainapp.Utils;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Date;
import java.util.List;

@Entity
public class AggregatedVital {

    @Id
    private long id;

    private String vitalType;
    private String aggregationType;

    private Date timestamp;
    private double max;
    private double min;
    private double mean;

    public AggregatedVital() {
    }

    public AggregatedVital(String vitalType, String aggregationType, List<VitalSign> subList) {
        this.vitalType = vitalType;
        this.aggregationType = aggregationType;
        // Only "Month", "Week" and "Year" set a timestamp, taken from the period containing the
        // first reading, so subList should hold readings of a single period. Any other type leaves
        // timestamp null, a null aggregationType throws NullPointerException, and an empty subList
        // throws IndexOutOfBoundsException for these three types.
        if (aggregationType.equals("Month")) {
            this.timestamp = Utils.beginningOfMonthGmt(subList.get(0).getTimestamp());
        } else if (aggregationType.equals("Week")) {
            this.timestamp = Utils.beginningOfWeekGmt(subList.get(0).getTimestamp());
        } else if (aggregationType.equals("Year")) {
            this.timestamp = Utils.beginningOfYearGmt(subList.get(0).getTimestamp());
        }
        // Starting at the infinities lets the first counted reading set both max and min.
        max = Double.NEGATIVE_INFINITY;
        min = Double.POSITIVE_INFINITY;
        mean = 0;
        int count = 0;
        for (VitalSign v : subList) {
            double newEntry = 0d;
            if (vitalType.equals("HeartRate")) {
                // Zero readings are skipped, so they change neither the count nor the extremes.
                // For a vitalType other than HeartRate or Weight nothing is skipped, and every
                // reading counts as 0.
                if (v.getHeartRate() == 0) {
                    continue;
                }
                newEntry = v.getHeartRate();
            } else if (vitalType.equals("Weight")) {
                if (v.getWeightInGrams() == 0) {
                    continue;
                }
                newEntry = v.getWeightInGrams();
            }
            count++;
            mean += newEntry;
            if (newEntry > max) {
                max = newEntry;
            }
            if (newEntry < min) {
                min = newEntry;
            }
        }
        // Example: heart rates 70, 0, 80 give count 2, mean 150 / 2 = 75, min 70 and max 80. If
        // every reading is skipped, count is 0, mean becomes 0.0 / 0 = NaN, and max and min keep
        // their infinities.
        mean /= count;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAggregationType() {
        return aggregationType;
    }

    public void setAggregationType(String aggregationType) {
        this.aggregationType = aggregationType;
    }

    public String getVitalType() {
        return vitalType;
    }

    public void setVitalType(String vitalType) {
        this.vitalType = vitalType;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMean() {
        return mean;
    }

    public void setMean(double mean) {
        this.mean = mean;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    @Override
    public String toString() {
        return "AggregatedVital{" +
                "id=" + id +
                ", aggregationType='" + aggregationType + '\'' +
                ", vitalType='" + vitalType + '\'' +
                ", timestamp=" + timestamp +
                ", min=" + min +
                ", mean=" + mean +
                ", max=" + max +
                '}';
    }
}
