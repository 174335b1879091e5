/*
 * Rebuilds the stored quarter-hour, hourly and daily aggregates (types 1, 2 and 3) for one local
 * day from raw Measurement records. onHandleWork reads the day from the intent's "date" extra,
 * runs aggregateSingleDay and posts the resulting daily record on the default EventBus.
 * aggregateSingleDay walks the day's quarter-hour slots and turns cumulative counters into
 * per-slot differences. After each slot it recomputes the enclosing hour from the stored quarters,
 * and after the loop it sums the stored hours into the day record. Each level looks up an existing
 * record by type and timestamp and reuses its id, so rerunning a day overwrites rows instead of
 * adding them.
 */
package gr.valvorix.msa.goalmainapp;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement_;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.Measurement_;
import gr.valvorix.msa.goalmainapp.eventbus.AggregationCompletedEvent;

import io.objectbox.Box;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CalculatePastAggregations extends JobIntentService {

    private static final int JOB_ID = 1000;

    private GoalApp app;

    private Box<Measurement> measurementBox;
    private Box<AggregatedMeasurement> aggregatedMeasurementBox;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, CalculatePastAggregations.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        app = (GoalApp) getApplication();
        measurementBox = app.getMeasurementBox();
        aggregatedMeasurementBox = app.getAggregatedMeasurementBox();

        Date date;
        // A missing extra yields the default -1, which the check below treats like any negative
        // value: the job returns without aggregating or posting anything.
        long dateMillis = intent.getLongExtra("date", -1);
        if (dateMillis < 0) {
            return;
        }

        date = new Date(dateMillis);

        AggregatedMeasurement aggregatedMeasurement = aggregateSingleDay(date);

        // The daily record just stored is what subscribers receive, together with the -1 passed as
        // the first argument.
        EventBus.getDefault().post(new AggregationCompletedEvent(-1, aggregatedMeasurement));
    }

    public AggregatedMeasurement aggregateSingleDay(Date date){

        Date beginning = Utils.beginningOfDay(date);
        AggregatedMeasurement aggregatedMeasurement;

        Date start = new Date(beginning.getTime());
        // The newest measurement before the day's start is the baseline for the first slot,
        // because the counters are cumulative and each slot stores the change since the previous
        // reading.
        Measurement last = measurementBox
                .query()
                .less(Measurement_.timestamp, start)
                .orderDesc(Measurement_.timestamp)
                .build()
                .findFirst();

        // With no earlier reading, a freshly constructed Measurement serves as the baseline, so
        // the first slot's differences are taken against its default field values.
        if (last == null) {
            last = new Measurement();
        }

        // Start of the last 15-minute interval of the day
        Date end = new Date(start.getTime() + 1425 * 60000L);

        // The bound is inclusive: start takes the values 0, 15, ..., 1425 minutes past the day's
        // start, which is 96 iterations.
        while (start.getTime() <= end.getTime()) {
            aggregatedMeasurement = new AggregatedMeasurement(1, Utils.toGmt(start));
            // Reusing the stored slot's id makes put overwrite it when the day is aggregated again.
            AggregatedMeasurement aggregatedMeasurementStored = aggregatedMeasurementBox.query()
                    .equal(AggregatedMeasurement_.aggregationType, 1L)
                    .equal(AggregatedMeasurement_.timestamp, Utils.toGmt(start))
                    .build()
                    .findFirst();
            if (aggregatedMeasurementStored != null) {
                aggregatedMeasurement.setId(aggregatedMeasurementStored.getId());
            }

            // The slot runs from start to 1 ms before the next slot, and between includes both
            // ends, so a reading exactly on a boundary is counted only in the later slot.
            Date interval15End = new Date(start.getTime() + 15 * 60000L - 1);
            List<Measurement> measurementList = measurementBox.query()
                    .between(Measurement_.timestamp, start, interval15End)
                    .order(Measurement_.timestamp)
                    .build()
                    .find();

            if(!measurementList.isEmpty()){

                // Only the slot's latest reading matters for the cumulative fields; the list is
                // ordered by timestamp, so that is its last element.
                Measurement m = measurementList.get(measurementList.size() - 1);
                int stepm, stepl;

                // When dailyStepCount is zero but dailySteps is positive, both the slot reading
                // and the baseline are compared on dailySteps; otherwise both use dailyStepCount.
                if(m.getDailyStepCount() == 0 && m.getDailySteps() > 0){
                    stepl = last.getDailySteps();
                    stepm = m.getDailySteps();
                } else {
                    stepl = last.getDailyStepCount();
                    stepm = m.getDailyStepCount();
                }

                // Counters were reset since the previous measurement
                if(stepl > stepm){
                    // Example: a baseline of 5200 and a slot reading of 300 give stepl > stepm, so
                    // the baseline becomes a fresh Measurement and the slot records 300 steps; the
                    // other fields below are then also taken against that fresh baseline.
                    last = new Measurement();
                    stepl = 0;
                }

                // Example without a reset: a baseline of 1200 and a latest reading of 1450 store
                // 250 steps for the slot.
                aggregatedMeasurement.setSteps(stepm - stepl);
                aggregatedMeasurement.setAltitudeClimbed(m.getAltitudeClimbed() - last.getAltitudeClimbed());
                aggregatedMeasurement.setMetMinutes(m.getMetMins() - last.getMetMins());
                aggregatedMeasurement.setLightTime(m.getLightTime() - last.getLightTime());
                aggregatedMeasurement.setModerateTime(m.getModerateTime() - last.getModerateTime());
                aggregatedMeasurement.setHeavyTime(m.getHeavyTime() - last.getHeavyTime());
                aggregatedMeasurement.setVeryHeavyTime(m.getVeryHeavyTime() - last.getVeryHeavyTime());
                aggregatedMeasurement.setExtremeTime(m.getExtremeTime() - last.getExtremeTime());

                // Step rate and mean acceleration are not cumulative, so they are averaged over
                // the slot's readings: this loop sums them into the new record, and the two lines
                // below divide by the count, which is at least 1 here.
                for(Measurement measurement : measurementList){
                    aggregatedMeasurement.setStepRate(aggregatedMeasurement.getStepRate() + measurement.getStepRate());
                    aggregatedMeasurement.setMeanAcceleration(aggregatedMeasurement.getMeanAcceleration() + measurement.getMeanAcc());
                }
                aggregatedMeasurement.setStepRate(aggregatedMeasurement.getStepRate() / measurementList.size());
                aggregatedMeasurement.setMeanAcceleration(aggregatedMeasurement.getMeanAcceleration() / measurementList.size());

                // The slot's last reading becomes the baseline for the next slot. An empty slot
                // skips this block, keeps the constructor's values and leaves the baseline
                // unchanged, so the next non-empty slot's differences cover the gap.
                last = m;
            }

            // The quarter is stored before the hour query below, so the hour sum already includes
            // it.
            aggregatedMeasurementBox.put(aggregatedMeasurement);

            Date beginningOfHour = Utils.beginningOfHour(start);

            AggregatedMeasurement aggregatedMeasurementHourStored = aggregatedMeasurementBox.query()
                    .equal(AggregatedMeasurement_.aggregationType, 2L)
                    .equal(AggregatedMeasurement_.timestamp, Utils.toGmt(beginningOfHour))
                    .build()
                    .findFirst();

            AggregatedMeasurement aggregatedMeasurementHour = new AggregatedMeasurement(2, Utils.toGmt(beginningOfHour));
            if (aggregatedMeasurementHourStored != null) {
                aggregatedMeasurementHour.setId(aggregatedMeasurementHourStored.getId());
            }

            // The bounds select type-1 timestamps from the start of the hour up to just before the
            // next hour. Because the hour is recomputed after every quarter and its stored id is
            // reused, the record is rewritten up to four times, and the pass for the :45 slot is
            // the one that holds all four quarters.
            List<AggregatedMeasurement> quarters = aggregatedMeasurementBox.query()
                    .equal(AggregatedMeasurement_.aggregationType, 1L)
                    .greater(AggregatedMeasurement_.timestamp, Utils.toGmt(new Date(beginningOfHour.getTime() - 1)))
                    .less(AggregatedMeasurement_.timestamp, Utils.toGmt(new Date(beginningOfHour.getTime() + 3600000L - 1)))
                    .build()
                    .find();

            // Counts and times are summed, while step rate and mean acceleration are averaged by
            // adding each quarter's value divided by the number of quarters; for example, rates
            // 40, 0, 20 and 60 give 10 + 0 + 5 + 15 = 30.
            for (AggregatedMeasurement quarter : quarters) {

                aggregatedMeasurementHour.setSteps(aggregatedMeasurementHour.getSteps() + quarter.getSteps());
                aggregatedMeasurementHour.setAltitudeClimbed(aggregatedMeasurementHour.getAltitudeClimbed() + quarter.getAltitudeClimbed());
                aggregatedMeasurementHour.setMetMinutes(aggregatedMeasurementHour.getMetMinutes() + quarter.getMetMinutes());
                aggregatedMeasurementHour.setLightTime(aggregatedMeasurementHour.getLightTime() + quarter.getLightTime());
                aggregatedMeasurementHour.setModerateTime(aggregatedMeasurementHour.getModerateTime() + quarter.getModerateTime());
                aggregatedMeasurementHour.setHeavyTime(aggregatedMeasurementHour.getHeavyTime() + quarter.getHeavyTime());
                aggregatedMeasurementHour.setVeryHeavyTime(aggregatedMeasurementHour.getVeryHeavyTime() + quarter.getVeryHeavyTime());
                aggregatedMeasurementHour.setExtremeTime(aggregatedMeasurementHour.getExtremeTime() + quarter.getExtremeTime());
                aggregatedMeasurementHour.setStepRate(aggregatedMeasurementHour.getStepRate() + quarter.getStepRate() / quarters.size());
                aggregatedMeasurementHour.setMeanAcceleration(aggregatedMeasurementHour.getMeanAcceleration() + quarter.getMeanAcceleration() / quarters.size());


            }


            aggregatedMeasurementBox.put(aggregatedMeasurementHour);
            start = new Date( start.getTime() + 15 * 60000L);

        }

        // The day record is built only after the loop, so it reads every hour in its final state.
        AggregatedMeasurement aggregatedMeasurement24Stored = aggregatedMeasurementBox.query()
                .equal(AggregatedMeasurement_.aggregationType, 3L)
                .equal(AggregatedMeasurement_.timestamp, Utils.toGmt(beginning))
                .build()
                .findFirst();

        AggregatedMeasurement aggregatedMeasurement24 = new AggregatedMeasurement(3, Utils.toGmt(beginning));
        if (aggregatedMeasurement24Stored != null) {
            aggregatedMeasurement24.setId(aggregatedMeasurement24Stored.getId());
        }

        // The bounds select type-2 timestamps from the day's start up to just before 24 hours
        // later. If none are found, the loop is skipped and the record keeps its constructor
        // values, so no division by zero occurs.
        List<AggregatedMeasurement> hours = aggregatedMeasurementBox.query()
                .equal(AggregatedMeasurement_.aggregationType, 2L)
                .greater(AggregatedMeasurement_.timestamp, Utils.toGmt(new Date(beginning.getTime() - 1)))
                .less(AggregatedMeasurement_.timestamp, Utils.toGmt(new Date(beginning.getTime() + 86400000L - 1)))
                .build()
                .find();

        for (AggregatedMeasurement hour : hours) {

            aggregatedMeasurement24.setSteps(aggregatedMeasurement24.getSteps() + hour.getSteps());
            aggregatedMeasurement24.setAltitudeClimbed(aggregatedMeasurement24.getAltitudeClimbed() + hour.getAltitudeClimbed());
            aggregatedMeasurement24.setMetMinutes(aggregatedMeasurement24.getMetMinutes() + hour.getMetMinutes());
            aggregatedMeasurement24.setLightTime(aggregatedMeasurement24.getLightTime() + hour.getLightTime());
            aggregatedMeasurement24.setModerateTime(aggregatedMeasurement24.getModerateTime() + hour.getModerateTime());
            aggregatedMeasurement24.setHeavyTime(aggregatedMeasurement24.getHeavyTime() + hour.getHeavyTime());
            aggregatedMeasurement24.setVeryHeavyTime(aggregatedMeasurement24.getVeryHeavyTime() + hour.getVeryHeavyTime());
            aggregatedMeasurement24.setExtremeTime(aggregatedMeasurement24.getExtremeTime() + hour.getExtremeTime());
            aggregatedMeasurement24.setStepRate(aggregatedMeasurement24.getStepRate() + hour.getStepRate() / hours.size());
            aggregatedMeasurement24.setMeanAcceleration(aggregatedMeasurement24.getMeanAcceleration() + hour.getMeanAcceleration() / hours.size());

        }

        aggregatedMeasurementBox.put(aggregatedMeasurement24);

        // The returned record is the one just stored, carrying the reused id when a record for
        // that day existed.
        return aggregatedMeasurement24;
    }

    /**
     * Queues GetServerAggregations with an empty intent; that job's onHandleWork reads no extras.
     */
    private void aggregateFromServer() {
        Intent intent = new Intent();
        GetServerAggregations.enqueueWork(this, intent);
    }

}
