/*
 * Checks that GetServerAggregations downloads the signed-up user's activity history from the
 * server provided by ServerTestCase and stores it as day, hour and quarter rows (types 3, 2 and
 * 1). Each test first uploads reports through the API, then starts the job and polls the local
 * store until the last expected hour has arrived, because the work continues after onHandleWork
 * returns. The job is unregistered from EventBus after each test, and any default time zone a test
 * changed is restored.
 */
package gr.valvorix.msa.goalmainapp;

import android.content.Intent;

import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement_;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.ReportActivityRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GetServerAggregationsTest extends ServerTestCase {

    /**
     * Captured when the test object is built, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private GetServerAggregations job;

    @After
    public void endJob() {
        // The job is still null if a test failed before starting it.
        if (job != null) {
            EventBus.getDefault().unregister(job);
        }
        TimeZone.setDefault(zone);
    }

    private static Date at(Date day, int hour, int minute) {
        return new Date(day.getTime() + (hour * 60 + minute) * 60000L);
    }

    /**
     * The day's steps so far and metres climbed, as the app reported them at that time (on this
     * or another phone).
     */
    private void reported(Date time, int steps, double metres) throws Exception {
        Measurement measurement = new Measurement();
        measurement.setTimestamp(time);
        measurement.setDailyStepCount(steps);
        measurement.setAltitudeClimbed(metres);
        List<ReportActivityRequest> reports = new ArrayList<>();
        // The same measurement is sent twice, once as a Steps report and once as a FloorsClimbed
        // report, so the server holds both the step total and the metres climbed at that time.
        reports.add(new ReportActivityRequest(measurement, "Steps"));
        reports.add(new ReportActivityRequest(measurement, "FloorsClimbed"));
        assertTrue(app.getApiInterface().reportUserActivityMetadata(app.getSessionId(), reports).execute().isSuccessful());
    }

    private AggregatedMeasurement stored(int type, Date start) {
        return app.getAggregatedMeasurementBox().query().equal(AggregatedMeasurement_.aggregationType, type)
                .equal(AggregatedMeasurement_.timestamp, Utils.toGmt(start)).build().findFirst();
    }

    private void importHistory() {
        // The intent carries no extras: the job works out the days to fetch on its own.
        job = Robolectric.buildService(GetServerAggregations.class).create().get();
        job.onHandleWork(new Intent());
    }

    /**
     * Waits for the import to end: the days come in turn, each with its quarters and then its
     * hours, and the stand-in answers the steps last.
     */
    private void imported(Date lastHour) {
        // A row whose steps are still 0 does not count as arrived, so both conditions are needed.
        waitUntil(() -> stored(2, lastHour) != null && stored(2, lastHour).getSteps() > 0);
    }

    @Test
    public void importStoresTheDaysAndTheirQuarterAndHourDetail() throws Exception {
        signUp("maria@example.org", "secret1");
        Date yesterday = Utils.changeDay(Utils.beginningOfDay(new Date()), -1);
        Date before = Utils.changeDay(yesterday, -1);
        // Two reports fall on the day before yesterday and one on yesterday; the 18:40 one is
        // yesterday's only entry.
        reported(at(before, 8, 5), 300, 3);
        reported(at(before, 8, 20), 700, 9);
        reported(at(yesterday, 18, 40), 2500, 0);

        importHistory();
        imported(at(yesterday, 18, 0));
        // Worked values: the day before yesterday takes its last report, 700 steps and 9 m. Its
        // 8:15 quarter gets 700 − 300 = 400 steps and 9 − 3 = 6 m, and hour 8 holds 700.
        // Yesterday's 18:00 hour and the whole day hold 2500.
        assertEquals(700, stored(3, before).getSteps());
        assertEquals(9, stored(3, before).getAltitudeClimbed(), 0);
        assertEquals(2500, stored(3, yesterday).getSteps());
        assertEquals(300, stored(1, at(before, 8, 0)).getSteps());
        assertEquals(400, stored(1, at(before, 8, 15)).getSteps());
        assertEquals(6, stored(1, at(before, 8, 15)).getAltitudeClimbed(), 0);
        assertEquals(700, stored(2, at(before, 8, 0)).getSteps());
        assertEquals(2500, stored(2, at(yesterday, 18, 0)).getSteps());
        // The job counts as finished only once it has unregistered itself from EventBus.
        waitUntil(() -> !EventBus.getDefault().isRegistered(job));
    }

    @Test
    public void westOfGmtTheDayBeforeTheStoredOneIsImportedUnderItsLocalDay() throws Exception {
        // With the default zone set to New York, local day boundaries sit several hours away from
        // GMT ones.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        signUp("maria@example.org", "secret1");
        Date today = Utils.beginningOfDay(new Date());
        // A day row for today is already stored before the import starts.
        app.getAggregatedMeasurementBox().put(new AggregatedMeasurement(3, Utils.toGmt(today)));
        Date yesterday = Utils.changeDay(today, -1);
        reported(at(yesterday, 8, 5), 300, 0);

        importHistory();
        imported(at(yesterday, 8, 0));
        // Yesterday's single 8:05 report must land under yesterday's local date and in its 8:00
        // hour.
        assertEquals(300, stored(3, yesterday).getSteps());
        assertEquals(300, stored(2, at(yesterday, 8, 0)).getSteps());
    }
}
