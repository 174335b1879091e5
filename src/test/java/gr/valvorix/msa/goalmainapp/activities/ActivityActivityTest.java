/*
 * Robolectric tests of ActivityActivity against the GoalServer that ServerTestCase starts before
 * each test. Each test signs up, fills the app's boxes with aggregates, measurements or card rows
 * in the form the screen reads them, opens the screen, then checks texts, chart data sets and view
 * visibility. The helpers click, tap and enter act as a user would. waitUntil from the base class
 * runs the main looper while the server's replies arrive on other threads. The goal fetch only has
 * to finish before the screen is built, because open() waits for it.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.ServerTestCase;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedVital;
import gr.valvorix.msa.goalmainapp.entities.AggregatedVital_;
import gr.valvorix.msa.goalmainapp.entities.CardPositions_;
import gr.valvorix.msa.goalmainapp.entities.Goal_;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.ReportActivityRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateUserLoginRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserCreateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityActivityTest extends ServerTestCase {

    /**
     * Set by open() or built directly in a test; every helper below reads views from whichever
     * screen was built last.
     */
    private ActivityActivity activity;

    /** Opens the screen from MainActivity's button, as a user does, once the goals are in. */
    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building MainActivity starts the goal download; without this wait the screen could open
        // before any goal is stored and show the default targets instead.
        waitUntil(() -> app.getGoalBox().count() > 0);
        main.findViewById(R.id.main_activity).performClick();
        // The intent MainActivity started on the click, so the screen gets the same extras as in
        // real use.
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(ActivityActivity.class, intent).setup().get();
    }

    private static Date today(int hour, int minute) {
        // Starts from local midnight and sets only hour and minute, so seconds and millis stay
        // zero: today(9, 15) is 09:15:00.000 local time today.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Utils.beginningOfDay(new Date()));
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTime();
    }

    /** An aggregate as SensingService stores it: the interval's local start written as GMT. */
    private void aggregate(int type, Date start, int steps, double climbed, double metMinutes,
                           double light, double moderate) {
        // toGmt writes the local wall time as if it were UTC, so 09:00 local is stored as 09:00
        // GMT, which is the key form the screen queries by.
        AggregatedMeasurement aggregate = new AggregatedMeasurement(type, Utils.toGmt(start));
        aggregate.setSteps(steps);
        aggregate.setAltitudeClimbed(climbed);
        aggregate.setMetMinutes(metMinutes);
        aggregate.setLightTime(light);
        aggregate.setModerateTime(moderate);
        app.getAggregatedMeasurementBox().put(aggregate);
    }

    /** Today from 09:00 to 09:30: two quarters, their hour and the day. */
    private void recordMorning() {
        // The hour and day rows hold the sums of the two quarter rows: 300 + 500 = 800 steps, 3 +
        // 2 = 5 m, 20 + 30 = 50 MET minutes, light 10 + 0, moderate 0 + 5.
        aggregate(1, today(9, 0), 300, 3, 20, 10, 0);
        aggregate(1, today(9, 15), 500, 2, 30, 0, 5);
        aggregate(2, today(9, 0), 800, 5, 50, 10, 5);
        aggregate(3, today(0, 0), 800, 5, 50, 10, 5);
        // The latest measurement carries the day's running totals that the rings show; 151.2 is
        // shown rounded as "altitude 151 m", and active minutes read 10 + 5 = 15.
        Measurement measurement = new Measurement();
        measurement.setTimestamp(today(9, 29));
        measurement.setDailySteps(800);
        measurement.setAltitudeClimbed(5);
        measurement.setAltitude(151.2);
        measurement.setMetMins(50);
        measurement.setLightTime(10);
        measurement.setModerateTime(5);
        app.getMeasurementBox().put(measurement);
    }

    private int todaysGoal(String type) {
        // Matches type, "Daily" and today's GMT midnight; findUnique returns null if nothing
        // matches, so the call on the result fails when the goal has not been downloaded.
        return (int) app.getGoalBox().query().equal(Goal_.type, type).equal(Goal_.durationType, "Daily")
                .equal(Goal_.date, Utils.beginningOfDayGmt(new Date())).build().findUnique().getTargetValue();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private IDataSet<? extends Entry> bars(int chartId) {
        BarLineChartBase<?> chart = activity.findViewById(chartId);
        // Takes the last data set of the chart; these tests treat that set as the bars.
        return chart.getData().getDataSets().get(chart.getData().getDataSetCount() - 1);
    }

    private float barAt(int chartId, float x) {
        IDataSet<? extends Entry> set = bars(chartId);
        // Exact float comparison works for x values such as 9.25, which binary floats hold
        // exactly; that x is 9 + 15/60, the 09:15 quarter.
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == x) {
                return set.getEntryForIndex(i).getY();
            }
        }
        // Throwing instead of returning 0 makes a missing bar fail the test rather than pass as an
        // empty one.
        throw new AssertionError("no bar at " + x);
    }

    private float barSum(int chartId) {
        IDataSet<? extends Entry> set = bars(chartId);
        float sum = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            sum += set.getEntryForIndex(i).getY();
        }
        return sum;
    }

    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point reach the chart's touch handling, which
        // performClick would not.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Types the value into the open dialog and presses its Store button. */
    private void enter(int editId, String value) {
        // The click opens the dialog; idling the looper after the Store press runs the work it
        // posts before the test reads the screen.
        click(editId);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, Class<?> type) {
        // Depth-first search: returns the first view of the type in child order, or null if the
        // tree has none.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void todaysRingsShowProgressAgainstTodaysGoalOrTheDefaults() {
        signUp("maria@example.org", "secret1");
        recordMorning();
        // before the goals have come from the server
        activity = Robolectric.buildActivity(ActivityActivity.class).setup().get();
        assertEquals("800", text(R.id.steps));
        assertEquals("of 6000 steps", text(R.id.steps_goal));
        assertEquals("5", text(R.id.meters_climbed));
        assertEquals("of 30 meters climbed", text(R.id.meters_climbed_goal));
        assertEquals("altitude 151 m", text(R.id.altitude));
        assertEquals("50", text(R.id.energy));
        assertEquals("of 200", text(R.id.energy_goal));
        assertEquals("15", text(R.id.total_active_minutes));
        assertEquals("of 60 active minutes", text(R.id.total_active_minutes_goal));

        open();
        // After open() the targets must equal the downloaded daily goals, read from the box rather
        // than fixed, since the server picks the values.
        int steps = todaysGoal("StepsGoal"), climb = todaysGoal("FloorsClimbedGoal"),
                energy = todaysGoal("METMinutesGoal"), active = todaysGoal("ActiveMinutesGoal");
        assertEquals("of " + steps + " steps", text(R.id.steps_goal));
        assertEquals("of " + climb + " meters climbed", text(R.id.meters_climbed_goal));
        assertEquals("of " + energy, text(R.id.energy_goal));
        assertEquals("of " + active + " active minutes", text(R.id.total_active_minutes_goal));
    }

    @Test
    public void chartsShowEachIntervalAndTheArrowsMoveIt() {
        signUp("maria@example.org", "secret1");
        recordMorning();
        open();
        // Each arrow expands its card so the charts below have data to read.
        click(R.id.steps_arrow);
        click(R.id.climb_arrow);
        click(R.id.energy_arrow);
        click(R.id.active_image_arrow);

        assertEquals("Today", text(R.id.steps_interval));
        // A day chart holds one bar per quarter hour: 24 × 4 = 96.
        assertEquals(96, bars(R.id.steps_chart).getEntryCount());
        assertEquals(500, barAt(R.id.steps_chart, 9.25f), 0);
        assertEquals(2, barAt(R.id.altitude_chart, 9.25f), 0);
        assertEquals(30, barAt(R.id.energy_chart, 9.25f), 0);
        // The classification chart puts light time at x 0 and moderate time at x 1.
        assertEquals(10, barAt(R.id.activity_classification_chart, 0), 0);
        assertEquals(5, barAt(R.id.activity_classification_chart, 1), 0);

        int[][] radios = {
                {R.id.steps_interval_radio_week, R.id.altitude_interval_radio_week, R.id.energy_interval_radio_week, R.id.activity_interval_radio_week},
                {R.id.steps_interval_radio_month, R.id.altitude_interval_radio_month, R.id.energy_interval_radio_month, R.id.activity_interval_radio_month},
                {R.id.steps_interval_radio_year, R.id.altitude_interval_radio_year, R.id.energy_interval_radio_year, R.id.activity_interval_radio_year}};
        // Active time is summed per chart unit: 15 minutes gives 15 / 60 = 0.25 for week and month
        // and 15 / 1440 ≈ 0.0104 for the year.
        float[] intensityUnit = {60, 60, 1440};
        for (int i = 0; i < radios.length; i++) {
            for (int radio : radios[i]) {
                click(radio);
            }
            // Only today has data, so every interval sums to the day's totals.
            assertEquals(800, barSum(R.id.steps_chart), 0);
            assertEquals(5, barSum(R.id.altitude_chart), 0);
            assertEquals(50, barSum(R.id.energy_chart), 0);
            assertEquals(15 / intensityUnit[i], barSum(R.id.activity_classification_chart), 1e-4);
        }
        // With a single day of data, the per-day figure equals that day's 800 steps.
        assertEquals(Utils.dateToString(new Date(), "yyyy") + ": 800 steps per day", text(R.id.steps_interval));
        click(R.id.energy_interval_radio_month);
        assertEquals(Utils.dateToString(new Date(), "MMM yyyy") + ": 50 MET minutes per day", text(R.id.energy_interval));

        click(R.id.steps_interval_radio_day);
        // Yesterday has no aggregates, so its label ends in ": 0 steps" and the bars sum to 0.
        click(R.id.steps_interval_previous);
        assertEquals(Utils.humanReadable(Utils.changeDay(Utils.beginningOfDay(new Date()), -1)) + ": 0 steps",
                text(R.id.steps_interval));
        assertEquals(0, barSum(R.id.steps_chart), 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.steps_interval_next).getVisibility());
        click(R.id.steps_interval_next);
        assertEquals("Today", text(R.id.steps_interval));
        // On today the next arrow is hidden, since there is no later day to move to.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.steps_interval_next).getVisibility());
        assertEquals(800, barSum(R.id.steps_chart), 0);
    }

    @Test
    public void theYearChartsShowTheLastWeekOfDecember() {
        signUp("maria@example.org", "secret1");
        Calendar lastDay = Calendar.getInstance();
        // The aggregate goes on the last day of the previous year, so the year chart must reach it
        // by one press of the previous arrow.
        lastDay.set(lastDay.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31);
        aggregate(3, Utils.beginningOfDay(lastDay.getTime()), 700, 7, 70, 0, 0);
        open();
        int[][] views = {
                {R.id.steps_arrow, R.id.steps_interval_radio_year, R.id.steps_interval_previous, R.id.steps_chart},
                {R.id.climb_arrow, R.id.altitude_interval_radio_year, R.id.altitude_interval_previous, R.id.altitude_chart},
                {R.id.energy_arrow, R.id.energy_interval_radio_year, R.id.energy_interval_previous, R.id.energy_chart}};
        for (int[] view : views) {
            click(view[0]);
            click(view[1]);
            click(view[2]);
            IDataSet<? extends Entry> set = bars(view[3]);
            Entry lastWeek = set.getEntryForIndex(set.getEntryCount() - 1);
            assertTrue(lastWeek.getY() > 0);
            // The bar for that final week must have a value and lie inside the x axis, not past
            // its maximum.
            assertTrue(lastWeek.getX() <= ((BarLineChartBase<?>) activity.findViewById(view[3])).getXAxis().getAxisMaximum());
        }
    }

    @Test
    public void aTapOnADayChartTogglesCumulativeValues() {
        signUp("maria@example.org", "secret1");
        recordMorning();
        open();
        click(R.id.steps_arrow);
        click(R.id.climb_arrow);
        click(R.id.energy_arrow);
        int[] charts = {R.id.steps_chart, R.id.altitude_chart, R.id.energy_chart};
        float[] totals = {800, 5, 50};
        for (int i = 0; i < charts.length; i++) {
            // The first tap switches to running totals: by 09:15 the steps reach 300 + 500 = 800
            // and stay at 800 through the last quarter, 23:45; the second tap goes back to
            // per-quarter values, where 23:45 is 0.
            tap(activity.findViewById(charts[i]));
            assertEquals(96, bars(charts[i]).getEntryCount());
            assertEquals(totals[i], barAt(charts[i], 9.25f), 0);
            assertEquals(totals[i], barAt(charts[i], 23.75f), 0);
            tap(activity.findViewById(charts[i]));
            assertEquals(0, barAt(charts[i], 23.75f), 0);
        }
    }

    @Test
    public void aTapOnTheEnergyCardSwitchesMetMinutesAndKcal() {
        User user = signUp("maria@example.org", "secret1");
        user.setWeightInGrams(80000);
        app.updateUser(new UserCreateResponse(user), "test");
        // The weight must be back from the server before the screen opens, as the kcal factor is
        // taken from it.
        waitUntil(() -> app.getLoggedInUser().getWeightInGrams() == 80000);
        recordMorning();
        open();
        click(R.id.energy_arrow);
        assertEquals("50", text(R.id.energy));
        assertEquals(30, barAt(R.id.energy_chart, 9.25f), 0);

        // 80 kg: 80 * 3.5 / 200 = 1.4 kcal per MET minute
        click(R.id.energy_card);
        assertEquals("70", text(R.id.energy));
        assertEquals("of " + Math.round(todaysGoal("METMinutesGoal") * 1.4), text(R.id.energy_goal));
        // In the kcal mode the unit label's text size is 20.
        assertEquals(20, ((TextView) activity.findViewById(R.id.calories_unit)).getTextSize(), 0);
        // The 09:15 quarter's 30 MET minutes become 30 × 1.4 = 42 kcal, and the month's 50 become
        // 70.
        assertEquals(42, barAt(R.id.energy_chart, 9.25f), 1e-4);
        click(R.id.energy_interval_radio_month);
        assertEquals(70, barSum(R.id.energy_chart), 1e-4);
        // The left axis must grow to at least 70 so the kcal bars are not cut off.
        assertTrue(((BarLineChartBase<?>) activity.findViewById(R.id.energy_chart)).getAxisLeft().getAxisMaximum() >= 70);

        click(R.id.energy_card);
        assertEquals("50", text(R.id.energy));
        assertEquals(50, barSum(R.id.energy_chart), 0);
    }

    @Test
    public void heartRateAndWeightAreStoredAggregatedChartedAndSent() throws Exception {
        signUp("maria@example.org", "secret1");
        open();
        // Of these inputs only 64, 72 and 72.5 are stored, three readings in all; 251,
        // 99999999999, 9 and "." leave the count unchanged.
        enter(R.id.heart_edit, "64");
        enter(R.id.heart_edit, "72");
        enter(R.id.heart_edit, "251");
        enter(R.id.heart_edit, "99999999999");
        enter(R.id.weight_edit, "72.5");
        enter(R.id.weight_edit, "9");
        enter(R.id.weight_edit, ".");
        click(R.id.vitals_arrow);

        assertEquals(3, app.getVitalSignBox().count());
        assertEquals("72", text(R.id.heart_rate));
        // findUnique relies on a single heart rate aggregate for the month; its mean is (64 + 72)
        // / 2 = 68.
        AggregatedVital heart = app.getAggregatedVitalBox().query()
                .equal(AggregatedVital_.vitalType, "HeartRate").build().findUnique();
        assertEquals(68, heart.getMean(), 0);
        assertEquals(Utils.beginningOfMonthGmt(new Date()), heart.getTimestamp());
        LineChartSets heartChart = new LineChartSets(R.id.heart_chart);
        // Sets 0, 1 and 2 give the month's minimum, maximum and mean.
        assertEquals(64, heartChart.value(0), 0);
        assertEquals(72, heartChart.value(1), 0);
        assertEquals(68, heartChart.value(2), 0);
        assertEquals(72.5, new LineChartSets(R.id.weight_chart).value(2), 0);
        assertEquals("72.5", text(R.id.weight));

        // The weight in kilograms is sent as grams, 72.5 kg to 72500; reading it back from the
        // server shows it was stored there and not only in the local user.
        waitUntil(() -> app.getLoggedInUser().getWeightInGrams() == 72500);
        assertEquals(72500, app.getApiInterface().detailsUser(app.getSessionId()).execute().body().getWeightInGrams());
    }

    @Test
    public void theHeartRateDialogHoldsTheStoredReadingOrNothing() {
        signUp("maria@example.org", "secret1");
        open();
        // "--" stands for no stored reading; pressing Store with an empty field keeps it and
        // stores nothing.
        assertEquals("--", text(R.id.heart_rate));
        click(R.id.heart_edit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("", ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("--", text(R.id.heart_rate));
        assertEquals(0, app.getVitalSignBox().count());

        enter(R.id.heart_edit, "72");
        // Reopening the dialog after a reading prefills it with that reading.
        click(R.id.heart_edit);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("72", ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).getText().toString());
    }

    @Test
    public void oneTapOnTheVitalsArrowShowsTheChartsAndTheNextHidesThem() {
        signUp("maria@example.org", "secret1");
        open();
        // The vitals charts start hidden until the arrow is pressed.
        assertEquals(View.GONE, activity.findViewById(R.id.heart_chart).getVisibility());
        click(R.id.vitals_arrow);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.heart_chart).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weight_chart).getVisibility());
        click(R.id.vitals_arrow);
        assertEquals(View.GONE, activity.findViewById(R.id.heart_chart).getVisibility());
    }

    /** The Min, Max and Mean sets of a vitals chart. */
    private class LineChartSets {
        private final BarLineChartBase<?> chart;

        LineChartSets(int chartId) {
            chart = activity.findViewById(chartId);
        }

        /** The set's value for this month, the last point. */
        float value(int set) {
            IDataSet<? extends Entry> values = chart.getData().getDataSets().get(set);
            // The last point of a set is the current month.
            return values.getEntryForIndex(values.getEntryCount() - 1).getY();
        }
    }

    @Test
    public void expandedAndDraggedCardsAreRestoredForTheUser() {
        String email = signUp("maria@example.org", "secret1").getEmail();
        open();
        click(R.id.steps_arrow);
        View energyCard = activity.findViewById(R.id.energy_card);
        energyCard.performLongClick();
        View stepsCard = activity.findViewById(R.id.steps_card);
        // A drag start and then a drop on the steps card, both carrying the energy card as local
        // state, as a real drag does.
        stepsCard.dispatchDragEvent(DragEventBuilder.newBuilder()
                .setAction(DragEvent.ACTION_DRAG_STARTED).setLocalState(energyCard).build());
        stepsCard.dispatchDragEvent(DragEventBuilder.newBuilder()
                .setAction(DragEvent.ACTION_DROP).setLocalState(energyCard).build());
        // Leaving the screen stores one row per card for this user, five in all, before the screen
        // is opened again.
        activity.onBackPressed();

        assertEquals(5, app.getCardPositionsBox().query().equal(CardPositions_.userId, email).build().count());
        open();
        ViewGroup cards = (ViewGroup) activity.findViewById(R.id.steps_card).getParent();
        // The dragged energy card comes first and the steps card moves to the third place; the
        // steps card reopens expanded and the energy card collapsed.
        assertEquals(R.id.energy_card, cards.getChildAt(0).getId());
        assertEquals(R.id.steps_card, cards.getChildAt(2).getId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.steps_chart).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.energy_chart).getVisibility());
    }

    @Test
    public void cardsSavedOnOneRowAllStayOnTheScreen() {
        signUp("maria@example.org", "secret1");
        // Two cards share row 1; the screen must still hold all five cards, not drop one of the
        // pair.
        savedCardRows("maria@example.org", new int[]{R.id.steps_card, 1}, new int[]{R.id.climb_card, 1},
                new int[]{R.id.energy_card, 2}, new int[]{R.id.active_minutes_card, 3}, new int[]{R.id.heart_weight_card, 4});
        activity = Robolectric.buildActivity(ActivityActivity.class).setup().get();
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.steps_card).getParent()).getChildCount());
    }

    @Test
    public void withAnotherTrackingAppTheScreenShowsItsDailySteps() throws Exception {
        User user = signUp("maria@example.org", "secret1");
        user.setPreferredPhysicalActivityTrackingApplicationId("step-tracker");
        app.updateUser(new UserCreateResponse(user), "test");
        // The app's own tracking turns off only once the update has come back from the server.
        waitUntil(() -> !app.isOwnActivityTracking());

        // A second session logged in as the tracking application reports 2500 steps, as that app
        // would.
        String trackerSession = app.getApiInterface().createSessionUserLogin(new SessionCreateUserLoginRequest(
                "step-tracker", "step-tracker-token", "maria@example.org", "secret1")).execute().body().getSessionId();
        Measurement counted = new Measurement();
        counted.setTimestamp(today(9, 10));
        counted.setDailyStepCount(2500);
        app.getApiInterface().reportUserActivityMetadata(trackerSession,
                Collections.singletonList(new ReportActivityRequest(counted, "Steps"))).execute();

        open();
        // With another tracker, the cards this app measures itself are hidden and the third-party
        // view is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.energy_card).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.active_minutes_card).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.climb_card).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_3rd_party).getVisibility());
        // The steps are fetched after the screen opens, so the test waits for the text.
        waitUntil(() -> text(R.id.steps).equals("2,500"));
    }

    @Test
    public void aWeightStoredOfflineIsSentOnRetry() throws Exception {
        signUp("maria@example.org", "secret1");
        open();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the weight is still stored locally, but it cannot reach the
        // server yet.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        enter(R.id.weight_edit, "70");
        assertEquals(1, app.getVitalSignBox().count());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Restoring the network and idling lets the screen show its dialog before the test presses
        // Retry.
        shadowOf(Looper.getMainLooper()).idle();
        // the host takes the dialog's Retry
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> app.getLoggedInUser().getWeightInGrams() == 70000);
        // 70 kg arrives at the server as 70000 grams.
        assertEquals(70000, app.getApiInterface().detailsUser(app.getSessionId()).execute().body().getWeightInGrams());
    }
}
