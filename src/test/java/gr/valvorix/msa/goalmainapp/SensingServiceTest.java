/*
 * Drives SensingService under Robolectric with shadow step-counter, pressure and accelerometer
 * sensors and checks what it derives. The checks cover measurements with step rate, altitude and
 * acceleration, the quarter, hour and day aggregates, the notification text, and milestone time
 * points on MainActivity's timeline. They also cover uploads to the ServerTestCase server, logging
 * in again after expiry, and local-time handling of aggregates and the typical-day model. Sensor
 * events go straight to registered listeners, and idling the main looper advances the clock or
 * runs posted work. The class subscribes to MeasurementEvent to see what the service publishes.
 */
package gr.valvorix.msa.goalmainapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import gr.valvorix.msa.goalmainapp.activities.MainActivity;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement_;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.Measurement_;
import gr.valvorix.msa.goalmainapp.entities.ModelledActivity;
import gr.valvorix.msa.goalmainapp.entities.TimePoint;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.eventbus.MeasurementEvent;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.AggregationResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SensingServiceTest extends ServerTestCase {

    /**
     * Saved so that the teardown can restore a default zone that a test changed.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Shadow sensors keyed by type, so sense() can deliver an event to the right sensor's
     * listeners.
     */
    private final Map<Integer, Sensor> sensors = new HashMap<>();
    private SensorManager sensorManager;
    private ServiceController<SensingService> service;
    private ActivityController<MainActivity> main;
    /** The measurement that the service last showed on the activity screen. */
    private Measurement shown;

    @Before
    public void addSensors() {
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Only these three sensor types are added, before each test, so they exist when the
        // service is created and registers for them.
        for (int type : new int[]{Sensor.TYPE_STEP_COUNTER, Sensor.TYPE_PRESSURE, Sensor.TYPE_ACCELEROMETER}) {
            sensors.put(type, ShadowSensor.newInstance(type));
            shadowOf(sensorManager).addSensor(sensors.get(type));
        }
    }

    @After
    public void stopService() {
        if (main != null) {
            // The activity goes through pause, stop and destroy in order before the service is
            // destroyed.
            main.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        TimeZone.setDefault(zone);
        // Only the milestone-off test registers this object, hence the check before unregistering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onMeasurementEvent(MeasurementEvent event) {
        shown = event.getMeasurement();
    }

    private void sense(int type, float... values) {
        Sensor sensor = sensors.get(type);
        // Builds an event with the given values for that sensor and hands it to that sensor's
        // registered listeners.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }

    /**
     * The service starts again during the day: its latest stored measurement, 20 s old, is where
     * it goes on from.
     */
    private Measurement startAfterAMeasurementOfToday() {
        Measurement earlier = new Measurement();
        earlier.setTimestamp(new Date(System.currentTimeMillis() - 20000));
        // Day of year set to today's, so the stored measurement counts as one of the current day.
        earlier.setDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        app.getMeasurementBox().put(earlier);
        // The service is created only after the measurement is stored, so that measurement is
        // already there when the service starts.
        service = Robolectric.buildService(SensingService.class).create();
        return earlier;
    }

    /**
     * 20 steps in 10 s at 1000 hPa, then an accelerometer reading, on which the service computes
     * the measurement; returns it.
     */
    private Measurement walk() {
        // The first counter reading, 5000, is the base; 5020 ten seconds later makes 20 steps, a
        // rate of 20 / 10 s × 60 = 120 a minute.
        sense(Sensor.TYPE_STEP_COUNTER, 5000);
        sense(Sensor.TYPE_PRESSURE, 1000f);
        // Moves the looper clock forward 10 s so the two counter readings lie that far apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        sense(Sensor.TYPE_STEP_COUNTER, 5020);
        sense(Sensor.TYPE_ACCELEROMETER, 0, 0, 11);
        // The row with the highest id is the one the accelerometer reading just produced.
        return app.getMeasurementBox().query().orderDesc(Measurement_.id).build().findFirst();
    }

    private AggregatedMeasurement aggregate(int type, Date start) {
        return app.getAggregatedMeasurementBox().query().equal(AggregatedMeasurement_.aggregationType, type)
                .equal(AggregatedMeasurement_.timestamp, Utils.toGmt(start)).build().findFirst();
    }

    private long pending() {
        // Counts the measurements still to be uploaded, which are those not yet marked
        // transmitted.
        return app.getMeasurementBox().query().equal(Measurement_.transmitted, false).build().count();
    }

    @Test
    public void sensorReadingsBecomeMeasurementsAndAggregatesAndTheNotificationShowsTheSteps() {
        signUp("maria@example.org", "secret1");
        // Turns on the foreground setting, under which the notification checked below is posted.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_foreground", true).commit();
        // No active network is reported for the rest of this test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startAfterAMeasurementOfToday();

        Measurement measurement = walk();
        // Worked values: 20 steps is the rise from the base reading. The altitude is what
        // SensorManager.getAltitude gives for 1000 hPa against the standard atmosphere. The mean
        // acceleration is half of |11 − 9.81|, which is 0.595.
        assertEquals(20, measurement.getDailyStepCount());
        assertEquals(120, measurement.getStepRate(), 0.001);
        assertEquals(SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, 1000f),
                measurement.getAltitude(), 0.001);
        assertEquals(0.5 * Math.abs(11 - 9.81), measurement.getMeanAcc(), 0.001);
        Date time = measurement.getTimestamp();
        // All three rows hold the same 20 steps because the walk is the only rise in steps that
        // day.
        assertEquals(20, aggregate(1, Utils.beginningOfQuarter(time)).getSteps());
        assertEquals(20, aggregate(2, Utils.beginningOfHour(time)).getSteps());
        assertEquals(20, aggregate(3, Utils.beginningOfDay(time)).getSteps());

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        // Notification id 1 shows the daily total as plain text.
        assertEquals("20 steps", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void crossingTheStepsMilestoneStoresATimePointThatReachesTheTimeline() {
        signUp("maria@example.org", "secret1");
        // With the milestone at 500, the readings 5000, 5400 and 5510 give 0, 400 and 510 steps.
        // Only the last crosses the milestone, so exactly one time point is expected.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_steps_milestone", "500").commit();
        // The activity is set up before the service, so its timeline is on screen when the time
        // point is stored.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        service = Robolectric.buildService(SensingService.class).create();

        sense(Sensor.TYPE_STEP_COUNTER, 5000);
        sense(Sensor.TYPE_STEP_COUNTER, 5400);
        sense(Sensor.TYPE_STEP_COUNTER, 5510);
        // Runs the posted work so the timeline adapter picks up the new time point.
        shadowOf(Looper.getMainLooper()).idle();

        List<TimePoint> timePoints = app.getTimePointBox().getAll();
        assertEquals(1, timePoints.size());
        assertEquals("STEP MILESTONE", timePoints.get(0).getType());
        ListView timeline = main.get().findViewById(R.id.timeline);
        assertEquals(1, timeline.getAdapter().getCount());
        assertEquals("500 steps reached today", ((TimePoint) timeline.getAdapter().getItem(0)).getMessage());
    }

    @Test
    public void withTheMilestonesOffNeitherStepsNorClimbingAddTimePoints() {
        signUp("maria@example.org", "secret1");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A value of -1 turns off both the step milestone and the floors milestone.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_steps_milestone", "-1")
                .putString("pref_floors_milestone", "-1").commit();
        startAfterAMeasurementOfToday();

        // The activity is flagged as resumed before this object subscribes, and the test then
        // reads the measurement events caught in shown.
        app.setActivityActivityResumed(true);
        EventBus.getDefault().register(this);

        walk();
        // up the stairs: about 0.35 m a reading, 20 m in all
        for (int i = 1; i <= 60; i++) {
            // Each reading is 0.04 hPa below the one before, so the altitude computed from
            // pressure keeps rising.
            sense(Sensor.TYPE_PRESSURE, 1000f - 0.04f * i);
        }
        // The climb is confirmed first, so the later zero count proves the milestones were off and
        // not that no climbing was detected.
        assertTrue(shown.getAltitudeClimbed() > 15);
        // and with the steps counted from the accelerometer
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_stepcounter", false).commit();
        // The vertical value alternates between 6 and 14 in runs of five readings, 20 cycles over
        // 200 readings.
        for (int i = 0; i < 200; i++) {
            sense(Sensor.TYPE_ACCELEROMETER, 0, 0, i % 10 < 5 ? 6 : 14);
        }
        // Daily steps above the counter's total show that accelerometer steps were added, and
        // still no time point may appear.
        assertTrue(shown.getDailySteps() > shown.getDailyStepCount());
        assertEquals(0, app.getTimePointBox().count());
    }

    @Test
    public void thePeriodicUploadSendsThePendingMeasurementsAndMarksThemTransmitted() throws Exception {
        User user = signUp("maria@example.org", "secret1");
        startAfterAMeasurementOfToday();
        walk();

        // Waits until every measurement is marked transmitted and no sync is running.
        waitUntil(() -> pending() == 0 && !app.getSyncInfo().getNowSyncing());
        // Asks the server for one day of aggregates starting at local midnight, formatted without
        // a zone.
        String today = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Utils.beginningOfDay(new Date()));
        List<AggregationResponse> days = app.getApiInterface().userAggregatedActivities(app.getSessionId(),
                user.getUserId(), today, null, "1d").execute().body();
        // The value stays -1 if no Steps entry comes back, which fails the check below.
        int steps = -1;
        for (AggregationResponse day : days) {
            if (day.getActivityType().equals("Steps")) {
                steps = day.getCount();
            }
        }
        assertEquals(20, steps);
    }

    @Test
    public void whenTheSessionHasExpiredTheServiceLogsInAgainAndUploads() {
        signUp("maria@example.org", "secret1");
        // Every session on the server is dropped, so the service must log in again before its
        // upload can succeed.
        server.expireSessions();
        startAfterAMeasurementOfToday();
        walk();

        waitUntil(() -> pending() == 0 && !app.getSyncInfo().getNowSyncing());
    }

    /**
     * A zone in which the quarter hour that ended last began on another weekday than the one its
     * GMT-style timestamp reads as a local date.
     */
    private static TimeZone zoneWhereTheLastQuarterCrossesMidnight() {
        // Tries offsets minute by minute, starting at −12 h, and returns the first zone that fits.
        for (int minutes = -720; ; minutes++) {
            TimeZone zone = new SimpleTimeZone(minutes * 60000, "Test");
            Calendar local = Calendar.getInstance(zone);
            // Finds the minutes into the current quarter, then steps back to the start of the last
            // finished quarter.
            int intoQuarter = local.get(Calendar.MINUTE) % 15;
            local.add(Calendar.MINUTE, -15 - intoQuarter);
            int weekday = local.get(Calendar.DAY_OF_WEEK);
            // Adding the offset gives how that quarter's GMT-style timestamp reads as a local
            // date; the zone fits if the weekday differs.
            local.add(Calendar.MINUTE, minutes);
            // Requiring 2 to 12 minutes into the quarter keeps the present at least 2 minutes from
            // either quarter boundary, so the measurement stored 20 s earlier and the walk share
            // one quarter.
            if (intoQuarter >= 2 && intoQuarter <= 12 && local.get(Calendar.DAY_OF_WEEK) != weekday) {
                return zone;
            }
        }
    }

    @Test
    public void awayFromGmtTheAggregatesAndTheTypicalDayFollowLocalTime() {
        TimeZone.setDefault(zoneWhereTheLastQuarterCrossesMidnight());
        signUp("maria@example.org", "secret1");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // One millisecond before the current quarter's start falls in the last finished quarter,
        // whose start this then returns.
        Date lastQuarter = Utils.beginningOfQuarter(new Date(Utils.beginningOfQuarter(new Date()).getTime() - 1));
        AggregatedMeasurement ended = new AggregatedMeasurement(1, Utils.toGmt(lastQuarter));
        // This ended quarter holds 100 steps, which the model is expected to carry.
        ended.setSteps(100);
        app.getAggregatedMeasurementBox().put(ended);
        Measurement earlier = startAfterAMeasurementOfToday();

        Measurement measurement = walk();
        // the rate is weighted by time: none since the interval began, the measured one for the last 20 s
        long sinceEarlier = measurement.getTimestamp().getTime() - earlier.getTimestamp().getTime();
        Date time = measurement.getTimestamp();
        Date[] starts = {Utils.beginningOfQuarter(time), Utils.beginningOfHour(time), Utils.beginningOfDay(time)};
        for (int type = 1; type <= 3; type++) {
            // Example: 20 s after the earlier measurement and 100 s into the period, the expected
            // rate is 120 × 20000 / (100000 + 20000) = 20.
            double expected = 120.0 * sinceEarlier / (time.getTime() - starts[type - 1].getTime() + sinceEarlier);
            assertEquals(expected, aggregate(type, starts[type - 1]).getStepRate(), 0.001);
        }

        // The first model row should be the ended quarter's. It is named after that quarter's
        // local weekday and indexed by its 15-minute slot from local midnight (900,000 ms each),
        // and it holds the quarter's 100 steps.
        ModelledActivity model = app.getModelledActivityBox().query().build().findFirst();
        assertEquals(new SimpleDateFormat("EEEE", Locale.US).format(lastQuarter), model.getName());
        assertEquals((lastQuarter.getTime() - Utils.beginningOfDay(lastQuarter).getTime()) / 900000, model.getIndex());
        assertEquals(100, model.getSteps());
    }
}
