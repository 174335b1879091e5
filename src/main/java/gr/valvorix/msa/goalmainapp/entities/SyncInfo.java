/*
 * Entity with a syncing flag, two dates and three long counters, described to the store by
 * SyncInfo_ and written by SyncInfoCursor.
 */
package gr.valvorix.msa.goalmainapp.entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Date;

@Entity
public class  SyncInfo {

    /**
     * While id is 0 the entity is new; SyncInfoCursor.put writes the id the store assigns back
     * through setId.
     */
    @Id
    private long id;

    /**
     * Stored as an int, 1 for true and 0 for false, which the cursor reads through getNowSyncing.
     */
    private boolean nowSyncing;

    /**
     * May be null; a null date is left out of the write, and otherwise it is stored as epoch
     * milliseconds.
     */
    private Date latestSuccessfulSync;

    /**
     * Plain long counters with no range checks; the setters accept any value, negatives included.
     */
    private long measurementsInDb;

    private long todaysMeasurementsInDb;

    private long pendingMeasurements;

    private Date initialDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean getNowSyncing() {
        return nowSyncing;
    }

    public void setNowSyncing(boolean nowSyncing) {
        this.nowSyncing = nowSyncing;
    }

    public Date getLatestSuccessfulSync() {
        return latestSuccessfulSync;
    }

    public void setLatestSuccessfulSync(Date latestSuccessfulSync) {
        this.latestSuccessfulSync = latestSuccessfulSync;
    }

    public long getMeasurementsInDb() {
        return measurementsInDb;
    }

    public void setMeasurementsInDb(long measurementsInDb) {
        this.measurementsInDb = measurementsInDb;
    }

    public long getTodaysMeasurementsInDb() {
        return todaysMeasurementsInDb;
    }

    public void setTodaysMeasurementsInDb(long todaysMeasurementsInDb) {
        this.todaysMeasurementsInDb = todaysMeasurementsInDb;
    }

    public long getPendingMeasurements() {
        return pendingMeasurements;
    }

    public void setPendingMeasurements(long pendingMeasurements) {
        this.pendingMeasurements = pendingMeasurements;
    }

    public Date getInitialDate() {
        return initialDate;
    }

    public void setInitialDate(Date initialDate) {
        this.initialDate = initialDate;
    }

    @Override
    public String toString() {
        // Dates print through Date.toString, and null dates print as "null".
        return "SyncInfo{" +
                "id=" + id +
                ", nowSyncing=" + nowSyncing +
                ", latestSuccessfulSync=" + latestSuccessfulSync +
                ", measurementsInDb=" + measurementsInDb +
                ", todaysMeasurementsInDb=" + todaysMeasurementsInDb +
                ", pendingMeasurements=" + pendingMeasurements +
                ", initialDate=" + initialDate +
                '}';
    }
}
