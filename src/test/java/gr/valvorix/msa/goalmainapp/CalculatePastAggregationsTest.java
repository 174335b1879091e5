/*
 * Checks under Robolectric that CalculatePastAggregations rebuilds a finished day's quarter-hour,
 * hour and day aggregates (types 1, 2 and 3) from stored measurements. It then checks that
 * CalculateActivityModels turns those aggregates into the typical day for that weekday.
 * Measurements hold running daily totals, so each aggregate is expected to be the rise of that
 * total within its period. The second test runs the job twice on the same day to check that it
 * replaces rows instead of adding to them.
 */
package gr.valvorix.msa.goalmainapp;

import android.content.Intent;

import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement_;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.ModelledActivity;
import gr.valvorix.msa.goalmainapp.entities.ModelledActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalculatePastAggregationsTest {

    private final GoalApp app = (GoalApp) RuntimeEnvironment.getApplication();
    /**
     * Local midnight of the day before the run, so every measurement lies in a day that has
     * already ended.
     */
    private final Date yesterday = Utils.changeDay(Utils.beginningOfDay(new Date()), -1);

    /**
     * Offsets from yesterday's midnight by minutes: at(8, 20) is 500 minutes, or 30,000,000 ms,
     * later.
     */
    private Date at(int hour, int minute) {
        return new Date(yesterday.getTime() + (hour * 60 + minute) * 60000L);
    }

    /** A stored measurement with the day's totals at that time. */
    private void measured(Date time, int steps, double metMinutes, double lightMinutes) {
        Measurement measurement = new Measurement();
        measurement.setTimestamp(time);
        measurement.setDailyStepCount(steps);
        measurement.setMetMins(metMinutes);
        measurement.setLightTime(lightMinutes);
        app.getMeasurementBox().put(measurement);
    }

    private AggregatedMeasurement aggregate(int type, Date start) {
        // Rows are found by type and by their start time passed through Utils.toGmt, the same form
        // the tests use when storing rows.
        return app.getAggregatedMeasurementBox().query().equal(AggregatedMeasurement_.aggregationType, type)
                .equal(AggregatedMeasurement_.timestamp, Utils.toGmt(start)).build().findFirst();
    }

    @Test
    public void aDayIsRebuiltFromItsMeasurementsAndFeedsTheTypicalDay() {
        measured(at(8, 5), 300, 10, 2);
        measured(at(8, 20), 700, 25, 5);
        measured(at(9, 10), 1000, 30, 6);
        Intent intent = new Intent().putExtra("date", yesterday.getTime());
        // The job takes the day to rebuild from the long extra "date"; onHandleWork is called
        // directly, so the work finishes before the assertions run.
        Robolectric.buildService(CalculatePastAggregations.class, intent).create().get().onHandleWork(intent);

        // Quarter trace: 8:00–8:15 holds only the 8:05 total, 300. For 8:15–8:30 it is 700 − 300 =
        // 400 steps and 25 − 10 = 15 MET minutes. The 8:30 quarter has no measurement, so it holds
        // 0.
        assertEquals(300, aggregate(1, at(8, 0)).getSteps());
        assertEquals(400, aggregate(1, at(8, 15)).getSteps());
        assertEquals(15, aggregate(1, at(8, 15)).getMetMinutes(), 0.001);
        assertEquals(0, aggregate(1, at(8, 30)).getSteps());
        // Hour 8 ends at a total of 700 and hour 9 adds 1000 − 700 = 300; the day row takes the
        // last totals, 1000 steps and 6 light minutes.
        assertEquals(700, aggregate(2, at(8, 0)).getSteps());
        assertEquals(300, aggregate(2, at(9, 0)).getSteps());
        assertEquals(1000, aggregate(3, yesterday).getSteps());
        assertEquals(6, aggregate(3, yesterday).getLightTime(), 0.001);

        // Models are built from the stored aggregates and named after the weekday in US English,
        // the same form used in the query below.
        Robolectric.buildService(CalculateActivityModels.class).create().get().onHandleWork(new Intent());
        String weekday = new SimpleDateFormat("EEEE", Locale.US).format(yesterday);
        // A day has 96 quarters of 15 minutes. Index 33 is 8:15 (33 × 15 = 495 minutes), which
        // should show that quarter's 400 steps and 5 − 2 = 3 light minutes.
        assertEquals(96, app.getModelledActivityBox().query().equal(ModelledActivity_.name, weekday).build().count());
        ModelledActivity quarter = app.getModelledActivityBox().query().equal(ModelledActivity_.name, weekday)
                .equal(ModelledActivity_.index, 33).build().findFirst();
        assertEquals(400, quarter.getSteps());
        assertEquals(3, quarter.getLightTime(), 0.001);
    }

    @Test
    public void aDayAggregatedAgainKeepsOneRowPerQuarter() {
        measured(at(8, 5), 300, 10, 2);
        Intent intent = new Intent().putExtra("date", yesterday.getTime());
        // The same job instance handles the same intent twice in a row.
        CalculatePastAggregations job = Robolectric.buildService(CalculatePastAggregations.class, intent).create().get();
        job.onHandleWork(intent);
        job.onHandleWork(intent);

        // If the second pass added rows there would be 192 quarter rows, and the hour and day
        // would hold 600. The counts staying at 96 and 300 show that each row was rewritten in
        // place.
        assertEquals(96, app.getAggregatedMeasurementBox().query().equal(AggregatedMeasurement_.aggregationType, 1).build().count());
        assertEquals(300, aggregate(2, at(8, 0)).getSteps());
        assertEquals(300, aggregate(3, yesterday).getSteps());
    }
}
